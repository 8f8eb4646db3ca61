/*
 * Declares a binder-backed fragment delegate whose methods are named after the Android fragment
 * lifecycle: create, create view, activity created, start, resume, save state, pause, stop and
 * destroy, plus low-memory and ambient notices. Every call may throw RemoteException because it
 * can cross a process. setInitListener registers a readiness callback.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import dynamic.ObjectHandle;
import dynamic.WrappedObject;

public interface FragmentDelegate extends IInterface {

    void onCreate(Bundle savedInstanceState) throws RemoteException;

    ObjectHandle onCreateView(WrappedObject inflater, WrappedObject container, Bundle savedInstanceState)
            throws RemoteException;

    void onActivityCreated(WrappedObject bundle, Bundle savedInstanceState) throws RemoteException;

    void onStart() throws RemoteException;

    void onResume() throws RemoteException;

    void onSaveInstanceState(Bundle outState) throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onEnterAmbient() throws RemoteException;

    void onDestroy() throws RemoteException;

    void setInitListener(StreetViewReadyCallback initListener) throws RemoteException;
}
