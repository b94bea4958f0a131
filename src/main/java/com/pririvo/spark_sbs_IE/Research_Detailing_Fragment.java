/*
 * Shows the detail page for one research report picked by list position, fetching the report from
 * the server when the fragment has no parsed data yet. The position indexes the shared
 * Constants.sIDList, which supplies the report id; the fetch task's JSON goes through
 * parseReportData into mReportModelList, and setDataToView renders only its first model.
 * Horizontal swipes on the page or the notes WebView replace this fragment with a new one for the
 * neighbouring position, or pop back at either end. Contact buttons start call, SMS or email
 * intents for the report's author, and the PDF action downloads the first attachment as Base64
 * text, writes it to a file and opens it in a PDF viewer.
 */
package com.pririvo.spark_sbs_IE;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every handler and both tasks read the same instance fields: mReportModelList for the report, and
 * mReportId, mContactId, mToken and mFileName to build request URLs.
 */
public class Research_Detailing_Fragment extends Fragment{
	
	
	View mRootView;
	LinearLayout mMainLayout;
	Context mContext;
	WebView mDescWebView;
	TextView mDateTV,mCompanyTV,mContentTypeTV,mAuthorTV,mTitleTV,mDownloadPDFTV,mDownloadImageTV;
	ImageView mAlphabetImage, mPhoneImg, mMsgImg, mMailImg;
	ImageView mDownloadImg;
	Typeface mBoldTf,mRegularTF;
	DashBoard mParentActivity;
	AsyncForReports mReportsTask;
	ArrayList<Research_Model> mReportModelList;
	/**
	 * Index into Constants.sIDList and Constants.sNameList; -1 is treated as no position, and it
	 * stays null when the fragment gets no arguments.
	 */
	Integer mPosition;
	/**
	 * mFileName holds the first attachment name with spaces already written as %20, set by a click
	 * handler before the download task reads it.
	 */
	String mReportId,mToken,mUserId, mFileName, mFirstTime, mContactId, mVersion;
	String mHeaderName;
	/**
	 * Shown instead of contacting the author when the author's Status field is "Inactive".
	 */
	String mActiveInactive_str = "The analyst no longer works with us.";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.research_detailing,container, false);
		
		mContext = getActivity(); 
		mParentActivity = (DashBoard)mContext;
		
		//getting the list position from the bundle.
		if(getArguments() != null){
			// Swipe navigation passes Position and sets FirstTime to "No" on each neighbour it
			// creates.
			mPosition = getArguments().getInt("Position");
			mFirstTime = getArguments().getString("FirstTime");
		}
		
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		// Header widgets are static fields on DashBoard, so this screen sets its own title and
		// button visibility each time its view is built.
		lDashboardActivity.closeButtonClick();
		DashBoard.sHeaderTextView.setText("Research Details");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		Utility.checkVersion(mContext);
		instantiateViews();
		
		// Contact id and token feed the URLs and headers of both network tasks, so they must be
		// set before either task runs.
		SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
		if(lApp != null){
			mContactId = lApp.getUserID_BigVersion();
			mToken = lApp.getToken();
		}
		
		//resolving the report id and header name for the position.
		try{
			// When arguments are missing, unboxing the null mPosition throws here and the empty
			// catch leaves mReportId and mHeaderName null.
			if(mPosition != -1){
				if(Constants.sIDList != null && 
						Constants.sIDList.size() >= mPosition){
					mReportId = Constants.sIDList.get(mPosition);
				}
				if(Constants.sNameList != null)
				mHeaderName = Constants.sNameList.get(mPosition);
			}
		} catch (Exception e) {
			
		}
		
		
		if(container != null){
			// Hides any soft keyboard left open by the previous screen, using the container's
			// window token.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
		            Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
		}
		
		
		
		// A list already exists only when this same instance parsed data earlier and its view is
		// being rebuilt, so it re-renders without a new request.
		if(mReportModelList!= null && mReportModelList.size()>0){
			setDataToView();
		}else{
				// Cancels a fetch still running from an earlier view so two tasks don't both write
				// mReportModelList.
				if(mReportsTask != null && mReportsTask.getStatus() != AsyncTask.Status.FINISHED){
					mReportsTask.cancel(true);
				}
				mReportsTask = new AsyncForReports();
				mReportsTask.execute();
		}
		
		GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new SimpleOnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
					try {
						// Vertical drift over 250 px is treated as a scroll, not a swipe, so the
						// fling is ignored.
						if(Math.abs(e1.getY()-e2.getY())>250)
							return false;
						// Leftward swipe: start x 600 and end x 400 give a distance of 200 (over
						// 120), and with a speed of 500 (over 200) it moves to position+1.
						if(e1.getX()-e2.getX()>120 && Math.abs(velocityX)>200){
							// With 5 ids the last index is 4; a left swipe at position 4 skips
							// this branch and pops the fragment instead.
							if(mPosition != -1 && mPosition < Constants.sIDList.size()-1){
								FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								Fragment frag = new Research_Detailing_Fragment();
								Bundle args = new Bundle();
								args.putInt("Position", mPosition+1);
								args.putString("FirstTime", "No");
								frag.setArguments(args);
								// replace with the same tag swaps in the neighbour, and no
								// back-stack entry is added here.
								fragmentTransaction.replace(R.id.containerView, frag, "ResearchDetailing");
								fragmentTransaction.commit();
								
							}else if(mPosition==Constants.sIDList.size()-1){
								Utility.popFragment(mParentActivity);
							}
						}else if (e2.getX()-e1.getX()>120 && Math.abs(velocityX)>200){
							
							// A rightward swipe moves to position-1, and at position 0 it pops
							// back instead.
							if(mPosition > 0){
								FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								Fragment frag = new Research_Detailing_Fragment();
								Bundle args = new Bundle();
								args.putInt("Position", mPosition-1);
								args.putString("FirstTime", "No");
								frag.setArguments(args);
								fragmentTransaction.replace(R.id.containerView, frag, "ResearchDetailing");
								fragmentTransaction.commit();
								
							}else if(mPosition==0){
								Utility.popFragment(mParentActivity);
							}
						}
					} catch (Exception e) {
						
					}
				// The default onFling returns false, so a handled swipe still reports the event as
				// not consumed.
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			
		};
		final GestureDetector gesture = new GestureDetector(getActivity(), simpleOnGestureListener);
		mRootView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});
		
		GestureDetector.SimpleOnGestureListener webViewSimpleGesture = new SimpleOnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning false on down lets the WebView's own handling take the touch, so its
				// scrolling and links keep working while the detector still sees each event.
				return false;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				
				// Scrolls are left to the default, which doesn't consume them, so the WebView
				// scrolls normally.
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				
					try {
						// The same swipe rules as the root view, so a fling over the notes area
						// changes reports too.
						if(Math.abs(e1.getY()-e2.getY())>250)
							return false;
						if(e1.getX()-e2.getX()>120 && Math.abs(velocityX)>200){
							if(mPosition != -1 && mPosition < Constants.sIDList.size()-1){
								FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								Fragment frag = new Research_Detailing_Fragment();
								Bundle args = new Bundle();
								args.putInt("Position", mPosition+1);
								args.putString("FirstTime", "No");
								frag.setArguments(args);
								fragmentTransaction.replace(R.id.containerView, frag, "ResearchDetailing");
								fragmentTransaction.commit();
								
							}else if(mPosition==Constants.sIDList.size()-1){
								Utility.popFragment(mParentActivity);
							}
						}else if (e2.getX()-e1.getX()>120 && Math.abs(velocityX)>200){
							
							if(mPosition > 0){
								FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								Fragment frag = new Research_Detailing_Fragment();
								Bundle args = new Bundle();
								args.putInt("Position", mPosition-1);
								args.putString("FirstTime", "No");
								frag.setArguments(args);
								fragmentTransaction.replace(R.id.containerView, frag, "ResearchDetailing");
								fragmentTransaction.commit();
								
							}else if(mPosition==0){
								Utility.popFragment(mParentActivity);
							}
						}
					} catch (Exception e) {
						
					}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			
		};
		final GestureDetector webViewgesture = new GestureDetector(getActivity(), webViewSimpleGesture);
		mDescWebView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector sees every event, and its return value decides whether the WebView
				// gets the event as well.
				return webViewgesture.onTouchEvent(event);
			}
		});
		
		
		mDownloadPDFTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Only the first model and its first attachment are used; a missing attachment
					// list produces the toast.
					if(mReportModelList != null && mReportModelList.get(0) != null){
						 ArrayList<String> lAttachments =  mReportModelList.get(0).getmAttachments();
						 if(lAttachments != null && lAttachments.size() > 0){
							 mFileName = lAttachments.get(0);
							 if(!TextUtils.isEmpty(mFileName)){
								 // Spaces become %20 so the name fits into the URL path, e.g. "Q1
								 // Report.pdf" becomes "Q1%20Report.pdf".
								 if(mFileName.contains(" "))
									 mFileName = mFileName.replaceAll(" ", "%20");
							 }
							//webservice call to download an attachment.
							 new AsyncForDownloadReports().execute("");
						 }else{
							 Utility.showToast("No Attachment Found",mContext);
						 }
					 }
				} catch (Exception e) {
					
				}
			}
		});
		
		if(mPhoneImg != null){
			mPhoneImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						if(mReportModelList != null && mReportModelList.get(0) != null){
							// An inactive author gets the alert in place of the call; a null
							// status counts as active.
							if(mReportModelList.get(0).getActiveInactiveStatus()!= null  && mReportModelList.get(0).getActiveInactiveStatus().equalsIgnoreCase("Inactive")) {
								Utility.showAlert(mActiveInactive_str, mContext);
							} else {
							String lMobile = mReportModelList.get(0).getAuthorMobile();
							initiateCall(lMobile,mContext);
					        }
						}
					
					} catch (Exception e) {
						
					}
				}
			});
		}
		
		if(mMsgImg != null){
			mMsgImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						if(mReportModelList != null && mReportModelList.get(0) != null){
							if(mReportModelList.get(0).getActiveInactiveStatus()!= null  && mReportModelList.get(0).getActiveInactiveStatus().equalsIgnoreCase("Inactive")) {
								Utility.showAlert(mActiveInactive_str, mContext);
							} else {
							String lMobile = mReportModelList.get(0).getAuthorMobile();
							initiateSMS(lMobile,mContext);
							}
						}
					
					} catch (Exception e) {
						
					}
				}
			});
		}
		
		if(mMailImg != null){
			mMailImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						if(mReportModelList != null && mReportModelList.get(0) != null){
							if(mReportModelList.get(0).getActiveInactiveStatus()!= null  && mReportModelList.get(0).getActiveInactiveStatus().equalsIgnoreCase("Inactive")) {
								Utility.showAlert(mActiveInactive_str, mContext);
							} else {
							String lEmail = mReportModelList.get(0).getAuthorEmail();
							String lTitle = mReportModelList.get(0).getReportName();
							// The literal "null" is rejected too, because org.json yields that
							// text when the field holds JSON null.
							if(!TextUtils.isEmpty(lEmail) && !lEmail.equalsIgnoreCase("null")) {
								initiateSubjectEmail(lEmail, lTitle, mContext);
							} else {
								Utility.showToast("No Email address found.", mContext);
							}
							
							}
						}
					
					} catch (Exception e) {
						
					}
				}
			});
		}
		
		if(mDownloadImg != null ){
			mDownloadImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						if(mReportModelList != null && mReportModelList.get(0) != null){
							
							// This handler only picks and encodes the file name; it starts no
							// download.
							ArrayList<String> lAttachments = mReportModelList.get(0).getmAttachments();
							if(lAttachments != null && lAttachments.size() > 0) {
								mFileName = lAttachments.get(0);
								if(!TextUtils.isEmpty(mFileName)){
									if(mFileName.contains(" ")) {
										mFileName = mFileName.replaceAll(" ", "%20");
									}
								}
							} else {
								Utility.showToast("No Attachment Found", mContext);
							}
							
						}
					} catch (Exception e) {
						
					}
				}
			});
		}

		return mRootView;
	}
	
	private void initiateSubjectEmail(String lEmail, String Subject,Context lContext){
		try {
			if(!TextUtils.isEmpty(lEmail)){
				// ACTION_SENDTO with a mailto URI limits the choice to email apps, and the report
				// name is filled in as the subject.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + lEmail));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
				lContext.startActivity(emailIntent);
			}else{
				Utility.showToast("Email Not registered with the user",lContext);
			}
		} catch (Exception e) {
			
		}
	}
	
	private void initiateCall(String lMobile,Context lContext) {
		try {
			if (!TextUtils.isEmpty(lMobile)) {
				// ACTION_CALL dials straight away and needs the call permission, otherwise a
				// SecurityException is thrown and its message is shown as a toast.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + lMobile));
				lContext.startActivity(intent);
			} else {
				Utility.showToast("Mobile No. not registered for the user.",lContext);
			}
		} catch (SecurityException e) {
			Utility.showToast(e.getMessage(),lContext);
		} catch (Exception e) {
			
		}	
	}
	
	private void initiateSMS(String lPhoneNo,Context lContext) {
		try {
			if(!TextUtils.isEmpty(lPhoneNo)){
		        // The sms URI opens a messaging app addressed to the number, with an empty message
		        // body.
		        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+lPhoneNo));
		        it.putExtra("sms_body", "");
		        lContext.startActivity(it);
			}else{
			
				Utility.showToast("Mobile No. not registered for the user.",lContext);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Static and without a subject, so it can be called without an instance of this fragment.
	 */
	public static void initiateEmail(String lEmail,Context lContext){
		try {
			if(!TextUtils.isEmpty(lEmail)){
				lContext.startActivity(new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:" + lEmail)));
			}else{
				Utility.showToast("Email Not registered with the user",lContext);
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onPause() {
		// cancel(true) interrupts the fetch, so onCancelled runs in place of onPostExecute and the
		// result is never parsed into a paused screen.
		if(mReportsTask != null && mReportsTask.getStatus() != AsyncTask.Status.FINISHED){
			mReportsTask.cancel(true);
		}
		super.onPause();
	}
	
	@Override
	public void onStop() {
		// Repeats the cancel in case the task was started again between onPause and onStop.
		if(mReportsTask != null && mReportsTask.getStatus() != AsyncTask.Status.FINISHED){
			mReportsTask.cancel(true);
		}
		super.onStop();
	}

	
	/**
	 * Looks up only these ten views; all later rendering depends on them, and a failed cast is
	 * swallowed, leaving the later fields null.
	 */
	private void instantiateViews() {
		try {
			mMainLayout = (LinearLayout) mRootView.findViewById(R.id.mainLayout);
			mDescWebView = (WebView) mRootView.findViewById(R.id.researchDesc);
			mDateTV = (TextView) mRootView.findViewById(R.id.researchDate);
			mCompanyTV = (TextView) mRootView.findViewById(R.id.researcCorptName);
			mContentTypeTV = (TextView) mRootView.findViewById(R.id.type);
			mAuthorTV = (TextView) mRootView.findViewById(R.id.researchAuthor);
			mTitleTV = (TextView) mRootView.findViewById(R.id.researchTitle);
			mAlphabetImage = (ImageView) mRootView.findViewById(R.id.alphabetImage);
			mDownloadPDFTV = (TextView) mRootView.findViewById(R.id.sharePDFTV);
			mDownloadImageTV = (TextView) mRootView.findViewById(R.id.shareImageTV);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Rebuilds mReportModelList from scratch on each call, one model per array element in order.
	 */
	private void parseReportData(JSONArray lData) {
		try {
			mReportModelList = new ArrayList<Research_Model>();
			for (int i = 0; i < lData.length(); i++) {
				Research_Model lSectorModel = new Research_Model();

				JSONObject lJsonObj =  lData.getJSONObject(i);
				if (lJsonObj != null) {
					
					String lCompany = lJsonObj.optString("Company");
					String lCurrentPrice = lJsonObj.optString("CurrentPrice");
					String lDate = lJsonObj.optString("Date");
					String lDescription = lJsonObj.optString("Notes");
					String lId = lJsonObj.optString("Id");
					String lProduct = lJsonObj.optString("Product");
					String lRecommendation = lJsonObj.optString("Recommendation");
					String lReportName = lJsonObj.optString("ReportName");
					String lSector = lJsonObj.optString("Sector");
					String lSubAuthor = lJsonObj.optString("SubAuthor");
					String lTargetPrice = lJsonObj.optString("TargetPrice");
					String lTitle = lJsonObj.optString("Title");
					String lIsLiked = lJsonObj.optString("isLiked");
					String lThumbNail = lJsonObj.optString("ThumbNail");
					String lVideoLink = lJsonObj.optString("VideoLink");
					String lNoteId = lJsonObj.optString("NoteID");
					String lContentType = lJsonObj.optString("ContentType");
					JSONArray lAttchments = lJsonObj.optJSONArray("Attachments");
					
					if (lAttchments != null) {
						ArrayList<String> lAttachmentsArr = new ArrayList<String>();
						for (int j = 0; j < lAttchments.length(); j++) {
							// Empty entries are dropped, so an array holding only blank names ends
							// up as an empty list and the PDF action reports no attachment.
							String str = lAttchments.optString(j);
							if(!TextUtils.isEmpty(str)){
								lAttachmentsArr.add(str);	
							}
						}
						lSectorModel.setmAttachments(lAttachmentsArr);
					}
					
					
					lSectorModel.setmVideoLink(lVideoLink);
					lSectorModel.setSector(lSector);
					JSONObject lAuthorObj = lJsonObj.optJSONObject("Author");
					if(lAuthorObj != null){ 
						// getString throws when Title, Department, EmailId, Mobile or ID is
						// missing, and the outer catch then abandons the whole parse before
						// setDataToView runs.
						String lAuthorName = lAuthorObj.getString("Title");
						String lDepartment = lAuthorObj.getString("Department");
						String lEmail = lAuthorObj.getString("EmailId");
						String lMobile = lAuthorObj.getString("Mobile");
						String lUserId = lAuthorObj.getString("ID");
						// Status and Designation use optString, so they may be absent without
						// failing the parse.
						String lActiveInactive = lAuthorObj.optString("Status");
						String lDesignation = lAuthorObj.optString("Designation");
						lSectorModel.setDesignation(lDesignation);
						lSectorModel.setLeadAuthorID(lUserId);
						lSectorModel.setActiveInactiveStatus(lActiveInactive);
						lSectorModel.setLeadAuthor(lAuthorName);
						lSectorModel.setAuthorEmail(lEmail);
						// With several elements, mUserId ends up holding the author id of the last
						// one.
						mUserId = lUserId;
						// The liked flag is only stored when an Author object exists.
						lSectorModel.setLiked(lIsLiked);
						lSectorModel.setAuthorMobile(lMobile);
					}
					
					lSectorModel.setTitle(lTitle);
					lSectorModel.setCompany(lCompany);
					lSectorModel.setContentType(lContentType);
					lSectorModel.setCurrentPrice(lCurrentPrice);
					lSectorModel.setDate(lDate);
					lSectorModel.setDescription(lDescription);
					lSectorModel.setId(lId);
					lSectorModel.setmNoteId(lNoteId);
					lSectorModel.setProduct(lProduct);
					lSectorModel.setRecommendation(lRecommendation);
					lSectorModel.setReportName(lReportName);
					lSectorModel.setSector(lSector);
				}
				mReportModelList.add(lSectorModel);
			}

			// Renders right after parsing, on the UI thread where onPostExecute calls this.
			setDataToView();
		} catch (Exception e) {
			
		}
	}
	
	
	private void setDataToView() {
		try {
			if(mReportModelList != null && mReportModelList.size()>0){
				
				// Only the first model is displayed, even if the server returned more.
				Research_Model lSectorReportModel = mReportModelList.get(0);
				
				if(lSectorReportModel!= null){
					String lAuthorName = lSectorReportModel.getLeadAuthor();
					String lTitle = lSectorReportModel.getReportName();
					String lDesc = lSectorReportModel.getDescription();
					String lDate = lSectorReportModel.getDate();
					String lDesignation = lSectorReportModel.getDesignation();
					String lCompany = lSectorReportModel.getCompany();
					String lContentType = lSectorReportModel.getContentType();
					String lSector = lSectorReportModel.getSector();
					
					// The date comes in as dd/MM/yyyy and is shown with the pattern "MMM dd,
					// yyyy".
					if(!TextUtils.isEmpty(lDate))
						mDateTV.setText(Utility.parseScheduleDate(lDate,"dd/MM/yyyy","MMM dd, yyyy"));
					
					// An author name that is empty or the literal "null" leaves the author view in
					// its layout default state.
					if(!TextUtils.isEmpty(lAuthorName) && !lAuthorName.equalsIgnoreCase("null")){
						mAuthorTV.setVisibility(View.VISIBLE);
						mAuthorTV.setText(lAuthorName);
					}
					
					if(!TextUtils.isEmpty(lTitle)){
						mTitleTV.setText(lTitle);
						mTitleTV.setVisibility(View.VISIBLE);
						// The first character of the report name is drawn as a letter avatar;
						// lTitle is not empty here, so charAt(0) is safe.
						CharacterDrawable drawable = new CharacterDrawable(lTitle.charAt(0),0xff805781);
						mAlphabetImage.setImageDrawable(drawable);
						mAlphabetImage.setBackgroundResource(R.drawable.tags_rounded_corners);
					}else{
						mTitleTV.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(lCompany)){
						mCompanyTV.setVisibility(View.VISIBLE);
						mCompanyTV.setText(lCompany);
					}else{
						mCompanyTV.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(lDesc)){
						mDescWebView.getSettings();
						mDescWebView.setBackgroundColor(Color.TRANSPARENT);
						mDescWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
						mDescWebView.setVisibility(View.VISIBLE);
						// JavaScript is off, so the notes HTML is rendered as static markup.
						mDescWebView.getSettings().setJavaScriptEnabled(false);
						// Wraps the trimmed notes in a minimal page whose CSS sets the body text
						// to black.
						String text = "<html><head>"
			                + "<style type=\"text/css\">body{color: #000;}"
			                + "</style></head>"
			                + "<body>"
			                + lDesc.trim()
			                + "</body></html>";
						// Loads the string as UTF-8 HTML with an empty base URL and no history
						// URL.
						mDescWebView.loadDataWithBaseURL("",text, "text/html", "UTF-8", "");
					}else{
						// INVISIBLE keeps the WebView's space in the layout, unlike GONE.
						mDescWebView.setVisibility(View.INVISIBLE);
					}
				}
				// The main layout is shown only once a list with at least one model exists, and
				// hidden otherwise.
				mMainLayout.setVisibility(View.VISIBLE);
			}
			else{
				mMainLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			
		}
	}
	
	//inner class for async task to fetch the reports. 
	private class AsyncForReports extends AsyncTask<String, Integer, String> {
		/**
		 * The dialog is built when the task object is created, on the UI thread, so getActivity
		 * must not be null then.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		String mUserID;
		
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			String lResult = null;
			
			SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
			if(lApp != null){
				mUserID = lApp.getUserID_BigVersion();
			}
			
			try {
				// Path order: base URL, version number, method name, contact id, report id, each
				// joined by "/".
				URL lURL = new URL(Constants.sURL + Constants.sVersionNumber +"/"+Constants.mResearchDetailingMethod+"/"+mContactId+"/"+mReportId);
				// Any exception leaves lResult null, which onPostExecute treats like an empty
				// response.
				lResult = Utility.getHttpURLV2(lURL, mToken, mUserID, mContext);
			} catch (Exception e) {
				
			}
			return lResult;
		}

		@Override
		protected void onCancelled() {
			// Cancelling skips onPostExecute, so the dialog has to be dismissed here or it would
			// stay on screen.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// "Unable to connect" is a result string that is skipped like an empty one, so nothing
			// is parsed.
			if (!TextUtils.isEmpty(result)
					&& !result.equalsIgnoreCase("Unable to connect")) {

				// A null array means the response held no usable data, so the screen is left
				// unchanged.
				JSONArray lData = Utility.parseWebResponseAndGetData(result, mContext);
				if (lData != null) {
					parseReportData(lData);
				}
			}
		}
	}
	
	//inner class of async task to download an attachment. 
		private class AsyncForDownloadReports extends AsyncTask<String, Integer, String> {
			/**
			 * Same structure as AsyncForReports, but it defines no onCancelled, and onPostExecute
			 * hands the data to parseDownloaddata.
			 */
			ProgressDialog mDialog = new ProgressDialog(getActivity());
			String mUserID;
			
			@Override
			protected void onPreExecute() {
				mDialog.setMessage("Please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(String... arg0) {
				
				String lResult = null;
				
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
				}
				
				try {
					// Uses the same path as the report fetch plus "/" and the %20-encoded file
					// name.
					URL lURL = new URL(Constants.sURL + Constants.sVersionNumber +"/"+Constants.sDownloadMethodName+"/"+mContactId+"/"+mReportId + "/" + mFileName);
					lResult = Utility.getHttpURLV2(lURL, mToken, mUserID, mContext);
				} catch (Exception e) {
					
				}
				return lResult;
			}

			@Override
			protected void onPostExecute(String result) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(result)
						&& !result.equalsIgnoreCase("Unable to connect")) {

					JSONArray lData = Utility.parseWebResponseAndGetData(result, mContext);
					if (lData != null) {
						parseDownloaddata(lData);
					}
				}
			}
		}
		
		//parsing download data
		private void parseDownloaddata(JSONArray lData){
			try {
				byte[] lByteArr;
				if(lData != null){
					for (int i = 0; i <lData.length(); i++) {
						String lBytes = lData.getString(i);
						if(!TextUtils.isEmpty(lBytes)){
							lByteArr = Base64.decode(lBytes, 0);
							// The target directory comes from Utility.getPath and is looked up
							// again for each entry.
							String lPath = Utility.getPath(mContext);
							createPdfFile(lByteArr, lPath, mFileName);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * The viewer is opened only after the bytes are written and the stream is closed; an
		 * IOException skips opening.
		 */
		private void createPdfFile(byte[] mbytes,String lpath,String lFileName){
			// The name came %20-encoded for the URL; the file keeps the name as the server gave it.
			File lFile = new File(lpath, lFileName.replaceAll("%20", " "));
			try {
				FileOutputStream lOut = new FileOutputStream(lFile);
				try {
					lOut.write(mbytes);
				} finally {
					lOut.close();
				}
				viewPdf(lFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		private void viewPdf(String path) {
			try {
				// An empty or null path returns without any intent.
				if (path == null || path.length() == 0) {
					return;
				}
				
				File f = null;
				Uri imageUri = null;
				try {
					f = new File(path);
					Intent intentAdobe = new Intent();
					// The first attempt targets one fixed PDF viewer package; if it isn't
					// installed, startActivity throws ActivityNotFoundException and the generic
					// ACTION_VIEW below is tried.
					intentAdobe.setPackage("com.adobe.reader");
					// Above API 23, StrictMode throws when a file URI is passed to another app, so
					// the hidden StrictMode method is found and called through reflection to turn
					// that check off first.
					if (Build.VERSION.SDK_INT > 23) {
						imageUri= Uri.fromFile(f);
						
						Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
						m.invoke(null);
						intentAdobe.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						// Read-URI permission is granted to the receiving app, and NO_HISTORY
						// keeps the viewer out of the back stack.
						intentAdobe.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						imageUri = Uri.fromFile(f);
					}
					intentAdobe.setDataAndType(imageUri, "application/pdf");
					mContext.startActivity(intentAdobe);
				} catch (ActivityNotFoundException e) {
					f = new File(path);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the viewer be started from the stored context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(Build.VERSION.SDK_INT > 23){
						imageUri= Uri.fromFile(f);
						Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
						m.invoke(null);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}else{
						imageUri = Uri.fromFile(f);
					}
					// The generic intent gives the same file URI with the PDF MIME type, so any
					// installed app that handles PDFs can open it.
					intent.setDataAndType(imageUri, "application/pdf");
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ActivityNotFoundException e) {
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.adobe.reader")));
				} catch (ActivityNotFoundException anf) {
					mContext
							.startActivity( new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		private void viewPdf1(String path) {
			
			if (path == null || path.length() == 0) {
				return;
			}
			File f = new File(path);

			Uri path1 = Uri.fromFile(f);
			if (f.exists()) {
				File file = new File(path);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
}
