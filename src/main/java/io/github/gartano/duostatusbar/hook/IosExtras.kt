/*
 * Hooks stock Oplus SystemUI status-bar binders through Xposed so that, while the theme is active,
 * the Wi-Fi and mobile activity ImageViews are found by resource-id name and kept in a weak set
 * for hiding. install hooks the Wi-Fi binder's bindEx, the Wi-Fi view's attach and layout
 * callbacks, and each mobile binder, all as after-hooks. Every callback returns early unless
 * apply(true) has set active. The Wi-Fi signal view goes to IosSlotLayout, and a view it rejects
 * gets a bounded chain of delayed main-thread retries tracked in retrying and retryTasks.
 * apply(false) cancels those chains, and any change refreshes the registered views on the main
 * thread.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.preview.DuoLog
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import java.util.Collections
import java.util.LinkedHashSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * iOS v2 theme extras: registers SystemUI's stock Wi-Fi and mobile-data
 * activity views so they can be hidden while the theme is active.
 *
 * Class, method and id lookups fail soft: a missing piece is logged once and
 * the stock view is kept.
 */
object IosExtras {

    /**
     * Prefix of every log line written by the helpers at the end of this object.
     */
    private const val TAG = "ios v2 extras"

    private const val WIFI_CLASS =
        "com.oplus.systemui.statusbar.pipeline.OplusWifiSignalExImpl"
    private const val WIFI_VIEW_CLASS =
        "com.oplus.systemui.statusbar.phone.signal.widget.OplusModernStatusBarWifiView"
    private const val WIFI_METHOD = "bindEx"
    /**
     * Each binder class is looked up and hooked on its own, so a device that has only some of them
     * still gets hooks on those it has.
     */
    private val MOBILE_BINDERS = listOf(
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.OplusStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.TMOStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.SprintStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.BigTypeStatusBarMobileViewBinder"
    )
    /**
     * The backslash keeps the dollar sign as a literal character of the method name instead of
     * starting a string template.
     */
    private const val MOBILE_METHOD = "bindCustEx\$updateSignalIcon"

    /**
     * Resource id names resolved at runtime through getIdentifier; see idOf for the package order.
     */
    private const val WIFI_SIGNAL = "wifi_signal"
    private const val WIFI_LEFT = "wifi_left"
    private const val WIFI_INOUT = "wifi_inout"
    private const val DATA_INOUT = "data_inout"

    /**
     * Gates every hook callback and retry. It is volatile because apply may run on another thread
     * while the hooks read it on the main thread.
     */
    @Volatile private var active = false
    /**
     * Always set to the same value as active by apply; hiddenViewCount and hiddenCount report zero
     * while it is false.
     */
    @Volatile var hidden = false
    /**
     * Read and written only inside the synchronized install and in resetForTest.
     */
    private var installDone = false

    /**
     * Test seams: when set, they replace the resource-id lookup and the IosSlotLayout Wi-Fi
     * registration.
     */
    internal var idLookupForTest: ((String) -> Int)? = null
    internal var registerWifiForTest: ((ImageView) -> Boolean)? = null
    internal var warningCountForTest = 0
        private set

    /**
     * A var so resetForTest can swap in a fresh instance and forget which keys have already been
     * logged.
     */
    private var logOnce = LogOnce()

    /**
     * Weak keys let detached views be garbage-collected without unregistering. The synchronized
     * wrapper does not lock iteration, so refreshAll copies the set inside synchronized(views).
     */
    private val views = Collections.synchronizedSet(
        Collections.newSetFromMap(WeakHashMap<ImageView, Boolean>())
    )
    /**
     * Keys have the form "package/name". Only non-zero ids are stored, so a failed lookup is
     * retried on the next call.
     */
    private val idCache = ConcurrentHashMap<String, Int>()
    /**
     * Insertion order keeps the diagnostics string in hook order, and the set drops repeated notes
     * for the same class.
     */
    private val classFacts = Collections.synchronizedSet(LinkedHashSet<String>())

