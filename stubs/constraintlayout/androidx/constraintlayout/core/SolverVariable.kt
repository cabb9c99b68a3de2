// Stand-in for constraintlayout-core's SolverVariable (not served): the variable whose id
// app.ui.SortComparator kind 1 orders by (PriorityGoalRow's goal sort). Only the called member.
package androidx.constraintlayout.core

class SolverVariable {
    @JvmField
    var id: Int = -1
}
