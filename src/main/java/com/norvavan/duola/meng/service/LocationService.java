package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.norvavan.duola.meng.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位一次：取最近的已知位置（没有则请求一次定位），用Geocoder转成地址后广播出去，然后停止自己
 */
public class LocationService extends Service {
	private LocationManager locationManager;
	private boolean locating;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			locationManager.removeUpdates(this);
			geocode(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (locating) {
			return START_NOT_STICKY;
		}
		locating = true;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			geocode(last);
		} else {
			String provider = locationManager.getBestProvider(new Criteria(), true);
			if (provider == null) {
				stopSelf();
			} else {
				locationManager.requestSingleUpdate(provider, listener, null);
			}
		}
		return START_NOT_STICKY;
	}

	private void geocode(final Location location) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(LocationService.this, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address a = list.get(0);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
							sb.append(a.getAddressLine(i));
						}
						Bundle bundle = new Bundle();
						bundle.putString("address", sb.toString());
						Intent intent = new Intent("com.fyc.locationservice.action.locationsuccess");
						intent.putExtra("location", bundle);
						sendBroadcast(intent);
					}
				} catch (IOException e) {
					Utils.LogE("location: " + e);
				}
				stopSelf();
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
