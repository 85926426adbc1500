/*
 * A dialog that records one measurement for the current user under a given key, entered on number
 * wheels or, for the "体重" key on API 18 and up, read from Bluetooth LE advertising packets. The
 * constructor inflates the views, loads the user's profile to get a start weight and a pregnancy
 * week, and then calls setKey. setKey sets up the wheels from the Species row for that key and
 * preselects the last stored value. Confirming saves a MesureData row on a worker thread, and the
 * results come back through the handler field. The handler updates the live readout, shows a range
 * check from toastStatus, and starts the upload service and the listener after a save.
 */
package com.norvavan.duola.meng.linxi.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.DuoLa_AMeng_Activity;
import com.norvavan.duola.meng.ShowChangeActivity;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.service.MecsureDataUploadService;
import com.norvavan.duola.meng.utils.BluetoothLeClass;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StandardUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.text.DecimalFormat;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

public class ValueInputDailog implements View.OnClickListener {

	private TextView toSelectValue, inputItem, weightHint, weightValue,
			weightState, showWhy, showAnalyze,addValue;
	private Button cancelInput, sureInput;
	private WheelView wheelValuePicker, wheelValuePicker2;
	private LinearLayout weightMetureLayout, valueInputLayout;
	private AlertDialog dialog;
	private Context context;
	/**
	 * Species row for the current key, loaded in setKey. It is read again on confirm to rebuild
	 * the value from the wheel indexes, so a key without a row leaves it null.
	 */
	private Species species = null;

	private WeightStateView weightStateView;
	private DbUtils db;

	private OnInSertDataListener onInSertDataListener;

	private Typeface fontFace;
	/**
	 * Used both as the saved row's day column and as the date part of its timestamp. It must be
	 * set through setDateStr before confirming, in the "yyyy年MM月dd日" form that the confirm thread
	 * parses.
	 */
	private String dateStr;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mBluetoothDevice;
	private BluetoothLeClass mBluetoothClass;

	private boolean mScanning;
	private Handler mHandler;
	/**
	 * Scan timeout in milliseconds (60 s), after which the delayed runnable in scanLeDevice stops
	 * the LE scan.
	 */
	private static final long SCAN_PERIOD = 60000;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	/**
	 * True while the Bluetooth readout replaces the wheels; on confirm it decides whether
	 * autoValue or the wheel positions are saved.
	 */
	private boolean isAutoInput;
	/**
	 * Last reading decoded from an advertisement, written by handler case 0.
	 */
	private double autoValue;

	/**
	 * Pregnancy week, rounded up, from the constructor; it stays 0 when no profile row exists.
	 * toastStatus uses it to index the range tables.
	 */
	private int week;
	/**
	 * Taken from weightStateView; its min and max bound the gain over startWeight, used for both
	 * the live label and the manual-entry toast.
	 */
	private StandardUtils.Standard standard;
	private double startWeight;
	/**
	 * Each entry is a "min-max" string split on '-' in toastStatus, indexed by week - 13, so index
	 * 0 is week 13.
	 */
	private static final String[] aryBPD = { "23-28", "23-34", "27-37",
			"30-42", "33-45", "37-48", "40-52", "43-55", "46-58", "49-60",
			"52-63", "55-66", "57-70", "60-73", "63-76", "66-79", "69-82",
			"72-85", "73-86", "75-88", "77-90", "80-92", "81-93", "82-94",
			"83-95", "85-97", "86-98", "88-98" };

	private static final String[] aryAC = { "71-84", "71-84", "71-84", "71-84",
			"76-89", "76-89", "76-89", "76-89", "80-91", "80-91", "80-91",
			"80-91", "82-94", "82-94", "82-94", "82-94", "84-95", "84-95",
			"84-95", "84-95", "86-98", "86-98", "86-98", "86-98", "89-100",
			"89-100", "89-100", "89-100" };

	/**
	 * Single reference values rather than ranges; toastStatus builds the accepted band as 30% to
	 * 170% of the entry.
	 */
	private static final String[] aryHC = { "72", "89", "105", "120", "135",
			"149", "162", "175", "187", "198", "209", "220", "230", "239",
			"249", "258", "266", "275", "283", "290", "298", "305", "312",
			"319", "326", "333", "339", "345" };

