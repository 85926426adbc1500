/*
 * Shows a paged list of questions and keeps it in sync with local drafts, server pages and
 * broadcasts. On view creation it shows unsent drafts from the database and the cached list JSON
 * from shared preferences, then requests the first page. Pull-to-refresh restarts at page one and
 * load-more asks for the next page. Each successful response either replaces the list (refresh) or
 * appends to it, then writes the whole list back to the cache. A broadcast receiver inserts,
 * replaces, adds or deletes rows, and adapter messages open the answer popup or the detail screen.
 */
package com.norvavan.duola.meng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.CommunityEditActivity;
import com.norvavan.duola.meng.DuoLa_AMeng_Activity;
import com.norvavan.duola.meng.QuestionDetailActivity;
import com.norvavan.duola.meng.adapter.QNAAdapter;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.ContextData;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.SendAnswerFirstEntity;
import com.norvavan.duola.meng.bean.SendQuestionEntity;
import com.norvavan.duola.meng.entity.QuizInformation;
import com.norvavan.duola.meng.buttonfloat.ButtonFloat;
import com.norvavan.duola.meng.linxi.view.AnswerPopWin;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 问答
 */
public class QNAFragment extends DataLoadFragemnt implements XListView.IXListViewListener {

    private DuoLa_AMeng_Activity activity;
    private XListView mListView;
    /**
     * Shared by the adapter, the preference cache and the receiver; local draft rows are kept at
     * the head, with server rows after them.
     */
    private LinkedList<QuestionData> list = new LinkedList<QuestionData>();// listView 的数据源
    private QNAAdapter adapter;// listView 的数据源的构造器
    private ButtonFloat editQuestion;// 发表问题按钮（跳转到编辑）
    private final String GET_CODE_OPERATION = "GI-1";// 获取问题列表的操作码
    private final String POST_CODE_OPERATION = "I-2";// 发表回答的操作码
    private QuizInformation resultData;// 服务器返回的data
    /**
     * Taken only from the page-one response and sent with every later page request.
     */
    private String time;// 第一页返回时的时间
    /**
     * onLoadMore increments this before the request, and onFailure decrements it, so a failed page
     * is requested again on the next load-more.
     */
    private int offset = 1; // 网络请求页码数，从1开始
    private int pageNum = 1; // 最大的页码数
            /**
             * Starts true so that the first response after view creation replaces the cached rows
             * instead of appending to them.
             */
            private boolean isRe = true;// 刷新还是加载更多，true 是刷新,false 是加载更多
    private SharedPreferences sp;//本地缓存数据sp
    private Context context;//上下文
    /**
     * Set when the edit button opens the editor; the receiver handles an insert broadcast only
     * while this is true and clears it afterwards.
     */
    private boolean isEditBack=false;//标志 是否从编辑页面返回
    /**
     * Holds the local database id of the last draft that the receiver added as a new row.
     */
    private long lastId;//上次编辑返回发送的item
    private DbUtils db;//数据库

