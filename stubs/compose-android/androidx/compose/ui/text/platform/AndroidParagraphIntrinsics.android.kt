// Stand-in for compose-ui-text-android's AndroidParagraphIntrinsics (Android-only Compose is not
// served), with the members its typeface span code uses: the font family resolver, the linked list of
// resolved typefaces that may still change (TypefaceDirtyTrackerLinkedList), and the intrinsics'
// resolveTypeface lambda, which holds the intrinsics it resolves for.
package androidx.compose.ui.text.platform

import android.graphics.Typeface
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontFamily

internal class AndroidParagraphIntrinsics(val fontFamilyResolver: FontFamily.Resolver) {
    /** Head of the typefaces resolved so far whose result may still change. */
    internal var resolvedTypefaces: TypefaceDirtyTrackerLinkedList? = null
}

/** The intrinsics' resolveTypeface lambda as the span code receives it: it holds its intrinsics. */
internal class ResolveTypefaceLambda(val intrinsics: AndroidParagraphIntrinsics)

/** A resolved typeface result put before the ones resolved earlier; typeface is its first value. */
internal class TypefaceDirtyTrackerLinkedList(
    private val resolveResult: State<Any>,
    private val next: TypefaceDirtyTrackerLinkedList? = null,
) {
    private val initial = resolveResult.value
    val typeface: Typeface get() = initial as Typeface
}
