/*
 * Replaces the SystemUI battery icon with a generated glyph through Xposed hooks on the AOSP and
 * OxygenOS battery view classes. install(classLoader) registers the hooks once, and every hooked
 * view is recorded in seen. controllerFor does nothing until activate has supplied a context, ROM,
 * low threshold, bolt ids and a sticky battery reading. Each view then gets a Controller that
 * saves its stock drawable, visibility and bolt visibilities, swaps in the glyph, and pushes new
 * visuals on reading, tint or settings changes. A broadcast receiver calls refresh on battery and
 * power-save changes, and deactivate restores every controller and clears the activation state.
 */
package io.github.gartano.duostatusbar.hook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.preview.DuoLog
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XC_MethodHook.MethodHookParam
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import io.github.gartano.duostatusbar.hook.rom.RomAdapter
import io.github.gartano.duostatusbar.hook.rom.RomResources
import java.util.Collections
import java.util.WeakHashMap

internal object IosBatteryV2 : IosDiagnosticSource {

    private const val TAG = "ios v2 battery"
    /**
     * These classes are resolved by findClass at install time; when one is missing, only a failure
     * is counted and that path is left unhooked.
     */
    private const val AOSP_VIEW_CLASS = "com.android.systemui.battery.BatteryMeterView"
    private const val OPLUS_VIEW_CLASS =
        "com.oplus.systemui.statusbar.pipeline.battery.ui.view.StatBatteryMeterView"
    private const val OPLUS_BINDER_CLASS =
        "com.oplus.systemui.statusbar.pipeline.battery.ui.binder.BatteryViewBinder"
    /**
     * This resource name is looked up in the SystemUI package through RomResources.id, and a
     * non-zero result is cached in batteryIconId for that package.
     */
    private const val OPLUS_ICON_NAME = "battery_icon_view"
    /** OxygenOS charging bolt view names. */
    private val OPLUS_BOLT_NAMES = arrayOf("battery_charge_icon", "battery_charge_reverse")
    /** OxygenOS binder pushes after which our icon is re-applied. */
    private val OPLUS_BINDER_METHODS = arrayOf(
        "bind\$updateBatteryContentView",
        "bind\$updateBatteryIconStyle",
        "bind\$hideBatteryIcon",
        "bind\$updateChargingView"
    )
    /**
     * Read from the android package by resolveLowThreshold; when it is absent or unreadable, the
     * caller's fallback is used instead.
     */
    private const val LOW_THRESHOLD_RESOURCE = "config_lowBatteryWarningLevel"

    /**
     * Its keys make each warning or branch message below appear at most once per process.
     */
    private val logOnce = LogOnce()
    /**
     * Held while controllerFor copies the activation fields, so one ActiveState is built from
     * values read together.
     */
    private val stateLock = Any()

    /**
     * Set true only at the end of activate and false first in deactivate; hooks check it before
     * building any controller.
     */
    @Volatile private var active = false
    /**
     * Holds the result of batteryHookInstalled over the two view-hook outcomes; activate
     * deactivates instead of activating while it is false.
     */
    @Volatile private var installedFlag = false
    @Volatile private var contextRef: Context? = null
    @Volatile private var romRef: RomAdapter? = null
    /**
     * 0 means no tint seen yet; onDark stores only non-transparent colours, and new controllers
     * receive this value only when it is not transparent.
     */
    @Volatile private var lastTint = 0
    /**
     * Set only when the OxygenOS view class was found; imageFor uses it to choose the resource-id
     * lookup.
     */
    @Volatile private var oplusClass: Class<*>? = null

    /**
     * Makes install hook only once per process; only resetForTest clears it.
     */
    private var installDone = false
    private var lowThreshold = IosMapping.FALLBACK_LOW_THRESHOLD
    private var percentInside = false
    /**
     * The cached id together with the package it was resolved for; activate and deactivate clear
     * both, so the id is looked up again.
     */
    private var batteryIconId = 0
    private var batteryIconPackage = ""
    /**
     * Non-empty only for the rom id "oxygenos"; when empty, Controller.hideBolts returns at once.
     */
    private var boltIds: IntArray = IntArray(0)
    private var settingsRef: ModuleSettings? = null
    private var transformRef = IosUserTransform.IDENTITY

    /**
     * Weak keys let collected views drop out. Views are recorded even while inactive, so a later
     * activate or refresh can install on them.
     */
    private val seen = Collections.synchronizedMap(WeakHashMap<View, Boolean>())
    /**
     * One controller per live view; compound reads and writes go through
     * synchronized(controllers).
     */
    private val controllers = Collections.synchronizedMap(WeakHashMap<View, Controller>())

