package app.ui

import android.content.Context
import android.content.Intent
import app.preview.DuoLog

/** The app's log, handed out. */
object LogWriter {
    /** Shares the app's log buffer as plain text through the share sheet. */
    fun start(context: Context) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, DuoLog.dumpBuffer())
        runCatching { context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { DuoLog.logInfo("log share: ${it.message}") }
    }
}
