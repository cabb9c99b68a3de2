// Not a SystemUI class: how the stand-in SystemUI's own methods that the framework calls (layout,
// attach) reach their Xposed hooks, as the framework's patched entry would on a device. The body
// is the method's stock work (its super call).
package com.android.systemui;

import de.robv.android.xposed.XposedBridge;
import java.lang.reflect.Method;

public final class HookedCall {
    private HookedCall() {}

    public static void run(Class<?> owner, Object self, String method, Runnable body, Object... args) {
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            try {
                XposedBridge.invokeHookedWith(m, self, (o, a) -> {
                    body.run();
                    return null;
                }, args);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
            return;
        }
        body.run();
    }
}
