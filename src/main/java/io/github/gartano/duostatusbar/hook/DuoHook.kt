package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import app.preview.DuoLog
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.gartano.duostatusbar.hook.rom.RomAdapter
import io.github.gartano.duostatusbar.hook.rom.RomResources

/**
 * True when no bar owner is left and the settings apply action keeps the
 * unreachable state.
 */
fun keepIosOnUnreachable(owner: BarOwner, action: SettingsApplyAction): Boolean =
    owner == BarOwner.NONE && action == SettingsApplyAction.KEEP_UNREACHABLE

/**
 * The module inside SystemUI. [install] hooks SystemUI's application start; once it has a
 * Context it reads the settings, plans the features ([featureSetFor]), registers the hooks they
 * need ([duoRegistrationsFor]) and runs the owner actions: the Duo host and state monitor, or the
 * iOS owner. When the status bar view is inflated and laid out, the host attaches the element.
 * The app's broadcasts re-apply the settings ([LiveApply] plan), restart SystemUI or ask for
 * diagnostics ([SettingsChangesReceiver]).
 */
class DuoHook(private val lp: XC_LoadPackage.LoadPackageParam) {
    var features = FeatureSet(BarOwner.NONE, DuoRenderer.NONE, emptySet(), emptySet())
        private set
    var settings: ModuleSettings = ModuleSettings.DEFAULT
        private set
    /** The live-apply plan of the last settings change. */
    var lastPlan: LiveRebuild = LiveRebuild.NONE
        private set
    var monitor: DuoStateMonitor? = null
    var host: DuoIconHost? = null
    var app: Context? = null
    val handler = Handler(Looper.getMainLooper())
    var lastRestartRequestAt = 0L
    val reporter = HookReporter(this)
    val settingsApply = Runnable { refresh(this) }
    var shadedOrQsExpanded = false
    var iosRoute = IosRoute.NONE
    private var iosAttached = false
    var panelHookInstalled = false
    var shadeHeader: View? = null
    var shadeRoot: View? = null
    /** SystemUI's CommandQueue, where StatusBarManager's expand calls arrive; the gestures' actions go through it. */
    var commandQueue: Any? = null
        private set
    val rom: RomAdapter = RomResources.adapterFor(lp.classLoader)
    private var statusBar: ViewGroup? = null
    private val registrations = RegistrationSet<DuoRegistration, Collection<XC_MethodHook.Unhook>>(
        installer = { onRegistration(this, it) },
        uninstaller = { hooks -> hooks.forEach { it.unhook() } },
    )

    fun install() {
        DuoLog.logInfo(installedMessage(this))
        hookAll(SYSTEM_UI_APPLICATION, "onCreate", after { onAppCreated(it.thisObject as Context) })
        hookAll(COMMAND_QUEUE, null, after { commandQueue = it.thisObject })
        // Shared hooks: the shade header, whichever way SystemUI builds it, and the OnePlus headers.
        hookAll(SHADE_HEADER_CONTROLLER, null, ShadeHeaderCtorHookCallback(this))
        XposedBridge.hookAllMethods(ViewStub::class.java, "inflate", ShadeHeaderStubHookCallback(this))
        OnePlusShadeHooks(lp) { host }.install()
        installIos()
    }

    fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /** The iOS owner's views drawn again (the shade opened or closed over them). */
    fun iosRefreshAll() {
        IosBatteryV2.refresh()
        IosExtras.applyRefresh()
    }

    /** The iOS diagnostics: the v2 report on the bar and shade header, then every iOS source's lines. */
    fun iosReport(context: Context): List<String> =
        IosV2Report.lines(context, settings, statusBar, listOf(SURFACE_SHADE to shadeHeader)) + IosDiagnostics.lines()

    private fun onAppCreated(context: Context) {
        if (app != null) return
        app = context
        val filter = IntentFilter().apply {
            addAction(ACTION_SETTINGS_CHANGED)
            addAction(ACTION_RESTART_SYSTEMUI)
            addAction(ACTION_DIAGNOSTICS_REQUEST)
        }
        context.registerReceiver(SettingsChangesReceiver(this), filter, null, handler, Context.RECEIVER_EXPORTED)
        apply(DuoSettingsClient.read(context), initial = true)
        reporter.reportLoaded(context, readyMessage(this))
    }

