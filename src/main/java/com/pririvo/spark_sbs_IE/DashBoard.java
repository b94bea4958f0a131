/*
 * Main dashboard screen. It builds a custom action bar with header text, back buttons, a menu icon
 * that opens a right-side drawer and an inline search bar. It then fills the content container
 * with one of two dashboard fragments, chosen by the application's interaction flag, and the same
 * flag picks the title and icon arrays shown in the drawer list. Pressing the keyboard's search
 * action with text entered swaps in a search-result fragment on the back stack, and the header
 * back buttons pop it. Header widgets live in static fields that setupToolbar assigns, so onCreate
 * must call it before touching them. setRegKeyData copies stored configuration rows into the
 * application object and the URL constants.
 */
package com.pririvo.spark_sbs_IE;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ClientDetailsModel;
import com.pririvo.spark_sbs_IE.modelClasses.Research_Count;
import com.pririvo.spark_sbs_IE.modelClasses.SearchResult;
import com.pririvo.spark_sbs_IE.modelClasses.ServicePeovided;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also its own mContext, and the search listener casts that context back to
 * DashBoard to reach the fragment manager.
 */
public class DashBoard extends AppCompatActivity {

    Context mContext;
    TypedArray navIcons;
    String[] navTitles;
    private final String TAG = "TAG";
    private static final int REQUEST_PERMISSIONS = 123;
    RecyclerView.Adapter recyclerViewAdapter;
    RecyclerView recyclerView;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    /**
     * Header widgets are static, so each call to setupToolbar overwrites whatever an earlier
     * DashBoard instance stored here; they stay null until the custom action bar view is inflated.
     */
    static ImageView lhamburgerIcon;
    Toolbar toolbar;
    static TextView sHeaderTextView;
    static ImageView sBackImageBtn,sBackImageBtnInBar;
    DataBaseAdapter mDataBase;
    static ImageView lSearchBtn;
    /**
     * mByDefaultLayout and mSearchBarLayout are shown one at a time: the search icon hides the
     * default header and shows the search bar, and closing reverses it.
     */
    static RelativeLayout mByDefaultLayout;
    static RelativeLayout mSearchBarLayout;
    static EditText mSearchText;
    //variable to add quarterly,yearly,montly services
    static ArrayList<ServicePeovided> mWeeklyServices;
    static ArrayList<ServicePeovided> mQuarterlyServices;
    static ArrayList<ServicePeovided> mMonthlyServices;
    static ArrayList<ServicePeovided> mYearlyServices;

    //datamodel
    static ClientDetailsModel sClientDetailsModel;
    /**
     * Shared lists and models kept at class level; nothing in this activity fills them.
     */
    static ArrayList<Research_Count> sResearchCountList;
    static ArrayList<SearchResult> sSearchResultList;

    static String mType="Profile";

    TextView mUserNameTV;
    /**
     * Application object cached by handleScreenTrackingAnalytics and lazily set again by
     * setRegKeyData if it is still null.
     */
    SmartBrokerApplication mApp;

