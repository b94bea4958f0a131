package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Log Activity: from drawer row 9 and from a contact's icon, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LogActivityTest {

    /** Job 1: an activity for a contact picked in the form, with participants, a stock and a tag. */
    @Test
    public void logsAnActivityForAContactPickedInTheForm() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = openFromDrawer(lDash);
        select(lForm, R.id.spinnerType, "Meeting");
        pick(lForm.findViewById(R.id.autoCompletecontactNames), "fara", "Farah Qureshi - Kestrel Asset Management");
        select(lForm, R.id.spinnerlocation, "Client Office");
        select(lForm, R.id.StartTime_Spinner, "10:00 AM");
        select(lForm, R.id.EndTime_Spinner, "11:00 AM");
        assertEquals("3600", text(lForm, R.id.Duration_ET));
        tick(lDash, lForm.findViewById(R.id.sendPartcipantsName), "Ravi Dutta");
        assertEquals("Ravi Dutta,", text(lForm, R.id.sendPartcipantsName));
        assertEquals("Sales (Group), ", text(lForm, R.id.sendNotificationName));
        assertEquals("Ravi Dutta, ", text(lForm, R.id.ShareWithNameTV));
        pick(lForm.findViewById(R.id.Stock_One_ACTV), "tama", "Tamarind Foods Ltd");
        select(lForm, R.id.Stock_One_Spinner, "Accumulate");
        pick(lForm.findViewById(R.id.autoCompleteTag), "earn", "Earnings");
        ((TextView) lForm.findViewById(R.id.subjectEdit)).setText("Consumer outlook");
        ((TextView) lForm.findViewById(R.id.activityDetailEdit)).setText("Went through the staples names");
        int lBefore = rows("activities").size();

        lForm.findViewById(R.id.saveBtn).performClick();
        AppTestSupport.waitFor(() -> !(AppTestSupport.shown(lDash) instanceof Log_Activity_Fragment));

        List<JSONObject> lRows = rows("activities");
        assertEquals(lBefore + 1, lRows.size());
        JSONObject lStored = lRows.get(lRows.size() - 1);
        assertEquals("Activity " + lStored.getString("CommonKey") + " saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1", lStored.getString("TypeID"));
        assertEquals("11", lStored.getString("UserID"));
        assertEquals("[\"102\"]", lStored.getJSONArray("ContactIDs").toString());
        assertEquals("[\"12\"]", lStored.getJSONArray("Participants").toString());
        assertEquals("[\"7^group\"]", lStored.getJSONArray("NotifyTo").toString());
        assertEquals("[\"12\"]", lStored.getJSONArray("SharedWith").toString());
        assertEquals("[{\"CorporateID\":\"301\",\"RecommendationID\":\"902\"}]", lStored.getJSONArray("Stocks").toString());
        assertEquals("[\"921\"]", lStored.getJSONArray("Tags").toString());
        assertEquals("Client Office", lStored.getString("Location"));
        assertEquals("3600", lStored.getString("Duration"));
        assertEquals("Consumer outlook", lStored.getString("Subject"));
        assertEquals("Went through the staples names", lStored.getString("Remarks"));
    }

    /** The server's live records of a table (the test reads what the server stored). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> rows(String pTable) throws Exception {
        java.lang.reflect.Method lRows = StubServer.class.getDeclaredMethod("rows", String.class);
        lRows.setAccessible(true);
        return (List<JSONObject>) lRows.invoke(AppTestSupport.server(), pTable);
    }

    /** Drawer row 9, with every list of the form loaded from the server. */
    private static View openFromDrawer(DashBoard pDash) {
        AppTestSupport.drawerRow(pDash, 9);
        View lForm = AppTestSupport.shown(pDash).getView();
        waitLoaded(lForm);
        return lForm;
    }

    private static void waitLoaded(View pForm) {
        AppTestSupport.waitFor(() -> ((Spinner) pForm.findViewById(R.id.spinnerType)).getCount() > 0
                && ((Spinner) pForm.findViewById(R.id.StartTime_Spinner)).getCount() > 0
                && ((Spinner) pForm.findViewById(R.id.Stock_Ten_Spinner)).getCount() > 0
                && text(pForm, R.id.ShareWithNameTV).length() > 0);
    }

    private static String text(View pForm, int pId) {
        return ((TextView) pForm.findViewById(pId)).getText().toString();
    }

    /** Selects the entry of a spinner that reads pValue. */
    private static void select(View pForm, int pId, String pValue) {
        Spinner lSpinner = pForm.findViewById(pId);
        for (int i = 0; i < lSpinner.getCount(); i++)
            if (lSpinner.getItemAtPosition(i).toString().equals(pValue)) {
                lSpinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError(pValue + " is not offered");
    }

    /** Types pTyped into an autocomplete and taps the suggestion pShown once the server's list arrives. */
    private static void pick(AutoCompleteTextView pField, String pTyped, String pShown) {
        pField.requestFocus();
        pField.setText(pTyped);
        pField.setSelection(pTyped.length());
        int[] lAt = {-1};
        AppTestSupport.waitFor(() -> {
            for (int i = 0; pField.getAdapter() != null && i < pField.getAdapter().getCount(); i++)
                if (pField.getAdapter().getItem(i) != null
                        && ((android.widget.Filterable) pField.getAdapter()).getFilter().convertResultToString(pField.getAdapter().getItem(i)).toString().equals(pShown))
                    lAt[0] = i;
            return lAt[0] >= 0;
        });
        pField.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        pField.setListSelection(lAt[0]);
        pField.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a multi-select dialog with pOpener, ticks the rows of pNames and confirms with OK. */
    private static void tick(DashBoard pDash, View pOpener, String... pNames) {
        pOpener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lDialog = ShadowDialog.getLatestDialog();
        ListView lList = lDialog.findViewById(R.id.customDropDownList);
        for (String lName : pNames) {
            boolean lFound = false;
            for (int i = 0; i < lList.getChildCount(); i++) {
                TextView lRow = lList.getChildAt(i).findViewById(R.id.rowId);
                if (lRow.getText().toString().equals(lName)) {
                    lRow.performClick();
                    lFound = true;
                }
            }
            assertTrue(lName + " is not offered", lFound);
        }
        lDialog.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
