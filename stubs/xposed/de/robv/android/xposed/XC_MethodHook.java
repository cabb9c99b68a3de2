// Stand-in for the Xposed framework's method hook (the framework is not served): XposedBridge
// records each hook and runs its callbacks when a method is called through the bridge.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {}

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {}

    public static final class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        private Throwable throwable;
        boolean returnEarly;

        public Object getResult() { return result; }

        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public Throwable getThrowable() { return throwable; }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }
    }

    public final class Unhook {
        private final Member hookMethod;

        Unhook(Member hookMethod) { this.hookMethod = hookMethod; }

        public Member getHookedMethod() { return hookMethod; }

        public XC_MethodHook getCallback() { return XC_MethodHook.this; }

        public void unhook() { XposedBridge.unhookMethod(hookMethod, XC_MethodHook.this); }
    }
}
