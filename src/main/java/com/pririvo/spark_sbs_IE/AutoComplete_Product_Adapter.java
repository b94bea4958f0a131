/*
 * Product version of the shared autocomplete adapter: the constructor hands everything to
 * AutoComplete_Base_Adapter unchanged, and getName returns each product model's name.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;

import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Product_Model;

import java.util.ArrayList;

public class AutoComplete_Product_Adapter extends AutoComplete_Base_Adapter<AutoComplete_Product_Model> {
    public AutoComplete_Product_Adapter(Context context, int resource, int textViewResourceId, ArrayList<AutoComplete_Product_Model> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    String getName(AutoComplete_Product_Model item) {
        return item.getName();
    }
}