    /**
     * Offsets from the first try: the gaps 0, 50, 100 and 250 ms give tries at 0, 50, 150 and 400
     * ms.
     */
    private val WIFI_RETRY_AT_MS = longArrayOf(0L, 50L, 150L, 400L)
    /**
     * A view is in this set while a retry chain is running for it; scheduleWifiRetry uses it to
     * refuse a second chain.
     */
    private val retrying = Collections.synchronizedSet(
        Collections.newSetFromMap(WeakHashMap<ImageView, Boolean>())
    )
    // One pending retry runnable per view, kept so deactivation can cancel it.
    private val retryTasks = Collections.synchronizedMap(
        WeakHashMap<ImageView, Runnable>()
    )

    /**
     * Empty means not yet known, in which case idOf searches only the view's own context package.
     */
    @Volatile
    private var systemUiPackage = ""

    /**
     * Created lazily, on first use.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Only the first call installs hooks. Later calls can still supply the SystemUI package. ok
     * counts classes that got at least one hook, while failed only counts a missing Wi-Fi binder
     * class; the other failures are only logged.
     */
    @Synchronized
    fun install(classLoader: ClassLoader, systemUiPackage: String = "") {
        // Done before the installDone check so that a later call can still supply the package
        // name.
        if (systemUiPackage.isNotEmpty()) this.systemUiPackage = systemUiPackage
        if (installDone) return
        // Marked done before any hooking, so a partial failure below never leads to a second
        // hooking pass.
        installDone = true
        var ok = 0
        var failed = 0

        try {
            val wifi = XposedHelpers.findClass(WIFI_CLASS, classLoader)
            noteClass(WIFI_CLASS, true)
            // hookAllMethods returns the set of hooks it placed; an empty set means the class has
            // no method of that name.
            if (XposedBridge.hookAllMethods(wifi, WIFI_METHOD, imagesHook(::onWifiBind)).isNotEmpty()) ok++
            else logOnce.once("ios-extras-wifi-method") { logBindExNotFound() }
        } catch (t: Throwable) {
            noteClass(WIFI_CLASS, false)
            logOnce.once("ios-extras-wifi-class") {
                logWifiBinderUnavailable(t)
            }
            failed++
        }

        try {
            val view = XposedHelpers.findClass(WIFI_VIEW_CLASS, classLoader)
            noteClass(WIFI_VIEW_CLASS, true)
            // Both callbacks are hooked, and either one being found counts as success, since both
            // run the same registerWifiFrom.
            val attach = XposedBridge.hookAllMethods(view, "onAttachedToWindow", viewHook { registerWifiFrom(it) })
            val layout = XposedBridge.hookAllMethods(view, "onLayout", viewHook { registerWifiFrom(it) })
            if (attach.isNotEmpty() || layout.isNotEmpty()) ok++
            else logOnce.once("ios-extras-wifi-view-method") {
                logWifiViewNotFound()
            }
        } catch (t: Throwable) {
            noteClass(WIFI_VIEW_CLASS, false)
            logOnce.once("ios-extras-wifi-view") {
                logWifiOuterUnavailable(t)
            }
        }

        // A missing class skips to the next binder through continue; a class that is found but
        // fails to hook is logged under its own key.
        for (className in MOBILE_BINDERS) {
            val cls = try {
                XposedHelpers.findClass(className, classLoader)
            } catch (t: Throwable) {
                noteClass(className, false)
                logOnce.once("ios-extras-mobile-class-$className") {
                    logBinderUnavailable(className, t)
                }
                continue
            }
            noteClass(className, true)
            try {
                val hooks = XposedBridge.hookAllMethods(cls, MOBILE_METHOD, imagesHook(::onMobileBind))
                if (hooks.isNotEmpty()) ok++
                else logOnce.once("ios-extras-mobile-method-$className") {
                    logMobileBindNotFound(className)
                }
            } catch (t: Throwable) {
                logOnce.once("ios-extras-mobile-hook-$className") {
                    logHookFailed(className, t)
                }
            }
        }

        // For example, the Wi-Fi binder, the Wi-Fi view and two mobile binders hooked gives
        // methods=4.
        val methods = ok
        DuoLog.logInfo("ios v2 extras: methods=$methods failures=$failed")
    }

