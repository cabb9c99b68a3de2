package io.github.gartano.duostatusbar.hook

import android.view.View
import android.view.ViewGroup
import app.preview.DuoLog

/**
 * Diagnostic logging for the shade.
 *
 * READ-ONLY: it only describes views and logs them, and stays silent unless
 * [ENABLED] is `true`.
 */
object ShadeProbe {

    /**
     * describe and key only build strings and ignore this flag; the logging entry points return
     * early when it is false.
     */
    val ENABLED = false
    private const val MAX_TREE_NODES = 40
    private const val PREFIX = "DuoSB | shadeProbe"

    /** Keys already logged by [logOnce]. */
    private val once = LogOnce()

    fun log(message: String) {
        if (!ENABLED) return
        DuoLog.logInfo("$PREFIX $message")
    }

    /** Logs [message] at most once per [key]. */
    fun logOnce(key: String, message: String) {
        // Checking ENABLED before once means keys are not used up while logging is off.
        if (!ENABLED) return
        once.once(key) { log(message) }
    }

    /** The body [logOnce] runs once per key; static for the Java dispatchers. */
    @JvmStatic fun logOnceAction(message: String): Any = log(message)

    private fun idName(view: View): String {
        if (view.id == View.NO_ID) return "-"
        // getResourceEntryName throws for ids absent from the resources, so fall back to the hex
        // id.
        return try { view.resources.getResourceEntryName(view.id) } catch (_: Throwable) { "0x${view.id.toString(16)}" }
    }

    /** One-line identity: class, resource id name, size, on-screen bounds, visibility. */
    fun describe(view: View?): String {
        if (view == null) return "none"
        val loc = IntArray(2)
        // If the location lookup fails, the bounds show as "?" rather than the whole description
        // failing.
        val bounds = try {
            view.getLocationInWindow(loc)
            "[${loc[0]},${loc[1]}][${loc[0] + view.width},${loc[1] + view.height}]"
        } catch (_: Throwable) { "?" }
        val vis = view.visibility
        return "${view.javaClass.name} id=${idName(view)} ${view.width}x${view.height} bounds=$bounds vis=$vis"
    }

    /** Key for a view: class name and resource id name. */
    fun key(view: View): String = "${view.javaClass.name}#${idName(view)}"

    /**
     * Logs the subtree rooted at [view] under header [name], walking at most
     * [MAX_TREE_NODES] nodes.
     */
    fun tree(name: String, view: View?) {
        if (!ENABLED) return
        val sb = StringBuilder("$PREFIX tree $name (max $MAX_TREE_NODES nodes)")
        // count is shared across the recursion so the cap covers the whole subtree, not each
        // level.
        var count = 0
        fun walk(view: View, depth: Int) {
            if (count >= MAX_TREE_NODES) return
            count++
            sb.append('\n').append("  ".repeat(depth)).append(describe(view))
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    // Stops the sibling loop once the cap is hit instead of calling walk for each
                    // remaining child.
                    if (count >= MAX_TREE_NODES) break
                    walk(view.getChildAt(i), depth + 1)
                }
            }
        }
        if (view == null) sb.append("\n  (not captured)") else walk(view, 0)
        if (view != null && count >= MAX_TREE_NODES) sb.append("\n  (truncated at $MAX_TREE_NODES nodes)")
        // One log call per line.
        sb.lines().forEach(DuoLog::logInfo)
    }
}
