/*
 * Turns each connectivity broadcast into one online or offline call on a single listener. The
 * listener is kept in a static field that MyApplication.setConnectivityListener replaces.
 */
package com.obrelia.raseed.model.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the listener set through MyApplication.setConnectivityListener whether the device is online
 * after each connectivity change.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is ignored and the network is not even queried.
        if (connectivityReceiverListener != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network counts as offline, as does one that exists but is not connected.
            connectivityReceiverListener.onNetworkConnectionChanged(activeNetwork != null && activeNetwork.isConnected());
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
