package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.R;

public class ListViewUtils {
    /**
     * One footer view is shared by all lists. It is replaced only when addFooter really attaches a
     * new footer, so removerFooter removes the footer last attached.
     */
    private static View mView;
    /**
     * 添加footer
     */
    public static void addFooter(ListView lv, Context context) {
        if (lv.getFooterViewsCount() == 0) {
            mView = View.inflate(context,
                    R.layout.common_no_more_data, null);
            lv.addFooterView(mView);
        }
    }

    public static void removerFooter(ListView lv){
        if (mView != null && lv.getFooterViewsCount() != 0) {
            lv.removeFooterView(mView);
        }
    }
}
