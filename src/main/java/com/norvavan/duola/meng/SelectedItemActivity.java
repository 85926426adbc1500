/*
 * Lists the species for items marked as selected. onCreate reads Item rows with selected = 1 in
 * position order from the xUtils database. It looks up the Species whose key equals each item's
 * title and gives the resulting list to SelectedProgramAdapter. Tapping a row opens
 * ShowChangeActivity with that species' key under "key".
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.SelectedProgramAdapter;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.utils.DuoLaApp;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemActivity extends BaseActivity {

	private SelectedProgramAdapter adapter;
	private ListView listView;
	/**
	 * Backs the adapter directly, so a tapped row position indexes straight into this list.
	 */
	private ArrayList<Species> arrayList;
	private DbUtils db;

	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {
		}

		@Override
		public void onActionIconClick() {
			finish();
			overridePendingTransition(R.anim.activity_into_left_to_right,
					R.anim.activity_back_left_to_right);
		}

		@Override
		public void onActionDrawerClick() {
		}

		@Override
		public void onActionButtonClick(View sender) {
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("分析");
		setContentView(R.layout.activity_selecteditem);
		listView = (ListView) findViewById(R.id.selectedItemListView);
		if (arrayList == null) {
			arrayList = new ArrayList<Species>();
		} else {
			arrayList.clear();
		}
		// One DbUtils instance serves both the query below and getSpecies. If findAll throws, the
		// list stays empty and an empty list is still shown.
		db = DbUtils.create(this);
		try {
			List<Item> list = db.findAll(Selector.from(Item.class)
					.where("selected", "=", 1).orderBy("position"));
			if (list != null) {
				for (Item item : list) {
					// One entry per selected Item that has a Species; an item whose lookup finds
					// none or fails is left out.
					Species species = getSpecies(item.getmTitle());
					if (species != null) {
						arrayList.add(species);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter = new SelectedProgramAdapter(this, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						ShowChangeActivity.class);
				Bundle bunle = new Bundle();
				// arg2 is the tapped row position, which matches the index in arrayList because
				// the adapter was built on that same list.
				bunle.putString("key", arrayList.get(arg2).getKey());
				intent.putExtras(bunle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns the first Species whose key equals the given string, or null. It gives null both
	 * when nothing matches and when the query throws, so the caller can't tell the two apart.
	 */
	private Species getSpecies(String key) {
		Species species = null;
		try {
			species = db.findFirst(Selector.from(Species.class).where("key",
					"=", key));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return species;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