    /**
     * State is updated before any refresh, so views redrawn by refreshAll see the new flag.
     */
    fun apply(active: Boolean) {
        val wasActive = this.active
        this.active = active
        hidden = active
        // Turning off cancels every pending Wi-Fi slot retry.
        if (!active) cancelWifiRetries()
        // Off to off needs no redraw. Off to on, on to off and on to on all refresh the registered
        // views.
        if (!active && !wasActive) return
        // Refresh right away when already on the main thread, otherwise post it there.
        val main = Looper.getMainLooper()
        // Views may only be touched on the main thread, so from any other thread the refresh is
        // posted; a failed post is logged, not thrown.
        if (main != null && Looper.myLooper() == main) refreshAll()
        else runCatching { mainHandler.post { refreshAll() } }.onFailure { IosV2Log.failureOnce("extras.applyPost", it) }
    }

    fun deactivate() = apply(false)

    /**
     * Returns a HiddenGateState built from the given state, which may be null, the systemUiApp
     * value and the key.
     */
    internal fun gateState(current: Drawable.ConstantState?, systemUiApp: Int, key: Int): Drawable.ConstantState =
        HiddenGateState(current, systemUiApp, key)

    /**
     * Reports zero while not hidden, whatever the set holds.
     */
    val hiddenViewCount: Int get() = if (hidden) views.size else 0

    internal val hookClassesForDiagnostics: String get() {
        // Joining iterates the set, so it is done under the set's own lock.
        val snapshot = synchronized(classFacts) { classFacts.joinToString(",") }
        return snapshot.ifBlank { "none" }
    }

    /**
     * Delegates to IosResourceEngine.hiddenEntries, gated by hidden like hiddenViewCount.
     */
    fun hiddenCount(): Int = if (hidden) IosResourceEngine.hiddenEntries else 0

    private fun noteClass(name: String, ok: Boolean) {
        // Keeps only the simple class name, e.g. "ok:OplusWifiSignalExImpl" or
        // "missing:OplusModernStatusBarWifiView".
        classFacts += (if (ok) "ok:" else "missing:") + name.substringAfterLast('.')
    }

    /**
     * Runs after the stock method, so the views it bound already exist; body must catch its own
     * errors, which both users do.
     */
    private fun imagesHook(body: (XC_MethodHook.MethodHookParam) -> Unit): XC_MethodHook =
        object : XC_MethodHook() {
            public override fun afterHookedMethod(param: XC_MethodHook.MethodHookParam) = body(param)
        }

    private fun viewHook(body: (ViewGroup) -> Unit): XC_MethodHook =
        object : XC_MethodHook() {
            public override fun afterHookedMethod(param: XC_MethodHook.MethodHookParam) {
                // A throw here must never escape into SystemUI's caller.
                try {
                    if (!active) { refuseInactive("wifi view event"); return }
                    // A hooked instance that is not a ViewGroup is ignored.
                    val self = param.thisObject as? ViewGroup ?: return
                    body(self)
                } catch (t: Throwable) {
                    warnOnce("ios-extras-wifi-view-event") { viewEventFailedMessage(t) }
                }
            }
        }

    internal fun bindWifiForTest(group: ViewGroup) = bindWifi(group)

    /**
     * Uses the first ViewGroup argument of bindEx as the root and ignores all other arguments.
     */
    private fun onWifiBind(param: XC_MethodHook.MethodHookParam) {
        try {
            val root = param.args.filterIsInstance<ViewGroup>().firstOrNull() ?: return
            bindWifi(root)
        } catch (t: Throwable) {
            warnOnce("ios-extras-wifi-bind") { wifiBindFailedMessage(t) }
        }
    }

    /**
     * The left and in/out views are only added to the hide set; the signal view goes to
     * IosSlotLayout through registerWifiFrom.
     */
    private fun bindWifi(root: ViewGroup) {
        if (!active) { refuseInactive("wifi bind"); return }
        registerById(root, WIFI_LEFT)
        registerById(root, WIFI_INOUT)
        registerWifiFrom(root)
    }

