package io.github.gartano.duostatusbar.hook;

import android.view.View;

import app.compose.ComposableSlot;

public interface DuoElement {

    String getRendererName();

    View getUi();

    DuoPart getPart();

    boolean isReady();

    void onFailed(ComposableSlot callback);

    void onReady(ComposableSlot callback);

    void render(DuoVisual visual);

    void setPart(DuoPart part);

    /**
     * Defaults to a no-op, so implementers may leave it out.
     */
    default void setRenderActive(boolean active) {}
    void reveal(int dropLeadPx);
    boolean start();
    void teardown();

    final class DefaultImpls {}

}
