// Stand-in for Rive's Android view (app.rive.runtime.kotlin, a native renderer not served here).
// It draws nothing: it keeps the file it is given (the raw resource's bytes), its artboard and
// state machine, and the state machine's view-model instance whose properties callers set.
package app.rive.runtime.kotlin

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.View
import app.rive.runtime.kotlin.core.File
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.RendererType
import app.rive.runtime.kotlin.core.StateMachineInstance
import app.rive.runtime.kotlin.core.ViewModelInstance
import app.rive.runtime.kotlin.renderers.Renderer

open class RiveAnimationView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    constructor(builder: Builder) : this(builder.context) {
        rendererType = builder.rendererType
        fit = builder.fit
        artboardName = builder.artboardName
        autoplay = builder.autoplay
        builder.resource?.let { setRiveResource(it, builder.artboardName, builder.stateMachineName, builder.autoBind) }
    }

    var file: File? = null
        private set
    var artboardName: String? = null
        private set
    var fit: Fit = Fit.CONTAIN
        private set
    var rendererType: RendererType = RendererType.Rive
        private set
    var autoplay: Boolean = true
        private set
    private val machines = ArrayList<StateMachineInstance>()
    val stateMachines: List<StateMachineInstance> get() = machines

    /** The renderer that advances the artboard; playing while the view plays. */
    val artboardRenderer: Renderer? get() = renderer
    protected var renderer: Renderer? = null

    /** Loads [resId]'s bytes as the Rive file and instantiates [stateMachineName] on it. */
    fun setRiveResource(resId: Int, artboardName: String? = null, stateMachineName: String? = null, autoBind: Boolean = false) {
        val bytes = context.resources.openRawResource(resId).use { it.readBytes() }
        file = File(bytes)
        this.artboardName = artboardName
        machines.clear()
        machines += StateMachineInstance(stateMachineName ?: "State Machine 1", if (autoBind) ViewModelInstance(artboardName ?: "") else null)
        renderer = object : Renderer(rendererType, false) {}
        if (autoplay) play()
    }

    /** The view's surface arrived: the renderer draws into it and plays when autoplay is on. */
    open fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        renderer?.isAttached = true
        if (autoplay) play()
    }

    /** The surface is gone: the renderer stops; false, the view releases the surface itself. */
    open fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        renderer?.isAttached = false
        stop()
        return false
    }

    fun play() { renderer?.start() }

    fun pause() { renderer?.stop() }

    fun stop() { renderer?.stop() }

    /** Back to the first frame: the state machines restart with their current properties. */
    fun reset() {
        renderer?.stop()
        if (autoplay) renderer?.start()
    }

    class Builder(val context: Context) {
        var resource: Int? = null; private set
        var artboardName: String? = null; private set
        var stateMachineName: String? = null; private set
        var fit: Fit = Fit.CONTAIN; private set
        var autoplay: Boolean = true; private set
        var autoBind: Boolean = false; private set
        var rendererType: RendererType = RendererType.Rive; private set

        fun setResource(resId: Int) = apply { resource = resId }
        fun setArtboardName(name: String) = apply { artboardName = name }
        fun setStateMachineName(name: String) = apply { stateMachineName = name }
        fun setFit(fit: Fit) = apply { this.fit = fit }
        fun setAutoplay(autoplay: Boolean) = apply { this.autoplay = autoplay }
        fun setAutoBind(autoBind: Boolean) = apply { this.autoBind = autoBind }
        fun setRendererType(type: RendererType) = apply { rendererType = type }
    }
}
