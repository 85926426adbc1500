/*
 * Shows the selected channel items in a drag-and-drop grid and keeps their order and selected flag
 * in a local database. onCreateView loads every stored Item ordered by position, keeps those with
 * selected 1, and binds them to the grid. A long press starts dragging, and a drop moves the item
 * in both the database and the list. A tap hands the item to the registered listener, then marks
 * it unselected and takes it out of the list. Database writes and the listener both index
 * selectedItemList by grid position, so the list must keep the grid's order.
 */
package com.norvavan.duola.meng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.example.cooldraganddrop.ItemAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class SelectedProgramFragment extends Fragment implements CoolDragAndDropGridView.DragAndDropListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "CoolDragAndDropGridView"; 
	private List<Item> selectedItemList;
	private ItemAdapter mItemAdapter;
	private CoolDragAndDropGridView layout_top;
	private LinearLayout mainLayout;
	private DbUtils db;
	/**
	 * Optional; when null, a tap only updates the database and the list.
	 */
	private OnProgramItemClickListener onProgramItemClickListener;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		 View view = inflater.inflate(R.layout.fragment_selectedprogram, null);
		 layout_top = (CoolDragAndDropGridView) view.findViewById(R.id.coolDragAndDropGridView);
		 mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		 selectedItemList = new ArrayList<Item>();
		 db = DbUtils.create(getActivity());	
 		 initDb();
		 mItemAdapter = new ItemAdapter(getActivity(),selectedItemList);
		 layout_top.setAdapter(mItemAdapter);
		 layout_top.setDragAndDropListener(this);
		 layout_top.setOnItemClickListener(this);
		 layout_top.setOnItemLongClickListener(this);
		return view;
	}
	public void  setOnProgramItemClickListener(OnProgramItemClickListener onProgramItemClickListener) {
		this.onProgramItemClickListener = onProgramItemClickListener;
	}
	  @Override  
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

	 	   Log.e(TAG,"onItemLongClick");
			 layout_top.startDragAndDrop(); 
	         return true;  
	    }  
	public List<Item> getSelectedItemList() {
		return selectedItemList;
	}
	/**
	 * Replaces the list and builds a new adapter around it; it uses layout_top, so it works only
	 * after onCreateView.
	 */
	public void setSelectedItemList(List<Item> selectedItemList) {
		this.selectedItemList = selectedItemList;
		mItemAdapter = new ItemAdapter(getActivity(),selectedItemList);
		layout_top.setAdapter(mItemAdapter);
		mItemAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 调整布局
	 */
	public void refreshCoolDragAndDropGridViewHeight() {
		Log.e("viewHeight", "" + layout_top.measureChildrens(true));
		// Fixes the grid height to the value measureChildrens(true) returns, at full parent width;
		// the measure also runs once more for the log line above.
		LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,layout_top.measureChildrens(true));
		layout_top.setLayoutParams(layoutParams);
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(TAG,"onItemClick");
		if(onProgramItemClickListener != null){
			// The listener receives the item before adjustDb removes it from the list below.
			onProgramItemClickListener.OnClick(selectedItemList.get(position));
		}
		
		adjustDb(false,position,0);
	}
	@Override
	public void onDragItem(int from) {
		Log.e(TAG, "onDragItem");
		
	}
	@Override
	public void onDraggingItem(int from, int to) {
		Log.e(TAG, "onDraggingItem");
	}
	/**
	 * 松开手之后调整真正位置，并更新数据库
	 */
	@Override
	public void onDropItem(int from, int to) {
		Log.e(TAG,"onDropItem");
		if(from != to){
			//调整数据库
			 adjustDb(true,from,to);
			 selectedItemList.add(to, selectedItemList.remove(from));
			 layout_top.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public boolean isDragAndDropEnabled(int position) {
		return true;
	}
	
	private void adjustDb(boolean isMove,int from,int to) {
		 try {
			Item fromItem = selectedItemList.get(from);
			
			 if(isMove){
				Log.e(TAG, "move from" + from + ",to:" + to ); 
				List<Item> moved = new ArrayList<Item>(selectedItemList);
				moved.add(to, moved.remove(from));
				// Rewrites every position from the moved copy. With A, B, C and a drop from 0 to
				// 2, the copy is B, C, A, so B gets 0, C gets 1 and A gets 2. Only the position
				// column is named, so the selected value passed in is not written.
				for (int i = 0; i < moved.size(); i++)
					db.update(new Item(moved.get(i).getmTitle(),i,1),WhereBuilder.b("mTitle","=",moved.get(i).getmTitle()), "position");
			 }
			 else {
				 // The tapped item is placed after the unselected items: with 2 unselected rows it
				 // gets position 2 and selected 0.
				 int unSelectedCount = (int) db.count(Selector.from(Item.class).where("selected", "=", 0));
				 if(from < selectedItemList.size() - 1 ){
					db.update(new Item(fromItem.getmTitle(),unSelectedCount,0),WhereBuilder.b("mTitle","=",fromItem.getmTitle()), "selected", "position");
					
					// Each later selected item moves up one place, matched by its own title.
					// Tapping index 1 of A, B, C sets C to position 1. Only position is written,
					// so the title given to the Item constructor plays no part.
					for(int i = from + 1;i < selectedItemList.size();i++) {
						db.update(new Item(fromItem.getmTitle(),i - 1,1),WhereBuilder.b("mTitle","=",selectedItemList.get(i).getmTitle()), "position");
					}
				 }
				 else {
					 // The last item has nothing after it to shift, so only its own row changes.
					 db.update(new Item(fromItem.getmTitle(),unSelectedCount,0),WhereBuilder.b("mTitle","=",fromItem.getmTitle()), "selected", "position");
				 }
				 
				 selectedItemList.remove(from);
				 mItemAdapter.notifyDataSetChanged();
			 }
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取已选频道列表
	 */
	private void initDb(){
		selectedItemList.clear();
		try {
			List<Item> itemList = db.findAll(Selector.from(Item.class).orderBy("position"));
			
			if(itemList != null){
				for(Item item:itemList){
					// Rows with selected 0, or any value other than 1, are skipped; a null result
					// from findAll leaves the list empty.
					switch(item.getSelected()) {
					  case 1:
						  selectedItemList.add(item);
						  break;
					  case 0:
						  break;
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public static interface OnProgramItemClickListener {
		public void OnClick(Item item);
	}
}
