package com.pririvo.spark_sbs_IE;

import android.content.Context;

// The support library's divider (theme's android:listDivider) under each row of a vertical list.
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
