package app.settings2

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import app.preview.DuoLog
import app.preview.PreviewStartup
import io.github.gartano.duostatusbar.settings.ShellService
import rikka.shizuku.Shizuku

/**
 * The main-thread handler, and the Shizuku shell service once its connection has published it.
 * When Shizuku's binder arrives (and this app holds Shizuku's permission) the shell service
 * ([ShellService], run by Shizuku as the shell user) is bound; work asked for before it connects
 * waits in [pending].
 */
object MainThread {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** Null until the Shizuku user service is connected. */
    @JvmField
    @Volatile
    var service: IShellService? = null

    /** Whether the Shizuku shell service is connected. */
    fun isAvailable(): Boolean = service != null

    /** True from the bind request until the connection reports. */
    @JvmField
    @Volatile
    var connecting = false

    /** Called with the answer to this app's Shizuku permission request (PermissionResultListener). */
    @JvmField
    val permissionCallbacks = java.util.concurrent.CopyOnWriteArrayList<(Boolean) -> Unit>()

    private val pending = ArrayList<(IShellService) -> Unit>()
    private val listeners = ArrayList<() -> Unit>()

    init {
        Shizuku.addBinderReceivedListenerSticky { bindShellService() }
    }

    /** Whether Shizuku runs and has granted this app its permission. */
    @JvmStatic
    fun isShizukuReady(): Boolean = try {
        Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED
    } catch (e: Throwable) {
        false
    }

    /** Binds the shell service through Shizuku unless it is connected or connecting. */
    @JvmStatic
    fun bindShellService() {
        val app = PreviewStartup.instance.application ?: return
        if (service != null || connecting || !isShizukuReady()) return
        connecting = true
        try {
            val args = Shizuku.UserServiceArgs(ComponentName(app.packageName, ShellService::class.java.name))
                .daemon(false).processNameSuffix("shell").version(1)
            Shizuku.bindUserService(args, ShellServiceConnection())
        } catch (e: Throwable) {
            connecting = false
            DuoLog.logInfo("shizuku bind: ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    /** Runs [work] with the shell service on a worker thread, now or once it connects. */
    @JvmStatic
    fun withShell(work: (IShellService) -> Unit) {
        val shell = service
        if (shell != null) {
            Thread({ work(shell) }, "duo-shell").start()
            return
        }
        synchronized(pending) { pending += work }
        bindShellService()
    }

    /** Runs the work that waited for the connection. */
    @JvmStatic
    fun flushPending() {
        val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
        waiting.forEach(::withShell)
    }

    /** Calls [listener] on the main thread each time the shell service connects. */
    @JvmStatic
    fun addListener(listener: () -> Unit) = synchronized(listeners) { listeners += listener }

    @JvmStatic
    fun notifyListeners() {
        val all = synchronized(listeners) { listeners.toList() }
        handler.post { all.forEach { it() } }
    }

    /**
     * Restarts SystemUI through the Shizuku shell service: [runner] runs in it on a worker thread;
     * [onResult] gets what it printed, on the main thread.
     */
    @JvmStatic
    fun restartWithShizuku(context: Context, runner: (IShellService) -> String, onResult: (String) -> Unit) {
        DuoLog.logInfo("restart SystemUI through Shizuku for ${context.packageName}")
        withShell { shell ->
            val output = try { runner(shell) } catch (e: Throwable) { "shizuku restart failed: ${e.javaClass.simpleName}: ${e.message}" }
            handler.post { onResult(output) }
        }
    }

    /** Throws unless called on the main thread. */
    @JvmStatic
    fun ensureMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "not on the main thread" }
    }
}
