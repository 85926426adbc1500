/*
 * Feeds an expandable list of past timeline entries: each OldGroup is a header row, and its
 * getOldDays() list supplies the child rows beneath it. While each child row is built, its
 * positions are compared with the pair stored by setSelction, and only the matching child is drawn
 * in bold. Clicking a child row reads the group and child positions stored on that row and passes
 * them to the OnItemClickListener given at construction. setOldGroups and setSelction only store
 * values, so the list redraws only when the caller notifies it.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.OldChildItem;
import com.norvavan.duola.meng.bean.OldGroup;

import java.util.ArrayList;

/**
 * 显示宝宝成长页面的过去时间轴数据adapter
 */
public class BabyGrowOldAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<OldGroup> oldGroups;
	private LayoutInflater inflater;
	private OnItemClickListener onItemClickListener;
	/**
	 * Both selection fields start at 0 until setSelction is called, so the first child of the
	 * first group is drawn bold at first.
	 */
	private int selectGroupPosition;
	private int selectChildPosition;

	public BabyGrowOldAdapter(Context context, ArrayList<OldGroup> oldGroups,
			OnItemClickListener onItemClickListener) {

		this.context = context;
		this.oldGroups = oldGroups;
		inflater = LayoutInflater.from(context);
		this.onItemClickListener = onItemClickListener;

	}

	/**
	 * 设置oldGroups
	 * 
	 * @param oldGroups
	 */
	public void setOldGroups(ArrayList<OldGroup> oldGroups) {
		
		// A null list is replaced with an empty one so that getGroupCount and the position lookups
		// always have a list to read.
		if(oldGroups==null){
			
			this.oldGroups = new ArrayList<OldGroup>();
		}else {
			this.oldGroups = oldGroups;
		}
		
	}

	/**
	 * 设置选中条目
	 * 
	 * @param selectGroupPosition
	 * @param selectChildPosition
	 */
	public void setSelction(int selectGroupPosition, int selectChildPosition) {
		this.selectGroupPosition = selectGroupPosition;
		this.selectChildPosition = selectChildPosition;
	}

	@Override
	public int getGroupCount() {
		return oldGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return oldGroups.get(groupPosition).getOldDays().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return oldGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return oldGroups.get(groupPosition).getOldDays().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, for example group 2 and child 5 give 205.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_babygrow_old_group, null);
		TextView groupTv = (TextView) view
				.findViewById(R.id.old_group_textView);
		groupTv.setText(oldGroups.get(groupPosition).getGroupName());

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so the text, bold state, tag and listener below
		// are set again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_babygrow_old_child,
					null);

		}
		
		TextView childTv = (TextView) convertView
				.findViewById(R.id.old_child_textView);
		OldChildItem oldChildItem = oldGroups.get(groupPosition)
				.getOldDays().get(childPosition);
		// The text view's tag holds the item's date, separate from the position array stored on
		// the row itself.
		childTv.setTag(oldChildItem.getChildItemDate());
		childTv.setText(oldChildItem.getChildItemName());

		if (groupPosition == selectGroupPosition
				&& childPosition == selectChildPosition) {
			 
			// Fake bold is set on the view's paint and persists there, so the else branch must
			// clear it or a recycled row that was once selected would stay bold.
			TextPaint tp = childTv.getPaint();
			tp.setFakeBoldText(true);
			
		} else {
			TextPaint tp = childTv.getPaint();
			tp.setFakeBoldText(false);
		}
		
		
		// The click handler reads positions from this tag at click time, so it reports the
		// positions from the row's latest binding.
		convertView.setTag(new int[]{groupPosition,childPosition});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int[] tags = (int[])v.getTag();
				if(onItemClickListener!=null){
					onItemClickListener.onItemClickListener(tags[0],tags[1]);
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Receives the group and child positions of a clicked child row.
	 */
	public interface OnItemClickListener {
		public void onItemClickListener(int groupPosition, int childPosition);
	}

}
