/*
 * Holds saved-state bookkeeping for a SavedStateRegistryOwner and hooks it to that owner's
 * lifecycle. attach may run only once, while the lifecycle is still INITIALIZED. It invokes the
 * callback and then registers an observer that sets enabled to true on ON_START and to false on
 * ON_STOP.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.savedstate.internal.SynchronizedObject;
import kotlin.jvm.functions.Function0;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.LinkedHashMap;

/**
 * Attaches the saved state registry to its owner's lifecycle.
 */
public final class Restarter
{
    public final SavedStateRegistryOwner owner;
    public final Function0 callback;
    public final SynchronizedObject queue;
    public final LinkedHashMap providers;
    public Bundle savedState;
    public boolean enabled;
    public boolean attached;
    public boolean consumed;

    public Restarter(final SavedStateRegistryOwner owner, final Function0 factory)
    {
        this.owner     = owner;
        this.callback  = factory;

        this.queue     = new SynchronizedObject();

        this.providers = new LinkedHashMap();

        // Enabled starts true, before any lifecycle event has arrived.
        this.enabled   = true;
    }

    public final void attach()
    {
        final LifecycleOwner lifecycle = owner;
        if (lifecycle.getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED) {
            final IllegalStateException exc = new IllegalStateException(
                "Restarter must be created only during owner's initialization stage"
            );
            throw exc;
        }
        if (attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }

        // The callback runs before the observer is added and before attached is set, so if it
        // throws, no observer is added and attached stays false.
        callback.invoke();

        lifecycle.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> { if (event == Lifecycle.Event.ON_START) enabled = true; else if (event == Lifecycle.Event.ON_STOP) enabled = false; });

        // Set last; a second attach call then throws instead of adding a second observer.
        this.attached = true;
    }
}
