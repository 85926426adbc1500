/*
 * Shows the signed-in user's diary notes from the local xUtils database, grouped by pregnancy week
 * in a floating-group expandable list. onCreate finds the profile whose gm_id matches the one in
 * shared preferences. Only when that profile exists does it attach the adapter and call getDiary.
 * getDiary loads the notes, builds a photo list for each note and buckets notes by week into
 * collections the adapter holds. It then refreshes the adapter and expands every group. getNowWeek
 * turns a note's time into a week number counted from the profile's m_pregnancy date.
 */
package com.norvavan.duola.meng;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.PregnancyDiaryAdapter;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.bean.PregnancyDiaryResult;
import com.norvavan.duola.meng.entity.NoteUpLocalData;
import com.norvavan.duola.meng.floatgrouplistview.FloatingGroupExpandableListView;
import com.norvavan.duola.meng.floatgrouplistview.WrapperExpandableListAdapter;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孕妇日记
 */
public class PregnancyDiaryActivity extends BaseActivity
        implements FloatingGroupExpandableListView.OnScrollFloatingGroupListener {
    /**
     * Maps a week-number string to the notes in that week; groupData holds the same keys in the
     * order they were first seen.
     */
    Map<String, List<NoteUpLocalData>> childsData = new HashMap<String, List<NoteUpLocalData>>();
    ArrayList<String> groupData = new ArrayList<String>();
    private PregnancyDiaryAdapter adapter;
    private PregnancyDiaryResult pregnancyDiaryResult = new PregnancyDiaryResult();
    private List<NoteUpLocalData> listdata = new ArrayList<NoteUpLocalData>();
    private FloatingGroupExpandableListView listview;
    /**
     * Parallel to listdata: entry i holds the padded photo list of note i.
     */
    private List<List<String>> listPhoto = new ArrayList<List<String>>();
    private DbUtils db;
    private Calendar calendar = Calendar.getInstance();
    private boolean isFristGet = true;
    private int nowWeek = 1;
    private int choiceWeek = 1;
    private String bornDate = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuoLaApp.getInstance().addActiivty(this);
        setOnActionButtonClickListener(onActionButtonClickListener);
        setIcon(R.drawable.normal_leftmenu_arrow);
        setTitle("孕妇日记");
        setContentView(R.layout.fragment_mytopic);
        listview = (FloatingGroupExpandableListView) findViewById(R.id.ExpandablelistView);
        // The adapter receives these collections themselves, and getDiary fills them in place, so
        // notifyDataSetChanged shows the new contents.
        adapter = new PregnancyDiaryAdapter(this, childsData, groupData, listdata, listPhoto, new Handler());
        WrapperExpandableListAdapter wrapperadaper = new WrapperExpandableListAdapter(adapter);
        db = DbUtils.create(this);
        MyInfoData myInfo = null;
        try {
            myInfo = db.findFirst(Selector.from(MyInfoData.class).where("gm_id", "=",
                    SharePerfenceUtils.getInstance(PregnancyDiaryActivity.this).getGm_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Without a matching profile no adapter is set and no diary is loaded, so the list stays
        // empty.
        if (myInfo != null) {
            bornDate = myInfo.getM_pregnancy();
            listview.setAdapter(wrapperadaper);
            listview.setGroupIndicator(null);
            getDiary();
        }

    }

    private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

        @Override
        public void onActionTitleClick() {

        }

        @Override
        public void onActionIconClick() {
            finish();
            overridePendingTransition(R.anim.activity_into_left_to_right, R.anim.activity_back_left_to_right);
        }

        @Override
        public void onActionDrawerClick() {

        }

        @Override
        public void onActionButtonClick(View view) {

        }
    };

    @Override
    public void onScrollFloatingGroupListener(View floatingGroupView, int scrollY) {

    }

    private void getDiary() {
        try {
            List<NoteUpLocalData> found = db.findAll(Selector.from(NoteUpLocalData.class).where("gm_id", "=",
                    SharePerfenceUtils.getInstance(this).getGm_id()));
            // findAll's result is null-checked before it is added.
            if (found != null) listdata.addAll(found);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (listdata != null && listdata.size() != 0) {
            if (listdata.size() >= 1) {
                Log.e("listID", "" + listdata.size());
                for (int i = 0, inum = listdata.size(); i < inum; i++) {
                    List<String> list = new ArrayList<String>();
                    // A note with no photo data still gets an empty list, so listPhoto indices
                    // stay aligned with listdata.
                    if (listdata.get(i).getPhoto_data() != null) {
                        list = StringUtils.str2Array(listdata.get(i).getPhoto_data());
                        // pad the photos with blanks up to a multiple of three
                        int remainder = list.size() % 3;
                        int add = 3 - remainder;
                        if (add != 3) {
                            for (int j = 0; j < add; j++) {
                                list.add("blank");
                            }
                        }
                    }
                    listPhoto.add(list);
                }
                int size = listdata.size();
                // The first note seeds its own group here. The loop below then skips index 0 by
                // clearing isFristGet on its first pass.
                if (isFristGet) {
                    String day = getNowWeek(listdata.get(0).getDiary_time());
                    List<NoteUpLocalData> list = new ArrayList<NoteUpLocalData>();
                    list.add(listdata.get(0));
                    childsData.put(day, list);
                    groupData.add(day);
                    Utils.LogE(size + "size");
                }
                for (int i = 0; i < size; i++) {
                    if (isFristGet) {
                        isFristGet = false;
                        Utils.LogE(i + "=i");
                    } else {
                        String day = getNowWeek(listdata.get(i).getDiary_time());
                        // New weeks are appended to groupData, so groups appear in the order the
                        // notes came from the database.
                        if (!groupData.contains(day)) {
                            List<NoteUpLocalData> list = new ArrayList<NoteUpLocalData>();
                            list.add(listdata.get(i));
                            childsData.put(day, list);
                            groupData.add(day);
                            Utils.LogE(i + "=i");
                        } else {
                            childsData.get(day).add(listdata.get(i));
                            Utils.LogE(i + "=i");
                        }
                    }
                }
                Utils.LogE(childsData.size() + "===" + groupData.size());
                adapter.notifyDataSetChanged();
                // Every group is expanded so all notes are visible at once.
                for (int i = 0; i < groupData.size(); i++) {
                    listview.expandGroup(i);
                }
            }
        }
    }

    private String getNowWeek(String nowDate) {
        Utils.LogE(bornDate);
        // Both times are treated as seconds, as the week arithmetic below uses 604800 seconds per
        // week.
        long bornM = Long.parseLong(StringUtils.getLongTime(bornDate, "yyyy-MM-dd"));
        long nowM = Long.parseLong(nowDate);
        long weekS = nowM - bornM;
        // times are in seconds; a started week counts as a full week
        long duo = weekS % (3600 * 24 * 7);
        if (duo != 0) {
            nowWeek = (int) ((weekS - duo) / (3600 * 24 * 7)) + 1;
        } else {
            nowWeek = (int) (weekS / (3600 * 24 * 7));
        }
        // Weeks are clamped to 0..40. Java's remainder keeps the sign, so a note up to a week
        // before the base date still rounds to week 1.
        if (nowWeek > 40) {
            nowWeek = 40;
        } else if (nowWeek < 0) {
            nowWeek = 0;
        }
        // Both week fields are overwritten on every call, and the returned string is the group
        // key.
        choiceWeek = nowWeek;
        return choiceWeek + "";
    }
}
