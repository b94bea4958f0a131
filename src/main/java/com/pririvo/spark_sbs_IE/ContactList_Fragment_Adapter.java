/*
 * Turns a list of contact-list models into rows and sends row taps to other screens. getView
 * inflates a row for each position and shows the list name, a first-letter badge and the contact
 * count. It also sets four click listeners, and each one replaces containerView in the host
 * DashBoard and adds the change to the back stack. They pass the list ID, the name and the type
 * "Contact" to the research, SMS, email or listing fragment. AsynClassForSMS builds its request
 * from the adapter fields that the last tap set.
 */
package com.pririvo.spark_sbs_IE;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ContactListModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ContactList_Fragment_Adapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<ContactListModel> mContactListModelList;
	/**
	 * These fields are shared by the click listeners and AsynClassForSMS. Each tap overwrites them
	 * with the tapped row's values.
	 */
	String mContactlistName, mMessage, mListTypeContacts;
	EditText editTextSMS;
	DashBoard mMainActivity;
	int mContactListID;

	public ContactList_Fragment_Adapter(Context context, ArrayList<ContactListModel> lmodelList)
	{
		this.context = context;
		mContactListModelList = lmodelList;
		// The context must be a DashBoard, or this cast throws ClassCastException.
		mMainActivity = (DashBoard) context;
	}

	@Override
	public int getCount()
	{
		return mContactListModelList.size();
	}

	@Override
	public ContactListModel getItem(int position)
	{
		return mContactListModelList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row position serves as the item ID, so IDs change when the list order changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is not reused, so each row's
		// listeners capture that call's own position.
		View rowView = inflater.inflate(R.layout.contactlist_row_fragment,
				null, true);

		mListTypeContacts = "Contact";
		ImageView lLeftImage = (ImageView) rowView.findViewById(R.id.alphabetImage);
		TextView textviewRowtop = (TextView) rowView.findViewById(R.id.contactListName);
		TextView textviewRowright = (TextView) rowView.findViewById(R.id.contactListCount);
		TextView textviewRowleft = (TextView) rowView.findViewById(R.id.textViewbottomLeft);
		ImageView emailButtonRow = (ImageView) rowView.findViewById(R.id.messageButton);
		ImageView smsButtonRow = (ImageView) rowView.findViewById(R.id.smsButton);

		textviewRowleft.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// ListID must parse as an int; Integer.valueOf throws NumberFormatException for
				// values such as "" or "12a". The parsed ID is passed on as a String.
				mContactListID = Integer.valueOf(mContactListModelList.get(position).getListID());
				DashBoard mainActivity = (DashBoard) context;
				FragmentTransaction fragmentTransaction = mainActivity
						.getSupportFragmentManager().beginTransaction();
				Send_Research_fragment fragobj = new Send_Research_fragment();
				Bundle args = new Bundle();
				args.putString(Constants.sListID ,String.valueOf(mContactListID));
				args.putString(Constants.sListType,mListTypeContacts);
				fragobj.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobj);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		});

		smsButtonRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContactlistName = mContactListModelList.get(position).getListName();
				mContactListID = Integer.valueOf(mContactListModelList.get(position).getListID());
				DashBoard mainActivity = (DashBoard) context;
				FragmentTransaction fragmentTransaction = mainActivity
						.getSupportFragmentManager().beginTransaction();
				Bulk_SMS_Fragment fragAction = new Bulk_SMS_Fragment();
				Bundle args = new Bundle();
				args.putString(Constants.sListName,mContactlistName);
				args.putString(Constants.sListID,String.valueOf(mContactListID));
				args.putString(Constants.sListType,mListTypeContacts);
				fragAction.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragAction);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}

		});

		emailButtonRow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mContactlistName = mContactListModelList.get(position).getListName();
				mContactListID = Integer.valueOf(mContactListModelList.get(position).getListID());
				DashBoard mainActivity = (DashBoard) context;
				FragmentTransaction fragmentTransaction = mainActivity
						.getSupportFragmentManager().beginTransaction();
				Bulk_Email_Fragment fragAction = new Bulk_Email_Fragment();
				Bundle args = new Bundle();
				args.putString(Constants.sListName,mContactlistName);
				// The email screen gets the ID as an int through putInt, while the SMS and
				// research screens get a String under the same key.
				args.putInt(Constants.sListID,mContactListID);
				args.putString(Constants.sListType,mListTypeContacts);
				fragAction.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragAction);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();


			}
		});

		String lListName = mContactListModelList.get(position).getListName();

		if (lListName != null && lListName.length() > 0)
		{
			textviewRowtop.setText(lListName);
			// The badge shows the name's first character. Rows with a null or empty name keep the
			// layout's default image and name text.
			CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), -8366207);
			lLeftImage.setImageDrawable(drawable);

			lLeftImage.setBackgroundResource(R.drawable.tags_rounded_corners);
		}

		// The count string is shown as it is, so "5" becomes "5 contacts" and an empty count
		// becomes " contacts".
		textviewRowright.setText(mContactListModelList.get(position).getCount() + " contacts");

		// Tapping the name opens the members listing. The ListID string is passed without parsing,
		// and the transaction is added to the back stack under the name "Back".
		textviewRowtop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				DashBoard mainActivity = (DashBoard) context;
				FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
				ContactList_Listing_Fragment fragAction = new ContactList_Listing_Fragment();
				Bundle args = new Bundle();
				args.putString(Constants.sListName, mContactListModelList.get(position).getListName());
				args.putString(Constants.sListID, mContactListModelList.get(position).getListID());
				fragAction.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragAction);
				fragmentTransaction.addToBackStack("Back");
				fragmentTransaction.commit();

			}
		});

		return rowView;
	}


	/**
	 * Sends an SMS blast with a GET request. The list ID, type, encoded name, encoded message and
	 * credentials go in as path segments. The task returns only the first line of the response, or
	 * null on any failure or when the application context is missing.
	 */
	public class AsynClassForSMS extends AsyncTask<String, String, String>
	{
		ProgressDialog mDialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				SmartBrokerApplication lApp = (SmartBrokerApplication) context.getApplicationContext();
				String line;
				if (lApp != null)
				{
					// Only the name and message are encoded, so spaces or slashes in them cannot
					// split the path. The other segments are inserted as they are.
					URL json = new URL(Constants.sURL + "SendSMSBlast/" + mContactListID + "/" + mListTypeContacts + "/"+ Uri.encode(mContactlistName) + "/" + Uri.encode(mMessage) + "/" + lApp.getUserName() + "/" + lApp.getPassword() + "/" +  lApp.getmDomain());
					URLConnection jc = json.openConnection();
					BufferedReader reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
					try
					{
						line = reader.readLine();
					} finally
					{
						reader.close();
					}
					return line;
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The response is not examined here; this step only closes the progress dialog.
			if (mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}
	}

}
