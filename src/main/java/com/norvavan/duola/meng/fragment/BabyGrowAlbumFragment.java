/*
 * Shows a baby's growth timeline as a list of locally stored records, next to a side panel that
 * groups the same records by age in years and months, and keeps both in step with a server. On
 * creation it reads the birth date, then loads this gmId's records from the local database on
 * worker threads and posts them to a Handler, which swaps them into the lists the adapters hold. A
 * network sync fetches records past a stored download_time, rewrites the matching local rows,
 * acknowledges the ids it received and reloads both views. Scrolling the timeline highlights the
 * matching age entry, and tapping an entry scrolls the timeline to it; a broadcast receiver
 * triggers reloads and shows upload progress.
 */
package com.norvavan.duola.meng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.BabyPhotoSelectActivity;
import com.norvavan.duola.meng.BabyRecordActivity;
import com.norvavan.duola.meng.adapter.BabyGrowOldAdapter;
import com.norvavan.duola.meng.adapter.BabyGrowRecordAdapter;
import com.norvavan.duola.meng.bean.BabyRecPostData;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.OldChildItem;
import com.norvavan.duola.meng.bean.OldGroup;
import com.norvavan.duola.meng.entity.BabyUpLocalData;
import com.norvavan.duola.meng.floatgrouplistview.FloatingGroupExpandableListView;
import com.norvavan.duola.meng.floatgrouplistview.WrapperExpandableListAdapter;
import com.norvavan.duola.meng.linxi.view.CircleImageView;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.ImageUtils;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.UserBaByUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝相册fragment
 */

public class BabyGrowAlbumFragment extends Fragment implements AbsListView.OnScrollListener, XListView.IXListViewListener {
    /**
     * Seconds in one day; getOldDay divides second-based timestamps by it, so record times and
     * bornDate must both be in seconds.
     */
    private static final long dayTime = 24 * 60 * 60L;
    private RelativeLayout babyAcrMenuLayout;
    private ArcMenu arcMenu;
    private XListView babyGrowListView;
    private TextView babyPhotoUploadNum;//宝宝成长照片上传的数量

