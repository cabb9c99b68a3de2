package io.github.gartano.duostatusbar.hook

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.View
import app.preview.DuoLog
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import java.util.Collections
import java.util.LinkedHashSet
import java.util.WeakHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Positions the mobile-type icon next to the signal icon by rewriting their layout params. */
internal object IosMobileTypePlacement {

    private val BINDERS = listOf(
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.OplusStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.TMOStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.SprintStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.BigTypeStatusBarMobileViewBinder",
    )
    private const val METHOD = "bindCustEx\$updateSignalIcon"
    private const val TAG = "ios v2 placement"
    private const val TYPE_ID_NAME = "mobile_type"
    private const val FAMILY = "oxygenos"
    /**
     * Weak keys let detached views be collected without a restore; the synchronized wrappers still
     * need explicit locks for compound steps.
     */
    private val originalParams = Collections.synchronizedMap(WeakHashMap<View, FrameLayout.LayoutParams>())
    private val installedParams = Collections.synchronizedMap(WeakHashMap<View, FrameLayout.LayoutParams>())
    private val classFacts = Collections.synchronizedSet(LinkedHashSet<String>())
    @Volatile
    private var activeFamily: String = ""
    @Volatile
    private var activePackage: String = ""
    @Volatile
    private var cachedTypeId: Int = 0
    @Volatile
    private var cachedTypePackage: String = ""

    private var installDone: Boolean = false

    @Volatile
    var installed: Boolean = false
        private set

    @Synchronized
    fun install(classLoader: ClassLoader) {
        if (installDone) return
        // Set before hooking, so a run where every class is missing or fails is never retried.
        installDone = true
        var classCount = 0
        var methodCount = 0
        var missingCount = 0
        var failureCount = 0
        BINDERS.forEach { className ->
            val classTag = className.substringAfterLast('.')
            val clazz = try {
                XposedHelpers.findClass(className, classLoader)
            } catch (_: Throwable) {
                missingCount++
                noteClass(classTag, installed = false)
                IosV2Log.branchOnce("placement.findClass.$classTag", "class missing - stock layout kept")
                return@forEach
            }
            noteClass(classTag, installed = true)
            val unhooks = try {
                XposedBridge.hookAllMethods(
                    clazz,
                    METHOD,
                    object : XC_MethodHook() {
                        override fun afterHookedMethod(param: MethodHookParam) {
                            onSignalIcon(param)
                        }
                    },
                )
            } catch (e: Throwable) {
                failureCount++
                IosV2Log.failureOnce("placement.hook.$classTag", e)
                return@forEach
            }
            // hookAllMethods returns an empty set when the class lacks the method, and such a
            // class is counted nowhere.
            if (unhooks.isNotEmpty()) {
                classCount++
                methodCount += unhooks.size
            }
        }
        // True only if at least one method on some binder was hooked.
        installed = methodCount > 0
        DuoLog.logInfo("$TAG: classes=$classCount methods=$methodCount missing=$missingCount failures=$failureCount")
    }

    private fun onSignalIcon(param: XC_MethodHook.MethodHookParam) {
        try {
            // Only the oxygenos family is handled; every other family keeps the stock layout
            // untouched.
            if (activeFamily != FAMILY) return
            val signal = param.args.firstOrNull() as? ImageView ?: return
            val layout = (signal.parent as? FrameLayout) ?: return
            // Runs before the type lookup, so stacked SIM sees every signal bind, even when no
            // type icon is found.
            IosStackedSim.onSignalIcon(signal)
            val type = findType(layout, signal)
            val drawable = signal.drawable
            // The view size can still be 0 before the first layout; place then returns false and
            // nothing is changed.
            val width = drawable?.intrinsicWidth?.takeIf { it > 0 } ?: signal.width
            val height = drawable?.intrinsicHeight?.takeIf { it > 0 } ?: signal.height
            if (type == null) {
                IosSlotLayout.registerMobile(signal)
                return
            }
            place(signal, type, width, height)
        } catch (e: Throwable) {
            IosV2Log.failureOnce("placement.onSignalIcon", e)
        }
    }

