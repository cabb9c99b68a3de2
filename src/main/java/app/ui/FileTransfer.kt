package app.ui

import android.content.Context
import android.net.Uri
import app.store.SettingsStore
import app.settings2.DuoPrefs

/**
 * Settings export/import through the content resolver. Failures are caught: export
 * reports false and import returns null. Export writes DuoPrefs.exportSettings(context)
 * via openOutputStream; import reads via SettingsStore.read(BufferedReader).
 */
fun exportDump(context: Context, uri: Uri): Boolean =
    runCatching {
        val text = DuoPrefs.exportSettings(context)
        // A null stream is turned into an error so runCatching reports false instead of a silent
        // success.
        context.contentResolver.openOutputStream(uri)?.use { it.write(text.toByteArray(Charsets.UTF_8)) }
            ?: error("no stream")
    }.isSuccess

fun importDump(context: Context, uri: Uri): Map<String, Any?>? =
    runCatching {
        // A missing stream yields null; use closes the reader even when read throws.
        context.contentResolver.openInputStream(uri)?.bufferedReader()?.use(SettingsStore::read)
    }.getOrNull()