    // Diagnostic counters, reported by diagnosticLines.
    private var installs = 0
    private var reasserts = 0
    private var retries = 0
    private var failures = 0

    /**
     * lastLevel -1 and lastState "NONE" are shown in diagnostics until the first refresh with a
     * reading; deactivate does not reset these two.
     */
    private var lastReading: IosBatteryReading? = null
    private var lastSaver = false
    private var lastLevel = -1
    private var lastState = "NONE"
    private var firstFailure: String? = null
    /**
     * The receiver and the context it was registered on are kept together, so unregisterReceiver
     * uses the same context.
     */
    private var receiver: BroadcastReceiver? = null
    private var receiverContext: Context? = null

    /** Saved stock pieces of one battery icon. */
    class Controller(
        private val view: View,
        private val image: ImageView,
        private val boltIds: IntArray = IntArray(0),
        private val context: Context,
        private var percentInside: Boolean,
        private var lowThreshold: Int,
        private var settings: ModuleSettings? = null,
        transform: IosUserTransform = IosUserTransform.IDENTITY
    ) {
        /**
         * The stock drawable, given back to the ImageView by restore.
         */
        private var original: Drawable? = null
        private var ours: IosGlyphDrawable? = null
        /**
         * Pairs of a bolt view and its stock visibility; each bolt appears once, matched by
         * identity.
         */
        private val boltVisibility = ArrayList<Pair<View, Int>>()
        private var originalVisibility = View.VISIBLE
        private var installedFlag = false
        /**
         * These stay zero until an install passes the size check; applySettings uses that to
         * choose between resolveTransform and the fallback transform.
         */
        private var stockWidth = 0
        private var stockHeight = 0
        private var fallbackTransform = transform
        private var userTransform = transform
        /**
         * Starts from BarTint.fgColor and is replaced only by setTint.
         */
        private var tint = BarTint.fgColor(context)
        private var reading: IosBatteryReading? = null
        private var saver = false
        /**
         * The last glyph state pushed to the drawable; it is read only through visualForTest.
         */
        private var visual: IosVisual? = null
        /** Why the drawable swap refused: null when it landed, text for logs. */
        var installFailure: String? = null
            private set

        /**
         * Returns true at once when already installed. A null reading keeps any earlier one, and
         * no reading at all refuses with installFailure set. The stock drawable and visibility are
         * saved only after the size check passes, so a refused install leaves nothing for restore
         * to undo.
         */
        fun install(reading: IosBatteryReading? = null, saver: Boolean = false): Boolean {
            if (installedFlag) return true
            if (reading != null) this.reading = reading
            this.saver = saver
            if (this.reading == null) {
                installFailure = "no reading"
                return false
            }
            val stock = image.drawable
            // The drawable's intrinsic size wins when it is positive; otherwise the laid-out size
            // is used. For example, intrinsic -1x-1 on an unmeasured 0x0 view refuses with "stock
            // size 0x0 <= 0".
            val width = stock?.intrinsicWidth?.takeIf { it > 0 } ?: image.width
            val height = stock?.intrinsicHeight?.takeIf { it > 0 } ?: image.height
            if (width <= 0 || height <= 0) {
                installFailure = "stock size ${width}x$height <= 0"
                return false
            }
            stockWidth = width
            stockHeight = height
            // This needs stockWidth and stockHeight set just above, matching the check in
            // applySettings.
            userTransform = resolveTransform()
            val glyph = visualFor()
            val created = IosDrawables.create(
                IosIconKind.BATTERY,
                glyph,
                width,
                height,
                captureColorFilter = true
            )
            original = stock
            originalVisibility = image.visibility
            // Make the icon view visible for our drawable.
            if (originalVisibility != View.VISIBLE) image.visibility = View.VISIBLE
            ours = created
            visual = glyph
            image.setImageDrawable(created)
            hideBolts()
            installedFlag = true
            installFailure = null
            // Registration comes after the swap; restore undoes it first through
            // IosSlotLayout.restoreFor.
            IosSlotLayout.registerBattery(view, image)
            return true
        }

        /**
         * Does nothing when not installed. It undoes the layout, drawable, visibility and bolts,
         * then drops the references, so a later install saves the stock state afresh.
         */
        fun restore() {
            if (!installedFlag) return
            IosSlotLayout.restoreFor(image)
            image.setImageDrawable(original)
            image.visibility = originalVisibility
            restoreBolts()
            original = null
            ours = null
            visual = null
            installedFlag = false
        }

        /**
         * A null reading keeps the previous one, while saver is always replaced. Before install,
         * the values are only stored for install to use.
         */
        fun update(reading: IosBatteryReading?, saver: Boolean) {
            if (reading != null) this.reading = reading
            this.saver = saver
            if (installedFlag) pushVisual()
        }

        /**
         * Ignores 0, any colour with alpha 0 and the current tint; for example 0x00FFFFFF is
         * skipped because its alpha is 0.
         */
        fun setTint(color: Int) {
            if (color == 0 || Color.alpha(color) == 0 || color == tint) return
            tint = color
            if (installedFlag) pushVisual()
        }

        /** Puts our drawable and the icon visibility back; true when anything changed. */
        fun reassert(): Boolean {
            // Returns false when install never succeeded, because ours is set only there.
            val drawable = ours ?: return false
            var fixed = false
            // Bolts are hidden again on every call, but this does not count toward the returned
            // change flag.
            hideBolts()
            if (image.visibility != View.VISIBLE) {
                image.visibility = View.VISIBLE
                fixed = true
            }
            // Compare by identity.
            if (image.drawable !== drawable) {
                image.setImageDrawable(drawable)
                fixed = true
            }
            // Re-registered on every call, even when nothing changed.
            IosSlotLayout.registerBattery(view, image)
            return fixed
        }

        /**
         * All four values are stored even before install. The transform is re-resolved only once a
         * stock size is known. The visual and slot layout are refreshed only while installed.
         */
        fun applySettings(
            settings: ModuleSettings?,
            percentInside: Boolean,
            lowThreshold: Int,
            fallbackTransform: IosUserTransform
        ) {
            this.settings = settings
            this.percentInside = percentInside
            this.lowThreshold = lowThreshold
            this.fallbackTransform = fallbackTransform
            userTransform = if (stockWidth > 0 && stockHeight > 0) resolveTransform() else fallbackTransform
            if (installedFlag) {
                pushVisual()
                IosSlotLayout.reapply(settings)
            }
        }

        /**
         * Without settings this gives the fallback transform; with settings it always gives a
         * plain scale 1.0 transform and ignores the fallback.
         */
        private fun resolveTransform(): IosUserTransform {
            if (settings == null) return fallbackTransform
            return IosUserTransform(scale = 1.0f)
        }

        /**
         * When ours is null, visual is still recorded but no drawable is updated.
         */
        private fun pushVisual() {
            val glyph = visualFor()
            visual = glyph
            ours?.update(glyph)
        }

        private fun visualFor(): IosVisual {
            // With no reading, this returns an invisible battery visual that still carries tint,
            // transform and percentInside.
            val current = reading ?: return IosVisual(
                part = IosPart.BATTERY,
                visible = false,
                tint = tint,
                userTransform = userTransform,
                percentInside = percentInside
            )
            // The mapping's own transform is replaced by the one resolved for this controller.
            return IosMapping.battery(
                current.level, lowThreshold, saver, current.plugged, current.status, tint, percentInside
            ).copy(userTransform = userTransform)
        }

        /** Hides each bolt view and remembers its stock visibility. */
        private fun hideBolts() {
            // Bolt views that cannot be found, or whose lookup throws, are skipped; a throw is
            // logged once.
            if (boltIds.isEmpty()) return
            for (id in boltIds) {
                val bolt = try {
                    view.findViewById<View>(id)
                } catch (t: Throwable) {
                    IosV2Log.failureOnce("battery.boltById", t)
                    null
                } ?: continue
                // Only the first sighting is recorded, so later calls from reassert keep the stock
                // visibility instead of the GONE set below.
                if (boltVisibility.none { it.first === bolt }) {
                    boltVisibility.add(Pair(bolt, bolt.visibility))
                }
                if (bolt.visibility != View.GONE) bolt.visibility = View.GONE
            }
        }

        /**
         * Each bolt is put back independently, so one failure does not stop the rest. The list is
         * then cleared, so a later install records afresh.
         */
        private fun restoreBolts() {
            for (entry in boltVisibility) {
                try {
                    entry.first.visibility = entry.second
                } catch (t: Throwable) {
                    IosV2Log.failureOnce("battery.restoreBolt", t)
                }
            }
            boltVisibility.clear()
        }

        /**
         * These test accessors expose the install flag and the last pushed visual.
         */
        val installedForTest: Boolean get() = installedFlag
        val visualForTest: IosVisual? get() = visual
    }

