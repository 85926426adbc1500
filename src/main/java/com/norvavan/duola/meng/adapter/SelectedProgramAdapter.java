/*
 * Shows a list of Species entries, each row with an image found by its name, a title and a
 * subtitle. Recycled rows reuse a view holder, and the tinted background is set only when a row is
 * first inflated.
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

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.Species;

import java.util.ArrayList;

public class SelectedProgramAdapter extends BaseAdapter {
    private ArrayList<Species> arrayList;
    private LayoutInflater inflater;
    private ImageView selectedListImage;
    private TextView mainHeading;
    private TextView sudHeading;
    private Context context;

    public SelectedProgramAdapter(Context context, ArrayList<Species> arrayList) {
        inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number rather than the Species entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_selecteditemlist, null);
            viewHolder.selectedListImage = (ImageView) convertView.findViewById(R.id.selectedListImage);
            viewHolder.mainHeading = (TextView) convertView.findViewById(R.id.mainHeading);
            viewHolder.sudHeading = (TextView) convertView.findViewById(R.id.sudHeading);

            // Applied only when a row is inflated, so recycled rows keep this background; the
            // drawable's alpha is then set to 50 of 255.
            convertView.setBackgroundColor(Color.parseColor("#fff0eff7"));
            convertView.getBackground().setAlpha(50);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Species species = arrayList.get(position);
        // The image name is resolved at runtime among this package's drawables; getIdentifier
        // returns 0 when no drawable has that name.
        viewHolder.selectedListImage.setImageResource(context.getResources().getIdentifier(species.getImg_resource(), "drawable", context.getPackageName()));
        viewHolder.mainHeading.setText(species.getKey());
        viewHolder.sudHeading.setText(species.getDescrible());
        return convertView;
    }

    static class ViewHolder {
        ImageView selectedListImage;
        TextView mainHeading;
        TextView sudHeading;
    }
}
