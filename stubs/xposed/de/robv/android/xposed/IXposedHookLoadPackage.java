// Stand-in for the Xposed framework's entry interface (the framework is not served): the host
// example creates the class named in assets/xposed_init and calls it once per loaded package.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
