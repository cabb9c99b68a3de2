/*
 * Runs one of four jobs as a coroutine body: starting a pointer gesture detector, downloading a
 * file while hashing it and reporting progress, writing a status report, or loading saved settings
 * into two Compose states. Each invoke builds a copy of the instance through create and runs
 * invokeSuspend on that copy. No branch suspends, so each job finishes or throws within that one
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose.state

import android.content.Context
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.detectDownAndDragGesturesWithObserver
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.work.workDataOf
import app.settings2.DuoPrefs
import app.ui.LogWriter
import app.ui.SettingsCards
import io.github.gartano.duostatusbar.settings.UpdateDownloadWorker
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

// Shared body of several suspend lambdas; caseIndex selects the one that runs.
internal class BackgroundTaskLambda(
    private var receiver: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    completion: Continuation<Any?>?,
    private val caseIndex: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Receiver stays null until create sets it to the coroutine scope, which case 0 later casts
     * and launches into.
     */
    constructor(state: PointerInputScope, onClick: TextDragObserver, completion: Continuation<Any?>?) :
        this(null, state, onClick, completion, 0)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val lambda = create(p1, p2) as BackgroundTaskLambda
        return when (caseIndex) {
            0 -> lambda.invokeSuspend(Result.success(Unit))
            1 -> lambda.invokeSuspend(Result.success(Unit))
            2 -> lambda.invokeSuspend(Result.success(Unit))
            else -> {
                lambda.invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    /**
     * Case 0 takes the scope passed in as the copy's receiver, while cases 1 to 3 ignore it and
     * carry over this instance's worker or Context.
     */
    override fun create(receiver: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            0 -> BackgroundTaskLambda(firstArg as PointerInputScope, secondArg as TextDragObserver, completion as Continuation<Any?>).also { it.receiver = receiver }
            1 -> BackgroundTaskLambda(this.receiver as UpdateDownloadWorker, firstArg as String, secondArg as File, completion as Continuation<Any?>, 1)
            2 -> BackgroundTaskLambda(this.receiver as Context, firstArg as String, secondArg as String, completion as Continuation<Any?>, 2)
            else -> BackgroundTaskLambda(this.receiver as Context, firstArg as MutableState<Any?>, secondArg as MutableState<Any?>, completion as Continuation<Any?>, 3)
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                val scope = receiver as CoroutineScope
                // UNDISPATCHED starts the gesture loop on the current thread before launch
                // returns, instead of waiting for a dispatch.
                val start = CoroutineStart.UNDISPATCHED
                val state = firstArg as PointerInputScope
                val onClick = secondArg as TextDragObserver
                scope.launch(start = start) { state.detectDownAndDragGesturesWithObserver(onClick) }
            }
            1 -> {
                val worker = receiver as UpdateDownloadWorker
                val url = firstArg as String
                val destFile = secondArg as File
                val md = java.security.MessageDigest.getInstance("SHA-256")
                val con = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
                    connectTimeout = 15_000; readTimeout = 30_000; instanceFollowRedirects = true
                    setRequestProperty("User-Agent", "duoStatusBar")
                }
                try {
                    // Any status other than 200 throws IllegalStateException before the
                    // destination file is opened, for example with the message HTTP 404, and
                    // finally still disconnects.
                    if (con.responseCode != 200) error("HTTP ${con.responseCode}")
                    // This is -1 when the server sends no length, which turns off progress
                    // reporting below.
                    val total = con.contentLengthLong
                    con.inputStream.use { input ->
                        java.io.FileOutputStream(destFile).use { output ->
                            val buf = ByteArray(65_536); var done = 0L; var n: Int
                            while (input.read(buf).also { n = it } > 0) {
                                md.update(buf, 0, n); output.write(buf, 0, n); done += n
                                // The percent is an integer and is multiplied before dividing:
                                // with total 200000 and 65536 bytes done, 65536 * 100 / 200000
                                // gives 32.
                                if (total > 0) worker.setProgressAsync(workDataOf("progress" to (done * 100 / total).toInt()))
                            }
                        }
                    }
                } finally { con.disconnect() }
                // Each byte becomes two lowercase hex digits, so a SHA-256 digest gives a
                // 64-character string covering exactly the bytes written to the file.
                return md.digest().joinToString("") { "%02x".format(it) }
            }
            2 -> {
                val context = receiver as Context
                val transition = firstArg as String
                val pkg = secondArg as String
                // Returns whatever writeReport returns, adding the last status and dump that
                // DuoPrefs holds for this Context.
                return LogWriter.writeReport(
                    context = context,
                    transition = transition,
                    pkg = pkg,
                    status = DuoPrefs.getLastStatus(context),
                    dump = DuoPrefs.getLastDump(context)
                )
            }
            else -> {
                val appSettings = firstArg as MutableState<Any?>
                val context = receiver as Context
                val loadedSettings = DuoPrefs.loadCurrentSettings(context)
                SettingsCards.CARDS
                // The settings state is written before the last-load state, and both values are
                // read from the same Context.
                appSettings.value = loadedSettings
                (secondArg as MutableState<Any?>).value = DuoPrefs.getLastLoad(context)
                return Unit
            }
        }
    }
}