    /** Plans [next] against what runs now and carries the plan out. */
    private fun apply(next: ModuleSettings, initial: Boolean) {
        val context = app ?: return
        val stage = DuoGuard(context).stage()
        val override = DuoGuard.ownerOverride(stage)
        val nextFeatures = featureSetFor(next, override, next.iosMode, features.duoRuntime)
        val plan = if (initial) LiveRebuild.NONE else LiveApply.INSTANCE.plan(
            settings.designStyle, next.designStyle, settings.engineMode, next.engineMode,
            settings.sizePercent, next.sizePercent, true, next.liveApply, false,
        )
        val actions = ownerActions(features, nextFeatures)
        val monitorChanged = monitorActionsForRuntime(features, true) != monitorActionsForRuntime(nextFeatures, true)
        settings = next
        features = nextFeatures
        lastPlan = plan
        registrations.apply(duoRegistrationsFor(nextFeatures))
        for (action in actions) when (action) {
            OwnerAction.STOP_DUO_MONITOR -> monitor?.stop().also { monitor = null }
            OwnerAction.TEARDOWN_DUO -> host?.teardown().also { host = null }
            OwnerAction.ATTACH_DUO -> attachDuo(context)
            OwnerAction.TEARDOWN_IOS, OwnerAction.ATTACH_IOS -> iosOwner(action)
        }
        if (features.duoRuntime && OwnerAction.ATTACH_DUO !in actions) {
            when (plan) {
                LiveRebuild.DESIGN, LiveRebuild.ENGINE -> host?.rebuild()
                LiveRebuild.SIZE -> host?.resize()
                LiveRebuild.NONE -> Unit
            }
            host?.applySurfaces(next)
            if (monitorChanged) monitor?.run { stop(); start() } else monitor?.refresh()
        }
        if (features.iosRuntime && OwnerAction.ATTACH_IOS !in actions) reapplyIos(context)
        DuoLog.logInfo("${featureLogLine(features, stage, next.revision, override)} plan=$plan actions=$actions")
    }

    private fun attachDuo(context: Context) {
        if (shouldCreateDuoHost(features) && host == null) host = DuoIconHost(this, context)
        if (monitor == null) monitor = DuoStateMonitor(this, context).also { it.start() }
        statusBar?.takeIf { it.isLaidOut }?.let(::attachTo)
        shadeHeader?.let { host?.attachShadeHeader(it, shadeRoot) }
    }

    /** The iOS owner: SystemUI's own icons restyled while attached, stock again after teardown. */
    private fun iosOwner(action: OwnerAction) {
        val context = app ?: return
        if (action == OwnerAction.ATTACH_IOS) attachIos(context) else if (iosAttached) teardownIos()
    }

    /**
     * The iOS hooks, placed once at load so the views SystemUI builds are seen whichever owner runs;
     * they act only while the iOS owner is attached.
     */
    private fun installIos() {
        val loader = lp.classLoader
        try {
            IosResourceEngine.install(loader)
            IosBatteryV2.install(loader)
            IosExtras.install(loader, rom.systemUiPackage)
            IosStackedSim.install(loader)
            IosMobileTypePlacement.install(loader)
            IosIconOrder.install(loader)
            IosDiagnostics.register(IosRouteDiagnostics)
        } catch (t: Throwable) {
            DuoLog.logWarn("iOS hooks install failed: ${t.javaClass.simpleName}")
        }
    }

