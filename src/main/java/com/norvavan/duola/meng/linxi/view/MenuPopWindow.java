/*
 * Shows a drop-down list of MenuItem entries in a popup 100dp wide. Callers add entries with
 * addMenuItem, then call show. show sizes the popup to the entry count, builds a fresh
 * MenuItemAdapter and anchors the popup under a view.
 */
package com.norvavan.duola.meng.linxi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.MenuItemAdapter;
import com.norvavan.duola.meng.bean.MenuItem;
import com.norvavan.duola.meng.utils.DrawUtil;

import java.util.ArrayList;

public class MenuPopWindow extends PopupWindow {

    private Context context;

    private ArrayList<MenuItem> menuItems;

    private ListView listView;

    public MenuPopWindow(Context context) {
        super(context);
        init(context);
    }

    public MenuPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuPopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MenuPopWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A transparent background drawable is set alongside outside touchability so a touch
        // outside the popup can dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setWidth((int)DrawUtil.dp2px(context,100));
        menuItems = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_menu,null);
        this.listView = (ListView)view.findViewById(R.id.menuListView);
        this.setContentView(view);
    }

    /**
     * 添加菜单
     * @param position
     * @param menuItem
     */
    public void addMenuItem(int position, MenuItem menuItem) {
        // A position at or past the end appends rather than padding, so on a list of two, position
        // 5 lands at index 2; a smaller position replaces the entry there.
        if (menuItems.size() <= position) {
            menuItems.add(menuItem);
        } else {
            menuItems.set(position, menuItem);
        }
    }

    /**
     * 展示菜单
     * @param view
     * @param onMenuItemClickListener
     */
    public void show(View view, OnMenuItemClickListener onMenuItemClickListener){
        // Height is 46dp per entry plus 8dp, so three entries give 146dp. It is recomputed on each
        // call so that entries added since the last show are counted.
        int height = (int)(DrawUtil.dp2px(context, 46) * menuItems.size() + DrawUtil.dp2px(context, 8));
        this.setHeight(height);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams((int)DrawUtil.dp2px(context,100), height);
        listView.setLayoutParams(lps);
        // A new adapter per call picks up the current list and this call's click listener.
        listView.setAdapter(new MenuItemAdapter(context, menuItems, onMenuItemClickListener));
        // Shifted 60dp left of the anchor's left edge, with no vertical offset.
        this.showAsDropDown(view, (int)-DrawUtil.dp2px(context,60), 0);
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(int position);
    }
}
