package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Kind 0 launches with a suggested file name. Every other kind launches with a MIME type filter.
 */
public final class ExportFileCallback implements t7.a_2 {
    public final int kind;
    public final c.g_2 launcher;

    public ExportFileCallback(c.g_2 holder, int kind) {
        this.kind = kind;
        launcher = holder;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Locale.US keeps the digits ASCII on any device locale. Local time at second
                // resolution means two exports in the same second get the same name.
                String fileName = "duo-settings-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".json";
                launcher.N(fileName);
                break;
            default:
                String[] mimeTypes = new String[]{"application/json"};
                launcher.N(mimeTypes);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
