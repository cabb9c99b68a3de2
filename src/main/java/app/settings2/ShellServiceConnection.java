/*
 * Connects the bound shell service to MainThread's shared state. On connect it resolves the binder
 * either to an IShellService in this process or to a ShellServiceProxy wrapping it. It stores that
 * in MainThread.service, clears connecting, and then calls flushPending and notifyListeners in
 * that order. On disconnect it clears both the service and the connecting flag.
 */
package app.settings2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import io.github.gartano.duostatusbar.settings.ShellService;

public final class ShellServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Handler handler = MainThread.handler;
        int status = ShellService.status;
        IShellService service;
        if (iBinder == null) {
            service = null;
        } else {
            // queryLocalInterface returns the implementation only when the binder lives in this
            // process and matches the descriptor. Otherwise calls go through the proxy by
            // transact.
            IInterface local = iBinder.queryLocalInterface("io.github.gartano.duostatusbar.settings.IShellService");
            if (local != null && local instanceof IShellService) {
                service = (IShellService) local;
            } else {
                ShellServiceProxy proxy = new ShellServiceProxy();
                service = proxy;
                proxy.remote = iBinder;
            }
        }
        // service is set before flushPending and notifyListeners run, so both of them see the new
        // connection.
        MainThread.service = service;
        MainThread.connecting = false;
        MainThread.flushPending();
        MainThread.notifyListeners();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        MainThread.service = null;
        MainThread.connecting = false;
    }
}
