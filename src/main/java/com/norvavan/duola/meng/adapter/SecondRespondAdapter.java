/*
 * Shows a topic's second-level comments as list rows and runs each row's actions: liking,
 * deleting, replying, and deleting or replying to the nested third-level replies. Every click
 * handler first stores its row index in currPosition, and for nested replies also stores
 * currThirdDiscuss, then starts a request or swaps the activity's shared input listener. Request
 * callbacks either update the list and call notifyDataSetChanged themselves, or send a Message to
 * the owner's Handler so it can change the data. setTopie must be called before any reply is
 * posted, because the topic ids go into every reply request. After a reply is sent, the input box
 * goes back to onInputViewListener, which posts topic-level comments through the activity's
 * fragment.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.TopicDetailActivty;
import com.norvavan.duola.meng.bean.DiscussDeleteData;
import com.norvavan.duola.meng.bean.PraiseData;
import com.norvavan.duola.meng.bean.SecondDiscuss;
import com.norvavan.duola.meng.bean.ThirdDiscuss;
import com.norvavan.duola.meng.bean.ThirdDiscussPostData;
import com.norvavan.duola.meng.bean.TopicThirdReplyResult;
import com.norvavan.duola.meng.linxi.view.DiscussLayout;
import com.norvavan.duola.meng.linxi.view.MeasureHeightTextView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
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
 * 二级评论回复适配器
 */
public class SecondRespondAdapter extends BaseAdapter {

    /**
     * Same list object the caller passed in; setSecondDiscusses swaps the reference but does not
     * call notifyDataSetChanged, so the caller must refresh.
     */
    private ArrayList<SecondDiscuss> secondDiscusses;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor casts context to this activity, so passing any other Context throws
     * ClassCastException.
     */
    private TopicDetailActivty activty;
    private Handler handler;
    /**
     * The activity's single input box; all three input listeners read, clear and open or close
     * this same view.
     */
    private EditText editText;

    /**
     * Index of the row last tapped, overwritten by every click handler; request methods copy it
     * into a local pos at start so a later tap cannot redirect their callbacks.
     */
    private int currPosition;
    /**
     * Null until setTopie is called; both are sent with every third-level reply in
     * postThirdComData.
     */
    private String topie_id;
    private String topie_mid;
    /**
     * Nested reply picked by the last tap or long press; deleteThirdRespond uses it, and the
     * third-level send listener reads it only when the user sends.
     */
    private ThirdDiscuss currThirdDiscuss;
    /**
     * One window shared by every request for progress and result notices, so a newer notice
     * replaces an older one.
     */
    private ProgressMessageWindowView pWindowView;

    public SecondRespondAdapter(Context context, ArrayList<SecondDiscuss> secondDiscusses, Handler handler) {
        this.context = context;
        this.secondDiscusses = secondDiscusses;
        inflater = LayoutInflater.from(context);
        activty = (TopicDetailActivty) context;
        editText = activty.getDetailResondEdit();
        this.handler = handler;

        pWindowView = new ProgressMessageWindowView(context);
    }

    public void setTopie(String topie_id, String topie_mid) {
        this.topie_id = topie_id;
        this.topie_mid = topie_mid;
    }

    public void setSecondDiscusses(ArrayList<SecondDiscuss> secondDiscusses) {
        this.secondDiscusses = secondDiscusses;
    }

    @Override
    public int getCount() {
        return secondDiscusses.size();
    }

