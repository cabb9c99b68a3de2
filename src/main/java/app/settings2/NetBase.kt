package app.settings2

/**
 * Where the app's network endpoints live. With the system property [PROPERTY] set to a base URL
 * (for example http://127.0.0.1:40123), each https://host/path the code names is asked at
 * <base>/host/path instead; with it unset the code's own URL stays.
 */
object NetBase {
    const val PROPERTY = "duostatusbar.net.base"

    @JvmStatic
    fun url(url: String): String {
        val base = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        return if (base.isNullOrEmpty()) url else "$base/${url.substringAfter("://")}"
    }
}
