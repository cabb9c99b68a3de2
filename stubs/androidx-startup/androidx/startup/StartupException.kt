// Stand-in for androidx.startup's StartupException (App Startup is not served): a component
// that could not be found or created.
package androidx.startup

class StartupException(cause: Throwable) : RuntimeException(cause)
