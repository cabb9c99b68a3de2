/*
 * Runs one of two no-argument actions chosen by kind, and the six untyped slots hold different
 * objects in each case. Kind 0 is the side effect recorded by SaveableStateUtil and pushes the
 * latest saver, registry, key, value and inputs into a SaveableHolder. Any other kind imports a
 * pending backup string. It parses the string, checks each key's type against the stored
 * preferences, writes the entries, checks that both orientations still load, and restores the
 * earlier preferences if they do not. It then reports the outcome through the state slots and a
 * toast, and clears the pending string.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.settings

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import backup.AppSettingsBackup
import io.github.gartano.duostatusbar.R
import layout.AppSettingsBackupImport
import app.settings2.DuoPrefs
import app.settings2.Orientation
import androidx.compose.runtime.MutableState
import app.store.SettingsStore

private typealias MutableValue = MutableState<Any?>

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
                val h = holder as SaveableHolder<Any?>
                @Suppress("UNCHECKED_CAST")
                val s = saver as Saver<Any?, Any>
                val r = registry as SaveableStateRegistry?
                val k = key as String
                @Suppress("UNCHECKED_CAST")
                val inp = args as Array<Any?>
                // SaveableHolder.update does the rest (its fields are private): a new registry (by
                // identity) or key (by equality) re-registers a registered holder; saver, value and
                // inputs are refreshed in place.
                h.update(s, r, k, value, inp)
            }
            else -> {
                // Import pipeline: parse -> type check against stored prefs -> apply -> reload layouts (rollback on failure).
                val context = holder as Context
                val mode = saver as Orientation
                val itemState = registry as MutableValue
                val statusState = key as MutableValue
                val messageState = value as MutableValue
                val reloadTicksState = args as MutableValue
                // A null item means there is nothing to import. The method returns early and
                // leaves the status, message and item states untouched.
                val pending = itemState.value as String? ?: return
                val parsed = AppSettingsBackup.parse(pending)
                val import: AppSettingsBackupImport
                // The import continues only when the parse has no reject code and has a payload.
                // Otherwise the parser's reject code and items go into the result with zero
                // applied.
                if (parsed.rejectCode == null && parsed.payload != null) {
                    val payload = AppSettingsBackup.toLinkedMap(parsed.payload!!)
                    val existing = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
                    val preImportSnapshot = existing.all // rollback snapshot
                    var typeMismatch: String? = null
                    // The check stops at the first incompatible key. Keys that are absent from the
                    // stored prefs, or null on either side, are not checked. Int and Long count as
                    // one kind, and stored types other than Boolean, Int, Long and String accept
                    // any value.
                    for (entry in payload.entries) {
                        val k0 = entry.key as String
                        val v = entry.value
                        val old = preImportSnapshot[k0]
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
                            break
                        }
                    }
                    // On a mismatch nothing is written. For example, a key stored as a Boolean
                    // that the backup holds as a String yields backup_type_mismatch followed by
                    // that key.
                    if (typeMismatch != null) {
                        import = AppSettingsBackupImport("backup_type_mismatch:$typeMismatch", parsed.items, 0)
                    } else {
                        val editor = existing.edit()
                        var applied = 0
                        for (entry in payload.entries) {
                            val k0 = entry.key as String
                            // The write is chosen by the backup's value type. A null removes the
                            // key, and values of any other type are skipped and not counted.
                            when (val v = entry.value) {
                                is Boolean -> editor.putBoolean(k0, v)
                                is Int -> editor.putInt(k0, v)
                                is Long -> editor.putLong(k0, v)
                                is String -> editor.putString(k0, v)
                                null -> editor.remove(k0)
                                else -> continue
                            }
                            // applied counts both puts and removals.
                            applied++
                        }
                        // apply updates the in-memory prefs at once and writes to disk in the
                        // background, so the loads below already see the imported values.
                        editor.apply()
                        // Both layouts must still load from the imported prefs; otherwise restore the snapshot.
                        val reloadCheck =
                            runCatching {
                                DuoPrefs.loadSettings(context, Orientation.PORTRAIT)
                                DuoPrefs.loadSettings(context, Orientation.LANDSCAPE)
                            }
                        // Only an exception thrown by either load starts the restore.
                        if (reloadCheck.exceptionOrNull() != null) {
                            // The restore starts from cleared prefs and rewrites every entry of
                            // the snapshot, whatever its type.
                            val rollback = existing.edit().clear()
                            // The six value types SharedPreferences can store are each restored
                            // with their own put.
                            for ((k0, v) in preImportSnapshot!!) {
                                when (v) {
                                    is Boolean -> rollback.putBoolean(k0, v)
                                    is Int -> rollback.putInt(k0, v)
                                    is Long -> rollback.putLong(k0, v)
                                    is String -> rollback.putString(k0, v)
                                    is Float -> rollback.putFloat(k0, v)
                                    is Set<*> -> rollback.putStringSet(k0, v.map { it as String }.toSet())
                                }
                            }
                            rollback.apply()
                            import = AppSettingsBackupImport("backup_restore_failed", parsed.items, 0)
                        } else {
                            // Best-effort: failures here do not void the import.
                            runCatching {
                                // Each orientation is loaded and saved in its own runCatching, so
                                // a failure in one does not skip the other.
                                DuoPrefs.saveSettings(context, DuoPrefs.loadSettings(context, Orientation.PORTRAIT), Orientation.PORTRAIT)
                            }
                            runCatching {
                                DuoPrefs.saveSettings(context, DuoPrefs.loadSettings(context, Orientation.LANDSCAPE), Orientation.LANDSCAPE)
                            }
                            import = AppSettingsBackupImport(null, parsed.items, applied)
                        }
                    }
                } else {
                    import = AppSettingsBackupImport(parsed.rejectCode, parsed.items, 0)
                }
                // On success, the settings for the current mode are reloaded into statusState. A
                // SETTINGS_CHANGED broadcast is sent and SettingsStore.publish runs before the
                // message is set and shown.
                if (import.rejectCode == null) {
                    statusState.value = DuoPrefs.loadSettings(context, mode)
                    context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
                    SettingsStore.publish(context)
                    val message = context.getString(R.string.settings_backup_imported)
                    messageState.value = message
                    Toast
                        .makeText(context, message, Toast.LENGTH_LONG)
                        .show()
                } else {
                    // The stored value picks the message. For example, BAD_VALUE gives
                    // settings_backup_invalid, while backup_restore_failed or a
                    // backup_type_mismatch code gives settings_backup_failed.
                    reloadTicksState.value = import.rejectCode ?: "BAD_JSON"
                    // Format-level rejects get the "invalid" message; everything else the generic failure.
                    val msg =
                        context.getString(
                            when (reloadTicksState.value as String?) {
                                "BAD_JSON", "BAD_VALUE", "EMPTY",
                                "UNSUPPORTED_SCHEMA", "UNSUPPORTED_VERSION",
                                -> R.string.settings_backup_invalid
                                else -> R.string.settings_backup_failed
                            },
                        )
                    messageState.value = msg
                    Toast
                        .makeText(context, msg, Toast.LENGTH_LONG)
                        .show()
                }
                // Clearing the item after either outcome makes the next invoke return early, so
                // the same backup is not imported twice.
                itemState.value = null
            }
        }
    }
}