    /**
     * A copy of the activation fields taken under stateLock; controllerFor works on it outside
     * that lock.
     */
    data class ActiveState(
        val context: Context,
        val rom: RomAdapter,
        val bolts: IntArray,
        val percentInside: Boolean,
        val lowThreshold: Int,
        val reading: IosBatteryReading?,
        val saver: Boolean,
        val tint: Int,
        val settings: ModuleSettings?,
        val transform: IosUserTransform
    )

    /**
     * Counts one refused install, records it as the first failure if none exists yet, and logs the
     * retry.
     */
    private fun countRetry(reason: String) {
        retries++
        firstFailureOnce("retry $reason")
        IosV2Log.retry("battery.install", reason)
    }

    /**
     * Counts a thrown failure and records its class name and message as the first failure if none
     * exists yet.
     */
    private fun countFailure(t: Throwable) {
        failures++
        firstFailureOnce("failure ${t.javaClass.simpleName}: ${t.message.orEmpty()}")
    }

    private fun countFailure(reason: String) {
        failures++
        firstFailureOnce("failure $reason")
    }

    /**
     * Only the first reason is kept. Whitespace runs become "_" and the text is cut to 120
     * characters, so "retry no reading" becomes "retry_no_reading" as one token of the diagnostics
     * line.
     */
    private fun firstFailureOnce(reason: String) {
        if (firstFailure != null) return
        firstFailure = reason.replace(Regex("\\s+"), "_").take(120)
        logOnce.once("ios-battery-first-failure") { logFirstFailure(reason) }
    }

