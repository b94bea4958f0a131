package com.pririvo.spark_sbs_IE;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pririvo.spark_sbs_IE.modelClasses.Assign_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.ShareUsers_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Participants_Model;
import java.util.ArrayList;

public class Log_Activity_Fragment extends Fragment{

	TextView mAsignedToEt, mShareWithNameTV, mSelectParticipants, mSendNotificationsNames;
	LinearLayout mSpinnerLayout, mNotificationsName;
	ArrayList<Assign_LogActivity_Model> mAssign_LogActivity_List;
	/**
	 * May be the same object as the full list, null, or a filtered list of shared models.
	 */
	ArrayList<Assign_LogActivity_Model> mAssignSearch_LogActivity_List;

	/**
	 * Comma-joined participant titles from the last confirm. Empty until the first one.
	 */
	String mSelectedParticipantsFinal = "";

	/**
	 * Comma-joined assignee titles from the last confirm. Empty until the first one.
	 */
	String mSelectedAssignFinal = "";


	ArrayList<Users_LogActivity_Model> mUsersSearch_LogActivity_Model_List;

	ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List;
	ArrayList<ShareUsers_LogActivity_Model> mShareUsers_LogActivity_Model_List;

	/**
	 * Their IDs are also stored as the tags of the matching text views.
	 */
	StringBuilder mSelcetedParticipantsID, mSelcetedAssignID;

	ArrayList<Users_LogActivity_Participants_Model> mUsers_LogActivity_Participants_List;

	ArrayList<Users_LogActivity_Participants_Model> mUsersSearch_LogActivity_Participants_List;

	ArrayList<ShareUsers_LogActivity_Model> mShareUsersSearch_LogActivityModel_List;

	Dialog dialogMulti, dialogMultiShare, dialogAssign, dialogParticipants;

