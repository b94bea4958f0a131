/*
 * Corporate contact version of the shared autocomplete adapter: the constructor passes its
 * arguments straight to AutoComplete_Base_Adapter, and getName supplies each contact model's own
 * name as the item's text.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;

import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;

import java.util.ArrayList;

public class AutoComplete_CorporateContact_Adapter extends AutoComplete_Base_Adapter<AutoComplete_CorporateContact_Model> {
    public AutoComplete_CorporateContact_Adapter(Context context, int resource, int textViewResourceId, ArrayList<AutoComplete_CorporateContact_Model> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    String getName(AutoComplete_CorporateContact_Model item) {
        return item.getName();
    }
}
