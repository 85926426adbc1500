/*
 * Converts dp to pixels and finds a view's offset from the window content root by summing each
 * ancestor's own offset.
 */
package com.norvavan.duola.meng.buttonfloat;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {
    public static int dpToPx(float dp, Resources r) {

        // applyDimension scales by the display density and the cast truncates, e.g. 10.5 dp at
        // density 1.5 gives 15.75, returned as 15.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int)px;
    }



    /**
     * The view must sit inside the content root: recursion stops only at the view whose id is
     * android.R.id.content, and that root's own top is added too.
     */
    public static int getRelativeTop(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Same walk using getLeft, e.g. left 10 in a parent at 20 in a root at 0 gives 30.
     */
    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }
}
