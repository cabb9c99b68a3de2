/*
 * Dispatches one two-argument function object by an integer id to many small bodies. Composable
 * ids take a Composer and its changed bits, then either emit a screen, icon or text label or skip
 * the group. Saver ids take a SaverScope and a Compose text value and return its saved form as a
 * list or number. Fold ids take an accumulator and a CoroutineContext element. File-level helpers
 * wrap Surface and Text emission, cache the back-arrow vector in a shared field, and read private
 * Compose savers and builder fields through reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.preview

import app.ui.emit
import app.ui.HomeScreen
import io.github.gartano.duostatusbar.MainScreen
import androidx.compose.runtime.Composer
import app.ui.NoticeBanner
import app.ui.Palette
import app.ui.SettingsCards
import androidx.compose.runtime.Composable
import app.ui.statusScreen
import androidx.compose.foundation.text.TextFieldScrollerPosition
import io.github.gartano.duostatusbar.R
import app.preview.CompiledText
import androidx.compose.material3.Icon
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStylesSaver
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.save
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Merged lambda bodies selected by [id]: composable content, saver functions and
// coroutine-context folds.
class ComposeLambda(val id: Int) : (Any?, Any?) -> Any? {

  /**
   * The tag argument is dropped; only id decides which branch runs.
   */
  constructor(tag: Int, id: Int) : this(id)

  /**
   * Each branch casts its arguments to the types it expects, so calling an id with the wrong
   * argument types throws ClassCastException. Composable branches return Unit; saver and fold
   * branches return the computed value.
   */
  override fun invoke(first: Any?, second: Any?): Any? = when (id) {
    0 -> {
      val composer = first as Composer
      val changed = second as Int
      // The first argument is false only when the low two bits of changed are 2, e.g. changed =
      // 6; for 3 or 0 it is true. Content is emitted only when shouldExecute returns true, otherwise skipToGroupEnd is
      // called.
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        // Id 0 is the body that ContentLambdas.surfaceContent wraps, so it runs inside the surface
        // that id 1 emits.
        composer.emit { MainScreen() }
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    1 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        // Fills the screen with the background colour read from LocalColorScheme through the
        // composer. Its content is id 0, so MainScreen is shown inside this surface. Of the
        // arguments, surface() passes on only modifier, color and content.
        surface(
          Modifier.fillMaxSize(), null, (composer.consume(LocalColorScheme) as ColorScheme).background, 0L,
          0.0f, 0.0f, ContentLambdas.surfaceContent, composer, 12582918, 122,
        )
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    2 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.emit { HomeScreen() }
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    3 -> {
      val position = second as TextFieldScrollerPosition
      listOf(position.offset, position.orientation == Orientation.Vertical)
    }
    4 -> second
    5 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        // CompiledText.b passes on only the string resource id and the composer; the other
        // arguments are ignored.
        CompiledText.b(
          R.string.report_details_label, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null,
          composer, 0, 0, 262142,
        )
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    6 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        CompiledText.b(
          R.string.report_contact_label, null, 0L, 0L, null, 0L, 0L, 0, false, 0,
          0, null, composer, 0, 0, 262142,
        )
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    7 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        CompiledText.b(
          R.string.report_contact_hint, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0,
          null, composer, 0, 0, 262142,
        )
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    8 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        CompiledText.b(
          R.string.settings_backup_confirm_title, null, 0L, 0L, null, 0L, 0L, 0,
          false, 0, 0, null, composer, 0, 0, 262142,
        )
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    9 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        CompiledText.b(
          R.string.settings_search, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null,
          composer, 0, 0, 262142,
        )
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    10 -> {
      val composer = first as Composer
      val changed = second as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        // Back-arrow vector, built once and cached in the shared icon field.
        var icon: ImageVector? = arrowBack
        // The vector is built only while arrowBack is still null; later compositions reuse the
        // stored instance.
        if (icon == null) {
          val builder = ImageVector.Builder(
            defaultWidth = 24.0f.dp, defaultHeight = 24.0f.dp, viewportWidth = 24.0f, viewportHeight = 24.0f,
            autoMirror = true,
          )
          val fillType = DefaultFillType
          val fill = SolidColor(Color.Black)
          val pathNodes = ArrayList<Any>(32)
          // The path is in viewport units: it starts at (19, 11), and HorizontalTo(7.83) keeps y
          // at 11 while moving x to 7.83. The relative curves then round the arrow-head corners,
          // and Close returns the path to its start.
          pathNodes.add(PathNode.MoveTo(19.0f, 11.0f))
          pathNodes.add(PathNode.HorizontalTo(7.83f))
          pathNodes.add(PathNode.RelativeLineTo(4.88f, -4.88f))
          pathNodes.add(PathNode.RelativeCurveTo(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.42f))
          pathNodes.add(PathNode.RelativeCurveTo(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f))
          pathNodes.add(PathNode.RelativeLineTo(-6.59f, 6.59f))
          pathNodes.add(PathNode.RelativeCurveTo(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f))
          pathNodes.add(PathNode.RelativeLineTo(6.59f, 6.59f))
          pathNodes.add(PathNode.RelativeCurveTo(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f))
          pathNodes.add(PathNode.RelativeCurveTo(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f))
          pathNodes.add(PathNode.LineTo(7.83f, 13.0f))
          pathNodes.add(PathNode.HorizontalTo(19.0f))
          pathNodes.add(PathNode.RelativeCurveTo(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f))
          pathNodes.add(PathNode.RelativeReflectiveCurveTo(-0.45f, -1.0f, -1.0f, -1.0f))
          pathNodes.add(PathNode.Close)
          // The builder was just created, so the check reads its isConsumed field through
          // reflection and throws only if build had already run on it.
          if (builder.k) {
            error("ImageVector.Builder is single use, create a new instance to create a new ImageVector")
          }
          val groups = builder.i
          // Fills the path in solid black at full alpha with no stroke. A trim from 0 to 1 with
          // offset 0 draws the whole path.
          builder.addPath(pathNodes as List<PathNode>, fillType, "", fill, 1.0f, null, 1.0f, 1.0f,
            StrokeCap.Butt, StrokeJoin.Bevel, 1.0f, 0.0f, 1.0f, 0.0f)
          icon = builder.build()
          // Keeping the built vector in the file-level field is what lets the null check above
          // skip the rebuild.
          arrowBack = icon
        }
        composer.emit {
          // The content description comes from settings_back, and the tint from
          // Palette.TextPrimary.
          Icon(icon!!, stringResource(R.string.settings_back), tint = Palette.TextPrimary)
        }
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }
    11 -> {
      val composer = first as Composer
      val changed = second as Int
      // When shouldExecute returns true, ids 11 and 12 emit nothing and just return Unit.
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
      }
      Unit
    }
    12 -> {
      val composer = first as Composer
      val changed = second as Int
      if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        composer.skipToGroupEnd()
      }
      Unit
    }
    13 -> {
      // Ids 13 to 18 never check shouldExecute or the changed bits. They emit on every invocation
      // and ignore the second argument.
      val composer = first as Composer
      composer.emit { SettingsCards.CustomizationScreen() }
      Unit
    }
    14 -> {
      val composer = first as Composer
      composer.emit { SettingsCards.CustomizationScreen() }
      Unit
    }
    15 -> {
      val composer = first as Composer
      composer.emit { NoticeBanner() }
      Unit
    }
    16 -> {
      val composer = first as Composer
      composer.emit { SettingsCards.NavigationScaffold() }
      Unit
    }
    17 -> {
      val composer = first as Composer
      composer.emit { MainScreen() }
      Unit
    }
    18 -> {
      val composer = first as Composer
      composer.emit { statusScreen(Modifier.fillMaxSize(), false) }
      Unit
    }
    19 -> {
      val acc = first as String
      val element = second as CoroutineContext.Element
      // This is the string fold over context elements. For example, an empty accumulator and
      // element A give "A", and then "A" with element B gives "A, B".
      if (acc.length == 0) element.toString() else "$acc, $element"
    }
    20 -> {
      val acc = first as CoroutineContext
      val element = second as CoroutineContext.Element
      var result: CoroutineContext = element
      // This is the plus fold: any element with the same key is removed first, so the new element
      // replaces it. If nothing is left, the result is the element alone.
      val removed = acc.minusKey(element.key)
      val empty = EmptyCoroutineContext
      if (removed !== empty) {
        val interceptorKey = ContinuationInterceptor
        // A continuation interceptor is moved to the outermost position, so it stays last in the
        // combined context.
        val interceptor = removed.get(interceptorKey) as ContinuationInterceptor?
        if (interceptor == null) {
          result = CombinedContext(removed, element)
        } else {
          val left = removed.minusKey(interceptorKey)
          result = if (left === empty) {
            CombinedContext(result, interceptor)
          } else {
            CombinedContext(CombinedContext(left, element), interceptor)
          }
        }
      }
      result
    }
    21 -> {
      val scope = first as SaverScope
      val value = second as AnnotatedString
      // The saved form is a two-entry list: the plain text first, then the annotation ranges saved
      // through the reflective AnnotationRangeListSaver.
      arrayListOf<Any?>(value.text, save(value.annotations, textSaver("AnnotationRangeListSaver"), scope))
    }
    // A TextDecoration is saved as its Int mask alone.
    22 -> (second as TextDecoration).mask
    23 -> {
      val value = second as TextGeometricTransform
      // The order is scaleX then skewX; restoring code must read the entries in this order.
      arrayListOf(value.scaleX, value.skewX)
    }
    24 -> {
      val scope = first as SaverScope
      val value = second as TextIndent
      // The first-line indent and the rest-line indent are each saved through TextUnitSaver, in
      // that order, into a two-slot array.
      val startValue = value.firstLine
      val saver = textSaver("TextUnitSaver")
      val saved = arrayOfNulls<Any>(2)
      saved[0] = save(startValue, saver, scope)
      saved[1] = save(value.restLine, saver, scope)
      arrayListOf(*saved)
    }
    // A FontWeight is saved as its integer weight.
    25 -> (second as FontWeight).weight
    26 -> {
      val scope = first as SaverScope
      val value = second as LinkAnnotation.Url
      // A Url annotation is saved as the url string followed by its styles, which go through
      // TextLinkStylesSaver.
      arrayListOf<Any?>(value.url, save(value.styles, TextLinkStylesSaver, scope))
    }
    // A BaselineShift is saved as its float multiplier.
    27 -> (second as BaselineShift).multiplier
    28 -> {
      val scope = first as SaverScope
      val list = second as List<*>
      val saved = ArrayList<Any?>(list.size)
      val size = list.size
      // Each range goes through AnnotationRangeSaver. The saved list keeps the input's order and
      // size, and an empty input gives an empty list.
      for (index in 0 until size) {
        saved.add(save(list[index] as AnnotatedString.Range<*>?, textSaver("AnnotationRangeSaver"), scope))
      }
      saved
    }
    else -> {
      // Packed range: start in the high 32 bits, end in the low 32 bits.
      val range = second as TextRange
      // Any id not matched above, including ids of 29 or more and negative ids, lands here and is
      // treated as a TextRange.
      arrayListOf(range.start, range.end)
    }
  }
}

