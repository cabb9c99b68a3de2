package shizukuserver

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection

/**
 * Stand-in for the Shizuku server: the privileged service (started over adb or root on a device)
 * whose binder Shizuku's provider hands to the app. A host gives [binder] to
 * `Shizuku.onBinderReceived`; the served Shizuku API then talks to this object as to the real
 * server: attaching the app (its reply grants the permission when [grant]), and user services,
 * which it starts in this process from the class the app names and connects to the app.
 */
class ShizukuServer(private val grant: Boolean = true) : IShizukuService.Stub() {

    /** The user services started, by component class name. */
    val userServices = LinkedHashMap<String, IBinder>()

    val binder: IBinder get() = asBinder()

    override fun getVersion() = 13

    override fun getUid() = 2000

    override fun checkPermission(permission: String?) = PackageManager.PERMISSION_GRANTED

    override fun checkSelfPermission() = grant

    override fun shouldShowRequestPermissionRationale() = false

    override fun getSELinuxContext() = "u:r:shell:s0"

    override fun attachApplication(application: IShizukuApplication, args: Bundle?) {
        application.bindApplication(Bundle().apply {
            putInt("shizuku:attach-reply-uid", uid)
            putInt("shizuku:attach-reply-version", version)
            putInt("shizuku:attach-reply-patch-version", 0)
            putString("shizuku:attach-reply-secontext", seLinuxContext)
            putBoolean("shizuku:attach-reply-permission-granted", grant)
            putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false)
        })
    }

    override fun addUserService(connection: IShizukuServiceConnection, args: Bundle): Int {
        @Suppress("DEPRECATION")
        val component = if (Build.VERSION.SDK_INT >= 33) args.getParcelable("shizuku:user-service-arg-component", ComponentName::class.java)
        else args.getParcelable<ComponentName>("shizuku:user-service-arg-component")
        val name = component?.className ?: return -1
        val service = userServices.getOrPut(name) { Class.forName(name).getDeclaredConstructor().newInstance() as IBinder }
        connection.connected(service)
        return 0
    }

    override fun removeUserService(connection: IShizukuServiceConnection, args: Bundle): Int {
        val component = args.getParcelable<ComponentName>("shizuku:user-service-arg-component")
        userServices.remove(component?.className)
        return 0
    }

    override fun requestPermission(requestCode: Int) {}

    override fun newProcess(cmd: Array<out String>?, env: Array<out String>?, dir: String?): IRemoteProcess =
        throw UnsupportedOperationException("remote processes are not played by this stand-in")

    override fun getSystemProperty(name: String?, defaultValue: String?) = defaultValue

    override fun setSystemProperty(name: String?, value: String?) {}

    override fun exit() {}

    override fun attachUserService(binder: IBinder?, options: Bundle?) {}

    override fun dispatchPackageChanged(intent: android.content.Intent?) {}

    override fun isHidden(uid: Int) = false

    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) {}

    override fun getFlagsForUid(uid: Int, mask: Int) = 0

    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) {}
}