    internal fun place(
        signal: ImageView,
        type: ImageView,
        containerWidth: Int,
        containerHeight: Int,
    ): Boolean {
        if (containerWidth <= 0 || containerHeight <= 0) return false
        val layout = signal.parent as? FrameLayout ?: return false
        if (type.parent !== layout) return false
        // A true result means the slot layout took over, and no params are rewritten here.
        if (IosSlotLayout.registerMobile(signal, type)) return true
        val gap = gapPx(containerWidth, containerHeight)
        if (gap <= 0) return false
        // For example, a 300x211 container gives scale about 1.998 and a gap of 104, so the type
        // starts at 300 + extension + 104.
        val contentWidth = containerWidth + extraExtensionPx(signal.drawable, containerWidth, containerHeight) + gap
        val signalParams = signal.layoutParams as? FrameLayout.LayoutParams ?: return false
        val typeParams = type.layoutParams as? FrameLayout.LayoutParams ?: return false
        // Params are rewritten only when they differ, so repeated binds do not cause a relayout
        // each time.
        if (signalParams.gravity != (Gravity.START or Gravity.CENTER_VERTICAL) ||
            signalParams.marginStart != 0 || signalParams.marginEnd != 0
        ) {
            // Copies the params, so the stock object the view held stays unchanged for a later
            // restore.
            fun FrameLayout.LayoutParams.mutation() = FrameLayout.LayoutParams(this).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setMarginStart(0)
                setMarginEnd(0)
            }
            installParams(signal, signalParams, signalParams.mutation())
        }
        if (typeParams.gravity != (Gravity.START or Gravity.CENTER_VERTICAL) || typeParams.marginStart != contentWidth) {
            fun FrameLayout.LayoutParams.typeMutation() = FrameLayout.LayoutParams(this).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setMarginStart(contentWidth)
            }
            installParams(type, typeParams, typeParams.typeMutation())
        }
        return true
    }

    private fun installParams(
        view: View,
        original: FrameLayout.LayoutParams,
        next: FrameLayout.LayoutParams,
    ) {
        synchronized(installedParams) {
            // Only the first install records the original; later rewrites keep it, so a restore
            // returns stock params rather than an earlier rewrite.
            if (!installedParams.containsKey(view)) originalParams[view] = original
            installedParams[view] = next
        }
        view.layoutParams = next
    }

    private fun findType(layout: FrameLayout, signal: ImageView): ImageView? {
        val id = typeIdOf(signal)
        if (id != 0) {
            val typeView = try {
                layout.findViewById<ImageView>(id)
            } catch (e: Throwable) {
                IosV2Log.failureOnce("placement.findType", e)
                null
            }
            if (typeView != null) return typeView
        } else IosV2Log.branchOnce("placement.typeId", "id missing - index fallback")
        // Fallback assumes the type icon is the sibling right after the signal.
        val signalIndex = layout.indexOfChild(signal)
        if (signalIndex < 0) return null
        return layout.getChildAt(signalIndex + 1) as? ImageView
    }

    private fun typeIdOf(signal: ImageView): Int {
        val packageName = activePackage
        if (packageName.isEmpty()) return 0
        val cached = cachedTypeId
        // A zero id is never cached, so a failed lookup is retried on the next bind.
        if (cached != 0 && cachedTypePackage == packageName) return cached
        val id = try {
            signal.resources.getIdentifier(TYPE_ID_NAME, "id", packageName)
        } catch (e: Throwable) {
            IosV2Log.failureOnce("placement.typeIdentifier", e)
            0
        }
        if (id != 0) {
            cachedTypeId = id
            cachedTypePackage = packageName
        }
        return id
    }

    private fun noteClass(className: String, installed: Boolean) {
        classFacts += if (installed) "ok:$className" else "missing:$className"
    }

    internal val hookClassesForDiagnostics: String
        get() = synchronized(classFacts) { classFacts.joinToString(separator = ",") }
            .ifEmpty { "none" }

    fun activate(family: String?, systemUiPackage: String) {
        activePackage = systemUiPackage
        // A package change drops the cached id, because ids differ between packages.
        if (cachedTypePackage != systemUiPackage) {
            cachedTypeId = 0
            cachedTypePackage = systemUiPackage
        }
        // Families rejected by the profile become empty and leave placement inactive.
        activeFamily = family?.takeIf { IosV2Profile.typePlacementFamily(it) }.orEmpty()
    }

    fun deactivate() {
        activeFamily = ""
        restoreLayouts()
    }

    private fun restoreLayouts() {
        // Snapshots under the lock, so the views are restored without holding it.
        val installed = synchronized(installedParams) { installedParams.map { it.key to it.value } }
        installed.forEach { (view, managed) ->
            if (view.layoutParams !== managed) return@forEach
            val original = synchronized(originalParams) { originalParams[view] } ?: return@forEach
            runCatching { view.layoutParams = original }
                .onFailure { IosV2Log.failureOnce("placement.restoreLayout", it) }
        }
        // Both maps are cleared, even for skipped views, so the next install records fresh
        // originals.
        synchronized(installedParams) { installedParams.clear() }
        synchronized(originalParams) { originalParams.clear() }
    }

    val isActive: Boolean get() = activeFamily == FAMILY

    /** A fresh process for tests: inactive, no hook. */
    internal fun resetForTest() {
        deactivate()
        installDone = false
        installed = false
    }

    internal fun gapPx(width: Int, height: Int): Int {
        if (width <= 0 || height <= 0) return 0
        // The smaller ratio keeps the gap in proportion to the tighter dimension; any positive
        // size gives at least 1 px.
        val scale = min(width / IosGeometry.Cell.ARTBOARD_W, height / IosGeometry.Cell.ARTBOARD_H)
        if (scale <= 0f) return 0
        return (IosGeometry.Strip.CELL_LABEL_GAP * scale).roundToInt().coerceAtLeast(1)
    }

    internal fun extraExtensionPx(drawable: Drawable?, containerWidth: Int, containerHeight: Int): Int {
        val glyph = drawable as? IosGlyphDrawable ?: return 0
        if (containerWidth <= 0 || containerHeight <= 0) return 0
        val iconSize = IosGeometry.Relative
            .sizeFor(
                IosIconKind.CELL,
                containerWidth,
                containerHeight,
                glyph.visualForTest?.cellMode == IosCellMode.DUAL,
            )
            .first
            .toInt()
        if (iconSize <= 0) return 0
        val transform = glyph.userTransform
        // The glyph is centred, so width 100, icon 80, scale 1.5 and dx 10 end at 120, which
        // overflows by 20.
        val drawableEnd = containerWidth / 2f + iconSize * transform.scale / 2f + transform.dxPx
        return max(0f, drawableEnd - containerWidth).roundToInt()
    }

    internal val packageForTest: String get() = activePackage
}
