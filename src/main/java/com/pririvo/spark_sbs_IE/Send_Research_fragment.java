/*
 * Lets the user pick one research item to send, either to a single contact or to a contact list,
 * through a chain of dependent drop-downs filled from a remote service. Creating the view reads
 * the stored API version and starts a task that loads the type, analyst and year lists. Choosing a
 * type, then a sector or corporate, then an analyst or year, each starts a task that refetches the
 * lists further down the chain. All tasks write the same shared arrays and name-to-value maps,
 * then rebuild spinner adapters from them, so whichever task finishes last decides what the
 * spinners show. The OK button checks the selections and replaces this screen with a send screen
 * that carries the chosen research's id and name.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.SendResearchModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the spinners and the lists that feed them as fields shared by the listeners and by every
 * inner AsyncTask class. None of the inner classes is static, so each one reads and writes these
 * fields directly rather than receiving or returning its lists.
 */
public class Send_Research_fragment extends Fragment {
    /**
     * Progress dialog shared by the v1 tasks. Each token-based task declares its own field with
     * this name, which hides this one inside that class, so those tasks never touch this dialog.
     */
    ProgressDialog mDialog;
    /**
     * The dependency order is type, then filter by sector or corporate, then analyst and year,
     * then research name. Each listener set in onCreateView refetches only the lists that come
     * after its own spinner.
     */
    Spinner spinnerType, spinnerFilterBy, spinnerSector, spinnerCorporate, spinnerAnalyst, spinnerYear, spinnerResearchName;
    /**
     * Rows that hold the sector and corporate spinners; the filter listener shows one row and
     * hides the other.
     */
    LinearLayout mSectorLayout, mCorporateLayout;
    Button mOkBtn, mCancelBtn;
    /**
     * Display lists for the spinners. Every list a parser builds starts with a blank entry at
     * index 0, so n server items give an array of length n + 1, and position 0 means nothing has
     * been chosen yet.
     */
    String[] mTypeArray, mSectorArray, mCorporateArray, mResearchArray, mAnalystArray, mYearArray;
    /**
     * Maps each displayed Name to the server's Value for that entry. Requests and the OK button
     * find an id by looking up the selected text here, so a name that is not a key, such as the
     * blank placeholder, yields null.
     */
    HashMap<String, String> mTypeHashMap, mSectorHashMap, mCorporateHashMap, mResearchHashMap, mAnalystHashMap, mYearHashMap;
    View myView;
    /**
     * Launch mode read from the arguments. A non-empty mContactId means sending to one contact;
     * otherwise a non-empty mListType means sending to a list. Both start as empty strings, so the
     * length checks in the OK handler work when neither mode was given.
     */
    String mContactId = "", mListID = "", mListType = "", mContactName = "";
    SendResearchModel mSendResearchFragmentListModel;
    ArrayList<SendResearchModel> mSendResearchFragmentList;
    /**
     * Opened only to read the API version in onCreateView and closed again in that block's finally
     * clause.
     */
    DataBaseAdapter mDataBase;
    /**
     * Host activity, set in onAttach, which the fragment lifecycle runs before onCreateView. The
     * connectivity checks and the token-based HTTP calls both receive it.
     */
    DashBoard mainContext;
    /**
     * mToken and mUserID are copied from the application object by each token-based task before
     * its request. mVersionCheck holds the stored version string that picks between the v1 and
     * token-based task classes.
     */
    String mToken, mUserID, mDomain, mVersionCheck;

