/*
 * Finds a BLE lock by MAC address, connects to it and writes one fixed command, showing a progress
 * dialog along the way. startSearch begins a scan. Each result is compared with the formatted MAC,
 * and a match stores the device and calls connect, which calls connectGatt. A successful
 * connection writes the command, and connectListener then reports success to a
 * BluetoothQueryService context and briefly shows a success state. While no match has been found,
 * every finished scan schedules another one through ScanHandler, so scanning repeats until the
 * lock appears.
 */
package comp.dj.djserve.dj_pakr.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.qhebusbar.ebusbar_lib.common.AppManager;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.utils.ByteUtils;

import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.bluetooth.BluetoothManager;
import comp.dj.djserve.dj_pakr.service.BluetoothQueryService;
import comp.dj.djserve.dj_pakr.widget.BleProgressDialog;

import java.util.UUID;

public class BleLockController {
	private BluetoothDevice device;
	private Context context;
	/**
	 * Set only after a successful GATT connection, so they stay null until connectGatt succeeds.
	 */
	UUID serviceUuid;
	UUID characteristicUuid;
	private String macAddress;
	private ScanHandler handler;
	private BleProgressDialog progressDialog;

	/**
	 * The MAC is expected as bare hex with no separators. For example "A1B2C3D4E5F6" becomes
	 * "A1:B2:C3:D4:E5:F6:" after the regex, and the substring then drops the trailing colon. An
	 * empty string makes substring(0, -1) throw. Case is kept, and the later match is
	 * case-sensitive.
	 */
	public BleLockController(Context context, String macAddress){
		this.context = context;
		// 每两位插入冒号，转成MAC地址格式
		macAddress = macAddress.replaceAll("(.{2})","$1:");
		this.macAddress = macAddress.substring(0, macAddress.length() - 1);
		handler = new ScanHandler();
		if(progressDialog == null){
			progressDialog = new BleProgressDialog(AppManager.getInstance().currentActivity());
		}
	}

	/**
	 * Any message it receives starts a new scan. The no-argument Handler binds to the looper of
	 * the thread that built the controller.
	 */
	class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            startSearch();
        }
    }

    public boolean isBluetoothEnabled(){
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public void startSearch(){
        // Each scan looks for BLE devices for a 5000 ms window.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 1)
                .build();

        BluetoothManager.getInstance().search(request, searchListener);
    }

	public void registerStateListener(){
		BluetoothManager.getInstance().registerBluetoothStateListener(new BluetoothStateListener() {
			@Override
			public void onBluetoothStateChanged(boolean openOrClosed) {
				BluetoothLog.verbose(String.format("onBluetoothStateChanged %b", openOrClosed));
			}
		});
	}

	public boolean enableBluetooth(){
		return BluetoothAdapter.getDefaultAdapter().enable();
	}

	private final SearchResponse searchListener = new SearchResponse() {

		@Override
		public void onSearchStarted() {
			progressDialog.show();
			BluetoothLog.warn("BLEActivity.onSearchStarted");
		}

		@Override
		public void onDeviceFounded(SearchResult device) {
			String mac = device.getAddress();
			// An exact, case-sensitive string comparison against the address reported by the scan.
			if (macAddress.equals(mac)){
				BleLockController.this.device = BluetoothUtils.getRemoteDevice(macAddress);
				connect();
			}
		}

		@Override
		public void onSearchStopped() {
			// 没找到锁才重新搜索；找到后已连接开锁，不再搜索
			if (device == null) {
				// device stays null until a match, so every scan that ends without one schedules
				// another 200 ms later.
				handler.sendEmptyMessageDelayed(0, 200);
			}
		}

		@Override
		public void onSearchCanceled() {
			progressDialog.dismiss();
			BluetoothLog.warn("BLEActivity.onSearchCanceled");
		}
	};

	private void connectGatt(){
		// Allows up to 3 connection retries and 3 service-discovery retries, each with a 20-second
		// timeout.
		BleConnectOptions options = new BleConnectOptions.Builder()
				.setConnectRetry(3)
				.setConnectTimeout(20000)
				.setServiceDiscoverRetry(3)
				.setServiceDiscoverTimeout(20000)
				.build();
		BluetoothManager.getInstance().connect(device.getAddress(), options, new BleConnectResponse() {

			@Override
			public void onResponse(int code, BleGattProfile profile) {
                BluetoothLog.verbose(String.format("profile:\n%s", profile));
				// A code of 0 means success. Any other code dismisses the dialog, and only a
				// BluetoothQueryService context gets the weak-signal toast.
				if (code == 0) {
					serviceUuid = AppConstants.SERVICE_UUID;
					// The characteristic is picked by its position in the discovered profile
					// (service index 3, characteristic index 5), while the service UUID comes from
					// AppConstants. The write then sends a fixed hex command to that pair.
					characteristicUuid = profile.getServices().get(3).getCharacters().get(5).getUuid();
					BluetoothManager.getInstance().write(macAddress, serviceUuid, characteristicUuid, ByteUtils.stringToBytes("fffe097a0000000000000000"), connectListener);
				}else{
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					if(context instanceof BluetoothQueryService) {
						ToastUtils.showLongToast("蓝牙信号弱无法连接,请手动落锁停车");
					}
				}
			}
		});
	}

	private void connect(){
		connectGatt();
	}

	/**
	 * On code 0 it notifies a BluetoothQueryService context first, then shows the success state
	 * and dismisses the dialog after 1000 ms. Any other code just dismisses the dialog. Exceptions
	 * inside the callback are printed and swallowed.
	 */
	public final BleWriteResponse connectListener = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
			try {
				if (code == 0) {
					if(context instanceof BluetoothQueryService) {
						((BluetoothQueryService)context).onUnlockSuccess();
					}

					if(progressDialog != null) {
						progressDialog.setLoadingText("开锁成功...");
						progressDialog.showSuccess();
						// The no-argument Handler binds to the looper of the thread running this
						// callback, so that thread must have one.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						}, 1000);
					}
				}else{
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
        }
    };

	public void disconnect(){
	    // Does nothing until a device has been matched. Before a match it neither dismisses the
	    // dialog nor stops a scan that is still running.
	    if(device != null) {
		    if(progressDialog != null){
			    progressDialog.dismiss();
		    }
		    BluetoothManager.getInstance().disconnect(device.getAddress());
		    BluetoothManager.getInstance().stopSearch();
	    }
	}
}
