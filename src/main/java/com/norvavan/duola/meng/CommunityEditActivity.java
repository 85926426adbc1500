/*
 * Lets the user compose a text post with images for a question, topic or baby entry, with the mode
 * chosen by the int extra under KEY. The grid adapter receives arrayUrl and the handler. A message
 * 300 on the handler starts the camera or an image picker, and onActivityResult writes the chosen
 * paths back into arrayUrl and refreshes the adapter. Submitting saves a CommunityDatas row
 * locally, broadcasts the saved row as JSON, starts ContentUploadService if needed and closes the
 * screen. A touch override closes the soft keyboard after quick taps outside the text box or short
 * swipes.
 */
package com.norvavan.duola.meng;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.CommunityEditImageAdapter;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.service.ContentUploadService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.FileOperationUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommunityEditActivity extends FormatStatusBarActivity implements View.OnClickListener {
    /**
     * Intent extra key for the edit mode; onCreate falls back to EDIT_QUESTION when it is absent.
     */
    public static final String KEY="edit";
    public static final int EDIT_QUESTION=1;
    public static final int EDIT_TOPIC = 2;
    public static final int EDIT_BABY = 3;
    private int doCode=EDIT_QUESTION;
    private EditText editPost;
    private CustomGridView photoView;
    private TextView centerTitle,leftText,rightText;
    private String postUrl,postCode;
    private DbUtils db;
    private MyReceiver myReceiver;
    private ArrayList<String> arrayUrl;
    private CommunityEditImageAdapter adapter;
    private String topieClass;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Set once the length warning has been shown, so the warning appears at most once per screen;
     * it is never reset.
     */
    private boolean haveT=false;
    //相机拍照保存的文件名
    private String imageName;
    /**
     * The no-argument Handler binds to the thread that creates this activity. Message 300 carries
     * a boolean obj that selects the camera (true) or a gallery picker (false).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //选图标志
                case 300:
                    boolean isCamera=(boolean)msg.obj;
                    if(isCamera) {
                        Utils.LogE("byCamera");
                        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                        // 指定文件名称
                        imageName = System.currentTimeMillis() + "_dolor.jpg";
                        String path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/dolor_photo/";
                        // Creates the public Pictures/dolor_photo directory on first use, so the
                        // camera output path has a directory to be written into.
                        if(!FileOperationUtil.isFileExist(path)){
                            Utils.LogE("path:"+path);
                            FileOperationUtil.mkdir(path);
                        }
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path+ imageName)));
                        startActivityForResult(i, 6);
                    }else {
                        Utils.LogE("byGallery");
                        // Baby posts open their own picker with no extras. Other modes pass the
                        // current arrayUrl as the selectedPaths extra.
                        if(doCode==EDIT_BABY) {
                            Intent intent = new Intent(CommunityEditActivity.this, BabyPhotoSelectActivity.class);
                            CommunityEditActivity.this.startActivityForResult(intent, 200);
                        }else{
                            Intent intent = new Intent(CommunityEditActivity.this, ImageSelectActivty.class);
                            intent.putExtra("selectedPaths", arrayUrl);
                            CommunityEditActivity.this.startActivityForResult(intent, 100);
                        }
                    }
                    break;
            }
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Must run after setContentView and after doCode is read. The switch below sets the title,
     * upload code and hint from doCode, and EDIT_BABY matches no case, so it keeps the layout's
     * own title and hint.
     */
    private void findViews() {
        context=this;
        centerTitle=(TextView)findViewById(R.id.centerTitle);
        leftText=(TextView)findViewById(R.id.leftText);
        rightText=(TextView)findViewById(R.id.rightText);
        editPost=(EditText)findViewById(R.id.editPost);
        editPost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every change once the length reaches 499, but haveT limits the toast to
                // the first time.
                if(editPost.getText().length()>=499&&!haveT){
                    Toast.makeText(context, "最多只能输入500字", Toast.LENGTH_SHORT).show();
                    haveT=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        photoView=(CustomGridView)findViewById(R.id.photoView);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        switch (doCode){
            case EDIT_QUESTION:
                centerTitle.setText("发问题");
                postUrl = "http://api.example/gravidaApp_3/appIssueExecute";
                //提问的code定为Issuecode  I-1
                postCode = "I-1";
                editPost.setHint("点击这里输入你的问题");
                break;
            case EDIT_TOPIC:
                centerTitle.setText("发起话题");
                postUrl = "http://api.example/gravidaApp_3/appSquareExecute";
                //发话题的codeSquareCode   S-1
                postCode = "S-1";
                editPost.setHint("点击这里分享心情");
                break;
        }
        arrayUrl =new ArrayList<String>();
        adapter=new CommunityEditImageAdapter(context,arrayUrl,handler);
        photoView.setAdapter(adapter);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuoLaApp.getInstance().addActiivty(this);
        setContentView(R.layout.activity_community_edit);
        // Read before findViews, because findViews configures the screen from doCode.
        doCode=getIntent().getIntExtra(KEY,EDIT_QUESTION);
        // topieClass stays null unless the caller supplies it, and it is stored on the post
        // unchanged.
        if(getIntent().hasExtra("topieClass"))
        topieClass=getIntent().getStringExtra("topieClass");
        findViews();
        db=DbUtils.create(this);
        dialog=new ProgressDialog(this);
        dialog.setMessage("提交中，请稍后...");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftText:
                finish();
                break;
            case R.id.rightText:
                // Trimmed so that input made only of whitespace counts as empty and shows the
                // toast in the else branch.
                String conten=editPost.getText().toString().trim();
                if(conten.length()!=0&&conten!=null){
                    dialog.show();
                    // Disabling the send label prevents a second tap from submitting while the
                    // save runs.
                    rightText.setClickable(false);
                    //去除加号的item position
                    if(arrayUrl.size()<9){
                       arrayUrl.remove(arrayUrl.size()-1);
                    }
                    //按时间、用户id和序号为每张图片生成photoId
                    ArrayList<String> photoId=new ArrayList<String>();
                    // For example, user id 42 and three images give ids like <millis>_42_0,
                    // <millis>_42_1 and <millis>_42_2. The index keeps them distinct even when the
                    // millisecond value repeats.
                    for(int i=0;i<arrayUrl.size();i++){
                       photoId.add(System.currentTimeMillis()+"_"+ SharePerfenceUtils.getInstance(context).getGm_id()+"_"+i);
                    }
                    CommunityDatas data=new CommunityDatas();
                    data.setContent(StringUtils.encode64String(conten));
                    data.setKey(doCode);
                    data.setPaths(arrayUrl.toString());
                    //准备photoId
                    data.setPhotoId(photoId.toString());
                    data.setTopicClass(topieClass);
                    // Questions start with upOk -1; topic and baby posts start with 0.
                    if(doCode==EDIT_QUESTION)
                        data.setUpOk(-1);
                    else
                         data.setUpOk(0);
                    data.setGm_id(SharePerfenceUtils.getInstance(this).getGm_id());
                    // Both time fields use whole seconds, and t is also the key used below to read
                    // the saved row back.
                    data.setTime(TimeUtil.long2String(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss"));
                    data.setT(System.currentTimeMillis()/1000);
                    data.setData_key( SharePerfenceUtils.getInstance(this).getGm_id()+"_"+System.currentTimeMillis() );
                    CommunityDatas item=null;
                    try{
                        // Saves the row, then reads back the first row whose t equals this post's
                        // second, so the broadcast carries the row as stored. A DbException leaves
                        // item null and only logs, but the upload service is still started and the
                        // screen still closes.
                        db.save(data);
                        item=db.findFirst(Selector.from(CommunityDatas.class).where("t", "=", data.getT()));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if(item!=null){
                        Utils.LogI("非空item");
                        Utils.LogE("非空item");
                        // Topic and baby posts broadcast insertitem. Questions broadcast
                        // insertitem.qna, repeat that action as itemAction, and register
                        // MyReceiver for the same action.
                        if(doCode==EDIT_TOPIC) {
                            Utils.LogI("1");
                            Utils.LogE("1");
                            Intent castIntent = new Intent();
                            castIntent.setAction("com.norvavan.duola.insertitem");
                            castIntent.putExtra("item", JSON.toJSONString(item));
                            sendBroadcast(castIntent);
                        }else if(doCode==EDIT_QUESTION){
                            Intent castIntent = new Intent();
                            castIntent.setAction("com.norvavan.duola.insertitem.qna");
                            castIntent.putExtra("item", JSON.toJSONString(item));
                            castIntent.putExtra("itemAction", "com.norvavan.duola.insertitem.qna");
                            sendBroadcast(castIntent);
                            myReceiver=new MyReceiver();
                            IntentFilter filter2 = new IntentFilter("com.norvavan.duola.insertitem.qna");
                            registerReceiver(myReceiver, filter2);

                        }else{
                            Utils.LogI("3");
                            Utils.LogE("3");
                            Intent castIntent = new Intent();
                            castIntent.setAction("com.norvavan.duola.insertitem");
                            castIntent.putExtra("item", JSON.toJSONString(item));
                            sendBroadcast(castIntent);
                        }
                    }else{
                        Utils.LogI("空item");
                        Utils.LogE("空item");
                    }
                    // Starts the upload service only when Utils.isServiceRunning finds no running
                    // service matching ContentUploadService.
                    if (!Utils.isServiceRunning(context, "ContentUploadService")) {
                        Intent intent = new Intent(this, ContentUploadService.class);
                        startService(intent);
                    }
                    dialog.dismiss();
                    finish();
                }else{
                    Utils.makeToast(context, "文字内容不能为空！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is processed, including custom result codes.
        if(resultCode!=RESULT_CANCELED){
            switch (requestCode){
                //相机
                case 6:
                    //path为保存图片的路径，执行完拍照以后能保存到指定的路径下
                    Utils.LogE("相机:" + imageName);
                    File tempFile = new File(Environment.getExternalStoragePublicDirectory(
                              Environment.DIRECTORY_PICTURES) +"/dolor_photo/"+imageName);
                    // Drops the last entry before appending the photo. If the photo is then not
                    // added, the list ends up one entry shorter than before.
                    arrayUrl.remove(arrayUrl.size()-1);
                    // The photo is skipped when nine or more entries remain or when no file exists
                    // at the saved path.
                    if (arrayUrl.size() < 9&&tempFile.exists())
                        arrayUrl.add("file://" + tempFile.getAbsolutePath());
                    adapter.onRefresh(arrayUrl);
                    break;
                //相集
                case 100:
                    Utils.LogE("相册");
                    arrayUrl.clear();
                    List<String> list= data.getStringArrayListExtra("data");
                    Utils.LogE("arrayUrl.size()"+arrayUrl.size()+"list.size()"+list.size());
                    for (int i = 0; i < list.size() && arrayUrl.size() < 9; i++) {
                        arrayUrl.add("file://" + list.get(i));
                    }
                    Utils.LogE("(arrayUrl.size()"+arrayUrl.size());
                    adapter.onRefresh(arrayUrl);
                    break;

            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses the dialog and closes the screen when the question broadcast arrives. The
            // receiver is registered only for question posts and is unregistered in onDestroy.
            if(intent.getAction().equals("com.norvavan.duola.insertitem.qna")) {
                Utils.LogI("编辑界面收到广播");
                dialog.dismiss();
                CommunityEditActivity.this.finish();
            }

        }

    }
    //点击空白区域隐藏软键盘

    private float y,x;
    /**
     * Press time and position are recorded on ACTION_DOWN and compared on ACTION_UP.
     */
    private long downTime=0;
    private long upTime=0;
    /**
     * Sees every touch before normal dispatch and always passes it on, so closing the keyboard
     * never consumes the event.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            downTime=System.currentTimeMillis();
            y=ev.getY();
            x=ev.getX();
        }
        if(ev.getAction()==MotionEvent.ACTION_UP){
            upTime=System.currentTimeMillis();
            //按下到抬起不足300毫秒时处理
            if(upTime-downTime<300){
                // A quick gesture that moved more than 30 pixels vertically or 40 horizontally
                // counts as a swipe. For example, down at y=100 and up at y=150 within 200 ms
                // moves focus to the grid and closes the keyboard. A still tap closes the keyboard
                // only when it lands outside editPost.
                if(Math.abs(y-ev.getY())>30||Math.abs(x-ev.getX())>40){
                    photoView.requestFocus(0);
                    Utils.closeEditText(editPost);
                }else {
                    if (isShouldHideInput(editPost, ev)) {
                        Utils.closeEditText(editPost);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断点击的是否是editText区域
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for an EditText touched outside its on-screen rectangle, and a touch
        // exactly on an edge counts as outside. Any other view, or null, returns false.
        if (v != null && (v instanceof EditText)) {
        int[] leftTop = {0, 0};
    //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        // The bounds are the view's window position plus its current size; for example, left 20
        // and width 300 give right 320.
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        return !(event.getX() > left && event.getX() < right
            && event.getY() > top && event.getY() < bottom);
        }
    // 如果焦点不是EditText则忽略
        return false;
        }

    @Override
    protected void onDestroy() {
        // Unregisters only when a question submit registered the receiver, because unregistering a
        // receiver that was never registered throws.
        if(myReceiver!=null)
        unregisterReceiver(myReceiver);
        dialog.dismiss();
        // Pairs with the addActiivty call in onCreate.
        DuoLaApp.getInstance().finishActiivty(this);
        super.onDestroy();
    }



}
