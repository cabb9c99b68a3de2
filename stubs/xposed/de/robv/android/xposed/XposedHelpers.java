// Stand-in for the Xposed framework's reflection helpers (the framework is not served): classes
// come from the given class loader, hooks go through XposedBridge.
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class XposedHelpers {
    private XposedHelpers() {}

    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) { super(cause); }
    }

    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            // A null loader falls back to the loader of this class, whereas Xposed uses the boot
            // class loader.
            return Class.forName(className, false, classLoader == null ? XposedHelpers.class.getClassLoader() : classLoader);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundError(e);
        }
    }

    /** The last argument is the callback; the ones before it are parameter types (Class or name). */
    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> cls, String name, Object... typesAndCallback) {
        // A last argument that is not a hook gives a ClassCastException here, where Xposed throws
        // IllegalArgumentException.
        XC_MethodHook callback = (XC_MethodHook) typesAndCallback[typesAndCallback.length - 1];
        Class<?>[] types = new Class<?>[typesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object t = typesAndCallback[i];
            types[i] = t instanceof Class ? (Class<?>) t : findClass((String) t, cls.getClassLoader());
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return XposedBridge.hookMethod(c.getDeclaredMethod(name, types), callback);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodError(cls.getName() + "#" + name + Arrays.toString(types));
    }

    public static Object getObjectField(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalAccessError(e.getMessage());
            }
        }
        throw new NoSuchFieldError(fieldName);
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(methodName) || m.getParameterCount() != args.length
                        || Modifier.isStatic(m.getModifiers())) continue;
                try {
                    m.setAccessible(true);
                    return m.invoke(obj, args);
                } catch (IllegalArgumentException ignored) {
                    // arguments do not fit this overload
                } catch (ReflectiveOperationException e) {
                    // Xposed wraps the invoked method's exception in InvocationTargetError, while
                    // this stub throws a RuntimeException.
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new NoSuchMethodError(obj.getClass().getName() + "#" + methodName);
    }
}
