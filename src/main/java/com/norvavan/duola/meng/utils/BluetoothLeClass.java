/*
 * Checks whether this device can use Bluetooth Low Energy for the measuring device; it only
 * reports, and neither turns the radio on nor scans.
 */
package com.norvavan.duola.meng.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 低功耗蓝牙（测量设备）
 */
public class BluetoothLeClass {
	private Context context;

	public BluetoothLeClass(Context context) {
		this.context = context;
	}

	/** 本机能否使用低功耗蓝牙 */
	public boolean initialize() {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		// A missing manager or adapter also gives false, so true needs both the BLE feature and an
		// adapter.
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager != null && bluetoothManager.getAdapter() != null;
	}
}
