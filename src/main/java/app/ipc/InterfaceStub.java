/*
 * Server-side base for a Binder interface. It registers itself under a descriptor so local queries
 * return this object. It checks each incoming call, then hands it to dispatch, which subclasses
 * override; the base dispatch returns false, meaning the call was not handled.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
    public InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int transaction,
                                    Parcel request,
                                    Parcel reply,
                                    int flags) throws RemoteException {
        // Codes above 0xFFFFFF go to Binder's own handling first; others must carry our descriptor.
        if (transaction > 0x00FFFFFF) {
            // Codes above 0x00FFFFFF are Binder's system transactions, such as the descriptor
            // query. If Binder handles one, the call ends here; otherwise it still reaches
            // dispatch, without a descriptor check.
            if (super.onTransact(transaction, request, reply, flags)) {
                return true;
            }
        } else {
            // Throws when the caller's parcel does not start with this stub's descriptor, as
            // written by InterfaceProxy.newRequestParcel.
            request.enforceInterface(getInterfaceDescriptor());
        }

        return dispatch(transaction, request, reply);
    }

    public boolean dispatch(int transaction,
                            Parcel request,
                            Parcel reply) {
        return false;
    }
}
