/*
 * Adds nothing to DividerItemDecoration: the same vertical row divider under another type name.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;

public class MainMenuDividerItemDecoration extends DividerItemDecoration {

    public MainMenuDividerItemDecoration(Context context) {
        super(context);
    }
}
