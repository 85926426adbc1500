/*
 * Shows the user's profile screen: avatar, nickname, gold count, a sign-in button, a collapsible
 * task list and a list of prizes. Each onStart posts the task-list request. handlerTask then fills
 * the header views, stores the nickname and photo URL in shared preferences, and refills taskList
 * and goodsList. These are the same list objects handed to the adapters in findViews. Tapping
 * SignIn posts the sign-in request; when the server reports a new or earlier sign-in,
 * handlerSignIn locks the button and requests the task list again. Both handlers write to view
 * fields, so findViews must have run in onCreateView before any request goes out.
 */
package com.norvavan.duola.meng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.DuoLa_AMeng_Activity;
import com.norvavan.duola.meng.MyCollecctionActivity;
import com.norvavan.duola.meng.MyInfoActivity;
import com.norvavan.duola.meng.MyMessageActivity;
import com.norvavan.duola.meng.SetActivity;
import com.norvavan.duola.meng.adapter.HotGoodsAdapter;
import com.norvavan.duola.meng.adapter.TaskAdapter;
import com.norvavan.duola.meng.beenresult.ResultTaskListEntity;
import com.norvavan.duola.meng.linxi.view.MyImageView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MineFragment extends Fragment implements View.OnClickListener {
    /** 签到 */
    public static final String SIGNIN = "MS-1";
    /** 任务列表 */
    public static final String TASKLIST = "GM-1";
    private MyImageView userHeadPhoto;
    private ImageView si_icon;
    private TextView nickName;
    private TextView myGold;
    private ImageView mainRightButton;
    private View root;
    private DuoLa_AMeng_Activity activity;
    private TextView SignIn;
    private RelativeLayout hiddenTask;
    private LinearLayout taskLayout;
    private ListView taskListView;
    private ListView shopListView;
    private Context context;
    private HotGoodsAdapter goodsAdapter;
    private TaskAdapter taskAdapter;
    /** 任务列表实体类 */
    private ResultTaskListEntity resultTaskEntity;
    /** 任务列表数据 */
    private List<ResultTaskListEntity.MissionArr> taskList = new ArrayList<ResultTaskListEntity.MissionArr>();
    /** 商品列表数据 */
    private List<ResultTaskListEntity.PrizeArr> goodsList = new ArrayList<ResultTaskListEntity.PrizeArr>();

    private RelativeLayout goToMyCollection;

    /**
     * Gold total parsed from all_score on each successful task-list reply; it is written only
     * there and shown in myGold.
     */
    private int golds;

    /** 获取任务列表Handler */
    AsyncHttpResponseHandler handlerTask = new AsyncHttpResponseHandler() {

        // Decodes the reply bytes with the platform default charset and branches on the numeric
        // "result" field; any result other than 0, -20, -35 or -6 leaves the screen unchanged.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {
            String jsonStr = new String(result);
            Utils.LogE(jsonStr);
            JSONObject object = JSON.parseObject(jsonStr);
            int resultCode = Integer.parseInt(object.getString("result"));
            switch (resultCode) {
                case 0:
                    String dataString = object.getString("data");
                    // The "data" member is read as a string and parsed a second time into
                    // ResultTaskListEntity, which is kept in resultTaskEntity.
                    resultTaskEntity = JSON.parseObject(dataString, ResultTaskListEntity.class);
                    // A hasSignIn of "1" locks the button before it is made visible below, so it
                    // appears already in its signed-in state.
                    if (resultTaskEntity.getHasSignIn().equals("1")) {
                        setSignIned();
                    }
                    // 设置昵称
                    String nickNameStr = resultTaskEntity.getNickname();
                    // A null or empty nickname keeps the current text and leaves the stored
                    // nickname unchanged.
                    if (nickNameStr != null && nickNameStr.length() != 0) {
                        nickName.setText(nickNameStr);
                        // 保存昵称
                        SharePerfenceUtils.getInstance(context).setNickName(nickNameStr);
                    }
                    // The sign-in button is made visible here, on the success path only.
                    SignIn.setVisibility(View.VISIBLE);
                    // 设置金币
                    golds = Integer.parseInt(resultTaskEntity.getAll_score());
                    myGold.setText(golds + "");
                    // 设置头像
                    ImageLoader.getInstance().displayImage(resultTaskEntity.getPhotobig(), userHeadPhoto,
                            DuoLaApp.getInstance().photo_options);
                    // 保存头像URL
                    SharePerfenceUtils.getInstance(context).setPhotoUrl(resultTaskEntity.getPhotobig());

                    // Cleared and refilled in place because the adapters hold these exact list
                    // objects; assigning new lists to the fields would leave the adapters showing
                    // the old rows.
                    taskList.clear();
                    goodsList.clear();
                    taskList.addAll(resultTaskEntity.getMissionArr());
                    goodsList.addAll(resultTaskEntity.getPrizeArr());
                    taskAdapter.notifyDataSetChanged();
                    goodsAdapter.notifyDataSetChanged();

                    // Heights are recomputed after the adapters are notified, so each list view is
                    // sized to the new row count.
                    setListViewHeightBasedOnChildren(taskListView);
                    setListViewHeightBasedOnChildren(shopListView);

                    break;
                // Result -20 shows a failure toast and still locks the sign-in button.
                case -20:
                    Utils.makeToast(context, "获取任务列表列表失败！");
                    setSignIned();
                    break;
                case -35:
                    Utils.makeToast(context, "该账号尚未注册！");
                    break;
                case -6:
                    Utils.makeToast(context, "用户信息不存在");
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable error) {

        }
    };

    /**
     * Binds the views from root, registers this fragment as click listener on the clickable header
     * views, and attaches adapters that share taskList and goodsList; root and context must
     * already be set.
     */
    private void findViews() {

        goToMyCollection = (RelativeLayout) root.findViewById(R.id.goToMyCollection);
        goToMyCollection.setOnClickListener(this);

        hiddenTask = (RelativeLayout) root.findViewById(R.id.hiddenTask);
        taskLayout = (LinearLayout) root.findViewById(R.id.taskLayout);
        hiddenTask.setOnClickListener(this);
        userHeadPhoto = (MyImageView) root.findViewById(R.id.userHeadPhoto);
        si_icon = (ImageView) root.findViewById(R.id.si_icon);
        nickName = (TextView) root.findViewById(R.id.nickName);
        myGold = (TextView) root.findViewById(R.id.myGold);
        SignIn = (TextView) root.findViewById(R.id.SignIn);
        taskListView = (ListView) root.findViewById(R.id.taskListView);
        shopListView = (ListView) root.findViewById(R.id.shopListView);
        mainRightButton = (ImageView) root.findViewById(R.id.mainRightButton);

        userHeadPhoto.setOnClickListener(this);
        nickName.setOnClickListener(this);
        myGold.setOnClickListener(this);
        SignIn.setOnClickListener(this);
        mainRightButton.setOnClickListener(this);

        taskAdapter = new TaskAdapter(context, taskList);
        taskListView.setAdapter(taskAdapter);

        goodsAdapter = new HotGoodsAdapter(context, goodsList);
        shopListView.setAdapter(goodsAdapter);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Task rows are routed by raw position: 1 calls go2Record, 2 and 4 call
                // go2Community, and 3 opens MyMessageActivity with index 1; position 0 and any
                // position above 4 do nothing.
                switch (position) {
                    case 1:
                        activity.go2Record();
                        break;

                    case 2:
                        activity.go2Community();
                        break;
                    case 3:
                        Intent intent = new Intent(context, MyMessageActivity.class);
                        intent.putExtra("index", 1);
                        activity.startActivity(intent);
                        break;
                    case 4:
                        activity.go2Community();
                        break;

                    default:
                        break;
                }
            }
        });

        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Every prize row, whatever its position, calls go2Find on the host activity.
                activity.go2Find();

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Avatar, nickname and gold share one branch that opens MyInfoActivity.
        switch (v.getId()) {
            case R.id.goToMyCollection:// 我的收藏
                Intent i = new Intent(getActivity(), MyCollecctionActivity.class);
                startActivity(i);
                break;
            case R.id.mainRightButton:// 设置
                Intent intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
                // setOutApp(false) follows the settings and profile launches but not the
                // collection launch.
                activity.setOutApp(false);
                break;

            case R.id.userHeadPhoto:
            case R.id.nickName:
            case R.id.myGold:
                getActivity().startActivity(new Intent(context, MyInfoActivity.class));
                activity.setOutApp(false);
                break;

            case R.id.SignIn:
                signIn();
                break;
            case R.id.hiddenTask:// 收缩任务列表
                // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so the
                // layout is shown and the icon set to arrow3.
                if (taskLayout.getVisibility() == View.VISIBLE) {
                    si_icon.setImageResource(R.drawable.arrow2);
                    taskLayout.setVisibility(View.GONE);
                } else {
                    si_icon.setImageResource(R.drawable.arrow3);
                    taskLayout.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    // ------------------------签到部分-------------------
    private void signIn() {
        // Sends the SIGNIN operation code with an empty Object as body; the reply goes to
        // handlerSignIn.
        NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appMissionExecute", SIGNIN,
                new Object(), handlerSignIn);
    }

    /** 签到Hndler */
    AsyncHttpResponseHandler handlerSignIn = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {
            String jsonStr = new String(result);
            // An empty body is only logged, with no toast and no change to the button.
            if (jsonStr == null || jsonStr.length() == 0) {
                Utils.LogE("jsonStr为空");
                return;
            }
            Utils.LogE(jsonStr);
            JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
            int resultCode = Integer.parseInt(object.getString("result"));
            switch (resultCode) {
                // Both 0 (signed in now) and -4 (already signed in) lock the button and fetch the
                // task list again so the gold count and tasks follow the server.
                case 0:
                    Utils.makeToast(context, "签到成功！");
                    setSignIned();
                    getTaskList();// 连同刷新任务列表的值
                    break;
                case -1:
                    Utils.makeToast(context, "签到失败！");
                    break;
                case -4:
                    Utils.makeToast(context, "已签到！");
                    setSignIned();
                    getTaskList();// 连同刷新任务列表的值
                    break;
                case -35:
                    Utils.makeToast(context, "该账号尚未注册！");
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable error) {
            // A network failure leaves the button active, so the user can tap it again.
            Utils.makeToast(context, "签到失败请重试！");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and activity are set before findViews because the adapters and listeners created
        // there use them; the cast throws ClassCastException unless the host is
        // DuoLa_AMeng_Activity.
        context = getActivity();
        root = inflater.inflate(R.layout.fragment_mine, null);
        activity = (DuoLa_AMeng_Activity) getActivity();
        findViews();
        return root;
    }

    // -------------------------任务列表部分-------------------
    private void getTaskList() {
        NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appMissionExecute", TASKLIST,
                new Object(), handlerTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requesting in onStart reloads the data each time the fragment starts again, for example
        // after returning from the settings or profile screens.
        getTaskList();
    }

    /** 设置为已签到 */
    private void setSignIned() {
        // Safe to call repeatedly; each call only reapplies the same disabled text and background.
        SignIn.setFocusable(false);
        SignIn.setClickable(false);
        SignIn.setText("已签到");
        SignIn.setBackgroundResource(R.drawable.sign_in_over_bg);
    }

    /**
     * Sets the list view's height to the sum of its rows plus dividers so it shows every row at
     * once. Example: 3 rows of 100 px and a 2 px divider give 300 + 2 × (3 + 1) = 308 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // Without an adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both width and height, so each row
            // reports its natural height.
            listItem.measure(0, 0);// 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height =
                totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() + 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
