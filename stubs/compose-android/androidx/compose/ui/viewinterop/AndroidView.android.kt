// Stand-in for compose-ui-android's AndroidView (Android-only Compose is not served). As in
// Android, the view made by factory is attached to the activity's window (here through a host
// layout in its decor view, so posted runnables run), update runs after each recomposition and
// again whenever snapshot state it read changes (on the main thread), and the view is measured and
// laid out at the composable's size and drawn: through an Android bitmap into the Compose canvas.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext

val NoOpUpdate: View.() -> Unit = {}

@Composable
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = NoOpUpdate,
) {
    val context = LocalContext.current
    val view = remember { factory(context) }
    DisposableEffect(view) {
        val host = windowHost(context)
        (view.parent as? ViewGroup)?.removeView(view)
        host?.addView(view)
        onDispose { host?.removeView(view) }
    }
    val drawn = remember { mutableIntStateOf(0) }
    val currentUpdate = rememberUpdatedState(update)
    val main = remember { Handler(Looper.getMainLooper()) }
    val observer = remember { SnapshotStateObserver { block -> if (Looper.myLooper() == main.looper) block() else main.post(block) } }
    val runUpdate = remember {
        object : (T) -> Unit {
            override fun invoke(target: T) {
                observer.observeReads(target, this) { currentUpdate.value(target) }
                drawn.intValue++
            }
        }
    }
    DisposableEffect(observer) {
        observer.start()
        onDispose {
            observer.stop()
            observer.clear()
        }
    }
    SideEffect { runUpdate(view) }
    Canvas(modifier) {
        drawn.intValue
        val width = size.width.toInt()
        val height = size.height.toInt()
        if (width <= 0 || height <= 0) return@Canvas
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        )
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        drawImage(bitmap.asImageBitmap())
    }
}

/** The layout in the activity's window that holds the interop views; null without an activity. */
private fun windowHost(context: Context): ViewGroup? {
    val activity = context as? Activity ?: return null
    val decor = activity.window?.decorView as? ViewGroup ?: return null
    return decor.findViewWithTag(HOST_TAG) ?: FrameLayout(activity).also {
        it.tag = HOST_TAG
        decor.addView(it, ViewGroup.LayoutParams(0, 0))
    }
}

private const val HOST_TAG = "compose-android-views"