    /** Slots first, then the glyph map (built here, so the route knows it), then each restyler. */
    private fun attachIos(context: Context) {
        val s = settings
        IosSlotLayout.configure(RomResources.id(context, rom, rom.clockId), rom.systemUiPackage)
        IosSlotLayout.activate(s)
        val engineReady = IosResourceEngine.activate(context, rom, s, inline = true)
        IosExtras.apply(true)
        IosExtras.hidden = s.hideExtras
        IosBatteryV2.activate(context, rom, s.iosPercentInside, LOW_BATTERY_FALLBACK, s)
        IosStackedSim.activate(context, s)
        IosMobileTypePlacement.activate(rom.id, rom.systemUiPackage)
        IosIconOrder.activate()
        iosRoute = iosRoute(true, rom.id, engineReady, IosBatteryV2.isActive)
        IosRouteDiagnostics.update(iosRoute, rom.id)
        iosAttached = true
        DuoLog.logInfo(attachedMessage(this))
    }

    /** A settings change while the iOS owner runs: sizes, offsets, extras, battery and SIM display again. */
    private fun reapplyIos(context: Context) {
        val s = settings
        IosSlotLayout.reapply(s)
        IosExtras.hidden = s.hideExtras
        IosExtras.applyRefresh()
        IosBatteryV2.activate(context, rom, s.iosPercentInside, LOW_BATTERY_FALLBACK, s)
        IosStackedSim.applySettings(s)
    }

    /** Everything attachIos did, undone in reverse; the slots last, once no glyph is left to lay out. */
    private fun teardownIos() {
        iosRoute = IosRoute.NONE
        IosRouteDiagnostics.update(iosRoute, rom.id)
        IosIconOrder.restore()
        IosMobileTypePlacement.deactivate()
        IosStackedSim.deactivate()
        IosBatteryV2.deactivate()
        IosExtras.deactivate()
        IosResourceEngine.deactivate()
        IosSlotLayout.restoreAll()
        iosAttached = false
        DuoLog.logInfo(detachedMessage(this))
    }

    private fun attachTo(bar: ViewGroup) {
        val host = host ?: return
        val row = ContainerFinder(bar.context, rom).resolveContainer(bar)
        if (row == null) DuoLog.logInfo(DuoIconHost.groupMissingMessage(bar)) else host.attach(row)
    }

    private fun onStatusBarInflated(bar: ViewGroup) {
        if (statusBar === bar) return
        statusBar = bar
        bar.addOnLayoutChangeListener(HookLayoutChangeListener(bar, this))
        DuoLog.logInfo(viewHookedMessage(bar, this))
        // Registrations that need the bar's root (touch) can install now.
        registrations.apply(duoRegistrationsFor(features))
    }

    /** Runs a gesture's chosen action, by the app's key: the shade or quick settings expand, as the system's expand calls would. */
    fun runGestureAction(action: String) {
        val (method, args) = when (action) {
            NO_ACTION -> return
            "expand_notifications" -> "animateExpandNotificationsPanel" to emptyArray<Any?>()
            "expand_quick_settings" -> "animateExpandSettingsPanel" to arrayOf<Any?>(null)
            else -> return DuoLog.logInfo("gesture action $action unknown - ignored")
        }
        val queue = commandQueue ?: return DuoLog.logInfo("gesture action $action: no CommandQueue yet")
        try {
            XposedHelpers.callMethod(queue, method, *args)
            DuoLog.logInfo("gesture action $action -> CommandQueue.$method")
        } catch (t: Throwable) {
            DuoLog.logFailure("gesture action $action", t)
        }
    }

    private fun register(registration: DuoRegistration): Collection<XC_MethodHook.Unhook>? = when (registration) {
        DuoRegistration.STATUS_LAYOUT ->
            hookAll(STATUS_BAR_VIEW, "onFinishInflate", after { onStatusBarInflated(it.thisObject as ViewGroup) })
        DuoRegistration.STATUS_TOUCH -> statusBar?.let { hookAll(STATUS_BAR_VIEW, "onTouchEvent", StatusBarTouchHookCallback(it, this)) }
        DuoRegistration.PANEL_EXPANSION ->
            hookAll(CENTRAL_SURFACES, "setPanelExpanded", ShadeCoverageHookCallback(this)).also { panelHookInstalled = it != null }
        DuoRegistration.FLASHLIGHT -> hookAll(FLASHLIGHT_CONTROLLER, "dispatchListeners", FlashlightHookCallback(this))
        DuoRegistration.SCREENSHOT -> hookAll(SCREENSHOT_CONTROLLER, "handleScreenshot", ScreenshotHookCallback(this))
        DuoRegistration.UNLOCK -> listOfNotNull(
            hookAll(KEYGUARD_SECURITY, "showNextSecurityScreenOrFinish", KeyguardAuthHookCallback(this)),
            hookAll(KEYGUARD_VIEW_MANAGER, "onKeyguardFadedAway", KeyguardFadeHookCallback(this)),
        ).flatten().ifEmpty { null }
    }

