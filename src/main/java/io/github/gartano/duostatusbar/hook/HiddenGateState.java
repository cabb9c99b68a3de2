package io.github.gartano.duostatusbar.hook;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * ConstantState that wraps a stock constant state and records the stock width and height in
 * pixels. Each newDrawable call makes a fresh stock drawable, when a stock state exists, and wraps
 * it in a HiddenGateDrawable given this state. Any Throwable from the stock state is passed to
 * IosV2Log.failureOnce under a fixed key and replaced by a null base or by 0 configurations, so
 * creating a drawable does not throw from that step.
 */
public final class HiddenGateState extends android.graphics.drawable.Drawable.ConstantState {

    public static final int $stable = 8;
    private final Drawable.ConstantState stock;
    private final int stockWidthPx;
    private final int stockHeightPx;

    public HiddenGateState(Drawable.ConstantState stock, int stockWidthPx, int stockHeightPx) {
        this.stock = stock;
        this.stockWidthPx = stockWidthPx;
        this.stockHeightPx = stockHeightPx;
    }

    public final int getStockWidthPx() {
        return this.stockWidthPx;
    }

    public final int getStockHeightPx() {
        return this.stockHeightPx;
    }

    @Override
    public Drawable newDrawable() {
        // Delegates to the two-argument form with null resources and a null theme.
        return newDrawable(null, null);
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        Drawable base = null;
        try {
            // With no stock state, base stays null and the wrapper is still built around it.
            if (this.stock != null) base = this.stock.newDrawable(res, theme);
        } catch (Throwable error) {
            IosV2Log.INSTANCE.failureOnce("extras.gateState", error);
        }
        return new HiddenGateDrawable(this, base);
    }

    @Override
    public int getChangingConfigurations() {
        try {
            Drawable.ConstantState stock = this.stock;
            // Reports 0 changing configurations when there is no stock state.
            return stock != null ? stock.getChangingConfigurations() : 0;
        } catch (Throwable error) {
            IosV2Log.INSTANCE.failureOnce("extras.gateConfigs", error);
            return 0;
        }
    }
}
