// Stand-in for androidx.tracing's Trace (not served): the platform's trace sections, with the
// label cut to the platform's 127-character limit.
package androidx.tracing

object Trace {
    private const val MAX_LABEL = 127

    @JvmStatic fun isEnabled(): Boolean = android.os.Trace.isEnabled()

    @JvmStatic fun beginSection(label: String) = android.os.Trace.beginSection(label.take(MAX_LABEL))
}
