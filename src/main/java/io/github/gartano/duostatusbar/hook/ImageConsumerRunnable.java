/*
 * Packs an int and an untyped target into a Runnable whose kind code decides how the int is used.
 * It serves as an icon resource for IosExtras.applyIcon, as the value fed to an IntConsumer, or as
 * the second argument to a Material SideSheetBehavior's startSettling.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.function.IntConsumer;


public final class ImageConsumerRunnable implements Runnable {
    public final int $kind;
    public final Object $consumer;
    public final int $resourceId;

    /**
     * Argument order is the int value, then the kind, then the target.
     */
    public ImageConsumerRunnable(int i, int i2, Object obj) {
        this.$kind = i2;
        this.$consumer = obj;
        this.$resourceId = i;
    }

    @Override
    public final void run() {
        // Kinds 1 and 2 behave the same; 3 and any other unlisted code take the SideSheetBehavior
        // path.
        switch (this.$kind) {
            case 0:
                IosExtras.applyIcon((ImageView) this.$consumer, this.$resourceId);
                return;
            case 1:
                ((IntConsumer) this.$consumer).accept(this.$resourceId);
                return;
            case 2:
                ((IntConsumer) this.$consumer).accept(this.$resourceId);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.$consumer;
                // The behaviour's view reference can yield null, and then the run ends without
                // settling anything.
                View view = (View) sideSheetBehavior.viewRef.get();
                if (view != null) {
                    sideSheetBehavior.startSettling(view, this.$resourceId, false);
                    return;
                }
                return;
        }
    }
}
