/*
 * Backs a list that shows, for each selected measurement item, its icon, name and the recorded
 * value for one chosen day. reloadItems reads the selected Item rows in position order and looks
 * up the Species whose key equals each title. getView then queries MesureData by that key, by the
 * day window from getDateBetween and by the current gm_id. setSelectedDate only redraws, so the
 * species list stays as last loaded until reloadItems runs again.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private DbUtils db;
    private ArrayList<Species> specieses;
    //设置默认的日期为当前
    private Date selectedDate;

    /**
     * The date starts as now, and the species list is filled here so getCount has a list from the
     * start.
     */
    public RecordItemAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        this.db = DbUtils.create(context);
        this.context = context;
        this.selectedDate = new Date();

        reloadItems();
    }
    
    public ArrayList<Species> getSpecieses() {
		return specieses;
	}

	public void reloadItems(){
        specieses = new ArrayList<Species>();
        try {
            // Only rows with selected = 1 are read, and ordering by position sets the on-screen
            // order.
            List<Item> items = db.findAll(Selector.from(Item.class).where("selected","=",1).orderBy("position"));
            if(items != null){
                for (int i = 0; i < items.size(); i++) {
                    Species species = db.findFirst(Selector.from(Species.class).where("key", "=", items.get(i).getmTitle()));
                    specieses.add(species);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        // This runs after success and after a caught DbException alike, so the list redraws even
        // with an empty or partial result.
        this.notifyDataSetChanged();
    }

    public void setSelectedDate(Date date){
        this.selectedDate = date;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return specieses.size();
    }

    @Override
    public Object getItem(int position) {
        return specieses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.duola_listview_item, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.duola_listview_item_iv);
        TextView tvKey = (TextView) view.findViewById(R.id.duola_listview_item_key);

        String key = specieses.get(position).getKey();
        TextView tvValue = (TextView) view.findViewById(R.id.duola_listview_item_value);
        iv.setImageResource(context.getResources().getIdentifier(specieses.get(position).getImg_resource(), "drawable", context.getPackageName()));
        iv.setBackgroundColor(Color.WHITE);
        tvKey.setText(key);
        MesureData data = null;
        try {
            // The between clause gets the start and end of the selected day as millisecond
            // strings. Only rows with isNew = 1, show = 0 and the current gm_id match.
            data = db.findFirst(Selector.from(MesureData.class).where("key", "=", key)
                            .and("time", "between", getDateBetween(selectedDate))
                            .and("isNew", "=", 1)
                            .and("show", "=", 0)
                            .and("gm_id","=", SharePerfenceUtils.getInstance(context).getGm_id())
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        // When isInteger is 1, the int cast drops the fraction, so 72.8 with unit kg shows 72kg;
        // otherwise it shows 72.8kg. With no matching row the field is blank.
        if(specieses.get(position).getIsInteger() == 1){
            tvValue.setText(data == null ? "" : (int)data.getValue() + specieses.get(position).getUnit());
        }else{
            tvValue.setText(data == null ? "" : data.getValue() + specieses.get(position).getUnit());
        }
        
        
        return view;
    }
    
  // Start and end timestamps (ms) of the given day, as strings
  private String[] getDateBetween(Date date){

        // Formatting to yy MM dd drops the time of day. Appending 00:00:00 and 23:59:59 and
        // parsing back gives local midnight and the last whole second of that day.
        SimpleDateFormat   formatter   =   new SimpleDateFormat("yy MM dd");
        String dateNow = formatter.format(date);
        return new String[]{TimeUtil.string2Date(dateNow + " 00:00:00", "yy MM dd HH:mm:ss").getTime() + "", TimeUtil.string2Date(dateNow + " 23:59:59", "yy MM dd HH:mm:ss").getTime() + ""};
    }

}
