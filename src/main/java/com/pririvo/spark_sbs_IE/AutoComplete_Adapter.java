/*
 * Autocomplete adapter for email models, which shows and matches each item by getTitle().
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;

import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Email_Model;

import java.util.ArrayList;

public class AutoComplete_Adapter extends AutoComplete_Base_Adapter<AutoComplete_Email_Model> {
    public AutoComplete_Adapter(Context context, int resource, int textViewResourceId, ArrayList<AutoComplete_Email_Model> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    String getName(AutoComplete_Email_Model item) {
        return item.getTitle();
    }
}
