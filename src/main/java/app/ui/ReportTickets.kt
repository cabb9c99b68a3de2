package app.ui

import android.content.Context
import android.os.Build
import app.preview.DuoLog
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Sends a report ticket to the app's relay and returns the ticket id it hands back. */
object ReportSender {

    /**
     * POSTs the report as JSON (category, details, contact, app and device) to the relay's tickets
     * endpoint. Returns the ticket id from the answer's "id", or null when sending fails or the
     * answer has no id. Blocks: call it off the main thread.
     */
    fun send(context: Context, category: String, details: String, contact: String): String? = try {
        val body = JSONObject()
            .put("category", category)
            .put("details", details)
            .put("contact", contact)
            .put("app", context.packageName)
            .put("device", "${Build.MANUFACTURER} ${Build.MODEL} (SDK ${Build.VERSION.SDK_INT})")
            .toString()
        val conn = (URL("$RELAY/tickets").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("User-Agent", "duoStatusBar")
        }
        try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            check(conn.responseCode in 200..299) { "HTTP ${conn.responseCode}" }
            val answer = conn.inputStream.bufferedReader().use { it.readText() }
            JSONObject(answer).optString("id").ifBlank { null }
        } finally {
            conn.disconnect()
        }
    } catch (t: Throwable) {
        DuoLog.logFailure("report send", t)
        null
    }

    private const val RELAY = "https://relay.example"
    private const val TIMEOUT_MS = 8_000
}
