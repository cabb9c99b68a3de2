package app.preview

import android.util.Log
import de.robv.android.xposed.XposedBridge

object DuoLog {

  @JvmField val lock = Any()

  // Bounded ring buffer, trimmed by line count and total UTF-8 size.
  val buffer = ArrayDeque<String>(0)
  var bufferBytes = 0

  @JvmStatic fun logInfo(msg: String) { write(msg) }

  @JvmStatic fun logDebug(msg: String) { write(msg) }

  @JvmStatic fun logVerbose(msg: String) { write(msg) }

  /** Logs a single-line summary only, never a stack trace. */
  fun logFailure(where: String, t: Throwable) {
    write("$where FAILED -> ${t.javaClass.name}: ${t.message}")
  }

  /** Returns the buffered lines joined by newlines, or an empty string on failure. */
  fun dumpBuffer(): String = try {
    synchronized(lock) { buffer.joinToString("\n") }
  } catch (_: Throwable) {
    ""
  }

  @JvmStatic fun write(msg: String) {
    try {
      val line = "${System.currentTimeMillis()} $msg"
      val size = line.toByteArray(Charsets.UTF_8).size
      synchronized(lock) {
        // wasEmpty decides the separator byte, so bufferBytes matches the size of dumpBuffer's
        // joined text.
        val wasEmpty = buffer.isEmpty()
        // One extra byte per line after the first for the newline separator.
        buffer.addLast(line); bufferBytes += size + if (wasEmpty) 0 else 1
        // A single line larger than MAX_BYTES is dropped too, leaving the buffer empty.
        while (buffer.isNotEmpty() && (buffer.size > MAX_LINES || bufferBytes > MAX_BYTES)) {
          val dropped = buffer.removeFirst()
          // The dropped line takes its following separator with it; a last remaining line had
          // none.
          bufferBytes -= dropped.toByteArray(Charsets.UTF_8).size + if (buffer.isEmpty()) 0 else 1
          if (bufferBytes < 0) bufferBytes = 0
        }
      }
    } catch (_: Throwable) { /* swallow */ }
    // The system logs receive msg without the timestamp, even if buffering failed.
    logToSystem(msg)
  }

  @JvmStatic fun writeLine(msg: String) { write(msg) }

  @JvmStatic fun log(msg: String) { write(msg) }

  fun debug(msg: String) { write(msg) }

  fun v(msg: String) { write(msg) }

  fun w(msg: String) { write(msg) }

  fun w(msg: () -> String) { write(msg()) }

  fun warn(msg: String) { write(msg) }

  fun logWarn(msg: String) { write(msg) }

  fun logStep(msg: String) { write(msg) }

  fun error(msg: String) { write(msg) }

  fun logError(msg: String) { write(msg) }

  fun logException(where: String, t: Throwable) { logFailure(where, t) }

  /** Runs a hook body; a throw is logged as a failure of [where] and goes no further. */
  fun safeHook(where: String, block: () -> Unit) {
    try { block() } catch (t: Throwable) { logFailure(where, t) }
  }

  fun logToSystem(msg: String) {
    try { Log.i(TAG, msg) } catch (_: Throwable) {}
    try { XposedBridge.log("$TAG | $msg") } catch (_: Throwable) {}
  }

  private const val TAG = "DuoSB"
  private const val MAX_LINES = 600
  /**
   * 2 shl 20 = 2,097,152 bytes.
   */
  private const val MAX_BYTES = 2 shl 20     // 2 MB
}
