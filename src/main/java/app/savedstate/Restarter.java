package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.o_2;
import androidx.lifecycle.t_2;

import app.observers.DispatchObserver;
import app.sensors.OrientationDetector;
import app.state.RestoreCallback;
import app.state.StateOwner;

import java.util.LinkedHashMap;

/**
 * Attaches the saved state registry to its owner's lifecycle.
 */
public final class Restarter
{
    public final StateOwner owner;
    public final RestoreCallback callback;
    public final OrientationDetector queue;
    public final LinkedHashMap providers;
    public Bundle savedState;
    public boolean enabled;
    public boolean attached;
    public boolean consumed;

    /**
     * enabled starts true, and attached stays false until attach() completes.
     */
    public Restarter(final StateOwner owner, final RestoreCallback factory)
    {
        this.owner     = owner;
        this.callback  = factory;

        this.queue     = new OrientationDetector(1);

        this.providers = new LinkedHashMap();

        this.enabled   = true;
    }

    public final void attach()
    {
        final t_2 lifecycle = owner;
        // Throws unless the state read from the owner is still INITIALIZED.
        if (lifecycle.d().c != o_2.INITIALIZED) {
            final IllegalStateException exc = new IllegalStateException(
                "Restarter must be created only during owner's initialization stage"
            );
            throw exc;
        }
        // attach() may succeed only once per instance.
        if (attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }

        // Runs before the observer is added. If it throws, attached stays false and attach() can
        // be called again.
        callback.invoke();

        lifecycle.d().a(new DispatchObserver(2, this));

        this.attached = true;
    }
}
