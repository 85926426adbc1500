/*
 * Binds a list of Topie posts to list rows and sends the user's actions on those rows to a server.
 * Each row shows the author, the time, the Base64-decoded text, a picture grid, like and comment
 * counts and up to three replies. A delete, like or comment tap stores the row index in
 * currentPosition, and the later network call reads that index to pick its topic; reply text
 * arrives through the InputLayout send callback registered in the constructor. Successful
 * responses change the Topie objects or the list in place and call notifyDataSetChanged instead of
 * reloading. Topics with isLocal 1 are deleted from the local database only, and their like,
 * comment and row taps do nothing.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajra.multiactiontextview.InputObject;
import com.ajra.multiactiontextview.MultiActionTextView;
import com.ajra.multiactiontextview.MultiActionTextviewClickListener;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.PraiseData;
import com.norvavan.duola.meng.bean.SecondDiscuss;
import com.norvavan.duola.meng.bean.SecondDiscussPostData;
import com.norvavan.duola.meng.bean.SecondDiscussRssultData;
import com.norvavan.duola.meng.bean.Topie;
import com.norvavan.duola.meng.bean.TopieDelete;
import com.norvavan.duola.meng.buttonfloat.ButtonFloat;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.linxi.view.ProgressMessageWindowView;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;

/**帖子列表适配器
 */
