// Stand-in for compose-foundation-android's text-field context menu pieces (Android-only Compose is
// not served), as the merged menu lambdas (SwitchLambda kinds 2, 3 and 5) call them: the default
// cut/copy/paste/select-all/autofill items, the text-classification items with their icons, the
// PROCESS_TEXT items of other apps, and the dropdown listing a session's items.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.text.contextmenu.internal

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.textclassifier.TextClassification
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItemWithComposableLeadingIcon
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuKeys
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/** The leading icon of a classification item: its [Drawable], drawn at icon size. */
object DrawableIcon {
    @Composable
    fun Content(drawable: Drawable) {
        val side = 48
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, side, side)
        drawable.draw(Canvas(bitmap))
        Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.size(24.dp))
    }
}

/**
 * The item for [classification]'s action at [index], or for the classification itself at -1 (its
 * label, icon, and intent or click listener).
 */
internal fun TextClassificationContextMenuItem(context: Context, classification: TextClassification, index: Int) =
    if (index >= 0) {
        val action = classification.actions[index]
        TextContextMenuItemWithComposableLeadingIcon(
            key = action,
            label = action.title.toString(),
            leadingIcon = { _ -> action.icon.loadDrawable(context)?.let { DrawableIcon.Content(it) } },
            onClick = { action.actionIntent.send(); close() },
        )
    } else {
        TextContextMenuItemWithComposableLeadingIcon(
            key = classification,
            label = classification.label?.toString().orEmpty(),
            leadingIcon = { _ -> classification.icon?.let { DrawableIcon.Content(it) } },
            onClick = {
                val intent = classification.intent
                if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                else classification.onClickListener?.onClick(View(context))
                close()
            },
        )
    }

/** The text field's own items (cut, copy, paste, select all, autofill), each as the manager allows. */
internal fun TextFieldSelectionManager.defaultTextContextMenuItems(scope: CoroutineScope, context: Context): (TextContextMenuBuilderScope) -> Unit = { builder ->
    fun item(key: Any, label: Int, shown: Boolean, run: () -> Unit) {
        if (shown) builder.addComponent(TextContextMenuItemWithComposableLeadingIcon(key = key, label = context.getString(label), onClick = { run(); close() }))
    }
    item(TextContextMenuKeys.CutKey, android.R.string.cut, canShowCutMenuItem()) { cut() }
    item(TextContextMenuKeys.CopyKey, android.R.string.copy, canShowCopyMenuItem()) { copy() }
    item(TextContextMenuKeys.PasteKey, android.R.string.paste, canShowPasteMenuItem()) { paste() }
    item(TextContextMenuKeys.SelectAllKey, android.R.string.selectAll, canShowSelectAllMenuItem()) { selectAll() }
    item(TextContextMenuKeys.AutofillKey, android.R.string.autofill, canShowAutofillMenuItem()) { autofill() }
}

/**
 * Other apps' PROCESS_TEXT activities for the selected part of [text] ([selection] packs start and
 * end as a TextRange does); read-only unless [editable].
 */
internal fun TextContextMenuBuilderScope.addProcessTextItems(context: Context, editable: Boolean, text: String, selection: Long) {
    val start = (selection shr 32).toInt()
    val end = (selection and 0xffffffffL).toInt()
    val selected = text.substring(minOf(start, end), maxOf(start, end))
    val pm = context.packageManager
    val query = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
    for (info in pm.queryIntentActivities(query, 0)) {
        val activity = info.activityInfo
        addComponent(
            TextContextMenuItemWithComposableLeadingIcon(
                key = activity.name,
                label = info.loadLabel(pm).toString(),
                onClick = {
                    context.startActivity(
                        Intent(query).setClassName(activity.packageName, activity.name)
                            .putExtra(Intent.EXTRA_PROCESS_TEXT, selected)
                            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, !editable)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                    close()
                },
            ),
        )
    }
}

/** The open menu of [session]: [dataProvider]'s items, each running its action when clicked. */
@Composable
internal fun OpenTextContextMenu(dataProvider: TextContextMenuDataProvider, session: TextContextMenuSession) {
    Column {
        for (component in dataProvider.data().components) {
            if (component !is TextContextMenuItemWithComposableLeadingIcon) continue
            Row(Modifier.clickable { component.onClick(session) }.padding(12.dp)) {
                component.leadingIcon?.invoke(androidx.compose.ui.graphics.Color.Unspecified)
                BasicText(component.label)
            }
        }
    }
}
