package app.ui

import android.content.Context
import app.bringintoview.MultiAction
import app.settings2.DuoSettings2
import helpers.ComposeHelpers
import io.github.gartano.duostatusbar.R

/**
 * One three-argument body serves three sections, picked by index. Index 0 lists dropdown options,
 * 1 builds the backup section, and any other index builds the engine section. first is never read,
 * second must be a u0.p_2 and third an Int.
 */
class SettingsContent : t7.f_2 {
    val index: Int
    val subject: Any?
    val payload: Any?
    val callback: Any?

    constructor(context: Context, settingsState: u0.w0_2, fallbackState: u0.w0_2) {
        // This constructor always builds the engine section. Context goes in subject, the settings
        // state in payload and the fallback text state in callback.
        index = 2
        subject = context
        payload = settingsState
        callback = fallbackState
    }

    constructor(subject: Any?, callback: g7.c_2, payload: Any?, index: Int) {
        this.index = index
        this.subject = subject
        this.callback = callback
        this.payload = payload
    }

    override fun b(first: Any?, second: Any?, third: Any?): Any? {
        when (index) {
            0 -> {
                val options = subject as List<g7.g_2>
                val onSelect = callback as t7.c_2
                val expanded = payload as u0.w0_2
                val composer = second as u0.p_2
                val changed = third as Int
                // The body runs unless bit 0 of changed is clear and bit 4 is set. So changed = 16
                // goes to Q, while 17 and 0 run the body.
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    for (option in options) {
                        // Each option's d and e must be Strings: d is the key given to the click
                        // action, e the label text.
                        val key = option.d as String
                        val label = option.e as String
                        val text = c1.l_2.d(360357008, LabelContent(label, 2, 0.toByte()), composer)
                        val invalid = composer.f(onSelect) or composer.f(key)
                        var onClick = composer.K()
                        // A new MultiAction is built and written back only when onSelect or key
                        // reports a change or the slot holds u0.l_2.a. Otherwise the stored action
                        // is reused.
                        if (invalid || onClick === u0.l_2.a) {
                            onClick = MultiAction(onSelect, key, expanded, 1)
                            composer.f0(onClick)
                        }
                        r0.n_2.b(text, onClick as t7.a_2, null, false, null, null, composer, 6)
                    }
                } else {
                    composer.Q()
                }
            }
            1 -> {
                val onPrimary = subject as t7.a_2
                val onSecondary = callback as t7.a_2
                val status = payload as String
                val composer = second as u0.p_2
                val changed = third as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    val modifier = g1.o_2.a
                    val padded = androidx.compose.foundation.layout.b_2.h(modifier, 16.0f)
                    val measurePolicy = y.q_2.a(y.i.g(10.0f), g1.c_2.p, composer, 6)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = g1.a_2.c(padded, composer)
                    val factory = e2.h_2.b
                    // Creates or reuses the column node, then applies its policy, locals, key hash and modifier.
                    composer.Y()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.i0()
                    }
                    u0.w_2.w(measurePolicy, e2.h_2.e, composer)
                    u0.w_2.w(locals, e2.h_2.d, composer)
                    val setKeyHash = e2.h_2.f
                    if (composer.S || composer.K() != keyHash) {
                        ComposeHelpers.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    u0.w_2.w(materialized, e2.h_2.c, composer)
                    // Shown order is header, detail text, primary button, secondary button, then
                    // the optional status line.
                    SettingsComponents.sectionHeader(a.a_2.Z(R.string.section_backup, composer), composer, 0)
                    val detail = a.a_2.Z(R.string.settings_backup_detail, composer)
                    val typography = r0.s3_2.a
                    r0.o3_2.b(detail, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, (composer.j(typography) as r0.r3_2).l, composer, 0, 0,
                        131070)
                    r0.y1_2.b(onPrimary, androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), false, null, null, null, null,
                        null, SettingsComponents.backupPrimaryButtonContent, composer, 805306416, 508)
                    r0.y1_2.f(onSecondary, androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), false, null, null, null, null,
                        SettingsComponents.backupSecondaryButtonContent, composer, 805306416, 508)
                    // An empty status adds no line. Each branch opens V with its own key, and
                    // p(false) below runs after either one.
                    if (status.length > 0) {
                        composer.V(1142485815)
                        r0.o3_2.b(status, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, (composer.j(typography) as r0.r3_2).l, composer, 0, 0,
                            131070)
                    } else {
                        composer.V(1077969328)
                    }
                    composer.p(false)
                    composer.p(true)
                } else {
                    composer.Q()
                }
            }
            else -> {
                val context = subject as Context
                val settingsState = payload as u0.w0_2
                val fallbackState: u0.i2 = callback as u0.w0_2
                val composer = second as u0.p_2
                val changed = third as Int
                // Same run condition as the other sections: changed = 16 skips to Q.
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    val padded = androidx.compose.foundation.layout.b_2.h(g1.o_2.a, 16.0f)
                    val measurePolicy = y.q_2.a(y.i.g(8.0f), g1.c_2.p, composer, 6)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = g1.a_2.c(padded, composer)
                    val factory = e2.h_2.b
                    // Creates or reuses the column node, then applies its policy, locals, key hash and modifier.
                    composer.Y()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.i0()
                    }
                    u0.w_2.w(measurePolicy, e2.h_2.e, composer)
                    u0.w_2.w(locals, e2.h_2.d, composer)
                    val setKeyHash = e2.h_2.f
                    if (composer.S || composer.K() != keyHash) {
                        ComposeHelpers.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    u0.w_2.w(materialized, e2.h_2.c, composer)
                    val title = a.a_2.Z(R.string.engine_title, composer)
                    val typography = r0.s3_2.a
                    r0.o3_2.b(title, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, (composer.j(typography) as r0.r3_2).f, composer, 0, 0,
                        131070)
                    // engineMode is read here for the label and again at selectedMode for the
                    // dropdown.
                    val engine = (settingsState.value as DuoSettings2).engineMode
                    val current = a.a_2.a0(
                        R.string.engine_current,
                        arrayOf<Any?>(
                            if (engine == "rive") {
                                ComposeHelpers.groupedString(composer, -101102684, R.string.engine_rive, composer, false)
                            } else if (engine == "canvas") {
                                ComposeHelpers.groupedString(composer, -101099514, R.string.engine_canvas, composer, false)
                            } else {
                                ComposeHelpers.groupedString(composer, -101096860, R.string.engine_auto, composer, false)
                            },
                        ),
                        composer,
                    )
                    r0.o3_2.b(current, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                    r0.o3_2.b(a.a_2.Z(R.string.engine_mode_detail, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0,
                        (composer.j(typography) as r0.r3_2).l, composer, 0, 0, 131070)
                    val modeTitle = a.a_2.Z(R.string.engine_mode, composer)
                    val autoLabel = a.a_2.Z(R.string.engine_auto, composer)
                    // These keys are the same strings compared against engineMode above, so adding
                    // a mode means changing both places.
                    val autoOption = g7.g_2("auto", autoLabel)
                    val riveLabel = a.a_2.Z(R.string.engine_rive, composer)
                    val riveOption = g7.g_2("rive", riveLabel)
                    val canvasLabel = a.a_2.Z(R.string.engine_canvas, composer)
                    val canvasOption = g7.g_2("canvas", canvasLabel)
                    val modeOptions = h7.k_2.K(arrayOf(autoOption, riveOption, canvasOption))
                    val selectedMode = (settingsState.value as DuoSettings2).engineMode
                    val modified = SettingStatus.isModified(SettingGroup.ENGINE, settingsState.value as DuoSettings2)
                    // The handler is rebuilt only when context reports a change or nothing is
                    // stored yet. A new settingsState alone keeps the old handler.
                    val contextChanged = composer.h(context)
                    var onModeSelected = composer.K()
                    if (contextChanged || onModeSelected === u0.l_2.a) {
                        onModeSelected = EngineSelectionHandler(settingsState, context)
                        composer.f0(onModeSelected)
                    }
                    SettingsComponents.dropdownSetting(modeTitle, modeOptions, selectedMode, modified, onModeSelected as t7.c_2, composer, 0)
                    r0.o3_2.b(a.a_2.Z(R.string.engine_auto_note, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0,
                        (composer.j(typography) as r0.r3_2).l, composer, 0, 0, 131070)
                    // The fallback line appears only while fallbackState holds a non-empty String.
                    // Any other value type makes the cast throw.
                    if ((fallbackState.value as String).length > 0) {
                        composer.V(1162176459)
                        r0.o3_2.b(a.a_2.a0(R.string.engine_fallback, arrayOf<Any?>(fallbackState.value as String), composer), null,
                            0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                    } else {
                        composer.V(1131522946)
                    }
                    composer.p(false)
                    composer.p(true)
                } else {
                    composer.Q()
                }
            }
        }
        return g7.o_2.a
    }
}