    private InputLayout answerQuestion;// 回答输入表单
    /**
     * Set by message 100 and read by handlerAnwer to bump that row's reply count.
     */
    int answerPos;// 被回答的问题在列表中的位置
    /**
     * 问题列表请求的响应
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {
            // Decodes the bytes with the platform default charset.
            String jsonStr = new String(result);
            Utils.LogE(jsonStr);
            JSONObject object = JSONObject.parseObject(jsonStr);
            // Result "0" is success. "-1" and "-20" show a failure toast, any other code shows
            // nothing, and every code still ends with loadEnd.
            if (object.getString("result").equals("0")) {
                pageNum = Integer.parseInt(object.getString("sum_page"));
                // Load-more is enabled only while more pages remain; otherwise the user is told
                // this is the last page.
                if (pageNum > offset) {
                    mListView.setPullLoadEnable(true);
                } else {
                   //已是最后一页
                    Utils.makeToast(context, "最后一页");
                }
                if (offset == 1) {
                    time = object.getString("time_first"); // 获取最大的时间
                }

                //保证缓存不溢出,留一部分下来以防没有获得上次也没写到本地文件就杀死了应用,这时缓存已经删除了一部分
                if (list.size() == 150) {
                    for (int i = 0; i < 10; i++) {
                        list.remove(0);
                }
                }

                // The raw bytes are parsed a second time, this time into typed beans, for the row
                // data.
                resultData = JSON.parseObject(result,
                        QuizInformation.class);
                int resultSize = resultData.getData().size();
                for (int i = 0; i < resultSize; i++) {
                    if (resultData.getData().get(i).getPicture() != null) {
                        int picSize = resultData.getData().get(i).getPicture()
                                .size();
                        // 图片数补齐为3的倍数
                        int add;
                        // Pads each picture list to a multiple of three with "blank" entries. For
                        // example, 4 pictures give 4 % 3 = 1, so add = 2 and the list grows to 6.
                        // With 3 or 0 pictures, add is 3 and nothing is appended.
                        if (picSize % 3 != 0) {
                            add = 3 - (picSize % 3);
                        } else {
                            add = 3;
                        }
                        if (add != 3) {
                            for (int j = 0; j < add; j++) {
                                resultData.getData().get(i).getPicture()
                                        .add("blank");
                            }
                        }
  
                    }
                }
                // A refresh clears the list and re-adds drafts first so they stay on top. isRe is
                // then cleared so that later pages append.
                if(isRe){//是刷新 就清空
                    list.clear();
                    //刷新时重新加入未上传的本地记录
                    addUnUploadRec();
                    isRe=false;
                }
                list.addAll(resultData.getData());
                adapter.notifyDataSetChanged();
                // The full list, drafts included, is cached on every successful response. sp is
                // created here if it is still null.
                String listJson = JSON.toJSONString(list);
                if (sp != null) {
                    sp.edit().putString("data", listJson).commit();
                } else {
                    sp = getActivity().getSharedPreferences("answerdata",
                            Context.MODE_PRIVATE);
                    sp.edit().putString("data", listJson).commit();
                }
            } else if (object.getString("result").equals("-1")) {
                Utils.makeToast(context, "加载失败！");
            } else if (object.getString("result").equals("-20")) {
                Utils.makeToast(context, "加载失败！");
            }
            loadEnd();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] result,
                              Throwable error) {
            // Example: a failed load of page 3 returns offset to 2, so the next onLoadMore asks
            // for page 3 again.
            if (offset > 1) offset--;
            loadEnd();
        }
    };

    /**
     * listView 发送编辑响应器
     */
    private Handler handlerAnswer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes sent by the adapter: 100 is the answer button, 300 is the reply footer, and
            // 500 is a tap on the question itself.
            switch (msg.what) {
                // 回答点击后弹出回答框
                case 100:
                    // The entity and position are stored in fields because both the send callback
                    // and handlerAnwer read them later.
                    answerFirstEntity = (SendAnswerFirstEntity) msg.obj;
                    answerPos = msg.arg1;
                    mListView.setSelection(answerPos + 1);

                    AnswerPopWin popWin = new AnswerPopWin(context, mListView);
                    popWin.setOnSendListener(new AnswerPopWin.SendListener() {
                        @Override
                        public void onSend(String text) {
                            // The log call decodes the text with decode64String, so the popup
                            // delivers the text already encoded.
                            answerFirstEntity.setComment(text);
                            Utils.LogE(StringUtils.decode64String(text));
                            postAnswer(answerFirstEntity);
                        }
                    });
                    popWin.show();
                    Utils.LogE(answerFirstEntity.getGm_id());
                    break;
                // 底部回复点击后的跳转响应器
                case 300:
                    Intent detailIntent = new Intent(getActivity(),
                            QuestionDetailActivity.class);
                    // For 300 the question is passed only when the adapter supplied one. For 500
                    // it is looked up in the list by arg1 instead.
                    if (msg.obj != null) {
                        detailIntent.putExtra("question",
                                JSON.toJSONString((QuestionData) msg.obj));
                    }
                    getActivity().startActivity(detailIntent);
                    break;
                // 问题点击后的跳转响应器
                case 500:
                    Intent detailIntent2 = new Intent(getActivity(),
                            QuestionDetailActivity.class);
                    detailIntent2.putExtra("question",
                            JSON.toJSONString(list.get(msg.arg1)));
                    getActivity().startActivity(detailIntent2);
                    break;
            }
        }
    };




    SendAnswerFirstEntity answerFirstEntity;// 回答发送的bean

    private MyReceiver myReceiver;
    private boolean isReg;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list as JSON together with the paging state: refresh flag, page, page count
        // and first-page time.
        String jsonStr = JSON.toJSONString(list);
        outState.putString("data", jsonStr);
        outState.putBoolean("isRe",isRe);
        outState.putInt("offset",offset);
        outState.putInt("pageNum",pageNum);
        outState.putString("time",time);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context must be set before sp and the later calls that use it.
        context = getActivity();

        //数据库初始化
        db = DbUtils.create(getActivity());

        //sp初始化
         sp = context.getSharedPreferences("answerdata",Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_qna, null);
        activity = (DuoLa_AMeng_Activity) getActivity();

        //注册广播
        if (isReg) getActivity().unregisterReceiver(myReceiver);
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.norvavan.duola.insertitem.qna");
        Utils.registerOwnReceiver(getActivity(), myReceiver,filter);
        // Marks the registration so that onDestroy, or the next onCreateView, unregisters it.
        isReg=true;

        mListView = (XListView) view.findViewById(R.id.listView);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);



        //编辑按钮
        editQuestion = (ButtonFloat) view.findViewById(R.id.editQuestion);
        editQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CommunityEditActivity.class);
                intent.putExtra("edit",CommunityEditActivity.EDIT_QUESTION);
                intent.putExtra("topieClass","1");
                isEditBack = true;
                getActivity().startActivityForResult(intent, 0);
            }
        });


        //设置适配器
        list.clear();
        adapter = new QNAAdapter(getActivity(), list, handlerAnswer);
        mListView.setAdapter(adapter);


        //判断是否第一次
        String jsonStr = sp.getString("data", "");
        //加item
        addUnUploadRec();
        // With no cache, the list is fetched directly. Otherwise the cache is shown at once and
        // the first-page response then replaces it, because isRe is still true.
        if (jsonStr == null || jsonStr.equals("")) {
            Utils.LogE("haven't list ");
            getData();//第一次就直接调用获取数据
        } else {
            Utils.LogE("have list :" + jsonStr);
            list.addAll(JSON.parseArray(jsonStr, QuestionData.class));//直接加载缓存数组
            adapter.notifyDataSetChanged();
            getData();//调用获取数据 这是为了刷新           
        }


        return view;
    }

    private void getData() {
        SendQuestionEntity data;// 发送的bean
        // Page one sends the user id, "1" and the page number. Later pages also send the
        // first-page time.
        if (offset == 1) {
            data = new SendQuestionEntity(SharePerfenceUtils.getInstance(
                    context).getGm_id(), "1", offset + "");
        } else {
            data = new SendQuestionEntity(SharePerfenceUtils.getInstance(
                    context).getGm_id(), "1", offset + "", time);
        }

        String httpUrl = "http://appbeta.example/gravidaApp_3/appIssueExecute";
        NetOperacationUtils.httpPostObject(context, httpUrl, GET_CODE_OPERATION,
                data, handler);
    }

    @Override
    public void onRefresh() {
        isRe = true;
        // Resetting to page one means the next response goes through the isRe branch that clears
        // the list.
        offset = 1;
        getData();// 每次下拉刷新就使网络请求从第一页开始
    }

    @Override
    public void onLoadMore() {
        isRe = false;
        offset++;
        getData();
    }

    /**
     * Both indicators are stopped whichever request finished. Load-more is disabled once the
     * current page equals the page count.
     */
    private void loadEnd() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (offset == pageNum) {
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * 发表回答
     *
     * @param answerFirstEntity
     */
    private void postAnswer(SendAnswerFirstEntity answerFirstEntity) {
        String httpUrl = "http://appbeta.example/gravidaApp_3/appIssueExecute";
        // The reply goes through handlerAnwer, not the list handler, so the list data is not
        // reloaded.
        NetOperacationUtils.httpPostObject(context, httpUrl, POST_CODE_OPERATION,
                answerFirstEntity, handlerAnwer);
    }


    private void addUnUploadRec(){
        //判断有没有没写完还在写着的
        try {
            // Selects drafts with key 1 that belong to the current user, ordered by t. Each one is
            // pushed onto the head, so the final order on screen is the reverse of the query
            // order.
            List<CommunityDatas> communityDatas = db.findAll(Selector
                    .from(CommunityDatas.class).where("key", "=", 1)
                    .and("gm_id", "=", SharePerfenceUtils.getInstance(getActivity()).getGm_id())
                    .orderBy("t", true));
            if (communityDatas != null) {
                for (int k = 0; k < communityDatas.size(); k++) {
                    CommunityDatas communityData = communityDatas.get(k);
                    addLocalAtFrist(communityData);
                }
            }
        } catch (DbException e) {
            // A database error is only printed, and the list is shown without drafts.
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        Utils.LogI("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Utils.LogI("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // isReg prevents a second unregister call after the receiver has already been removed.
        if(isReg){
            getActivity().unregisterReceiver(myReceiver);
            isReg= false;
        }
        super.onDestroy();
    }





    private void replaceLocalItem(QuestionData datas,long localId){
        // Only the leading run of local rows is scanned; the loop stops at the first row that is
        // not local. For example, replacing id 7 in [L5, L7, S] gives [new, L5, S].
        for(int i=0;i<list.size() && list.get(i).getIsLocal()==1;i++){
            if(list.get(i).getIdLocal()==localId){
                list.remove(i);
                list.addFirst(datas);
                break;
            }
        }
    }

    private void addLocalAtFrist(CommunityDatas communityData){
        // Builds a display row from a draft using the current user's nickname and avatar. It is
        // marked deletable, not closed, local, and tied to its database id through idLocal.
        QuestionData questionData = new QuestionData();

        questionData.setNickname(SharePerfenceUtils.getInstance(getActivity()).getNickName());
        questionData.setCanDelete("1");
        questionData.setQuestion(communityData.getContent());//原始问题
        questionData.setIsLocal(1);//标记为本地记录
        questionData.setIdLocal(communityData.getId());//数据库id对应 只要id相同就认为是该项
        questionData.setClose("0");
        questionData.setTime(communityData.getTime());//本地记录时间

        questionData.setPhotobig(SharePerfenceUtils.getInstance(context).getPhotoUrl());//头像的url


        //先单独获得标题数组 与 url数组
        ArrayList<String> titles = StringUtils.keyStr2Array(communityData.getTitle());
        // Titles and ids are parallel lists read with the same index, so the id list needs at
        // least as many entries as the title list.
        ArrayList<String> titlesId = StringUtils.keyStr2Array(communityData.getUrl());

        ArrayList<ContextData> article_array = new ArrayList<ContextData>();//关联文章数组

        // The article array is set only when there is at least one title.
        if ((titles != null && titles.size() != 0)) {
            for (int i = 0; i < titles.size(); i++) {
                ContextData contextData = new ContextData();
                contextData.setArticle_title(titles.get(i));
                contextData.setLink_id(titlesId.get(i));
                article_array.add(contextData);
            }
            questionData.setArticle_array(article_array);
        }



        //图片路径列表
        if (communityData.getPaths() != null){
            // Unlike server rows, these paths are not padded to a multiple of three, and the same
            // list serves as both the small and the large pictures.
            ArrayList<String> pic = StringUtils.str2Array(communityData.getPaths());
            questionData.setPicture(pic);

            //大图使用同一列表
            questionData.setPicturebig(pic);

        }
        list.addFirst(questionData);//添加到第一位
    }


  // 广播的接收者
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The real sub-action travels in the "itemAction" extra, and the branches below switch
            // on it.
            if(!intent.getAction().equals("com.norvavan.duola.insertitem.qna")){
                return;
            }
            String jsonStr = intent.getStringExtra("item");
            String act = intent.getStringExtra("itemAction");
            if(act.equals("com.norvavan.duola.insertitem.qna")){
                Utils.LogI("广播添加item");
                // An insert is applied only when this fragment opened the editor; otherwise the
                // broadcast is ignored.
                if(isEditBack) {
                    isEditBack = false;
                    Utils.LogI("item："+jsonStr);
                    CommunityDatas data = JSON.parseObject(jsonStr,CommunityDatas.class);
                    //判断为更改本地缓存添加的item还是添加
                    int index = -1;
                    for(int i=0;i<list.size();i++){
                        if((list.get(i).getIdLocal())==data.getId()){
                            index = i;
                            break;
                        }
                    }
                    if(index != -1){//更改
                        list.remove(index);
                        addLocalAtFrist(data);
                    }else{//添加
                        addLocalAtFrist(data);
                        lastId = data.getId();
                    }
                    adapter.notifyDataSetChanged();
                }
            }else if(act.equals("com.norvavan.duola.replace.qna")){
                Utils.LogI("广播替换item");
                // localid defaults to 0 when the extra is missing.
                long localid = intent.getLongExtra("localid",0);

                Utils.LogI("item："+jsonStr);
                // The server version of an uploaded draft takes the place of its local row.
                QuestionData data = JSON.parseObject(jsonStr,QuestionData.class);
                //替换原来
                replaceLocalItem(data,localid);
                adapter.notifyDataSetChanged();
            }else if(act.equals("com.norvavan.duola.add.qna")){
                Utils.LogI("广播直接添加item");
                QuestionData data = JSON.parseObject(jsonStr,QuestionData.class);
                // Inserted at the head without any local-id check.
                list.addFirst(data);
                adapter.notifyDataSetChanged();
            }else if(act.equals("delete")){
                // Removes the first row with this local id. The toast decoding "txt" and reporting
                // sensitive words is shown even when no row matched.
                long localId = intent.getLongExtra("localid",0);
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getIdLocal() == localId){
                        list.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                Toast.makeText(context,StringUtils.decode64String(intent.getStringExtra("txt"))+"包含敏感词汇",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 回答发送响应
     */
    AsyncHttpResponseHandler handlerAnwer = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {
            String jsonStr = new String(result);
            Utils.LogE(jsonStr);
            JSONObject object = JSONObject.parseObject(jsonStr);
            // On success the reply count string at answerPos is incremented, so "4" becomes "5".
            if (object.getString("result").equals("0")) {
                Utils.makeToast(context, "回答已发送！");
                list.get(answerPos)
                        .setReply_num(
                                (Integer.parseInt(list.get(answerPos)
                                        .getReply_num()) + 1) + "");
                adapter.notifyDataSetChanged();
            } else {
                Utils.makeToast(context, "回答发送失败！");
            }
            // loadEnd is also called here, which stops any list refresh or load-more indicator.
            loadEnd();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] result,
                              Throwable error) {
            loadEnd();
        }
    };
}
