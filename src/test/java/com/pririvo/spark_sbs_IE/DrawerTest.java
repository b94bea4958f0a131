/*
 * Opens each drawer row of the interaction and contact-management logins in turn, checking each
 * time that the drawer is open and shows the user's name and every title, and that tapping the row
 * shows the expected fragment class. One login serves all the rows of a menu; a null class skips
 * its row.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer: header name, row titles, and every row but Log Off (null below) opening its screen without a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DrawerTest {

    @Before
    public void countTasks() {
        AppTestSupport.countTasks();
    }

    @Test
    public void interactionMenu() throws Exception {
        // The classes follow the drawer titles in order; the null stands for the Log Off row,
        // which is not tapped.
        drawer(true, R.array.navDrawerItems, Dashboard_IFL.class, ActivityWall_Fragment.class, Action_List_Fragment.class,
                ContactList_Fragment.class, My_Mandated_List_Fragment.class, My_Meeting_Fragment.class,
                My_Research_Fragment.class, Send_Email_Fragment.class, Log_Activity_Fragment.class,
                EventListingFragment.class, ServiceReportGenerateFragment.class, Mandate_Setup_Fragment.class, null,
                Research_Listing.class);
    }

    @Test
    public void contactManagementMenu() throws Exception {
        drawer(false, R.array.navDrawerItems_ContactMGMT, Contact_mgmt_dashboard.class, ContactList_Fragment.class,
                Action_List_Fragment.class);
    }

    private void drawer(boolean pInteraction, int pTitles, Class<?>... pScreens) throws Exception {
        // Both menus share one flow; pInteraction picks the login and therefore which of the two
        // drawers appears.
        DashBoard lDash = AppTestSupport.login(pInteraction);
        for (int i = 0; i < pScreens.length; i++) {
            // Skipping here also skips reopening the drawer, so the following row starts from
            // whichever screen was shown last.
            if (pScreens[i] == null)
                continue;
            // The drawer is opened again on every pass, before its contents are checked and a row
            // is tapped.
            DashBoard.lhamburgerIcon.performClick();
            AppTestSupport.settle(lDash);
            assertTrue(lDash.drawerLayout.isDrawerOpen(Gravity.RIGHT));
            // texts ends every line with a newline: the header name first, then one line per
            // title.
            assertEquals("Asha Varkey\n" + String.join("\n", lDash.getResources().getStringArray(pTitles)) + "\n",
                    AppTestSupport.texts(lDash.recyclerView));
            // Adapter position 0 is the header, so screen i sits at position i + 1.
            lDash.recyclerView.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            AppTestSupport.settle(lDash);
            assertEquals(pScreens[i], AppTestSupport.shown(lDash).getClass());
        }
    }
}