    /**
     * The first argument must be the signal ImageView. Its data_inout sibling is searched in its
     * parent, and the view itself goes to IosSlotLayout.
     */
    private fun onMobileBind(param: XC_MethodHook.MethodHookParam) {
        try {
            if (!active) { refuseInactive("mobile bind"); return }
            val view = param.args.firstOrNull() as? ImageView ?: return
            val parent = view.parent as? ViewGroup ?: return
            registerById(parent, DATA_INOUT)
            IosSlotLayout.registerMobile(view)
        } catch (t: Throwable) {
            warnOnce("ios-extras-mobile-bind") { mobileBindFailedMessage(t) }
        }
    }

    private fun registerById(root: ViewGroup, name: String) {
        imageById(root, name)?.let { register(it) }
    }

    /**
     * Adding a view twice has no effect, since the backing map holds each view once.
     */
    internal fun register(view: ImageView) {
        runCatching { views.add(view) }.onFailure { IosV2Log.failureOnce("extras.register", it) }
    }

    /**
     * Returns true only when the signal view was registered on this call; a scheduled retry still
     * returns false.
     */
    internal fun registerWifiFrom(root: ViewGroup): Boolean {
        if (!active) { refuseInactive("wifi register"); return false }
        val wifi = imageById(root, WIFI_SIGNAL) ?: return false
        if (tryRegisterWifi(wifi)) return true
        // Not registered and not showing our glyph yet: retry a few times later.
        if (!hasOurWifiGlyph(wifi)) {
            scheduleWifiRetry(wifi)
        }
        return false
    }

    // True when the view already shows our Wi-Fi glyph.
    private fun hasOurWifiGlyph(view: ImageView): Boolean =
        (view.drawable as? IosGlyphDrawable)?.kind == IosIconKind.WIFI

    // Bounded main-thread retries, at most one retry chain per view.
    private fun scheduleWifiRetry(view: ImageView) {
        if (!active) { refuseInactive("wifi retry schedule"); return }
        // add returns false when a chain for this view is already running.
        if (!retrying.add(view)) return
        postWifiRetry(view, attempt = 0)
    }

    /**
     * Trace: attempt 0 posts at 0 ms, 1 at 50, 2 at 100 and 3 at 250. Attempt 4 reaches the array
     * size, stops the chain and logs the exhausted warning.
     */
    private fun postWifiRetry(view: ImageView, attempt: Int) {
        // Clears both tracking entries so that a later activation can start a fresh chain.
        if (!active) { retrying.remove(view); retryTasks.remove(view); refuseInactive("wifi retry"); return }
        if (attempt >= WIFI_RETRY_AT_MS.size) {
            retrying.remove(view)
            retryTasks.remove(view)
            warnOnce("ios-extras-wifi-retry") {
                wifiRetryExhaustedMessage()
            }
            return
        }
        // WIFI_RETRY_AT_MS holds offsets from the first attempt; post the gap to the previous one.
        val delay = if (attempt == 0) WIFI_RETRY_AT_MS[0]
            else WIFI_RETRY_AT_MS[attempt] - WIFI_RETRY_AT_MS[attempt - 1]
        val task = Runnable {
            // Removed first so cancelWifiRetries never targets a task that has already run.
            retryTasks.remove(view) // the live task just fired
            if (!active) {
                retrying.remove(view); refuseInactive("wifi retry"); return@Runnable
            }
            // A detached view ends its chain without another try.
            if (view.parent == null) { retrying.remove(view); return@Runnable }
            if (!tryRegisterWifi(view)) postWifiRetry(view, attempt + 1)
        }
        // Stored before posting so a cancel arriving before the task runs can still find it.
        retryTasks[view] = task
        runCatching { mainHandler.postDelayed(task, delay) }
            .onFailure {
                retrying.remove(view)
                retryTasks.remove(view)
                warnOnce("ios-extras-wifi-retry-post") { wifiRetryPostFailedMessage(it) }
            }
    }

    private fun cancelWifiRetries() {
        // The values are copied under the map's lock, then each task is removed from the handler
        // outside it.
        val tasks = runCatching {
            synchronized(retryTasks) { retryTasks.values.toList() }
        }.getOrElse { IosV2Log.failureOnce("extras.retrySnapshot", it); emptyList() }
        tasks.forEach { task -> runCatching { mainHandler.removeCallbacks(task) }.onFailure { IosV2Log.failureOnce("extras.retryCancel", it) } }
        retryTasks.clear()
        retrying.clear()
    }

