package app.insets;

import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Passes the window and handler straight to WindowInsetsControllerCompat.Impl20 and adds nothing.
 */
public final class DecorWindowCallback extends WindowInsetsControllerCompat.Impl20
{
    public DecorWindowCallback(
        final Window       window,
        final SoftwareKeyboardControllerCompat handler
    ) {
        super(window, handler);
    }
}