    /**
     * Inflates the layout, reads the launch mode, sets up the shared header, loads the API
     * version, starts the first list fetch and wires every listener. The listeners are all
     * attached here, before any fetched list arrives, so they also react when a task later
     * installs a new adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is kept in myView so onActivityCreated can use its window token to hide the
        // keyboard.
        myView = inflater.inflate(R.layout.send_research_fragment, container,
                false);
        // A contact id takes precedence: when it is present the list arguments are ignored even if
        // they were supplied too. getArguments() is dereferenced at once, so the fragment has to
        // be created with an arguments Bundle.
        if (getArguments().getString(Constants.sContactsID) != null) {
            mContactId = getArguments().getString(Constants.sContactsID);
            // The contact's name is optional and is only passed on unchanged to the single-contact
            // send screen.
            if ((getArguments().getString("ContactName")) != null) {
                mContactName = getArguments().getString("ContactName");
            }
        } else if (getArguments().getString(Constants.sListType) != null) {
            // List mode copies both the id and the type, but the OK button tests only mListType to
            // decide on the bulk send screen.
            mListID = getArguments().getString(Constants.sListID);
            mListType = getArguments().getString(Constants.sListType);
        }

        // The header views are static fields on DashBoard, so this screen changes the title and
        // button visibility of the hosting activity directly.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("Send Research");
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        // Every spinner and row lookup below expects these ids in send_research_fragment; a
        // missing id gives null and fails at first use.
        spinnerType = (Spinner) myView.findViewById(R.id.spinnerType);
        spinnerFilterBy = (Spinner) myView.findViewById(R.id.spinnerFilterBy);
        spinnerSector = (Spinner) myView.findViewById(R.id.spinnerSector);
        spinnerCorporate = (Spinner) myView.findViewById(R.id.spinnerCorporate);
        spinnerAnalyst = (Spinner) myView.findViewById(R.id.spinneranalyst);
        spinnerYear = (Spinner) myView.findViewById(R.id.spinnerYear);
        spinnerResearchName = (Spinner) myView.findViewById(R.id.spinnerReaserch);
        mSectorLayout = (LinearLayout) myView.findViewById(R.id.sectorLayout);
        mCorporateLayout = (LinearLayout) myView.findViewById(R.id.corporateLayout);
        mOkBtn = (Button) myView.findViewById(R.id.okBtn);
        mCancelBtn = (Button) myView.findViewById(R.id.cancelBtn);
        // Created once per view. The v1 tasks all use this one instance, so overlapping v1
        // requests show and dismiss the same dialog.
        mDialog = new ProgressDialog(getActivity());

        // Reads the stored token row to learn which API version this account uses before any
        // request is started.
        Cursor cRegKeyVersion = null;
        try {
            // Created lazily and reused when the view is created again for the same fragment
            // instance.
            if (mDataBase == null)
                mDataBase = new DataBaseAdapter(getActivity());
            mDataBase.open();

            // getTokenInfo returns a cursor over the stored token data. Any exception from opening
            // or querying is swallowed by the empty catch below, and the finally block still
            // releases the resources.
            cRegKeyVersion = mDataBase.getTokenInfo();
            int i1Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                // When several rows exist, the loop overwrites mVersionCheck on each pass, so the
                // last row's Version is the one kept.
                if (cRegKeyVersion.moveToFirst()) {
                    do {
                        mVersionCheck = cRegKeyVersion.getString(i1Version);
                    } while (cRegKeyVersion.moveToNext());
                }
                // Closed inside the branch when rows were read; the finally block checks isClosed
                // so the cursor is not closed a second time.
                cRegKeyVersion.close();
            }
        } catch (Exception e) {
        } finally {
            // Runs on success and on failure, so the cursor and the database are released however
            // the read ends.
            if (cRegKeyVersion != null && !cRegKeyVersion.isClosed())
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }
        // "v1" accounts use the query-string API, others the token based V2 API
        if (Utility.isConnectingToInternet(mainContext)) {
            // The comparison ignores case, so V1 matches as well. When offline, no initial fetch
            // starts and the spinners keep no adapter until a later fetch succeeds.
            if (mVersionCheck.equalsIgnoreCase("v1")) {
                AsynClassForActionListListing lAsynClassForActionListListing = new AsynClassForActionListListing();
                lAsynClassForActionListListing.execute();

            } else {
                AsynClassForActionListListingForBigVersion lAsynClassForActionListListing = new AsynClassForActionListListingForBigVersion();
                lAsynClassForActionListListing.execute();
            }
        }

        // OK checks the selections in chain order and then opens the send screen. When offline the
        // click does nothing at all and shows no message.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utility.isConnectingToInternet(getActivity())) {
                    // A null selection means the type spinner has no adapter yet. Because && binds
                    // tighter than ||, the rest of the test only asks whether the selected text is
                    // empty, which is the case for the blank placeholder at index 0.
                    if (spinnerType.getSelectedItem() == null || spinnerType.getSelectedItem().toString().equals("") && spinnerType.getSelectedItem().toString().length() == 0) {
                        Utility.showAlert("Please Select Type .. ", getActivity());
                    } else if (spinnerFilterBy.getSelectedItem().toString().equals("") && spinnerFilterBy.getSelectedItem().toString().length() == 0) {
                        Utility.showAlert("Plese Select Filter By .. ", getActivity());
                    } else {
                        // Position 1 is the sector filter and 2 the corporate filter, the same
                        // meaning the research requests give to FilterBy. Only the shown choice is
                        // checked; any other position skips both checks and goes straight to the
                        // research test.
                        if (spinnerFilterBy.getSelectedItemPosition() == 1) {
                            if (spinnerSector.getSelectedItem().toString().equals("") && spinnerSector.getSelectedItem().toString().length() == 0) {
                                Utility.showAlert("Plese Select Sector .. ", getActivity());
                                // return leaves the click handler, so no later check or navigation
                                // runs for this click.
                                return;
                            }
                        } else if (spinnerFilterBy.getSelectedItemPosition() == 2) {
                            // Same rule as the sector check: the corporate spinner must show a
                            // non-blank name when the corporate filter is chosen.
                            if (spinnerCorporate.getSelectedItem().toString().equals("") && spinnerCorporate.getSelectedItem().toString().length() == 0) {
                                Utility.showAlert("Plese Select Corporate .. ", getActivity());
                                return;
                            }
                        }
                        // A blank research name is answered by naming the earliest missing step:
                        // analyst first, then year, and only when both are set the research
                        // itself. Example: analyst chosen but year still blank gives the year
                        // message.
                        if (spinnerResearchName.getSelectedItem().toString().equals("") && spinnerResearchName.getSelectedItem().toString().length() == 0) {
                            if (spinnerAnalyst.getSelectedItem().toString().equals("") && spinnerAnalyst.getSelectedItem().toString().length() == 0) {
                                Utility.showAlert("Plese Select Analyst .. ", getActivity());
                            } else if (spinnerYear.getSelectedItem().toString().equals("") && spinnerYear.getSelectedItem().toString().length() == 0) {
                                Utility.showAlert("Plese Select Year .. ", getActivity());
                            } else {
                                Utility.showAlert("Plese Select Research Name .. ", getActivity());
                            }

                        } else {
                            // getContext() is cast to DashBoard because the containerView host and
                            // the back stack belong to that activity.
                            DashBoard mainActivity = (DashBoard) getContext();
                            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            // Contact mode is tested first, so a fragment launched with a contact
                            // id always goes to the single send screen, whatever list arguments it
                            // also has.
                            if (mContactId != null && mContactId.length() > 0) {
                                SendResearch fragobj = new SendResearch();
                                Bundle args = new Bundle();
                                // Navigation happens only when the research map has entries; with
                                // an empty map the click passes every check but nothing happens.
                                // The research id sent on is the map's Value for the selected
                                // Name.
                                if (mResearchHashMap != null && mResearchHashMap.size() > 0) {
                                    args.putString(Constants.sResearchID, mResearchHashMap.get(spinnerResearchName.getSelectedItem().toString()));
                                    args.putString(Constants.sResearchName, spinnerResearchName.getSelectedItem().toString());
                                    args.putString(Constants.sContactsID, mContactId);
                                    args.putString("ContactName", mContactName);
                                    fragobj.setArguments(args);
                                    fragmentTransaction.replace(R.id.containerView, fragobj);
                                    // Added to the back stack so pressing Back returns to this
                                    // screen with its selections.
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }


                            } else if (mListType != null && mListType.length() > 0) {
                                Bulk_Send_Research_Fragment fragobj = new Bulk_Send_Research_Fragment();
                                Bundle args = new Bundle();
                                if (mResearchHashMap != null && mResearchHashMap.size() > 0) {
                                    args.putString(Constants.sResearchID, mResearchHashMap.get(spinnerResearchName.getSelectedItem().toString()));
                                    args.putString(Constants.sResearchName, spinnerResearchName.getSelectedItem().toString());
                                    args.putString(Constants.sListID, mListID);
                                    args.putString(Constants.sListType, mListType);
                                    fragobj.setArguments(args);
                                    fragmentTransaction.replace(R.id.containerView, fragobj);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            }
                        }
                    }
                }
            }
        });

        // Cancel pops the back stack, returning to whichever screen opened this one.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Choosing a type restarts the chain: the started task refetches the corporate, sector,
        // research, analyst and year lists for that type.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String lType = null;

                // The selection is read only once the type map holds entries; before the first
                // load arrives lType stays null and nothing is sent.
                if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                    lType = spinnerType.getSelectedItem().toString();
                }
                // The blank placeholder at index 0 has length 0, so selecting it starts no
                // request.
                if (lType != null && lType.length() > 0) {
                    // Spaces become %20 here. The v1 task turns them back into spaces before
                    // encoding, while the token-based task puts this string into a URL path as it
                    // is. Example: Equity Research becomes Equity%20Research.
                    if(lType.contains(" ")){
                        lType= lType.replaceAll(" ", "%20");
                    }

                    // The request sends the type's display text, not its mapped Value.
                    if (Utility.isConnectingToInternet(mainContext)) {
                        if (mVersionCheck.equalsIgnoreCase("v1")) {
                            AsynClassForTypeChange lAsynClassForTypeChange = new AsynClassForTypeChange();
                            lAsynClassForTypeChange.execute(lType);
                        } else {
                            AsynClassForTypeChangeForBigVersion lAsynClassForTypeChangeForBigVersion = new AsynClassForTypeChangeForBigVersion();
                            lAsynClassForTypeChangeForBigVersion.execute(lType);
                        }
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a sector asks for the analysts, years and research that belong to the current
        // type and that sector.
        spinnerSector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String lType = null;
                String lSectorId = null;
                String[] lStr = null;
                if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                    lType = spinnerType.getSelectedItem().toString();
                }

                if (mSectorHashMap != null && mSectorHashMap.size() > 0) {
                    // The sector's server Value is looked up by its display name. The blank
                    // placeholder has no entry unless some item had an empty Name, so it normally
                    // yields null and no request is sent.
                    lSectorId = mSectorHashMap.get(spinnerSector.getSelectedItem().toString());
                }
                // Both parts are required here: the type text goes in slot 0 and the sector id in
                // slot 1, the order in which both sector tasks read their parameters.
                if (lType != null && lType.length() > 0 && lSectorId != null && lSectorId.length() > 0) {
                    lStr = new String[2];
                    lStr[0] = lType;
                    lStr[1] = lSectorId;
                    if (Utility.isConnectingToInternet(mainContext)) {
                        if (mVersionCheck.equalsIgnoreCase("v1")) {
                            AsynGetAnalystViaSector lAsynGetAnalystViaSector = new AsynGetAnalystViaSector();
                            lAsynGetAnalystViaSector.execute(lStr);
                        } else {
                            AsynGetAnalystViaSectorForBigVersion lAsynGetAnalystViaSectorForBigVersion = new AsynGetAnalystViaSectorForBigVersion();
                            lAsynGetAnalystViaSectorForBigVersion.execute(lStr);
                        }

                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a corporate works like the sector listener but calls the corporate endpoints
        // instead.
        spinnerCorporate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String lType = null;
                String lSectorId = null;
                String[] lStr = null;
                if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                    lType = spinnerType.getSelectedItem().toString();
                }

                if (mCorporateHashMap != null && mCorporateHashMap.size() > 0) {
                    // The corporate's Value is found by its display name; the blank placeholder
                    // normally gives null, which stops the request.
                    lSectorId = mCorporateHashMap.get(spinnerCorporate.getSelectedItem().toString());
                }
                // Only the corporate id is tested before sending; slot 0 carries the type text and
                // slot 1 the corporate id.
                if (lSectorId != null && lSectorId.length() > 0) {
                    lStr = new String[2];
                    lStr[0] = lType;
                    lStr[1] = lSectorId;
                    if (Utility.isConnectingToInternet(mainContext)) {
                        if (mVersionCheck.equalsIgnoreCase("v1")) {
                            AsynGetAnalystViaCorporate lAsynGetAnalystViaCorporate = new AsynGetAnalystViaCorporate();
                            lAsynGetAnalystViaCorporate.execute(lStr);
                        } else {
                            AsynGetAnalystViaCorporateForBigVersion lAsynGetAnalystViaCorporateForBigVersion = new AsynGetAnalystViaCorporateForBigVersion();
                            lAsynGetAnalystViaCorporateForBigVersion.execute(lStr);
                        }

                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a year narrows the research list using every current selection, which the
        // started task reads from the spinners itself, so nothing is passed to execute.
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the blank entry every year list starts with, so choosing it starts
                // no request.
                if (position > 0) {
                    if (Utility.isConnectingToInternet(mainContext)) {
                        if (mVersionCheck.equalsIgnoreCase("v1")) {
                            AsynGetResearchViaYear lAsynGetResearchViaYear = new AsynGetResearchViaYear();
                            lAsynGetResearchViaYear.execute();
                        } else {
                            AsynGetResearchViaYearForBigVersion lAsynGetResearchViaYearForBigVersion = new AsynGetResearchViaYearForBigVersion();
                            lAsynGetResearchViaYearForBigVersion.execute();
                        }

                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing an analyst refetches the research and year lists for that analyst and the
        // current filter.
        spinnerAnalyst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Skips the blank placeholder at index 0, as the year listener does; the task
                // reads the analyst from the spinner itself.
                if (position > 0) {
                    if (Utility.isConnectingToInternet(mainContext)) {
                        if (mVersionCheck.equalsIgnoreCase("v1")) {
                            AsynGetResearchViaAnalyst lAsynGetResearchViaAnalyst = new AsynGetResearchViaAnalyst();
                            lAsynGetResearchViaAnalyst.execute();
                        } else {
                            AsynGetResearchViaAnalystForBigVersion lAsynGetResearchViaAnalystForBigVersion = new AsynGetResearchViaAnalystForBigVersion();
                            lAsynGetResearchViaAnalystForBigVersion.execute();
                        }

                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the row for the chosen filter and hides the other. Positions other than 1 and 2
        // leave both rows as they were.
        spinnerFilterBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (spinnerFilterBy.getSelectedItemPosition() == 1) {
                    mSectorLayout.setVisibility(View.VISIBLE);
                    mCorporateLayout.setVisibility(View.GONE);
                } else if (spinnerFilterBy.getSelectedItemPosition() == 2) {
                    mSectorLayout.setVisibility(View.GONE);
                    mCorporateLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sends one screen view each time the view is created, which includes returning here from
        // the back stack.
        handleScreenTrackingAnalytics();
        return myView;

    }


    /**
     * Keeps the host as a DashBoard for the connectivity checks and the token-based requests.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not an Activity leaves mainContext null; an Activity that is not a
        // DashBoard makes the cast throw ClassCastException.
        if (context instanceof Activity) {
            mainContext = (DashBoard) context;
        }
    }

    /**
     * This method has been added for Google Analytics
     */
    private void handleScreenTrackingAnalytics() {
        // Get tracker.
        SmartBrokerApplication lApp = (SmartBrokerApplication) this.getActivity().getApplication();
        // The application object supplies the tracker; the screen name is set first so the hit
        // built next is recorded under it.
        Tracker mTracker = lApp.getDefaultTracker();

        String lFragmentName = "Send_Research_fragment";

        mTracker.setScreenName(lFragmentName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Hides the soft keyboard when the screen appears, using the inflated view's window token to
     * name the window.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (myView != null) {
            InputMethodManager imm = null;
            imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // With flags 0 the keyboard is hidden whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
        }
    }

    /**
     * First v1 load: fetches the type, analyst and year lists for the account. Parsing runs on the
     * background thread, and onPostExecute installs the lists on the UI thread.
     */
    public class AsynClassForActionListListing extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Always shows the shared dialog, unlike the later v1 tasks, which dismiss it instead
            // when it is already showing.
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SmartBrokerApplication lApp = null;
            try {
                // If the fragment has detached, getActivity() is null, the resulting exception is
                // swallowed by the empty catch, and the task ends without new data.
                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if(lApp!=null){

                    // The query carries the account's user name, password and domain from the
                    // application object, concatenated into the URL as returned.
                    URL json = new URL(Constants.sURL + "GetUserContentComboList?UserName="
                            + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    String line = Utility.getHttpURLV1(json,getActivity());
                    // Parses on the background thread, writing the shared list fields that
                    // onPostExecute reads next.
                    parseandSetJSON(line);
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed before the detach check, so the dialog closes even when the fragment is
            // gone.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Without an attached activity there is no context for the adapters, so the method
            // stops here.
            if (getActivity() == null) return;
            // The type spinner gets an adapter only when the map has entries; before any type list
            // was parsed the spinner keeps no adapter.
            if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                if (mTypeArray != null && mTypeArray.length > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mTypeArray);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerType.setAdapter(adapter);
                }
            }
            // Installing a new adapter resets the spinner's selection, so an analyst chosen before
            // this load has to be chosen again.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
            }
            // Year needs no map because the year text itself is what the requests send.
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }
        }
    }

    /**
     * Reads GetUserContentComboListResult and rebuilds the type, analyst and year lists. Example:
     * a ContentType array with two items gives a three-element mTypeArray with a blank at index 0
     * and a two-entry mTypeHashMap.
     */
    private void parseandSetJSON(String line) {
        try {

            // Invalid or null text makes the constructor throw, which the empty catch swallows,
            // leaving every list as it was.
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null) {
                JSONObject lJSONObj = lJsonResponse.optJSONObject("GetUserContentComboListResult");
                if (lJSONObj != null) {
                    // A missing ContentType gives a one-element blank list but keeps the previous
                    // mTypeHashMap.
                    JSONArray lJSONListArr = lJSONObj.optJSONArray("ContentType");
                    if (lJSONListArr != null) {
                        mTypeHashMap = new HashMap<>();
                        mTypeArray = new String[lJSONListArr.length() + 1];
                        mTypeArray[0] = "";
                        // Item i goes to slot i + 1. A non-object item is skipped and its slot
                        // stays null. When two items share a Name, both slots show it but the map
                        // keeps the later Value.
                        for (int i = 0; i < lJSONListArr.length(); i++) {
                            JSONObject lActionObject = lJSONListArr.optJSONObject(i);
                            if (lActionObject != null) {
                                mTypeHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mTypeArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mTypeArray = new String[1];
                        Arrays.fill(mTypeArray, null);
                        mTypeArray[0] = "";
                    }

                    // The User array fills the analyst list in the same way, with Name shown and
                    // Value kept for lookups.
                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                    if (lJSONAnalystArr != null) {
                        mAnalystHashMap = new HashMap<>();
                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                        mAnalystArray[0] = "";
                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                            if (lActionObject != null) {
                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mAnalystArray = new String[1];
                        Arrays.fill(mAnalystArray, null);
                        mAnalystArray[0] = "";
                    }

                    // Date is a plain array of values, so only the text list is built and no map.
                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                    if (lJSONYearArr != null) {
                        mYearArray = new String[lJSONYearArr.length() + 1];
                        mYearArray[0] = "";
                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                            // optString gives the text form of each entry, which becomes the shown
                            // year and later the value sent for it.
                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                        }
                    } else {
                        mYearArray = new String[1];
                        Arrays.fill(mYearArray, null);
                        mYearArray[0] = "";
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Percent-encodes one query value as UTF-8, then turns the form encoding's + for a space into
     * %20. A literal + was already encoded as %2B, so the replace cannot touch it. Example: A&B C
     * becomes A%26B+C and then A%26B%20C.
     */
    private static String encodeQueryValue(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /**
     * v1 task for a chosen type; it refetches the corporate, sector, research, analyst and year
     * lists and refreshes all five spinners from them.
     */
    public class AsynClassForTypeChange extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // If another v1 task has the shared dialog up, this one dismisses it instead of
            // showing it, so overlapping tasks can run with no dialog visible.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            SmartBrokerApplication lApp = null;
            try {


                // The listener already replaced spaces, so this replace normally finds none.
                if (param[0] != null && param[0].contains(" ")) {
                    param[0] = param[0].replaceAll(" ", "%20");
                }


                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if(lApp!=null){

                    // The %20 markers are turned back into spaces before encodeQueryValue so they
                    // are not encoded twice: Equity%20Research becomes Equity Research and then
                    // Equity%20Research, instead of Equity%2520Research.
                    URL json = new URL(Constants.sURL + "GetResearchViaType?ResearchType="
                            + encodeQueryValue(param[0].replace("%20", " ")) + "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    String line = Utility.getHttpURLV1(json,getActivity());
                    // Parses on the background thread; onPostExecute only reads the fields this
                    // call writes.
                    parseGetResearchViaTypeandSetJSON(line);
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismisses the shared dialog, which may be one shown by another v1 task.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;

            // The analyst list is applied only when its map has entries, while year, corporate,
            // sector and research need only a non-empty array. Each parser leaves at least a
            // one-element blank array whenever its result object was present.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // Both filter spinners are refilled, so switching between sector and corporate later
            // uses the lists for this type.
            if (mCorporateArray != null && mCorporateArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mCorporateArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCorporate.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if (mSectorArray != null && mSectorArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mSectorArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSector.setAdapter(adapter);
            }

            // Refilling the research spinner resets it to the blank entry, so a research name
            // chosen for the previous type is cleared.
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
        }
    }

    /**
     * Reads GetResearchViaTypeResult and rebuilds the corporate, sector, research, analyst and
     * year lists in that order, each with a blank entry at index 0 and, except year, a Name to
     * Value map.
     */
    private void parseGetResearchViaTypeandSetJSON(String line) {
        try {

            JSONObject lJSonResponse = new JSONObject(line);
            if (lJSonResponse != null) {
                JSONObject lJSONObj = lJSonResponse.optJSONObject("GetResearchViaTypeResult");
                if (lJSONObj != null) {
                    JSONArray lJSONArray = lJSONObj.optJSONArray("Corporate");
                    // A missing Corporate array gives a blank-only list and keeps the previous
                    // map.
                    if (lJSONArray != null) {
                        mCorporateArray = new String[lJSONArray.length() + 1];
                        mCorporateHashMap = new HashMap<>();
                        mCorporateArray[0] = "";
                        for (int i = 0; i < lJSONArray.length(); i++) {
                            JSONObject lActionObject = lJSONArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mCorporateHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mCorporateArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mCorporateArray = new String[1];
                        Arrays.fill(mCorporateArray, null);
                        mCorporateArray[0] = "";
                    }

                    // Sector entries map their shown Name to the id the sector requests send as
                    // SectorID.
                    JSONArray lSectorArray = lJSONObj.optJSONArray("Sector");
                    if (lSectorArray != null) {
                        mSectorArray = new String[lSectorArray.length() + 1];
                        mSectorHashMap = new HashMap<>();
                        mSectorArray[0] = "";
                        for (int i = 0; i < lSectorArray.length(); i++) {
                            JSONObject lActionObject = lSectorArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mSectorHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mSectorArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mSectorArray = new String[1];
                        Arrays.fill(mSectorArray, null);
                        mSectorArray[0] = "";
                    }

                    // The research map built here is what the OK button uses to turn the chosen
                    // research name into the id it passes on.
                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                    if (lResearchArray != null) {
                        mResearchArray = new String[lResearchArray.length() + 1];
                        mResearchHashMap = new HashMap<>();
                        mResearchArray[0] = "";
                        for (int i = 0; i < lResearchArray.length(); i++) {
                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mResearchArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mResearchArray = new String[1];
                        Arrays.fill(mResearchArray, null);
                        mResearchArray[0] = "";
                    }

                    // The analyst list is rebuilt from User so that it matches the chosen type.
                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                    if (lJSONAnalystArr != null) {
                        mAnalystHashMap = new HashMap<>();
                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                        mAnalystArray[0] = "";
                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                            if (lActionObject != null) {
                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mAnalystArray = new String[1];
                        Arrays.fill(mAnalystArray, null);
                        mAnalystArray[0] = "";
                    }

                    // The year list is rebuilt from Date for the same reason.
                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                    if (lJSONYearArr != null) {
                        mYearArray = new String[lJSONYearArr.length() + 1];
                        mYearArray[0] = "";
                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                        }
                    } else {
                        mYearArray = new String[1];
                        Arrays.fill(mYearArray, null);
                        mYearArray[0] = "";
                    }
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * v1 task for a type and sector; param[0] is the type text and param[1] the sector id.
     */
    public class AsynGetAnalystViaSector extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Same toggle as the other v1 tasks: a showing shared dialog is dismissed rather than
            // shown again.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            SmartBrokerApplication lApp = null;
            try {
                // Spaces in both parts become %20 because these values go into the query without
                // passing through encodeQueryValue. Example: Fixed Income becomes Fixed%20Income.
                if (param[0] != null && param[0].contains(" ")) {
                    param[0] = param[0].replaceAll(" ", "%20");
                }
                if (param[1] != null && param[1].contains(" ")) {
                    param[1] = param[1].replaceAll(" ", "%20");
                }
                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if(lApp!=null){

                    // Sends ResearchType and SectorID along with the account's user name, password
                    // and domain.
                    URL json = new URL(Constants.sURL + "GetAnalystViaSector?ResearchType="
                            + param[0] + "&SectorID=" + param[1] + "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    String line = Utility.getHttpURLV1(json,getActivity());
                    // Parses on the background thread into the research, analyst and year fields.
                    parseGetAnalystviaSector(line);
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            // Refreshes analyst, year and research; the sector and corporate spinners keep their
            // lists and selections.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
            }
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }

            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
        }
    }

    /**
     * Reads GetAnalystViaSectorResult and rebuilds only the research, analyst and year lists; the
     * type, sector and corporate lists are left untouched.
     */
    private void parseGetAnalystviaSector(String line) {
        try {

            JSONObject lJSonResponse = new JSONObject(line);
            if (lJSonResponse != null) {
                JSONObject lJSONObj = lJSonResponse.optJSONObject("GetAnalystViaSectorResult");
                if (lJSONObj != null) {

                    // Research is rebuilt here so the OK button's id lookup uses the list for this
                    // sector.
                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                    if (lResearchArray != null) {
                        mResearchArray = new String[lResearchArray.length() + 1];
                        mResearchHashMap = new HashMap<>();
                        mResearchArray[0] = "";
                        for (int i = 0; i < lResearchArray.length(); i++) {
                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mResearchArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mResearchArray = new String[1];
                        Arrays.fill(mResearchArray, null);
                        mResearchArray[0] = "";

                    }

                    // User entries replace the analyst list with the analysts for this sector,
                    // each mapped to its Value.
                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                    if (lJSONAnalystArr != null) {
                        mAnalystHashMap = new HashMap<>();
                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                        mAnalystArray[0] = "";
                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                            if (lActionObject != null) {
                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mAnalystArray = new String[1];
                        Arrays.fill(mAnalystArray, null);
                        mAnalystArray[0] = "";
                    }

                    // Date entries replace the year list for this sector.
                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                    if (lJSONYearArr != null) {
                        mYearArray = new String[lJSONYearArr.length() + 1];
                        mYearArray[0] = "";
                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                        }
                    } else {
                        mYearArray = new String[1];
                        Arrays.fill(mYearArray, null);
                        mYearArray[0] = "";
                    }
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Corporate counterpart of the sector task; param[1] is the corporate's Value and goes in the
     * Corporate query parameter.
     */
    public class AsynGetAnalystViaCorporate extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            SmartBrokerApplication lApp = null;
            try {
                // Spaces become %20 in both parts since they are concatenated into the query as
                // they are.
                if (param[0] != null && param[0].contains(" ")) {
                    param[0] = param[0].replaceAll(" ", "%20");
                }
                if (param[1] != null && param[1].contains(" ")) {
                    param[1] = param[1].replaceAll(" ", "%20");
                }
                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if(lApp!=null){

                    // Sends ResearchType and Corporate along with the account's user name,
                    // password and domain.
                    URL json = new URL(Constants.sURL + "GetAnalystViaCorporate?ResearchType="
                            + param[0] + "&Corporate=" + param[1] + "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    String line = Utility.getHttpURLV1(json,getActivity());
                    // Parses on the background thread into the research, analyst and year fields.
                    parseGetAnalystviaCorporate(line);
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            // Refreshes analyst, year and research only; the filter spinners keep their state.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
            }

            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
        }
    }

    /**
     * Same shape as the sector parser, but the lists are read from GetAnalystViaCorporateResult.
     */
    private void parseGetAnalystviaCorporate(String line) {
        try {

            JSONObject lJSonResponse = new JSONObject(line);
            if (lJSonResponse != null) {
                JSONObject lJSONObj = lJSonResponse.optJSONObject("GetAnalystViaCorporateResult");
                if (lJSONObj != null) {

                    // Research entries become the names the OK button can look up ids for.
                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                    if (lResearchArray != null) {
                        mResearchArray = new String[lResearchArray.length() + 1];
                        mResearchHashMap = new HashMap<>();
                        mResearchArray[0] = "";
                        for (int i = 0; i < lResearchArray.length(); i++) {
                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mResearchArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mResearchArray = new String[1];
                        Arrays.fill(mResearchArray, null);
                        mResearchArray[0] = "";

                    }

                    // User entries replace the analyst list with the analysts for this corporate.
                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                    if (lJSONAnalystArr != null) {
                        mAnalystHashMap = new HashMap<>();
                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                        mAnalystArray[0] = "";
                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                            if (lActionObject != null) {
                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mAnalystArray = new String[1];
                        Arrays.fill(mAnalystArray, null);
                        mAnalystArray[0] = "";
                    }

                    // Date entries replace the year list for this corporate.
                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                    if (lJSONYearArr != null) {
                        mYearArray = new String[lJSONYearArr.length() + 1];
                        mYearArray[0] = "";
                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                        }
                    } else {
                        mYearArray = new String[1];
                        Arrays.fill(mYearArray, null);
                        mYearArray[0] = "";
                    }
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * v1 task run when a year is chosen. It takes no parameters and reads every current selection
     * from the spinners inside doInBackground.
     */
    public class AsynGetResearchViaYear extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            // Each value stays null when its list or filter is not set.
            String lType, lSector, lCorporate, lFilterBy, lAnalyst, lYear;
            lSector = lCorporate = lType = lFilterBy = lAnalyst = lYear = null;
            SmartBrokerApplication lApp = null;
            try {
                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if(lApp!=null){

                    // The type is sent as its display text, while sector, corporate and analyst
                    // are sent as their mapped Values.
                    if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                        lType = spinnerType.getSelectedItem().toString();
                    }

                    // Position 1 sends FilterBy=Sector with the sector's id and Corparate=0;
                    // position 2 sends FilterBy=Corporate with the corporate's id and Sector=0.
                    // The other side is set to 0 only when the chosen map has entries.
                    int pos = spinnerFilterBy.getSelectedItemPosition();
                    if (pos == 1) {
                        lFilterBy = "Sector";
                        if (mSectorHashMap != null && mSectorHashMap.size() > 0) {
                            lSector = mSectorHashMap.get(spinnerSector.getSelectedItem().toString());
                            lCorporate = "0";
                        }
                    } else if (pos == 2) {
                        lFilterBy = "Corporate";
                        if (mCorporateHashMap != null && mCorporateHashMap.size() > 0) {
                            lCorporate = mCorporateHashMap.get(spinnerCorporate.getSelectedItem().toString());
                            lSector = "0";
                        }
                    }

                    // The analyst is optional here; a null selection or an empty map leaves it
                    // null.
                    if (mAnalystHashMap != null && mAnalystHashMap.size() > 0 && spinnerAnalyst.getSelectedItem() != null) {
                        lAnalyst = mAnalystHashMap.get(spinnerAnalyst.getSelectedItem().toString());
                    }


                    // The year is the selected text itself; the listener starts this task only for
                    // positions above 0, so a real year entry is selected.
                    lYear = spinnerYear.getSelectedItem().toString();

                    // Spaces in the text values become %20 because the URL below concatenates them
                    // directly; the year is left as it is.
                    if(lType!=null){
                        if(lType.contains(" ")){
                            lType= lType.replaceAll(" ", "%20");
                        }
                    }
                    if(lAnalyst!=null){
                        if(lAnalyst.contains(" ")){
                            lAnalyst= lAnalyst.replaceAll(" ", "%20");
                        }
                    }
                    if(lCorporate!=null){
                        if(lCorporate.contains(" ")){
                            lCorporate= lCorporate.replaceAll(" ", "%20");
                        }
                    }
                    if(lSector!=null){
                        if(lSector.contains(" ")){
                            lSector= lSector.replaceAll(" ", "%20");
                        }
                    }



                    // Builds the query from type, filter, analyst, year, corporate and sector plus
                    // the account credentials, with the parameter names used as written.
                    URL json = new URL(Constants.sURL + "GetResearchViaYear?ResearchType=" + lType
                            + "&FilterBy=" + lFilterBy + "&User=" + lAnalyst + "&Year="
                            + lYear + "&Corparate=" + lCorporate + "&Sector=" + lSector
                            + "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    String line = Utility.getHttpURLV1(json,getActivity());
                    // Parses on the background thread into the research and year fields.
                    parseGetResearchViaYear(line);
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;
            // Only the research spinner is refilled, so the year spinner keeps its adapter and the
            // selection that started this task, even though the parser also rebuilt mYearArray.
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
        }
    }

    /**
     * Reads GetResearchViaYearResult and rebuilds the research and year lists.
     */
    private void parseGetResearchViaYear(String line) {
        try {
            JSONObject lJSonResponse = new JSONObject(line);
            if (lJSonResponse != null) {
                JSONObject lJSONObj = lJSonResponse.optJSONObject("GetResearchViaYearResult");
                if (lJSONObj != null) {

                    // The research list built here is the one the OK button resolves the chosen
                    // name against.
                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                    if (lResearchArray != null) {
                        mResearchArray = new String[lResearchArray.length() + 1];
                        mResearchHashMap = new HashMap<>();
                        mResearchArray[0] = "";
                        for (int i = 0; i < lResearchArray.length(); i++) {
                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mResearchArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mResearchArray = new String[1];
                        Arrays.fill(mResearchArray, null);
                        mResearchArray[0] = "";

                    }

                    // mYearArray is rebuilt here, though the year task does not install it; a
                    // later task that refills the year spinner will.
                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                    if (lJSONYearArr != null) {
                        mYearArray = new String[lJSONYearArr.length() + 1];
                        mYearArray[0] = "";
                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                        }
                    } else {
                        mYearArray = new String[1];
                        Arrays.fill(mYearArray, null);
                        mYearArray[0] = "";
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * v1 task run when an analyst is chosen. Like the year task it reads the selections itself,
     * but it sends no year.
     */
    public class AsynGetResearchViaAnalyst extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            String lType, lSector, lCorporate, lFilterBy, lAnalyst;
            lSector = lCorporate = lType = lFilterBy = lAnalyst = null;
            SmartBrokerApplication lApp = null;

            try {
                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if(lApp!=null){
                    if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                        lType = spinnerType.getSelectedItem().toString();
                    }

                    // Only the type gets the space replacement here; sector, corporate and analyst
                    // are sent as the map gives them.
                    if(lType!=null){
                        if(lType.contains(" ")){
                            lType= lType.replaceAll(" ", "%20");
                        }
                    }

                    // Same filter rule as the year task: position 1 sends the sector id with
                    // Corparate=0, position 2 the corporate id with Sector=0.
                    int pos = spinnerFilterBy.getSelectedItemPosition();
                    if (pos == 1) {
                        lFilterBy = "Sector";
                        if (mSectorHashMap != null && mSectorHashMap.size() > 0) {
                            lSector = mSectorHashMap.get(spinnerSector.getSelectedItem().toString());
                            lCorporate = "0";
                        }
                    } else if (pos == 2) {
                        lFilterBy = "Corporate";
                        if (mCorporateHashMap != null && mCorporateHashMap.size() > 0) {
                            lCorporate = mCorporateHashMap.get(spinnerCorporate.getSelectedItem().toString());
                            lSector = "0";
                        }
                    }

                    // The analyst's id is looked up by its selected display name.
                    if (mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                        lAnalyst = mAnalystHashMap.get(spinnerAnalyst.getSelectedItem().toString());
                    }

                    // Sends type, filter, analyst, corporate and sector with the account
                    // credentials; there is no Year parameter.
                    URL json = new URL(Constants.sURL + "GetResearchViaAnalyst?ResearchType=" + lType
                            + "&FilterBy=" + lFilterBy + "&User=" + lAnalyst + "&Corparate="
                            + lCorporate + "&Sector=" + lSector + "&UserName=" + lApp.getUserName()
                            + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    String line = Utility.getHttpURLV1(json,getActivity());
                    // Parses on the background thread into the research and year fields.
                    parseGetResearchViaAnalyst(line);
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;
            // Refills research and year. Replacing the year adapter resets the year spinner to its
            // blank entry, so a year chosen earlier has to be picked again.
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }
        }
    }

    /**
     * Reads GetResearchViaAnalystResult and rebuilds the research and year lists.
     */
    private void parseGetResearchViaAnalyst(String line) {
        try {
            JSONObject lJSonResponse = new JSONObject(line);
            if (lJSonResponse != null) {
                JSONObject lJSONObj = lJSonResponse.optJSONObject("GetResearchViaAnalystResult");
                if (lJSONObj != null) {

                    // Research for this analyst replaces the previous list and its name-to-id map.
                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                    if (lResearchArray != null) {
                        mResearchArray = new String[lResearchArray.length() + 1];
                        mResearchHashMap = new HashMap<>();
                        mResearchArray[0] = "";
                        for (int i = 0; i < lResearchArray.length(); i++) {
                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                            if (lActionObject != null) {
                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                mResearchArray[i + 1] = lActionObject.optString("Name");
                            }
                        }
                    } else {
                        mResearchArray = new String[1];
                        Arrays.fill(mResearchArray, null);
                        mResearchArray[0] = "";

                    }

                    // The year list is rebuilt from Date and is installed by the analyst task.
                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                    if (lJSONYearArr != null) {
                        mYearArray = new String[lJSONYearArr.length() + 1];
                        mYearArray[0] = "";
                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                        }
                    } else {
                        mYearArray = new String[1];
                        Arrays.fill(mYearArray, null);
                        mYearArray[0] = "";
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Token-based counterpart of the first load. It fetches the combo list from the versioned path
     * endpoint, then checks the response status and parses Data on the UI thread.
     */
    private class AsynClassForActionListListingForBigVersion extends
            AsyncTask<String, String, String> {
        /**
         * Its own dialog, created when the task object is built in the listener, on the UI thread.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * The status fields start empty, so the checks in onPostExecute are false when no response
         * arrived.
         */
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String line = "";
            SmartBrokerApplication lApp = null;
            try {
                // getApplicationContext() is cast to the application class to read the token-based
                // user id, domain and token, which are copied to the fragment's fields.
                lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {

                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // sVersionNumber sits between the base URL and the endpoint name, and the user id
                // is the last path segment.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetUserContentComboListV2/" + lApp.getUserID_BigVersion());
                // getHttpURLV2 receives the token and user id along with the URL; a null or empty
                // body leaves JsonResponse null.
                line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                // Returns the raw JSON so the status check and parsing happen on the UI thread in
                // onPostExecute.
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Without an attached activity there is no context for the toast or the adapters, so
            // the method stops here.
            if (getActivity() == null) return;


            if (result != null && result.length() > 0) {
                // Utility.parseJSON returns a comma-joined summary; the first three parts are read
                // as status code, status and message.
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Status Failed with code 100 ends the session: both comparisons ignore case, the
            // stored token and version info are deleted, and the login screen is started.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {

                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    // A fresh adapter is opened just for the deletes and closed in finally even
                    // when a delete throws.
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {

                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }

                    // overridePendingTransition(0, 0) switches to the login screen with no
                    // animation; the method then continues with the adapter updates below.
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            // Data is parsed only for status code 0; any other code, including 100, keeps the
            // lists from earlier loads.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }


            // The type spinner is filled only when both the map and the array have entries, as in
            // the v1 load.
            if (mTypeHashMap != null && mTypeHashMap.size() > 0 && mTypeArray != null && mTypeArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mTypeArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerType.setAdapter(adapter);
            }

            // Installing the analyst adapter resets its selection to the blank entry.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
            }
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }
        }

        /**
         * Reads Status, Message and the Data array. Each Data object rebuilds type, analyst and
         * year, so with several objects the last one's lists are kept.
         */
        private void parseAndSet(String line) {

            try {

                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        // Status and Message are copied from the body onto the task's fields.
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");

                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                                if (lJSONObj != null) {

                                    // Each list is built as in the v1 parser: blank entry first,
                                    // Name shown and Value kept in the map.
                                    JSONArray lJSONListArr = lJSONObj.optJSONArray("ContentType");
                                    if (lJSONListArr != null) {
                                        mTypeHashMap = new HashMap<>();
                                        mTypeArray = new String[lJSONListArr.length() + 1];
                                        mTypeArray[0] = "";
                                        for (int i = 0; i < lJSONListArr.length(); i++) {
                                            JSONObject lActionObject = lJSONListArr.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mTypeHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mTypeArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mTypeArray = new String[1];
                                        Arrays.fill(mTypeArray, null);
                                        mTypeArray[0] = "";
                                    }

                                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                                    if (lJSONAnalystArr != null) {
                                        mAnalystHashMap = new HashMap<>();
                                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                                        mAnalystArray[0] = "";
                                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mAnalystArray = new String[1];
                                        Arrays.fill(mAnalystArray, null);
                                        mAnalystArray[0] = "";
                                    }
                                    // Date entries become the year list; no map is needed because
                                    // the text is sent.
                                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                                    if (lJSONYearArr != null) {
                                        mYearArray = new String[lJSONYearArr.length() + 1];
                                        mYearArray[0] = "";
                                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                                        }
                                    } else {
                                        mYearArray = new String[1];
                                        Arrays.fill(mYearArray, null);
                                        mYearArray[0] = "";
                                    }

                                }

                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Token-based task for a chosen type. It sends the type text as a path segment and refreshes
     * all five dependent spinners.
     */
    private class AsynClassForTypeChangeForBigVersion extends
            AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            // The dialog belongs to this task and is new, so it is not showing yet and the else
            // branch shows it.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String line = "";
            SmartBrokerApplication lApp = null;
            try {
                // A space cannot stand in a path segment, so it becomes %20; the listener has
                // normally done this already.
                if (params[0] != null && params[0].contains(" ")) {
                    params[0] = params[0].replaceAll(" ", "%20");
                }
                lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {

                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // Path order is endpoint, type, then user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetResearchViaTypeV2/" + params[0] + "/" + lApp.getUserID_BigVersion());
                line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;

            // Reads status code, status and message from the parseJSON summary, as the other
            // token-based tasks do.
            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Failed with code 100 clears the stored session and opens the login screen; the
            // method then goes on with the updates below.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {

                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {

                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }

                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // Parses Data only for status code 0, on the UI thread.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            // Refreshes analyst, year, corporate, sector and research, so every spinner after type
            // starts again from its blank entry.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            if (mCorporateArray != null && mCorporateArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mCorporateArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCorporate.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if (mSectorArray != null && mSectorArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mSectorArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSector.setAdapter(adapter);
            }

            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
        }

        /**
         * Each Data object rebuilds corporate, sector, research, analyst and year; an absent array
         * gives that list only its blank entry and keeps its previous map.
         */
        private void parseAndSet(String line) {

            try {

                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");
                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                                if (lJSONObj != null) {

                                    // Corporate entries map each shown name to the id the
                                    // corporate requests send.
                                    JSONArray lJSONArray = lJSONObj.optJSONArray("Corporate");
                                    if (lJSONArray != null) {
                                        mCorporateArray = new String[lJSONArray.length() + 1];
                                        mCorporateHashMap = new HashMap<>();
                                        mCorporateArray[0] = "";
                                        for (int i = 0; i < lJSONArray.length(); i++) {
                                            JSONObject lActionObject = lJSONArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mCorporateHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mCorporateArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mCorporateArray = new String[1];
                                        Arrays.fill(mCorporateArray, null);
                                        mCorporateArray[0] = "";
                                    }

                                    // Sector entries map each shown name to the id the sector
                                    // requests send.
                                    JSONArray lSectorArray = lJSONObj.optJSONArray("Sector");
                                    if (lSectorArray != null) {
                                        mSectorArray = new String[lSectorArray.length() + 1];
                                        mSectorHashMap = new HashMap<>();
                                        mSectorArray[0] = "";
                                        for (int i = 0; i < lSectorArray.length(); i++) {
                                            JSONObject lActionObject = lSectorArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mSectorHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mSectorArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mSectorArray = new String[1];
                                        Arrays.fill(mSectorArray, null);
                                        mSectorArray[0] = "";
                                    }
                                    // Research entries become the names the OK button resolves to
                                    // ids.
                                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                                    if (lResearchArray != null) {
                                        mResearchArray = new String[lResearchArray.length() + 1];
                                        mResearchHashMap = new HashMap<>();
                                        mResearchArray[0] = "";
                                        for (int i = 0; i < lResearchArray.length(); i++) {
                                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mResearchArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mResearchArray = new String[1];
                                        Arrays.fill(mResearchArray, null);
                                        mResearchArray[0] = "";

                                    }

                                    // User entries rebuild the analyst list for this type.
                                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                                    if (lJSONAnalystArr != null) {
                                        mAnalystHashMap = new HashMap<>();
                                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                                        mAnalystArray[0] = "";
                                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mAnalystArray = new String[1];
                                        Arrays.fill(mAnalystArray, null);
                                        mAnalystArray[0] = "";
                                    }

                                    // Date entries rebuild the year list for this type.
                                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                                    if (lJSONYearArr != null) {
                                        mYearArray = new String[lJSONYearArr.length() + 1];
                                        mYearArray[0] = "";
                                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                                        }
                                    } else {
                                        mYearArray = new String[1];
                                        Arrays.fill(mYearArray, null);
                                        mYearArray[0] = "";
                                    }

                                }

                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Token-based sector task; params[0] is the type text and params[1] the sector id, both placed
     * into the path.
     */
    private class AsynGetAnalystViaSectorForBigVersion extends AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String line = "";
            SmartBrokerApplication lApp = null;
            try {
                // Spaces in both parts become %20 so each value stays a single path segment.
                if (params[0] != null && params[0].contains(" ")) {
                    params[0] = params[0].replaceAll(" ", "%20");
                }
                if (params[1] != null && params[1].contains(" ")) {
                    params[1] = params[1].replaceAll(" ", "%20");
                }

                lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {

                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // Path order is endpoint, type, sector id, then user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetAnalystViaSectorV2/" + params[0] + "/" + params[1] + "/" + lApp.getUserID_BigVersion());
                line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            // Reads status code, status and message from the parseJSON summary before deciding
            // whether to parse.
            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Failed with code 100 clears the stored session and opens the login screen.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {

                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {

                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }

                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // Only status code 0 leads to parsing; other codes leave the lists unchanged.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }


            // Only the analyst, year and research spinners change; the sector and corporate
            // selections that led here stay as they are.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);
            }

            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
        }

        /**
         * Rebuilds research, analyst and year from each Data object; with several objects the last
         * one wins.
         */
        private void parseAndSet(String line) {

            try {

                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");


                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                                if (lJSONObj != null) {
                                    // Research entries become the names the OK button resolves to
                                    // ids.
                                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                                    if (lResearchArray != null) {
                                        mResearchArray = new String[lResearchArray.length() + 1];
                                        mResearchHashMap = new HashMap<>();
                                        mResearchArray[0] = "";
                                        for (int i = 0; i < lResearchArray.length(); i++) {
                                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mResearchArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mResearchArray = new String[1];
                                        Arrays.fill(mResearchArray, null);
                                        mResearchArray[0] = "";

                                    }
									 // User entries rebuild the analyst list for this sector.
									 JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                                    if (lJSONAnalystArr != null) {
                                        mAnalystHashMap = new HashMap<>();
                                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                                        mAnalystArray[0] = "";
                                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mAnalystArray = new String[1];
                                        Arrays.fill(mAnalystArray, null);
                                        mAnalystArray[0] = "";
                                    }
									// Date entries rebuild the year list for this sector.
									JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                                    if (lJSONYearArr != null) {
                                        mYearArray = new String[lJSONYearArr.length() + 1];
                                        mYearArray[0] = "";
                                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                                        }
                                    } else {
                                        mYearArray = new String[1];
                                        Arrays.fill(mYearArray, null);
                                        mYearArray[0] = "";
                                    }

                                }

                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Token-based corporate task; params[0] is the type text and params[1] the corporate id, both
     * placed into the path.
     */
    private class AsynGetAnalystViaCorporateForBigVersion extends AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String line = "";
            SmartBrokerApplication lApp = null;
            try {
                // Spaces in both parts become %20 so each value stays a single path segment.
                if (params[0] != null && params[0].contains(" ")) {
                    params[0] = params[0].replaceAll(" ", "%20");
                }
                if (params[1] != null && params[1].contains(" ")) {
                    params[1] = params[1].replaceAll(" ", "%20");
                }
                lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {

                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // Path order is endpoint, type, corporate id, then user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetAnalystViaCorporateV2/" + params[0] + "/" + params[1] + "/" + lApp.getUserID_BigVersion());
                line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            // Reads status code, status and message from the parseJSON summary.
            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Failed with code 100 clears the stored session and opens the login screen.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {

                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {

                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            // Only status code 0 leads to parsing the Data array.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }

            // Refreshes analyst, year and research only, as the v1 corporate task does.
            if (mAnalystArray != null && mAnalystArray.length > 0 && mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mAnalystArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAnalyst.setAdapter(adapter);

            }

            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);

            }

            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }


        }

        /**
         * Same as the sector parser: each Data object rebuilds research, analyst and year.
         */
        private void parseAndSet(String line) {

            try {

                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");
                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                                if (lJSONObj != null) {


                                    // Research entries become the names the OK button resolves to
                                    // ids.
                                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                                    if (lResearchArray != null) {
                                        mResearchArray = new String[lResearchArray.length() + 1];
                                        mResearchHashMap = new HashMap<>();
                                        mResearchArray[0] = "";
                                        for (int i = 0; i < lResearchArray.length(); i++) {
                                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mResearchArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mResearchArray = new String[1];
                                        Arrays.fill(mResearchArray, null);
                                        mResearchArray[0] = "";

                                    }

                                    // User entries rebuild the analyst list for this corporate.
                                    JSONArray lJSONAnalystArr = lJSONObj.optJSONArray("User");
                                    if (lJSONAnalystArr != null) {
                                        mAnalystHashMap = new HashMap<>();
                                        mAnalystArray = new String[lJSONAnalystArr.length() + 1];
                                        mAnalystArray[0] = "";
                                        for (int i = 0; i < lJSONAnalystArr.length(); i++) {
                                            JSONObject lActionObject = lJSONAnalystArr.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mAnalystHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mAnalystArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mAnalystArray = new String[1];
                                        Arrays.fill(mAnalystArray, null);
                                        mAnalystArray[0] = "";
                                    }

                                    // Date entries rebuild the year list for this corporate.
                                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                                    if (lJSONYearArr != null) {
                                        mYearArray = new String[lJSONYearArr.length() + 1];
                                        mYearArray[0] = "";
                                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                                        }
                                    } else {
                                        mYearArray = new String[1];
                                        Arrays.fill(mYearArray, null);
                                        mYearArray[0] = "";
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Token-based year task. It reads every current selection as the v1 year task does and sends
     * the values as path segments in a fixed order.
     */
    private class AsynGetResearchViaYearForBigVersion extends AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String line, lType, lSector, lCorporate, lFilterBy, lAnalyst, lYear;
            lSector = lCorporate = lType = lFilterBy = lAnalyst = lYear = null;
            SmartBrokerApplication lApp = null;
            try {
                // Reads the token, user id and domain from the application before any selection is
                // read.
                lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {

                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }


                // The type is sent as display text, the other choices as their mapped Values.
                if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                    lType = spinnerType.getSelectedItem().toString();
                }

                // Position 1 sends Sector with the sector id and 0 for corporate; position 2 sends
                // Corporate with the corporate id and 0 for sector.
                int pos = spinnerFilterBy.getSelectedItemPosition();
                if (pos == 1) {
                    lFilterBy = "Sector";
                    if (mSectorHashMap != null && mSectorHashMap.size() > 0) {
                        lSector = mSectorHashMap.get(spinnerSector.getSelectedItem().toString());
                        lCorporate = "0";
                    }
                } else if (pos == 2) {
                    lFilterBy = "Corporate";
                    if (mCorporateHashMap != null && mCorporateHashMap.size() > 0) {
                        lCorporate = mCorporateHashMap.get(spinnerCorporate.getSelectedItem().toString());
                        lSector = "0";
                    }
                }

                // The analyst is optional; a null selection or an empty map leaves it null.
                if (mAnalystHashMap != null && mAnalystHashMap.size() > 0 && spinnerAnalyst.getSelectedItem() != null) {
                    lAnalyst = mAnalystHashMap.get(spinnerAnalyst.getSelectedItem().toString());
                }


                // The year text is taken as shown; the listener runs this task only for positions
                // above 0.
                lYear = spinnerYear.getSelectedItem().toString();

                // Spaces become %20 in each text value so each stays one path segment; the year is
                // left as it is.
                if (lType != null) {
                    if (lType.contains(" ")) {
                        lType = lType.replaceAll(" ", "%20");
                    }
                }
                if (lAnalyst != null) {
                    if (lAnalyst.contains(" ")) {
                        lAnalyst = lAnalyst.replaceAll(" ", "%20");
                    }
                }
                if (lCorporate != null) {
                    if (lCorporate.contains(" ")) {
                        lCorporate = lCorporate.replaceAll(" ", "%20");
                    }
                }
                if (lSector != null) {
                    if (lSector.contains(" ")) {
                        lSector = lSector.replaceAll(" ", "%20");
                    }
                }

                // Segment order is endpoint, type, filter, analyst, year, corporate, sector, then
                // user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetResearchViaYearV2/" + lType
                        + "/" + lFilterBy + "/" + lAnalyst + "/" + lYear + "/" + lCorporate + "/" + lSector + "/" + lApp.getUserID_BigVersion());
                line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            // Reads status code, status and message from the parseJSON summary.
            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Failed with code 100 clears the stored session and opens the login screen.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {

                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {

                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }


                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            // Only status code 0 leads to parsing research and year.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }


            // Only the research spinner is refilled, so the year that started this task stays
            // selected.
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }

        }

        /**
         * Rebuilds research and year from each Data object; the year list is stored but not
         * installed by this task.
         */
        private void parseAndSet(String line) {

            try {

                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");

                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                                if (lJSONObj != null) {
                                    // Research entries become the names the OK button resolves to
                                    // ids.
                                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                                    if (lResearchArray != null) {
                                        mResearchArray = new String[lResearchArray.length() + 1];
                                        mResearchHashMap = new HashMap<>();
                                        mResearchArray[0] = "";
                                        for (int i = 0; i < lResearchArray.length(); i++) {
                                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mResearchArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mResearchArray = new String[1];
                                        Arrays.fill(mResearchArray, null);
                                        mResearchArray[0] = "";

                                    }

                                    // Date entries rebuild mYearArray for the next task that
                                    // installs it.
                                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                                    if (lJSONYearArr != null) {
                                        mYearArray = new String[lJSONYearArr.length() + 1];
                                        mYearArray[0] = "";
                                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                                        }
                                    } else {
                                        mYearArray = new String[1];
                                        Arrays.fill(mYearArray, null);
                                        mYearArray[0] = "";
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Token-based analyst task. It reads the current selections itself and sends no year segment.
     */
    private class AsynGetResearchViaAnalystForBigVersion extends AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.setMessage("Please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String line, lType, lSector, lCorporate, lFilterBy, lAnalyst;
            lSector = lCorporate = lType = lFilterBy = lAnalyst = null;
            SmartBrokerApplication lApp = null;
            try {
                // Reads the token, user id and domain from the application before building the
                // path.
                lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {

                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                if (mTypeHashMap != null && mTypeHashMap.size() > 0) {
                    lType = spinnerType.getSelectedItem().toString();
                }

                // Only the type gets the space replacement here; the mapped values are placed as
                // the map gives them.
                if (lType != null) {
                    if (lType.contains(" ")) {
                        lType = lType.replaceAll(" ", "%20");
                    }
                }

                // Same filter rule as the year task: the chosen side carries its id and the other
                // side 0.
                int pos = spinnerFilterBy.getSelectedItemPosition();
                if (pos == 1) {
                    lFilterBy = "Sector";
                    if (mSectorHashMap != null && mSectorHashMap.size() > 0) {
                        lSector = mSectorHashMap.get(spinnerSector.getSelectedItem().toString());
                        lCorporate = "0";
                    }
                } else if (pos == 2) {
                    lFilterBy = "Corporate";
                    if (mCorporateHashMap != null && mCorporateHashMap.size() > 0) {
                        lCorporate = mCorporateHashMap.get(spinnerCorporate.getSelectedItem().toString());
                        lSector = "0";
                    }
                }

                // The analyst's id is looked up by its selected display name.
                if (mAnalystHashMap != null && mAnalystHashMap.size() > 0) {
                    lAnalyst = mAnalystHashMap.get(spinnerAnalyst.getSelectedItem().toString());
                }

                // Segment order is endpoint, type, filter, analyst, corporate, sector, then user
                // id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetResearchViaAnalystV2/" + lType
                        + "/" + lFilterBy + "/" + lAnalyst + "/" + lCorporate + "/" + lSector + "/" + lApp.getUserID_BigVersion());
                line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            // Reads status code, status and message from the parseJSON summary.
            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Failed with code 100 clears the stored session and opens the login screen.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {

                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            // Only status code 0 leads to parsing research and year.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }


            // Refills research and year; the new year adapter resets the year spinner to its blank
            // entry.
            if (mResearchArray != null && mResearchArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResearchArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerResearchName.setAdapter(adapter);
            }
            if (mYearArray != null && mYearArray.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mYearArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerYear.setAdapter(adapter);
            }

        }

        /**
         * Rebuilds research and year from each Data object; with several objects the last one's
         * lists are kept.
         */
        private void parseAndSet(String line) {

            try {

                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");

                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                                if (lJSONObj != null) {
                                    // Research entries become the names the OK button resolves to
                                    // ids.
                                    JSONArray lResearchArray = lJSONObj.optJSONArray("Research");
                                    if (lResearchArray != null) {
                                        mResearchArray = new String[lResearchArray.length() + 1];
                                        mResearchHashMap = new HashMap<>();
                                        mResearchArray[0] = "";
                                        for (int i = 0; i < lResearchArray.length(); i++) {
                                            JSONObject lActionObject = lResearchArray.optJSONObject(i);
                                            if (lActionObject != null) {
                                                mResearchHashMap.put(lActionObject.optString("Name"), lActionObject.optString("Value"));
                                                mResearchArray[i + 1] = lActionObject.optString("Name");
                                            }
                                        }
                                    } else {
                                        mResearchArray = new String[1];
                                        Arrays.fill(mResearchArray, null);
                                        mResearchArray[0] = "";

                                    }

                                    // Date entries rebuild the year list that onPostExecute
                                    // installs.
                                    JSONArray lJSONYearArr = lJSONObj.optJSONArray("Date");
                                    if (lJSONYearArr != null) {
                                        mYearArray = new String[lJSONYearArr.length() + 1];
                                        mYearArray[0] = "";
                                        for (int i = 0; i < lJSONYearArr.length(); i++) {
                                            mYearArray[i + 1] = lJSONYearArr.optString(i);
                                        }
                                    } else {
                                        mYearArray = new String[1];
                                        Arrays.fill(mYearArray, null);
                                        mYearArray[0] = "";
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

}