    private BabyGrowRecordAdapter recordAdapter;
    private BabyGrowOldAdapter oldAdapter;
    private CircleImageView topBabyInfoHeadImage;
    private TextView topBabyInfoName;
    /**
     * Birth date in seconds since the epoch, set by readBabyInfo; it stays 0 if no matching info
     * row is found, and every age from getOldDay is measured from it.
     */
    private long bornDate;
    /**
     * True while babyRecChangeReceiver is registered, so it is unregistered at most once, either
     * before re-registering in onCreateView or in onDestroy.
     */
    private boolean isReg = false;
    private LinearLayout babyGrowCenterLine;
    /**
     * The one list object handed to recordAdapter; it is refilled in place, never replaced, so the
     * adapter and onScroll always read the same data.
     */
    private ArrayList<BabyUpLocalData> babyUpLocalDatas;
    private LinearLayout uploadingLayout;//上传控件
    private DbUtils db;
    private String gmId;
    /**
     * Ids from the latest server batch processed in getDataFromNet, sent back by callback.
     */
    private ArrayList<String> baby_timeaxis_id;
    /**
     * The "babyRec" preferences; its "download" flag, set by callback, decides whether the next
     * sync applies the records it receives.
     */
    private SharedPreferences preferences;
    private LinearLayout topBabyInfoLayout;
    /**
     * Age groups backing oldAdapter, each holding its month entries; it is refilled in place by
     * the Handler, like babyUpLocalDatas.
     */
    private ArrayList<OldGroup> oldList;
    private FloatingGroupExpandableListView babyOldExpandableListView;
    /**
     * Index of the group that onScroll last expanded, so that group is opened again after the side
     * panel is rebuilt.
     */
    private int selction = 0;
    /**
     * Built as a field, so it runs on the looper of the thread that constructs the fragment; the
     * worker threads in getBabyRecList and readOldGroup post here and never touch the lists
     * themselves.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 0 carries the record list from getBabyRecList; clearing and adding keeps
                // the adapter's list reference intact.
                case 0:
                    babyUpLocalDatas.clear();
                    babyUpLocalDatas.addAll((List<BabyUpLocalData>) msg.obj);
                    recordAdapter.setBabyGrowRecordDatas(babyUpLocalDatas);
                    recordAdapter.notifyDataSetChanged();
                    break;
                // what 1 carries the age groups from readOldGroup; expand(selction) then reopens
                // the group the user was last positioned on instead of leaving every group in its
                // default state.
                case 1:
                    List<OldGroup> oldGroups = (List<OldGroup>) msg.obj;
                    oldList.clear();
                    oldList.addAll(oldGroups);
                    oldAdapter.setOldGroups(oldList);
                    oldAdapter.notifyDataSetChanged();
                    expand(selction);
                    break;
            }
        }
    };

    private BabyRecChangeReceiver babyRecChangeReceiver;

    /**
     * Binds the views, creates the database helper and the record adapter over the empty shared
     * list, and wires XListView pull-to-refresh, load-more and scroll callbacks to this fragment.
     * gmId, read here, scopes every later query and request, so this must run before any loader.
     */
    private void findViews(View view) {
        topBabyInfoLayout = (LinearLayout) view.findViewById(R.id.topBabyInfoLayout);
        babyAcrMenuLayout = (RelativeLayout) view.findViewById(R.id.babyAcrMenuLayout);
        babyPhotoUploadNum = (TextView) view.findViewById(R.id.babyPhotoUploadNum);
        topBabyInfoHeadImage = (CircleImageView) view.findViewById(R.id.topBabyInfoHeadImage);
        topBabyInfoName = (TextView) view.findViewById(R.id.topBabyInfoName);
        babyOldExpandableListView = (FloatingGroupExpandableListView) view.findViewById(R.id.babyOldExpandableListView);
        babyGrowCenterLine = (LinearLayout) view.findViewById(R.id.babyGrowCenterLine);
        uploadingLayout = (LinearLayout) view.findViewById(R.id.uploadingLayout);
        babyGrowListView = (XListView) view.findViewById(R.id.babyGrowListView);
        arcMenu = (ArcMenu) view.findViewById(R.id.babyAcrMenu);
        db = DbUtils.create(getActivity());
        babyUpLocalDatas = new ArrayList<>();
        recordAdapter = new BabyGrowRecordAdapter(getActivity(), babyUpLocalDatas);
        babyGrowListView.setAdapter(recordAdapter);
        babyGrowListView.setXListViewListener(this);
        babyGrowListView.setPullLoadEnable(true);
        babyGrowListView.setOnScrollListener(this);

        //获取本地存着的gmId
        gmId = UserBaByUtils.getBabyData(getActivity()).getBaby_gmid();
    }