    @Override
    public Object getItem(int position) {
        return secondDiscusses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_secondrespond, null);
            viewHolder.secondResopndContentText = (MeasureHeightTextView) convertView.findViewById(R.id.secondResopndContentText);
            viewHolder.secondResopndUserName = (TextView) convertView.findViewById(R.id.secondResopndUserName);
            viewHolder.secondResopndFloor = (TextView) convertView.findViewById(R.id.secondResopndFloor);
            viewHolder.secondResopndRefrshTime = (TextView) convertView.findViewById(R.id.secondResopndRefrshTime);
            viewHolder.secondResopndPraiseIamge = (ImageView) convertView.findViewById(R.id.secondResopndPraiseIamge);
            viewHolder.secondResopndUserHeadImage = (ImageView) convertView.findViewById(R.id.secondResopndUserHeadImage);
            viewHolder.thirdRespondLayout = (DiscussLayout) convertView.findViewById(R.id.thirdRespondLayout);
            viewHolder.secondResopndCommentsImage = (ImageView) convertView.findViewById(R.id.secondResopndCommentsImage);
            viewHolder.resopndDeleteBtn = (ImageView) convertView.findViewById(R.id.resopndDeleteBtn);
            viewHolder.secondResopndPraiseNumber = (TextView) convertView.findViewById(R.id.secondResopndPraiseNumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SecondDiscuss secondDiscuss = secondDiscusses.get(position);
        viewHolder.secondResopndUserName.setText(secondDiscuss.getNickname());
        viewHolder.secondResopndFloor.setText(secondDiscuss.getFloor() + "楼");
        // The time field is a numeric string; a non-numeric value makes Long.parseLong throw while
        // binding.
        viewHolder.secondResopndRefrshTime.setText(TimeUtil.long2Txt(Long.parseLong(secondDiscuss.getDiscuss_second_time())));
        // Resets the line limit, because a recycled view may carry a limit from an earlier bind.
        viewHolder.secondResopndContentText.setMaxLines(Integer.MAX_VALUE);
        // Base64-decodes the content, removes the literal two-character text "/n" (not newline
        // characters) and trims the result.
        viewHolder.secondResopndContentText.setMText(StringUtils.decode64String(secondDiscuss.getDiscuss_second()).replaceAll("/n", "").trim());
        ImageLoader.getInstance().displayImage(secondDiscuss.getPhotobig(), viewHolder.secondResopndUserHeadImage, DuoLaApp.getInstance().photo_options);

        // An already-liked row shows the liked icon and has clicks turned off; the listener is not
        // removed.
        if (secondDiscuss.getHasLike().equals("1")) {
            viewHolder.secondResopndPraiseIamge.setImageDrawable(context.getResources().getDrawable(R.drawable.praised));
            viewHolder.secondResopndPraiseIamge.setClickable(false);
        } else {
            viewHolder.secondResopndPraiseIamge.setImageDrawable(context.getResources().getDrawable(R.drawable.praise));
            viewHolder.secondResopndPraiseIamge.setTag(position);
            viewHolder.secondResopndPraiseIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currPosition = (int) v.getTag();
                    praise(currPosition);
                }
            });
        }
        // The like count is a String and is shown as is; praise() parses it to increment it.
        viewHolder.secondResopndPraiseNumber.setText(secondDiscuss.getLikeCount());

        // The delete button shows only when the flag is "1"; tapping it opens a confirmation
        // popup, and only a confirmed choice deletes.
        if (secondDiscuss.getCanDelete().equals("1")) {
            viewHolder.resopndDeleteBtn.setTag(position);
            viewHolder.resopndDeleteBtn.setVisibility(View.VISIBLE);
            viewHolder.resopndDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currPosition = (int) v.getTag();
                    PopWindowDelete pop = new PopWindowDelete(activty, v,
                            new PopWindowDelete.DeleteListener() {
                                @Override
                                public void onDelect(Boolean isDelete) {
                                    if (isDelete) {
                                        deleteSecondRespond();
                                    }
                                }
                            });
                    pop.show();
                }
            });
        } else {
            viewHolder.resopndDeleteBtn.setVisibility(View.GONE);
        }

        // The nested-reply block is hidden when the list is null or empty, so recycled rows do not
        // show another row's replies.
        ArrayList<ThirdDiscuss> thirdDiscusses = secondDiscuss.getDiscuss();
        if (thirdDiscusses != null && thirdDiscusses.size() > 0) {
            viewHolder.thirdRespondLayout.setVisibility(View.VISIBLE);
            viewHolder.thirdRespondLayout.setThirdDiscusses(thirdDiscusses);
            // The row index is stored on the layout; the callbacks below read it from the view
            // DiscussLayout passes in.
            viewHolder.thirdRespondLayout.setTag(position);
            viewHolder.thirdRespondLayout.setOnTextClickListener(new DiscussLayout.OnTextClickListener() {

                @Override
                public void onLongClickDiscussContent(View view, ThirdDiscuss thirdDiscuss) {
                    currPosition = (int) view.getTag();
                    currThirdDiscuss = thirdDiscuss;
                    PopWindowDelete pop = new PopWindowDelete(activty, view,
                            new PopWindowDelete.DeleteListener() {
                                @Override
                                public void onDelect(Boolean isDelete) {
                                    if (isDelete) {
                                        deleteThirdRespond();
                                    }
                                }
                            });
                    pop.show();
                }

                @Override
                public void onCilckDiscussContent(View view, ThirdDiscuss thirdDiscuss) {
                    currPosition = (int) view.getTag();
                    currThirdDiscuss = thirdDiscuss;
                    switchThirdEditView();
                }

                @Override
                public void onClickUserNickName(ThirdDiscuss thirdDiscuss, boolean isReply) {

                }
            });
        } else {
            viewHolder.thirdRespondLayout.setVisibility(View.GONE);
        }

        // The comment icon switches the input box to reply directly to this second-level comment.
        viewHolder.secondResopndCommentsImage.setTag(position);
        viewHolder.secondResopndCommentsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currPosition = (int) v.getTag();
                switchSecondEditView();
            }
        });


        return convertView;
    }

    /**
     * Sends a deletion flag with the comment's id and mid; on result code 0 it shows a notice and
     * sends message 13 with the row in arg1, leaving removal to the Handler's owner. Other result
     * codes and transport failures show nothing.
     */
    private void deleteSecondRespond() {
        final int pos = currPosition;
        DiscussDeleteData data = new DiscussDeleteData();
        data.setDiscuss_second_delete("1");
        data.setDiscuss_second_id(secondDiscusses.get(currPosition).getDiscuss_second_id());
        data.setDiscuss_second_mid(secondDiscusses.get(currPosition).getDiscuss_second_mid());
        NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/updateSquareExecute", "U-2", data, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.e("result", result);
                switch (Utils.getPostResCode(result)) {
                    case 0:
                        pWindowView.show(false, "删除成功！", 2000);
                        Message msg = new Message();
                        msg.what = 13;
                        msg.arg1 = pos;
                        handler.sendMessage(msg);
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Like deleteSecondRespond but for a nested reply: result code 0 sends message 14 with the
     * reply object in obj and its row in arg1, and any other code shows a failure notice.
     */
    private void deleteThirdRespond() {
        final int pos = currPosition;
        final ThirdDiscuss third = currThirdDiscuss;
        DiscussDeleteData data = new DiscussDeleteData();
        data.setDiscuss_third_delete("1");
        data.setDiscuss_third_id(currThirdDiscuss.getDiscuss_third_id());
        data.setDiscuss_third_mid(currThirdDiscuss.getDiscuss_third_mid());
        NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/updateSquareExecute", "U-3", data, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.e("result", result);
                switch (Utils.getPostResCode(result)) {
                    case 0:
                        pWindowView.show(false, "删除成功！", 2000);
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = third;
                        msg.arg1 = pos;
                        handler.sendMessage(msg);
                        break;
                    default:
                        pWindowView.show(false, "删除失败，请重试！", 2000);
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Opens the keyboard and installs a one-shot listener. Blank input (after trim) reopens the
     * editor and warns. Otherwise it clears and closes the box, restores the default listener,
     * then posts a reply with no target reply.
     */
    private void switchSecondEditView() {
        Utils.openEditText(editText);
        activty.setOnInputViewListener(new TopicDetailActivty.OnInputViewListener() {
            @Override
            public void onSendButtonClick(String sendText) {
                Log.e("action", "二级评论");
                if (sendText.trim().equals("")) {
                    Utils.openEditText(editText);
                    Utils.makeToast(context, "请输入内容！");
                } else {
                    Utils.closeEditText(editText);
                    editText.setText("");

                    // Restores the topic-level listener before posting, so the next send does not
                    // reply to this row again.
                    activty.setOnInputViewListener(onInputViewListener);
                    postThirdComData(false, StringUtils.encode64String(sendText), null);
                }
            }

            @Override
            public void onInVisibeSoftKeyboard() {
            }
        });
    }

    /**
     * Blank means empty after removing only newlines and spaces, so text made only of tabs still
     * counts as content. Unlike the second-level path, it warns without reopening the editor.
     */
    private void switchThirdEditView() {
        Utils.openEditText(editText);
        activty.setOnInputViewListener(new TopicDetailActivty.OnInputViewListener() {
            @Override
            public void onSendButtonClick(String sendText) {
                Log.e("action", "二级评论回复");
                if (sendText.replaceAll("\n", "").replaceAll(" ", "").equals("")) {
                    Utils.makeToast(context, "请输入内容！");
                } else {
                    Utils.closeEditText(editText);
                    editText.setText("");

                    activty.setOnInputViewListener(onInputViewListener);
                    // currThirdDiscuss is read at send time, so tapping another nested reply
                    // before sending changes the reply target.
                    postThirdComData(true, StringUtils.encode64String(sendText), currThirdDiscuss);
                }
            }

            @Override
            public void onInVisibeSoftKeyboard() {

            }
        });
    }

    /**
     * Default listener, installed after each reply is sent: it posts the base64-encoded text as a
     * new second-level comment through the activity's fragment.
     */
    private TopicDetailActivty.OnInputViewListener onInputViewListener = new TopicDetailActivty.OnInputViewListener() {
        @Override
        public void onSendButtonClick(String sendText) {
            Log.e("action", "评论心情");
            if (sendText.trim().equals("")) {
                Utils.makeToast(context, "请输入内容！");
            } else {
                Log.e("tag", "send:" + StringUtils.encode64String(sendText));
                editText.setText("");
                Utils.closeEditText(editText);
                ((TopicDetailActivty) context).getTopicDetailFragment().postSecondComData(StringUtils.encode64String(sendText));
            }
        }

        @Override
        public void onInVisibeSoftKeyboard() {
        }
    };

    /**
     * Builds a like request (object type "1", operation "0", current user's id) for row
     * currPosition, which equals position because the click handler passes it in. Any HTTP success
     * is taken as a liked row, with no result-code check; failures are only logged.
     */
    private void praise(final int position) {
        PraiseData data = new PraiseData();
        data.setObject_type("1");
        data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
        data.setObject_id(secondDiscusses.get(currPosition).getDiscuss_second_id());
        data.setObject_mid(secondDiscusses.get(currPosition).getDiscuss_second_mid());
        data.setOperation_type("0");
        NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appSquareExecute", "S-6", data, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = null;
                try {
                    result = new String(responseBody, "utf-8");
                    Log.e("praise", result);
                    Utils.makeToast(context, "点赞成功！");
                    SecondDiscuss s = secondDiscusses.get(position);
                    s.setHasLike("1");
                    // The count is parsed and incremented, e.g. "4" becomes "5"; a non-numeric
                    // count throws NumberFormatException here.
                    s.setLikeCount((Integer.parseInt(s.getLikeCount()) + 1) + "");
                    secondDiscusses.set(position, s);
                    notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Log.e("praise", statusCode + "失败");
            }
        });
    }

    /**
     * content must already be base64-encoded. The sender's id goes in as the reply's mid. When
     * reply is false, empty reply ids mark a direct reply to the second-level comment; when true,
     * third must be non-null.
     */
    private void postThirdComData(final boolean reply, String content, ThirdDiscuss third) {
        // Snapshot of the row, so the async callback appends to the row the user chose even if
        // currPosition changes.
        final int pos = currPosition;
        pWindowView.show(true, "正在提交评论...");
        ThirdDiscussPostData data = new ThirdDiscussPostData();
        data.setDiscuss_third(content);
        data.setDiscuss_third_mid(SharePerfenceUtils.getInstance(context).getGm_id());
        data.setTopie_id(topie_id);
        data.setTopie_mid(topie_mid);
        data.setDiscuss_second_id(secondDiscusses.get(currPosition).getDiscuss_second_id());
        data.setDiscuss_second_mid(secondDiscusses.get(currPosition).getDiscuss_second_mid());
        if (reply) {
            data.setReply_id(third.getDiscuss_third_id());
            data.setReply_mid(third.getDiscuss_third_mid());
        } else {
            data.setReply_id("");
            data.setReply_mid("");
        }
        NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appSquareExecute", "S-4", data, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = null;
                try {
                    result = new String(responseBody, "utf-8");
                    Log.e("result", result);
                    switch (Utils.getPostResCode(result)) {
                        case 0:
                            pWindowView.show(false, "提交成功！", 2000);
                            // The response JSON is parsed again into a typed wrapper whose data is
                            // the created reply, which is appended locally.
                            ThirdDiscuss t = JSON.parseObject(result, TopicThirdReplyResult.class).getData();
                            addThirdDiscuss(pos, t);
                            break;
                        // The muted-user and sensitive-words codes each get their own notice; the
                        // second one stays up longer.
                        case -102:
                            pWindowView.show(false, "回复失败，您已被管理员禁言！", 2000);
                            break;
                        case -101:
                            pWindowView.show(false, "回复失败，您提交的回复包含敏感词汇，请重试！", 3000);
                            break;

                        default:
                            pWindowView.show(false, "提交失败！", 2000);
                            break;

                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("result", statusCode + "");
                pWindowView.show(false, "提交失败！", 2000);
            }
        });
    }

    /**
     * Appends the new reply to the row's nested list, creating the list when it is null, then
     * redraws and sends empty message 100 to the Handler.
     */
    private void addThirdDiscuss(int pos, ThirdDiscuss t) {
        SecondDiscuss s = secondDiscusses.get(pos);
        ArrayList<ThirdDiscuss> ts = s.getDiscuss();
        if (ts == null) {
            ts = new ArrayList<ThirdDiscuss>();
        }
        ts.add(t);
        s.setDiscuss(ts);
        secondDiscusses.set(pos, s);
        notifyDataSetChanged();
        handler.sendEmptyMessage(100);
    }

    /**
     * Cached child views of one row, kept in the row view's tag so findViewById runs only on
     * inflation.
     */
    class ViewHolder {
        MeasureHeightTextView secondResopndContentText;
        TextView secondResopndUserName;
        TextView secondResopndFloor;
        TextView secondResopndRefrshTime;
        ImageView secondResopndPraiseIamge;
        ImageView secondResopndUserHeadImage;
        DiscussLayout thirdRespondLayout;
        ImageView secondResopndCommentsImage;
        ImageView resopndDeleteBtn;
        TextView secondResopndPraiseNumber;
    }
}
