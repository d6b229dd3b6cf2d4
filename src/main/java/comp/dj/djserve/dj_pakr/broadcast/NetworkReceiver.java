/*
 * Reacts to each delivered broadcast by asking the shared trip-order manager to start polling, but
 * only if the device reports a connection at that moment; broadcasts that arrive while offline do
 * nothing.
 */
package comp.dj.djserve.dj_pakr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;

import comp.dj.djserve.dj_pakr.data.TripOrderManager;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//有网络的情况下
		if (NetworkUtils.isConnected()) {
			TripOrderManager.getInstance().startPolling();
		}
	}
}
