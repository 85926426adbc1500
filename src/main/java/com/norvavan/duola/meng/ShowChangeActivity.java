/*
 * Shows how one measurement, named by the "key" intent extra, changes over time for the current
 * gm_id: a chart plus a list of day groups read from the xUtils database. onCreate builds the
 * shared list and adapter, reads the profile's weight, BMI and start date, draws the chart through
 * findData, then calls loadData. loadData queries on a worker thread, marks each reading as low,
 * normal or high, and posts the result to the handler. The handler appends the groups on the main
 * thread. Radio buttons redraw the chart by calling findData with a range code.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.DataChangeAdapter;
import com.norvavan.duola.meng.bean.ChangeData;
import com.norvavan.duola.meng.bean.DayValueChange;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.linxi.view.CustomScrollView;
import com.norvavan.duola.meng.linxi.view.MyChartView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StandardUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标变化
 */
public class ShowChangeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Indicator name taken from the intent; it filters every query and selects which range rule
     * grades a reading.
     */
    private String key;
    private TextView yTitle;
    private TextView otherTitle;
    private RadioGroup timeRadioButton;
    private MyChartView myChartView;
    private RadioButton weekButton;
    private RadioButton monthButton;
    private RadioButton yearButton;
    private TextView xTitle;
    private ListView dataChangeListView;
    private DbUtils db;
    /**
     * Weight standard for the latest graded weight reading; loadData overwrites it on every weight
     * row.
     */
    private StandardUtils.Standard standard;
    /**
     * BMI parsed from the profile; it stays 0 when no MyInfoData row exists.
     */
    private double bmi;
    private double lastValue;//建立档案时的体重
    /**
     * Epoch milliseconds of the profile's m_pregnancy date parsed as yyyy-MM-dd; it stays 0
     * without a profile row, and every week number is counted from it.
     */
    private long startTime;
    /**
     * Last range code given to findData, kept so handler message 21 can redraw the same range.
     */
    private int type;

    /**
     * Must run after setContentView, because every lookup resolves ids in the activity_analysis
     * layout.
     */
    private void findViews() {
        yTitle = (TextView) findViewById(R.id.yTitle);
        otherTitle = (TextView) findViewById(R.id.otherTitle);
        myChartView = (MyChartView) findViewById(R.id.myChartView);
        weekButton = (RadioButton) findViewById(R.id.weekButton);
        monthButton = (RadioButton) findViewById(R.id.monthButton);
        yearButton = (RadioButton) findViewById(R.id.yearButton);
        xTitle = (TextView) findViewById(R.id.xTitle);
        dataChangeListView = (ListView) findViewById(R.id.dataChangeListView);
        timeRadioButton = (RadioGroup) findViewById(R.id.timeRadioButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the full-screen setting is applied before the base
        // activity sets up its window.
        Utils.fullScreen(this);
        super.onCreate(savedInstanceState);
        DuoLaApp.getInstance().addActiivty(this);
        setOnActionButtonClickListener(onActionButtonClickListener);
        setContentView(R.layout.activity_analysis);
        setIcon(R.drawable.login_back);
        key = getIntent().getStringExtra("key");
        findViews();
        setTitle("分析");
        // Checked before the listener is attached on the line that sets it, so this triggers no
        // onCheckedChanged; the explicit findData(1) further down draws the initial week chart
        // instead.
        weekButton.setChecked(true);
        // These collections and the adapter must exist before loadData starts, because the worker
        // thread fills chartDatas and the handler appends to dayValueChanges.
        chartDatas = new ArrayList<Double>();
        dayValueChanges = new ArrayList<DayValueChange>();
        // The adapter gets the same list the handler later fills, plus the handler itself, so it
        // can post messages back here.
        adapter = new DataChangeAdapter(this, dayValueChanges, handler, key);
        dataChangeListView.setAdapter(adapter);
        db = DbUtils.create(this);
        timeRadioButton.setOnCheckedChangeListener(this);
        Species species = null;
        try {
            species = db.findFirst(Selector.from(Species.class).where("key", "=", key));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The y-axis label reads as "key(unit)", or "key()" when no Species row matches the key.
        yTitle.setText(key + "(" + (species == null ? "" : species.getUnit()) + ")");
        try {
            // Profile for the gm_id stored in shared preferences; it supplies the weight baseline,
            // BMI and start date that loadData's grading depends on.
            MyInfoData uInfo = db.findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", SharePerfenceUtils.getInstance(ShowChangeActivity.this).getGm_id()));
            if(uInfo != null){
                lastValue = Double.parseDouble(uInfo.getM_weight());
                bmi = Double.parseDouble(uInfo.getM_bmi());
                startTime = TimeUtil.string2Date(uInfo.getM_pregnancy(), "yyyy-MM-dd").getTime();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        findData(1);
        loadData();
    }

    /**
     * Only the back icon acts: it closes the screen with a left-to-right slide. The other
     * callbacks do nothing.
     */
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
        public void onActionButtonClick(View v) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Records the range code before passing it and the key to the chart, so later redraws reuse
     * it.
     */
    private void findData(int type) {
        this.type = type;
        myChartView.setData(
                type, key);
    }

    private ArrayList<Double> chartDatas;
    private ArrayList<DayValueChange> dayValueChanges;
    private DataChangeAdapter adapter;
    /**
     * Queries run off the main thread, and the UI is only touched through the handler message
     * posted at the end.
     */
    private void loadData() {
        new Thread(new Runnable(){
            public void run() {
                chartDatas.clear();
                // A local list that shadows the field, so the adapter's list is not changed from
                // the worker thread; it is handed over in message 123.
                ArrayList<DayValueChange> dayValueChanges = new ArrayList<DayValueChange>();
                try {
                    // orderBy with true sorts by time descending, so the newest matching day group
                    // comes first. Only rows with isNew = 1 and show = 0 start a group.
                    List<MesureData> list = db.findAll(Selector.from(MesureData.class)
                            .where("key", "=", key).and("isNew", "=", 1).and("show", "=", 0).and("gm_id", "=", SharePerfenceUtils.getInstance(ShowChangeActivity.this).getGm_id()).orderBy("time", true));
                    Species species = db.findFirst(Selector.from(Species.class).where("key", "=", key));
                    // no species row: no unit, as in onCreate
                    String unit = species == null ? "" : species.getUnit();
                    // A null result skips the loop, and an empty day list is still posted.
                    if(list != null){
                        Log.e("search", "查询到" + list.size() + "条数据");
                        for(int i = 0; i < list.size(); i++){
                            MesureData mesureData = list.get(i);
                            DayValueChange dayValueChange = new DayValueChange();
                            // Collects every group-starting value in newest-first order.
                            chartDatas.add(mesureData.getValue());
                            dayValueChange.setDay(mesureData.getDay());
                            dayValueChange.setUnit(unit);
                            // All shown readings of that day for this key and user, any isNew
                            // value, in ascending time order; they become the rows of the group.
                            List<MesureData> list2 = db.findAll(Selector.from(MesureData.class)
                                    .where("day", "=", mesureData.getDay()).and("show", "=", 0).and("key", "=", key).and("gm_id", "=", SharePerfenceUtils.getInstance(ShowChangeActivity.this).getGm_id()).orderBy("time"));
                            // When this is null, the group is added without a row list.
                            if(list2 != null){
                                Log.e("item", "查询到" + mesureData.getDay() + " " + list2.size() + "条数据");
                                ArrayList<ChangeData> changeDatas = new ArrayList<ChangeData>();
                                if(list2 != null){
                                    for(MesureData mesureData2 : list2){
                                        // Integer division of the elapsed milliseconds by
                                        // 604800000 (7 days) plus 1. For example, 10 days after
                                        // startTime gives 864000000 / 604800000 = 1, so week 2.
                                        // Day 0 through day 6 is week 1.
                                        long l = mesureData2.getTime();
                                        // 测量时的孕周
                                        int week = (int) ((l - startTime) / 604800000 + 1);
                                        ChangeData changeData = new ChangeData();
                                        changeData.setUnit(unit);
                                        changeData.setTime(mesureData2.getTimeStr());
                                        changeData.setValue(mesureData2.getValue() + unit);
                                        changeData.setId(mesureData2.getId());
                                        // Weight is graded by its gain over the profile weight,
                                        // lastValue, against a week- and BMI-dependent standard.
                                        // Every other key is graded by its own value.
                                        if(key.equals("体重")){
                                            standard = StandardUtils.comparsionWithStandard(ShowChangeActivity.this, week, bmi);
                                            double c = mesureData2.getValue() - lastValue;
                                            changeData.setChange(c);
                                            if(standard != null){
                                                // For example, with a standard of 1 to 3 and a gain
                                                // of 3.5, the state becomes 1. A gain below min
                                                // gives -1, and a gain within the bounds gives 0.
                                                if(c < standard.getMin()){
                                                    changeData.setState(-1);
                                                }else if(c > standard.getMax()){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else{
                                                // -2 means no standard was found for this week and
                                                // BMI.
                                                changeData.setState(-2);
                                            }
                                        }else{
                                            // Newest shown reading of the same key and user taken
                                            // strictly earlier than this one, from any day, so the
                                            // change is relative to the previous measurement
                                            // overall.
                                            MesureData md = db.findFirst(Selector.from(MesureData.class)
                                                    .where("key", "=", key).and("show", "=", 0).and("gm_id", "=", SharePerfenceUtils.getInstance(ShowChangeActivity.this).getGm_id()).and("time", "<", mesureData2.getTime()).orderBy("time", true));
                                            // The first reading on record has nothing to compare
                                            // with, so its change is 0.
                                            if(md == null){
                                                changeData.setChange(0);
                                            }else{
                                                changeData.setChange(mesureData2.getValue() - md.getValue());
                                            }
                                            double value = mesureData2.getValue();
                                            if(key.equals("腹围")){
                                                String[] s = null;
                                                // aryAC has 28 "min-max" entries for weeks 13 to 40,
                                                // at index week-13. Weeks outside that span use the
                                                // first or last entry. For example, week 20 reads
                                                // index 7, "76-89", so a value of 90 gets state 1.
                                                if(week >= 13 && week <= 40){
                                                    s = aryAC[week - 13].split("-");
                                                }else if(week < 13){
                                                    s = aryAC[0].split("-");
                                                }else{
                                                    s = aryAC[aryAC.length - 1].split("-");
                                                }
                                                double min = Double.parseDouble(s[0]);
                                                double max = Double.parseDouble(s[1]);
                                                if(value < min){
                                                    changeData.setState(-1);
                                                }else if(value > max){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else if(key.equals("头围")){
                                                // aryHC holds one centre value per week for weeks 13
                                                // to 40. The normal band runs from 0.3 to 1.7 times
                                                // that value. For example, week 13 gives 72, so the
                                                // band is 21.6 to 122.4.
                                                double s = 0;
                                                if(week >= 13 && week <= 40){
                                                    s = Double.parseDouble(aryHC[week - 13]);
                                                }else if(week < 13){
                                                    s = Double.parseDouble(aryHC[0]);
                                                }else{
                                                    s = Double.parseDouble(aryHC[aryHC.length - 1]);
                                                }
                                                double min = s * 0.3;
                                                double max = 1.7 * s;
                                                if(value < min){
                                                    changeData.setState(-1);
                                                }else if(value > max){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else if(key.equals("宫高")){
                                                String[] s = null;
                                                // aryUH has 21 entries that start at week 20, not
                                                // 13, so the index is week-20. Weeks before 20 use
                                                // the first entry, and weeks after 40 use the last.
                                                if(week >= 20 && week <= 40){
                                                    s = aryUH[week - 20].split("-");
                                                }else if(week < 20){
                                                    s = aryUH[0].split("-");
                                                }else{
                                                    s = aryUH[aryUH.length - 1].split("-");
                                                }
                                                double min = Double.parseDouble(s[0]);
                                                double max = Double.parseDouble(s[1]);
                                                if(value < min){
                                                    changeData.setState(-1);
                                                }else if(value > max){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else if(key.equals("股骨长")){
                                                String[] s = null;
                                                // Same layout as the other 28-entry tables: index
                                                // week-13, clamped to the first entry for early
                                                // weeks and the last entry for late ones.
                                                if(week >= 13 && week <= 40){
                                                    s = aryFL[week - 13].split("-");
                                                }else if(week < 13){
                                                    s = aryFL[0].split("-");
                                                }else{
                                                    s = aryFL[aryFL.length - 1].split("-");
                                                }
                                                double min = Double.parseDouble(s[0]);
                                                double max = Double.parseDouble(s[1]);
                                                if(value < min){
                                                    changeData.setState(-1);
                                                }else if(value > max){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else if(key.equals("双顶径")){
                                                String[] s = null;
                                                // For example, week 40 reads index 27, "88-98", so
                                                // 90 is normal and 99 gets state 1.
                                                if(week >= 13 && week <= 40){
                                                    s = aryBPD[week - 13].split("-");
                                                }else if(week < 13){
                                                    s = aryBPD[0].split("-");
                                                }else{
                                                    s = aryBPD[aryBPD.length - 1].split("-");
                                                }
                                                double min = Double.parseDouble(s[0]);
                                                double max = Double.parseDouble(s[1]);
                                                if(value < min){
                                                    changeData.setState(-1);
                                                }else if(value > max){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else if(key.equals("体温")){
                                                // The bounds are inclusive: 36 and 37.3 both grade
                                                // as 0.
                                                if(value < 36){
                                                    changeData.setState(-1);
                                                }else if(value >= 36 && value <= 37.3){
                                                    changeData.setState(0);
                                                }else if(value > 37.3){
                                                    changeData.setState(1);
                                                }
                                            }else if(key.equals("胎心")){
                                                // The range is fixed and does not depend on week:
                                                // 120 to 160 inclusive is normal.
                                                if(value < 120){
                                                    changeData.setState(-1);
                                                }else if(value > 160){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }else if(key.equals("羊水深度")){
                                                // The range is fixed and does not depend on week: 3
                                                // to 8 inclusive is normal.
                                                if(value < 3){
                                                    changeData.setState(-1);
                                                }else if(value > 8){
                                                    changeData.setState(1);
                                                }else{
                                                    changeData.setState(0);
                                                }
                                            }
                                        }
                                        // Keys that match none of the branches are added with a
                                        // change value but no state set by this code.
                                        changeDatas.add(changeData);
                                    }
                                    dayValueChange.setList(changeDatas);
                                }
                            }
                            dayValueChanges.add(dayValueChange);
                        }
                    }
                } catch (DbException e) {
                    // When a query fails, the groups built so far are still posted below, so the
                    // list shows partial data rather than staying empty.
                    e.printStackTrace();
                }
                Message m = new Message();
                // 123 is the code the handler's case uses to append these groups.
                m.what = 123;
                m.obj = dayValueChanges;
                handler.sendMessage(m);
            }
        }).start();
    }

    /**
     * Each of these tables is read only through a week-derived index in loadData, and values
     * outside it are clamped to the first or last entry. Entries are "min-max" strings split on
     * "-", except aryHC, which holds single values.
     */
    private static final String aryBPD[] = new String[] { "23-28", "23-34",
            "27-37", "30-42", "33-45", "37-48", "40-52", "43-55", "46-58",
            "49-60", "52-63", "55-66", "57-70", "60-73", "63-76", "66-79",
            "69-82", "72-85", "73-86", "75-88", "77-90", "80-92", "81-93",
            "82-94", "83-95", "85-97", "86-98", "88-98" };
    private static final String aryAC[] = new String[] { "71-84", "71-84",
            "71-84", "71-84", "76-89", "76-89", "76-89", "76-89", "80-91",
            "80-91", "80-91", "80-91", "82-94", "82-94", "82-94", "82-94",
            "84-95", "84-95", "84-95", "84-95", "86-98", "86-98", "86-98",
            "86-98", "89-100", "89-100", "89-100", "89-100" };
    private static final String aryHC[] = new String[] { "72", "89", "105",
            "120", "135", "149", "162", "175", "187", "198", "209", "220",
            "230", "239", "249", "258", "266", "275", "283", "290", "298",
            "305", "312", "319", "326", "333", "339", "345" };
    private static final String aryUH[] = new String[] { "16-20.5", "17-21.5",
            "18-22.5", "19-23.5", "20-24.5", "21-25.5", "21.5-26.5",
            "22.5-27.5", "23-28.5", "23.5-29.5", "24-30.5", "25-31.5",
            "26-32.5", "27-33.5", "27.5-34.5", "28.5-35.5", "29-36.5",
            "29.5-37.5", "30.5-38.5", "31-38.5", "32-38.5" };
    private static final String aryFL[] = new String[] { "8-15", "9-19",
            "12-23", "16-26", "19-29", "22-32", "25-35", "29-38", "31-40",
            "34-43", "36-46", "38-49", "41-51", "45-53", "46-56", "48-59",
            "51-61", "53-62", "56-65", "59-69", "60-68", "62-70", "63-72",
            "65-74", "66-75", "68-76", "68-79", "69-80" };

    /**
     * Created on the main thread, so handleMessage runs there and can touch the adapter and views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Redraws the chart for the stored range and sends the refresh broadcast.
                case 21:
                    findData(type);
                    sendBroadcast(new Intent("com.norvavan.duola.refreshtestdata"));
                    break;
                case 123:
                    ArrayList<DayValueChange> dayValueChanges = (ArrayList<DayValueChange>) msg.obj;
                    // Appends instead of replacing, so each loadData result is added to the rows
                    // already listed; onCreate calls loadData once.
                    ShowChangeActivity.this.dayValueChanges.addAll(dayValueChanges);
                    adapter.notifyDataSetChanged();
                    // After the data changes, the list height is re-measured from its rows so the
                    // list shows every row inside the linear-layout parent.
                    CustomScrollView.setListViewHeightBasedOnChildren(dataChangeListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The week, month and year buttons map to range codes 1, 2 and 3. Other ids leave the
        // chart unchanged.
        switch (checkedId) {
            case R.id.weekButton:
                findData(1);
                break;

            case R.id.monthButton:
                findData(2);
                break;
            case R.id.yearButton:
                findData(3);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActiivty call in onCreate.
        DuoLaApp.getInstance().finishActiivty(this);
    }
}
