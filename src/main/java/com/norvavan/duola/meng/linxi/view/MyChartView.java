/*
 * Draws a line chart of one measurement kind, chosen by a key string, over a week, a month or a
 * longer span of day numbers counted from a start date in the user's profile record, with a shaded
 * band of reference ranges behind the line. init reads that profile's start date, BMI and weight
 * and works out today's day number. setData stores the chart type and key and starts a thread that
 * calls getMDay to find the span and value bounds of the data. The thread then calls calTags to
 * fix the day window, grid step and axis labels, and collects one value per day, with -1.0 for
 * days without a record. The handler stores that list and invalidates, after which onDraw draws
 * the grid through drawCoordinates and, while isRight holds, the points, lines and per-day bands
 * through drawPoint and drawDayStandard. getStandard writes the shared standard and week fields,
 * so each caller reads standard right after calling it.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StandardUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** 功能：画数据统计图
 */

public class MyChartView extends View {
    /**
     * Chart kinds accepted by setData; runTheard maps WEEK, MONTH and YEAR to look-back limits of
     * 7, 28 and 280 days, while any other value leaves that limit at 0 and matches no case in
     * calTags.
     */
    public class Type {
        public static final int WEEK = 1;
        public static final int MONTH = 2;
        public static final int YEAR = 3;

    }
    /**
     * Each entry is a "min-max" band for one week number as computed in getStandard, entry i
     * standing for week 13+i, so the 28 entries cover weeks 13 to 40; getStandard clamps weeks
     * outside that range to the first or last entry.
     */
    private static final String aryBPD[] = {"23-28","23-34","27-37","30-42","33-45","37-48","40-52","43-55","46-58","49-60","52-63","55-66","57-70","60-73","63-76","66-79","69-82","72-85","73-86","75-88","77-90","80-92","81-93","82-94","83-95","85-97","86-98","88-98"};//双顶径
	private static final String aryAC[] = {"71-84","71-84","71-84","71-84","76-89","76-89","76-89","76-89","80-91","80-91","80-91","80-91","82-94","82-94","82-94","82-94","84-95","84-95","84-95","84-95","86-98","86-98","86-98","86-98","89-100","89-100","89-100","89-100"};//腹围
	/**
	 * Single values rather than bands, again indexed from week 13; getStandard widens an entry s
	 * to the band 0.3s to 1.7s.
	 */
	private static final String aryHC[] = {"72","89","105","120","135","149","162","175","187","198","209","220","230","239","249","258","266","275","283","290","298","305","312","319","326","333","339","345"};//头围
	/**
	 * Indexed from week 20 instead of 13: the 21 entries cover weeks 20 to 40.
	 */
	private static final String aryUH[] ={"16-20.5","17-21.5","18-22.5","19-23.5","20-24.5","21-25.5","21.5-26.5","22.5-27.5","23-28.5","23.5-29.5","24-30.5","25-31.5","26-32.5","27-33.5","27.5-34.5","28.5-35.5","29-36.5","29.5-37.5","30.5-38.5","31-38.5","32-38.5"}; //子宫底高
	private static final String aryFL[] = {"8-15","9-19","12-23","16-26","19-29","22-32","25-35","29-38","31-40","34-43","36-46","38-49","41-51","45-53","46-56","48-59","51-61","53-62","56-65","59-69","60-68","62-70","63-72","65-74","66-75","68-76","68-79","69-80"};//股骨长
    /**
     * Last band produced by getStandard; it is shared by every caller, overwritten on each call,
     * and null when the key has no rule.
     */
    private StandardUtils.Standard standard;//标准值
    private DbUtils db;

