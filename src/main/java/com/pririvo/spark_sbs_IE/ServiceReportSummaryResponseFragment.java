/*
 * Shows a summary report screen inside the DashBoard activity. The report filters come in the
 * fragment's "DataResponse" argument and are posted as JSON to a report endpoint. onCreateView
 * reads the filters and starts AsyncForPostReport, which does the POST in the background.
 * onPostExecute then reads the response envelope. It either passes the "Data" array to
 * parseAndSetDataResponse, which fills the model list shown by the ListView adapter, or, on status
 * code "100" with status "Failed", clears stored credentials and opens LoginMain. mStart is shared
 * between parsing and request building as the next start index.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportSummaryResponseModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	public class ServiceReportSummaryResponseFragment extends Fragment
	{
		View mRootView;
		/**
		 * Set in onAttach, which runs before onCreateView, so it is ready for the internet check
		 * and the dialogs.
		 */
		DashBoard mainContext;
		// UI Objects
		ListView mReportList;
		// ListView Objects
		ServiceReportSummaryResponseAdapter mAdapter;
		/**
		 * Backing list for mAdapter; parseAndSetDataResponse appends rows to this same instance,
		 * so the adapter sees them without being rebuilt.
		 */
		ArrayList<ServiceReportSummaryResponseModel> mServiceReportSummaryResponseModel_List;
		ServiceReportSummaryResponseModel mServiceReportSummaryResponseModel;
		private boolean loading=true;
		// Server Request Objects
		AsyncForPostReport lAsyncForPostReport;
		
		//DataResponse parsing
		ArrayList<String> mDataResponse;
		/**
		 * Filled from the DataResponse argument by position; makeJSONData sends them unchanged as
		 * request fields.
		 */
		String mColumnType,mReportType,mStartDate,mEndDate,
		mSummaryBy,mServiceActivityID,mClientTierID,mEmpID,mClientID,mContactID,lUserID,
		mToken,mDomain,mUserID;
		/**
		 * mStart is a 1-based start index sent as "StartIndex". It grows by one per parsed summary
		 * row; for example, 3 rows from the first response move it from 1 to 4. count mirrors the
		 * list size after each add.
		 */
		int mStart=1,count=0;
		
		@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			// Inflating View and setting to container
			mRootView = inflater.inflate(R.layout.service_report_summary_response_fragment,container, false);
			// Settings Basics
			DashBoard.sHeaderTextView.setText("Summary Report");				
			// These header widgets are static fields on DashBoard, so they are shared with every
			// other screen that sets them.
			DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
			DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
			DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
			DashBoard lDashboardActivity=((DashBoard)getActivity());
			lDashboardActivity.closeButtonClick();
			// Creating List
			mServiceReportSummaryResponseModel_List = new ArrayList<ServiceReportSummaryResponseModel>();
			// The adapter is created before any data arrives and is attached to the ListView only
			// after the first non-empty parse.
			mAdapter = new ServiceReportSummaryResponseAdapter(getActivity(),mServiceReportSummaryResponseModel_List);
			// Creating List
			instantiateViews();						
			// DataResponse parsing
			mDataResponse=new ArrayList<String>();
			// The argument must be an ArrayList<String> of at least 11 entries in the order read
			// below; fewer entries would make a get call throw.
			if(getArguments().getSerializable("DataResponse")!=null)
			{
				mDataResponse=(ArrayList<String>) getArguments().getSerializable("DataResponse");
			}
			if(mDataResponse!=null&&mDataResponse.size()>0)
			{
				// Entry order: column type, report type, start date, end date, summary-by,
				// activity IDs, client tier, employee IDs, client ID, contact IDs, user ID.
				mColumnType=mDataResponse.get(0);
				mReportType=mDataResponse.get(1);
				mStartDate=mDataResponse.get(2);							
				mEndDate=mDataResponse.get(3);
				mSummaryBy=mDataResponse.get(4);
				mServiceActivityID=mDataResponse.get(5);
				mClientTierID=mDataResponse.get(6);
				mEmpID=mDataResponse.get(7);
				mClientID=mDataResponse.get(8);
				mContactID=mDataResponse.get(9);
				lUserID=mDataResponse.get(10);
				//Check mServiceReportSummaryResponseModel_List is not having data
				if(mServiceReportSummaryResponseModel_List.size()==0)
				{
					// The list was created a few lines above, so this branch is always taken and
					// the first page request starts at index 1.
					mStart=1;
					count=mServiceReportSummaryResponseModel_List.size();
					// Check internet availability
					if(Utility.isConnectingToInternet(mainContext))
					{
						JSONObject post_data = new JSONObject();
						post_data = makeJSONData();
						// makeJSONData returns null when a put fails, so no request is sent in
						// that case.
						if(post_data!=null&&post_data.length() > 0 && Utility.isConnectingToInternet(mainContext))
						{
							// Calling AsyncForPostReport to load data in list
							lAsyncForPostReport=new AsyncForPostReport();
							lAsyncForPostReport.execute(String.valueOf(post_data));
						}
					}
				}
			}
			/*Google Analytics Code starts here */
			handleScreenTrackingAnalytics();
			/*Google Analytics Code ends here */
			return mRootView;
		}
		
		
		
		/**
		 * Sends a screen-view hit, labelled with this fragment's class name, through the
		 * application's default Analytics tracker.
		 */
		private void handleScreenTrackingAnalytics()
		{
			/*Gets the Global Tracker*/
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		    Tracker mTracker = lApp.getDefaultTracker();
			/*sending the screen label*/
			mTracker.setScreenName("ServiceReportSummaryResponseFragment");
			/*sending the screen view event*/
		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		/** Here are getting mainContext instance. */
		@Override public void onAttach(Context context) 
		{
			super.onAttach(context);						
			// The cast assumes the hosting activity is DashBoard; any other Activity type would
			// throw ClassCastException.
			if (context instanceof Activity) 
			{
				this.mainContext=(DashBoard) context;
			}		
		}
		
		/** Here we are instantiating views. */
		private void instantiateViews() 
		{
			mReportList=(ListView)mRootView.findViewById(R.id.ReportList);			
		}								
		/** This function is used to make JSONObject of data selected by user */
		private JSONObject makeJSONData() 
		{
			// Builds the POST body from the filter fields and the current mStart; field values are
			// put as given, including nulls.
			JSONObject jsonObj = new JSONObject();			
			try
			{
				jsonObj.put("Columns", mColumnType);
				jsonObj.put("ReportType", mReportType);
				jsonObj.put("FromDate", mStartDate);
				jsonObj.put("ToDate", mEndDate);
				jsonObj.put("SummaryBy", mSummaryBy);
				jsonObj.put("ActivityIDs", mServiceActivityID);
				jsonObj.put("ClientTier", mClientTierID);
				jsonObj.put("Employees", mEmpID);
				jsonObj.put("ClientID", mClientID);
				jsonObj.put("Contacts", mContactID);
				// Sent as a string, not a number.
				jsonObj.put("StartIndex", String.valueOf(mStart));
				jsonObj.put("UserID", lUserID);
			} 
			catch (JSONException e)
			{
				// A null result tells the caller to skip the request.
				jsonObj = null;
			}
			return jsonObj;
		}
		/** parseAndSetDataResponse Function is used to set data to the mServiceReportSummaryResponseModel_List and mServiceReportSummaryResponseModel objects. */
		private void parseAndSetDataResponse(String dataResponse)
		{
			JSONArray lJSONArray;
			JSONObject lJSONObj,lJSONObjSummaryReport,lJSONObjActivities;
			JSONArray lJSONArraySummaryReport;
			JSONArray lJSONArrayActivities;
			ArrayList<String>lActivityName,lActualCount,lMandatedCount;
			try 
			{
				// The payload must be a JSON array; otherwise the JSONException is caught below
				// and nothing is shown.
				lJSONArray = new JSONArray(dataResponse);
				if (lJSONArray != null && lJSONArray.length() > 0) 
				{
					for (int i = 0; i < lJSONArray.length(); i++)
					{
						lJSONObj = lJSONArray.optJSONObject(i);
						if (lJSONObj != null) 
						{
							// getJSONArray throws when "summaryReport" is missing or not an array;
							// the outer catch then stops parsing of any later elements.
							lJSONArraySummaryReport = lJSONObj.getJSONArray("summaryReport");
							if (lJSONArraySummaryReport != null && lJSONArraySummaryReport.length() > 0) 
							{
								for (int j = 0; j < lJSONArraySummaryReport.length(); j++)
								{
									// A new model is created for every entry, so a null entry
									// still adds an empty row to the list.
									mServiceReportSummaryResponseModel = new ServiceReportSummaryResponseModel();
									lJSONObjSummaryReport = lJSONArraySummaryReport.optJSONObject(j);
									if (lJSONObjSummaryReport != null) 
									{
										// Only non-null entries advance the start index, so mStart
										// can lag behind the list size when the response contains
										// nulls.
										mStart=mStart+1;
										mServiceReportSummaryResponseModel.setClient(lJSONObjSummaryReport.optString("Client"));
										mServiceReportSummaryResponseModel.setClientTier(lJSONObjSummaryReport.optString("ClientTier"));
										mServiceReportSummaryResponseModel.setContact(lJSONObjSummaryReport.optString("Contact"));
										mServiceReportSummaryResponseModel.setEmployee(lJSONObjSummaryReport.optString("Employee"));
										mServiceReportSummaryResponseModel.setTotalActual(lJSONObjSummaryReport.optString("TotalActual"));
										mServiceReportSummaryResponseModel.setTotalMandate(lJSONObjSummaryReport.optString("TotalMandate"));																				
										// A missing "Activities" array throws here and ends the
										// parse, leaving earlier rows already in the list.
										lJSONArrayActivities = lJSONObjSummaryReport.getJSONArray("Activities");
										mServiceReportSummaryResponseModel.setActivitiesSize(String.valueOf(lJSONArrayActivities.length()));										
										/** Nested activity lists of mServiceReportSummaryResponseModel */
										lActivityName=new ArrayList<String>();
										// Three parallel lists of equal length, one element per
										// non-null activity, so the index k lines up across name,
										// actual and mandated counts.
										lActualCount=new ArrayList<String>();
										lMandatedCount=new ArrayList<String>();
										for (int k = 0; k < lJSONArrayActivities.length(); k++)
										{
											lJSONObjActivities = lJSONArrayActivities.optJSONObject(k);
											if (lJSONObjActivities != null) 
											{
												lActivityName.add(lJSONObjActivities.optString("activityName"));
												lActualCount.add(lJSONObjActivities.optString("actualCount"));
												lMandatedCount.add(lJSONObjActivities.optString("mandatedCount"));
											}
										}
										mServiceReportSummaryResponseModel.setActivityName(lActivityName);
										mServiceReportSummaryResponseModel.setActualCount(lActualCount);
										mServiceReportSummaryResponseModel.setMandatedCount(lMandatedCount);
									}
																	
									// count stays equal to the list size after every added row.
									mServiceReportSummaryResponseModel_List.add(mServiceReportSummaryResponseModel);
									count=mServiceReportSummaryResponseModel_List.size();									
								}
								// Refresh the adapter on the UI thread
								if(mServiceReportSummaryResponseModel_List != null && !mServiceReportSummaryResponseModel_List.isEmpty() && mReportList.getChildCount() != 0 && mServiceReportSummaryResponseModel_List.size() > 0 && mAdapter != null)
								{								
									// This only refreshes an adapter that already shows rows; on
									// the first load the ListView has no children, so
									// onPostExecute attaches the adapter instead. Because this
									// method is called from onPostExecute on the UI thread,
									// runOnUiThread runs the block immediately.
									this.getActivity().runOnUiThread(new Runnable()
									{
										public void run()
										{
											try
											{
												mAdapter.notifyDataSetChanged();
											} 
											catch (Exception e)
											{
												
											}
										}
									});
								}															
							}
							else 
							{		
								// An empty "summaryReport" array shows a modal dialog whose OK
								// button closes the dialog and pops this fragment off the back
								// stack.
								AlertDialog.Builder builder1 = new AlertDialog.Builder(mainContext);
								builder1.setMessage("No record found!");
								builder1.setCancelable(false);								
								builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog,int id) 
									{	
										dialog.cancel();										
										getActivity().getSupportFragmentManager().popBackStack();
									}
								});
								AlertDialog alert11 = builder1.create();										
								alert11.show();
							}
						}					
					}
				} 
				else 
				{						
					// Same dialog as above, for an empty top-level array.
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mainContext);
					builder1.setMessage("No record found!");
					builder1.setCancelable(false);								 
					builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{	
							dialog.cancel();
							getActivity().getSupportFragmentManager().popBackStack();
						}
					});
					AlertDialog alert11 = builder1.create();										
					alert11.show();	
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}						
		}
		/** Used for fetching data from server on the base of given url. */
		private class AsyncForPostReport extends AsyncTask<String, Integer, String>
		{
			/**
			 * Built in the constructor with the fragment's context; the null check in onPreExecute
			 * creates it only if that construction left it null.
			 */
			ProgressDialog mDialog;
			String JsonResponse;
			HttpURLConnection urlConnection;
			BufferedReader reader;
			public AsyncForPostReport() 
			{
				mDialog = new ProgressDialog(getContext());
				JsonResponse = null;
				urlConnection = null;
				reader = null;							
			} 
			protected void onPreExecute() 
			{
				if (mDialog == null) 
				{
					mDialog = new ProgressDialog(getActivity());
				}
				// Both branches set the same message, so the first page and later pages look the
				// same.
				if(mStart==1)
				{
					mDialog.setMessage("Loading...");
				}
				else
				{
					mDialog.setMessage("Loading...");
				}
				// Not cancelable by touch or back key, so the user waits until onPostExecute
				// dismisses it.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(false);
				mDialog.show();
			}
			protected String doInBackground(String... params) 
			{
				String JsonDATA = params[0];
				BufferedWriter writer;
				try 
				{
					// Reads the user ID, domain and token from the application before the request
					// is built; these values fill the shared fields used for the headers.
					SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
					if(lApp!=null)
					{
						mUserID=lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();						
					}
					// The endpoint is the configured base URL plus the version segment and the
					// fixed method name.
					URL url = new URL(Constants.sURL +  Constants.sVersionNumber +"/" + "GetClientServiceRptV2");						
					urlConnection = (HttpURLConnection) url.openConnection();	
					urlConnection.setUseCaches(false);				
					urlConnection.setRequestMethod("POST");					
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Content-Type","application/json");
					urlConnection.setRequestProperty("Accept","application/json");							
					// Connect and read each time out after 30 seconds, which raises an IOException
					// and leads to a null result.
					urlConnection.setConnectTimeout(30000);
					urlConnection.setReadTimeout(30000);
					String lToken=mToken;
					urlConnection.addRequestProperty("Token", lToken);
					urlConnection.addRequestProperty("UserID", mUserID);					
					urlConnection.connect();
					// The JSON body is written as UTF-8 and the writer is closed before the
					// response is read.
					writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8"));
					writer.write(JsonDATA);							
					writer.close();
					urlConnection.getResponseCode();
					// HttpURLConnection throws an IOException here for error status codes, so
					// those cases return null through the catch block.
					InputStream inputStream = urlConnection.getInputStream();
					StringBuffer buffer = new StringBuffer();
					if (inputStream == null)
					{
						if (urlConnection != null) 
						{
							urlConnection.disconnect();
						}
						if (reader != null)
						{
							try 
							{
								reader.close();
							} catch (final IOException e) 
							{

							}
						}
						return null;
					}
					reader = new BufferedReader(new InputStreamReader(inputStream));						
					String inputLine;
					while ((inputLine = reader.readLine()) != null)
					{
						// Each line read gets a newline appended, so the returned text ends with
						// one.
						buffer.append(inputLine + "\n");
					}
					// An empty body is treated like a failure and returns null, which
					// onPostExecute reports with a toast.
					if (buffer.length() == 0)
					{
						if (urlConnection != null) 
						{
							urlConnection.disconnect();
						}
						if (reader != null) 
						{
							try
							{
								reader.close();
							} catch (final IOException e) 
							{

							}
						}
						return null;
					}
					JsonResponse = buffer.toString(); 
					return JsonResponse;
				} 
				catch (IOException e)
				{
					// Any network or I/O failure returns null; the finally block below runs after
					// each return as well.
					if (urlConnection != null)
					{
						urlConnection.disconnect();// disconnect
					}
					if (reader != null)
					{
						try 
						{
							reader.close();
						}
						catch (final IOException e2) 
						{
						}
					}
					return null;
				} 
				finally 
				{
					// close the connection, and the buffered reader
					if (urlConnection != null) 
					{
						// Runs after every path, including the early returns, so the connection is
						// disconnected and the reader closed here even if already done above.
						urlConnection.disconnect();
					}
					if (reader != null)
					{
						try
						{
							reader.close();
						} catch (final IOException e)
						{
						}
					}
				}							
			}
			protected void onPostExecute(String result) 
			{
				if (mDialog != null)
				{
					if (mDialog.isShowing()) 
					{
						mDialog.dismiss();
					}
				}																		
				// Null covers every failed or empty response from doInBackground; the user sees a
				// toast and the list stays unchanged.
				if (result == null)
				{
					Toast.makeText(getActivity(), "Unable to load the report. Please try again.", Toast.LENGTH_LONG).show();
					return;
				}
				// If the JSON or "Data" parsing throws, the exception is swallowed and these
				// defaults remain, so neither branch below runs when Status stays null.
				String lStatus = null, lMessage = null, lData = "", lStatusCode = null;
				
				try
				{
					// A null result from the background task is reported above and never reaches here.
					JSONObject lJsonResponse = new JSONObject(result);
					if (lJsonResponse != null)
					{
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						lStatusCode = lJsonResponse.optString("StatusCode");
						// Calling toString on a missing "Data" array throws, which sends control
						// to the empty catch with lData still empty.
						lData = lJsonResponse.optJSONArray("Data").toString();
					}
				} catch (Exception e) 
				{

				}
				// Any non-empty Status with a StatusCode other than "100" counts as success; for
				// example, Status "Success" with StatusCode "200" parses the data.
				if (lStatus != null && lStatus.length() > 0 && ! lStatusCode.equalsIgnoreCase("100"))
				{
					parseAndSetDataResponse(lData);
					// The adapter is attached only once, when rows exist and the ListView is still
					// empty; later loads go through notifyDataSetChanged.
					if (mServiceReportSummaryResponseModel_List != null && mServiceReportSummaryResponseModel_List.size() > 0 && mReportList.getChildCount() == 0)
					{
						mReportList.setAdapter(mAdapter);
					}					
				} 
				else if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) 
				{					
					// Status "Failed" with code "100" is treated as a session failure: the server
					// message is shown and the stored login data is cleared.
					Toast.makeText(getActivity(),lMessage, Toast.LENGTH_LONG).show();																									
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try
					{
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo(); 
					} catch (SQLException e)
					{
						
					} finally
					{
						// The database is closed whether or not the deletes succeed.
						dbAdapter.close();
					}
					/** Here we are creating the LoginMain intent so that control can get move to the class. */
					Intent i = new Intent(getActivity(), LoginMain.class);
					// Opens the login screen with no transition animation; this fragment's
					// activity is not finished here.
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}								
		}			
	}
