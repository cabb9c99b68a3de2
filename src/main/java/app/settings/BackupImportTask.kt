package app.settings

import android.content.Context
import android.content.Intent
import android.widget.Toast
import backup.AppSettingsBackup
import io.github.gartano.duostatusbar.R
import layout.AppSettingsBackupImport
import layout.LayoutStore
import layout.ScreenMode
import runtime.MutableValue
import support.RegistryEntryImpl
import support.SettingsWriters

class BackupImportTask(
    val holder: Any?,
    val saver: Any?,
    val registry: Any?,
    val key: Any?,          // saveable key (kind 0), layout state (kind 1)
    val value: Any?,        // state value (kind 0), message state (kind 1)
    val args: Any?,         // input keys (kind 0), reject code state (kind 1)
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Syncs the holder with the latest inputs; re-registers it when the registry or key changed.
                val h = holder as SaveableHolder
                val s = saver as ValueSaver
                val r = registry as StateRegistry?
                val k = key as String
                @Suppress("UNCHECKED_CAST")
                val inp = args as Array<Any?>
                var changed = false
                // The registry is compared by identity and the key by equality. Only these two
                // trigger re-registration; saver, value and inputs are refreshed in place.
                if (h.registry !== r) { h.registry = r; changed = true }
                if (h.key != k) { h.key = k; changed = true }
                h.saver = s
                h.value = value
                h.inputs = inp
                val entry = h.entry
                // A holder that was never registered stays unregistered here.
                if (entry != null && changed) {
                    (entry as RegistryEntryImpl).unregister()
                    h.entry = null
                    h.register()
                }
            }
            else -> {
                // Import pipeline: parse -> type check against stored prefs -> apply -> reload layouts (rollback on failure).
                val context = holder as Context
                val mode = saver as ScreenMode
                val itemState = registry as MutableValue
                val statusState = key as MutableValue
                val messageState = value as MutableValue
                val reloadTicksState = args as MutableValue
                // With nothing pending, no state is touched and the pending value stays null.
                val pending = itemState.getValue() as String? ?: return
                val parsed = AppSettingsBackup.parse(pending)
                val import: AppSettingsBackupImport
                if (parsed.rejectCode == null && parsed.payload != null) {
                    val payload = AppSettingsBackup.toLinkedMap(parsed.payload!!)
                    val existing = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
                    // The snapshot is taken before any edit, so the rollback can restore the prior
                    // values.
                    val preImportSnapshot = existing.all // rollback snapshot
                    var typeMismatch: String? = null
                    for (entry in payload.entries) {
                        val k0 = entry.key as String
                        val v = entry.value
                        val old = preImportSnapshot[k0]
                        // Keys new to the prefs, and null backup values, skip the type check.
                        if (old == null || v == null) continue
                        val compatible =
                            when (old) {
                                is Boolean -> v is Boolean
                                is Int, is Long -> v is Int || v is Long
                                is String -> v is String
                                else -> true
                            }
                        if (!compatible) {
                            typeMismatch = k0
                            // The first mismatch rejects the whole backup before anything is
                            // written.
                            break
                        }
                    }
                    if (typeMismatch != null) {
                        import = AppSettingsBackupImport("backup_type_mismatch:$typeMismatch", parsed.items, 0)
                    } else {
                        val editor = existing.edit()
                        var applied = 0
                        for (entry in payload.entries) {
                            val k0 = entry.key as String
                            when (val v = entry.value) {
                                is Boolean -> editor.putBoolean(k0, v)
                                is Int -> editor.putInt(k0, v)
                                is Long -> editor.putLong(k0, v)
                                is String -> editor.putString(k0, v)
                                // A null in the backup removes the key and still counts as
                                // applied. Unsupported value types are skipped and not counted.
                                null -> editor.remove(k0)
                                else -> continue
                            }
                            applied++
                        }
                        // apply() updates the in-memory prefs at once, so the loads below already
                        // see the imported values.
                        editor.apply()
                        // Both layouts must still load from the imported prefs; otherwise restore the snapshot.
                        val reloadCheck =
                            runCatching {
                                LayoutStore.loadLayout(context, ScreenMode.PORTRAIT)
                                LayoutStore.loadLayout(context, ScreenMode.LANDSCAPE)
                            }
                        if (reloadCheck.exceptionOrNull() != null) {
                            // The restore starts from cleared prefs and rewrites only Boolean,
                            // Int, Long and String entries from the snapshot.
                            val rollback = existing.edit().clear()
                            for ((k0, v) in preImportSnapshot!!) {
                                when (v) {
                                    is Boolean -> rollback.putBoolean(k0, v)
                                    is Int -> rollback.putInt(k0, v)
                                    is Long -> rollback.putLong(k0, v)
                                    is String -> rollback.putString(k0, v)
                                }
                            }
                            rollback.apply()
                            import = AppSettingsBackupImport("backup_restore_failed", parsed.items, 0)
                        } else {
                            // Best-effort: failures here do not void the import.
                            runCatching {
                                LayoutStore.applyLayout(context, LayoutStore.loadLayout(context, ScreenMode.PORTRAIT), ScreenMode.PORTRAIT)
                            }
                            runCatching {
                                LayoutStore.applyLayout(context, LayoutStore.loadLayout(context, ScreenMode.LANDSCAPE), ScreenMode.LANDSCAPE)
                            }
                            import = AppSettingsBackupImport(null, parsed.items, applied)
                        }
                    }
                } else {
                    import = AppSettingsBackupImport(parsed.rejectCode, parsed.items, 0)
                }
                if (import.rejectCode == null) {
                    // This reloads the layout for the current screen mode, then notifies listeners
                    // of the changed settings.
                    statusState.setValue(LayoutStore.loadLayout(context, mode))
                    context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
                    SettingsWriters.reloadGroups(context)
                    val message = context.getString(R.string.settings_backup_imported)
                    messageState.setValue(message)
                    Toast
                        .makeText(context, message, Toast.LENGTH_LONG)
                        .show()
                } else {
                    reloadTicksState.setValue(import.rejectCode ?: "BAD_JSON")
                    // Format-level rejects get the "invalid" message; everything else the generic failure.
                    val msg =
                        context.getString(
                            when (reloadTicksState.getValue() as String?) {
                                "BAD_JSON", "BAD_VALUE", "EMPTY",
                                "UNSUPPORTED_SCHEMA", "UNSUPPORTED_VERSION",
                                -> R.string.settings_backup_invalid
                                else -> R.string.settings_backup_failed
                            },
                        )
                    messageState.setValue(msg)
                    Toast
                        .makeText(context, msg, Toast.LENGTH_LONG)
                        .show()
                }
                // The pending text is cleared on every path past the parse, so the same backup is
                // not imported twice.
                itemState.setValue(null)
            }
        }
    }
}
