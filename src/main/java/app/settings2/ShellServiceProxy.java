/*
 * Client-side Binder proxy for IShellService. exec writes the interface token and the string,
 * sends transaction code 2 to remote, rethrows any exception the remote side reported, and returns
 * the reply string.
 */
package app.settings2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ShellServiceProxy implements IShellService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final String exec(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.gartano.duostatusbar.settings.IShellService");
            data.writeString(str);
            // remote must be set before exec is called. Flags 0 make the call synchronous, so it
            // blocks until the reply arrives. Both parcels are recycled in finally even when
            // transact or readException throws.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
