/*
 * Binder interface whose one call sends a string and returns the string reply.
 */
package app.settings2;

import android.os.IInterface;
import android.os.RemoteException;

public interface IShellService extends IInterface {
    String exec(String str) throws RemoteException;
}
