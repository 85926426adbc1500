/*
 * Draws a weight-gain scale: a marker icon above a baseline image, with slow, normal and fast
 * labels under three equal thirds and the standard's minimum and maximum printed at the two inner
 * boundaries. On creation a background thread reads the user's stored profile, works out the
 * pregnancy week and BMI, and fetches the matching standard. Until that has run, the limits are
 * not drawn and setValue does nothing. setValue turns a current weight into a gain over the stored
 * starting weight and moves the marker along the width.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StandardUtils;
import com.norvavan.duola.meng.utils.TimeUtil;

/**
 * 用于显示体重增加幅度的自定义View
 * 注意：该View的高度为：bitmap1.getHeight()+bitmap2.getHeight()+offset 注意在xml中设置
 */
public class WeightStateView extends View {
    private float location;//标示移动的图片的位置
    private int width;//该控件的宽度
    private Bitmap bit;//标示位置的图片
    private Paint paint;//画笔
    private Context context;
    private DbUtils db;//数据库接口
    private StandardUtils.Standard standard;//标准
    private double value;
    private double startWeight;//初始体重

    public WeightStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WeightStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeightStateView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw and setValue place labels and marker from this width, which is 0 until the first
        // measure.
        width = MeasureSpec.getSize(widthMeasureSpec);

    }

    private void init(Context context) {
        this.context = context;
        location = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(35);
        db = DbUtils.create(context);
        // the marker icon, which setValue needs before the first draw
        bit = ((BitmapDrawable) getResources().getDrawable(R.drawable.r_yunfu_weight_icon)).getBitmap();
        // When the lookup ends, standard is set but the view is not invalidated, so the limits
        // appear on the next redraw.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getStandard();
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取bitmap对象
        bit = ((BitmapDrawable) getResources().getDrawable(R.drawable.r_yunfu_weight_icon)).getBitmap();
        canvas.drawBitmap(bit, location, 0, paint);
        //创建下面的底线
        Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.r_yunfu_weight_line)).getBitmap();
        canvas.drawBitmap(bit2, (float) ((width - bit2.getWidth()) * 1.0 / 2), bit.getHeight(), paint);
        // One label's width serves all three, which are the same length; each is centred on its
        // third (1/6, 1/2, 5/6 of the width), 60px under the baseline's bottom, while the limits
        // sit 30px under it.
        float textWidth = DrawUtil.getTextWidth(35, "增长过慢");
        canvas.drawText("增长过慢", (float) (width * 1.0 / 6) - textWidth / 2, bit.getHeight() + bit2.getHeight() + 60, paint);
        canvas.drawText("增长正常", (float) (width * 1.0 / 2) - textWidth / 2, bit.getHeight() + bit2.getHeight() + 60, paint);
        canvas.drawText("增长过快", (float) (width * 5.0 / 6) - textWidth / 2, bit.getHeight() + bit2.getHeight() + 60, paint);
        //展示标准界限
        if (standard != null) {
            canvas.drawText(standard.getMin() + "", (float) (width * 1.0 / 3 - DrawUtil.getTextWidth(35, standard.getMin() + "") / 2), bit.getHeight() + bit2.getHeight() + 30, paint);
            canvas.drawText(standard.getMax() + "", (float) (width * 2.0 / 3 - DrawUtil.getTextWidth(35, standard.getMax() + "") / 2), bit.getHeight() + bit2.getHeight() + 30, paint);
        }
    }


    public StandardUtils.Standard getStandard() {
        // If no profile row exists for the stored id, week and bmi stay 0, startWeight keeps its
        // last value, and the standard is still looked up with those zeros.
        double bmi = 0;
        int week = 0;
        String id = SharePerfenceUtils.getInstance(context).getGm_id();
        try {
            MyInfoData info = db.findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", id));
            if (info != null) {
                startWeight = Double.parseDouble(info.getM_weight());//初始体重点标点
                bmi = Double.parseDouble(info.getM_bmi());
                Log.e("bmi", bmi + "");
                String dateStart = info.getM_pregnancy();
                long sT = TimeUtil.string2Date(dateStart, "yyyy-MM-dd").getTime();
                long endTime = System.currentTimeMillis();
                long weekTime = 7 * 24 * 60 * 60 * 1000;
                // Rounds the elapsed time up to whole weeks: 10 days is 1 week with a remainder,
                // so week 2, while exactly 14 days gives 2.
                week = (int) ((endTime - sT) % weekTime == 0 ? (endTime - sT) / weekTime : (endTime - sT) / weekTime + 1);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        standard = StandardUtils.comparsionWithStandard(context, week, bmi);
        return standard;
    }


    public void setValue(double value) {
        double gain = value - startWeight;
        if (standard != null) {
            // The range has three segments of size (max − min), namely minV..min, min..max and
            // max..maxV, matching the thirds drawn in onDraw; for min 11 and max 16, minV is 6 and
            // maxV is 21.
            double minV = standard.getMin() * 2.0 - standard.getMax();
            double maxV = standard.getMax() * 2.0 - standard.getMin();
            if (gain < minV) {
                location = 0;
            } else if (gain > maxV) {
                // Uses the marker icon loaded in init.
                location = width - bit.getWidth();
            } else {
                // Maps the gain linearly onto the width and shifts left by the icon's width, so
                // the icon's right edge marks the point; with range 6..21, a gain of 13.5 lands at
                // width/2.
                location = (float) ((gain - minV) * width / (maxV - minV)) - bit.getWidth();
            }
            invalidate();
        }
    }
}
