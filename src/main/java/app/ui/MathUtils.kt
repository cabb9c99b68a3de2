package app.ui

import android.content.Context
import android.provider.Settings
import app.preview.DuoLog
import app.settings2.NetBase
import app.settings2.SendResult
import app.settings2.SendStatus
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.math.roundToInt

object MathUtils {
    /** Rounds to the nearest whole number (PixelOffset's pixel positions). */
    fun round(x: Float): Int = x.roundToInt()


    /** Uploads a report zip or log file to the relay's log inbox. */
    fun send(context: Context, file: File, subject: String): SendStatus = postToRelay(context, "logs", file, subject).result
}

/** Sends a ticket (its log file, with [header] as the subject) to the relay; the answer holds the ticket id. */
fun sendFeedbackToSimplex(context: Context, file: File, header: String): SendResult = postToRelay(context, "tickets", file, header)

/**
 * POSTs [file] to the relay's [inbox] with the subject in the query and the sender (the device's
 * ANDROID_ID) in X-Sender. 2xx is SENT with the answer's "id", 429 is RATE_LIMITED, anything else
 * (or no connection) FAILED. Blocks: call it off the main thread.
 */
private fun postToRelay(context: Context, inbox: String, file: File, subject: String): SendResult = try {
    val sender = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: context.packageName
    val url = NetBase.url("https://relay.example/$inbox?subject=" + URLEncoder.encode(subject, "UTF-8"))
    val conn = (URL(url).openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        connectTimeout = 8_000
        readTimeout = 15_000
        setFixedLengthStreamingMode(file.length())
        setRequestProperty("Content-Type", if (file.name.endsWith(".zip")) "application/zip" else "text/plain; charset=utf-8")
        setRequestProperty("User-Agent", "duoStatusBar")
        setRequestProperty("X-Sender", sender)
    }
    try {
        conn.outputStream.use { out -> file.inputStream().use { it.copyTo(out) } }
        when (val code = conn.responseCode) {
            in 200..299 -> SendResult(SendStatus.SENT, JSONObject(conn.inputStream.bufferedReader().use { it.readText() }).optString("id").ifBlank { null })
            429 -> SendResult(SendStatus.RATE_LIMITED)
            else -> SendResult(SendStatus.FAILED).also { DuoLog.logWarn("relay $inbox: HTTP $code") }
        }
    } finally {
        conn.disconnect()
    }
} catch (t: Throwable) {
    DuoLog.logFailure("relay $inbox", t)
    SendResult(SendStatus.FAILED)
}
