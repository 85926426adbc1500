/*
 * Builds a vertical block of reference links from ContextData items. A header line comes from
 * R.string.mom_reference, followed by one row per item with a star and the decoded article title.
 * Tapping a title opens WebViewActivity with that item's link id and title. setData is the only
 * entry point; it hides the view for an empty list and otherwise builds the rows once.
 */
package com.norvavan.duola.meng.linxi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.WebViewActivity;
import com.norvavan.duola.meng.bean.ContextData;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;

public class CommendContextListView extends LinearLayout {

    /**
     * Used to create the child views and to start the activity from the click handlers.
     */
    private Context context;

    public CommendContextListView(Context context) {
        super(context);
        init(context);

    }

    public CommendContextListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    @TargetApi(11)
    public CommendContextListView(Context context, AttributeSet attrs, int defStyleAttr, Context context1) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public  CommendContextListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,Context context1) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }



    @TargetApi(11)
    public CommendContextListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(ArrayList<ContextData> contextDatas) {

        // A null or empty list hides the view and removes its rows, so the next non-empty call
        // builds them again.
        if (contextDatas == null || contextDatas.size() == 0) {
            setVisibility(GONE);
            removeAllViews();
            return;
        }
        setVisibility(VISIBLE);
        // Rows are only created while the layout has no children. A second non-empty call keeps
        // the rows of the first list unless a null or empty call came in between.
        if (getChildCount() == 0) {
            // 初始化布局参数
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 16 dp of padding on every side, converted to pixels.
            int mar = (int) DrawUtil.dp2px(context, 16f);
            setPadding(mar, mar, mar, mar);
            setLayoutParams(lp);
            int len = contextDatas.size();
            TextView mm = new TextView(context);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mm.setLayoutParams(lp2);
            mm.setTextSize(16);
            mm.setTextColor(getResources().getColor(R.color.mom_refrence_text_color));
            mm.setText(R.string.mom_reference);
            addView(mm);

            int  contextSize = 14;
            LayoutParams lllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // One params object is shared by every row, giving each a 12 px top margin.
            lllp.topMargin = 12;
            for (int i = 0; i < len; i++) {
                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(lllp);
                ll.setOrientation(HORIZONTAL);
                TextView tv1 = new TextView(context);
                tv1.setLayoutParams(lp1);

                tv1.setText(StringUtils.decode64String(contextDatas.get(i).getArticle_title()));
                tv1.setTextColor(Color.parseColor("#7fa4e3"));
                tv1.setTextSize(contextSize);
                // This replaces the title set just above, so this view shows only the star.
                tv1.setText("☆");
                TextView tv = new TextView(context);
                tv.setLayoutParams(lp2);
                // The displayed title goes through StringUtils.decode64String, while the tag keeps
                // the title as stored.
                tv.setText(StringUtils.decode64String(contextDatas.get(i).getArticle_title()));
                tv.setTextColor(Color.parseColor("#7fa4e3"));
                tv.setTextSize(contextSize);

                // The tag packs the id and stored title as "id,title". The click handler splits on
                // commas, so a title containing a comma reaches the activity only up to that
                // comma.
                tv.setTag(contextDatas.get(i).getLink_id() + "," + contextDatas.get(i).getArticle_title());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String[] tags =  ((String)  v.getTag()).split(",");
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra("id", tags[0]);
                        i.putExtra("title",tags[1]);
                        // Every click from this list passes source "1".
                        i.putExtra("source","1");
                        context.startActivity(i);
                    }
                });

                ll.addView(tv1);
                ll.addView(tv);

                addView(ll);
            }
        }


    }


}
