/*
 * Binds diary entries to an expandable list with one header per pregnancy week and one row per
 * entry. A row is drawn from childs, but its pictures are found by the entry's index in records,
 * so records and phoneLiset must stay parallel. Each row shows the entry's day and month, its hour
 * and minute, its decoded text and a grid of its pictures. Deleting a row removes it from the
 * database, then from childs, phoneLiset and records, and then refreshes. Tapping a row sends the
 * entry to the handler.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.entity.NoteUpLocalData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.DateView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.utils.ShareUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of diary entries grouped by pregnancy week. group gives the keys in display
 * order, childs maps each key to its entries, records holds the entries in load order and
 * phoneLiset one picture list for each of them, in the same order.
 */
public class PregnancyDiaryAdapter extends BaseExpandableListAdapter{


    /**
     * Keyed by the strings in group; getChild, getChildrenCount and getChildView look up a group's
     * entries through its key, so a key without a list here makes them fail on a null list.
     */
    private Map<String,List<NoteUpLocalData>> childs;
    private List<String> group;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Reassigned on every child bind, so it holds only the time of the row drawn last.
     */
    private Date date = null;
    /**
     * One picture list per entry in records, at the same index; a list may be null, and entries
     * equal to "blank" mark empty slots.
     */
    private List<List<String>> phoneLiset;
    private List<NoteUpLocalData> records;
    private int groupP;
    private int delecePos=-1;
    private Handler handler;

    public  PregnancyDiaryAdapter(Context context, Map<String,List<NoteUpLocalData>> childs, List<String> group,
                                  List<NoteUpLocalData> records, List<List<String>> photoLists, Handler handler) {
        this.context=context;
        this.childs=childs;
        this.group=group;
        this.phoneLiset=photoLists;
        this.records=records;
        this.handler=handler;
        inflater=LayoutInflater.from(context);
    }



    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(group.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, so they restart at 0 in every group.
        return  childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final int groupPos=groupPosition;
        final int childPos=childPosition;
        // Views are inflated and cached only for new rows; a recycled row reuses its holder, so
        // every view below is set again on each bind.
        if(null==convertView){
            convertView=inflater.inflate(R.layout.item_pregnancydiary, parent, false);
            viewHolder=new ViewHolder();
            viewHolder.myDateView=(DateView) convertView.findViewById(R.id.pd_myDateView);
            viewHolder.pd_text_linear =(TextView) convertView.findViewById(R.id.pd_text_Bottom);
            viewHolder.topicListContentText=(TextView) convertView.findViewById(R.id.pd_topicListContentText);
            viewHolder.topicListCustomGridView=(CustomGridView) convertView.findViewById(R.id.pd_topicListCustomGridView);
            viewHolder.topicListDeleteBtn=(ImageView) convertView.findViewById(R.id.pd_topicListDeleteBtn);
            viewHolder.topicListpic=(ImageView) convertView.findViewById(R.id.pd_list_pic);
            viewHolder.toppd_list_pic_layout=(LinearLayout) convertView.findViewById(R.id.pd_pd_list_pic_layout);
            viewHolder.pd_topicListDeleteBtn_layout=(LinearLayout)convertView.findViewById(R.id.pd_topicListDeleteBtn_layout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        List<NoteUpLocalData> thisList=childs.get(group.get(groupPosition));
        final NoteUpLocalData entity = thisList.get(childPosition);
        final int pos=childPosition;
        // diary_time must be a numeric string, or Long.parseLong throws NumberFormatException; the
        // value is turned into text in the yyyy-MM-dd HH:mm:ss pattern and parsed back, so the
        // Date keeps nothing finer than seconds.
        date= TimeUtil.string2Date(TimeUtil.long2String(Long.parseLong(entity.getDiary_time()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so the +1 makes March show as 3.
        viewHolder.myDateView.setDate(calendar.get(Calendar.DATE),calendar.get(Calendar.MONTH)+1);
        viewHolder.topicListContentText.setText(StringUtils.decode64String(entity.getDiary()));
        viewHolder.pd_text_linear.setText(calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE));

        // Precondition: the entity is in records, since indexOf returns -1 otherwise and get would
        // throw; indexOf compares with equals and takes the first match.
        List<String> pics =phoneLiset.get(records.indexOf(entity));
        // A copy, so removing blanks below leaves the shared list in phoneLiset as it was.
        List<String> sudPics = new ArrayList<String>();
        if (pics != null) {
            sudPics.addAll(pics);
        }
        /*这样写，是因为想要去掉为空的图片，不好直接去掉*/
        for (int i=sudPics.size()-1;i>0;i--){
            // The loop runs from the last index down to 1, so a removal never shifts an index
            // still to be visited, and index 0 is kept whatever it holds; [a, blank, b, blank]
            // ends as [a, b].
            if (sudPics.get(i).equals("blank")){
                sudPics.remove(i);
            }
        }
        if (pics != null) {
            // The same filtered list goes in as both image lists, with the child position as the
            // row index.
            viewHolder.topicListCustomGridView.setAdapter(new ImageAdapter(context, sudPics, sudPics, handler, pos));
        }
        viewHolder.toppd_list_pic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share field passed here is empty or a single space.
                ShareUtils.onekeyShare(context, "", "", " ", " ", "");
            }
        });
        viewHolder.pd_topicListDeleteBtn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowDelete pop = new PopWindowDelete(context,v, new PopWindowDelete.DeleteListener() {
                    @Override
                    public void onDelect(Boolean isDelete) {
                        if(isDelete){
                            DbUtils db = DbUtils.create(context);
                            try{
                                // Uses the group and child positions captured when the row was
                                // bound; the database row is deleted by the entity's id before any
                                // list changes, so a DbException leaves all three lists untouched.
                                List<NoteUpLocalData> thisList=childs.get(group.get(groupPosition));
                                db.deleteById(NoteUpLocalData.class, thisList.get(childPosition).getId());
                                Utils.LogE(groupPos +"  groupPos  "+childPos+"  childPos  ");
                                childs.get(group.get(groupPosition)).remove(childPosition);
                                // Must run before records.remove, because the picture list is
                                // found by the entity's index in records, which is gone once the
                                // entity is removed.
                                phoneLiset.remove(records.indexOf(entity));
                                records.remove(entity);
                                notifyDataSetChanged();
                            }catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                pop.show();
            }
        });
        //item点击事件的handler
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 300 carries the child position within its group in both arg1 and arg2,
                // and the entity as obj.
                Message msg=handler.obtainMessage(300, pos, pos, entity);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(group.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderTop viewHolder=null;
        if(null==convertView){
            convertView=inflater.inflate(R.layout.item_mytopiclist_top, parent, false);
            viewHolder=new ViewHolderTop();
            viewHolder.topYears=(LinearLayout) convertView.findViewById(R.id.top_years);
            viewHolder.topTextYears=(TextView) convertView.findViewById(R.id.top_text_years);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolderTop) convertView.getTag();
        }
        // The group key goes into the week label, so a key of 12 reads as week 12.
        viewHolder.topTextYears.setText("怀孕第"+group.get(groupPosition)+"周");
        // Clears any listener left on a reused header view.
        convertView.setOnClickListener(null);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    class ViewHolder{
        DateView myDateView;
        TextView pd_text_linear;
        TextView topicListContentText;
        CustomGridView topicListCustomGridView;
        ImageView topicListDeleteBtn;
        ImageView topicListpic;
        LinearLayout pd_topicListDeleteBtn_layout;
    /**        item 分享控件           */
    View toppd_list_pic_layout;
    }
    class ViewHolderTop{
        LinearLayout topYears;
        TextView topTextYears;
    }
}