	/**
	 * Indexed by week - 20; its 21 entries cover weeks 20 to 40.
	 */
	private static final String[] aryUH = { "16-20.5", "17-21.5", "18-22.5",
			"19-23.5", "20-24.5", "21-25.5", "21.5-26.5", "22.5-27.5",
			"23-28.5", "23.5-29.5", "24-30.5", "25-31.5", "26-32.5", "27-33.5",
			"27.5-34.5", "28.5-35.5", "29-36.5", "29.5-37.5", "30.5-38.5",
			"31-38.5", "32-38.5" };

	/**
	 * Indexed by week - 13 in toastStatus, like aryBPD and aryAC.
	 */
	private static final String[] aryFL = { "8-15", "9-19", "12-23", "16-26",
			"19-29", "22-32", "25-35", "29-38", "31-40", "34-43", "36-46",
			"38-49", "41-51", "45-53", "46-56", "48-59", "51-61", "53-62",
			"56-65", "59-69", "60-68", "62-70", "63-72", "65-74", "66-75",
			"68-76", "68-79", "69-80" };
	/**
	 * Measurement key that selects the Species row, filters the stored MesureData rows and picks
	 * the branch in toastStatus.
	 */
	private String key;

	/**
	 * init must run first because setKey writes to views that init inflates, and standard can only
	 * be read once weightStateView exists.
	 */
	public ValueInputDailog(Context context, String key, OnInSertDataListener onInSertDataListener) {
		init(context);
		this.onInSertDataListener = onInSertDataListener;
		setKey(key);

		// A DbException is only printed, leaving info null, so startWeight and week keep their
		// default of 0.
		MyInfoData info = null;
		try {
			info = db.findFirst(Selector.from(MyInfoData.class).where(
					"gm_id", "=",
					SharePerfenceUtils.getInstance(context).getGm_id()));
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		if (info != null) {
			startWeight = Double.parseDouble(info.getM_weight());
			String dateStart = info.getM_pregnancy();
			// The product is computed in int arithmetic; 604,800,000 ms fits below
			// Integer.MAX_VALUE.
			long weekTime = 1000 * 60 * 60 * 24 * 7;
			long sT = TimeUtil.string2Date(dateStart, "yyyy-MM-dd").getTime();
			long endTime = System.currentTimeMillis();
			// Rounds the elapsed weeks up: 10 days elapsed gives 1 with a remainder of 3 days, so
			// week 2; exactly 14 days gives week 2.
			week = (int) ((((endTime - sT) % weekTime) == 0) ? ((endTime - sT) / weekTime)
					: ((endTime - sT) / weekTime + 1));
		}
		standard = weightStateView.getStandard();
	}

	/**
	 * Binds every view from the inflated layout and registers this object as the click listener
	 * for the five views that onClick handles.
	 */
	private void findViews(View view) {
		weightMetureLayout = (LinearLayout) view
				.findViewById(R.id.weightMetureLayout);
		toSelectValue = (TextView) view.findViewById(R.id.toSelectValue);
		inputItem = (TextView) view.findViewById(R.id.inputItem);
		showAnalyze = (TextView) view.findViewById(R.id.showAnalyze);
		weightHint = (TextView) view.findViewById(R.id.weightHint);
		weightValue = (TextView) view.findViewById(R.id.weightValue);
		weightState = (TextView) view.findViewById(R.id.weightState);
		addValue = (TextView) view.findViewById(R.id.addValue);
		showWhy = (TextView) view.findViewById(R.id.showWhy);
		weightStateView = (WeightStateView) view
				.findViewById(R.id.weightStateView);
		valueInputLayout = (LinearLayout) view
				.findViewById(R.id.valueInputLayout);
		wheelValuePicker = (WheelView) view
				.findViewById(R.id.wheelValuePicker);
		wheelValuePicker2 = (WheelView) view
				.findViewById(R.id.wheelValuePicker2);
		cancelInput = (Button) view.findViewById(R.id.cancelInput);
		sureInput = (Button) view.findViewById(R.id.sureInput);

		cancelInput.setOnClickListener(this);
		sureInput.setOnClickListener(this);
		toSelectValue.setOnClickListener(this);
		showWhy.setOnClickListener(this);
		showAnalyze.setOnClickListener(this);
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	/**
	 * Creates the database helper, inflates the layout, configures both wheels and builds the
	 * dialog. On API 18 and up it also creates the LE scan callback that feeds the handler.
	 */
	private void init(Context context) {
		this.context = context;
		db = DbUtils.create(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.obtain_weight, null);
		findViews(view);

		// The first wheel gets its adapter later in setKey, once the Species range for the key is
		// known.
		wheelValuePicker.setLabel("");
		wheelValuePicker.setVisibleItems(5);
		wheelValuePicker.setCyclic(true);
		// Decimal wheel with items 0 to 9 shown as ".0" to ".9", starting at index 5, which shows
		// ".5".
		wheelValuePicker2.setAdapter(new NumericWheelAdapter(0, 9, ".%d"));
		wheelValuePicker2.setCyclic(true);
		wheelValuePicker2.setCurrentItem(5);
		wheelValuePicker2.setVisibleItems(5);
		// Digit-style font asset applied only to the live Bluetooth readout.
		fontFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/digital-7 (mono).ttf");
		weightValue.setTypeface(fontFace);

		builder.setView(view);
		dialog = builder.create();
		mHandler = new Handler();
		// LeScanCallback exists only from API 18, so on older devices mLeScanCallback stays null;
		// the null checks before stopLeScan rely on this.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(BluetoothDevice device, int rssi,
						final byte[] scanRecord) {

					// Each advertisement is parsed on its own thread, and a nonzero result is
					// posted as a what=0 message so that the views are touched only on the
					// handler's thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String strResult = toHex(scanRecord, 0,
									scanRecord.length);
							Log.e("16x", strResult);
							// result returns 0 when no reading can be extracted, and such packets
							// are dropped here.
							int r = result(strResult);
							if (r > 0) {
								DecimalFormat df = new DecimalFormat("0.00");
								// Scales by ten and formats to two decimals, for example r = 163
								// gives "16.30".
								String res = df.format(Double.parseDouble(""
										+ r) / 10.0);
								Log.e("res", res);
								Message message = new Message();
								message.what = 0;
								message.obj = res;
								handler.sendMessage(message);
							}
						}
					}).start();
				}
			};
		}
		// Back or outside-touch cancellation stops the scan only when auto input is on; the
		// buttons stop it themselves in onClick.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mBluetoothAdapter != null && isAutoInput) {
					if (mLeScanCallback != null) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				}
			}
		});
	}

	/**
	 * Starts or stops the LE scan and refreshes the options menu. It casts context to the hosting
	 * activity class, so the dialog must be created with that activity, or a ClassCastException is
	 * thrown.
	 */
	@TargetApi(18)
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// Runs SCAN_PERIOD after the start. mScanning is cleared here and on an
					// explicit stop.
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					((DuoLa_AMeng_Activity) context).invalidateOptionsMenu();
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		((DuoLa_AMeng_Activity) context).invalidateOptionsMenu();
	}

	/**
	 * Renders bytes as uppercase two-digit hex tokens separated by single spaces; for example
	 * {0x0F, 0x1E} gives "0F 1E". The loop runs from off to length, and a zero-padding digit keeps
	 * each token two characters wide.
	 */
	public static final String toHex(byte[] data, int off, int length) {
		StringBuffer buf = new StringBuffer(data.length * 2);
		for (int i = off; i < length; i++) {
			// Values below 0x10 need a leading zero so that every token has the same width, which
			// result depends on.
			if ((data[i] & 0xff) < 0x10)
				buf.append("0");
			buf.append(Long.toString(data[i] & 0xff, 16));
			// No separator follows the last byte of the array.
			if (i < data.length - 1)
				buf.append(" ");
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * Takes the text from the first "0F" up to the first "1E" and accepts it only when it is 12
	 * characters long. That is four space-separated tokens, whose first characters are read at
	 * positions 0, 3, 6 and 9 and parsed as a 4-digit hex number.
	 */
	public int result(String strResult) {
		int strTemp = 0;
		try {
			// A missing marker gives -1 and a "1E" before the "0F" gives a negative span; the
			// substring then throws, and the empty catch leaves 0.
			String str = strResult.substring(strResult.indexOf("0F"),
					strResult.indexOf("1E"));
			// Example: "0F 02 A5 3C " has length 12, and characters 0, 3, 6 and 9 are '0', '0',
			// 'A' and '3'. That makes "00A3", which parses to 163.
			if (str.length() == 12) {
				strTemp = Integer.parseInt((str.charAt(0) + "" + str.charAt(3)
						+ "" + str.charAt(6) + str.charAt(9) + ""), 16);
			}
		} catch (Exception e) {
		}
		return strTemp;
	}

	/**
	 * The guard avoids calling show again on a dialog that is already visible.
	 */
	public void ShowDialog() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public String getKey() {
		return key;
	}

	/**
	 * Rebinds the dialog to a key and always returns it to manual wheel input. Because the dialog
	 * can be reused, each call reloads the range and the last stored value.
	 */
	public void setKey(String key) {
		this.key = key;
		inputItem.setText(key);
		// The auto-input toggle is offered only for the "体重" key and only where LE scanning
		// exists.
		if (key.equals("体重")) {
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				toSelectValue.setVisibility(View.VISIBLE);
				toSelectValue.setText("自动输入");
			} else {
				toSelectValue.setVisibility(View.GONE);
			}
		} else {
			toSelectValue.setVisibility(View.GONE);
		}
		// Resets to manual mode and hides the Bluetooth readout, even if a previous key left auto
		// mode on.
		isAutoInput = false;
		weightMetureLayout.setVisibility(View.GONE);
		valueInputLayout.setVisibility(View.VISIBLE);

		try {
			species = db.findFirst(Selector.from(Species.class).where("key",
					"=", key));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Without a Species row the wheels keep whatever adapter and labels they had before.
		if (species != null) {
			if (species.getIsInteger() == 1) {
				wheelValuePicker.setLabel(species.getUnit());
				wheelValuePicker2.setVisibility(View.GONE);
			} else {
				wheelValuePicker.setLabel("");
				wheelValuePicker2.setVisibility(View.VISIBLE);
				wheelValuePicker2.setLabel(species.getUnit());
			}

			// The wheel spans min to max inclusive, so an item index equals value - min.
			wheelValuePicker.setAdapter(new NumericWheelAdapter(species
					.getMin(), species.getMax()));
			MesureData m = null;
			try {
				m = db.findFirst(Selector
						.from(MesureData.class)
						.where("gm_id",
								"=",
								SharePerfenceUtils.getInstance(context)
										.getGm_id()).and("key", "=", key)
						.orderBy("time", true));
			} catch (DbException e1) {
				e1.printStackTrace();
			}

			// Preselects the newest stored value for this user and key, since the query orders by
			// time descending.
			if (m != null) {
				try {
					Species s = db.findFirst(Selector.from(Species.class)
							.where("key", "=", key));
					double v = m.getValue();
					String sv = v + "";
					// A double's string form always contains a '.', so this branch is the one
					// taken; for example 65.3 gives pp "3", which selects decimal index 3.
					if (sv.indexOf(".") >= 0) {
						String pp = sv.substring(sv.indexOf(".") + 1);

						switch (pp.length()) {
						case 1:
							wheelValuePicker2.setCurrentItem(Integer
									.parseInt(pp));
							break;
						// A two-digit fraction such as "05" is reduced to "5" before it is used as
						// a decimal index.
						case 2:
							wheelValuePicker2
									.setCurrentItem(Integer
											.parseInt(pp.startsWith("0") ? pp
													.substring(1) : pp));
							break;
						default:
							break;
						}
						// For example 65.3 with min 40 puts the first wheel at index 25.
						wheelValuePicker.setCurrentItem((int) v - s.getMin());
					} else {
						wheelValuePicker.setCurrentItem((int) v - s.getMin());
					}

				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Cancel, analyse and explain all stop any LE scan, clear auto mode and dismiss the dialog.
	 * Confirm saves, and toSelectValue toggles auto mode.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelInput:
			if (mBluetoothAdapter != null) {
				if (mLeScanCallback != null) {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}
			isAutoInput = false;
			dialog.dismiss();
			break;
		// The dialog is dismissed at once; the database work runs on a new thread, and the UI
		// follow-ups return through the handler.
		case R.id.sureInput:
			dialog.dismiss();
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						MesureData mesureData = new MesureData();

						mesureData.setKey(key);

						// The stored timestamp combines the chosen day with the current time of
						// day, so an entry for a past day keeps today's clock time.
						String day = dateStr;
						long now = System.currentTimeMillis();
						Log.e("now",
								day + " "
										+ TimeUtil.long2String(now / 1000,
												"HH:mm:ss"));
						// The current time is passed to long2String as epoch seconds, which is why
						// it is divided by 1000.
						long time = TimeUtil.string2Date(
								day
										+ " "
										+ TimeUtil.long2String(now / 1000,
												"HH:mm:ss"),
								"yyyy年MM月dd日 HH:mm:ss").getTime();

						mesureData.setTime(time);
						mesureData.setTimeStr(TimeUtil.long2String(time / 1000,
								"HH:mm"));

						String mid = SharePerfenceUtils.getInstance(context)
								.getGm_id();
						mesureData.setGm_id(mid);
						mesureData.setDay(day);

						// Clears the isNew flag on every earlier row with the same day, key and
						// user, so that the row saved below is the one left flagged.
						MesureData mesureData2 = new MesureData();
						mesureData2.setIsNew(0);
						db.update(
								mesureData2,
								WhereBuilder.b("day", "=", day)
										.and("key", "=", key)
										.and("gm_id", "=", mid), "isNew");

						// Set after the update so that the new row is not touched by it.
						mesureData.setIsNew(1);

						// Auto mode saves the last Bluetooth reading, stops the scan and shows no
						// range toast; only manual entries are range-checked.
						if (isAutoInput) {
							if (mBluetoothAdapter != null && mLeScanCallback != null) {
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
							}

							mesureData.setValue(autoValue);
						} else {
							double val;
							// For integer species the value is the first wheel index plus min.
							if (species.getIsInteger() == 1) {
								val = wheelValuePicker.getCurrentItem()
										+ species.getMin();
							} else {
								// int addition runs before the string concatenation: index 20 with
								// min 40 and decimal index 5 gives "60.5".
								val = Double.parseDouble(wheelValuePicker
										.getCurrentItem() + species.getMin()
										+ "." + wheelValuePicker2.getCurrentItem());
							}
							mesureData.setValue(val);
							// Sent before the save, so the range toast can appear before the row
							// is stored.
							Message msg = new Message();
							msg.what = 112;
							msg.obj = val;
							handler.sendMessage(msg);
						}

						// If save or the earlier update throws a DbException, message 11 is not
						// sent, so neither the upload service nor the listener runs.
						db.save(mesureData);
						handler.sendEmptyMessage(11);

					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		// Toggles between wheel entry and the Bluetooth readout. Turning auto mode off only swaps
		// the views back; the scan keeps running until a stop path or the timeout.
		case R.id.toSelectValue:
			if (isAutoInput) {
				isAutoInput = false;
				weightMetureLayout.setVisibility(View.GONE);
				valueInputLayout.setVisibility(View.VISIBLE);
				toSelectValue.setVisibility(View.VISIBLE);
				toSelectValue.setText("自动输入");
			} else {
				// Turning auto mode on swaps in the readout and starts scanning, but only when a
				// Bluetooth adapter exists.
				isAutoInput = true;
				weightMetureLayout.setVisibility(View.VISIBLE);
				valueInputLayout.setVisibility(View.GONE);
				toSelectValue.setText("手动输入");
				final BluetoothManager bluetoothManager = (BluetoothManager) context
						.getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();

				if (mBluetoothAdapter == null) {
					Toast.makeText(context, "不支持蓝牙", Toast.LENGTH_SHORT).show();
				} else {
					// When Bluetooth is off, enabling is requested, and the scan below is started
					// right after the request without waiting.
					if (!mBluetoothAdapter.isEnabled()) {
						Toast.makeText(context, "正在打开蓝牙，请稍后...",
								Toast.LENGTH_LONG).show();
						mBluetoothAdapter.enable();
					}
					// An initialize failure is only logged; scanning starts anyway.
					mBluetoothClass = new BluetoothLeClass(context);
					if (!mBluetoothClass.initialize()) {
						Log.e("====", "不能初始化蓝牙");
					}
					scanLeDevice(true);
				}
			}
			break;
		// Opens ShowChangeActivity for the current key after stopping the scan and closing the
		// dialog.
		case R.id.showAnalyze:
			if (mBluetoothAdapter != null) {
				if (mLeScanCallback != null) {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}
			isAutoInput = false;
			dialog.dismiss();
			Intent intent = new Intent(context, ShowChangeActivity.class);
			intent.putExtra("key", key);
			context.startActivity(intent);
			break;
		// Only stops the scan, clears auto mode and closes the dialog.
		case R.id.showWhy:
			if (mBluetoothAdapter != null) {
				if (mLeScanCallback != null) {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}
			isAutoInput = false;
			dialog.dismiss();
			break;

		}

	}

	/**
	 * Handler created during construction, so messages from the scan and save threads run on the
	 * looper of the constructing thread. The codes are 0 for a live reading, 11 for a saved row
	 * and 112 for a manual value to check.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Parses the "0.00" string built in the scan thread.
				autoValue = Double.parseDouble((String) msg.obj);
				weightValue.setText(autoValue + "");

				weightHint.setText("测量中");
				weightStateView.setValue(autoValue);
				if (standard != null) {
					// The gain over startWeight is compared with the standard's bounds: below min
					// is labelled slow, above max fast, and otherwise normal.
					if (autoValue - startWeight < standard.getMin()) {
						weightState.setText("过慢");
					} else if (autoValue - startWeight > standard.getMax()) {
						weightState.setText("过快");
					} else {
						weightState.setText("正常");
					}
				}
				
				// The pattern ".#" has no integer digit, so a gain under 1 is prefixed with "0":
				// 0.46 formats as ".5" and is shown as "0.5", while 3.2 is shown as "3.2".
				DecimalFormat df = new DecimalFormat(".#");
				double cha = autoValue - startWeight;
				addValue.setText((cha<1?"0":"")+ df.format(cha));
				
				break;
			// Runs only after a successful save: it starts the upload service and then notifies
			// the listener.
			case 11:
				Intent intent = new Intent(context,
						MecsureDataUploadService.class);
				context.startService(intent);
				if (onInSertDataListener != null) {
					onInSertDataListener.onInsert();
				}
				break;
			case 112:
				// The value was boxed as a Double when message 112 was sent, so this cast matches
				// it.
				toastStatus((Double) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * Shows a toast that classifies a manually entered value against a range chosen by key and,
	 * for the table-based keys, by week. For "体重" it uses the weight-gain standard, and for "体温"
	 * and "胎心" it uses fixed bounds.
	 */
	private void toastStatus(double value) {
		double min = 0, max = 0;
		if (key.equals("体重")) {
			if (standard != null) {
				if (value - startWeight < standard.getMin()) {
					Utils.makeToast(context, "体重增长过慢");
				} else if (value - startWeight > standard.getMax()) {
					Utils.makeToast(context, "体重增长过快");
				} else {
					Utils.makeToast(context, "体重增长正常");
				}
			}
		} else if (key.equals("腹围")) {
			// Week 13 maps to aryAC[0], "71-84"; before week 13 anything up to 71 counts as
			// normal.
			if (week >= 13 && week <= 40) {

				String[] s = aryAC[week - 13].split("-");
				min = Double.parseDouble(s[0]);
				max = Double.parseDouble(s[1]);

			} else if (week < 13) {
				min = 0;
				max = 71;
			} 
			if (value < min) {
				Utils.makeToast(context, "腹围过小");
			} else if (value > max) {
				Utils.makeToast(context, "腹围过大");
			} else {
				Utils.makeToast(context, "腹围正常");
			} 
		} else if (key.equals("头围")) {
			// The band is 30% to 170% of the table value: week 13 gives 72, so values from 21.6 to
			// 122.4 count as normal.
			if (week >= 13 && week <= 40) {
				String st = aryHC[week - 13];
				double s = Double.parseDouble(st);
				min = s * 0.3;
				max = s * 1.7;
			} else if (week < 13) { 
				min = 0;
				max = 72;
			} 

			if (value < min) {
				Utils.makeToast(context, "头围过小");
			} else if (value > max) {
				Utils.makeToast(context, "头围过大");
			} else {
				Utils.makeToast(context, "头围正常");
			}

		} else if (key.equals("宫高")) {
			// This table starts at week 20, so aryUH[0], "16-20.5", is week 20, and earlier weeks
			// use 0 to 16.
			if (week >= 20 && week <= 40) {
				String[] s = aryUH[week - 20].split("-");
				min = Double.parseDouble(s[0]);
				max = Double.parseDouble(s[1]);
			} else if (week < 20) {
				min = 0;
				max = 16;
			} 

			if (value < min) {
				Utils.makeToast(context, "宫高过小");
			} else if (value > max) {
				Utils.makeToast(context, "宫高过大");
			} else {
				Utils.makeToast(context, "宫高正常");
			}

		} else if (key.equals("股骨长")) {
			// Week 13 maps to "8-15"; earlier weeks use 0 to 8.
			if (week >= 13 && week <= 40) {

				String[] s = aryFL[week - 13].split("-");
				min = Double.parseDouble(s[0]);
				max = Double.parseDouble(s[1]);

			}  else if (week < 13) {
				min = 0;
				max = 8;
			} 

			if (value < min) {
				Utils.makeToast(context, "股骨长过小");
			} else if (value > max) {
				Utils.makeToast(context, "股骨长过大");
			} else {
				Utils.makeToast(context, "股骨长正常");
			}

		}else if (key.equals("双顶径")) {
			// Week 13 maps to aryBPD[0], "23-28".
			if (week >= 13 && week <= 40) {
				
				String[] s = aryBPD[week - 13].split("-");
				min = Double.parseDouble(s[0]);
				max = Double.parseDouble(s[1]);
				
			} else {
				min = 0;
				max = 23;
			} 

			if (value < min) {
				Utils.makeToast(context, "双顶径过小");
			} else if (value > max) {
				Utils.makeToast(context, "双顶径过大");
			} else {
				Utils.makeToast(context, "双顶径正常");
			}

		}else if (key.equals("体温")) { 
			// Bands: below 36 is low, 36 to 37.3 normal, up to 38 mild fever, above 38.1 to 39
			// moderate, above 39 to 41 high, and above 41 very high.
			if (value < 36) {
				Utils.makeToast(context, "体温过低，请去医院检查！");
			} else if (value >= 36 && value <= 37.3) {
				Utils.makeToast(context, "体温正常");
			} else if (value > 37.3 && value <= 38) {
				Utils.makeToast(context, "低烧，请去医院检查");
			} else if (value > 38.1 && value <= 39) {
				Utils.makeToast(context, "中度发热，请去医院检查");
			} else if (value > 39 && value <= 41) {
				Utils.makeToast(context, "高度发热，请去医院检查");
			} else if (value > 41) {
				Utils.makeToast(context, "超高发热，请去医院检查");
			}

		}else if (key.equals("胎心")) {
			// 120 to 160 inclusive counts as normal, and any other value is flagged.
			if (value>=120&&value<=160) {
				Utils.makeToast(context, "胎心正常!");
			}else {
				Utils.makeToast(context, "胎心异常，请去医院检查!");
			}
			
		}		
	}
	
	/**
	 * Callback invoked on the handler's thread after each successful save, once the upload service
	 * has been started.
	 */
	public interface OnInSertDataListener {

		public void onInsert();

	}
}
