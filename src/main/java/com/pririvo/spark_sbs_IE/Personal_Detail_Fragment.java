/*
 * Builds a read-only screen of one contact's details by turning each filled field of a
 * ContactDetailsModel into a TextView. onCreateView inflates the layout, looks up the profile
 * container, reads the model from a static field on ContactDetails_Fragment, builds the rows and
 * then logs a screen view. All rows go into one vertical LinearLayout that is appended to the
 * container in a single step. The mobile, office, other and home number rows open the phone dialer
 * on tap, unless the application's interaction flag equals "true".
 */
package com.pririvo.spark_sbs_IE;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ContactDetailsModel;

/**
 * Fragment that shows a contact's fields as generated TextViews rather than views declared in XML.
 */
public class Personal_Detail_Fragment extends Fragment {

	/**
	 * Inflated root view; onCreateView returns it to the framework.
	 */
	View mRootView;

	/**
	 * Container that receives the single generated vertical layout holding every detail row.
	 */
	LinearLayout mProfileLayout;

	/**
	 * Contact shown on this screen; when it is null no rows are added and the container stays
	 * empty.
	 */
	ContactDetailsModel mContactDetailsModel;

	/**
	 * The framework needs a public no-argument constructor to re-create the fragment, so arguments
	 * cannot be passed through constructors.
	 */
	public Personal_Detail_Fragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.personal_detail_fragment,
				container, false);

		mProfileLayout = (LinearLayout) mRootView
				.findViewById(R.id.profileLayout);

		ContactDetails_Fragment parentFragment = (ContactDetails_Fragment) getParentFragment();
		// The model comes from a static field rather than from the parent instance, so this shows
		// whatever model was last stored there.
		mContactDetailsModel = ContactDetails_Fragment.sContactDetailsModel;

		// Must run after mProfileLayout and mContactDetailsModel are assigned, since it reads
		// both.
		addLayoutDynamically();

		handleScreenTrackingAnalytics();

		return mRootView;
	}

	/**
	 * Sends one screen-view hit through the application's default tracker each time the view is
	 * created.
	 */
	private void handleScreenTrackingAnalytics(){

		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		// The screen name is a fixed string, so hits from this fragment are grouped under that
		// name.
		mTracker.setScreenName("Personal_Detail_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void addLayoutDynamically() {
		if(mContactDetailsModel!=null){
		LinearLayout lLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lDim = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Declared final so the click listeners can read the interaction flag when a row is
		// tapped, not when it is built.
		final SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();

		// Set linearlayout params and orientation
		lLayout.setOrientation(LinearLayout.VERTICAL);
		// The same full-width, wrap-height params object is shared by the wrapper and by every
		// row.
		lLayout.setLayoutParams(lDim);

		String mobile = mContactDetailsModel.getMobile();
		// Every field passes the same three-part test: non-null, non-empty and not the literal
		// text "null" in any case. For example "NULL" is skipped, while a single space is shown.
		if (mobile != null && mobile.length()>0 && !mobile.equalsIgnoreCase("null")) {
			TextView lMobile = new TextView(getActivity());
			lMobile.setLayoutParams(lDim);
			lMobile.setPadding(30, 10, 10, 0);
			// The phone icon is drawn to the left of the number, so this row has no text label,
			// unlike most rows below.
			lMobile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_contact, 0, 0, 0);
			lMobile.setCompoundDrawablePadding(10);
			lMobile.setText(mContactDetailsModel.getMobile());
				lLayout.addView(lMobile);

			lMobile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialer opens only when the flag is null or not "true", ignoring case.
					// "TRUE" blocks the tap, and "yes" allows it. ACTION_DIAL only pre-fills the
					// dialer and does not place the call.
					if(lApp.getInteraction()==null || !lApp.getInteraction().equalsIgnoreCase("true")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// The number is read from the model again at tap time, and the raw value goes
					// into the tel: URI.
					intent.setData(Uri.parse("tel:" + mContactDetailsModel.getMobile()));
					startActivity(intent);
					}
				}
			});


		}

		// Email row with a mail icon and no click handler.
		String emailID = mContactDetailsModel.getEmailID();
        if (emailID != null && emailID.length()>0 && !emailID.equalsIgnoreCase("null")) {
            TextView lEmailID = new TextView(getActivity());
            lEmailID.setLayoutParams(lDim);
            lEmailID.setPadding(30, 10, 10, 0);
			lEmailID.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail_contact, 0, 0, 0);
			lEmailID.setCompoundDrawablePadding(10);
			lEmailID.setText(mContactDetailsModel.getEmailID());
                lLayout.addView(lEmailID);
		}

		// Department and designation rows are plain labelled text.
		String department = mContactDetailsModel.getDepartment();
        if (department != null && department.length()>0 && !department.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Department : "+mContactDetailsModel.getDepartment());
                lLayout.addView(lCompanyName);
		}

		String designation = mContactDetailsModel.getDesignation();
        if (designation != null && designation.length()>0 && !designation.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Designation : "+mContactDetailsModel.getDesignation());
                lLayout.addView(lCompanyName);
        }

		// Clickable like the mobile row. The URI uses the raw office number, not the "Office No :
		// " text shown.
		String officeNo = mContactDetailsModel.getOfficeNo();
		if (officeNo != null && officeNo.length()>0 && !officeNo.equalsIgnoreCase("null")) {
			TextView lCompanyName = new TextView(getActivity());
			lCompanyName.setLayoutParams(lDim);
			lCompanyName.setPadding(30, 10, 10, 0);
			lCompanyName.setText("Office No : " + mContactDetailsModel.getOfficeNo());
			lLayout.addView(lCompanyName);

			lCompanyName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lApp.getInteraction() == null || !lApp.getInteraction().equalsIgnoreCase("true")) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + mContactDetailsModel.getOfficeNo()));
						startActivity(intent);
					}
				}
			});
		}

		// Other and home numbers follow the same clickable dial pattern as the office number.
		String otherNo = mContactDetailsModel.getOtherNo();
		if (otherNo != null && otherNo.length()>0 && !otherNo.equalsIgnoreCase("null")) {
			TextView lCompanyName = new TextView(getActivity());
			lCompanyName.setLayoutParams(lDim);
			lCompanyName.setPadding(30, 10, 10, 0);
			lCompanyName.setText("Other No : "+mContactDetailsModel.getOtherNo());
			lLayout.addView(lCompanyName);

			lCompanyName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(lApp.getInteraction()==null || !lApp.getInteraction().equalsIgnoreCase("true")) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + mContactDetailsModel.getOtherNo()));
						startActivity(intent);
					}
				}
			});
		}

		String homeNo = mContactDetailsModel.getHomeNo();
		if (homeNo != null && homeNo.length()>0 && !homeNo.equalsIgnoreCase("null")) {
			TextView lCompanyName = new TextView(getActivity());
			lCompanyName.setLayoutParams(lDim);
			lCompanyName.setPadding(30, 10, 10, 0);
			lCompanyName.setText("Home No : "+mContactDetailsModel.getHomeNo());
			lLayout.addView(lCompanyName);

			lCompanyName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lApp.getInteraction() == null || !lApp.getInteraction().equalsIgnoreCase("true")) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + mContactDetailsModel.getHomeNo()));
						startActivity(intent);
					}
				}
			});
		}

		// Alternate email is shown as text only, with no tap action, unlike the number rows.
		String alternateEmail = mContactDetailsModel.getAlternateEmail();
        if (alternateEmail != null && alternateEmail.length()>0 && !alternateEmail.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Alternate Email : "+mContactDetailsModel.getAlternateEmail());
                lLayout.addView(lCompanyName);
        }

		// Label spelling follows the model's getter, so any search for this row must use
		// "Extention".
		String extention = mContactDetailsModel.getExtention();
		if (extention != null && extention.length()>0 && !extention.equalsIgnoreCase("null")) {
			TextView lCompanyName = new TextView(getActivity());
			lCompanyName.setLayoutParams(lDim);
			lCompanyName.setPadding(30, 10, 10, 0);
			lCompanyName.setText("Extention : "+mContactDetailsModel.getExtention());
			lLayout.addView(lCompanyName);
		}

		String address = mContactDetailsModel.getAddress();
        if (address != null && address.length()>0 && !address.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Address : "+mContactDetailsModel.getAddress());
                lLayout.addView(lCompanyName);
        }

		// Remarks are the only field passed through Html.fromHtml, so markup in them renders as
		// formatting. For example "<b>x</b>" shows a bold x, while the other rows show tags
		// literally.
		String remarks = mContactDetailsModel.getRemarks();
        if (remarks != null && remarks.length()>0 && !remarks.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText(Html.fromHtml("Remarks : "+mContactDetailsModel.getRemarks()));
                lLayout.addView(lCompanyName);
        }

		// The secretary's name, email and mobile are plain text. The secretary mobile row has no
		// dial listener, unlike the contact's own numbers.
		String SName = mContactDetailsModel.getSecretaryName();
        if (SName != null && SName.length()>0 && !SName.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Secretary Name : "+mContactDetailsModel.getSecretaryName());
                lLayout.addView(lCompanyName);
        }

		String SEmail = mContactDetailsModel.getSecretaryEMail();
        if (SEmail != null && SEmail.length()>0 && !SEmail.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Secretary Email : "+mContactDetailsModel.getSecretaryEMail());
                lLayout.addView(lCompanyName);
        }

		String SMobileNo = mContactDetailsModel.getSecretaryMobileNo();
        if (SMobileNo != null && SMobileNo.length()>0 && !SMobileNo.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Secretary Mobile No : "+mContactDetailsModel.getSecretaryMobileNo());
                lLayout.addView(lCompanyName);
        }

		// Creator name is the last row, so it always appears at the bottom when present.
		String CreatedBy = mContactDetailsModel.getCreatedBy();
        if (CreatedBy != null && CreatedBy.length()>0 && !CreatedBy.equalsIgnoreCase("null")) {
            TextView lCompanyName = new TextView(getActivity());
            lCompanyName.setLayoutParams(lDim);
            lCompanyName.setPadding(30, 10, 10, 0);
        	lCompanyName.setText("Created By : "+mContactDetailsModel.getCreatedBy());
                lLayout.addView(lCompanyName);
        }

		// Rows appear in the order of the checks above. Calling this method again would append a
		// second block rather than replace the first.
		mProfileLayout.addView(lLayout);
	}
	}

}
