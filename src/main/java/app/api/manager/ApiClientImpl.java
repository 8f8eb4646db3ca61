/*
 * Contract for an API client: submit a_2 requests, look one up by ApiRequest, connect, disconnect,
 * report connection state and dump diagnostics to a writer.
 */
package app.api.manager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import com.google.android.gms.common.api.internal.a_2;

import client.AnyClient;
import request.ApiRequest;

public interface ApiClientImpl {

    <A, T extends a_2<? extends AnyClient, A>> T submitRequest(T t);

    a_2 getRequest(ApiRequest apiRequest);

    void connect();

    void disconnect();

    boolean isConnected();

    void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);
}