    /**
     * Day number of today, counted from the profile start date as day 1; it stays 0 when no
     * profile record is found.
     */
    private int days;
    private String key;
    private long startTime;
    /**
     * Both use the same day count; getMDay sets them from the records found, and calTags then
     * moves them to the window actually drawn.
     */
    private int startDataDay;//开始数据这天为第几天
    private int endDataDay;//结束数据这天为第几天
    /**
     * Seven x-axis labels, one per vertical grid line, each a day number; null until the first
     * load has run calTags.
     */
    private  String[] tags;
    private double stWeight;

    /**
     * Smallest and largest positive value of the last loaded list; drawPoint compares the two to
     * choose between a scaled plot and a flat one.
     */
    private Limit limit;
    /**
     * One entry per day of the window, in day order, with -1.0 for a day without a record; the
     * handler replaces the whole list on each load.
     */
    private ArrayList<Double> datas;

    private long now;
    /**
     * padding (50dp) is the top and bottom margin of the value scale, while outPadding (60px) is
     * the left edge of the plot and the gap below the x-axis.
     */
    private int padding;
    private int outPadding;
    private int textSize;
    /**
     * Value range mapped onto the plot height; set in getMDay and widened in runTheard so that all
     * loaded values and the reference bands fit.
     */
    private double maxValue;
    private double minValue;
    private float distanceX;//图像间隔
    private float distanceY;//图像间隔
    /**
     * Y coordinate that drawDayStandard treats as minValue when placing the bands; drawPoint sets
     * it before its loop.
     */
    private float my;//0以上数值点y坐标
    /**
     * Index of the last day with a value that has been drawn, -1 before the first, so a line can
     * bridge days marked -1.0.
     */
    private int lastPos;
    private int type;//图表类型（周/月/年）
    private Paint textPaint, coordinatesPaint,dataPaint,shadowPaint;
    private int width, height;//宽度，高度
    private double bmi;
    private Context context;
    private int week;//第几周
    /**
     * Days per grid column: 1 for a week, 5 or more for a month, computed for a year; one day
     * therefore takes 1/(items*6) of the plot width.
     */
    private int items;//一格多少天
    /**
     * When false, onDraw draws only the grid and its labels; runTheard clears it when too few days
     * hold data.
     */
    private boolean isRight=true;//数据数量符合才显示
    public MyChartView(Context context) {
        super(context);
        init(context);
    }

