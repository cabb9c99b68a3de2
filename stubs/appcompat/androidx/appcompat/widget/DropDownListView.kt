// Stand-in for appcompat's DropDownListView (appcompat is not served): the list of a drop-down
// popup, a plain ListView here; the app's auto-scroll helper (widget.EdgeAutoScroller) scrolls it.
package androidx.appcompat.widget

import android.content.Context
import android.widget.ListView

open class DropDownListView(context: Context) : ListView(context)
