package io.github.gartano.duostatusbar.hook

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import app.preview.DuoLog

/**
 * Hooks the OnePlus quick-settings headers and hands their status icon containers to the
 * [DuoIconHost] shade cluster.
 *
 * Every hook runs inside [DuoLog.safeHook]; a missing class or member only skips that hook.
 */
internal class OnePlusShadeHooks(
    private val lp: XC_LoadPackage.LoadPackageParam,
    private val host: () -> DuoIconHost?,
) {
    private val logOnce = LogOnce()

    /**
     * Created on the first attach that comes from another thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Attaches on the main thread, posting there when called from another thread. */
    private fun attach(parent: ViewGroup, forceHide: View?, source: String) {
        // Hooked methods may run off the main thread, and views must only be touched on it, so
        // those calls are posted rather than run inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { attachPosted(source, this, parent, forceHide) }
            return
        }
        attachOnMainThread(parent, forceHide, source)
    }

    private fun attachOnMainThread(parent: ViewGroup, forceHide: View?, source: String) {
        // With no host yet, this attach is dropped rather than retried here, and the message is
        // logged only once per source.
        val h = host() ?: run {
            logOnce.once("host:$source") {
                logHostNotReady(source)
            }
            return
        }
        h.attachShadeCluster(parent, forceHide, source)
    }

    // -- simple header ------------------------------------------------------------

    private fun hookSimpleHeader() {
        DuoLog.safeHook("OnePlus shade simple header") {
            val cls = findClass(SIMPLE_HEADER) ?: return@safeHook
            try {
                // An after-hook, so the fields that onInit fills in are readable.
                XposedHelpers.findAndHookMethod(cls, "onInit", object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        DuoLog.safeHook("OnePlus shade simple header onInit") {
                            val self = param.thisObject ?: return@safeHook
                            // Status icon container of the header, read via its field or getter.
                            val container = read(self, "qsStatusIconsContainer", "getStatusIconsContainer") as? ViewGroup
                            if (container == null) {
                                logOnce.once("missing:${SIMPLE_HEADER}:cluster") {
                                    logMissingStatusIcons()
                                }
                                return@safeHook
                            }
                            attach(container, forceHide = null, source = SIMPLE_SOURCE)
                        }
                    }
                })
                DuoLog.writeLine("$SIMPLE_SOURCE hook installed: $SIMPLE_HEADER.onInit()")
            } catch (t: Throwable) {
                DuoLog.logVerbose("$SIMPLE_SOURCE.onInit not hooked: ${t.javaClass.simpleName}: ${t.message}")
            }
        }
    }

    // -- split-shade header -------------------------------------------------------

    private fun hookSplitHeader() {
        DuoLog.safeHook("OnePlus shade split header") {
            val cls = findClass(SPLIT_HEADER) ?: return@safeHook
            try {
                // The parameter list must match exactly, so only init(ViewGroup) is hooked.
                XposedHelpers.findAndHookMethod(
                    cls, "init", ViewGroup::class.java,
                    object : XC_MethodHook() {
                        override fun afterHookedMethod(param: MethodHookParam) {
                            DuoLog.safeHook("OnePlus shade split header init") {
                                val self = param.thisObject ?: return@safeHook
                                // Status icon container of the split-shade header.
                                val container = read(self, "qsStatusIcon") as? ViewGroup
                                if (container == null) {
                                    logOnce.once("missing:${SPLIT_HEADER}:cluster") {
                                        logMissingSplitIcon()
                                    }
                                    return@safeHook
                                }
                                // The battery view is optional; a null is passed on as forceHide.
                                val battery = read(self, "batteryIcon") as? View
                                attach(container, forceHide = battery, source = SPLIT_SOURCE)
                            }
                        }
                    },
                )
                DuoLog.writeLine("$SPLIT_SOURCE hook installed: $SPLIT_HEADER.init(ViewGroup)")
            } catch (t: Throwable) {
                DuoLog.logVerbose("$SPLIT_SOURCE.init not hooked: ${t.javaClass.simpleName}: ${t.message}")
            }
        }
    }

    // -- helpers ----------------------------------------------------------------

    private fun findClass(name: String): Class<*>? = try {
        XposedHelpers.findClass(name, lp.classLoader)
    } catch (t: Throwable) {
        // A missing target class skips the hook and is logged once.
        logOnce.once("missing:$name") {
            logClassMissing(name, t)
        }
        null
    }

    /**
     * Reads [field], falling back to the [getter] method (default `get<Field>`) when the field is
     * missing or null.
     */
    private fun read(target: Any, field: String, getter: String? = null): Any? {
        // A field that exists but holds null counts as missing, so the getter is tried too.
        runCatching { XposedHelpers.getObjectField(target, field) }
            .onSuccess { if (it != null) return it }
            .onFailure { logReadFailure(target, field, it) }
        // For example, the field qsStatusIcon with no getter given calls getQsStatusIcon.
        val accessor = getter ?: getterFor(field)
        return runCatching { XposedHelpers.callMethod(target, accessor) }
            .onFailure { logReadFailure(target, accessor, it) }
            .getOrNull()
    }

    private fun logReadFailure(target: Any, member: String, t: Throwable) {
        // The key uses the runtime class, so each class and member pair logs its failure only
        // once.
        val key = "read:${target.javaClass.name}:$member"
        logOnce.once(key) { DuoLog.logVerbose("shade read ${target.javaClass.name}.$member failed (${t.javaClass.simpleName})") }
    }

    /**
     * Each hook has its own safeHook, so one failing does not stop the other.
     */
    fun install() {
        hookSimpleHeader()
        hookSplitHeader()
    }

    companion object {
        // Posted bodies and log lines of the hooks above, static for the Java dispatchers.
        @JvmStatic fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

        /**
         * The posted attach. It runs later, outside the caller's safeHook, so it needs its own
         * wrapper to keep a throw from escaping on the main looper.
         */
        @JvmStatic fun attachPosted(source: String, hooks: OnePlusShadeHooks, parent: ViewGroup, forceHide: View?) =
            DuoLog.safeHook("$source attach (posted)") {
                hooks.attachOnMainThread(parent, forceHide, source)
            }

        @JvmStatic fun logHostNotReady(source: String): Any =
            DuoLog.logInfo("$source: host not ready - waiting for the layout fallback")
        @JvmStatic fun logMissingStatusIcons(): Any =
            DuoLog.writeLine("$SIMPLE_SOURCE: qsStatusIconsContainer missing - header left untouched")
        @JvmStatic fun logMissingSplitIcon(): Any =
            DuoLog.writeLine("$SPLIT_SOURCE: qsStatusIcon missing - split header left untouched")
        @JvmStatic fun logClassMissing(name: String, t: Throwable): Any =
            DuoLog.logInfo("$name not present (${t.javaClass.simpleName}) - skipping OnePlus shade hook")
    }
}

private const val SIMPLE_HEADER = "com.oplus.systemui.separate.OplusQSSimpleHeader"
private const val SIMPLE_SOURCE = "OplusQSSimpleHeader"
private const val SPLIT_HEADER = "com.oplus.systemui.qs.impl.OplusSplitShadeHeaderControllerExImpl"
private const val SPLIT_SOURCE = "OplusSplitShade"

/** Bean getter name for [field]: `get` plus the field name with its first letter upper-cased. */
fun getterFor(field: String): String = "get" + field.replaceFirstChar { it.uppercaseChar() }
