package app.insets;

import android.view.Window;

import app.compat.WindowControllerBase;

/**
 * Passes the window and handler straight to WindowControllerBase and adds nothing.
 */
public final class DecorWindowCallback extends WindowControllerBase
{
    public DecorWindowCallback(
        final Window       window,
        final ActionHandler handler
    ) {
        super(window, handler);
    }
}