    public MyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Reads the profile row for the stored gm_id once; when none is found, startTime, days, bmi
     * and stWeight all stay 0.
     */
    private void init(Context context) {
        this.context=context;
        now=System.currentTimeMillis();
        lastPos=-1;
        outPadding=60;
        limit=new Limit();
        padding = (int) DrawUtil.dp2px(context, 50);
        textSize = DrawUtil.sp2px(context, 10);
        coordinatesPaint = new Paint();
        coordinatesPaint.setAntiAlias(true);
        coordinatesPaint.setColor(Color.argb(125,72,71,71));
        coordinatesPaint.setStyle(Paint.Style.STROKE);
        coordinatesPaint.setStrokeWidth(2);
        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(Color.rgb(214,90,160));
        dataPaint.setTextSize(textSize);
        dataPaint.setStrokeWidth(2);
        shadowPaint= new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.argb(60,214,90,160));
        shadowPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        db = DbUtils.create(context);
        MyInfoData myinfo = null;
        try {
            myinfo = db.findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", SharePerfenceUtils.getInstance(context).getGm_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (myinfo != null) {
            // startTime is the parsed yyyy-MM-dd date; days divides the elapsed milliseconds by
            // one day and adds 1, so 10 days and 5 hours after startTime gives day 11.
            startTime = TimeUtil.string2Date(myinfo.getM_pregnancy(), "yyyy-MM-dd").getTime();
            bmi=Double.parseDouble(myinfo.getM_bmi());
            days= (int) ((now-startTime)/(1000*60*60*24)+1);
            stWeight=Double.parseDouble(myinfo.getM_weight());
        }
        datas=new ArrayList<Double>();
    }
    //获取限制条件
    private void getMDay( int d,long dayTime){

        // Defaults for when no record falls in the last d days: a window of d days ending today,
        // e.g. days 94 to 100 for d = 7 and days = 100.
        endDataDay=days;//最后数据天数(有数据最后一天）
        startDataDay=endDataDay-d+1;//开始数据天数（有数据第一天）
        try {
            // All four queries use the same filters (key, show 0, current gm_id, isNew 1, time no
            // earlier than d days before now) and differ only in ordering: earliest and latest
            // time, lowest and highest value.
            MesureData mlowTime = db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("show", "=", 0).and("gm_id","=",SharePerfenceUtils.getInstance(context).getGm_id()).and("time", ">=",now-d* 24 *1000L*60L*60L).and("isNew", "=", 1).orderBy("time"));
            MesureData mbigTime = db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("show", "=", 0).and("gm_id","=",SharePerfenceUtils.getInstance(context).getGm_id()).and("time", ">=",now -d* 24 *1000L*60L*60L).and("isNew", "=", 1).orderBy("time",true));
            MesureData mMin=  db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("show", "=", 0).and("time", ">=",now -d* 24 *1000L*60L*60L).and("gm_id","=",SharePerfenceUtils.getInstance(context).getGm_id()).and("isNew", "=", 1).orderBy("value"));
            MesureData mMax = db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("show", "=", 0).and("time", ">=",now -d* 24 *1000L*60L*60L).and("gm_id","=",SharePerfenceUtils.getInstance(context).getGm_id()).and("isNew", "=", 1).orderBy("value",true));

            if (mlowTime!=null){
                // Turns a record time into its day number: a record 2.5 days after startTime falls
                // on day 3.
                startDataDay=(int) ((mlowTime.getTime()-startTime)/dayTime)+1;
            }
            if(mbigTime!=null){
                endDataDay=(int) ((mbigTime.getTime()-startTime)/dayTime)+1;
            }
            if (mMin!=null){
                // The value range gets a 4% margin below and above; when no record is found, the
                // fields keep their values from the previous load.
                minValue=mMin.getValue()*0.96;
            }
            if (mMax!=null){
                maxValue=mMax.getValue()*1.04;
            }
            // Lowers the floor to the band of the first day and, further down, raises the ceiling
            // to the band of the last day, so the shading fits on the scale; both calls derive
            // week from startDataDay.
            getStandard(0);
            if (standard!=null){
                if (minValue>standard.getMin()) {
                    minValue=standard.getMin();
                }

            }
            getStandard(endDataDay-startDataDay);
            if (standard!=null){
                if (maxValue<standard.getMax()){
                    maxValue=standard.getMax();
                }

            }

        } catch (DbException e) {
            e.printStackTrace();
        }


    }
    /***
     * 数据绑定操作
     */
    public void setData(int type,String key){
      // getStandard needs key, so this must run before data can be drawn; WEEK resets isRight
      // here, while MONTH and YEAR set it in the thread.
      this.key=key;
      this.type=type;
        if (type==Type.WEEK){
            isRight=true;
        }
        runTheard();

    }

    /***
     * 获取数据操作
     */

    private void runTheard(){
         // The database queries run off the main thread into a new list. The handler then takes
         // it and redraws on the thread that built the view.
         new Thread(new Runnable() {
            @Override
            public void run() {
                // Built locally and handed over whole in a message, so onDraw never sees a
                // half-filled list.
                final ArrayList<Double> datas = new ArrayList<Double>();
                int d=0;//本次getmday限制天数
                // Look-back limit in days passed to getMDay: 7, 28 or 280.
                switch (type){
                    case Type.WEEK:
                        d=7;
                        break;
                    case Type.MONTH:
                        d=7*4;
                        break;
                    case Type.YEAR:
                        d=7*4*10;
                        break;
                }
                // One day in milliseconds, 86,400,000, which fits in an int.
                long dayTime=1000*60*60*24;
                getMDay(d,dayTime);

                int dataNum=0;//数据数
                // Now the inclusive span from the first to the last day with data: data on days 40
                // and 45 gives 6.
                d=endDataDay-startDataDay+1;//准确有数据的天数
                switch (type){
                    case Type.MONTH:
                        // A span under 7 days for a month, or under 30 for a year, hides the data
                        // and asks through message 1 for a toast; the grid is still drawn.
                        if (d < 7) {
                            isRight = false;
                            handler.sendEmptyMessage(1);
                        }else{
                            isRight=true;
                        }
                        break;
                    case Type.YEAR:
                        if (d < 30) {
                            isRight = false;
                            handler.sendEmptyMessage(1);
                        }else{
                            isRight=true;
                        }
                        break;
                }
                // Must follow getMDay, which sets the span calTags reads, and come before the
                // loop, which walks the window calTags settles.
                calTags();
                try {
                    switch (type){
                        case Type.WEEK:
                        case Type.MONTH:
                            // j is the 0-based index of day j+1; the window from startDataDay to
                            // endDataDay inclusive gives endDataDay-startDataDay+1 entries, e.g. 7
                            // for a week.
                            for (int j = startDataDay - 1; j < endDataDay; j++) {
                                // Matches records after startTime plus j days and up to startTime
                                // plus j+1 days, so a record exactly on a day boundary counts for
                                // the earlier day.
                                MesureData data = db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("show", "=", 0).and("gm_id", "=", SharePerfenceUtils.getInstance(context).getGm_id()).and("time", ">", startTime + j * dayTime).and("time", "<=", startTime + (j + 1) * dayTime).and("isNew","=",1));//取那天第一个数据
                                if (data == null) {
                                    datas.add(-1.0);
                                } else {
                                    datas.add(data.getValue());
                                }
                            }
                            break;
                        case Type.YEAR:
                            for (int j = startDataDay - 1; j < endDataDay; j++) {
                                MesureData data = db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("show", "=", 0).and("gm_id", "=", SharePerfenceUtils.getInstance(context).getGm_id()).and("time", ">", startTime + j * dayTime).and("time", "<=", startTime + (j + 1) * dayTime).and("isNew","=",1));//取那天第一个数据
                                if (data == null) {
                                    datas.add(-1.0);
                                } else {
                                    datas.add(data.getValue());
                                    dataNum++;
                                }
                            }
                            // For a year the span check alone is not enough: fewer than 30 days
                            // that actually hold a record also hides the data.
                            if (dataNum < 30) {
                                isRight = false;
                                handler.sendEmptyMessage(1);
                            }
                            break;
                    }

                    // Seeds limit with the first positive value so that -1.0 placeholders never
                    // become the minimum: [-1, 50.2, 49.8, -1, 51] gives min 49.8 and max 51; with
                    // no positive value, limit keeps its previous values.
                    if (datas!=null&&datas.size()!=0){
                        for (double ds:datas){
                            if (ds>0){
                                limit.min=ds;
                                limit.max=ds;
                                break;
                            }
                        }
                        for(double ds:datas){
                            if (ds<limit.min&&ds>0)limit.min=ds;
                            else if(ds>limit.max)limit.max=ds;
                        }
                        // Widens the range from getMDay so that every loaded value lies inside it.
                        if (maxValue<limit.max){
                            maxValue=limit.max;
                        }
                        if (minValue>limit.min){
                            minValue=limit.min;
                        }
                    }
                    // Sent even when isRight is false, so the list is always stored; a DbException
                    // from any query skips this and leaves the old list in place.
                    handler.obtainMessage(0, datas).sendToTarget();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCoordinates(canvas);
        if (isRight){
            drawPoint(canvas);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the raw spec sizes whatever the measure mode, and onDraw scales everything to
        // them.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }
    private void drawPoint(Canvas canvas) {
        if (datas != null) {
            // Horizontal step per day: the plot runs from outPadding to width-40 in six columns of
            // items days each; with width 1000 and items 5, 900/30 gives 30px per day, so entry 30
            // lands on the last grid line.
            distanceX = (width - outPadding - 40) * 1.0F / (items*6);//间隔
            float radius;//圆点半径
            DecimalFormat df;
            boolean isFrist=true;
            lastPos=-1;
            radius=DrawUtil.dp2px(context, 2);
            // Uses a scaled plot when the positive values differ; otherwise every value is drawn
            // at half the height.
            if (limit.max != limit.min) {
                df = new DecimalFormat("#");
                // Each tick mark sits a quarter of the text height above its label's baseline so
                // that it lines up with the text.
                double fontX = DrawUtil.getTextHeight(textSize);
                canvas.drawText(""+df.format(minValue), 5, height - padding+10, textPaint);
                canvas.drawLine(outPadding, (float) (height - padding+10 - fontX / 4), outPadding + 10, (float) (height - padding+10- fontX / 4), coordinatesPaint);
                canvas.drawText(""+df.format(maxValue), 5, padding+10, textPaint);
                canvas.drawLine(outPadding, (float) (padding+10 - fontX / 4), outPadding + 10,(float)(padding+10 - fontX / 4), coordinatesPaint);
                // Pixels per value unit: the range maxValue-minValue fills the height minus both
                // margins, e.g. height 800, padding 150 and a range of 20 give 25px per unit.
                distanceY = (float) ((height - padding * 2) * 1 / (maxValue -minValue));
                // A quarter of the range; the three labels and ticks below mark 1/4, 2/4 and 3/4
                // of the way up.
                double iY=(maxValue -minValue)/4;
                canvas.drawText(""+df.format(minValue+iY), 5, (float) (height - padding-distanceY*iY+ 10), textPaint);
                canvas.drawLine(outPadding, (float) (height - padding-distanceY*iY + 10 - fontX / 4), outPadding + 10,(float)(height - padding-distanceY*iY + 10 - fontX / 4), coordinatesPaint);
                canvas.drawText(""+df.format(minValue+2*iY), 5, (float) (height - padding-2*distanceY*iY+ 10), textPaint);
                canvas.drawLine(outPadding, (float) (height - padding-2*distanceY*iY + 10 - fontX / 4), outPadding + 10,(float)(height - padding-2*distanceY*iY + 10 - fontX / 4), coordinatesPaint);
                canvas.drawText(""+df.format(minValue+3*iY), 5, (float) (height - padding-3*distanceY*iY+ 10), textPaint);
                canvas.drawLine(outPadding, (float) (height - padding-3*distanceY*iY + 10 - fontX / 4), outPadding + 10,(float)(height - padding-3*distanceY*iY + 10 - fontX / 4), coordinatesPaint);


                my = height - padding;//0以上数值起点x轴坐标值
                for (int i=0;i<datas.size(); i++) {
                    // Drawn before the point so that the shaded band lies under the dots and line.
                    drawDayStandard(canvas,i);
                    // Days marked -1.0 are skipped and get neither a dot nor a line.
                    if (datas.get(i)>0) {
                        float x = outPadding + distanceX * i;
                        float y = (float) (height - padding - distanceY * (datas.get(i) - minValue));

                        // Dots and value labels appear only on days that fall on a grid line,
                        // every items days from the first; the first day's label is left out when
                        // it equals the smallest or largest value.
                        if(i%items==0){
                            canvas.drawCircle(x, y, radius, dataPaint);
                            if (!((i==0)&&(datas.get(0)==limit.min||datas.get(0)==limit.max)))canvas.drawText("" + String.valueOf(datas.get(i)), x - 15, y -20, dataPaint);
                        }//绘制数值和点
                        // Joins this point to the last drawn one, i-lastPos steps back, so a run
                        // of empty days is bridged by one straight segment.
                        if (i >= 1&&lastPos >= 0) {
                            canvas.drawLine(x - distanceX*(i-lastPos), (float) (height - padding - distanceY * (datas.get(lastPos) - minValue)), x, y, dataPaint);
                        }//绘制线
                        if (isFrist) {
                            isFrist = false;
                        }
                        lastPos= i;
                    }
                }
            }else {
                // Flat case, where all positive values are equal: dots and lines sit at half the
                // height, and only the axis labels use minValue and maxValue.
                df=new DecimalFormat("#");
                float fontX= (float) DrawUtil.getTextHeight(textSize);
                canvas.drawText(""+df.format(minValue), 5, height - padding+10, textPaint);
                canvas.drawText(""+df.format(maxValue), 5, padding+10, textPaint);
                canvas.drawLine(outPadding, padding + 10 - fontX / 4, outPadding + 10, padding+ 10 - fontX / 4, coordinatesPaint);
                canvas.drawLine(outPadding, height-padding+ 10 - fontX / 4, outPadding + 10, height-padding + 10 - fontX / 4, coordinatesPaint);
                distanceY = (float) ((height - padding * 2) * 1 / (maxValue -minValue));
                double iY=(maxValue -minValue)/4;
                canvas.drawText(""+df.format(minValue+iY), 5, (float) (height - padding-distanceY*iY+ 10), textPaint);
                canvas.drawLine(outPadding, (float) (height - padding-distanceY*iY + 10 - fontX / 4), outPadding + 10,(float)(height - padding-distanceY*iY + 10 - fontX / 4), coordinatesPaint);
                canvas.drawText(""+df.format(minValue+2*iY), 5, (float) (height - padding-2*distanceY*iY+ 10), textPaint);
                canvas.drawLine(outPadding, (float) (height - padding-2*distanceY*iY + 10 - fontX / 4), outPadding + 10,(float)(height - padding-2*distanceY*iY + 10 - fontX / 4), coordinatesPaint);
                canvas.drawText(""+df.format(minValue+3*iY), 5, (float) (height - padding-3*distanceY*iY+ 10), textPaint);
                canvas.drawLine(outPadding, (float) (height - padding-3*distanceY*iY + 10 - fontX / 4), outPadding + 10,(float)(height - padding-3*distanceY*iY + 10 - fontX / 4), coordinatesPaint);


                // Here the band baseline is the tick position of minValue rather than
                // height-padding as in the scaled case.
                my=height-padding+ 10 - fontX / 4;//0以上数值起点x轴坐标值
                for (int i=0;i<datas.size(); i++) {
                    drawDayStandard(canvas,i);
                    if (datas.get(i)>0) {
                        float x = outPadding + distanceX * i;

                        canvas.drawCircle(x, (float) (height * 1.0 / 2), radius, dataPaint);
                        // Labels go on grid-line days and on the last entry.
                        if(i%items==0||i==datas.size()-1){
                            canvas.drawText("" + String.valueOf(datas.get(i)), x - 15, (float) (height * 1.0 / 2) - fontX / 2, dataPaint);

                        }//绘制数值
                        if (i >= 1&&lastPos >= 0) {
                            canvas.drawLine(x - distanceX*(i-lastPos), (float) (height * 1.0 / 2), x, (float) (height * 1.0 / 2), dataPaint);
                        }//绘制线
                        if (isFrist) {
                            isFrist = false;
                        }
                        lastPos= i;
                    }
                }
            }

        }
    }
    /**
     * 在指定位置绘制标准值区域
     * @param canvas
     * @param i  具体某一天
     */
    private void drawDayStandard(Canvas canvas, int i) {
        // Day 0 has no band; each later day i fills the strip between day i-1 and day i.
        if (i>0){
            Path path=new Path();
            // The path runs down from the max to the min of day i-1, across to the min of day i
            // and up to its max; each getStandard call overwrites standard, so the first result is
            // used before the second call.
            getStandard(i-1);
            if (standard!=null) {
                path.moveTo(outPadding + (i-1)*distanceX, (float) (my - (standard.getMax()-minValue) * distanceY));
                path.lineTo(outPadding + (i-1)*distanceX, (float) (my - (standard.getMin()-minValue) * distanceY));
            }
            getStandard(i);
            if (standard!=null) {
                path.lineTo(outPadding + i*distanceX, (float) (my - (standard.getMin()-minValue)* distanceY));
                path.lineTo(outPadding + i*distanceX, (float) (my - (standard.getMax()-minValue)* distanceY));
            }
            path.close();
            // Filled with the translucent shadowPaint, so the data line stays visible above it.
            canvas.drawPath(path, shadowPaint);

        }
    }

    private void getStandard(int i) {
        standard=null;
        // week is 1-based and comes from the day number of entry i: startDataDay 85 and i 3 give
        // (84+3)/7+1 = 13.
        week=(startDataDay-1+i)/7+1;
        if (key.equals("体重")) {
            // The weight rule's bounds are added to the profile weight stWeight to give absolute
            // values.
            standard = StandardUtils.comparsionWithStandard(context, week,bmi);
            if (standard!=null){
                standard.setMax(stWeight+standard.getMax());
                standard.setMin(stWeight+standard.getMin());
            }
        }else if(key.equals("腹围")){//腹围
            String st;
            // Weeks before 13 use the first entry and weeks after 40 the last, so every week
            // number maps to a band.
            if (week >= 13 && week <= 40) {
                st = aryAC[week - 13];
            } else if (week < 13) {
                st = aryAC[0];
            } else {
                st = aryAC[aryAC.length - 1];
            }
            String[] s = st.split("-");
            double min = Double.parseDouble(s[0]);
            double max = Double.parseDouble(s[1]);
            standard = new StandardUtils.Standard(min, max);
        }else if(key.equals("头围")){//头围
            String st;
            if (week >= 13 && week <= 40) {
                st = aryHC[week - 13];
            } else if (week < 13) {
                st = aryHC[0];
            } else {
                st = aryHC[aryHC.length - 1];
            }
            double s = Double.parseDouble(st);
            // A table value of 72 gives the band 21.6 to 122.4.
            double min=s*0.3;
            double max=s*1.7;
            standard = new StandardUtils.Standard(min, max);
        }else if(key.equals("宫高")){//子宫高度
            String st;
            // Clamped to weeks 20 to 40 to fit aryUH.
            if (week >= 20 && week <= 40) {
                st = aryUH[week - 20];
            } else if (week < 20) {
                st = aryUH[0];
            } else {
                st = aryUH[aryUH.length - 1];
            }
            String[] s = st.split("-");
            double min = Double.parseDouble(s[0]);
            double max = Double.parseDouble(s[1]);
            standard = new StandardUtils.Standard(min, max);
        }else if(key.equals("股骨长")){//股骨长
            String st;
            if (week >= 13 && week <= 40) {
                st = aryFL[week - 13];
            } else if (week < 13) {
                st = aryFL[0];
            } else {
                st = aryFL[aryFL.length - 1];
            }
            String[] s = st.split("-");
            double min = Double.parseDouble(s[0]);
            double max = Double.parseDouble(s[1]);
            standard = new StandardUtils.Standard(min, max);
        }else if(key.equals("双顶径")){//双顶径
            String st;
            if (week >= 13 && week <= 40) {
                st = aryBPD[week - 13];
            } else if (week < 13) {
                st = aryBPD[0];
            } else {
                st = aryBPD[aryBPD.length - 1];
            }
            String[] s = st.split("-");
            double min = Double.parseDouble(s[0]);
            double max = Double.parseDouble(s[1]);
            standard = new StandardUtils.Standard(min, max);
        }else if(key.equals("体温")){//体温
            // Fixed bands that do not depend on week; a key that matches no branch leaves standard
            // null, and no band is drawn.
            standard = new StandardUtils.Standard(36, 37.3);
        }else if(key.equals("胎心")){//胎心
            standard = new StandardUtils.Standard(120, 160);
        }else if(key.equals("羊水深度")){//羊水深度
            standard = new StandardUtils.Standard(3, 8);
        }

    }


    //坐标轴
    private void drawCoordinates(Canvas canvas) {
        // Width of one of the six grid columns, the same span that drawPoint divides by items*6.
        float distance = (float) ((width - outPadding - 40) * 1 / 6.0);//分隔
        // The x-axis lies outPadding above the bottom and runs from the left edge of the plot to
        // 40px short of the right edge.
        canvas.drawLine(outPadding, height - outPadding, width - 40, height - outPadding, coordinatesPaint);
        //绘制竖线和刻度
        for (int i = 0; i < 7; i++) {
            // Seven vertical lines run from the top down to the x-axis, each with its label
            // centred below it using a width measured at size 26.
            canvas.drawLine(i * distance + outPadding, 0, i * distance + outPadding, height - outPadding, coordinatesPaint);
            if(tags!=null){
                if (tags[i]!=null)canvas.drawText(tags[i], 5 + i * distance + outPadding-DrawUtil.getTextWidth(26,tags[i]) / 2, height - outPadding/2, textPaint);
            }

        }
    }

    /**
     * 计算坐标点
     */
    public void calTags(){
        // Sets items and moves startDataDay and endDataDay so that the loop in runTheard reads one
        // value per day and the last value lands on the seventh grid line.
        switch (type){
            case Type.WEEK:
                items=1;
                // Data ending before day 7 is shown on fixed days 1 to 7; otherwise the window is
                // the 7 days ending today.
                if (endDataDay<7){
                    endDataDay=7;
                    startDataDay=1;
                    tags=new String[]{"1","2","3","4","5","6","7"};
                }else {
                    tags=new String[7];
                    endDataDay=days;
                    startDataDay=days-6;
                    for(int i=0;i<7;i++){
                        tags[i]=""+(days-6+i);
                    }
                }
                break;
            case Type.MONTH:
                items=5;
                // Under 31 days the tags are fixed at every 5 days from day 1, so the window
                // starts at day 1 and its end from getMDay is kept.
                if(endDataDay<31){
                    startDataDay=1;
                    tags=new String[]{"1","6","11","16","21","26","31"};
                }else {
                    // Picks the smallest whole number of days per column whose six columns cover
                    // the span, then ends the window today: start 60 and end 87 give 26/6+1 = 5,
                    // and with days 90 the window is 60 to 90, labelled 60, 65, …, 90.
                    items=(endDataDay-startDataDay-1)/6+1;
                    endDataDay=days;
                    startDataDay=endDataDay-items*6;
                    tags=new String[7];
                    for(int i=0;i<7;i++){
                        tags[i]=""+(days-(6-i)*items);
                    }
                }
                break;
            case Type.YEAR:
                // Same rule as a long month: start 50 and end 230 give 179/6+1 = 30 days per
                // column, and with days 230 the labels run 50, 80, …, 230.
                items=(endDataDay-startDataDay-1)/6+1;
                endDataDay=days;
                startDataDay=endDataDay-items*6;
                tags=new String[7];
                for(int i=0;i<7;i++){
                    tags[i]=""+(days-(6-i)*items);
                }
                break;
        }

    }
    /**
     * Written by the loading thread and read by drawPoint.
     */
    class Limit{
        private double max;
        private double min;
    }
    /**
     * Message 0 carries the new list; message 1 only shows a toast asking for more records and
     * changes nothing else.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The list is replaced before invalidating, so the next onDraw uses the new
                    // values.
                    datas = (ArrayList<Double>) msg.obj;
                    invalidate();
                    break;
                case 1:
                    Utils.makeToast(context,"请记录更多数据！");
                    break;
            }
        }
    };

}
