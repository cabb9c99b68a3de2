/*
 * Runs startup initializers once each and caches what they create. discoverComponents scans a
 * metadata bundle for keys whose value equals the androidx_startup string, loads those classes,
 * keeps the ones that implement Initializer, and initializes each. initialize builds an
 * initializer through its no-argument constructor, initializes its missing dependencies
 * depth-first, then stores the result of create in the initialized map, so later requests return
 * the cached object. A set of classes in progress, shared through the recursion, detects
 * dependency cycles. The instance is a lazily created singleton for the process.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import io.github.gartano.duostatusbar.R;

import androidx.startup.Initializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    public static final Object lock = new Object();
    /**
     * Double-checked locking on lock. Because the field is volatile, a thread that sees a non-null
     * reference also sees a fully constructed instance.
     */
    public static volatile AppInitializer sInstance;
    public final Context appContext;
    public final HashMap initialized;
    /**
     * Grows across discoverComponents calls. Each call walks every entry again, but classes
     * already in initialized only return their cached value.
     */
    public final HashSet discovered = new HashSet();

    public AppInitializer(Context context) {
        // Keeps the application context, not the one passed in, so the singleton does not hold on
        // to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.initialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public final void discoverComponents(Bundle bundle) {
        String string = this.appContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                // One in-progress set per discovery pass. It is shared by all nested initialize
                // calls, so a cycle anywhere in the graph is caught.
                HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        Class<Initializer> cls = Initializer.class;
                        // A class that cannot be loaded ends the pass with StartupException. A
                        // class that loads but does not implement Initializer is skipped without
                        // error.
                        Class<?> componentClass = Class.forName(str);
                        if (cls.isAssignableFrom(componentClass)) {
                            this.discovered.add(componentClass);
                        }
                    }
                }
                Iterator it = this.discovered.iterator();
                while (it.hasNext()) {
                    initialize((Class) it.next(), hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object initialize(Class cls, HashSet initializing) {
        Object created;
        HashMap map = this.initialized;
        boolean tracing = androidx.tracing.Trace.isEnabled();
        try {
            if (tracing) {
                androidx.tracing.Trace.beginSection(cls.getSimpleName());
            }
            // Example: A depends on B and B depends on A. A enters the set, then B does, then B
            // asks for A, which is still in the set. The IllegalStateException comes out wrapped
            // in StartupException by the enclosing call for A.
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!map.containsKey(cls)) {
                initializing.add(cls);
                try {
                    // Requires a no-argument constructor. getDeclaredConstructor also finds a
                    // non-public one, but newInstance still enforces access, and any failure here
                    // is wrapped in StartupException.
                    Initializer initializer = (Initializer) cls.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!map.containsKey(dependency)) {
                                initialize(dependency, initializing);
                            }
                        }
                    }
                    created = initializer.create(this.appContext);
                    // A class leaves the in-progress set only when create succeeds, and only then
                    // is its result cached.
                    initializing.remove(cls);
                    map.put(cls, created);
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            } else {
                created = map.get(cls);
            }
            return created;
        } finally {
            Trace.endSection();
        }
    }
}