/** Content lambdas shared by the compiled composables of this package. */
object ContentLambdas {
  /** The root surface's content (ComposeLambda id 1): the settings app's main screen, id 0. */
  val surfaceContent: @Composable () -> Unit = ComposeLambda(0) as @Composable () -> Unit
}

/** material3 Text of a string resource, in the compiled call form the text labels above use. */
internal object CompiledText {
  fun b(
    label: Int, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, letterSpacing: Long,
    lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: Any?,
    composer: Composer, changed: Int, changed1: Int, defaults: Int,
  ) = composer.emit { Text(stringResource(label)) }
}

// material3 Surface in its compiled call form (id 1); the other arguments are left at their defaults.
private fun surface(
  modifier: Modifier, shape: Any?, color: Color, contentColor: Long, tonalElevation: Float,
  shadowElevation: Float,
  content: @Composable () -> Unit, composer: Composer, changed: Int, defaults: Int,
) = composer.emit { Surface(modifier, color = color, content = content) }

// The back-arrow vector built by id 10, kept once built.
private var arrowBack: ImageVector? = null

// Private savers of Compose text (SaversKt), reached by reflection.
private fun textSaver(name: String) =
  Class.forName("androidx.compose.ui.text.SaversKt").getDeclaredField(name).apply { isAccessible = true }
    .get(null) as Saver<Any?, Any>

// Private ImageVector.Builder state read by id 10 (whether it was built, its group stack), by reflection.
private fun ImageVector.Builder.field(name: String) =
  ImageVector.Builder::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)
/**
 * This reads the builder's private isConsumed flag, which id 10 checks before calling addPath.
 */
private val ImageVector.Builder.k get() = field("isConsumed") as Boolean
/**
 * This reads the builder's private nodes list, its group stack.
 */
private val ImageVector.Builder.i get() = field("nodes") as ArrayList<*>