    /**
     * The test seam takes precedence over IosSlotLayout. A throw counts as not registered, and a
     * success ends the view's retry membership.
     */
    private fun tryRegisterWifi(view: ImageView): Boolean {
        val registered = try {
            registerWifiForTest?.invoke(view) ?: IosSlotLayout.registerWifi(view)
        } catch (t: Throwable) {
            warnOnce("ios-extras-wifi-register") { wifiRegisterFailedMessage(t) }
            return false
        }
        if (registered) {
            retrying.remove(view)
            logOnce.once("ios-extras-wifi-registered") { logWifiRegistered() }
        }
        return registered
    }

    /**
     * Returns null when the id is unknown or the found view is not an ImageView; an unknown id is
     * logged once per name.
     */
    private fun imageById(root: ViewGroup, name: String): ImageView? {
        val id = idOf(root, name)
        if (id == 0) {
            logOnce.once("ios-extras-id-$name") { logIdNotFound(name) }
            return null
        }
        return runCatching { root.findViewById<View>(id) as? ImageView }.getOrElse { t ->
            warnOnce("ios-extras-find-$name") { lookupFailedMessage(name, t) }
            null
        }
    }

    /**
     * Package order: no SystemUI package gives only the own package; an own package that is empty
     * or equal gives only the SystemUI package; otherwise SystemUI first, then own. The loop
     * variable shadows the outer targetPackage.
     */
    private fun idOf(view: View, name: String): Int {
        idLookupForTest?.let { return it(name) }
        val ownPackage = runCatching { view.context.packageName }
            .getOrElse { IosV2Log.failureOnce("extras.contextPackage", it); "" }
        val targetPackage = systemUiPackage
        val packages = when {
            targetPackage.isEmpty() -> listOf(ownPackage)
            ownPackage.isEmpty() || ownPackage == targetPackage -> listOf(targetPackage)
            else -> listOf(targetPackage, ownPackage)
        }

        for (targetPackage in packages) {
            if (targetPackage.isEmpty()) continue
            val cacheKey = "$targetPackage/$name"
            // A cached hit returns at once without calling getIdentifier.
            idCache[cacheKey]?.takeIf { it != 0 }?.let { return it }
            val id = runCatching { view.resources.getIdentifier(name, "id", targetPackage) }
                .onFailure { IosV2Log.failureOnce("extras.identifier.$name", it) }
                .getOrDefault(0)
            if (id != 0) {
                idCache[cacheKey] = id
                return id
            }
        }
        return 0
    }

    /**
     * Copying under the lock lets hooks add views while the loop runs. Each view is laid out and
     * redrawn on its own, so one failure does not stop the rest.
     */
    private fun refreshAll() {
        val snapshot = runCatching {
            synchronized(views) { views.toList() }
        }.getOrElse { IosV2Log.failureOnce("extras.refreshSnapshot", it); emptyList() }
        snapshot.forEach { view ->
            runCatching {
                view.requestLayout()
                view.invalidate()
            }.onFailure { IosV2Log.failureOnce("extras.refreshView", it) }
        }
    }

    /**
     * The message lambda only runs when the warning is actually emitted.
     */
    private fun warnOnce(scope: String, message: () -> String) =
        logOnce.once(scope) { runWarning(message) }

    /** The body of a first warning per scope. */
    @JvmStatic fun runWarning(message: () -> String): Any {
        warningCountForTest++
        return DuoLog.logVerbose(message())
    }

    /**
     * All operations share one key, so the operation named in the log is the one that reached it
     * first.
     */
    private fun refuseInactive(operation: String) {
        IosV2Log.branchOnce("ios-extras-inactive", "$operation after deactivate - ignored")
    }

    /**
     * Keeps the first line, trimmed and cut to 80 chars, e.g. "IllegalStateException: no parent".
     * A blank message gives only the class name.
     */
    private fun brief(t: Throwable): String {
        val text = t.message
            ?.substringBefore('\n')
            ?.trim()
            .orEmpty()
        val concise = text
            .take(80)
            .takeIf { it.isNotEmpty() }
        return concise?.let { "${t.javaClass.simpleName}: $it" } ?: t.javaClass.simpleName
    }

