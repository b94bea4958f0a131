/*
 * Autocomplete adapter for client contact models, which shows and matches each item by getName().
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;

import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;

import java.util.ArrayList;

public class AutoComplete_ClientContact_Adapter extends AutoComplete_Base_Adapter<AutoComplete_ClientContact_Model> {
    public AutoComplete_ClientContact_Adapter(Context context, int resource, int textViewResourceId, ArrayList<AutoComplete_ClientContact_Model> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    String getName(AutoComplete_ClientContact_Model item) {
        return item.getName();
    }
}