    /**
     * Builds the view, registers for the refresh and upload-progress broadcasts, adds the three
     * arc menu actions, sets up the side panel, then starts loading. readBabyInfo runs first and
     * synchronously, because readOldGroup's thread and onScroll compute ages from bornDate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_babygrow, null);
        findViews(view);
        // When the view is rebuilt while the fragment lives on, the earlier receiver is still
        // registered; unregistering it here keeps only one receiver per fragment.
        if (isReg) getActivity().unregisterReceiver(babyRecChangeReceiver);
        babyRecChangeReceiver = new BabyRecChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvavan.duola.refreshbabydata");
        filter.addAction("com.norvavan.duola.baby.up");//上传新图片的广播
        Utils.registerOwnReceiver(getActivity(), babyRecChangeReceiver, filter);
        isReg = true;

        ImageView imageView1 = new ImageView(getActivity());
        imageView1.setImageResource(R.drawable.baby_export_icon);
        // Each arc menu action first clears the dim background, because tapping an item does not
        // pass through the open/close listener below.
        arcMenu.addItem(imageView1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyAcrMenuLayout.setBackgroundColor(Color.TRANSPARENT);
                Intent intent = new Intent(getActivity(), BabyPhotoSelectActivity.class);
                intent.putExtra("fromIntent", BabyPhotoSelectActivity.FROMINTENT_PUBLIC);
                startActivity(intent);
            }
        });
        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setImageResource(R.drawable.baby_rec_icon);
        arcMenu.addItem(imageView2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyAcrMenuLayout.setBackgroundColor(Color.TRANSPARENT);
                Intent intent = new Intent(getActivity(), BabyRecordActivity.class);
                startActivity(intent);
            }
        });
        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setImageResource(R.drawable.baby_photo_icon);
        arcMenu.addItem(imageView3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyAcrMenuLayout.setBackgroundColor(Color.TRANSPARENT);
                // The file name is stamped with the current milliseconds so repeated captures
                // don't collide; the full DCIM path is saved under "path" in the "photo"
                // preferences before the capture starts, and the same name goes to
                // Utils.callPhoto.
                String imageName = "image_" + System.currentTimeMillis() + ".jpg";
                getActivity().getSharedPreferences("photo", Context.MODE_PRIVATE).edit().putString("path", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + imageName).commit();
                Utils.callPhoto(getActivity(), 2, imageName);
            }
        });
        // Dims the area behind the menu while it is open and clears it when closed.
        arcMenu.setOnArcMenuTouchListener(new ArcMenu.OnArcMenuTouchListener() {
            @Override
            public void onArcMenuTouch(boolean isOpen) {
                if (isOpen) {
                    babyAcrMenuLayout.setBackgroundColor(Color.parseColor("#50000000"));
                } else {
                    babyAcrMenuLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // A touch-down on the dimmed area while the menu is open closes it and consumes the event;
        // in every other case it returns false, so touches reach the views underneath.
        babyAcrMenuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (arcMenu.isExpanded()) {
                        babyAcrMenuLayout.setBackgroundColor(Color.TRANSPARENT);
                        arcMenu.hideItems();
                        isTouch = true;
                    }
                }
                return isTouch;
            }
        });
        //点击侧边栏跳转
        oldList = new ArrayList<>();
        // A tap on a side-panel entry turns its group and child position into the entry's {year,
        // month} and scrolls the timeline to the first record shown at that age.
        oldAdapter = new BabyGrowOldAdapter(getActivity(), oldList, new BabyGrowOldAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int groupPos, int childPos) {
                OldGroup oldGroup = oldList.get(groupPos);
                ArrayList<OldChildItem> oldChildItems = oldGroup.getOldDays();
                OldChildItem oldChildItem = oldChildItems.get(childPos);
                int[] date = oldChildItem.getChildItemDate();
                scrollToSelectedDate(date);
            }
        });
        // The floating-group list takes its expandable adapter through this wrapper rather than
        // directly.
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(oldAdapter);
        babyOldExpandableListView.setAdapter(wrapperAdapter);

        preferences = getActivity().getSharedPreferences("babyRec", Context.MODE_PRIVATE);
        readBabyInfo();
        // Both loaders start their own threads and post independently, so the timeline and the
        // side panel may refresh in either order; getDataFromNet then reloads both again if the
        // server sends records.
        getBabyRecList();
        readOldGroup();
        getDataFromNet();
        return view;
    }

    /**
     * Finds this user's info row with mother_type "1" (userId comes from "logininfo", "" if
     * absent) and fills bornDate, the header photo and the nickname. With no row or a DbException,
     * bornDate and the header stay as they were.
     */
    private void readBabyInfo() {
        try {
            String userId = getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("userId", "");
            MyInFoAndBabyData info = db.findFirst(Selector.from(MyInFoAndBabyData.class).where("userId", "=", userId).and("mother_type", "=", "1"));
            if (info != null) {
                // The birthday is parsed as yyyy-MM-dd and converted from milliseconds to seconds
                // to match the record times.
                bornDate = TimeUtil.string2Date(info.getBaby_birthday(), "yyyy-MM-dd").getTime() / 1000;
                if (StringUtils.isNotEmpty(info.getBaby_photo())) {
                    topBabyInfoHeadImage.setImageBitmap(ImageUtils.convertStringToIcon(info.getBaby_photo()));
                }
                topBabyInfoName.setText(info.getBaby_nickname());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //----------侧边栏定位点----------------
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For the record at the top of the timeline, computes its {year, month} age and scans
        // every group and child for the same pair; each match highlights that child, expands only
        // its group and stores the group index in selction.
        if (babyUpLocalDatas == null) {
            return;
        }
        // firstVisibleItem can exceed the record count, for example when the list is empty; such
        // positions update nothing.
        if (firstVisibleItem < babyUpLocalDatas.size()) {
            long d = Long.parseLong(babyUpLocalDatas.get(firstVisibleItem).getBaby_timeaxis_time());
            int days[] = getOldDay(d);
            for (int m = 0; m < oldList.size(); m++) {
                ArrayList<OldChildItem> oldChildItems = oldList.get(m).getOldDays();
                for (int n = 0; n < oldChildItems.size(); n++) {
                    int[] ds = oldChildItems.get(n).getChildItemDate();
                    if (days[0] == ds[0] && days[1] == ds[1]) {
                        oldAdapter.setSelction(m, n);
                        oldAdapter.notifyDataSetChanged();
                        expand(m);
                        selction = m;
                    }
                }
            }
        }
    }

    /**
     * Expands group i and collapses every other group, so at most one age group is open; an index
     * outside 0..size-1 collapses them all.
     */
    private void expand(int i) {
        for (int j = 0; j < oldList.size(); j++) {
            if (j == i) {
                babyOldExpandableListView.expandGroup(j);
            } else {
                babyOldExpandableListView.collapseGroup(j);
            }
        }
    }

    /**
     * Only logs the result code; the camera result is not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultCode", resultCode + "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("scrollState", scrollState + "");
    }

    /**
     * 根据月和年准确跳转到对应选中月数的位置
     * @param date
     */
    private void scrollToSelectedDate(int[] date) {
        if (babyUpLocalDatas == null) {
            return;
        }
        for (int i = 0; i < babyUpLocalDatas.size(); i++) {
            long d = Long.parseLong(babyUpLocalDatas.get(i).getBaby_timeaxis_time());
            int[] ds = getOldDay(d);
            if (ds[0] == date[0] && ds[1] == date[1]) {
                babyGrowListView.setSelection(i);
            }
        }
    }

    //查询本地所有时光机记录
    private void getBabyRecList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BabyUpLocalData> list = db.findAll(Selector.from(BabyUpLocalData.class).where("gm_id", "=", gmId).orderBy("baby_timeaxis_time", true));
                    // 在主线程换入列表，适配器与 onScroll 读的就是它
                    ArrayList<BabyUpLocalData> datas = new ArrayList<BabyUpLocalData>();
                    if (list != null) {
                        int len = list.size();
                        Log.e("babyRec", "查询到" + len + "条时光机记录");
                        for (int i = 0; i < len; i++) {
                            datas.add(list.get(i));
                        }
                    }
                    handler.obtainMessage(0, datas).sendToTarget();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //记录改变的广播
    class BabyRecChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("babygrowReceiver", action);
            if (action.equals("com.norvavan.duola.refreshbabydata")) {
                getBabyRecList();
                readOldGroup();
            } else if (action.equals("com.norvavan.duola.baby.up")) {
                // A missing "num" extra reads as 0 and hides the progress bar, so any count of
                // zero or less hides it.
                int num = intent.getIntExtra("num", 0);
                if (num > 0) {
                    uploadingLayout.setVisibility(View.VISIBLE);
                    babyPhotoUploadNum.setText(num + "张照片正在上传");
                } else {
                    uploadingLayout.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Unregisters the receiver only if it is still registered, which avoids an
     * IllegalArgumentException from a second unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReg) {
            getActivity().unregisterReceiver(babyRecChangeReceiver);
            isReg = false;
        }
    }

    //根据记录按岁和月生成侧边栏分组list，在新线程中处理
    private void readOldGroup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<OldGroup> oldGroups = new ArrayList<OldGroup>();
                try {
                    // Runs the same query as getBabyRecList, so side-panel entries line up with
                    // timeline positions by age.
                    List<BabyUpLocalData> datas = db.findAll(Selector.from(BabyUpLocalData.class).where("gm_id", "=", gmId).orderBy("baby_timeaxis_time", true));
                    if (datas != null) {
                        int len = datas.size();
                        if (len > 0) {
                            // Each emitted entry describes the previous run of records (lastDate),
                            // so an entry is only written once the next different month appears,
                            // or at the last record.
                            int lastDate[] = new int[]{-1, -1};
                            int lastYear = -1;
                            OldGroup oldGroup = new OldGroup();
                            ArrayList<OldChildItem> oldChildItems = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                String babyTime = datas.get(i).getBaby_timeaxis_time();
                                if (babyTime != null) {
                                    long bd = Long.parseLong(babyTime);
                                    int[] olds = getOldDay(bd);
                                    // With a single record the loop cannot close a run on a
                                    // change, so that record is written straight away as one group
                                    // with one entry.
                                    if (len > 1) {
                                        if (i == 0) {//如果是第一条
                                            lastYear = olds[0];
                                            lastDate = olds;
                                        } else {
                                            //如果上一条和当次的不是同一个月
                                            if (olds[0] != lastDate[0] || olds[1] != lastDate[1]) {
                                                OldChildItem oldChildItem = new OldChildItem();
                                                oldChildItem.setChildItemDate(lastDate);
                                                // Age {0,0} is labelled as birth; every other entry
                                                // is labelled by its month within the year.
                                                if (lastDate[0] == 0 && lastDate[1] == 0) {
                                                    oldChildItem.setChildItemName("出生");
                                                } else {
                                                    oldChildItem.setChildItemName(lastDate[1] + "个月");
                                                }
                                                Log.e("old", "存入" + lastDate[0] + "年" + lastDate[1] + "各月");
                                                oldChildItems.add(oldChildItem);
                                                //如果和上一条不是同一年的话
                                                if (olds[0] != lastYear) {
                                                    Log.e("old", "存入" + lastDate[0] + "年");
                                                    oldGroup.setGroupName(lastYear + "岁");
                                                    oldGroup.setOldDays(oldChildItems);
                                                    oldGroups.add(oldGroup);
                                                    oldGroup = new OldGroup();
                                                    oldChildItems = new ArrayList<>();
                                                }
                                            }
                                            //如果是最后一条
                                            if (i == len - 1) {
                                                OldChildItem oldChildItem = new OldChildItem();
                                                oldChildItem.setChildItemDate(olds);
                                                if (olds[0] == 0 && olds[1] == 0) {
                                                    oldChildItem.setChildItemName("出生");
                                                } else {
                                                    oldChildItem.setChildItemName(olds[1] + "个月");
                                                }
                                                oldChildItems.add(oldChildItem);
                                                oldGroup.setGroupName(olds[0] + "岁");
                                                oldGroup.setOldDays(oldChildItems);
                                                oldGroups.add(oldGroup);
                                                Log.e("old", "存入" + olds[0] + "年" + olds[1] + "各月");
                                            }
                                            // Both trackers move to the current record after the
                                            // change check, so the next iteration compares against
                                            // it.
                                            lastDate = olds;
                                            lastYear = olds[0];
                                        }
                                    } else {
                                        OldChildItem oldChildItem = new OldChildItem();
                                        oldChildItem.setChildItemDate(olds);
                                        if (olds[0] == 0 && olds[1] == 0) {
                                            oldChildItem.setChildItemName("出生");
                                        } else {
                                            oldChildItem.setChildItemName(olds[1] + "个月");
                                        }
                                        oldChildItems.add(oldChildItem);
                                        oldGroup.setGroupName(olds[0] + "岁");
                                        oldGroup.setOldDays(oldChildItems);
                                        oldGroups.add(oldGroup);
                                    }
                                }
                            }
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The message is sent even when there are no records or the query failed, so an
                // empty list clears the side panel.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = oldGroups;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //传入时间(秒) 得到距离出生日期的岁和月
    private int[] getOldDay(long bd) {
        int days = (int) ((bd - bornDate) / dayTime + 1);
        int months = days / 30;
        int year = months / 12;
        Log.e("old", year + "年" + months + "月");
        return new int[]{year, months % 12};
    }

    /**
     * Pull-down refresh and pull-up load both run the same incremental sync keyed by
     * download_time; neither pages through older data.
     */
    @Override
    public void onRefresh() {
        getDataFromNet();
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        getDataFromNet();
    }


    /**
     * Sends this gmId with the stored download_time ("0" when none is stored) and applies the
     * returned records to the local database. A record whose data_key already exists locally is
     * deleted together with its photos, then saved again only if its delete flag is "0", so server
     * deletions remove the local copy.
     */
    private void getDataFromNet() {
        BabyRecPostDataNet dataP = new BabyRecPostDataNet();
        try {
            BabyRecPostData babyRecPostData = db.findFirst(Selector.from(BabyRecPostData.class).where("gm_id", "=", gmId));
            if (babyRecPostData == null) {
                dataP.setDownload_time("0");
            } else {
                dataP.setDownload_time(babyRecPostData.getDownload_time());
            }
            Log.e("Download_time", "" + dataP.getDownload_time());
        } catch (DbException e) {
            e.printStackTrace();
        }
        dataP.setGm_id(gmId);
        // Unique-ish request tag: the operation name, the current epoch seconds and a random
        // double in [0, 100), for example "Baby-3_<seconds>_42.7…".
        dataP.setOpcode("Baby-3_" + System.currentTimeMillis() / 1000 + "_" + Math.random() * 100);
        NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/babyExecute", "Baby-3", dataP, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Both loading indicators stop on every reply, because the same request serves
                // refresh and load-more.
                babyGrowListView.stopLoadMore();
                babyGrowListView.stopRefresh();
                String res = new String(bytes);
                Log.e("Baby-3", res + "");
                if (StringUtils.isNotEmpty(res)) {
                    try {
                        JSONObject json = new JSONObject(res.trim());
                        // Only result "0" is applied; other results skip the record and
                        // download_time updates but still reach callback below.
                        if (json.getString("result").equals("0")) {
                            JSONObject data = json.getJSONObject("data");
                            if (data.has("cont")) {
                                JSONArray cont = data.getJSONArray("cont");
                                // When the previous acknowledgement failed, "download" is false
                                // and this batch of records is not written, though download_time
                                // is still stored below.
                                if (cont != null && preferences.getBoolean("download", true)) {
                                    baby_timeaxis_id = new ArrayList<>();
                                    for (int j = 0; j < cont.length(); j++) {
                                        JSONObject object = cont.getJSONObject(j);
                                        // Every getString here throws JSONException if its key is
                                        // missing; the inner catch only handles DbException, so
                                        // that ends the whole loop at the outer catch, skipping
                                        // the reloads, the download_time save and callback.
                                        String data_key = object.getString("data_key");
                                        baby_timeaxis_id.add(object.getString("baby_timeaxis_id"));
                                        String baby_timeaxis = object.getString("baby_timeaxis");
                                        String baby_timeaxis_weight = object.getString("baby_timeaxis_weight");
                                        String baby_timeaxis_time = object.getString("baby_timeaxis_time");
                                        String baby_timeaxis_height = object.getString("baby_timeaxis_height");
                                        String baby_timeaxis_delete = object.getString("baby_timeaxis_delete");
                                        JSONObject photo = null;
                                        if (object.has("photo")) {
                                            photo = object.getJSONObject("photo");
                                        }
                                        try {
                                            if (db.findFirst(Selector.from(BabyUpLocalData.class).where("data_key", "=", data_key)) != null) {
                                                db.delete(BabyUpLocalData.class, WhereBuilder.b("data_key", "=", data_key));
                                                db.delete(LocalUrlPhoto.class, WhereBuilder.b("data_key", "=", data_key));
                                            }
                                            if (baby_timeaxis_delete.equals("0")) {
                                                BabyUpLocalData babyUpLocalData = new BabyUpLocalData();
                                                babyUpLocalData.setData_key(data_key);
                                                babyUpLocalData.setGm_id(gmId);
                                                babyUpLocalData.setBaby_timeaxis_time(baby_timeaxis_time);
                                                babyUpLocalData.setBaby_timeaxis(baby_timeaxis);
                                                babyUpLocalData.setBaby_timeaxis_height(baby_timeaxis_height);
                                                babyUpLocalData.setBaby_timeaxis_weight(baby_timeaxis_weight);
                                                // Records from the server are stored as already
                                                // uploaded (upOk 1, isUp -1, close 1), unlike
                                                // records still waiting to be uploaded.
                                                babyUpLocalData.setUpOk(1);
                                                babyUpLocalData.setIsUp(-1);
                                                babyUpLocalData.setClose(1);
                                                babyUpLocalData.setBaby_timeaxis_delete(baby_timeaxis_delete);
                                                if (photo == null) {
                                                    babyUpLocalData.setPhoto_count(0);
                                                } else {
                                                    // picture and picturebig are read at the same index,
                                                    // so picturebig needs at least as many entries as
                                                    // picture; photo_count records the picture length,
                                                    // and no keeps each photo's position.
                                                    JSONArray picture = photo.getJSONArray("picture");
                                                    JSONArray pictureBig = photo.getJSONArray("picturebig");
                                                    int len = picture.length();
                                                    babyUpLocalData.setPhoto_count(len);
                                                    for (int m = 0; m < len; m++) {
                                                        LocalUrlPhoto localUrlPhoto = new LocalUrlPhoto();
                                                        localUrlPhoto.setData_key(data_key);
                                                        localUrlPhoto.setGm_id(gmId);
                                                        localUrlPhoto.setIsUploaded(1);
                                                        localUrlPhoto.setUrl(picture.getString(m));
                                                        localUrlPhoto.setPhotoBig(pictureBig.getString(m));
                                                        localUrlPhoto.setNo(m);
                                                        db.save(localUrlPhoto);
                                                    }
                                                }
                                                db.save(babyUpLocalData);
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The database now holds the merged records, so both views are
                                    // rebuilt from it.
                                    getBabyRecList();
                                    readOldGroup();
                                }
                            }

                            // The server's download_time is kept per gmId, inserted the first time
                            // and updated by row id afterwards, so the next sync asks only for
                            // newer records.
                            String download_time = data.getString("download_time");
                            BabyRecPostData ba = new BabyRecPostData();
                            ba.setDownload_time(download_time);
                            ba.setGm_id(gmId);
                            BabyRecPostData babyRecPostData = null;
                            try {
                                babyRecPostData = db.findFirst(Selector.from(BabyRecPostData.class).where("gm_id", "=", gmId));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (babyRecPostData == null) {
                                try {
                                    db.save(ba);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    db.update(ba, WhereBuilder.b("id", "=", babyRecPostData.getId()));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs after any reply that parses as JSON, whatever its result.
                        callback();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                babyGrowListView.stopLoadMore();
                babyGrowListView.stopRefresh();
                // The toast is skipped once the fragment is detached, since getActivity() is then
                // null.
                if (getActivity() != null) Toast.makeText(getActivity(), "网络异常，请重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //回传已下载记录的id，根据结果记录下次是否下载
    private void callback() {
        CallbackData callbackData = new CallbackData();
        callbackData.setBaby_timeaxis_id(baby_timeaxis_id);
        // The list view's context is used here instead of getActivity().
        NetOperacationUtils.httpPostObject(babyGrowListView.getContext(), "http://app.example/gravidaApp_3/babyExecute", "Baby-5", callbackData, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                preferences.edit().putBoolean("download", true).commit();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                preferences.edit().putBoolean("download", false).commit();
            }
        });
    }

    /**
     * Acknowledgement body holding only the received record ids.
     */
    class CallbackData {
        private ArrayList<String> baby_timeaxis_id;

        public ArrayList<String> getBaby_timeaxis_id() {
            return baby_timeaxis_id;
        }

        public void setBaby_timeaxis_id(ArrayList<String> baby_timeaxis_id) {
            this.baby_timeaxis_id = baby_timeaxis_id;
        }
    }

    /**
     * Request body for the sync, filled in by getDataFromNet with the request tag, the last
     * download_time and the gmId before it is passed to NetOperacationUtils.httpPostObject.
     */
    private class BabyRecPostDataNet {
        private String opcode;
        private String download_time;
        private String gm_id;

        public String getOpcode() {
            return opcode;
        }

        public void setOpcode(String opcode) {
            this.opcode = opcode;
        }

        public String getDownload_time() {
            return download_time;
        }

        public void setDownload_time(String download_time) {
            this.download_time = download_time;
        }

        public String getGm_id() {
            return gm_id;
        }

        public void setGm_id(String gm_id) {
            this.gm_id = gm_id;
        }
    }

}
