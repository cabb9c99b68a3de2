// Stand-in for the Xposed framework's bridge (the framework is not served). Hooks are recorded per
// method; invokeHooked calls a method or constructor through them: before-callbacks, the method by
// reflection unless a callback set a result, then after-callbacks, as the framework would.
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new LinkedHashMap<>();
    private static final List<String> LOG = new ArrayList<>();

    private XposedBridge() {}

    public static synchronized void log(String text) {
        LOG.add(text);
        System.out.println("Xposed: " + text);
    }

    public static synchronized List<String> logLines() { return new ArrayList<>(LOG); }

    public static synchronized XC_MethodHook.Unhook hookMethod(Member method, XC_MethodHook callback) {
        HOOKS.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
        return callback.new Unhook(method);
    }

    static synchronized void unhookMethod(Member method, XC_MethodHook callback) {
        List<XC_MethodHook> list = HOOKS.get(method);
        if (list != null) list.remove(callback);
    }

    public static Set<XC_MethodHook.Unhook> hookAllMethods(Class<?> cls, String name, XC_MethodHook callback) {
        Set<XC_MethodHook.Unhook> out = new HashSet<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name)) out.add(hookMethod(m, callback));
        }
        return out;
    }

    public static Set<XC_MethodHook.Unhook> hookAllConstructors(Class<?> cls, XC_MethodHook callback) {
        Set<XC_MethodHook.Unhook> out = new HashSet<>();
        for (Constructor<?> c : cls.getDeclaredConstructors()) out.add(hookMethod(c, callback));
        return out;
    }

    public static synchronized List<Member> hookedMethods() { return new ArrayList<>(HOOKS.keySet()); }

    public static synchronized void clearHooks() { HOOKS.clear(); }

    /** The method's own work, given to invokeHookedWith. */
    public interface Original {
        Object call(Object thisObject, Object[] args) throws Throwable;
    }

    /** Calls a hooked method (or constructor, with thisObject null) the way the framework would. */
    public static Object invokeHooked(Member member, Object thisObject, Object... args) throws Throwable {
        return invokeHookedWith(member, thisObject, null, args);
    }

    /**
     * As invokeHooked, with [original] doing the method's work (null: the method by reflection):
     * for a framework method called for data only a stand-in host holds, which its real body
     * cannot find.
     */
    public static Object invokeHookedWith(Member member, Object thisObject, Original original, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks;
        synchronized (XposedBridge.class) {
            List<XC_MethodHook> list = HOOKS.get(member);
            callbacks = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = member;
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook cb : callbacks) {
            try {
                cb.beforeHookedMethod(param);
            } catch (Throwable t) {
                log("before-callback failed: " + t);
            }
            if (param.returnEarly) break;
        }
        if (!param.returnEarly) {
            try {
                ((java.lang.reflect.AccessibleObject) member).setAccessible(true);
                if (original != null) {
                    try {
                        param.setResult(original.call(param.thisObject, param.args));
                    } catch (Throwable t) {
                        param.setThrowable(t);
                    }
                } else if (member instanceof Constructor) {
                    param.thisObject = ((Constructor<?>) member).newInstance(param.args);
                    param.setResult(null);
                } else {
                    param.setResult(((Method) member).invoke(param.thisObject, param.args));
                }
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                log("after-callback failed: " + t);
            }
        }
        if (param.getThrowable() != null) throw param.getThrowable();
        return member instanceof Constructor ? param.thisObject : param.getResult();
    }
}
