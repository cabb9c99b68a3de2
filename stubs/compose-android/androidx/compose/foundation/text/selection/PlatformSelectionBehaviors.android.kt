// Stand-in for compose-foundation-android's text-classification selection behaviours (Android-only
// Compose is not served): the TextClassifier-backed PlatformSelectionBehaviors of a text field and
// the classification it keeps for the selection, which the text field's context menu (SwitchLambda
// kind 5) reads under the same lock to offer the classification's actions.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.text.selection

import android.content.Context
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** The classification of [text] over [selection]. */
class TextClassificationResult(
    val text: CharSequence,
    val selection: TextRange,
    val textClassification: TextClassification,
)

class PlatformSelectionBehaviorsImpl(val context: Context) : PlatformSelectionBehaviors {
    /** Held while [textClassificationResult] is written; readers only read it when they get it. */
    val mutex = Mutex()

    val textClassificationResult = mutableStateOf<TextClassificationResult?>(null)

    private val classifier: TextClassifier
        get() = context.getSystemService(TextClassificationManager::class.java)?.textClassifier ?: TextClassifier.NO_OP

    override suspend fun suggestSelectionForLongPressOrDoubleClick(text: CharSequence, selection: TextRange): TextRange? =
        withContext(Dispatchers.Default) {
            val suggested = classifier.suggestSelection(text, selection.min, selection.max, null)
            TextRange(suggested.selectionStartIndex, suggested.selectionEndIndex)
        }

    override suspend fun onShowContextMenu(text: CharSequence, selection: TextRange, secondaryClickLocation: Offset?) =
        classify(text, selection)

    override suspend fun onShowSelectionToolbar(text: CharSequence, selection: TextRange) = classify(text, selection)

    private suspend fun classify(text: CharSequence, selection: TextRange) {
        if (selection.collapsed) return
        val classification = withContext(Dispatchers.Default) {
            classifier.classifyText(text, selection.min, selection.max, null)
        }
        mutex.withLock { textClassificationResult.value = TextClassificationResult(text, selection, classification) }
    }
}
