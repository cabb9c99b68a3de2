package app.settings2

import android.content.Context
import android.content.res.Configuration

/** Which set of settings applies: portrait values, or the land_ prefixed landscape values. */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {
        fun detect(context: Context): Orientation =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) LANDSCAPE else PORTRAIT

        fun current(context: Context): Orientation = detect(context)
    }
}
