// Stand-in for androidx.core's WindowInsetsControllerCompat and SoftwareKeyboardControllerCompat
// (androidx.core is not served): the window controller base the app's decor window callback
// extends, with the window and keyboard controller it is built from.
package androidx.core.view

import android.view.View
import android.view.Window

class WindowInsetsControllerCompat {
    open class Impl20(@JvmField val window: Window, @JvmField val softwareKeyboardControllerCompat: SoftwareKeyboardControllerCompat)
}

class SoftwareKeyboardControllerCompat(@JvmField val view: View?)
