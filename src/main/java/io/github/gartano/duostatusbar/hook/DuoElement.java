/*
 * Contract for a displayed element: it exposes its renderer name, view and part, starts, reveals
 * and tears down, renders a DuoVisual, and takes Function0 callbacks for ready and failed;
 * setRenderActive defaults to doing nothing.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DuoElement {

    String getRendererName();

    View getUi();

    DuoPart getPart();

    boolean isReady();

    void onFailed(Function0<Unit> callback);

    void onReady(Function0<Unit> callback);

    void render(DuoVisual visual);

    void setPart(DuoPart part);

    default void setRenderActive(boolean active) {}
    void reveal(int dropLeadPx);
    boolean start();
    void teardown();

    final class DefaultImpls {}

}