    /**
     * Builds the screen in a fixed order: permissions on API 23 and up, then the action bar and
     * first fragment, then the drawer list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAppPermissions();
        }

        // setupToolbar assigns sBackImageBtn, so hiding it on the next line would throw if this
        // call came later; the menu listeners read drawerLayout only when clicked, so assigning it
        // afterwards works.
        setupToolbar();
        sBackImageBtn.setVisibility(View.GONE);
        SmartBrokerApplication lApp = ((SmartBrokerApplication)DashBoard.this.getApplication());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerMainActivity);
        // The match ignores case, so "TRUE" picks the full drawer menu, while null, empty or any
        // other value falls to the contact-management arrays.
        if(lApp.getInteraction() !=null && lApp.getInteraction().equalsIgnoreCase("true")){
            navTitles = getResources().getStringArray(R.array.navDrawerItems);
            navIcons = getResources().obtainTypedArray(R.array.navDrawerIcons);
        }else{
            navTitles = getResources().getStringArray(R.array.navDrawerItems_ContactMGMT);
            navIcons = getResources().obtainTypedArray(R.array.navDrawerIcons_ContactMGMT);
        }
        recyclerView.addItemDecoration(new MainMenuDividerItemDecoration(this));
        // The adapter receives the title and icon arrays chosen above, so their entries must line
        // up index by index.
        recyclerViewAdapter = new RecyclerViewAdapter(navTitles, navIcons, this);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        handleScreenTrackingAnalytics();
    }
    /**
     * Sends one screen-view hit named "DashBoard" each time onCreate runs, and also stores the
     * application object in mApp for later use.
     */
    private void handleScreenTrackingAnalytics() {
        mApp = ((SmartBrokerApplication)DashBoard.this.getApplication());
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("DashBoard");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runtime permission requests exist only from API 23, which is why onCreate calls this behind
     * an SDK check.
     */
    @TargetApi(23)
    private void checkAppPermissions() {
        String lInternet = "android.permission.INTERNET";
        String lNetwork = "android.permission.ACCESS_NETWORK_STATE";
        String lWriteCallLog = "android.permission.WRITE_CALL_LOG";
        String lExternal = "android.permission.WRITE_EXTERNAL_STORAGE";
        String lReadExternal = "android.permission.READ_EXTERNAL_STORAGE";
        String lReadPhoneState = "android.permission.READ_PHONE_STATE";

        int hasIntPermission = checkSelfPermission(lInternet);
        int hasNetPermission = checkSelfPermission(lNetwork);
        int hasWriteCallPermission = checkSelfPermission(lWriteCallLog);
        int hasExternalPermission = checkSelfPermission(lExternal);
        int hasReadExternalPermission = checkSelfPermission(lReadExternal);
        int hasReadPhoneStatePermission = checkSelfPermission(lReadPhoneState);

        // Only permissions not yet granted go into the list; with six missing, all six are
        // requested in a single prompt under REQUEST_PERMISSIONS.
        List<String> permissions = new ArrayList<String>();
        if (hasIntPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(lInternet);
        }
        if (hasNetPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(lNetwork);
        }
        if (hasWriteCallPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(lWriteCallLog);
        }
        if (hasExternalPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(lExternal);
        }
        if (hasReadExternalPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(lReadExternal);
        }
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(lReadPhoneState);
        }

        // When everything is already granted the list is empty and no prompt is shown.
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            requestPermissions(params, REQUEST_PERMISSIONS);
        }
    }



    /**
     * An open right-side drawer takes the back press first; only a closed drawer lets the default
     * back handling run.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Restores the default header and hides the keyboard; unlike the cross icon handler it leaves
     * the typed search text in place.
     */
    public void closeButtonClick(){
        mByDefaultLayout.setVisibility(View.VISIBLE);
        mSearchBarLayout.setVisibility(View.GONE);

        // Hide the keyboard if the search field exists
        if (mSearchText != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
        }
    }
    /**
     * The keyboard is hidden before the activity pauses, so it does not stay up over the next
     * screen.
     */
    @Override
    protected void onPause() {
        // Hide the keyboard if the search field exists
        if (mSearchText != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
        super.onPause();
    }
    /**
     * Inflates the custom header, commits the first fragment into containerView, and wires every
     * header control; onCreate relies on it running before the header fields are used.
     */
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Remove default left space
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar abar = getSupportActionBar();
        // Fixed hex colour painted behind the custom action bar view.
        Drawable actionBarColor = new ColorDrawable(Color.parseColor("#EFA731"));
        abar.setBackgroundDrawable(actionBarColor);
        View viewActionBar = getLayoutInflater().inflate(R.layout.tool_bar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);
        // The home button and title are turned off and custom-view display turned on, so only the
        // inflated tool_bar layout shows, filling the bar's width and height.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        abar.setCustomView(viewActionBar, params);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        SmartBrokerApplication lApp = ((SmartBrokerApplication) DashBoard.this.getApplication());

        // A flag of "true" in any case loads Dashboard_IFL; "false", null, empty or any other text
        // ends at Contact_mgmt_dashboard. For example "True" gives Dashboard_IFL and "yes" gives
        // Contact_mgmt_dashboard. The initial fragment is added without a back-stack entry, so the
        // back buttons cannot pop it.
        if (lApp.getInteraction() != null && lApp.getInteraction().length()>0 && lApp.getInteraction().equalsIgnoreCase("true")) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Dashboard_IFL fragobjdash = new Dashboard_IFL();
            fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
        } else if (lApp.getInteraction() != null && lApp.getInteraction().length()>0 && lApp.getInteraction().equalsIgnoreCase("false") ) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Contact_mgmt_dashboard fragobjdash = new Contact_mgmt_dashboard();
            fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
        }else if(lApp.getInteraction() != null && lApp.getInteraction().length()>0 && lApp.getInteraction().equalsIgnoreCase("true")){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Dashboard_IFL fragobjdash = new Dashboard_IFL();
            fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
        }else{
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Contact_mgmt_dashboard fragobjdash = new Contact_mgmt_dashboard();
            fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
        }
        // The header starts as "Dashboard" with the header back button hidden.
        sHeaderTextView = (TextView) viewActionBar.findViewById(R.id.headerText);
        sBackImageBtn = (ImageView)  viewActionBar.findViewById(R.id.backBtnHeader);
        sBackImageBtnInBar = (ImageView)  viewActionBar.findViewById(R.id.backBtnHeaderbar);
        sBackImageBtn.setVisibility(View.GONE);
        sHeaderTextView.setText("Dashboard");


        // Tapping the menu icon toggles the right-side drawer, and on opening it also hides the
        // keyboard if the search field exists.
        lhamburgerIcon = (ImageView) viewActionBar.findViewById(R.id.menuiconBtn);
        lhamburgerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    if (mSearchText != null) {
                        InputMethodManager inputManager = (InputMethodManager) DashBoard.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                    }

                }

            }
        });
        // Both back buttons pop the latest back-stack transaction, such as the search-result
        // fragment added by the search listener, and return to the fragment shown before it.
        sBackImageBtn.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack();
            }
        });
        sBackImageBtnInBar.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack();
            }
        });

         // A second menu icon (menu_iconBtn) gets the same drawer toggle through a local variable;
         // the static lhamburgerIcon keeps the first one.
         ImageView lhamburgerIcon = (ImageView) viewActionBar.findViewById(R.id.menu_iconBtn);
        lhamburgerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    if (mSearchText != null) {
                        InputMethodManager inputManager = (InputMethodManager) DashBoard.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                    }

                }

            }
        });


        // The search icon and cross icon are wired only if the layout contains them, so a header
        // without them still works.
        lSearchBtn = (ImageView) viewActionBar.findViewById(R.id.searchIconBtn);
        mByDefaultLayout = (RelativeLayout) viewActionBar.findViewById(R.id.byDefaultLayout);
        mSearchBarLayout = (RelativeLayout) viewActionBar.findViewById(R.id.searchBarLayout);

        if (lSearchBtn != null) {
            lSearchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mSearchText is assigned further down in this method, before any click can
                    // arrive, so the listener can focus it directly.
                    mByDefaultLayout.setVisibility(View.GONE);
                    mSearchBarLayout.setVisibility(View.VISIBLE);
                    mSearchText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard up for the newly shown search field.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
        }

        ImageView lCloseBtn = (ImageView) viewActionBar.findViewById(R.id.crossIcon);
        if (lCloseBtn != null) {
            lCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mByDefaultLayout.setVisibility(View.VISIBLE);
                    mSearchBarLayout.setVisibility(View.GONE);
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                    // Clearing the text means the next search starts from an empty field.
                    mSearchText.setText("");
                }
            });
        }

        // The search field is assumed to be in the header layout: it is dereferenced without a
        // null check.
        mSearchText = (EditText) viewActionBar.findViewById(R.id.searchText);
        mSearchText.setHintTextColor(Color.WHITE);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action triggers a search. Non-empty text opens
                // Search_result_fragment with that text and type "All"; an empty field shows an
                // alert instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchText.getText() != null && mSearchText.getText().length() > 0) {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        DashBoard mainActivity = (DashBoard) mContext;
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.sSearchText, mSearchText.getText().toString());
                        bundle.putString(Constants.sSearchType, "All");
                        Search_result_fragment fragobj = new Search_result_fragment();
                        fragobj.setArguments(bundle);
                        // replace plus addToBackStack means a back button press or pop restores
                        // the previous fragment.
                        fragmentTransaction.replace(R.id.containerView, fragobj);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                    else {
                        Utility.showAlert("Please Enter Text To Search..",DashBoard.this.mContext);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });


    }

    /**
     * Copies each row of stored registration-key settings into the application object and rewrites
     * the URL constants; if there are several rows, the last one wins.
     */
    public void setRegKeyData() {
        Cursor cRegKey = null;
        try {

            // The adapter is created once and reused; every call opens it here and the finally
            // block closes it.
            if (mDataBase == null)
                mDataBase = new DataBaseAdapter(this.getApplicationContext());
            mDataBase.open();

            // Retrieve Reg Key server values.
            cRegKey = mDataBase.fetchRegKeyValues();
            // Column indexes are looked up once by name and then reused for each row.
            int iContactMgmtIdx = cRegKey.getColumnIndexOrThrow("Contact_Mgmt");
            int iContactIdx = cRegKey.getColumnIndexOrThrow("Contact");
            int iClientIdx = cRegKey.getColumnIndexOrThrow("Client");
            int iCorporateIdx = cRegKey.getColumnIndexOrThrow("Corporate");
            int iInteractionIdx = cRegKey.getColumnIndexOrThrow("Interaction");
            int iBrokerageIdx = cRegKey.getColumnIndexOrThrow("Brokerage");
            int iEventsIdx = cRegKey.getColumnIndexOrThrow("Events");
            int iResearchIdx = cRegKey.getColumnIndexOrThrow("Research");
            int iURLIdx = cRegKey.getColumnIndexOrThrow("Url");

            if (cRegKey != null && cRegKey.getCount() > 0) {

                // fetchRegKeyValues already moves to the first row, and moveToFirst here restarts
                // the loop from that same row.
                if (cRegKey.moveToFirst()) {

                    do {

                        String lContactMgmt = cRegKey.getString(iContactMgmtIdx);
                        String lContact = cRegKey.getString(iContactIdx);
                        String lClient = cRegKey.getString(iClientIdx);
                        String lCorporate = cRegKey.getString(iCorporateIdx);
                        String lInteraction = cRegKey.getString(iInteractionIdx);
                        String lBrokerage = cRegKey.getString(iBrokerageIdx);
                        String lEvents = cRegKey.getString(iEventsIdx);
                        String lResearch = cRegKey.getString(iResearchIdx);
                        String lURL = cRegKey.getString(iURLIdx);

                        // mApp may be null if handleScreenTrackingAnalytics has not run, so it is
                        // fetched here on demand.
                        if (mApp == null) {
                            mApp = (SmartBrokerApplication) this.getApplication();
                        }

                        mApp.setContact_Mgmt(lContactMgmt);
                        mApp.setContact(lContact);
                        mApp.setClient(lClient);
                        mApp.setCorporate(lCorporate);
                        // The interaction value stored here is the flag that onCreate and
                        // setupToolbar read to pick the dashboard and drawer content.
                        mApp.setInteraction(lInteraction);
                        mApp.setBrokerage(lBrokerage);
                        mApp.setEvents(lEvents);
                        mApp.setResearch(lResearch);
                        mApp.setURL(lURL);
                        // All three base URLs get a trailing slash; a stored Url of "x" becomes
                        // "x/".
                        Constants.sURL = lURL+"/";
                        Constants.sCommonURL = lURL+"/";
                        Constants.sRegKeyURL =lURL+"/";
                    } while (cRegKey.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor and database are closed whether the read succeeds or fails.
            if (cRegKey != null)
                cRegKey.close();

            if (mDataBase != null)
                mDataBase.close();
        }

    }
}