    /**
     * Reports whether install hooked enough to allow activation.
     */
    val installed: Boolean get() = installedFlag

    /** Install the battery icon hooks; safe to call twice. */
    @Synchronized
    fun install(classLoader: ClassLoader) {
        if (installDone) return
        installDone = true
        IosDiagnostics.register(this)
        try {
            val oplus = findClass(OPLUS_VIEW_CLASS, classLoader)
            // Dots become underscores in the recorded class facts.
            noteClass(OPLUS_VIEW_CLASS.replace(".", "_"), oplus != null)
            val hookedOplus = if (oplus != null) {
                oplusClass = oplus
                hookOplusView(oplus)
            } else {
                countFailure("no OxygenOS battery view class")
                false
            }
            val binder = findClass(OPLUS_BINDER_CLASS, classLoader)
            noteClass(OPLUS_BINDER_CLASS.replace(".", "_"), binder != null)
            // hookOplusBinder does nothing when the OxygenOS view class was not found.
            if (binder != null) hookOplusBinder(binder, oplus) else countFailure("no OxygenOS battery binder class")

            val aosp = findClass(AOSP_VIEW_CLASS, classLoader)
            noteClass(AOSP_VIEW_CLASS.replace(".", "_"), aosp != null)
            val hookedAosp = if (aosp != null) hookAospView(aosp) else {
                countFailure("no AOSP battery view class")
                false
            }
            val ok = IosBatteryV2Kt.batteryHookInstalled(hookedOplus, hookedAosp)
            installedFlag = ok
            if (!ok) {
                logOnce.once("ios-battery-no-class") {
                    logNoBatteryHook()
                }
            } else {
                DuoLog.writeLine("install step: ios-battery-v2")
            }
        } catch (t: Throwable) {
            installedFlag = false
            countFailure(t)
            logOnce.once("ios-battery-install-failed") {
                logInstallFailure(t)
            }
        }
    }

    /**
     * Returns true only when the hook call returned a non-empty set, meaning at least one member
     * was hooked. A throw counts a failure, warns once per name and returns false.
     */
    private fun hookSafely(name: String, block: () -> Collection<*>): Boolean {
        return try {
            block().isNotEmpty()
        } catch (t: Throwable) {
            countFailure(t)
            logOnce.once("ios-battery-hook-$name") {
                DuoLog.warn("ios v2 battery hook $name failed: ${t.javaClass.simpleName}")
            }
            false
        }
    }

