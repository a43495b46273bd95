package com.huawei.hsf.common.api;

import android.content.Context;

import androidx.core.util.Preconditions;
import com.huawei.hms.videoeditor.apk.support.HsfApiImpl;
import com.huawei.hvi.ability.component.hsf.HsfService;

/**
 * Client handle for a server connection. newInstance is the only creation path shown.
 */
public abstract class HsfApi {

    /**
     * Creates the {@link HsfApi} instance according to the client information.
     *
     * @param context context
     * @param listener Listener called after the connection is successful or fails.
     * @return The created instance.
     */
    public static HsfApi newInstance(Context context, OnConnectionListener listener) {
        // Both arguments are checked before the context is dereferenced, so a null context is
        // caught here and not at getApplicationContext().
        Preconditions.checkNotNull(context, "context must not be null.");
        Preconditions.checkNotNull(listener, "listener must not be null.");
        // Keeps only the application context, so the instance never holds on to a passed-in
        // Activity.
        return new HsfApiImpl(context.getApplicationContext(), listener);
    }

    /**
     * Connects the client to the server.
     */
    public abstract void connect();

    /**
     * Disconnects the client from the server.
     */
    public abstract void disconnect();


    /**
     * Checks whether the connection between the user and server is established.
     *
     * @return {@code true} if the connection is established, or {@code false} if not.
     */
    public abstract boolean isConnected();

    /**
     * Checks whether the client is connecting to the server.
     *
     * @return {@code true} if the client is connecting, or {@code false} if not.
     */
    public abstract boolean isConnecting();

    /**
     * Gets the context of this API.
     *
     * @return The context
     */
    public abstract Context getContext();

    /**
     * Looks up a service of the server by name.
     *
     * @param serviceName Name of the service.
     * @return The service with its binder, or null when it is not connected or not found.
     */
    public abstract HsfService queryService(String serviceName);

    /**
     * The listener for notifying an application that a connection with the server is established, suspended, or failed.
     */
    public interface OnConnectionListener {

        /**
         * Cause code for a disconnected service.
         */
        int CAUSE_SERVICE_DISCONNECTED= 1;

        /**
         * Notifies a client application that the client has been successfully connected to the server.
         */
        void onConnected();

        /**
         * Notifies an application that the connection to the server is suspended.
         *
         * @param cause Cause of calling the method.
         */
        void onConnectionSuspended(int cause);

        /**
         * Notifies a client application that the client has failed to connect to the server.
         *
         * @param result Connection result
         */
        void onConnectionFailed(int result);
    }
}
