/*
 * Zero-argument click action that starts a file picker. Kind 0 passes a suggested file name built
 * from the current time, and any other kind passes a MIME type filter.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ExportFileCallback implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final androidx.activity.result.ActivityResultLauncher launcher;

    public ExportFileCallback(androidx.activity.result.ActivityResultLauncher holder, int kind) {
        this.kind = kind;
        launcher = holder;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The pattern gives 24-hour time in the form yyyyMMdd-HHmmss. Locale.US keeps the
                // digits ASCII whatever the device locale is.
                String fileName = "duo-settings-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".json";
                // launch is not type-checked, so the launcher's contract must accept a String for
                // kind 0 and a String array for every other kind.
                launcher.launch(fileName);
                break;
            default:
                String[] mimeTypes = new String[]{"application/json"};
                launcher.launch(mimeTypes);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
