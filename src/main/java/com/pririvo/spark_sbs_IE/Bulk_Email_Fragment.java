/*
 * Composes and sends a bulk email to one contact list. onCreateView reads the list's ID and type
 * from the arguments and a stored version value from the local database, then wires the
 * formatting, speech, attachment, cancel and send handlers. onActivityResult either appends
 * recognized speech to the message or records a picked file's path in uriList and rebuilds the
 * attachment rows. sendEmail checks the input, converts the message to HTML, builds unique server
 * file names, uploads each attachment, then starts one of two AsyncTasks chosen by the stored
 * version. Both tasks serialize the same fields into an XML body in the shared mwriter and POST
 * it, but they authenticate and read the reply differently.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * onAttach casts any Activity context to DashBoard, and onCreateView uses DashBoard's static
 * toolbar views, so the fragment depends on being hosted by DashBoard.
 */
public class Bulk_Email_Fragment  extends Fragment {
    protected SmartBrokerApplication mApp;
    Context context;
    EditText subEdit, messEdit;
    TextView bold_btn, italic_btn, underline_btn;
    ImageView mSpeechIV_Meeting;
    TextView normal_btn;
    /**
     * Request code for the attachment chooser; onActivityResult handles it only when the result is
     * RESULT_OK.
     */
    private static final int SELECT_PICTURE = 1;
    String selectedImagePath;
    /**
     * Paths of the chosen attachments, in the order they were picked, with duplicates allowed. The
     * same list drives the on-screen attachment rows, the file names in the request and the
     * uploads in sendEmail.
     */
    ArrayList<String> uriList;
    /**
     * mEmailSubject and mEmailContent are assigned by sendEmail before either task starts, and
     * both GenerateXml methods read them from the background thread.
     */
    String mValueOfListType,mValueOfListName,mEmailSubject,mEmailContent;
    /**
     * Comes from the fragment arguments and is sent as the ListID element; it stays 0 when no
     * arguments were supplied.
     */
    int mActionValueOfListID;
    String mActionValueOfListName;
    String mActionValueOfListType;
    /**
     * Set to a success text only when the v1 request returns HTTP 200; the v1 onPostExecute shows
     * it as the toast.
     */
    String mText = "";
    /**
     * Comma-separated server-side names for the attachments, rebuilt on every send; GenerateXml
     * removes the trailing comma before sending.
     */
    String mFileNames="";
    String uniqueID;
    /**
     * Holds the XML written by the most recent GenerateXml run; both doInBackground methods read
     * it right after calling GenerateXml.
     */
    StringWriter mwriter;