	/**
	 * Filters the assign list by a case-insensitive substring match on the title. For example,
	 * "an" matches "Dan" and "ANNA". Null models and null or empty titles never match. Returns
	 * null only if an exception was thrown, which callers check for.
	 */
	private ArrayList<Assign_LogActivity_Model> performSearchAssign(EditText mSearchET) {
		ArrayList<Assign_LogActivity_Model> lResultList = null;
		try{
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				if (mAssign_LogActivity_List != null && mAssign_LogActivity_List.size() > 0) {
					mAssignSearch_LogActivity_List = new ArrayList<Assign_LogActivity_Model>();
					for (int i = 0; i < mAssign_LogActivity_List.size(); i++) {
						Assign_LogActivity_Model lModel = mAssign_LogActivity_List
								.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)) {
								if(lTitle.toLowerCase().contains(lStrToSearch.toLowerCase())){
									// The filtered list holds the same model objects as the full
									// list. Any selection flag set on a filtered item is therefore
									// seen by the OK handler, which reads only the full list.
									mAssignSearch_LogActivity_List.add(lModel);
								}
							}
						}
					}
				}
			} else {
				// An empty query gives back the full list itself, not a copy. The search list and
				// the full list are then the same object.
				mAssignSearch_LogActivity_List = mAssign_LogActivity_List;
			}
			lResultList = mAssignSearch_LogActivity_List;
		}catch(Exception e){}
		return lResultList;

	}




	private void fillCustomDropDown() {
		// Every call builds a new dialog and replaces the field, so handlers always act on the
		// dialog they were created with.
		dialogMulti = new Dialog(getActivity());
		// The no-title feature must be requested before setContentView, or the platform throws.
		dialogMulti.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMulti.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogMulti.findViewById(R.id.headerText);
		lTitle.setText("Select Users");
		Button lOkButton = (Button) dialogMulti.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogMulti.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogMulti.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogMulti.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogMulti.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogMulti.findViewById(R.id.closeBtn);

		// Multiple choice is set only on the full list, not on the search list.
		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close resets the search and restores the full list but keeps the dialog open. It
				// does not dismiss.
				try{
					lSearchET.setText("");
					mUsersSearch_LogActivity_Model_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectSpinnerAdapter quickAdapter = new MultiSelectSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mUsers_LogActivity_Model_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogMulti.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// A null result means the search threw. The current list view is then left
				// unchanged.
				mUsersSearch_LogActivity_Model_List = performSearch(lSearchET);
				if(mUsersSearch_LogActivity_Model_List != null){
					MultiSelectSpinnerAdapter quickAdapter = new MultiSelectSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mUsersSearch_LogActivity_Model_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogMulti.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		// The listener for OK is attached after show(). Clicks are handled on the same thread only
		// after this method returns, so none can arrive before it.
		MultiSelectSpinnerAdapter quickAdapter = new MultiSelectSpinnerAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mUsers_LogActivity_Model_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogMulti.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is cleared first, so it is rebuilt from the current flags on every
				// confirm. Each name is followed by ", ", so "Ann" and "Bob" give "Ann, Bob, ".
				mSendNotificationsNames.setText("");
				// With a null or empty list, the text stays cleared and the spinner layout keeps
				// its visibility.
				if(mUsers_LogActivity_Model_List != null && mUsers_LogActivity_Model_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					for(int i=0; i < mUsers_LogActivity_Model_List.size(); i++){
						Users_LogActivity_Model lUserModel = mUsers_LogActivity_Model_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mSendNotificationsNames.append(mUsers_LogActivity_Model_List.get(i).getTitle());
							mSendNotificationsNames.append(", ");
						}
					}
				}
				dialogMulti.dismiss();


			}
		});
	}

	/**
	 * Same layout and flow as the users dialog, but for share users. It writes into the share-with
	 * text view.
	 */
	private void fillShareDropDown() {
		dialogMultiShare = new Dialog(getActivity());
		dialogMultiShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMultiShare.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogMultiShare.findViewById(R.id.headerText);
		lTitle.setText("Select Users");
		Button lOkButton = (Button) dialogMultiShare.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogMultiShare.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogMultiShare.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogMultiShare.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogMultiShare.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogMultiShare.findViewById(R.id.closeBtn);

		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					lSearchET.setText("");
					mShareUsersSearch_LogActivityModel_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectShareSpinnerAdapter quickAdapter = new MultiSelectShareSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mShareUsers_LogActivity_Model_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogMultiShare.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Same flow as the users dialog. The share search runs on every edit, and a null
				// result leaves the views as they are.
				mShareUsersSearch_LogActivityModel_List = performShareWithSearch(lSearchET);
				if(mShareUsersSearch_LogActivityModel_List != null){
					MultiSelectShareSpinnerAdapter quickAdapter = new MultiSelectShareSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mShareUsersSearch_LogActivityModel_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogMultiShare.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		MultiSelectShareSpinnerAdapter quickAdapter = new MultiSelectShareSpinnerAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mShareUsers_LogActivity_Model_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogMultiShare.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt from scratch on each confirm, with a trailing ", " after the last name.
				mShareWithNameTV.setText("");
				if(mShareUsers_LogActivity_Model_List != null && mShareUsers_LogActivity_Model_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					for(int i=0; i < mShareUsers_LogActivity_Model_List.size(); i++){
						ShareUsers_LogActivity_Model lUserModel = mShareUsers_LogActivity_Model_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mShareWithNameTV.append(mShareUsers_LogActivity_Model_List.get(i).getTitle());
							mShareWithNameTV.append(", ");
						}
					}
				}
				dialogMultiShare.dismiss();


			}
		});
	}
	/**
	 * Same dialog flow for assignees. On confirm it appends titles to the assigned view and stores
	 * the IDs as that view's tag.
	 */
	private void fillCustomAssigns() {
		dialogAssign = new Dialog(getActivity());
		dialogAssign.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAssign.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogAssign.findViewById(R.id.headerText);
		lTitle.setText("Select Users");
		Button lOkButton = (Button) dialogAssign.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogAssign.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogAssign.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogAssign.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogAssign.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogAssign.findViewById(R.id.closeBtn);

		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text runs the search watcher at once, which can switch to the
				// search list. The lines after it undo that, so they must stay after setText("").
				try{
					lSearchET.setText("");
					mAssignSearch_LogActivity_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectAssignAdapter quickAdapter = new MultiSelectAssignAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mAssign_LogActivity_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogAssign.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty query returns the full assign list, which is then shown in the search
				// view.
				mAssignSearch_LogActivity_List = performSearchAssign(lSearchET);
				if(mAssignSearch_LogActivity_List != null){
					MultiSelectAssignAdapter quickAdapter = new MultiSelectAssignAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mAssignSearch_LogActivity_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogAssign.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		MultiSelectAssignAdapter quickAdapter = new MultiSelectAssignAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mAssign_LogActivity_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogAssign.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAssign_LogActivity_List != null && mAssign_LogActivity_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					// IDs are rebuilt in a new builder on every confirm. The tag holds the builder
					// object itself, so it reflects every append made later in this loop. Earlier
					// tags keep their old builders.
					mSelcetedAssignID=new StringBuilder();
					for(int i=0; i < mAssign_LogActivity_List.size(); i++){
						Assign_LogActivity_Model lUserModel = mAssign_LogActivity_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mAsignedToEt.append(mAssign_LogActivity_List.get(i).getTitle());
							mAsignedToEt.append(",");
							mSelcetedAssignID.append(mUsers_LogActivity_Participants_List.get(i).getID());
							mSelcetedAssignID.append(",");
							mAsignedToEt.setTag(mSelcetedAssignID);
						}
					}
					// Takes the whole text of the view, separators included.
					mSelectedAssignFinal = mAsignedToEt.getText().toString();
				}
				dialogAssign.dismiss();


			}
		});
	}
	/**
	 * Same dialog flow for participants. On confirm it appends titles and stores the IDs as a tag
	 * on the participants view.
	 */
	private void fillCustomParticipants() {
		dialogParticipants = new Dialog(getActivity());
		dialogParticipants.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogParticipants.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogParticipants.findViewById(R.id.headerText);
		lTitle.setText("Select Participants");
		Button lOkButton = (Button) dialogParticipants.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogParticipants.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogParticipants.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogParticipants.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogParticipants.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogParticipants.findViewById(R.id.closeBtn);

		// Only the full list is multi-choice. The search list uses its default mode.
		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					lSearchET.setText("");
					mUsersSearch_LogActivity_Participants_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectSpinnerAdapterParticipants quickAdapter = new MultiSelectSpinnerAdapterParticipants(getActivity(),
							android.R.layout.simple_list_item_1, mUsers_LogActivity_Participants_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogParticipants.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				mUsersSearch_LogActivity_Participants_List = performSearchParticipants(lSearchET);
				if(mUsersSearch_LogActivity_Participants_List != null){
					MultiSelectSpinnerAdapterParticipants quickAdapter = new MultiSelectSpinnerAdapterParticipants(getActivity(),
							android.R.layout.simple_list_item_1, mUsersSearch_LogActivity_Participants_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogParticipants.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		MultiSelectSpinnerAdapterParticipants quickAdapter = new MultiSelectSpinnerAdapterParticipants(getActivity(),
				android.R.layout.simple_list_item_1, mUsers_LogActivity_Participants_List);
		lActivityListView.setAdapter(quickAdapter);

		// The dialog is shown before the OK listener is set. It takes effect before any click is
		// handled.
		dialogParticipants.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUsers_LogActivity_Participants_List != null && mUsers_LogActivity_Participants_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					// A new builder per confirm, so the IDs end with a trailing comma. For
					// example, two picks give "12,15,". The tag is the live builder, not a
					// snapshot.
					mSelcetedParticipantsID=new StringBuilder();
					for(int i=0; i < mUsers_LogActivity_Participants_List.size(); i++){
						Users_LogActivity_Participants_Model lUserModel = mUsers_LogActivity_Participants_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							// Shown once at least one participant is selected. Nothing here hides
							// it again when none are.
							mNotificationsName.setVisibility(View.VISIBLE);
							mSelectParticipants.append(mUsers_LogActivity_Participants_List.get(i).getTitle());
							mSelectParticipants.append(",");
							mSelcetedParticipantsID.append(mUsers_LogActivity_Participants_List.get(i).getID());
							mSelcetedParticipantsID.append(",");
							mSelectParticipants.setTag(mSelcetedParticipantsID);
						}
					}
					// Takes the view's full text, with a comma after each title.
					mSelectedParticipantsFinal = mSelectParticipants.getText().toString();
				}
				dialogParticipants.dismiss();
			}
		});
	}
}
