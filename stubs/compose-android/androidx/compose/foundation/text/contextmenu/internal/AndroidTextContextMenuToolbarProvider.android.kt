// Stand-in for compose-foundation-android's text context menu toolbar (Android-only Compose is not
// served): the view the floating action mode starts on, the mode it keeps, and the callbacks that
// feed it, as the merged runnable that shows the toolbar (TaskDispatcher) uses them.
package androidx.compose.foundation.text.contextmenu.internal

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class AndroidTextContextMenuToolbarProvider(val view: View) {
    var actionMode: ActionMode? = null
}

abstract class TextActionModeCallback : ActionMode.Callback

class FloatingTextActionModeCallback(private val callback: TextActionModeCallback) : ActionMode.Callback2() {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu) = callback.onCreateActionMode(mode, menu)

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = callback.onPrepareActionMode(mode, menu)

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = callback.onActionItemClicked(mode, item)

    override fun onDestroyActionMode(mode: ActionMode) = callback.onDestroyActionMode(mode)
}
