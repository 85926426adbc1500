/*
 * Shows a list of replies the user received as rows, each with avatar, name, relative time,
 * decoded content and the quoted text that was replied to, and turns taps on a row into network
 * actions. The adapter runs in one of two modes fixed at construction: received answers to
 * questions, hosted by MyReceiveAnswerActivty, or replies in the topic square, hosted by
 * MyMessageActivity. The mode picks the host's shared InputLayout, the detail screen a row opens
 * and the endpoint each post goes to. Accepting an answer and praising a reply change the row's
 * Discuss flags at once and then post to the server. Replying stores the tapped row in
 * currentPosition before AnswerPopWin calls back into postThirdComData.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.MyMessageActivity;
import com.norvavan.duola.meng.MyReceiveAnswerActivty;
import com.norvavan.duola.meng.QuestionDetailActivity;
import com.norvavan.duola.meng.TopicDetailActivty;
import com.norvavan.duola.meng.bean.AcceptPostData;
import com.norvavan.duola.meng.bean.MyQuestionRespond;
import com.norvavan.duola.meng.bean.PraiseData;
import com.norvavan.duola.meng.bean.ThirdDiscussPostData;
import com.norvavan.duola.meng.bean.ThirdQuestionPostData;
import com.norvavan.duola.meng.linxi.view.AcceptPopWindow;
import com.norvavan.duola.meng.linxi.view.AnswerPopWin;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.linxi.view.MeasureHeightTextView;
import com.norvavan.duola.meng.linxi.view.ProgressMessageWindowView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Binds MyQuestionRespond.AnswerData rows; the row's Discuss object carries the accept and like
 * flags that getView reads on every bind.
 */
public class RespondMeAdapter extends BaseAdapter {
    /**
     * Mode for answers to the user's questions; it shows the accept control and posts to the issue
     * endpoint.
     */
    public static final int TYPE_RECEIVEANSWER = 1;
    /**
     * Mode for replies in the topic square; the accept control is hidden and posts go to the
     * square endpoint.
     */
    public static final int TYPE_RESPONDME = 2;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null: the constructor substitutes an empty list, and setAnswerDatas clears the list
     * instead of storing null.
     */
    private ArrayList<MyQuestionRespond.AnswerData> answerDatas;
    private int type = TYPE_RECEIVEANSWER;
    /**
     * Belongs to the host activity; a row tap checks it first, so an open input box closes before
     * any navigation.
     */
    private InputLayout inputLayout;
    /**
     * Row index of the last tapped reply control; onSend and postThirdComData read it, so it must
     * be set before the pop-up can send.
     */
    private int currentPosition;
    /**
     * One window reused for progress and for the result message of every comment post.
     */
    private ProgressMessageWindowView progressMessageWindowView;

    /**
     * The context must be the host activity of the given mode, because it is cast to
     * MyReceiveAnswerActivty or MyMessageActivity; any other context throws ClassCastException.
     * Any other type value leaves inputLayout null.
     */
    public RespondMeAdapter(Context context, int type, ArrayList<MyQuestionRespond.AnswerData> answerDatas) {
        this.context = context;
        this.type = type;
        if (answerDatas != null) {
            this.answerDatas = answerDatas;
        } else {
            this.answerDatas = new ArrayList<>();
        }

        inflater = LayoutInflater.from(context);
        progressMessageWindowView = new ProgressMessageWindowView(context);

        switch (type) {
            case TYPE_RECEIVEANSWER:
                inputLayout = ((MyReceiveAnswerActivty) context).getInputLayout();
                break;
            case TYPE_RESPONDME:
                inputLayout = ((MyMessageActivity) context).getInputLayout();
                break;
        }

    }

    /**
     * A null argument empties the current list; otherwise the new list replaces it by reference.
     * Neither branch calls notifyDataSetChanged, so the caller must call it before the list
     * redraws.
     */
    public void setAnswerDatas(ArrayList<MyQuestionRespond.AnswerData> answerDatas) {
        if (answerDatas == null) {
            this.answerDatas.clear();
        } else {
            this.answerDatas = answerDatas;
        }
    }

