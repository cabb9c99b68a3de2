package io.github.gartano.duostatusbar.settings

import android.os.Binder
import android.os.Parcel
import app.preview.DuoLog
import app.preview.ShellRunner
import app.settings2.IShellService
import java.util.concurrent.TimeUnit

/**
 * The Shizuku user service: Shizuku runs it as the shell user (adb's rights) and hands its binder to
 * the app, which sends it shell commands ([exec]) such as `settings put secure icon_blacklist …`.
 * In the same process the binder is this object; across processes [onTransact] answers
 * ShellServiceProxy (transaction 2: one command in, its output out).
 */
class ShellService : Binder(), IShellService {

    init {
        attachInterface(this, DESCRIPTOR)
        status = 1
    }

    override fun asBinder() = this

    /** Runs [str] with `sh -c` and returns what it printed (stdout and stderr), trimmed. */
    override fun exec(str: String): String {
        val process = ShellRunner.process("sh", "-c", str).start()
        val output = process.inputStream.bufferedReader().readText()
        if (!process.waitFor(25L, TimeUnit.SECONDS)) process.destroy()
        DuoLog.logInfo("shell service: $str -> ${output.trim().take(200)}")
        return output.trim()
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != TRANSACTION_EXEC) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        val result = exec(data.readString().orEmpty())
        reply?.writeNoException()
        reply?.writeString(result)
        return true
    }

    companion object {
        const val DESCRIPTOR = "io.github.gartano.duostatusbar.settings.IShellService"
        const val TRANSACTION_EXEC = 2

        /** 0 until an instance has started in this process, then 1. */
        @JvmField
        var status = 0
    }
}
