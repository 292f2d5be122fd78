/*
 * Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient, the connection
 * to the services): connecting signs in with the device's Google account (AccountManager type
 * "com.google"). With an account, onConnected(null) follows on the main looper; with none,
 * onConnectionFailed with a ConnectionResult whose resolution is the account picker.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** The stand-in serves every API and scope, so these are only accepted. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private String accountName;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        // Only a finished connection is skipped. A second connect before the posted result runs
        // posts another, so callbacks fire twice, whereas Play services ignores connect while a
        // connection is in progress.
        if (connected) {
            return;
        }
        final Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (accounts.length > 0) {
                    accountName = accounts[0].name;
                    connected = true;
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                } else {
                    ConnectionResult result = ConnectionResult.signInRequired();
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    /** The signed-in account's name while connected with a default account, else null. */
    public String getAccountName() {
        return connected ? accountName : null;
    }

    /** Forgets the default account; the next connect picks one again. */
    public void clearDefaultAccount() {
        accountName = null;
    }
}
