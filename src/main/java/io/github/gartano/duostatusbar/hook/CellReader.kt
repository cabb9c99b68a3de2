package io.github.gartano.duostatusbar.hook

import app.preview.DuoLog
import java.lang.reflect.Method

/** Reflection on SystemUI's signal classes, for reading their cell state. */
object CellReader {
    /** A class for the log: its name and its declared methods' count. */
    @JvmStatic fun describeClass(cls: Class<*>): String = "${cls.name} (${cls.declaredMethods.size} methods)"

    /**
     * [name] with [params] on [cls] or a superclass, made accessible; null (logged once per [key])
     * when there is none.
     */
    @JvmStatic fun resolveMethod(cls: Class<*>, name: String, params: Array<Class<*>>, key: String): Method? {
        var c: Class<*>? = cls
        while (c != null) {
            runCatching { return c.getDeclaredMethod(name, *params).apply { isAccessible = true } }
            c = c.superclass
        }
        missing.once(key) { DuoLog.logVerbose("cell reader: ${describeClass(cls)} has no $name") }
        return null
    }

    private val missing = LogOnce()
}
