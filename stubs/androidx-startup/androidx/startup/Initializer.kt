// Stand-in for androidx.startup's Initializer (App Startup is not served): a component the
// app initializer creates once, after the components it depends on.
package androidx.startup

import android.content.Context

interface Initializer<T> {
    fun create(context: Context): T

    fun dependencies(): List<Class<out Initializer<*>>>
}
