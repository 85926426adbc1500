/*
 * Reads every DiaryEntity row from the local database and groups the rows into week buckets for an
 * expandable list. getData walks the rows in the order findAll returns them, computes a group key
 * with getweeks, and appends each row to that key's list in childsData, recording each new key in
 * groupData in first-seen order. getDateStr is a static helper that shifts a yyyy-MM-dd date by
 * whole days.
 */
package com.norvavan.duola.meng;

import android.net.ParseException;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.MyExpandableTopicAdapter;
import com.norvavan.duola.meng.bean.DiaryEntity;
import com.norvavan.duola.meng.floatgrouplistview.WrapperExpandableListAdapter;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteListActivtiy extends BaseActivity {
	private ExpandableListView expandableListView;
	private MyExpandableTopicAdapter adapter;
	/**
	 * Maps a week key to its entries; groupData holds the same keys in the order they were first
	 * seen.
	 */
	Map<String,List<DiaryEntity>> childsData=new HashMap<String, List<DiaryEntity>>();
	List<String> groupData=new ArrayList<String>();
    private List<DiaryEntity> listDiary;
	private DbUtils dbUtils;
	/**
	 * Working fields reused by getYears across calls instead of creating new instances.
	 */
	private Date date=null;
    private Calendar calendar=Calendar.getInstance();
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_notelist);
		expandableListView = (ExpandableListView) findViewById(R.id.note_ExpandablelistView);
		dbUtils = DbUtils.create(this);
		// getData fills the group map and key list before the list wrapper is built.
		getData();
		WrapperExpandableListAdapter wrapperTopic = new WrapperExpandableListAdapter(
				adapter);

	}
	
	
	
	/**
	 * 从本地数据库读取日记并按周分组
	 */
	
	public void getData(){
		try {
			// findAll runs only when the table exists; otherwise listDiary stays null and the
			// early return below is taken.
			if(dbUtils.tableIsExist(DiaryEntity.class)){
			 listDiary = dbUtils.findAll(DiaryEntity.class);
			}
			if (listDiary == null || listDiary.size() == 0) {
				Utils.LogE("没有数据");
				return;
			}
			//初始标示
			String years = null;
			int size=listDiary.size();
			String afterTime=listDiary.get(0).getDiary_time();
		
			// The first row seeds the first group, so the loop starts at index 1.
			String group=getweeks(afterTime,years);
			List<DiaryEntity> data=new ArrayList<DiaryEntity>();
			data.add(listDiary.get(0));
			childsData.put(group, data);
			groupData.add(group);
			Utils.LogE(size+"size");
			for(int i=1;i<size;i++){
				afterTime=listDiary.get(i).getDiary_time();
				group=getweeks(afterTime,years);
				// Checking the key list keeps each key once, so rows from the same week join one
				// group.
				if(groupData.contains(group)){
					//这个集合已存在
					childsData.get(group).add(listDiary.get(i));
					Utils.LogE(i+"=i");
				}
				else{
					//不存在，需要新键一个集合
					List<DiaryEntity> data1=new ArrayList<DiaryEntity>();
					data1.add(listDiary.get(i));
					childsData.put(group, data1);
					groupData.add(group);
					Utils.LogE(i+"=i");
				}
			}
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		
	}
	
	 //传一个string时间参数，返回年份
	 private String getYears(String time){
	        // Parses with "yyyy-MM-dd HH:mm" and returns only the year as a string.
	        date =  TimeUtil.string2Date(time, "yyyy-MM-dd HH:mm");
	        calendar.setTime(date);
	        return calendar.get(Calendar.YEAR)+"";
	    }
	 
	 //返回是第几周
	 public String getweeks(String time1,String time2){
		 	// Both arguments are parsed as millisecond counts; integer division by 604,800,000
		 	// truncates, e.g. a difference of 1,300,000,000 ms gives "2".
		 	long diff = Long.parseLong(time1)-Long.parseLong(time2);
			Utils.LogE(diff/1000/60/60/24/7+"");
		 	//毫秒差转换成周数
		 	
		 	return diff/1000/60/60/24/7+"";	
	 }

	
	 //在给定日期上加若干天，返回yyyy-MM-dd格式的日期
	 public static String getDateStr(String day, int dayAddNum) { //dayAddNum表示有几天数,比如7天或者其他数
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		    Date nowDate = null;
		    try {
		        nowDate = df.parse(day);
		    } catch (ParseException e) {
		        e.printStackTrace();
		    } catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		    // The cast to long before multiplying keeps large day counts from overflowing int;
		    // adding 7 days adds 604,800,000 ms, and a negative count moves the date back.
		    Date newDate2 = new Date(nowDate.getTime() + (long)dayAddNum * 24 * 60 * 60 * 1000);
		    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		    return simpleDateFormat.format(newDate2);
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