public class TopicListAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, loading resources and drawables, toasts, and as the context of the
     * network and database helpers.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list of the adapter; it is never null, because the constructor and setTopies replace
     * null with an empty list.
     */
    private LinkedList<Topie> topies;
    /**
     * Index of the row last tapped for delete, like or comment; deleteTopic's caller, praise and
     * postSecondComData read it to choose their topic, so it must be set before those run.
     */
    private int currentPosition;
    /**
     * Progress and result popup shared by every comment submission; it is shown when sending
     * starts and replaced with the outcome message.
     */
    private ProgressMessageWindowView progressMessageWindowView;
    /**
     * Local database handle, used only to delete topics that exist locally (isLocal 1) from the
     * CommunityDatas table.
     */
    private DbUtils db;
    /**
     * Shared reply input bar; its send button drives postSecondComData for the topic at
     * currentPosition.
     */
    private InputLayout inputLayout;
    /**
     * Receives message 100 with a Topie as obj when a row or its reply area is tapped; it is also
     * handed to each ImageAdapter.
     */
    private Handler handler;
    /**
     * The ButtonFloat is only captured by the input listener, which hides it while the reply input
     * is open and shows it again afterwards.
     */
    public TopicListAdapter(Context context,InputLayout iLayout,final ButtonFloat bf,LinkedList<Topie> topiess,Handler handler){
        // The database is created first, so local deletes work as soon as rows are bound.
        db = DbUtils.create(context);
        this.context=context;
        this.inputLayout=iLayout;
        this.handler = handler;
        if (topiess != null) {
            topies = topiess;
        }else{
            topies = new LinkedList<>();
        }
        inflater=LayoutInflater.from(context);
        // Registering here ties the one shared InputLayout to this adapter; a later listener set
        // on the same InputLayout would take these callbacks over.
        this.inputLayout.setOnInputViewListener(new InputLayout.OnInputViewListener() {

            @Override
            public void onInputViewShow() {
               bf.setVisibility(View.GONE);
            }

            @Override
            public void onInputViewHidden() {
                bf.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickSendButton(String content) {
               // The content is sent for the topic at currentPosition, which the comment tap set
               // just before it opened the input.
               postSecondComData(content);
            }
        });
        progressMessageWindowView=new ProgressMessageWindowView(context);
    }
    
    /**设置帖子列表
     */
    public void setTopies(LinkedList<Topie> topiess){
        // Only swaps the list reference and does not redraw; rows change on the next
        // notifyDataSetChanged.
        if (topiess != null) {
            topies = topiess;
        }else{
            topies = new LinkedList<>();
        }
    }

    @Override
    public int getCount() {
        return topies.size();
    }

    @Override
    public Object getItem(int item) {
        return topies.get(item);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id, so ids do not stay with a topic when the list
        // changes.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup root) {
        // Copy of position captured by the delete callback below, which removes a local topic by
        // this index.
        final int pos = position;
        ViewHolder viewHolder;
        // Rows are inflated once and the view lookups are cached in a ViewHolder tag; recycled
        // rows reuse it, so every branch below sets visibility and listeners both ways to clear
        // the previous topic's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topiclist, null);
            viewHolder=new ViewHolder();
            viewHolder.topicUserHeadImage=(ImageView) convertView.findViewById(R.id.topicUserHeadImage);
            viewHolder.topiListUserName=(TextView) convertView.findViewById(R.id.topiListUserName);
            viewHolder.topiListRefrshTime=(TextView) convertView.findViewById(R.id.topiListRefrshTime);
            viewHolder.topicListContentText=(TextView) convertView.findViewById(R.id.topicListContentText);
            viewHolder.topicListCustomGridView=(CustomGridView) convertView.findViewById(R.id.topicListCustomGridView);
            viewHolder.topicListDeleteBtn=(ImageView) convertView.findViewById(R.id.topicListDeleteBtn);
            viewHolder.topicListPraiseBtn=(LinearLayout) convertView.findViewById(R.id.topicListPraiseBtn);
            viewHolder.topicPraiseNumText=(TextView) convertView.findViewById(R.id.topicPraiseNumText);
            viewHolder.topicCommentsNumText=(TextView) convertView.findViewById(R.id.topicCommentsNumText);
            viewHolder.topicListResponseLayout=(LinearLayout) convertView.findViewById(R.id.topicListResponseLayout);
            viewHolder.topicCommentsLayout=(LinearLayout) convertView.findViewById(R.id.topicCommentsLayout);
            viewHolder.praiseIamge=(ImageView) convertView.findViewById(R.id.praiseIamge);
            viewHolder.threeRespondLayout=(LinearLayout) convertView.findViewById(R.id.threeRespondLayout);
            viewHolder.topRespondLayout=(LinearLayout)convertView.findViewById(R.id.topRespondLayout);
            viewHolder.topicListShowMore=(TextView) convertView.findViewById(R.id.topicListShowMore);
            viewHolder.topicListShowMoreLine=convertView.findViewById(R.id.topicListShowMoreLine);
            
            viewHolder.topicCommentsImage=(ImageView) convertView.findViewById(R.id.topicCommentsImage);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.topicCommentsImage.setVisibility(View.VISIBLE);
        final Topie topie=topies.get(position);
        // The avatar URL is taken from the large photo field and loaded asynchronously with the
        // app-wide photo display options.
        ImageLoader.getInstance().displayImage(topie.getPhotobig(), viewHolder.topicUserHeadImage, DuoLaApp.getInstance().photo_options);
        viewHolder.topiListUserName.setText(topie.getNickname());
        // The time field must be a whole number that Long.parseLong accepts, or binding the row
        // throws.
        viewHolder.topiListRefrshTime.setText(TimeUtil.long2Txt(Long.parseLong(topie.getTime())));
        String topic = topie.getTopie();
        // Topic text is stored Base64-encoded and decoded here with the platform default charset;
        // an empty text hides the view and clears its old text.
        if (StringUtils.isNotEmpty(topic)) {
            viewHolder.topicListContentText.setVisibility(View.VISIBLE);
            viewHolder.topicListContentText.setText(new String(
                    Base64.decode(topic, Base64.DEFAULT)));
        }else{
            viewHolder.topicListContentText.setVisibility(View.GONE);
            viewHolder.topicListContentText.setText("");
        }
        // A canDelete value of exactly "0" hides the delete button; any other value shows it. The
        // field must not be null, because equals is called on it.
        if (topie.getCanDelete().equals("0")) {
            viewHolder.topicListDeleteBtn.setVisibility(View.GONE);
        }else{
            // The row index travels in the button's tag, so the shared click handler reads the
            // position of the row it was bound to.
            viewHolder.topicListDeleteBtn.setTag(position);
            viewHolder.topicListDeleteBtn.setVisibility(View.VISIBLE);
            viewHolder.topicListDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition=(int) v.getTag();
                    PopWindowDelete pop=new PopWindowDelete(context, inputLayout, new PopWindowDelete.DeleteListener() {
                        
                        @Override
                        public void onDelect(Boolean isDelete) {
                            // The popup reports the user's choice; a false choice leaves
                            // everything unchanged.
                            if (isDelete) {
                                // Local topics are removed from the database by their local id and
                                // then from the list at the bound position, with no server call; a
                                // DbException is only printed, and the row is removed anyway.
                                if (topie.getIsLocal()==1){
                                     try {
                                        db.deleteById(CommunityDatas.class, topie.getIdLocal());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    topies.remove(pos);
                                    notifyDataSetChanged();
                                }else{
                                   // Server topics stay in the list until the server answers;
                                   // deleteTopic removes them on a 0 result code.
                                   deleteTopic(topies.get(currentPosition)); 
                                }
                            }                            
                        }
                    });
                    pop.show();
                }
            });
        }
        // A hasLike value of "0" means not yet liked: the outline icon is shown and tapping sends
        // a like. Any other value shows the liked icon.
        if (topie.getHasLike().equals("0")) {
            viewHolder.praiseIamge.setImageDrawable(context.getResources().getDrawable(R.drawable.praise));
            viewHolder.praiseIamge.setTag(position);
            viewHolder.praiseIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes on local topics are ignored, because they have no server id yet.
                    if (topie.getIsLocal()==1) {
                        
                    }else{
                        currentPosition=(int) v.getTag(); 
                        praise(currentPosition);
                    }
                }
            });
        }else{
            viewHolder.praiseIamge.setImageDrawable(context.getResources().getDrawable(R.drawable.praised));
            viewHolder.praiseIamge.setClickable(false);
        }
        // Counts are shown as the raw strings from the topic, so praise and postSecondComData must
        // store them back as decimal strings.
        viewHolder.topicPraiseNumText.setText(topie.getPraise_num());
        viewHolder.topicCommentsNumText.setText(topie.getDiscuss_num());
        // Tapping the comment area records the row in currentPosition and opens the input bar; the
        // send button later posts the reply for that row.
        viewHolder.topicCommentsLayout.setTag(position);
        viewHolder.topicCommentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topie.getIsLocal()==1) {
                   
                }else{
                    Log.e("click", "showInputLayout");
                    currentPosition=(int) v.getTag();
                    inputLayout.show(true);
                }
            }
        });
        
        // Picture URLs are copied into a new list, so the padding below does not change the
        // topic's own list.
        final ArrayList<String> pics=topie.getPicture();
        if (pics!=null&&pics.size()>0) {
            viewHolder.topicListCustomGridView.setVisibility(View.VISIBLE);
            LinkedList<String> images=new LinkedList<>();
            for (int i = 0; i < pics.size(); i++) {
                images.add(pics.get(i));
            }
            if (topie.getIsLocal()==1){
                
            }else{
                // Server topics are padded with "blank" entries up to a multiple of three, and the
                // loop bound is re-read as the list grows. For example, 4 pictures give 4%3=1, so
                // one is added (5); then 5%3=2 and k=1<2, so one more is added (6); then 6%3=0
                // stops the loop.
                if (images.size()%3!=0) {
                    for (int k = 0; k < images.size()%3; k++) {
                        images.add("blank");
                    }
                }
            }
           // A new ImageAdapter is made on each bind with the thumbnails, the large picture list,
           // the handler and the row position.
           viewHolder.topicListCustomGridView.setAdapter(new ImageAdapter(context,images,topie.getPicturebig(),handler,position));
        }else{
            viewHolder.topicListCustomGridView.setVisibility(View.GONE);
        }
        
        // Tapping a server topic's row posts message 100 with the Topie to the handler; local
        // topics do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (topie.getIsLocal()==1) {
                    
                }else{
                    Message msg=new Message();
                    msg.obj=topie;
                    msg.what=100;
                    handler.sendMessage(msg);
                }
            }
        });
        
        
        // The reply preview is shown only when the topic has at least one reply in discussSec.
        if (topie.getDiscussSec()!=null&&topie.getDiscussSec().size()>0) {
            viewHolder.topRespondLayout.setVisibility(View.VISIBLE);
            viewHolder.threeRespondLayout.setVisibility(View.VISIBLE);
            // The "view all N replies" link appears when the total discuss_num is above 3. For
            // example, "5" shows "查看全部5条回复" (view all 5 replies). discuss_num must parse as an int
            // here.
            if (Integer.parseInt(topie.getDiscuss_num()) > 3) {
               viewHolder.topicListShowMoreLine.setVisibility(View.VISIBLE);
               viewHolder.topicListShowMore.setVisibility(View.VISIBLE);
               viewHolder.topicListShowMore.setText("查看全部"+topie.getDiscuss_num()+"条回复");
            }else{
                viewHolder.topicListShowMoreLine.setVisibility(View.GONE);
                viewHolder.topicListShowMore.setVisibility(View.GONE);
            }
            // A recycled row still holds the reply views of the topic it showed before, so they
            // are removed before new ones are added.
            if (viewHolder.threeRespondLayout.getChildCount()>0) {
                viewHolder.threeRespondLayout.removeAllViews();
            }
            Log.e("DiscussSec", topie.getDiscussSec().size()+",pos:"+position);
            // At most three replies are built, taken from the start of discussSec.
            int max=topie.getDiscussSec().size();
            if (max>3) {
                max=3;
            }
            for (int i = 0; i <max; i++) {
                
                // Each reply is a horizontal row made in code: a 25dp avatar, then a text of
                // "nickname:" and the decoded reply.
                LinearLayout ll=new LinearLayout(context);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin=8;
                ll.setPadding(4, 4, 4, 4);
                ll.setLayoutParams(lp);
                ImageView iv=new ImageView(context);
                // dp2px turns 25dp into pixels for the avatar's width and height.
                int width=(int) DrawUtil.dp2px(context, 25);
                LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(width, width);
                lp2.leftMargin=10;
                iv.setLayoutParams(lp2);
                ImageLoader.getInstance().displayImage(topie.getDiscussSec().get(i).getPhoto(), iv, DuoLaApp.getInstance().photo_options);
                ll.addView(iv);
                TextView tv=new TextView(context);
                LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.leftMargin=20;
                lp3.gravity=Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(lp3);
                tv.setTextSize(12);
                SpannableStringBuilder stringBuilder=new SpannableStringBuilder();
                String userNickName=topie.getDiscussSec().get(i).getNickname()+":";
                Log.e("DiscussSec", userNickName+"n,pos:"+position+",i="+i);
               stringBuilder.append(userNickName);
               // Stored reply text is decoded with decode64String, the counterpart of the
               // encode64String used when a reply is posted.
               stringBuilder.append(StringUtils.decode64String(topie.getDiscussSec().get(i).getDiscuss_second()));
               // The nickname span covers index 0 to the length of "nickname:", so only that part
               // takes the blue link color; its click handler does nothing.
               InputObject nameClick=new InputObject();
               nameClick.setStartSpan(0);
               nameClick.setEndSpan(userNickName.length());
               nameClick.setStringBuilder(stringBuilder);
               nameClick.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {
                
                    @Override
                    public void onTextClick(InputObject inputObject) {
                        
                    }
                });
               MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
               MultiActionTextView.setSpannableText(tv, stringBuilder, context.getResources().getColor(R.color.blue_text_color));
               ll.addView(tv);
               viewHolder.threeRespondLayout.addView(ll);
            }
            
            // A tap anywhere in the reply preview sends the same message 100 as a row tap. This
            // listener does not check isLocal.
            viewHolder.threeRespondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg=new Message();
                    msg.obj=topie;
                    msg.what=100;
                    handler.sendMessage(msg);
                }
            });
        }else{
            viewHolder.topRespondLayout.setVisibility(View.GONE);
            viewHolder.threeRespondLayout.setVisibility(View.GONE);
        }
        // The recycled or new row, now filled for this position.
        return convertView;
    }
    
    /**删除指定帖子
     */
    private void deleteTopic(final Topie topie){
        // The delete request names the topic by its id and mid, with the delete flag set to "1".
        TopieDelete topieDelete=new TopieDelete();
        topieDelete.setTopie_delete("1");
        topieDelete.setTopie_id(topie.getTopie_id());
        topieDelete.setTopie_mid(topie.getTopie_mid());
        // The request is posted under the code "U-1"; the response handler runs later, after the
        // list may have changed.
        NetOperacationUtils.httpPostObject(context, "http://app.example/gravidaApp_3/updateSquareExecute", "U-1", topieDelete, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] response) {
                try {
                    String result=new String(response,"utf-8");
                    // Only a 0 result code removes the topic; other codes and network failures
                    // leave the list and screen as they were, with no message.
                    switch (Utils.getPostResCode(result)) {
                    case 0:
                              // The topic the request was sent for is removed, wherever it is in
                              // the list when the response arrives.
                              topies.remove(topie);
                              notifyDataSetChanged();
                        break;
                    default:
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] errorResponse, Throwable e) {
                
            }
        });
    }
    
    
    /**
     * Sends a like for the topic at currentPosition and, on success, updates its count and liked
     * state in place; the pos argument is not read.
     */
    private void praise(final int pos){
        PraiseData data=new PraiseData();
        // The request is built from the topic at currentPosition, and the response updates that
        // same topic, even if the list was refreshed meanwhile.
        final Topie topie=topies.get(currentPosition);
        // Object type "0" and operation type "0" are sent together with the user's gm_id from
        // shared preferences.
        data.setObject_type("0");
        data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
        data.setObject_id(topie.getTopie_id());
        data.setObject_mid(topie.getTopie_mid());
        data.setOperation_type("0");
        
        // Posted under the code "S-6" to the square endpoint.
        NetOperacationUtils.httpPostObject(context, "http://app.example/gravidaApp_3/appSquareExecute", "S-6", data, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] response) {
                try {
                    String result=new String(response, "utf-8");
                    Log.e("praise", result);
                    // Result 0 shows "点赞成功！" (liked) and updates the topic; result 4 changes
                    // nothing and shows nothing; any other code shows "点赞失败！" (like failed).
                    switch (Utils.getPostResCode(result)) {
                    case 0:
                        Utils.makeToast(context, "点赞成功！");
                        Topie t=topie;
                        // The count is raised by one, for example "7" becomes "8", and hasLike
                        // becomes "1", so the next bind shows the liked icon. The stored count
                        // must parse as an int.
                        int n=Integer.parseInt(t.getPraise_num());
                        t.setPraise_num((n+1)+"");
                        t.setHasLike("1");
                        notifyDataSetChanged();
                        break;
                    case 4:
                        break;
                    default:
                        Utils.makeToast(context, "点赞失败！");
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] errorResponse, Throwable e) {
                // On a network or HTTP failure only the status code is logged and the failure
                // toast is shown; the topic is left unchanged.
                Log.e("praise", statusCode+"失败");
                Utils.makeToast(context, "点赞失败！");
            }
            
        });
    }
    
    /**发送新的评论
     */
    private void postSecondComData(String content) {
        // The popup stays up with "正在提交评论..." (submitting comment) until a response or failure
        // replaces its message.
        progressMessageWindowView.show(true, "正在提交评论...");
        // The topic replied to is kept for the response, as other taps or a refresh may change
        // currentPosition or the list meanwhile.
        final Topie topie = topies.get(currentPosition);
        SecondDiscussPostData data = new SecondDiscussPostData();
        // The reply is encoded with encode64String and sent with the user's gm_id and the topic's
        // id and mid.
        data.setDiscuss_second(StringUtils.encode64String(content));
        data.setDiscuss_second_mid(SharePerfenceUtils
                .getInstance(context).getGm_id());
        // Read again from currentPosition; this gives the same topic as the captured topie as long
        // as nothing changes between these lines.
        data.setTopie_id(topies.get(
                currentPosition)
                .getTopie_id());
        data.setTopie_mid(topies.get(
                currentPosition)
                .getTopie_mid());
        // Posted under the code "S-3"; every outcome ends in a popup message shown for 2000 ms.
        NetOperacationUtils.httpPostObject(context,
                "http://app.example/gravidaApp_3/appSquareExecute", "S-3", data,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode,
                            Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody,
                                    "utf-8");
                            switch (Utils.getPostResCode(result)) {
                            // -102 shows that the user has been muted by an administrator, and
                            // -101 that the text contains blocked words; in both cases the topic
                            // is left unchanged.
                            case -102:
                                progressMessageWindowView.show(false,
                                        "提交失败,您已被管理员禁言！", 2000);
                                break;
                            case -101:
                                progressMessageWindowView.show(false,
                                        "提交失败,您提交的内容包含敏感词汇，请重新提交！",
                                        2000);
                                break;
                            case 0:
                                // On code 0 the trimmed response body is parsed with fastjson; a
                                // null result or a missing data field is treated as a failure.
                                SecondDiscussRssultData rssultData = JSON
                                        .parseObject(
                                                result.trim(),
                                                SecondDiscussRssultData.class);
                                if (rssultData != null
                                        && rssultData.getData() != null) {
                                    SecondDiscuss discuss = rssultData
                                            .getData();
                                    progressMessageWindowView.show(
                                            false, "提交成功！", 2000);
                                    Topie t = topie;
                                    // On success the new reply is appended locally and the count
                                    // is raised by one, for example "3" becomes "4", so no reload
                                    // is needed. A topic with no discussSec yet gets a new list.
                                    t.setDiscuss_num((Integer
                                            .parseInt(t
                                                    .getDiscuss_num()) + 1)
                                            + "");
                                    // A topic with no discussSec yet gets a new list, which is
                                    // stored back with setDiscussSec.
                                    ArrayList<SecondDiscuss> ps = t
                                            .getDiscussSec();
                                    if (ps == null) {
                                        ps = new ArrayList<SecondDiscuss>();
                                    }
                                    // Only the reply text, author mid, host, nickname and photo
                                    // are copied from the server reply into a new SecondDiscuss.
                                    SecondDiscuss d = new SecondDiscuss();
                                    d.setDiscuss_second(discuss
                                            .getDiscuss_second());
                                    d.setDiscuss_second_mid(discuss
                                            .getDiscuss_second_mid());
                                    d.setHost(discuss.getHost());
                                    d.setNickname(discuss.getNickname());
                                    d.setPhoto(discuss.getPhoto());
                                    ps.add(d);
                                    t.setDiscussSec(ps);
                                    notifyDataSetChanged();
                                } else {
                                    progressMessageWindowView.show(
                                            false, "提交失败！", 2000);

                                }
                                break;
                            // Any other result code and a network failure both show "提交失败！"
                            // (submission failed) and leave the topic unchanged.
                            default:
                                progressMessageWindowView.show(false,
                                        "提交失败！", 2000);
                                break;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode,
                            Header[] headers, byte[] errorResponse,
                            Throwable e) {
                        progressMessageWindowView.show(false, "提交失败！", 2000);
                    }
                });
    }
    /**
     * Holds one row's child views, found once at inflation and kept as the row's tag so rebinding
     * avoids repeated findViewById calls.
     */
    class ViewHolder{
        ImageView topicUserHeadImage;
        TextView topiListUserName;
        TextView topiListRefrshTime;
        TextView topicListContentText;
        CustomGridView topicListCustomGridView;
        ImageView topicListDeleteBtn;
        LinearLayout topicListPraiseBtn;
        TextView topicPraiseNumText;
        TextView topicCommentsNumText;
        LinearLayout topicListResponseLayout;
        LinearLayout topicCommentsLayout;
        ImageView praiseIamge;
        ImageView topicCommentsImage;
        LinearLayout threeRespondLayout;
        LinearLayout topRespondLayout;
        TextView topicListShowMore;
        View topicListShowMoreLine;
    }
}
