/*
 * Lets the user pick device images from a grid and returns the chosen paths to the caller.
 * onCreate seeds the selection from an optional "selectedPaths" extra and puts a confirm label in
 * the action bar that shows the count out of 9. It then hands the image list and the current
 * selection to ImageSelectAdapter. The adapter's change callback replaces selectedPaths and
 * refreshes the label. Confirming returns the list under "data" with result code RESULTCODE.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.ImageSelectAdapter;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.ImageUtils;

import java.util.ArrayList;

public class ImageSelectActivty extends BaseActivity {
	private GridView imageSelectGridView;
	private ImageSelectAdapter adapter;
	private ArrayList<String> selectedPaths;
	public static final int RESULTCODE = 8;
	private TextView sureSelectedImages;
	public static final String ACTION_IAMGESELECTED = "com.yuanjian.duola.iamgeselected";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("选择图片");
		setContentView(R.layout.activity_imageselect);
		if (getIntent().hasExtra("selectedPaths")) {
			selectedPaths = getIntent().getStringArrayListExtra("selectedPaths");
			selectedPaths.remove(selectedPaths.size() - 1);
			for (int i = 0; i < selectedPaths.size(); i++) {
				selectedPaths.set(i, selectedPaths.get(i).replace("file://", ""));
			}
		} else {
			selectedPaths = new ArrayList<String>();
		}
		imageSelectGridView = (GridView) findViewById(R.id.imageSelectGridView);
		sureSelectedImages = new TextView(this);
		sureSelectedImages.setGravity(Gravity.CENTER);
		sureSelectedImages.setTextSize(14);
		sureSelectedImages.setTextColor(Color.WHITE);
		// The count starts from the seeded selection, so it shows 0/9 when no extra was given.
		sureSelectedImages.setText("确定(" + selectedPaths.size() + "/9)");
		addActionButtonView("sureSelected", sureSelectedImages);
		ArrayList<String> paths = ImageUtils.getSdCardImageList(this);
		adapter = new ImageSelectAdapter(this, paths, imageSelectGridView, selectedPaths,
				new ImageSelectAdapter.OnSelectChangeListener() {

					@Override
					public void onSelectChange(ArrayList<String> paths) {
						// The adapter passes its whole current selection, so this replaces the
						// list rather than merging into it.
						selectedPaths = paths;
						sureSelectedImages.setText("确定(" + selectedPaths.size() + "/9)");
					}
				});
		imageSelectGridView.setAdapter(adapter);
	}

	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		@Override
		public void onActionIconClick() {
			finish();
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
			// Returns whatever selectedPaths holds at the moment of the tap, even when it is
			// empty.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("data", selectedPaths);
			setResult(RESULTCODE, intent);
			finish();
			overridePendingTransition(R.anim.activity_into_left_to_right, R.anim.activity_back_left_to_right);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
