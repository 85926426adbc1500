/*
 * Lists measurement changes grouped by day. Each DayValueChange row holds a container that is
 * refilled with one child view per ChangeData on every bind. A child shows time, value, the size
 * and direction of the change, and a status label whose wording depends on whether key is the
 * weight measurement. Tapping a child toggles its delete button. Pressing delete flags the record
 * in the local xUtils database, marks another record of the same day as new, removes the entry
 * from the in-memory list, starts the upload service and sends message 21 to the Handler.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.ChangeData;
import com.norvavan.duola.meng.bean.DayValueChange;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.service.MecsureDataUploadService;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DataChangeAdapter extends BaseAdapter {
	private ArrayList<DayValueChange> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Database handle from DbUtils.create on the given context; only the delete action uses it.
	 */
	private DbUtils db;
	private Handler handler;
	/**
	 * Measurement kind. It filters the database lookup on delete and picks the status wording,
	 * with "体重" (weight) selecting the growth wording.
	 */
	private String key;
	/**
	 * Caches the day label and the container that child rows are added to.
	 */
	class ViewHolder {
		TextView day;
		LinearLayout changeDataLayout;
	}

	public DataChangeAdapter(Context context, ArrayList<DayValueChange> list, Handler handler, String key) {
		// Slide animations played when the delete button is shown or hidden.
		right_in = AnimationUtils.loadAnimation(context,
				R.anim.push_left_in);
		right_out = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<DayValueChange>();
		} else {
			this.list = list;
		}
		this.inflater = LayoutInflater.from(context);
		this.db = DbUtils.create(context);
		this.handler = handler;
		this.key = key;
	}
	
	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setList(ArrayList<DayValueChange> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Animation right_in;
	private Animation right_out;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_valuechange, null);
			viewHolder = new ViewHolder();
			viewHolder.day = (TextView) convertView.findViewById(R.id.dayString);
			viewHolder.changeDataLayout = (LinearLayout) convertView
					.findViewById(R.id.changeDataLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Child views are rebuilt on every bind, so the container is emptied first to avoid
		// keeping rows from a recycled item.
		viewHolder.changeDataLayout.removeAllViews();
		DayValueChange dayValueChange = list.get(position);
		ArrayList<ChangeData> changeDatas = dayValueChange.getList();
		viewHolder.day.setText(dayValueChange.getDay());
		if (changeDatas != null) {
			for (int j = 0; j < changeDatas.size(); j++) {
				addItem(viewHolder.changeDataLayout, position, j);
			}
		}
		return convertView;
	}
	
	private void addItem(LinearLayout ll, int position, int j) {
		final ChangeData changeData = list.get(position).getList().get(j);
		View view = inflater.inflate(R.layout.item_valuechageitem, null);
		TextView itemMeasureTime = (TextView) view
				.findViewById(R.id.itemMeasureTime);
		TextView itemMeasureValue = (TextView) view
				.findViewById(R.id.itemMeasureValue);
		ImageView itemMeasureChange = (ImageView) view
				.findViewById(R.id.itemMeasureChange);
		TextView itemMeasureChangeValue = (TextView) view
				.findViewById(R.id.itemMeasureChangeValue);
		TextView itemMeasureChangeState = (TextView) view
				.findViewById(R.id.itemMeasureChangeState);
		TextView delete = (TextView) view
				.findViewById(R.id.delete);
		// The tag "position,j" lets the click handler find the entry again; for example, "2,0" is
		// the first change of the third day.
		delete.setTag(position + "," + j);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String[] tags = ((String)v.getTag()).split(",");
					int pos = Integer.parseInt(tags[0]);
					int mP = Integer.parseInt(tags[1]);
					ChangeData cd = list.get(pos).getList().get(mP);
					MesureData md = new MesureData();
					md.setIsUpload(0);
					md.setShow(1);
					// Only isUpload and show are written, for the row with this entry's id. The
					// row gets show 1, so the lookup below, which filters on show 0, cannot match
					// it.
					db.update(md, WhereBuilder.b("id", "=", cd.getId()), "isUpload", "show");
					Log.e("dayStr", list.get(pos).getDay());
					// Finds the first record for the current gm_id, this key and the same day that
					// still has show 0, ordered on time, and sets its isNew to 1.
					MesureData md1 = db.findFirst(Selector.from(MesureData.class).where("gm_id", "=", SharePerfenceUtils
							.getInstance(context).getGm_id()).and("key", "=", key).and("day", "=", list.get(pos).getDay())
							.and("show", "=", 0).orderBy("time", true));
					if (md1 != null) {
						md = new MesureData();
						md.setIsNew(1); 
						db.update(md, WhereBuilder.b("id", "=", md1.getId()), "isNew");
					}
					DayValueChange dvc = list.get(pos);
					ArrayList<ChangeData> cdList = dvc.getList();
					// Deleting the last entry of a day removes the whole day row rather than
					// leaving an empty one.
					if (cdList.size() > 1) {
						cdList.remove(mP);
						dvc.setList(cdList);
						list.set(pos, dvc);
					} else {
						list.remove(pos);
					}
					notifyDataSetChanged();
					// The upload service is started so the changed flags get sent, and message 21
					// tells the owner the data changed.
					Intent i = new Intent(context, MecsureDataUploadService.class);
					context.startService(i);
					handler.sendEmptyMessage(21);
				} catch (DbException e) {
					e.printStackTrace();
				}
				
			}
		});
		itemMeasureTime.setText(changeData.getTime());
		LinearLayout show = (LinearLayout) view.findViewById(R.id.show);
		// The show layout keeps a reference to the delete button, whose tag holds the position
		// pair.
		show.setTag(delete);
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView t = (TextView) v.getTag();
				String[] tags = ((String)t.getTag()).split(",");
				int pos = Integer.parseInt(tags[0]);
				int mP = Integer.parseInt(tags[1]);
				// Visibility follows the isShowDelete flag kept on the ChangeData, and each tap
				// flips that flag.
				if (list.get(pos).getList().get(mP).isShowDelete()) {
					t.startAnimation(right_out);
					t.setVisibility(View.GONE);
					list.get(pos).getList().get(mP).setShowDelete(false);;
				} else {
					t.startAnimation(right_in);
					t.setVisibility(View.VISIBLE);
					list.get(pos).getList().get(mP).setShowDelete(true);;
				}
			}
		});
		Log.e("mvalue", "" + changeData.getValue());
		itemMeasureValue.setText(changeData.getValue());
		// The icon shows direction: plus above zero, hidden at exactly zero, minus below.
		double change = changeData.getChange();
		if (change > 0) {
			itemMeasureChange.setVisibility(View.VISIBLE);
			itemMeasureChange.setImageResource(R.drawable.normal_weight_plus);
		} else if (change == 0) {
			itemMeasureChange.setVisibility(View.INVISIBLE);
			itemMeasureChange.setImageDrawable(null);
		} else {
			itemMeasureChange.setVisibility(View.VISIBLE);
			itemMeasureChange.setImageResource(R.drawable.normal_weight_minux);
		}
		// Shows the magnitude with one decimal; for example, a change of -1.26 shows as "1.3"
		// followed by the unit.
		DecimalFormat df = new DecimalFormat("0.0");
		itemMeasureChangeValue
				.setText(df.format(Math.abs(change)) + changeData.getUnit());
		if ("体重".equals(key)) {
			// -2 hides the label, while -1, 0 and 1 show slow, normal and too-fast growth. Any
			// other value leaves the label's visibility and text as they were.
			switch (changeData.getState()) {
			case -2:
				itemMeasureChangeState.setVisibility(View.INVISIBLE);
				break;
			case -1:
				itemMeasureChangeState.setVisibility(View.VISIBLE);
				itemMeasureChangeState.setText("增长缓慢");
				break;
			case 0:
				itemMeasureChangeState.setVisibility(View.VISIBLE);
				itemMeasureChangeState.setText("增长正常");
				break;
			case 1:
				itemMeasureChangeState.setVisibility(View.VISIBLE);
				itemMeasureChangeState.setText("增长过快");
				break;
			}
		} else {
			// For other keys the same codes read low, normal and high.
			switch (changeData.getState()) {
			case -2:
				itemMeasureChangeState.setVisibility(View.INVISIBLE);
				break;
			case -1:
				itemMeasureChangeState.setVisibility(View.VISIBLE);
				itemMeasureChangeState.setText("偏低");
				break;
			case 0:
				itemMeasureChangeState.setVisibility(View.VISIBLE);
				itemMeasureChangeState.setText("正常");
				break;
			case 1:
				itemMeasureChangeState.setVisibility(View.VISIBLE);
				itemMeasureChangeState.setText("偏高");
				break;
			}
		}
		ll.addView(view);
	}
}
