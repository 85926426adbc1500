/*
 * Manages which items are selected, keeping each Item row in a local database with a selected flag
 * and a position. initDb loads the rows in position order. Unselected titles become tappable 70dp
 * tiles in a LineBreakLayout, and selected items go to a list, while SelectedProgramFragment shows
 * its own selected list. Tapping a tile moves it to the fragment, writing selected=1 and a new
 * position, and shifts the later unselected positions down by one. The fragment's OnClick callback
 * adds a title back to the unselected list and the tile area. Both the back button and the back
 * key broadcast a reload action and reopen DuoLa_AMeng_Activity with selection 1.
 */
package com.norvavan.duola.meng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.fragment.SelectedProgramFragment;
import com.norvavan.duola.meng.linxi.view.LineBreakLayout;
import com.norvavan.duola.meng.linxi.view.SlipButton;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理
 */
@SuppressLint("CutPasteId")
public class MainActivity extends FormatStatusBarActivity implements
		SlipButton.OnChangedListener, View.OnClickListener,
		SelectedProgramFragment.OnProgramItemClickListener {
	private DbUtils db;
	private List<Item> selectedItemList;
	private LineBreakLayout layout_up;
 
	private RelativeLayout back;
	private ArrayList<String> unselectedItemList;
	private Handler handler;
	private TextView diary_title;
	private SelectedProgramFragment fragment;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		Utils.fullScreen(this);
		setContentView(R.layout.xiangmuguanli);
		selectedItemList = new ArrayList<Item>();
		layout_up = (LineBreakLayout) findViewById(R.id.xiangmuguanli_select_up);
		back = (RelativeLayout) findViewById(R.id.xiangmuguanli_back);
		// The default database that initDb and the tile clicks read and update.
		db = DbUtils.create(this);
		// Runs before the fragment is created, so layout_up already holds the unselected tiles
		// when the fragment is attached.
		initDb();
		back.setOnClickListener(this);
		handler = new Handler();
		fragment = new SelectedProgramFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.selectedProgramLayout, fragment);
		fragment.setOnProgramItemClickListener(this);
		fragmentTransaction.commit();
		layout_up.setLeftMargin(30);
		layout_up.setTopMargin(20);
		layout_up.setActivityHandler(handler);

	}

	public void addView(final LineBreakLayout layout, String title) {
		final TextView textView = new TextView(this);
		// The tile width is a fixed 70dp converted to pixels; the height wraps the text.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) DrawUtil.dp2px(this, 70),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(title);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(14);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.custom_textview);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tile is removed from the layout first, so it disappears even if the database
				// work below throws.
				layout.removeView(textView);
				try {
					// The row is found by its title, so the tile's text must match an mTitle in
					// the table.
					Item item = db.findFirst(Selector
							.from(Item.class)
							.where("mTitle", "=",
									textView.getText().toString()));
					// Uses the fragment's current list size as the new position, which appends the
					// item. For example, 3 selected items give position 3.
					selectedItemList = fragment.getSelectedItemList();
					db.update(
							new Item(item.getmTitle(), selectedItemList.size(),
									1), WhereBuilder.b("mTitle", "=",
									item.getmTitle()), "selected", "position");
					// item still holds the position read before the update, which is its index
					// among the unselected titles. For example, with unselected [A,B,C,D], tapping
					// B (position 1) moves C and D from 2,3 to 1,2, and then index 1 is removed,
					// leaving [A,C,D].
					if (item.getPosition() < (unselectedItemList.size() - 1)) {
						for (int i = item.getPosition() + 1; i < unselectedItemList
								.size(); i++) {
							Item item2 = db
									.findFirst(Selector.from(Item.class)
											.where("mTitle", "=",
													unselectedItemList.get(i)));
							item2.setPosition(item2.getPosition() - 1);
							db.update(item2,
									WhereBuilder.b("mTitle", "=",
											unselectedItemList.get(i)),
									"position");
						}
					}
					// remove(int) removes by index, which relies on positions matching list
					// indexes.
					unselectedItemList.remove(item.getPosition());
					selectedItemList.add(item);
					fragment.setSelectedItemList(selectedItemList);
					// The grid height is recomputed after the list changes.
					fragment.refreshCoolDragAndDropGridViewHeight();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		layout.addView(textView);
	}

	@Override
	public void onChanged(boolean checkState, View v) {
		if (checkState) {
			Toast.makeText(this, "开", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "关", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiangmuguanli_back:
			// The same steps as the back-key branch in onKeyDown.
			sendBroadcast(new Intent("com.norvavan.duola.reloaditem"));
			Intent intent = new Intent(this, DuoLa_AMeng_Activity.class);
			intent.putExtra("selection", 1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("com.norvavan.duola.reloaditem"));
			Intent intent = new Intent(this, DuoLa_AMeng_Activity.class);
			intent.putExtra("selection", 1);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initDb() {
		// Clears the lists and the tiles before reloading, so repeated calls rebuild from the
		// database without duplicates.
		if (unselectedItemList == null) {
			unselectedItemList = new ArrayList<String>();
		} else {
			unselectedItemList.clear();
		}
		if (selectedItemList != null) {
			selectedItemList.clear();
		}
		if (layout_up != null) {
			layout_up.removeAllViews();
		}
		List<Item> list = null;
		try {
			list = db.findAll(Selector.from(Item.class).orderBy("position"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null) {
			for (Item item : list) {
				// Rows whose selected value is neither 0 nor 1 are skipped.
				switch (item.getSelected()) {
				case 0:
					unselectedItemList.add(item.getmTitle());
					addView(layout_up, item.getmTitle());
					break;

				case 1:
					selectedItemList.add(item);
					break;
				}
			}
		}
	}

	@Override
	public void OnClick(Item item) {
		// Updates the list and the tiles only; the database is not written here.
		unselectedItemList.add(item.getmTitle());
		addView(layout_up, item.getmTitle());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
