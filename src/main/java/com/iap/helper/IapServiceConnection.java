/*
 * Connects the helper to the in-app purchase service. On connect it stores the service proxy and
 * marks the helper connected before telling the listener the service is ready. On disconnect it
 * clears both fields without notifying the listener.
 */
package com.iap.helper;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.iap.service.IapService;

class IapServiceConnection implements ServiceConnection {
	private final IapHelper.ConnectListener listener;
    final IapHelper helper;

    IapServiceConnection(IapHelper helper, IapHelper.ConnectListener listener) {
        this.helper = helper;
		this.listener = listener;
	}

	@Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("NIAPHelper", "NIAP service connected.");

		// Both fields are set before onServiceReady, so requests the listener makes right away
		// pass IapHelper's connected check and find a service to call.
		helper.service = IapService.IapServiceStub.asInterface(service);
		helper.connected = true;
		listener.onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("NIAPHelper", "NIAP service disconnected.");

		helper.connected = false;
        helper.service = null;    	
    }
}
