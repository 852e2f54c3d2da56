/*
 * Shows a short toast whenever a connectivity broadcast arrives while the device has no connected
 * network. onReceive asks ConnectivityManager for the active network. A missing service or no
 * active network counts as disconnected, and a connected network shows nothing.
 */
package com.brideno.huanxiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Registered by MainActivity for CONNECTIVITY_ACTION; tells the user when the connection drops.
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "Network connection lost", Toast.LENGTH_SHORT).show();
        }
    }
}
