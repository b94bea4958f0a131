/*
 * Checks that AutoComplete_ClientContact_Adapter filters by changing the very list handed to its
 * constructor, matching names without regard to case, and that each new query starts again from
 * the full set of names.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;

import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteAdapterTest {

    /** The dropdown position indexes the caller's list: filtering narrows that list, always from the full one. */
    @Test
    public void filterNarrowsTheCallersList() {
        ArrayList<AutoComplete_ClientContact_Model> lList = new ArrayList<>();
        for (String lName : new String[]{"Nikhil Sarode", "Farah Qureshi", "Daniel Mathew"}) {
            AutoComplete_ClientContact_Model lModel = new AutoComplete_ClientContact_Model();
            lModel.setName(lName);
            lList.add(lModel);
        }
        AutoComplete_ClientContact_Adapter lAdapter = new AutoComplete_ClientContact_Adapter(
                RuntimeEnvironment.getApplication(), R.layout.auto_complete_row, R.id.nameText, lList);

        // Upper-case "FAR" still matches one name, so matching ignores case; the filter result
        // arrives later, hence the wait on the list's size before reading it.
        lAdapter.getFilter().filter("FAR");
        AppTestSupport.waitFor(() -> lList.size() == 1);
        assertEquals("Farah Qureshi", lAdapter.getFilter().convertResultToString(lList.get(0)));
        assertEquals(lList.get(0), lAdapter.getItem(0));

        // "sar" matches only the first name, which the previous filter had removed from lList;
        // finding it again shows filtering restarts from the original three entries, not from the
        // narrowed list.
        lAdapter.getFilter().filter("sar");
        AppTestSupport.waitFor(() -> lList.get(0).getName().equals("Nikhil Sarode"));
        assertEquals(1, lList.size());
    }
}