    @Override
    public int getCount() {
        return answerDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return answerDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the list order.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder  ;
        // A new row is inflated and its views looked up only once; recycled rows reuse the
        // ViewHolder kept in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_respondme, null);
            viewHolder.respondUserHeadImage = (ImageView) view.findViewById(R.id.respondUserHeadImage);
            viewHolder.respondMeUserName = (TextView) view.findViewById(R.id.respondMeUserName);
            viewHolder.respondMeTime = (TextView) view.findViewById(R.id.respondMeTime);
            viewHolder.agreenLayout = (LinearLayout) view.findViewById(R.id.agreenLayout);
            viewHolder.agreenIamgeView = (ImageView) view.findViewById(R.id.agreenIamgeView);
            viewHolder.agreenIamgeText = (TextView) view.findViewById(R.id.agreenIamgeText);
            viewHolder.respondCommentsLayout = (LinearLayout) view.findViewById(R.id.respondCommentsLayout);
            viewHolder.respondMeContent = (MeasureHeightTextView) view.findViewById(R.id.respondMeContent);
            viewHolder.respondMeAnswer = (TextView) view.findViewById(R.id.respondMeAnswer);
            viewHolder.respondPraiseIamge = (ImageView) view.findViewById(R.id.respondPraiseIamge);
            viewHolder.respondContentView = (LinearLayout) view.findViewById(R.id.respondContentView);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both lookups run on every bind, so an index outside the list or a null Discuss stops the
        // bind.
        final MyQuestionRespond.AnswerData answerData = answerDatas.get(position);
        final MyQuestionRespond.AnswerData.Discuss discuss = answerData.getDiscuss_array();

        // Accept flag values: "0" means the answer can be accepted, "1" means it is accepted, "-1"
        // means another answer to the same question was accepted; any other value leaves the row
        // as it was last bound.
        switch (type) {
            case TYPE_RECEIVEANSWER:
                viewHolder.agreenLayout.setVisibility(View.VISIBLE);
                if (discuss.getAccept().equals("0")) {
                    viewHolder.agreenLayout.setVisibility(View.VISIBLE);
                    viewHolder.agreenIamgeView.setImageResource(R.drawable.agreen);
                    viewHolder.agreenIamgeText.setText("采纳");
                    viewHolder.agreenIamgeText.setTextColor(Color.GRAY);
                    // The click reads the row index from the tag, not from the captured position,
                    // so it always acts on the index of the latest bind.
                    viewHolder.agreenLayout.setTag(position);
                    viewHolder.agreenLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Marks this answer "1" and every other answer with the same question
                            // id "-1", redraws, then posts the accept.
                            int pos = (Integer) view.getTag();
                            MyQuestionRespond.AnswerData answerData = answerDatas.get(pos);
                            MyQuestionRespond.AnswerData.Discuss discuss = answerData.getDiscuss_array();
                            String qId = answerData.getIssue_array().getQ_id();
                            discuss.setAccept("1");
                            // the other answers to the same question can no longer be accepted
                            for (int i = 0; i < answerDatas.size(); i++) {
                                MyQuestionRespond.AnswerData ad = answerDatas.get(i);
                                // Example: rows 0, 1 and 2, where rows 0 and 2 answer the same
                                // question. Tapping row 2 sets row 2 to "1" and row 0 to "-1", and
                                // row 1 is untouched.
                                if (i != pos && ad.getIssue_array().getQ_id().equals(qId)) {
                                    MyQuestionRespond.AnswerData.Discuss d = ad.getDiscuss_array();
                                    d.setAccept("-1");
                                    ad.setDiscuss_array(d);
                                    answerDatas.set(i, ad);
                                }
                            }
                            answerData.setDiscuss_array(discuss);
                            answerDatas.set(pos, answerData);
                            // The redraw comes before the request, so the row shows as accepted
                            // while the post is in flight; acceptSomeOne reverts it if the server
                            // refuses.
                            notifyDataSetChanged();
                            acceptSomeOne(pos, answerDatas.get(pos).getDiscuss_array());
                        }
                    });

                } else if (discuss.getAccept().equals("1")) {
                    viewHolder.agreenLayout.setVisibility(View.VISIBLE);
                    viewHolder.agreenIamgeView.setImageResource(R.drawable.accept);
                    viewHolder.agreenIamgeText.setText("已采纳");
                    viewHolder.agreenIamgeText.setTextColor(Color.RED);
                    viewHolder.agreenIamgeText.setClickable(false);
                    // a recycled row keeps no accept listener of the answer it showed before
                    viewHolder.agreenLayout.setOnClickListener(null);
                } else if(discuss.getAccept().equals("-1")){
                    // Hidden rather than greyed out, so only the accepted answer of a question
                    // keeps a visible accept control.
                    viewHolder.agreenLayout.setVisibility(View.GONE);
                }
                break;
            case TYPE_RESPONDME:
                // Square replies have no accept step, so the control is always gone in this mode.
                viewHolder.agreenLayout.setVisibility(View.GONE);
                break;
        }

        // Like flag values match the accept flags: "0" can be praised, "1" shows the praised icon
        // and is not clickable, "-1" hides the icon.
        if (discuss.getHasLike().equals("0")) {
            viewHolder.respondPraiseIamge.setClickable(true);
            viewHolder.respondPraiseIamge.setVisibility(View.VISIBLE);
            viewHolder.respondPraiseIamge.setImageDrawable(context.getResources().getDrawable(R.drawable.praise));
            viewHolder.respondPraiseIamge.setTag(position);
            viewHolder.respondPraiseIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    praise((Integer) view.getTag());
                }
            });
        } else if(discuss.getHasLike().equals("1")){
            viewHolder.respondPraiseIamge.setVisibility(View.VISIBLE);
            viewHolder.respondPraiseIamge.setImageDrawable(context.getResources().getDrawable(R.drawable.praised));
            viewHolder.respondPraiseIamge.setClickable(false);
        }else if(discuss.getHasLike().equals("-1")){
            viewHolder.respondPraiseIamge.setVisibility(View.GONE);
        }

        // Set again outside the branches so the tag matches this position whichever like state
        // applied.
        viewHolder.respondPraiseIamge.setTag(position);

        ImageLoader.getInstance().displayImage(discuss.getHeadphoto(), viewHolder.respondUserHeadImage, DuoLaApp.getInstance().photo_options);
        viewHolder.respondMeUserName.setText(discuss.getNickname());
        // The server time string is parsed as "yyyy-MM-dd HH:mm:ss", then turned from milliseconds
        // to seconds for long2Txt. For example, a getTime of 90000 ms is passed as 90. A time
        // string that does not parse will fail this line.
        viewHolder.respondMeTime.setText(TimeUtil.long2Txt(TimeUtil.string2Date(discuss.getTime(), "yyyy-MM-dd HH:mm:ss").getTime() / 1000l));
        // Content arrives Base64 encoded and is decoded before display.
        viewHolder.respondMeContent.setMText(StringUtils.decode64String(discuss.getContent()));
        viewHolder.respondContentView.setTag(position);
        viewHolder.respondContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the shared input box is open, the first tap only closes it and nothing else
                // happens.
                if (inputLayout.isShown()) {
                    inputLayout.show(false);
                } else {
                    Intent intent = new Intent();
                    switch (type) {
                        case TYPE_RECEIVEANSWER:
                            intent.setClass(context, QuestionDetailActivity.class);
                            // The question detail screen receives the issue data as JSON under
                            // "question". The topic screen below receives topic data under
                            // "topie".
                            intent.putExtra("question", JSON.toJSONString(answerDatas.get((Integer) view.getTag()).getIssue_array()));
                            context.startActivity(intent);
                            ((MyReceiveAnswerActivty) context).overridePendingTransition(R.anim.activity_into_right_to_left,
                                    R.anim.activity_back_right_to_left);
                            break;
                        case TYPE_RESPONDME:
                            intent.setClass(context, TopicDetailActivty.class);
                            intent.putExtra("topie", JSON.toJSONString(answerDatas.get((Integer) view.getTag()).getTopie_array()));
                            context.startActivity(intent);
                            ((MyMessageActivity) context).overridePendingTransition(R.anim.activity_into_right_to_left,
                                    R.anim.activity_back_right_to_left);
                            break;
                    }
                }

            }
        });

        // quoted content that was replied to
        StringBuffer sb = new StringBuffer();
        // The quote type picks the prefix: 1 gets the question prefix, and 2 and 3 get the same
        // comment prefix. Any other number adds no prefix, and a non-numeric type throws
        // NumberFormatException.
        int contentType = Integer.parseInt(answerData.getQuote_array().getType());
        switch (contentType) {
            case 1:
                sb.append("回复了我的提问：");
                break;
            case 2:
                sb.append("回复了我的评论：");
                break;
            case 3:
                sb.append("回复了我的评论：");
                break;
        }
        // Quoted content is also Base64 encoded, so it is decoded like the reply body.
        sb.append(StringUtils.decode64String(answerData.getQuote_array().getContent()));
        viewHolder.respondMeAnswer.setText(sb.toString());

        viewHolder.respondCommentsLayout.setTag(position);
        viewHolder.respondCommentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("opt", "显示输入框");
                // Saved in a field rather than captured, because postThirdComData reads it after
                // the pop-up sends.
                currentPosition = (Integer) view.getTag();

                AnswerPopWin popWin = new AnswerPopWin(context, inputLayout);
                popWin.setOnSendListener(new AnswerPopWin.SendListener() {
                    @Override
                    public void onSend(String answer) {
                        // The replied Discuss type picks the post: type 2 posts with isRespond
                        // false, type 3 with isRespond true, and any other type sends nothing.
                        switch (Integer.parseInt(answerDatas.get(currentPosition).getDiscuss_array().getType())) {
                            case 2:
                                postThirdComData(false, answer);
                                break;
                            case 3:
                                postThirdComData(true, answer);
                                break;
                        }
                    }
                });
                popWin.show();

            }
        });


        return view;
    }

    /**
     * Posts the user's text as a third-level comment under the reply at currentPosition. It uses
     * the question payload in receive-answer mode and the topic payload in square mode. When
     * isRespond is false the reply id and reply member id are sent as empty strings.
     */
    private void postThirdComData(boolean isRespond, String content) {
        // The window stays up until a callback replaces it with a two-second result message.
        progressMessageWindowView.show(true, "正在提交评论，请稍后...");
        switch (type) {
            case TYPE_RECEIVEANSWER:
                ThirdQuestionPostData thirdQuestionPostData = new ThirdQuestionPostData();
                thirdQuestionPostData.setComment(content);
                thirdQuestionPostData.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
                // Question and second-level comment ids come from the Discuss record. The question
                // owner's member id comes from the issue record.
                MyQuestionRespond.AnswerData.Discuss disscuss = answerDatas.get(currentPosition).getDiscuss_array();
                thirdQuestionPostData.setQ_id(disscuss.getQ_id());
                thirdQuestionPostData.setQ_mid(answerDatas.get(currentPosition).getIssue_array().getGm_id());
                thirdQuestionPostData.setSec_id(disscuss.getSec_id());
                thirdQuestionPostData.setSec_mid(disscuss.getSec_mid());
                // When true, the post names the reply's third-level id and its author as the
                // target.
                if (isRespond) {
                    Log.e("opt", "回复二级评论");
                    thirdQuestionPostData.setReply_id(disscuss.getTh_id());
                    thirdQuestionPostData.setReply_mid(disscuss.getDiscuss_mid());
                } else {
                    Log.e("opt", "回复三级评论");
                    thirdQuestionPostData.setReply_id("");
                    thirdQuestionPostData.setReply_mid("");
                }

                NetOperacationUtils.httpPostObject(context, "http://appbeta.service.example/gravidaApp_3/appIssueExecute", "I-3",
                        thirdQuestionPostData,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                try {
                                    String result = new String(bytes, "utf-8");
                                    Log.e("result", result);
                                    // Only a result code of 0 counts as success; any other code
                                    // shows the failure message.
                                    switch (Utils.getPostResCode(result)) {
                                        case 0:

                                            progressMessageWindowView.show(false, "提交成功！", 2000L);

                                            break;
                                        default:
                                            progressMessageWindowView.show(false, "提交失败！", 2000L);
                                            break;
                                    }


                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                Log.e("result", i + "");
                                progressMessageWindowView.show(false, "提交失败！", 2000L);
                            }
                        });

                break;
            case TYPE_RESPONDME:
                // Square mode: topic ids come from Discuss and the topic record, and the sender is
                // the stored member id.
                ThirdDiscussPostData data = new ThirdDiscussPostData();
                data.setDiscuss_third(content);
                data.setDiscuss_third_mid(SharePerfenceUtils.getInstance(context).getGm_id());
                data.setTopie_id(answerDatas.get(currentPosition).getDiscuss_array().getT_id());
                data.setTopie_mid(answerDatas.get(currentPosition).getTopie_array().getTopie_mid());
                data.setDiscuss_second_id(answerDatas.get(currentPosition).getDiscuss_array().getSec_id());
                data.setDiscuss_second_mid(answerDatas.get(currentPosition).getDiscuss_array().getSec_mid());

                // Same target rule as the question branch: the reply's third-level id and author
                // only when isRespond is true.
                if (isRespond) {
                    Log.e("opt", "回复心情二级评论");
                    data.setReply_id(answerDatas.get(currentPosition).getDiscuss_array().getTh_id());
                    data.setReply_mid(answerDatas.get(currentPosition).getDiscuss_array().getDiscuss_mid());
                } else {
                    Log.e("opt", "回复心情三级评论");
                    data.setReply_id("");
                    data.setReply_mid("");
                }

                NetOperacationUtils.httpPostObject(context, "http://appbeta.service.example/gravidaApp_3/appSquareExecute", "S-4",
                        data,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                try {
                                    String result = new String(bytes, "utf-8");
                                    Log.e("result", result);
                                    switch (Utils.getPostResCode(result)) {
                                        case 0:
                                            progressMessageWindowView.show(false, "提交成功！", 2000L);
                                            break;
                                        default:
                                            progressMessageWindowView.show(false, "提交失败！", 2000L);
                                            break;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                Log.e("result", i + "");
                                progressMessageWindowView.show(false, "提交失败！", 2000L);
                            }
                        });

                break;
        }
    }

    /**
     * Sends the accept for the answer at pos, after getView has already changed the flags. If the
     * server returns a non-zero code, the row at pos goes back to "0" and the list redraws. An
     * HTTP failure shows only the toast.
     */
    private void acceptSomeOne(final int pos, MyQuestionRespond.AnswerData.Discuss discuss) {
        AcceptPostData data = new AcceptPostData();
        data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
        data.setSec_id(discuss.getSec_id());
        data.setQ_id(discuss.getQ_id());
        NetOperacationUtils.httpPostObject(context, "http://appbeta.service.example/gravidaApp_3/appIssueExecute", "I-4", data, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset, unlike the other handlers, which name
                // UTF-8.
                String result = new String(bytes);
                Log.e("accept", result);
                // Code 0 shows the accept confirmation window; the flags set before the post are
                // kept.
                if (Utils.getPostResCode(result) == 0) {
                    AcceptPopWindow window = new AcceptPopWindow(context);
                    window.show();
                } else {
                    MyQuestionRespond.AnswerData d = answerDatas.get(pos);
                    d.getDiscuss_array().setAccept("0");
                    answerDatas.set(pos, d);
                    notifyDataSetChanged();
                    Utils.makeToast(context, "采纳失败" );
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.makeToast(context, "采纳失败" );
            }
        });
    }

    /**
     * Posts a like for the reply at pos, identified by its second-level comment id and member id.
     * The row is marked liked on any HTTP success, whatever the body holds.
     */
    private void praise(final int pos) {
        PraiseData data = new PraiseData();
        data.setObject_type("11");
        data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
        data.setObject_id(answerDatas.get(pos).getDiscuss_array().getSec_id());
        data.setObject_mid(answerDatas.get(pos).getDiscuss_array().getSec_mid());
        data.setOperation_type("0");
        // The mode picks both the endpoint and the action code: the issue endpoint with "I-5" for
        // received answers, the square endpoint with "S-6" otherwise.
        NetOperacationUtils.httpPostObject(context,
                type == TYPE_RECEIVEANSWER ? "http://appbeta.service.example/gravidaApp_3/appIssueExecute"
                        : "http://appbeta.service.example/gravidaApp_3/appSquareExecute",
                type == TYPE_RECEIVEANSWER ? "I-5" : "S-6",
                data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String result = new String(bytes, "utf-8");
                            Log.e("praise", result);
                            Utils.makeToast(context, "点赞成功！");
                            // The like flag changes only after the server answers, unlike accept,
                            // which changes first.
                            MyQuestionRespond.AnswerData d = answerDatas.get(pos);
                            MyQuestionRespond.AnswerData.Discuss dis = d.getDiscuss_array();
                            dis.setHasLike("1");
                            d.setDiscuss_array(dis);
                            answerDatas.set(pos, d);
                            notifyDataSetChanged();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Log.e("praise", i + "失败");
                        Utils.makeToast(context, "网络异常！");
                    }
                });
    }

    /**
     * Caches one row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView respondUserHeadImage; //用户头像
        TextView respondMeUserName;     //用户名
        TextView respondMeTime;         //时间
        LinearLayout agreenLayout;              //采纳布局
        ImageView agreenIamgeView;      //采纳图标
        TextView agreenIamgeText;              //采纳按钮
        /**
         * Tapping it opens the reply pop-up for this row.
         */
        LinearLayout respondCommentsLayout;
        /**
         * Shows the decoded reply body.
         */
        MeasureHeightTextView respondMeContent;
        /**
         * Shows the type prefix followed by the decoded quoted content.
         */
        TextView respondMeAnswer;
        /**
         * Tapping it closes the input box or opens the detail screen.
         */
        LinearLayout respondContentView;
        /**
         * Praise icon; its tag holds the row position.
         */
        ImageView respondPraiseIamge;
    }
}