    /**
     * The result depends only on the constructor hooks; the method hooks are best effort.
     * Constructor, attach and configuration hooks go to onBatteryViewHook, and onDarkChanged goes
     * to onDark.
     */
    private fun hookAospView(viewClass: Class<*>): Boolean {
        val capture = object : XC_MethodHook() {
            override fun afterHookedMethod(param: MethodHookParam) {
                onBatteryViewHook(param)
            }
        }
        val constructors = hookSafely("aosp-constructors") {
            XposedBridge.hookAllConstructors(viewClass, capture)
        }
        hookSafely("aosp-onAttachedToWindow") {
            XposedBridge.hookAllMethods(viewClass, "onAttachedToWindow", capture)
        }
        hookSafely("aosp-onConfigurationChanged") {
            XposedBridge.hookAllMethods(viewClass, "onConfigurationChanged", capture)
        }
        hookSafely("aosp-onDarkChanged") {
            XposedBridge.hookAllMethods(viewClass, "onDarkChanged", object : XC_MethodHook() {
                override fun afterHookedMethod(param: MethodHookParam) {
                    onDark(param)
                }
            })
        }
        return constructors
    }

    /**
     * Works like hookAospView, with onFinishInflate also captured and onLayout routed to
     * retryOnLayout to repeat refused installs.
     */
    private fun hookOplusView(viewClass: Class<*>): Boolean {
        val capture = object : XC_MethodHook() {
            override fun afterHookedMethod(param: MethodHookParam) {
                onBatteryViewHook(param)
            }
        }
        val constructors = hookSafely("oplus-constructors") {
            XposedBridge.hookAllConstructors(viewClass, capture)
        }
        hookSafely("oplus-onFinishInflate") {
            XposedBridge.hookAllMethods(viewClass, "onFinishInflate", capture)
        }
        hookSafely("oplus-onAttachedToWindow") {
            XposedBridge.hookAllMethods(viewClass, "onAttachedToWindow", capture)
        }
        hookSafely("oplus-onLayout") {
            XposedBridge.hookAllMethods(viewClass, "onLayout", object : XC_MethodHook() {
                override fun afterHookedMethod(param: MethodHookParam) {
                    retryOnLayout(param)
                }
            })
        }
        hookSafely("oplus-onDarkChanged") {
            XposedBridge.hookAllMethods(viewClass, "onDarkChanged", object : XC_MethodHook() {
                override fun afterHookedMethod(param: MethodHookParam) {
                    onDark(param)
                }
            })
        }
        return constructors
    }

