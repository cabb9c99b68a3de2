// Stand-in for Material Components' MaterialButton and MaterialButtonToggleGroup (not served): a
// checkable Button and the group that holds such buttons (app.ui.ChainedComparator orders a group's
// buttons by checked, pressed and child position). Only the members that comparator calls.
package com.google.android.material.button

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout

open class MaterialButton(context: Context) : Button(context) {
    var isChecked: Boolean = false
}

open class MaterialButtonToggleGroup(context: Context) : LinearLayout(context)
