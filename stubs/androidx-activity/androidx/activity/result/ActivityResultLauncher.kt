// Stand-in for androidx.activity.result.ActivityResultLauncher (androidx.activity is not served):
// launch starts the contract's intent for a result; the activity hands the answer back.
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}