    /**
     * After each listed binder method, the first argument that is an instance of the view class is
     * reasserted; calls without such an argument are ignored.
     */
    private fun hookOplusBinder(binder: Class<*>, viewClass: Class<*>?) {
        val view = viewClass ?: return
        for (method in OPLUS_BINDER_METHODS) {
            hookSafely("oplus-binder-$method") {
                XposedBridge.hookAllMethods(binder, method, object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        try {
                            val batteryView = param.args.firstOrNull { it != null && view.isInstance(it) }
                                as? View ?: return
                            reassertFor(batteryView)
                        } catch (t: Throwable) {
                            countFailure(t)
                            IosV2Log.failureOnce("battery.binderPush", t)
                        }
                    }
                })
            }
        }
    }

    /**
     * Records the view and installs or reasserts through controllerFor. Throws are counted and
     * logged once, so they never leave the hook.
     */
    fun onBatteryViewHook(param: MethodHookParam) {
        try {
            val view = param.thisObject as? View ?: return
            controllerFor(view)
        } catch (t: Throwable) {
            countFailure(t)
            IosV2Log.failureOnce("battery.viewHook", t)
        }
    }

    /** Tracks the status bar tint from onDarkChanged. */
    fun onDark(param: MethodHookParam) {
        try {
            val color = BarTint.pickTint(param.args)
            if (color == Color.TRANSPARENT) return
            lastTint = color
            (param.thisObject as? View)?.let { controllers[it] }?.setTint(color)
        } catch (t: Throwable) {
            countFailure(t)
            IosV2Log.failureOnce("battery.onDark", t)
        }
    }

    /**
     * Runs after every layout, so it returns early unless active and the view has no controller
     * yet. This repeats installs refused earlier, for example on a zero size.
     */
    fun retryOnLayout(param: MethodHookParam) {
        try {
            val view = param.thisObject as? View ?: return
            if (!active) return
            if (synchronized(controllers) { controllers.containsKey(view) }) return
            controllerFor(view)
        } catch (t: Throwable) {
            countFailure(t)
            IosV2Log.failureOnce("battery.onLayout", t)
        }
    }

    /** Re-applies our icon after an OxygenOS binder push. */
    fun reassertFor(view: View) {
        // Works the same as any view hook: an existing controller reapplies settings and
        // reasserts, and otherwise an install is tried.
        controllerFor(view)
    }

    /**
     * The view is recorded before any check, so views seen while inactive can be installed later.
     * Inactive state, a missing context or ROM, or no reading returns null and leaves the stock
     * icon in place.
     */
    private fun controllerFor(view: View): Controller? {
        seen[view] = true
        val state = synchronized(stateLock) {
            if (!active) return null
            val context = contextRef
            if (context == null) {
                IosV2Log.branchOnce("battery.context", "context missing - install deferred")
                return null
            }
            val rom = romRef
            if (rom == null) {
                IosV2Log.branchOnce("battery.rom", "rom missing - install deferred")
                return null
            }
            IosBatteryV2.ActiveState(
                context = context,
                rom = rom,
                bolts = boltIds,
                percentInside = percentInside,
                lowThreshold = lowThreshold,
                reading = lastReading,
                saver = lastSaver,
                tint = lastTint,
                settings = settingsRef,
                transform = transformRef
            )
        }
        if (state.reading == null) {
            IosV2Log.branchOnce("battery.install", "no reading - stock battery kept")
            return null
        }
        // Lookup, creation and insertion happen under one lock, so two hooks for the same view
        // cannot both create a controller.
        return synchronized(controllers) {
            val existing = controllers[view]
            if (existing != null) {
                existing.applySettings(state.settings, state.percentInside, state.lowThreshold, state.transform)
                // Only reasserts that changed the drawable or visibility are counted.
                if (existing.reassert()) reasserts++
                return existing
            }
            val image = imageFor(view, state.context, state.rom) ?: return null
            val controller = Controller(
                view = view,
                image = image,
                boltIds = state.bolts,
                context = state.context,
                percentInside = state.percentInside,
                lowThreshold = state.lowThreshold,
                settings = state.settings,
                transform = state.transform
            )
            // A refused controller is not stored, so the next hook or refresh tries the view again
            // and counts another retry.
            if (!controller.install(state.reading, state.saver)) {
                noteInstallRefused(controller)
                return null
            }
            installs++
            controllers[view] = controller
            // Applied after install so a tint from onDark reaches the new glyph; with no tint
            // seen, the controller keeps BarTint.fgColor.
            if (state.tint != Color.TRANSPARENT) controller.setTint(state.tint)
            controller
        }
    }

    /**
     * Counts a retry with the controller's refusal text, or "install refused" when it has none.
     */
    internal fun noteInstallRefused(controller: Controller) {
        countRetry(controller.installFailure ?: "install refused")
    }

    /**
     * An OxygenOS view, matched by class or by class name, uses the resource id and gives null
     * when that id is unresolved. Other views try the mBatteryIconView field first, then the
     * nearest descendant ImageView.
     */
    private fun imageFor(view: View, context: Context, rom: RomAdapter): ImageView? {
        if (oplusClass?.isInstance(view) == true ||
            view.javaClass.name == OPLUS_VIEW_CLASS
        ) {
            val id = oplusIconId(context, rom)
            if (id == 0) return null
            return try {
                view.findViewById<View>(id) as? ImageView
            } catch (t: Throwable) {
                IosV2Log.failureOnce("battery.iconById", t)
                null
            }
        }
        try {
            (XposedHelpers.getObjectField(view, "mBatteryIconView") as? ImageView)?.let { return it }
        } catch (t: Throwable) {
            IosV2Log.failureOnce("battery.iconField", t)
        }
        return firstImageView(view)
    }

    private fun oplusIconId(context: Context, rom: RomAdapter): Int {
        // The cache is valid only for the same SystemUI package; a zero id is never cached, so a
        // failed lookup is tried again next time.
        if (batteryIconId != 0 && batteryIconPackage == rom.systemUiPackage) return batteryIconId
        val id = RomResources.id(context, rom, OPLUS_ICON_NAME)
        if (id != 0) {
            batteryIconId = id
            batteryIconPackage = rom.systemUiPackage
        }
        return id
    }

    /**
     * Breadth-first over descendants, not the view itself, so a direct child ImageView wins over a
     * deeper one even when the deeper one sits in an earlier branch.
     */
    private fun firstImageView(view: View): ImageView? {
        val group = view as? ViewGroup ?: return null
        val queue = ArrayDeque<View>()
        for (index in 0 until group.childCount) queue.addLast(group.getChildAt(index))
        while (queue.isNotEmpty()) {
            val next = queue.removeFirst()
            (next as? ImageView)?.let { return it }
            if (next is ViewGroup) {
                for (index in 0 until next.childCount) queue.addLast(next.getChildAt(index))
            }
        }
        return null
    }

    /**
     * A missing class returns null and is logged once per class name.
     */
    private fun findClass(name: String, classLoader: ClassLoader): Class<*>? {
        return try {
            XposedHelpers.findClass(name, classLoader)
        } catch (t: Throwable) {
            IosV2Log.branchOnce("battery.findClass.${name.replace(".", "_")}", "class missing - stock battery kept")
            null
        }
    }

    /**
     * Without an installed hook, or for a ROM outside the battery family, this deactivates
     * instead. The application context is used where there is one. The icon cache, tint, install
     * and reassert counts and the reading are reset, while retries and failures carry over. The
     * first refresh loads a reading so recorded views can install, and the second pushes the
     * latest reading to them.
     */
    @Synchronized
    fun activate(
        context: Context,
        rom: RomAdapter,
        percentInside: Boolean,
        fallbackThreshold: Int,
        settings: ModuleSettings? = null,
        transform: IosUserTransform = IosUserTransform.IDENTITY
    ) {
        if (!installedFlag || !IosV2Profile.batteryFamily(rom.id)) {
            deactivate()
            return
        }
        contextRef = context.applicationContext ?: context
        romRef = rom
        this.percentInside = percentInside
        // The system low-battery level is preferred, and fallbackThreshold is used only when it
        // cannot be read.
        lowThreshold = resolveLowThreshold(context.applicationContext ?: context, fallbackThreshold)
        settingsRef = settings
        transformRef = transform
        batteryIconId = 0
        batteryIconPackage = ""
        boltIds = resolveBoltIds(context.applicationContext ?: context, rom)
        lastTint = 0
        installs = 0
        reasserts = 0
        lastReading = null
        lastSaver = false
        // Set only after all state fields are filled; registerReceiver follows, and refresh needs
        // this flag to do anything.
        active = true
        registerReceiver(context.applicationContext ?: context)
        refresh()
        installRecordedViews()
        refresh()
    }

    /**
     * Used only on "oxygenos"; names that resolve to id 0 are dropped, so the array may be shorter
     * than OPLUS_BOLT_NAMES.
     */
    private fun resolveBoltIds(context: Context, rom: RomAdapter): IntArray {
        if (rom.id != "oxygenos") return IntArray(0)
        val ids = OPLUS_BOLT_NAMES.mapNotNull { name ->
            RomResources.id(context, rom, name).takeIf { it != 0 }
        }
        return ids.toIntArray()
    }

    /**
     * A missing resource (id 0) or a throw falls back to the caller's value.
     * IosMapping.lowThreshold decides the final value, and its fallback flag triggers a single
     * warning.
     */
    private fun resolveLowThreshold(context: Context, fallback: Int): Int {
        val systemValue = try {
            val id = context.resources.getIdentifier(LOW_THRESHOLD_RESOURCE, "integer", "android")
            if (id != 0) context.resources.getInteger(id) else null
        } catch (t: Throwable) {
            IosV2Log.failureOnce("battery.lowThreshold", t)
            null
        }
        val threshold = IosMapping.lowThreshold(systemValue ?: fallback)
        if (threshold.fallback) {
            logOnce.once("ios-battery-low-fallback") {
                logUnreadableLowThreshold(threshold)
            }
        }
        return threshold.value
    }

    /**
     * active is cleared first, so hooks stop building controllers. Controllers are restored from a
     * snapshot, and a throw from one is counted without stopping the others. seen and
     * installedFlag are kept, so a later activate can reinstall on known views.
     */
    @Synchronized
    fun deactivate() {
        active = false
        unregisterReceiver()
        val snapshot = synchronized(controllers) { controllers.values.toList() }
        controllers.clear()
        for (controller in snapshot) {
            try {
                controller.restore()
            } catch (t: Throwable) {
                countFailure(t)
            }
        }
        contextRef = null
        romRef = null
        settingsRef = null
        transformRef = IosUserTransform.IDENTITY
        lastTint = 0
        batteryIconId = 0
        batteryIconPackage = ""
        boltIds = IntArray(0)
        lastReading = null
        lastSaver = false
    }

    val isActive: Boolean get() = active

    /**
     * Called by the receiver and by activate; it needs active and a context. A power-save read
     * that throws counts as off. With no sticky reading it returns before changing any stored
     * state.
     */
    fun refresh() {
        if (!active) return
        val context = contextRef ?: return
        val reading = readStickyBattery(context)
        val saver = try {
            (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)
                ?.isPowerSaveMode == true
        } catch (t: Throwable) {
            IosV2Log.failureOnce("battery.powerSave", t)
            false
        }
        if (reading == null) {
            IosV2Log.branchOnce("battery.sticky", "no sticky reading - battery stays stock")
            return
        }
        lastReading = reading
        lastSaver = saver
        lastLevel = reading.level
        lastState = IosMapping.batteryState(
            reading.level,
            lowThreshold,
            saver,
            reading.plugged,
            reading.status
        ).name
        // The snapshot lets update run without holding the map lock.
        val snapshot = synchronized(controllers) { controllers.values.toList() }
        for (controller in snapshot) {
            try {
                controller.update(reading, saver)
            } catch (t: Throwable) {
                countFailure(t)
            }
        }
        if (lastReading != null) installRecordedViews()
    }

    /** Tries to install on every battery view seen so far. */
    private fun installRecordedViews() {
        for (view in synchronized(seen) { seen.keys.toList() }) {
            controllerFor(view)
        }
    }

    /**
     * At most one receiver is registered, on the main looper and not exported. A failed
     * registration clears both references, so a later activate tries again.
     */
    private fun registerReceiver(context: Context) {
        if (receiver != null) return
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        }
        val next = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                refresh()
            }
        }
        try {
            context.registerReceiver(
                next,
                filter,
                null,
                Handler(Looper.getMainLooper()),
                Context.RECEIVER_NOT_EXPORTED
            )
            receiver = next
            receiverContext = context
        } catch (t: Throwable) {
            countFailure(t)
            IosV2Log.failureOnce("battery.registerReceiver", t)
            receiver = null
            receiverContext = null
        }
    }

    /**
     * The references are cleared before unregistering, so a failing unregister is not retried;
     * nothing happens when no receiver is registered.
     */
    private fun unregisterReceiver() {
        val next = receiver
        val context = receiverContext
        receiver = null
        receiverContext = null
        if (next == null || context == null) return
        try {
            context.unregisterReceiver(next)
        } catch (t: Throwable) {
            IosV2Log.failureOnce("battery.unregisterReceiver", t)
        }
    }

    /** One line for the diagnostics report. */
    override fun diagnosticLines(): List<String> {
        val lines = synchronized(seen) { seen.size }
        val reason = firstFailure ?: "none"
        return listOf(buildString {
            append("ios v2 battery: active=")
            append(active)
            append(" installed=")
            append(installedFlag)
            append(" views=")
            append(lines)
            append(" installs=")
            append(installs)
            append(" reasserts=")
            append(reasserts)
            append(" retries=")
            append(retries)
            append(" failures=")
            append(failures)
            append(" firstFailure=")
            append(reason)
            append(" level=")
            append(lastLevel)
            append(" state=")
            append(lastState)
        })
    }

    // Log lines of the code above, static for the Java dispatchers.
    @JvmStatic fun logFirstFailure(reason: String): Any = DuoLog.warn("ios v2 battery first failure: $reason")
    /**
     * Each returns what its DuoLog call returns, typed Any; the callers here ignore it.
     */
    @JvmStatic fun logNoBatteryHook(): Any = DuoLog.writeLine("ios v2 battery no battery view hook installed - battery stays stock")
    @JvmStatic fun logInstallFailure(t: Throwable): Any = DuoLog.error("ios v2 battery install failed: ${t.javaClass.simpleName}")
    @JvmStatic fun logUnreadableLowThreshold(threshold: IosMapping.LowThreshold): Any =
        DuoLog.warn("ios v2 battery low threshold unreadable - using ${threshold.value}")

    /** A fresh process for tests: inactive, no hook, no recorded view. */
    internal fun resetForTest() {
        // Deactivating first restores controllers and drops the receiver; then the cleared guards
        // let install hook again.
        deactivate()
        installDone = false
        installedFlag = false
        seen.clear()
        classFacts.clear()
        resetCountersForTest()
    }

    /**
     * Only counters and the first failure are cleared; lastLevel and lastState stay as they were.
     */
    internal fun resetCountersForTest() {
        installs = 0
        reasserts = 0
        retries = 0
        failures = 0
        firstFailure = null
    }

    /**
     * Holds "ok:" or "missing:" plus the underscored class name, in lookup order.
     */
    private val classFacts = Collections.synchronizedList(mutableListOf<String>())
    private fun noteClass(name: String, found: Boolean) {
        classFacts.add((if (found) "ok:" else "missing:") + name)
    }
    /**
     * Joined with commas, or "none" when install has not looked up any class.
     */
    internal val hookClassesForDiagnostics: String
        get() = synchronized(classFacts) { classFacts.joinToString(",") }.ifBlank { "none" }
}
