package data

/** Root counts as allowed while the system property debug.duo.root_override is "1" (set over adb). */
object RootOverride {
    fun isEnabled(): Boolean =
        try {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java, String::class.java)
                .invoke(null, "debug.duo.root_override", "0") == "1"
        } catch (e: Throwable) { false }
}
