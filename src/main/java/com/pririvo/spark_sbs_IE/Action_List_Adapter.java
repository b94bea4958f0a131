/*
 * Builds the rows of a list of action lists on the DashBoard screen and sends taps on each row to
 * other fragments. getView fills one row from the ActionListmodel at its position and shows an
 * icon for whether the completion date is today or later, or already past. Each row's click
 * handlers replace the fragment in R.id.containerView and add it to the back stack. The fields
 * mActionlistName, mActionListID and mMessage are shared between the click handlers and the nested
 * AsynClassForSMS task, which calls the SMS blast endpoint and shows a progress dialog while it
 * runs.
 */
package com.pririvo.spark_sbs_IE;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ActionListmodel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * ArrayAdapter is given -1 as its layout because getView inflates every row itself.
 */
public class Action_List_Adapter extends ArrayAdapter<ActionListmodel> {
	private final Context context;
	private final ArrayList<ActionListmodel> mActionListmodel;
	/**
	 * The SMS and email handlers set mActionlistName; AsynClassForSMS reads it together with
	 * mMessage when it builds its request URL.
	 */
	String mActionlistName, mMessage;
	/**
	 * Holds the list ID of the last SMS or email tap and is shared by every row, so the most
	 * recent tap wins.
	 */
	int mActionListID;
	DashBoard mMainActivity;
	/**
	 * Reused by getView for each row's parsed completion date; it holds no state between rows.
	 */
	Date mDate;
	/**
	 * Passed as the list type to the research, SMS and email fragments, and used as a fixed path
	 * segment in the SMS request.
	 */
	String mActionListType="Action";
	/**
	 * The context must be a DashBoard, because it is cast here and its fragment manager and
	 * application are used later.
	 */
	public Action_List_Adapter(Context context,
			ArrayList<ActionListmodel> lModelList) {
		super(context, -1, lModelList);
		this.context = context;
		mActionListmodel = lModelList;
		mMainActivity = (DashBoard) context;

	}
	
