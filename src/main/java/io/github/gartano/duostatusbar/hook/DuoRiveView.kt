/*
 * A FrameLayout that builds a Rive animation view on the first start() and feeds it DuoVisual
 * values through a DuoBinding. Visuals rendered before the binding exists wait in pending, where
 * only the newest one is kept, and are written once start() succeeds. onReady callbacks queue
 * until then, and onFailed callbacks run if building throws. The current part trims each visual
 * before it is written, and teardown stops the animation and detaches the view from its parent.
 */
package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.preview.DuoLog
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.RendererType

/**
 * The Duo element drawn by Rive: the design's file (R.raw.duo or R.raw.duo_old) on the "Duo"
 * artboard and state machine, fed through a [DuoBinding] of its view model.
 */
class DuoRiveView(context: Context, private val designStyle: String, private val revealMs: Int) :
    FrameLayout(context), DuoElement {

    var rive: RiveAnimationView? = null
        private set
    var binding: DuoBinding? = null
        private set
    private var part = DuoPart.FULL
    private var pending: DuoVisual? = null
    private val readyCallbacks = ArrayList<() -> Unit>()
    private val failedCallbacks = ArrayList<() -> Unit>()

    override fun getRendererName(): String = "rive"
    override fun getUi(): android.view.View = this
    override fun getPart(): DuoPart = part
    override fun setPart(part: DuoPart) {
        this.part = part
    }
    override fun isReady(): Boolean = binding != null
    override fun onFailed(callback: () -> Unit) {
        failedCallbacks += callback
    }
    override fun onReady(callback: () -> Unit) {
        if (isReady()) callback() else readyCallbacks += callback
    }

    override fun start(): Boolean {
        // Once the view exists, further calls build nothing and report success.
        if (rive != null) return true
        return try {
            val view = RiveAnimationView(
                RiveAnimationView.Builder(context)
                    .setRendererType(RendererType.Canvas)
                    .setResource(DuoRiveViewKt.rawResourceFor(designStyle))
                    .setArtboardName("Duo")
                    .setStateMachineName("Duo")
                    .setFit(Fit.CONTAIN)
                    .setAutoplay(true)
                    .setAutoBind(true),
            )
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            rive = view
            binding = DuoBinding.attach(view)
            // The held visual goes in first, then the queued ready callbacks run once and are
            // cleared; from then on onReady calls its callback at once.
            pending?.let { render(it) }
            readyCallbacks.forEach { it() }
            readyCallbacks.clear()
            true
        } catch (t: Throwable) {
            // Any throw from building, binding or the first render lands here; the failure
            // callbacks run but stay registered.
            DuoLog.logFailure("Duo Rive view ($designStyle)", t)
            failedCallbacks.forEach { it() }
            false
        }
    }

    override fun render(visual: DuoVisual) {
        // With no binding, this visual replaces any earlier held one, so start() later writes only
        // the newest.
        val b = binding ?: run { pending = visual; return }
        pending = null
        // missed counts properties the Rive file lacks, e.g. 1 when one number property is absent,
        // and is only logged.
        val missed = b.apply(part.apply(visual))
        if (missed > 0) DuoLog.logVerbose("rive: $missed properties did not bind")
        play(this)
    }

    override fun setRenderActive(active: Boolean) {
        if (active) play(this) else pause(this)
    }

    override fun reveal(dropLeadPx: Int) {
        // The reveal length is the revealMs given at construction.
        binding?.requestReveal(revealMs)
    }

    override fun teardown() {
        rive?.stop()
        // isReady turns false here, so later renders are held in pending again.
        binding = null
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        // Posted bodies, static for the Java dispatchers (DuoRiveViewIndexRunnable, IndexedRunnable).
        @JvmStatic fun play(view: DuoRiveView) { view.rive?.play() }
        @JvmStatic fun pause(view: DuoRiveView) { view.rive?.pause() }
        @JvmStatic fun reset(view: DuoRiveView) { view.rive?.reset() }

        /** Ends a reveal the binding holds. */
        @JvmStatic fun applyBinding(binding: DuoBinding) = binding.requestReveal(0)
    }
}