    /**
     * Version read from the token table; the value "v1" (any case) selects the older endpoint and
     * any other value selects the token-based one.
     */
    String mVersionCheck;
    Button sendBtn;
    Button cancelBtn;
    Button attachmentBtn;
    View myView;
    DataBaseAdapter mDataBase;
    /**
     * Filled from the application object at the start of the big-version task; mToken and mUserID
     * become request headers and mDomain goes into the User element.
     */
    String mUserID,mToken,mDomain;
    /**
     * Set in onAttach and passed to path resolution, HttoFileUpload and the connectivity check.
     */
    DashBoard mainContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.bulk_email_fragment, container, false);
        // These toolbar buttons are static fields on DashBoard, so the fragment changes the host
        // activity's shared views directly.
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);

        context = getActivity();
        mApp = (SmartBrokerApplication) getActivity().getApplication();
        // Arguments are optional; without them the list name and type stay null and the list ID
        // stays 0.
        if (getArguments() != null) {
            mActionValueOfListName = getArguments().getString(Constants.sListName);
            mActionValueOfListID = getArguments().getInt(Constants.sListID);
            mActionValueOfListType = getArguments().getString(Constants.sListType);
        }

        // Permits every operation, including disk and network access, on the calling main thread
        // for the rest of its life. sendEmail opens attachment streams and calls HttoFileUpload on
        // this thread from the send button's click.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        uriList = new ArrayList<String>();

        sendBtn = (Button) myView.findViewById(R.id.sendBtn);
        cancelBtn = (Button) myView.findViewById(R.id.cancelBtn);
        subEdit = (EditText) myView.findViewById(R.id.subjectText);
        bold_btn = (TextView) myView.findViewById(R.id.bold);
        italic_btn = (TextView) myView.findViewById(R.id.italic);
        underline_btn = (TextView) myView.findViewById(R.id.underline);
        normal_btn = (TextView) myView.findViewById(R.id.normal);
        messEdit = (EditText) myView.findViewById(R.id.messageText);
        attachmentBtn = (Button) myView.findViewById(R.id.addResearchButton);

        mSpeechIV_Meeting = (ImageView) myView.findViewById(R.id.SpeechIV_Meeting);
        mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptSpeechInput();

            }
        });

        // Any exception here is swallowed and leaves mVersionCheck at its previous value, which is
        // null on first creation. The finally block closes the adapter on every path.
        try{
            if(mDataBase==null){
                mDataBase = new DataBaseAdapter(getActivity());
            }

            mDataBase.open();
            Cursor cRegKeyVersion=mDataBase.getTokenInfo();
            int Version=cRegKeyVersion.getColumnIndexOrThrow("Version");
            // Each row overwrites mVersionCheck, so when the table has several rows the Version of
            // the last row is used.
            if(cRegKeyVersion!=null&&cRegKeyVersion.getCount()>0){
                if(cRegKeyVersion.moveToFirst()){
                    do{
                        mVersionCheck=cRegKeyVersion.getString(Version);
                    }while(cRegKeyVersion.moveToNext());
                }
            }
            if(cRegKeyVersion!=null){
                cRegKeyVersion.close();
            }
        } catch(Exception e){

        } finally{
            if(mDataBase!=null){
                mDataBase.close();
            }
        }

        // A selection dragged backward reports start greater than end, so the two are swapped to
        // give setSpan a valid range. For example, a selection from 10 back to 4 becomes a bold
        // span over 4..10. setText moves the cursor, so the selection is restored afterward to let
        // the user apply another style to the same text.
        bold_btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int startSelection=messEdit.getSelectionStart();
                int endSelection=messEdit.getSelectionEnd();
                if( startSelection > endSelection){
                    startSelection=messEdit.getSelectionEnd();
                    endSelection=messEdit.getSelectionStart();
                }
                Spannable s = messEdit.getText();
                s.setSpan (new StyleSpan (android.graphics.Typeface.BOLD), startSelection, endSelection, 0);
                messEdit.setText(s);
                messEdit.setSelection(startSelection,endSelection);

            }
        });

        // Works the same way as the bold handler, with an ITALIC StyleSpan.
        italic_btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int startSelection=messEdit.getSelectionStart();
                int endSelection=messEdit.getSelectionEnd();
                if( startSelection > endSelection){
                    startSelection=messEdit.getSelectionEnd();
                    endSelection=messEdit.getSelectionStart();
                }
                Spannable s = messEdit.getText();
                s.setSpan (new StyleSpan (android.graphics.Typeface.ITALIC), startSelection, endSelection, 0);
                messEdit.setText(s);
                messEdit.setSelection(startSelection,endSelection);
            }
        });

        // Adds the span straight to the editable text without calling setText.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from inheriting the underline.
        underline_btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int startSelection=messEdit.getSelectionStart();
                int endSelection=messEdit.getSelectionEnd();
                if( startSelection > endSelection){
                    startSelection=messEdit.getSelectionEnd();
                    endSelection=messEdit.getSelectionStart();
                }
                messEdit.getEditableText().setSpan(new UnderlineSpan(),
                        startSelection, endSelection, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                messEdit.setSelection(startSelection,endSelection);

            }
        });

        // Removes every bold, italic and underline span that overlaps the selection, including the
        // parts of those spans that lie outside it. For example, with bold over 0..20, selecting
        // 5..8 and pressing this button removes the bold from all of 0..20.
        normal_btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int startSelection=messEdit.getSelectionStart();
                int endSelection=messEdit.getSelectionEnd();
                if( startSelection > endSelection){
                    startSelection=messEdit.getSelectionEnd();
                    endSelection=messEdit.getSelectionStart();
                }
                Spannable str= messEdit.getText();
                StyleSpan[] ss = str.getSpans(startSelection, endSelection, StyleSpan.class);

                // Each span is tested against both styles. A span removed by the first test cannot
                // match the second, because its style value is different.
                for (int i = 0; i < ss.length; i++) {
                    if (ss[i].getStyle() == android.graphics.Typeface.BOLD) {
                        str.removeSpan(ss[i]);
                    }
                    if (ss[i].getStyle() == android.graphics.Typeface.ITALIC) {
                        str.removeSpan(ss[i]);
                    }

                }
                UnderlineSpan[] ulSpan = str.getSpans(startSelection, endSelection, UnderlineSpan.class);
                for (int i = 0; i < ulSpan.length; i++) {

                    str.removeSpan(ulSpan[i]);
                }

                messEdit.setText(str);
                messEdit.setSelection(startSelection,endSelection);

            }
        });

        // Leaves the screen by popping the back stack; the typed subject, message and attachment
        // list are discarded with the fragment.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        sendBtn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEmail();
            }
        }));

        attachmentBtn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGallery();
            }

            // Asks any app for content of any MIME type through a chooser; the chosen item comes
            // back to onActivityResult under SELECT_PICTURE.
            private void openGallery() {
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

            }
        }));



        bold_btn.setText(Html.fromHtml("<b>B</b>"));
        italic_btn.setText(Html.fromHtml("<i>I</i>"));
        underline_btn.setText(Html.fromHtml("<u>U</u>"));

        // Reports one screen view each time the view is created, including when the user returns
        // to this screen.
        handleScreenTrackingAnalytics();
        return myView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // A context that is not an Activity leaves mainContext null; an Activity that is not a
            // DashBoard makes the cast throw.
            mainContext = (DashBoard)context;
        }
    }

    /**
     * Sends a screen-view hit named "Bulk_Email_Fragment" through the application's default
     * analytics tracker.
     */
    private void handleScreenTrackingAnalytics() {
        mApp = (SmartBrokerApplication)getActivity().getApplication();
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Bulk_Email_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /* Speech to text method */
    private void promptSpeechInput() {
        // Requests free-form recognition in the device's default locale. Request code 101 is
        // matched in onActivityResult, and a device with no recognizer gets a toast instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");

        try {
            startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), "Sorry! Your device doesn't support speech input",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses two independent dispatches. The speech case checks RESULT_OK and non-null data itself,
     * while the attachment case sits inside a separate RESULT_OK check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101: {

                if (getActivity().RESULT_OK == resultCode && null != data) {

                    // Only the first entry, the recognizer's top candidate, is used. The existing
                    // text is read with toString, so appending speech drops any bold, italic or
                    // underline spans. For example, "Hello" plus "world" becomes "Hello world".
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String lTest;
                    if(messEdit.getText().toString() != null && messEdit.getText().toString().length() > 0){
                        lTest = messEdit.getText().toString();
                    }
                    else{
                        lTest = "";
                    }


                    if (lTest != null && lTest.length() > 0) {
                        messEdit.setText(lTest + " " + result.get(0));

                    } else {
                        messEdit.setText(result.get(0));

                    }

                }
                break;
            }

        }
        if (getActivity().RESULT_OK == resultCode) {
            switch (requestCode) {
                case SELECT_PICTURE:
                    Uri selectedImageUri = data.getData();
                    // Tries the MediaStore DATA column first. If that yields nothing, it falls
                    // back to a RealPathUtil helper chosen by SDK level. A path is added only when
                    // one of the two attempts returns a non-empty string.
                    selectedImagePath = getPath(selectedImageUri);

                    if(selectedImagePath != null && selectedImagePath.length() > 0){
                        uriList.add(selectedImagePath);
                    }
                    else{
                        if (Build.VERSION.SDK_INT < 11)
                            selectedImagePath = RealPathUtil.getRealPathFromURI_BelowAPI11(mainContext, data.getData());

                            // SDK >= 11 && SDK < 19
                        else if (Build.VERSION.SDK_INT < 19)
                            selectedImagePath = RealPathUtil.getRealPathFromURI_API11to18(mainContext, data.getData());

                            // SDK >= 19 (Android 4.4)
                        else
                            selectedImagePath = RealPathUtil.getRealPathFromURI_API19(mainContext, data.getData());

                        if(selectedImagePath != null && selectedImagePath.length() > 0){
                            uriList.add(selectedImagePath);
                        }
                    }


                    // Rebuilds the whole attachment area on each pick by clearing it and adding
                    // one horizontal row per path, so rows always match the current contents of
                    // uriList.
                    if(uriList != null && uriList.size() > 0){

                        LinearLayout ll = (LinearLayout)myView.findViewById(R.id.multipleAttachmentsLayout);

                        if(ll.getChildCount() > 0){
                            ll.removeAllViews();
                        };

                        for(int j=0;j < uriList.size();j++){
                            LinearLayout layout = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layout.setLayoutParams(lParam);
                            layout.setOrientation(LinearLayout.HORIZONTAL);

                            final TextView attachmentNameTv = new TextView(getActivity());
                            LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(
                                    0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lParamBtn.weight = 0.1f;
                            attachmentNameTv.setLayoutParams(lParamBtn);
                            attachmentNameTv.setSingleLine(true);
                            attachmentNameTv.setEllipsize(TextUtils.TruncateAt.END);

                            // The row shows only the text after the last "/". For example,
                            // "/sdcard/Download/report.pdf" is shown as "report.pdf".
                            final String mStr = uriList.get(j).toString();
                            String[] parts= mStr.split("/");
                            final String lastName = parts[parts.length-1];

                            attachmentNameTv.setText(lastName);

                            final ImageView closeImage = new ImageView(getActivity());
                            LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lParamClose.gravity = Gravity.CENTER;
                            closeImage.setLayoutParams(lParamClose);
                            closeImage.setBackgroundResource(R.drawable.close_icon);

                            // Removes the first uriList entry equal to this row's path, so with
                            // duplicate paths only one entry is removed per tap. It hides the name
                            // and icon but leaves the empty row inside the layout until the next
                            // rebuild.
                            closeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for(int i=0;i<uriList.size();i++){
                                        String match = uriList.get(i);
                                        if(match != null && match.length() > 0 && match.equals(mStr)){
                                            uriList.remove(i);
                                            attachmentNameTv.setVisibility(View.GONE);
                                            closeImage.setVisibility(View.GONE);
                                            break;
                                        }

                                    }
                                }
                            });

                            layout.addView(attachmentNameTv);
                            layout.addView(closeImage);

                            ll.addView(layout);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns the DATA column of the first row, the raw URI path when the query gives no cursor,
     * or null when the column is absent or the URI is null. managedQuery ties the cursor's
     * lifetime to the activity.
     */
    public String getPath(Uri uri) {
        String selectedImagePath = null;
        String[] projection = { MediaStore.MediaColumns.DATA };
        if(uri != null){
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
            if(cursor != null){
                int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if(column_index >= 0){
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(column_index);
                }
            }else{
                selectedImagePath = uri.getPath();
            }
        }
        return selectedImagePath;
    }

    /**
     * Runs on the UI thread from the send button. It validates input, prepares mEmailContent and
     * mFileNames, uploads every attachment, and only then starts a task, so both tasks read fields
     * that were set here.
     */
    protected void sendEmail() {


        // An empty subject shows an alert, and nothing is uploaded or sent.
        if (subEdit.getText().toString().equals("") && subEdit.getText().toString().length() == 0) {
            Utility.showAlert("Please Enter Subject .. ", getActivity());
        }
        else{
            mEmailSubject = subEdit.getText().toString();

            if (messEdit.getText().toString().equals("") && messEdit.getText().toString().length() == 0) {
                Utility.showAlert("Please Enter Text To Send .. ", getActivity());
            }
            else{
                mEmailContent =  messEdit.getText().toString();
                // Replaces the plain text with HTML built from the spans, so bold, italic and
                // underline become HTML markup in the Content element.
                mEmailContent  = Html.toHtml(messEdit.getText());
                mFileNames = "";


                // Each server name is the base name, a fresh UUID, and the first extension.
                // "photo.jpg" becomes "photo<uuid>.jpg,", and "my.report.pdf" becomes
                // "my<uuid>.report,". A name with no dot gets no extension.
                if(uriList.size() > 0 && !uriList.isEmpty()){

                    String[] mStringArray = new String[uriList.size()];

                    String[] mStringArray1 = uriList.toArray(mStringArray);

                    for (int i = 0; i < mStringArray1.length; i++) {
                        if(mStringArray1[i] != null){
                            String newText = mStringArray1[i].toString();
                            String[] parts= newText.split("/");
                            String lastOne = parts[parts.length-1];
                            String[] filenameArray = lastOne.trim().split("\\.");

                            // A new UUID per file gives two picks of the same file distinct server
                            // names.
                            uniqueID = UUID.randomUUID().toString();

                            mFileNames += filenameArray[0].toString() + uniqueID + (filenameArray.length > 1 ? "." + filenameArray[1].toString() : "") + ",";

                            // Replaces spaces across the entire accumulated string, so earlier
                            // names in the list are already converted by the time later ones are
                            // appended.
                            if (mFileNames.contains(" ")) {
                                mFileNames=mFileNames.replaceAll(" ","_");
                            }
                        }
                    }
                    // Each upload receives the file's path, the host activity and the full
                    // comma-separated name list, which still has its trailing comma here. If any
                    // file cannot be opened, an alert is shown and the method returns before a
                    // task starts; uploads from earlier iterations are not undone.
                    for(int z=0;z<uriList.size();z++){
                        FileInputStream fstrm = null;
                        HttoFileUpload hfu = null;

                        try {
                            String lFile = uriList.get(z).toString();
                            String[] part = lFile.split("/");
                            String s = part[part.length - 1];

                            final String lImgPath = uriList.get(z).toString();
                           fstrm = new FileInputStream(lImgPath);
                            hfu = new HttoFileUpload(lImgPath, mainContext,mFileNames);
                            hfu.Send_Now(fstrm);
                        }
                        catch (FileNotFoundException e) {
                            Utility.showAlert("Unable to open attachment .. ", getActivity());
                            return;
                        }

                    }


                }

                // This method shows no message of its own when there is no connection; in that
                // case it simply does not start a task.
                if (Utility.isConnectingToInternet(mainContext)) {

                    // Compares case-insensitively, so "V1" also selects the older endpoint. Any
                    // other value, such as "v2", uses the token-based task.
                    if (mVersionCheck.equalsIgnoreCase("v1"))
                    {
                        AsynClassForBulkEmail lAsynClassForBulkEmail = new AsynClassForBulkEmail();
                        lAsynClassForBulkEmail.execute();
                    }
                    else
                    {
                        new AsynClassForBulkEmailForBigVersion().execute();
                    }
                }
            }
        }


    }


    /**
     * Sends the request to the older endpoint, where the credentials travel inside the XML body.
     * Success is recognized by pairing the HTTP status with a text extracted from the reply.
     */
    public class AsynClassForBulkEmail extends AsyncTask<String, String, String>

    {
        /**
         * Built when the task object is constructed, using the context field set in onCreateView.
         */
        ProgressDialog mDialog = new ProgressDialog(context);


        @Override
        protected void onPreExecute() {

            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;

            String result = null;

            // The XML is read back from mwriter rather than from the return value, so the request
            // body is whatever the latest GenerateXml run wrote there.
            GenerateXml();


            String data = mwriter.toString();

            mText = "";
            HttpURLConnection conn = null;
            try {

                // Posts the raw XML bytes in the platform default charset with no Content-Type
                // header, using 30-second connect and read timeouts.
                URL url = new URL(Constants.sURL+"/SendEmailBlast/New" );


                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream output = new BufferedOutputStream( conn.getOutputStream());


                output.write( data.getBytes());
                output.flush();


                // mText records success only for HTTP 200. For error statuses, getInputStream
                // throws an IOException that is swallowed, so the method returns null.
                int nResponseCode = conn.getResponseCode();
                if (nResponseCode == HttpURLConnection.HTTP_OK) {
                    mText = "Successfully submitted";
                }

                inputStream = conn.getInputStream();


                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    // Nothing to do.

                    return null;
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String line;
                // Each line is appended with "\n", so the result keeps the reply's line structure.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }

                result = buffer.toString();


            } catch (ProtocolException e) {
            } catch (IOException e) {
            } finally {
                conn.disconnect();
            }


            return result;
        }

        /**
         * Writes no XML declaration, because startDocument is never called; endDocument closes any
         * open tags and flushes into mwriter. The trailing comma is stripped first, so
         * "a.jpg,b.pdf," is sent as "a.jpg,b.pdf".
         */
        public String GenerateXml() {
            Date myDate = new Date();
            SimpleDateFormat formatDate = new SimpleDateFormat(
                    "yyyy_MM_dd_hh_mm_ss");
            formatDate.format(myDate);

            try
            {
                if (mApp != null)
                {
                    if(mFileNames != null && mFileNames.length() > 0 && mFileNames.charAt(mFileNames.length() - 1) == ','){
                        mFileNames = mFileNames.substring(0, mFileNames.length() - 1);
                    }

                    XmlSerializer xmlSerializer = Xml.newSerializer();
                    mwriter = new StringWriter();

                    xmlSerializer.setOutput(mwriter);
                    xmlSerializer.startTag("", "RequestData");
                    xmlSerializer.startTag("", "User");
                    // The User element joins the user name, password and domain with "|".
                    xmlSerializer.text(mApp.getUserName() + "|" + mApp.getPassword() + "|" + mApp.getmDomain());
                    xmlSerializer.endTag("", "User");

                    xmlSerializer.startTag("", "ListID");
                    xmlSerializer.text(String.valueOf(mActionValueOfListID));
                    xmlSerializer.endTag("", "ListID");

                    xmlSerializer.startTag("", "FileName");
                    xmlSerializer.text(mFileNames);
                    xmlSerializer.endTag("", "FileName");

                    xmlSerializer.startTag("", "Type");
                    xmlSerializer.text(mActionValueOfListType);
                    xmlSerializer.endTag("", "Type");

                    xmlSerializer.startTag("", "Subject");
                    xmlSerializer.text(mEmailSubject);
                    xmlSerializer.endTag("", "Subject");

                    xmlSerializer.startTag("", "Content");
                    xmlSerializer.text(mEmailContent);
                    xmlSerializer.endTag("", "Content");

                    xmlSerializer.endTag("", "RequestData");
                    xmlSerializer.endDocument();

                    return mwriter.toString();
                }
                return "";
            }
            catch (Exception e)
            {

                return "";
            }

        }

        /**
         * Takes the text between the first ">" and the next "<" in the reply. For "<string>Sent
         * Successfully</string>", this yields "Sent Successfully". The screen is popped only when
         * that text matches (ignoring case) and mText is set; otherwise the dialog closes with no
         * message.
         */
        @Override
        protected void onPostExecute(String result)
        {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            String lServerResponse = "";

            if(result != null && result.length() > 0){

                String[] parts = result.split(">");
                if(parts[1] != null && parts[1].length() > 0) {
                    String[] partsAgain = parts[1].split("<");
                    if(partsAgain[0] != null && partsAgain[0].length() > 0){
                        lServerResponse = partsAgain[0];
                    }

                }
            }

            if(mText != null && mText.length() > 0 && lServerResponse != null && lServerResponse.length() > 0 && lServerResponse.equalsIgnoreCase("Sent Successfully"))
            {
                Toast.makeText(context, mText, Toast.LENGTH_SHORT).show();

                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }


        }

    }

    /**
     * Sends the request to the versioned endpoint, identifying the user with Token and UserID
     * headers. The JSON reply decides whether to leave the screen or force a new login.
     */
    private class AsynClassForBulkEmailForBigVersion extends AsyncTask<String, Integer, String>
    {

        /**
         * Created with getContext when the task object is constructed, before execute runs.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute()
        {
            mDialog.setMessage("Please wait.");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        @Override
        protected String doInBackground(String... params)
        {
            // Reads the user ID, domain and token from the application when the background work
            // starts. GenerateXml must run after this, because it reads mDomain.
            SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());

            if(lApp != null)
            {
                mUserID = lApp.getUserID_BigVersion();
                mDomain = lApp.getDomainBigVersion();
                mToken = lApp.getToken();
            }

            GenerateXml();

            String data = mwriter.toString();

            try
            {
                // The path includes Constants.sVersionNumber. The connect timeout of 300000 ms is
                // ten times the 30000 ms read timeout.
                URL url = new URL(Constants.sURL+ Constants.sVersionNumber + "/SendEmailBlastV2/New");
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setUseCaches(false);

                String baseAuthStr = mToken;
                urlConnection.addRequestProperty("Token", baseAuthStr);
                urlConnection.addRequestProperty("UserID", mUserID);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setReadTimeout(30000);
                urlConnection.setConnectTimeout(300000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream output = new BufferedOutputStream( urlConnection.getOutputStream());
                output.write( data.getBytes());
                output.flush();

                // The status code is not checked. For error statuses, getInputStream throws an
                // IOException, and the catch below turns that into a null result.
                urlConnection.getResponseCode();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if(inputStream == null)
                {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if(buffer.length() == 0)
                {
                    return null;
                }

                JsonResponse = buffer.toString();

                return JsonResponse;

            }
            catch (IOException e)
            {
                return null;
            }
            finally
            {
                // Runs after every return in the try block and after the catch, so the connection
                // is released and the reader is closed on all paths.
                if(urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if(reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {

                    }
                }
            }
        }

        /**
         * Uses the same layout as the v1 GenerateXml, but the User element holds the big-version
         * user name and mDomain with no password. Any exception leaves the method returning "",
         * and mwriter then keeps its previous content.
         */
        public String GenerateXml()
        {
            Date myDate = new Date();
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
            formatDate.format(myDate);

            if(mApp != null)
            {
                if(mFileNames != null && mFileNames.length() > 0 && mFileNames.charAt(mFileNames.length() - 1) == ',')
                {
                    mFileNames = mFileNames.substring(0, mFileNames.length() - 1);
                }

                try
                {
                    XmlSerializer xmlSerializer = Xml.newSerializer();

                    mwriter = new StringWriter();

                    xmlSerializer.setOutput(mwriter);
                    xmlSerializer.startTag("", "RequestData");
                    xmlSerializer.startTag("", "User");
                    xmlSerializer.text(mApp.getUserNameBigVersion() + "|" + mDomain);
                    xmlSerializer.endTag("", "User");

                    xmlSerializer.startTag("", "ListID");
                    xmlSerializer.text(String.valueOf(mActionValueOfListID));
                    xmlSerializer.endTag("", "ListID");

                    xmlSerializer.startTag("", "FileName");
                    xmlSerializer.text(mFileNames);
                    xmlSerializer.endTag("", "FileName");

                    xmlSerializer.startTag("", "Type");
                    xmlSerializer.text(mActionValueOfListType);
                    xmlSerializer.endTag("", "Type");

                    xmlSerializer.startTag("", "Subject");
                    xmlSerializer.text(mEmailSubject);
                    xmlSerializer.endTag("", "Subject");

                    xmlSerializer.startTag("", "Content");
                    xmlSerializer.text(mEmailContent);
                    xmlSerializer.endTag("", "Content");

                    xmlSerializer.endTag("", "RequestData");
                    xmlSerializer.endDocument();

                    return mwriter.toString();
                }
                catch (Exception e)
                {

                }
            }

            return "";
        }

        /**
         * A null or non-JSON result makes the JSONObject constructor throw; the exception is
         * caught, all three values stay null, and neither branch below runs. optString returns ""
         * for a missing key, so the toast can be empty.
         */
        @Override
        protected void onPostExecute(String result)
        {
            String lStatus = null;
            String lMessage = null;
            String lStatusCode = null;

            if(mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }

            try
            {
                JSONObject lJsonResponse = new JSONObject(result);

                if(lJsonResponse != null)
                {
                    lStatus = lJsonResponse.optString("Status");
                    lStatusCode = lJsonResponse.optString("StatusCode");
                    lMessage = lJsonResponse.optString("Message");
                    Toast.makeText(getActivity(),lMessage, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {

            }


            // StatusCode "0" closes the screen. Status "Failed" with StatusCode "100" shows the
            // message again, deletes the stored token and big-version data, and opens LoginMain
            // with no transition animation.
            if(lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
            {
               getActivity().getSupportFragmentManager().popBackStack();
            }
            else if(lStatus != null && lStatus.length() > 0 && lMessage != null && lMessage.length() > 0 &&
                    lStatus.equalsIgnoreCase("Failed") && lStatusCode != null && lStatusCode.length() > 0
                    && lStatusCode.equalsIgnoreCase("100"))
            {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                // The adapter is closed in the finally block even when deleting the stored data
                // throws a SQLException.
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());

                try {
                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                }
                catch (SQLException e)
                {

                }
                finally
                {
                    dbAdapter.close();
                }

                // The login screen is started on top of the current activity; the host activity is
                // not finished here.
                Intent i = new Intent(getActivity(),LoginMain.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }

        }

    }
}
