/*
 * Builds an expandable photo list in which each BabyPhotoData becomes a header showing its time
 * group, with a single child row holding a grid of that group's photos. Each time a child row is
 * bound, a new BabyPhotoGridAdapter is created for the group's photo list. That grid adapter is
 * given the selectedPaths set, the limit flag and the selection listener, so selection state lives
 * in that set rather than here. A null data list is replaced with an empty one at construction.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.BabyPhotoData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;

import java.util.ArrayList;
import java.util.Set;

public class BabyPhotoAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<BabyPhotoData> babyPhotoDatas;
	private LayoutInflater inflater;
	/**
	 * The limit flag is only passed on to each BabyPhotoGridAdapter.
	 */
	private boolean limit;
	private OnImageSelectedChangeListener onImageSelectedChangeListener;
	/**
	 * The same set object is handed to every grid adapter built in getChildView.
	 */
	private Set<String> selectedPaths;

	public BabyPhotoAdapter(Context context,
			ArrayList<BabyPhotoData> babyPhotoDatas,
			Set<String> selectedPaths, boolean limit,
			OnImageSelectedChangeListener onImageSelectedChangeListener) {
		this.context = context;
		if(babyPhotoDatas==null){
			this.babyPhotoDatas = new ArrayList<BabyPhotoData>();
		}else {
			this.babyPhotoDatas = babyPhotoDatas;
		}
		
		inflater = LayoutInflater.from(context);
		this.limit = limit;
		this.onImageSelectedChangeListener = onImageSelectedChangeListener;
		this.selectedPaths = selectedPaths;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return babyPhotoDatas.get(groupPosition).getBabyPhotoList()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids start at 10000 per group: group 0, child 0 gives 10000 and group 2, child 3
		// gives 30003.
		return (groupPosition + 1) * 10000 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.babyphoto_child_grid, null);
			childViewHolder = ChildViewHolder.create(convertView);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		// A fresh grid adapter on every binding makes a recycled row show the current group's
		// photos.
		BabyPhotoGridAdapter adapter = new BabyPhotoGridAdapter(context,
				babyPhotoDatas.get(groupPosition).getBabyPhotoList(),
				selectedPaths, limit, onImageSelectedChangeListener);
		childViewHolder.babyPhotoGridView.setAdapter(adapter);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group: the group's whole photo list sits in a single grid row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return babyPhotoDatas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return babyPhotoDatas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are offset by 1000000, for example group 3 gives 1000003.
		return 1000000 + groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.babyphoto_group_item, null);
			groupViewHolder = GroupViewHolder.create(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.babyPhotoGroupTime.setText(babyPhotoDatas
				.get(groupPosition).getTimeGroup());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class GroupViewHolder {

		public TextView babyPhotoGroupTime;

		private GroupViewHolder(TextView babyPhotoGroupTime) {
			this.babyPhotoGroupTime = babyPhotoGroupTime;
		}

		/**
		 * Looks up the time text view once so that rebinding only reads it from the row's tag.
		 */
		public static GroupViewHolder create(View rootView) {
			TextView babyPhotoGroupTime = (TextView) rootView
					.findViewById(R.id.babyPhotoGroupTime);
			return new GroupViewHolder(babyPhotoGroupTime);
		}
	}

	private static class ChildViewHolder {

		public CustomGridView babyPhotoGridView;

		private ChildViewHolder(CustomGridView babyPhotoGridView) {
			this.babyPhotoGridView = babyPhotoGridView;
		}

		/**
		 * Looks up the grid view once for the child row.
		 */
		public static ChildViewHolder create(View rootView) {
			CustomGridView babyPhotoGridView = (CustomGridView) rootView
					.findViewById(R.id.babyPhotoGridView);

			return new ChildViewHolder(babyPhotoGridView);
		}
	}

	/**
	 * Called with a photo path and whether that photo is now selected; this adapter only passes
	 * the listener on to the grid adapters.
	 */
	public interface OnImageSelectedChangeListener {

		public void onImageSelectedChange(String path, boolean isSelected);

	}

}