    /** Hooks every [method] (every constructor for null) of [className]; null when none is there. */
    private fun hookAll(className: String, method: String?, callback: XC_MethodHook): Collection<XC_MethodHook.Unhook>? =
        try {
            val cls = XposedHelpers.findClass(className, lp.classLoader)
            val hooks = if (method == null) XposedBridge.hookAllConstructors(cls, callback)
            else XposedBridge.hookAllMethods(cls, method, callback)
            if (hooks.isEmpty()) DuoLog.logInfo("${cls.simpleName}.$method not found - not hooked")
            hooks.ifEmpty { null }
        } catch (t: Throwable) {
            DuoLog.logInfo("$className not present (${t.javaClass.simpleName}) - not hooked")
            null
        }

    private fun after(block: (XC_MethodHook.MethodHookParam) -> Unit) = object : XC_MethodHook() {
        override fun afterHookedMethod(param: MethodHookParam) = DuoLog.safeHook("DuoHook ${param.method.name}") { block(param) }
    }

    companion object {
        // Log lines and posted bodies of the code above, static for the Java dispatchers
        // (DuoHookIndexSupplier, DuoHookIndexRunnable, DuoHookRunnable, ArgSupplier, IndexedFunction,
        // IndexedBiFunction, IndexedVoidSupplier, SetIndexSupplier, SupplierRunnable, UnhookIndexSupplier, SwitchSupplier).
        @JvmStatic fun installedMessage(hook: DuoHook): String = "DuoHook install: rom=${hook.rom.id} process=${hook.lp.processName}"
        @JvmStatic fun skippedMessage(hook: DuoHook): String = "DuoHook: SystemUI application already created - ${hook.lp.processName} skipped"
        @JvmStatic fun readyMessage(hook: DuoHook): String =
            "hook loaded: owner=${hook.features.owner.tag} renderer=${hook.features.renderer.tag}"
        @JvmStatic fun attachedMessage(hook: DuoHook): String =
            "iOS owner attached: route=${hook.iosRoute} family=${hook.rom.id} map=${IosResourceEngine.mapSize}"
        @JvmStatic fun detachedMessage(hook: DuoHook): String = "iOS owner torn down: stock icons back"
        @JvmStatic fun refreshedMessage(hook: DuoHook): String = "settings re-applied: plan=${hook.lastPlan}"
        @JvmStatic fun resetMessage(hook: DuoHook): String = "DuoHook reset: owner=${hook.features.owner.tag}"
        @JvmStatic fun stateMessage(hook: DuoHook): String =
            "DuoHook state: owner=${hook.features.owner.tag} host=${hook.host?.attached} shade covered=${hook.shadedOrQsExpanded}"
        @JvmStatic fun viewHookedMessage(bar: View, hook: DuoHook): String = "status bar inflated: ${bar.javaClass.name}"
        @JvmStatic fun hooksInstalledMessage(hooks: ArrayList<*>, hook: DuoHook): String =
            "hooks installed: ${hooks.joinToString()} (owner=${hook.features.owner.tag})"
        @JvmStatic fun hooksReadyMessage(): String = "DuoHook hooks ready"
        @JvmStatic fun hooksMissingMessage(): String = "DuoHook hooks missing - nothing hooked"
        @JvmStatic fun hostClassMissingMessage(): String = "$STATUS_BAR_VIEW not present - Duo host not attached"
        @JvmStatic fun settingsChangedMessage(): String = "settings changed - re-applying"
        @JvmStatic fun shadeMissingMessage(): String = "$SHADE_HEADER_CONTROLLER not present - shade header not attached"
        @JvmStatic fun hookedSlotsMessage(slots: Set<*>): String = "hooked slots: ${slots.joinToString()}"
        @JvmStatic fun handleEntries(entries: ArrayList<*>): String = "hook entries: ${entries.joinToString()}"
        @JvmStatic fun unhookedMessage(unhook: XC_MethodHook.Unhook): String = "hook removed"
        @JvmStatic fun unhookFailedMessage(unhook: XC_MethodHook.Unhook): String = "hook removal failed - left in place"

        /** The settings read again and applied (the debounced settings-changed body). */
        @JvmStatic fun refresh(hook: DuoHook) {
            hook.app?.let { hook.apply(DuoSettingsClient.read(it), initial = false) }
        }

        /** A posted apply (or refresh) of settings [generation]: it runs only while that revision is still current. */
        @JvmStatic fun applyGeneration(generation: Int, hook: DuoHook) {
            if (generation.toLong() == hook.settings.revision) refresh(hook)
        }
        @JvmStatic fun refreshGeneration(generation: Int, hook: DuoHook) {
            if (generation.toLong() == hook.settings.revision) hook.monitor?.refresh()
        }

        @JvmStatic fun onRegistration(hook: DuoHook, registration: DuoRegistration): Collection<XC_MethodHook.Unhook>? =
            hook.register(registration)

        /** The shade header posted to the host once its view is there (constructor and ViewStub paths). */
        @JvmStatic fun attachHeader(hook: DuoHook) {
            hook.shadeHeader?.let { hook.host?.attachShadeHeader(it, hook.shadeRoot) }
        }

        @JvmStatic fun runSupplier(block: () -> Any?): Any? = block()

        /** Runs [block]; a throw is logged, never passed on to SystemUI. */
        @JvmStatic fun invokeSafely(block: () -> Any?): Any? =
            runCatching(block).onFailure { DuoLog.logFailure("DuoHook", it) }.getOrNull()

        /** Low battery level when the system's config_lowBatteryWarningLevel cannot be read. */
        const val LOW_BATTERY_FALLBACK = 20

        const val ACTION_SETTINGS_CHANGED = "io.github.gartano.duostatusbar.SETTINGS_CHANGED"
        const val ACTION_RESTART_SYSTEMUI = "io.github.gartano.duostatusbar.RESTART_SYSTEMUI"
        const val ACTION_DIAGNOSTICS_REQUEST = "io.github.gartano.duostatusbar.DIAGNOSTICS_REQUEST"

        const val SYSTEM_UI_APPLICATION = "com.android.systemui.SystemUIApplication"
        const val STATUS_BAR_VIEW = "com.android.systemui.statusbar.phone.PhoneStatusBarView"
        const val CENTRAL_SURFACES = "com.android.systemui.statusbar.phone.CentralSurfacesImpl"
        const val SHADE_HEADER_CONTROLLER = "com.android.systemui.shade.ShadeHeaderController"
        const val FLASHLIGHT_CONTROLLER = "com.android.systemui.statusbar.policy.FlashlightControllerImpl"
        const val SCREENSHOT_CONTROLLER = "com.android.systemui.screenshot.ScreenshotController"
        const val KEYGUARD_SECURITY = "com.android.keyguard.KeyguardSecurityContainerController"
        const val KEYGUARD_VIEW_MANAGER = "com.android.systemui.statusbar.phone.StatusBarKeyguardViewManager"
        const val COMMAND_QUEUE = "com.android.systemui.statusbar.CommandQueue"
        const val NO_ACTION = "no_action"

        /** The bar was laid out: the first layout attaches the element (posted, out of the layout pass). */
        @JvmStatic
        fun onHostLayoutChange(
            hook: DuoHook, bar: View, changed: View,
            left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            if (!hook.features.duoRuntime || hook.host?.attached != false) return
            hook.handler.post { if (hook.host?.attached == false) hook.attachTo(bar as ViewGroup) }
        }
    }
}