	/**
	 * Inflates a new row on every call and ignores convertView, so no state carries over from a
	 * recycled view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowView = inflater.inflate(R.layout.action_list_fragment_row, null,
				true);

		final SmartBrokerApplication  lApp = (SmartBrokerApplication) mMainActivity.getApplication();

		ImageView lLeftImage = (ImageView) rowView.findViewById(R.id.alphabetImage);
		ImageView textviewRowleft = (ImageView) rowView.findViewById(R.id.leftIconImageActionListCompletion);
		TextView lDateTextView = (TextView) rowView.findViewById(R.id.dateActionListCompletion);
		TextView lActionListNameTV = (TextView) rowView.findViewById(R.id.actionListName);
		TextView lActionListDescription = (TextView) rowView.findViewById(R.id.descriptionTV);
		TextView lCreatedByNameTV = (TextView) rowView.findViewById(R.id.createdByName);
		TextView lCreatedOnTV = (TextView) rowView.findViewById(R.id.createdOn);
		TextView lCountTV = (TextView) rowView.findViewById(R.id.actionListCount);
		final ImageView smsImg = (ImageView) rowView.findViewById(R.id.smsButton);
		final ImageView emailImg = (ImageView)rowView.findViewById(R.id.messageButton);
		TextView sendResearch = (TextView)  rowView.findViewById(R.id.textViewbottomLeft);
		
		sendResearch.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
			// Opens the research screen only when the application's interaction flag is non-empty
			// and equals "true", ignoring case; otherwise the tap does nothing.
			if (!TextUtils.isEmpty(lApp.getInteraction()) && lApp.getInteraction().equalsIgnoreCase("true"))
			{
					DashBoard mainActivity = (DashBoard) getContext();
					FragmentTransaction fragmentTransaction = mainActivity
							.getSupportFragmentManager().beginTransaction();
					Send_Research_fragment fragobj = new Send_Research_fragment();
		
					Bundle args = new Bundle();
					args.putString(Constants.sListID, mActionListmodel.get(position)
							.getListID());
					args.putString(Constants.sListType, mActionListType);
					fragobj.setArguments(args);
		
					fragmentTransaction.replace(R.id.containerView, fragobj);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
			
			}
	        }
	    });

		RelativeLayout lActionListRowLayout = (RelativeLayout)rowView.findViewById(R.id.actionListRowLayout);
		LinearLayout layout=(LinearLayout) rowView.findViewById(R.id.detailsActionlistLayout);
		LinearLayout layout1=(LinearLayout)rowView.findViewById(R.id.imagesOnActionList);
	
		String lListName = mActionListmodel.get(position).getListName();
		// A null or empty name leaves both the title and the letter icon at their layout defaults.
		if (lListName != null && lListName.length () > 0) {
			lActionListNameTV.setText(mActionListmodel.get(position).getListName());
			// The icon shows the name's first character on a fixed colour constant.
			CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), -8366207);
			lLeftImage.setImageDrawable(drawable);
			lLeftImage.setBackgroundResource(R.drawable.tags_rounded_corners);
		}
		
		// A count that is null, empty or the text "null" in any case is shown as a single space; a
		// count of 5, for example, shows as "5 contacts".
		if (mActionListmodel.get(position).getCount() != null && mActionListmodel.get(position).getCount().length() > 0 && !mActionListmodel.get(position).getCount().equalsIgnoreCase("null")) {
			lCountTV.setText(mActionListmodel.get(position).getCount()+" contacts");
		}else {
			lCountTV.setText(" ");
		}
		
		if (mActionListmodel.get(position).getCreatedBy() != null && mActionListmodel.get(position).getCreatedBy().length() >0 && !mActionListmodel.get(position).getCreatedBy().equalsIgnoreCase("null")) {
			lCreatedByNameTV.setText("Created by: "+mActionListmodel.get(position).getCreatedBy());
		}
		else {
			lCreatedByNameTV.setText(" ");
		}
		
		if (mActionListmodel.get(position).getCreatedOn() != null && mActionListmodel.get(position).getCreatedOn().length() >0 &&  !mActionListmodel.get(position).getCreatedOn().equalsIgnoreCase("null")) {
			lCreatedOnTV.setText("Created on: "+mActionListmodel.get(position).getCreatedOn());
		}else {
			lCreatedOnTV.setText(" ");
		}
		
		lActionListDescription.setText("Description: "+mActionListmodel.get(position).getDetails());
		lDateTextView.setText("Completion Date: "+mActionListmodel.get(position).getExpCompletionDate());
		
		String dateFromServer=mActionListmodel.get(position).getExpCompletionDate();
		
		// Swaps dashes for slashes so that a date like "dd-MM-yyyy" fits the "dd/MM/yyyy" pattern
		// below.
		if (!TextUtils.isEmpty(dateFromServer) && dateFromServer.contains("-"))
		{
			dateFromServer=dateFromServer.replace('-', '/');
		}
		
		
		try {
		DateFormat formatter = new SimpleDateFormat(
				"dd/MM/yyyy");
	   		
			mDate = formatter.parse(dateFromServer);
			// Formats today as "dd/MM/yyyy" and parses it back, which gives midnight today, so the
			// comparisons below work by day and not by time.
			Date myDate = new Date();
		  	SimpleDateFormat newdate = new SimpleDateFormat("dd/MM/yyyy");
		  	String lDateStr = newdate.format(myDate);
		  	Date lDate = formatter.parse(lDateStr);
			// A completion date of today or later gets the green check and an earlier one gets the
			// error icon: due tomorrow gives greencheck, due yesterday gives error.
			if(mDate.after(lDate))
		  	{
				textviewRowleft.setImageResource(R.drawable.greencheck);
		  	}
			if (mDate.before(lDate)) 
			{
				textviewRowleft.setImageResource(R.drawable.error);
			}
			if (mDate.equals(lDate)) 
			{
				textviewRowleft.setImageResource(R.drawable.greencheck);
			}
			
			
		}
		catch (ParseException e) {
			// an unparseable completion date leaves the default icon
		}
		
		
		
		smsImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the interaction flag equals "true", ignoring case.
				if (lApp.getInteraction().equalsIgnoreCase("true")) {
						mActionlistName = mActionListmodel.get(position).getListName();
						// Integer.valueOf accepts only a decimal integer string as the list ID;
						// the value is turned back into a String for the SMS fragment's arguments.
						mActionListID = Integer.valueOf(mActionListmodel.get(position).getListID());
						
						DashBoard mainActivity = (DashBoard) context;
						// Locate FragmentManager
						FragmentTransaction fragmentTransaction = mainActivity
								.getSupportFragmentManager().beginTransaction();
						Bulk_SMS_Fragment fragAction = new Bulk_SMS_Fragment();

						// Put string into argument
						Bundle args = new Bundle();
						args.putString(Constants.sListName, mActionlistName);
						args.putString(Constants.sListID,
								String.valueOf(mActionListID));
						args.putString(Constants.sListType, mActionListType);
						fragAction.setArguments(args);

						fragmentTransaction.replace(R.id.containerView,
								fragAction);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
				}
			}
		});
		
		// Tapping anywhere on the row opens the list's contents, with its name and ID but no list
		// type, and does not check the interaction flag.
		lActionListRowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					DashBoard mainActivity = (DashBoard) getContext();
					// Locate FragmentManager
					FragmentTransaction fragmentTransaction = mainActivity
							.getSupportFragmentManager().beginTransaction();
					ActionList_Listing_Fragment fragAction = new ActionList_Listing_Fragment();

					Bundle args = new Bundle();
					args.putString(Constants.sListName, mActionListmodel.get(position)
							.getListName());
					args.putString(Constants.sListID, mActionListmodel.get(position)
							.getListID());

					fragAction.setArguments(args);

					fragmentTransaction.replace(R.id.containerView, fragAction);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
			}
		});
		
		emailImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lApp.getInteraction().equalsIgnoreCase("true")) {

						mActionlistName = mActionListmodel.get(position).getListName();
						mActionListID = Integer.valueOf(mActionListmodel.get(position).getListID());
						
						DashBoard mainActivity = (DashBoard) context;
						// Locate FragmentManager
						FragmentTransaction fragmentTransaction = mainActivity
								.getSupportFragmentManager().beginTransaction();
						Bulk_Email_Fragment fragAction = new Bulk_Email_Fragment();

						// Put string into argument
						Bundle args = new Bundle();
						args.putString(Constants.sListName, mActionlistName);
						// Unlike the SMS handler, this stores the list ID as an int, so the email
						// fragment must read it with getInt.
						args.putInt(Constants.sListID, mActionListID);
						args.putString(Constants.sListType, mActionListType);
						fragAction.setArguments(args);

						fragmentTransaction.replace(R.id.containerView,
								fragAction);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
				}
			
			}
		});
		
		
		return rowView;
	}
	
	
	/**
	 * Sends an SMS blast for the list chosen by the last tap, using the shared fields
	 * mActionListID, mActionlistName and mMessage.
	 */
	public class AsynClassForSMS extends AsyncTask<String, String, String> {
		/**
		 * The dialog is created with the adapter's context when the task object is built, before
		 * execute is called.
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
			try {

				// The user name, password and domain come from the application object and are sent
				// as path segments of the request.
				SmartBrokerApplication  lApp = (SmartBrokerApplication) context.getApplicationContext();
		    	if ( lApp != null ) {
					// The list name and message go through Uri.encode so that spaces and slashes
					// cannot split the path; the credentials are added as they are.
					URL json = new URL(Constants.sURL+ "SendSMSBlast/"+ mActionListID+"/Action/"+Uri.encode(mActionlistName)+"/"+Uri.encode(mMessage)+"/"+lApp.getUserName()+"/"+lApp.getPassword()+"/"+lApp.getmDomain());
					URLConnection jc = json.openConnection();
					BufferedReader reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
					try {
						// Only the first line of the response is read, and it is thrown away.
						reader.readLine();
					} finally {
						reader.close();
					}
				}
			} catch (Exception e) {
			}
			// The task always returns null, and any exception above is swallowed, so onPostExecute
			// cannot tell success from failure.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the dialog only if it is still showing, so calling it twice does no harm.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	
}