    // Log lines and messages of the hooks above, static for the Java dispatchers.
    @JvmStatic fun createMainHandler(): Handler = Handler(Looper.getMainLooper())
    /**
     * Calls refreshAll on the caller's thread without posting to the main thread.
     */
    @JvmStatic fun applyRefresh(): Any = refreshAll()
    /**
     * Both entry points run the same registerWifiFrom, matching the attach and layout hooks
     * installed above.
     */
    @JvmStatic fun registerWifiOnAttach(root: ViewGroup): Any = registerWifiFrom(root)
    @JvmStatic fun registerWifiOnLayout(root: ViewGroup): Any = registerWifiFrom(root)
    @JvmStatic fun logBindExNotFound(): Any = DuoLog.writeLine("$TAG $WIFI_METHOD not found; stock kept")
    @JvmStatic fun logWifiViewNotFound(): Any = DuoLog.writeLine("$TAG $WIFI_VIEW_CLASS attach/layout not found; bind retry kept")
    @JvmStatic fun logWifiRegistered(): Any = DuoLog.writeLine("$TAG wifi slot registered")
    @JvmStatic fun logWifiBinderUnavailable(t: Throwable): Any = DuoLog.logVerbose("$TAG wifi binder unavailable: ${t.javaClass.simpleName}")
    @JvmStatic fun logWifiOuterUnavailable(t: Throwable): Any = DuoLog.logVerbose("$TAG wifi outer unavailable: ${brief(t)}; bind retry kept")
    @JvmStatic fun logBinderUnavailable(className: String, t: Throwable): Any =
        DuoLog.logVerbose("$TAG binder ${className.substringAfterLast('.')} unavailable: ${t.javaClass.simpleName}")
    @JvmStatic fun logMobileBindNotFound(className: String): Any = DuoLog.logVerbose("$TAG $className.$MOBILE_METHOD not found; stock kept")
    @JvmStatic fun logHookFailed(className: String, t: Throwable): Any =
        DuoLog.logVerbose("$TAG ${className.substringAfterLast('.')} hook failed: ${t.javaClass.simpleName}")
    @JvmStatic fun logIdNotFound(name: String): Any = DuoLog.logVerbose("$TAG id '$name' not found; stock kept")
    @JvmStatic fun wifiBindFailedMessage(t: Throwable): String = "$TAG wifi bind failed: ${brief(t)}"
    @JvmStatic fun mobileBindFailedMessage(t: Throwable): String = "$TAG mobile bind failed: ${brief(t)}"
    /**
     * Reports the array size, which is 4 with the offsets above.
     */
    @JvmStatic fun wifiRetryExhaustedMessage(): String = "$TAG wifi slot still stock after ${WIFI_RETRY_AT_MS.size} retries"
    @JvmStatic fun wifiRetryPostFailedMessage(t: Throwable): String = "$TAG wifi retry post failed: ${brief(t)}"
    @JvmStatic fun wifiRegisterFailedMessage(t: Throwable): String = "$TAG wifi register failed: ${brief(t)}"
    @JvmStatic fun lookupFailedMessage(name: String, t: Throwable): String = "$TAG '$name' lookup failed: ${brief(t)}"
    @JvmStatic fun applyIcon(view: ImageView, resId: Int) = view.setImageResource(resId)
    @JvmStatic fun viewEventFailedMessage(t: Throwable): String = "$TAG wifi outer event failed: ${brief(t)}"

    /**
     * Retries are cancelled before the maps are cleared so posted tasks are also removed from the
     * handler. classFacts and systemUiPackage are left as they are.
     */
    internal fun resetForTest() {
        active = false
        installDone = false
        cancelWifiRetries()
        hidden = false
        views.clear()
        idCache.clear()
        retrying.clear()
        retryTasks.clear()
        idLookupForTest = null
        registerWifiForTest = null
        warningCountForTest = 0
        logOnce = LogOnce()
    }
}
