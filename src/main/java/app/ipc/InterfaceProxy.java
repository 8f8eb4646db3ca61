/*
 * Client side of a Binder interface: newRequestParcel starts a request with the interface token,
 * and transact sends it and returns the reply parcel after rethrowing any exception the remote
 * side wrote.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public InterfaceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Flags 0 makes this a blocking two-way call. The request is recycled in every case. The reply
     * is recycled only on a RuntimeException; otherwise the caller owns it and must recycle it.
     */
    public final Parcel transact(Parcel request, int transaction) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(transaction, request, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    public final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        // The token written here is what the stub's enforceInterface checks against its
        // descriptor.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }
}
