/*
 * Shows a list of questions, each row with the asker's photo, name and relative post time, the
 * decoded question, a picture grid, its accepted state, its reply count and up to two recommended
 * articles. Taps go out as handler messages, 100 with an answer request and 300 with the question,
 * while article links open WebViewActivity directly. A question stored only on the device is
 * deleted from the local database at once. Any other question is deleted by a server request,
 * whose response goes through handlerDelect with delecePos set to the question's current row.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.WebViewActivity;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.SendAnswerFirstEntity;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.List;

import org.apache.http.Header;

/**
 * 问答
 *
 */
public class QNAAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionData> data;
    private LayoutInflater inflater;
    /**
     * Created once in the constructor and used only to remove questions stored on the device.
     */
    private DbUtils db;
    private Handler handler;
    private int iconW;
    /**
     * 17 dp in pixels, used as the width and height of the accepted-state icon.
     */
    private int iconW_J;
    /**
     * Index of the row awaiting a server delete. Each delete request sets it to its question's
     * row when its response arrives, and handlerDelect reads it; -1 when the question is no
     * longer in the list.
     */
    private int delecePos=-1;
    /**
     * Shared response handler for server deletes; it takes the row from delecePos rather than a
     * position of its own, so a caller must set that field just before passing a response on.
     */
    AsyncHttpResponseHandler handlerDelect = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform's default charset before parsing it as JSON.
            String str = new String(responseBody);
            Utils.LogE(str);
            JSONObject object = JSONObject.parseObject(str);

            // The result code picks the outcome: "0" shows a success toast, removes the row and
            // refreshes; "-1" reports failure; "-2" reports the question as already deleted; any
            // other code does nothing.
            if (object.getString("result").equals("0")) {
                Utils.makeToast(context, "删除成功！");
                // A delecePos of -1 means the question has left the list, so only the refresh
                // runs.
                if (delecePos>=0) {
                    data.remove(delecePos);
                }
                QNAAdapter.this.notifyDataSetChanged();
            }else if(object.getString("result").equals("-1")){
                Utils.makeToast(context, "删除失败！");
            } else if(object.getString("result").equals("-2")){
                Utils.makeToast(context, "问题已被删除！");
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };

    public QNAAdapter(Context context, List<QuestionData> list, Handler handler){
        this.context=context;
        this.db=DbUtils.create(context);
        this.data=list;
        this.handler=handler;
        inflater=LayoutInflater.from(context);
        // Both icon sizes are converted from dp to pixels once, at construction.
        iconW=Utils.dip2px(context, 20);
        iconW_J=Utils.dip2px(context, 17);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Read before the view work; entity, pos and arrayUrl are captured by this row's
        // listeners, which are replaced on every bind so that a recycled view acts on its current
        // question.
        final QuestionData entity = data.get(position);
        final int pos=position;
        List<String> arrayUrl=entity.getPicture();
        if(null==convertView){
            convertView = inflater.inflate(R.layout.item_qna, parent,false);
            holder=new ViewHolder();
            holder.userHeadPhoto=(ImageView) convertView.findViewById(R.id.userHeadPhoto);
            holder.nickName=(TextView) convertView.findViewById(R.id.nickName);
            holder.postTime=(TextView) convertView.findViewById(R.id.postTime);
            holder.qTxt=(TextView) convertView.findViewById(R.id.qTxt);
            holder.showAccept=(TextView) convertView.findViewById(R.id.showAccept);
            holder.answer=(LinearLayout) convertView.findViewById(R.id.answer);
            holder.answerNum=(TextView) convertView.findViewById(R.id.answerNum);
            holder.delect=(RelativeLayout) convertView.findViewById(R.id.delect);
            holder.imageGroup=(CustomGridView) convertView.findViewById(R.id.imageGroup);
            holder.weGive=(LinearLayout) convertView.findViewById(R.id.weGive);
            holder.giveOneLL=(LinearLayout) convertView.findViewById(R.id.giveOneLL);
            holder.giveTwoLL=(LinearLayout) convertView.findViewById(R.id.giveTwoLL);
            holder.giveOne=(TextView) convertView.findViewById(R.id.giveOne);
            holder.giveTwo=(TextView) convertView.findViewById(R.id.giveTwo);
            holder.more=(TextView) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        // A null or empty article list hides the block; otherwise at most two base64-decoded
        // titles show. One article shows only the first line, two show both lines, and three or
        // more show both lines plus the more link, so for five articles titles 0 and 1 appear and
        // more is visible.
        if(entity.getArticle_array()!=null&&entity.getArticle_array().size()!=0) {
            if(entity.getArticle_array().size()==1){//一篇文章
                holder.weGive.setVisibility(View.VISIBLE);
                holder.giveOneLL.setVisibility(View.VISIBLE);
                holder.giveOne.setText(StringUtils.decode64String(entity.getArticle_array().get(0).getArticle_title()));
                holder.giveTwoLL.setVisibility(View.GONE);
                holder.more.setVisibility(View.GONE);
            }else if(entity.getArticle_array().size()==2){//两篇文章
                holder.weGive.setVisibility(View.VISIBLE);
                holder.giveOneLL.setVisibility(View.VISIBLE);
                holder.giveTwoLL.setVisibility(View.VISIBLE);
                holder.giveOne.setText(StringUtils.decode64String(entity.getArticle_array().get(0).getArticle_title()));
                holder.giveTwo.setText(StringUtils.decode64String(entity.getArticle_array().get(1).getArticle_title()));
                holder.more.setVisibility(View.GONE);
            }else{//两篇以上文章
                holder.weGive.setVisibility(View.VISIBLE);
                holder.giveOneLL.setVisibility(View.VISIBLE);
                holder.giveTwoLL.setVisibility(View.VISIBLE);
                holder.giveOne.setText(StringUtils.decode64String(entity.getArticle_array().get(0).getArticle_title()));
                holder.giveTwo.setText(StringUtils.decode64String(entity.getArticle_array().get(1).getArticle_title()));
                holder.more.setVisibility(View.VISIBLE);
            }
        }else{//无文章
            holder.weGive.setVisibility(View.GONE);
        }

        // Set on every bind whatever the article count; the listeners read article_array when
        // tapped, and the second link is visible only when there are at least two articles. The
        // title is passed still encoded, not decoded.
        holder.giveOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("id",entity.getArticle_array().get(0).getLink_id());
                intent.putExtra("title",entity.getArticle_array().get(0).getArticle_title());
                intent.putExtra("source","1");
                context.startActivity(intent);
            }
        });
        holder.giveTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("id",entity.getArticle_array().get(1).getLink_id());
                intent.putExtra("title",entity.getArticle_array().get(1).getArticle_title());
                intent.putExtra("source","1");
                context.startActivity(intent);
            }
        });
        // Sends the same message 300 as a row tap, with the row position in both args, but without
        // the row tap's isLocal check.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=handler.obtainMessage(300, pos, pos, entity);
                handler.sendMessage(msg);
            }
        });

        ImageLoader.getInstance().displayImage(entity.getPhotobig(), holder.userHeadPhoto,
                DuoLaApp.getInstance().photo_options);
        holder.nickName.setText(entity.getNickname());
        // Date.getTime gives milliseconds, so dividing by 1000 hands long2Txt seconds; 90000 ms
        // becomes 90. The time string must match yyyy-MM-dd HH:mm.
        long timeLong= TimeUtil.string2Date(entity.getTime(), "yyyy-MM-dd HH:mm").getTime()/1000;
        holder.postTime.setText(TimeUtil.long2Txt(timeLong));
        holder.qTxt.setText(StringUtils.decode64String(entity.getQuestion()));
        // The grid appears only for a non-empty picture list and gets the small and big picture
        // lists along with the row position.
        if(arrayUrl!=null&&arrayUrl.size()!=0){
            holder.imageGroup.setVisibility(View.VISIBLE);
            ImageAdapter adapter=new ImageAdapter(context, arrayUrl,entity.getPicturebig(), handler, pos);
            holder.imageGroup.setAdapter(adapter);
        }else{
            holder.imageGroup.setVisibility(View.GONE);
        }
        // A close value of "1" marks an accepted question. setCompoundDrawables draws a drawable
        // only when its bounds are set, hence the setBounds to an iconW_J square first.
        if(entity.getClose().equals("1")){
            Drawable acceptIcon=context.getResources().getDrawable(R.drawable.accept);
            acceptIcon.setBounds(0, 0, iconW_J, iconW_J);
            holder.showAccept.setCompoundDrawables(acceptIcon, null, null, null);
            holder.showAccept.setTextColor(context.getResources().getColor(R.color.accept_text_color));
            holder.showAccept.setText("已采纳");
        }else{
            Drawable acceptIcon=context.getResources().getDrawable(R.drawable.accept_no);
            acceptIcon.setBounds(0, 0, iconW_J, iconW_J);
            holder.showAccept.setCompoundDrawables(acceptIcon, null, null, null);
            holder.showAccept.setTextColor(context.getResources().getColor(R.color.accept_no_text_color));
            holder.showAccept.setText("未采纳");
        }
        holder.answerNum.setText(entity.getReply_num());
        // Only a canDelete of "0" hides the delete control, and any other value shows it; getClose
        // and getCanDelete must not return null, or equals throws.
        if(entity.getCanDelete().equals("0")){
            holder.delect.setVisibility(View.GONE);
        }else{
            holder.delect.setVisibility(View.VISIBLE);
        }
        holder.delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request names the question and the current user's gm_id from shared
                // preferences; it is built when the control is tapped, before the popup is
                // confirmed.
                final SendAnswerFirstEntity delect=new SendAnswerFirstEntity();
                delect.setQ_id(entity.getQ_id());
                delect.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
                PopWindowDelete pop = new PopWindowDelete(context,v, new PopWindowDelete.DeleteListener() {
                    @Override
                    public void onDelect(Boolean isDelete) {
                        if(isDelete){
                            // isLocal 1 marks a question held only in the local database; its
                            // CommunityDatas row is deleted by idLocal and the list row is removed
                            // at the position captured at bind, while a DbException leaves the
                            // list as it was.
                            if(entity.getIsLocal()==1){
                                try {
                                    db.deleteById(CommunityDatas.class, entity.getIdLocal());
                                    data.remove(pos);
                                    QNAAdapter.this.notifyDataSetChanged();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Any other question is posted to the server with action code I-6,
                                // and the list changes only once the response reports success.
                                NetOperacationUtils.httpPostObject(context,
                                        "http://appbeta.example/gravidaApp_3/appIssueExecute","I-6", delect, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        // the row of this question when its response arrives
                                        delecePos=data.indexOf(entity);
                                        // Runs right after delecePos is set, so the shared handler
                                        // removes the row found for this response; if the question
                                        // has left the list, the index is -1 and only a refresh
                                        // happens.
                                        handlerDelect.onSuccess(statusCode, headers, responseBody);
                                    }
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        handlerDelect.onFailure(statusCode, headers, responseBody, error);
                                    }
                                });
                            }
                        }
                    }
                });
                pop.show();
            }
        });
        holder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only questions not marked local can be answered; message 100 carries the
                // question id, the current user as gm_id and the asker's gm_id as q_mid.
                if(entity.getIsLocal()!=1){
                    SendAnswerFirstEntity answer=new SendAnswerFirstEntity();
                    answer.setQ_id(entity.getQ_id());
                    answer.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
                    answer.setQ_mid(entity.getGm_id());
                    Message msg=handler.obtainMessage(100, pos, pos, answer);
                    handler.sendMessage(msg);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row opens only for isLocal 0, a narrower test than the answer control's
                // isLocal != 1, so a value other than 0 or 1 allows answering but not opening.
                if(entity.getIsLocal()==0){
                    Message msg=handler.obtainMessage(300, pos, pos, entity);
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it caches one row's views for reuse.
     */
    static class ViewHolder{
        ImageView userHeadPhoto;
        TextView nickName;
        TextView postTime;
        TextView qTxt;
        TextView showAccept;
        LinearLayout answer;
        TextView answerNum;
        RelativeLayout delect;
        CustomGridView imageGroup;
        LinearLayout weGive;
        LinearLayout giveOneLL,giveTwoLL;
        TextView giveOne,giveTwo,more;
    }
}
