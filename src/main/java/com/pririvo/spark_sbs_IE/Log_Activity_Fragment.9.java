package com.pririvo.spark_sbs_IE;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.ShareUsers_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that fills two recipient lists with groups and default selections through chained
 * background tasks. It also handles the response of a post.
 */
@SuppressWarnings("deprecation")
public class Log_Activity_Fragment extends Fragment {
	
	TextView mShareWithNameTV,mSendNotificationsNames;
	
	ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List;
	Users_LogActivity_Model mUsers_LogActivity_Model ;
	ArrayList<ShareUsers_LogActivity_Model> mShareUsers_LogActivity_Model_List;
	ShareUsers_LogActivity_Model mShareUsers_LogActivity_Model ;

	String mToken,mUserID,mDomain;
	
	DashBoard mainContext;	
	/**
	 * Maps a display title to its ID, e.g. "Sales (Group)" to "12^group".
	 */
	HashMap<String, String> mUserHashMap;
	/**
	 * Display titles. Groups are written from index 1 onward.
	 */
	String[] mUsersArray;
	
	ProgressDialog mDialog ;
		
	// class for bigVersion
	private class AsynClassForPostForBigVersion  extends AsyncTask <String, Integer, String>
	{
		/**
		 * Built when the task object is created, so the fragment must be attached at that point.
		 * onPostExecute only dismisses it.
		 */
		ProgressDialog mDialog = new ProgressDialog(Log_Activity_Fragment.this.getContext());
		
	    @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String result) {
	    	
	    	if (mDialog != null && mDialog.isShowing()) {
		        mDialog.dismiss();
		    }
	    	
	    	String lStatus = null,lMessage=null,lStatusCode=null;
			
		    try {
			    	
					// A null or non-JSON response throws here and is swallowed. The statuses stay
					// null, so neither branch below runs.
					JSONObject lJsonResponse = new JSONObject(result);
					if(lJsonResponse!=null)
					{
						// optString yields "" for a missing key, so absent fields fail the checks
						// below instead of throwing.
						lStatus=lJsonResponse.optString("Status");
						lMessage=lJsonResponse.optString("Message");
						lStatusCode= lJsonResponse.optString("StatusCode");
						JSONArray lDataArray=lJsonResponse.optJSONArray("Data");
						
						if(lDataArray!=null && lDataArray.length()>0)
						{
							lDataArray.getString(0);
						}
						
						Toast.makeText(Log_Activity_Fragment.this.getActivity(), lMessage, Toast.LENGTH_LONG).show();
					}
				
				} catch (Exception e) {
				}
		    
			
		    // Success
			if(lStatus!=null && lStatus.length()>0 && lStatus.equalsIgnoreCase("Success") )
			{
				// Only Success with code "0" closes this screen by popping the back stack.
				if(lStatusCode!=null && lStatusCode.length()>0 && lStatusCode.equalsIgnoreCase("0"))
				{
					Log_Activity_Fragment.this.getActivity().getSupportFragmentManager().popBackStack();
				}
			
			}
			else if(lStatus!=null && lStatus.length()>0 && lStatusCode!=null && lStatusCode.length()>0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
			{
				Toast.makeText(Log_Activity_Fragment.this.getActivity(), lMessage, Toast.LENGTH_LONG).show();
				
				DataBaseAdapter dbAdapter = new DataBaseAdapter(Log_Activity_Fragment.this.getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
					
					} catch (SQLException e) 
					{
					
					}
				
				Intent i = new Intent(Log_Activity_Fragment.this.getActivity(),LoginMain.class);
				startActivity(i);
				Log_Activity_Fragment.this.getActivity().overridePendingTransition(0, 0);
			}
		}
	}
	// async class for get default user shared with BigVersion
	@SuppressLint("NewApi")
	private class AsynClassForDefaultUsersGroupsShareWithForBigVersion  extends AsyncTask <String, String, String>
	{
		
		
		String JsonResponse = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader reader = null;
		
		 String lStatus = "";
		 String lMessage = "";
		 String lStatusCode = "";
	    
		@Override
	    protected void onPreExecute() 
		{
	    }

	    @Override
	    protected String doInBackground(String... params) 
	    {
	        try {
					
					// getActivity() is null once the fragment is detached. The resulting exception
					// is swallowed and null is returned, so onPostExecute skips parsing.
					SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());
					if(lApp!=null)
					{
						// These fragment fields are written from the background thread.
						mUserID= lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
						
					}
	        		
	                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" +  "getDefaultUsersGroupsByScreenV2/" + lApp.getUserID_BigVersion() + "/" + "activityshare");
	                String line=null;
	                line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				       
	                if(line !=null && line.length()>0){
	                    JsonResponse = line;
	                }
	        
	        }
	        catch ( Exception e) 
	        {
	        }
	        finally{
	            if (urlConnection != null)
	                urlConnection.disconnect();
	            if (reader != null) 
	            {
	                try {
	                    reader.close();
	                } catch (final IOException e) {
	                }
	            }
	        }
	        return JsonResponse;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	// mDialog is the fragment's field here, since this class declares none.
	    	if (mDialog != null && mDialog.isShowing()) {
		        mDialog.dismiss();
		    }
	    	
	    	if(result !=null && result.length()>0)
			{
				// The parseJSON output is split on commas into status code, status and message, in
				// that order. Fewer than three parts throws here, outside any catch.
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}

			if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}
			
			if((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			{
				// Status "Failed" with code "100" clears the stored token and version info. It
				// then opens LoginMain with no transition animation.
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
						} catch (SQLException e) 
						{
						
						}
					
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
				
			}
			
			// Code "0" marks success, and only then are the default selections applied.
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
	    }
	    
	    /**
	     * Marks share-with models whose ID matches a server default, then lists their titles in
	     * mShareWithNameTV.
	     */
	    private void parseAndSet(String result) 
		{ 
			try 
			{
				if(!TextUtils.isEmpty(result))
				{
					ArrayList<String> lDefaultUserIDs=null;
					JSONArray lJSONArr=null;
					JSONObject lJSONObjData=null;
					
					JSONObject lJSONObj=new JSONObject(result);
					if(lJSONObj!=null)
					{
						// getJSONArray throws when "Data" is missing or not an array. The catch
						// below swallows it and the lists are left unchanged.
						lJSONArr=lJSONObj.getJSONArray("Data");
						
						lDefaultUserIDs=new ArrayList<String>();
						
						if(lJSONArr!=null)
						{

							for(int i=0;i<lJSONArr.length();i++)
							{
								lJSONObjData=lJSONArr.getJSONObject(i);
								
								if(lJSONObjData!=null)
								{
									lDefaultUserIDs.add(lJSONObjData.optString("Value"));
								}
							}
						}
					}
					
					// When the list is null or empty, nothing is marked or shown, even if the
					// server returned defaults.
					if(mShareUsers_LogActivity_Model_List!=null && mShareUsers_LogActivity_Model_List.size() >0)
					{
						for(int j=0;j<lDefaultUserIDs.size();j++)
						{
							String lDefaultID=lDefaultUserIDs.get(j);
							
							for(int i=0;i < mShareUsers_LogActivity_Model_List.size(); i++)
							{
								String lUserID=mShareUsers_LogActivity_Model_List.get(i).getID();
								// IDs match ignoring case. A default ID listed twice only sets the
								// same flag again.
								if(lDefaultID.equalsIgnoreCase(lUserID))
								{
									mShareUsers_LogActivity_Model_List.get(i).setmIsSelected(true);
								}
							}
							
						}
						
						if(mShareUsers_LogActivity_Model_List!=null && mShareUsers_LogActivity_Model_List.size() >0)
						{
							for(int i=0;i < mShareUsers_LogActivity_Model_List.size(); i++)
							{
								
								if(mShareUsers_LogActivity_Model_List.get(i).ismIsSelected())
								{
									// Titles are appended to whatever text the view already holds,
									// each followed by ", ". Two selected users "Ann" and "Bob"
									// give "Ann, Bob, ".
									mShareWithNameTV.append(mShareUsers_LogActivity_Model_List.get(i).getTitle());
									mShareWithNameTV.append(", ");
								}
							}
						}
						
					}
				}
				
			} 
			catch (Exception e) 
			{
				
			}			
		}
	}
	// async class for get default user send with BigVersion
	@SuppressLint("NewApi")
	private class AsynClassForDefaultUsersGroupsNotificationForBigVersion  extends AsyncTask <String, String, String>
	{
		
		
		String JsonResponse = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader reader = null;
		
		 String lStatus = "";
		 String lMessage = "";
		 String lStatusCode = "";
	    
		
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        try {
					
					SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());
					if(lApp!=null)
					{
						mUserID= lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
						
					}
	        		
	                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" +  "getDefaultUsersGroupsByScreenV2/" + lApp.getUserID_BigVersion() + "/" + "activity");
	                String line=null;
					line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
	                if(line !=null && line.length()>0){
	                    JsonResponse = line;
	                }
	        
	        }
	        catch ( Exception e) {
	            
	        }
	        finally{
	            if (urlConnection != null)
	                urlConnection.disconnect();
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (final IOException e) {
	                    
	                }
	            }
	        }
	        return JsonResponse;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	if (mDialog != null && mDialog.isShowing()) {
		        mDialog.dismiss();
		    }
	    	
	    	if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}

			if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}
			
			if((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			{
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
						} catch (SQLException e) 
						{
						
						}
					
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
				
			}
			
			// Success
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			
			// Last step of the chain groups, notification defaults, share-with defaults. It runs
			// even when this response failed or held no data.
			new AsynClassForDefaultUsersGroupsShareWithForBigVersion().execute("");
	    }
	    
	    /**
	     * Marks notification models whose ID matches a server default, then lists their titles in
	     * mSendNotificationsNames.
	     */
	    private void parseAndSet(String result) 
		{ 
			try 
			{
				if(!TextUtils.isEmpty(result))
				{
					ArrayList<String> lDefaultUserIDs=null;
					JSONArray lJSONArr=null;
					JSONObject lJSONObjData=null;
					
					JSONObject lJSONObj=new JSONObject(result);
					if(lJSONObj!=null)
					{
						lJSONArr=lJSONObj.getJSONArray("Data");
						
						lDefaultUserIDs=new ArrayList<String>();
						
						if(lJSONArr!=null)
						{

							for(int i=0;i<lJSONArr.length();i++)
							{
								lJSONObjData=lJSONArr.getJSONObject(i);
								
								if(lJSONObjData!=null)
								{
									lDefaultUserIDs.add(lJSONObjData.optString("Value"));
								}
							}
						}
					}
					
					// Same as the share-with case: an empty or null list leaves the notification
					// names untouched.
					if(mUsers_LogActivity_Model_List!=null && mUsers_LogActivity_Model_List.size() >0)
					{
						for(int j=0;j<lDefaultUserIDs.size();j++)
						{
							String lDefaultID=lDefaultUserIDs.get(j);
							
							for(int i=0;i < mUsers_LogActivity_Model_List.size(); i++)
							{
								String lUserID=mUsers_LogActivity_Model_List.get(i).getID();
								if(lDefaultID.equalsIgnoreCase(lUserID))
								{
									mUsers_LogActivity_Model_List.get(i).setmIsSelected(true);
								}
							}
							
						}
						
						if(mUsers_LogActivity_Model_List!=null && mUsers_LogActivity_Model_List.size() >0)
						{
							for(int i=0;i < mUsers_LogActivity_Model_List.size(); i++)
							{
								
								if(mUsers_LogActivity_Model_List.get(i).ismIsSelected())
								{
									// Appended after any existing text, each title followed by ",
									// ".
									mSendNotificationsNames.append(mUsers_LogActivity_Model_List.get(i).getTitle());
									mSendNotificationsNames.append(", ");
								}
							}
						}
						
					}
					
					
				}
				
			} 
			catch (Exception e) 
			{
			}	
			
		}
	}
	
	// async class for get all groups of BigVersion 
	@SuppressLint("NewApi")
	private class AsynClassForLogActivityGroupsForBigVersion  extends AsyncTask <String, String, String>
	{
		String JsonResponse = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader reader = null;
		
		 String lStatus = "";
		 String lMessage = "";
		 String lStatusCode = "";
	    
		
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        try {
					
					SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());
					if(lApp!=null)
					{
						mUserID= lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
						
					}
	        		
	                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" +  "getAllGroupsV2/" + lApp.getUserID_BigVersion());
	                String line=null;
					line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
	                if(line !=null && line.length()>0){
	                    JsonResponse = line;
	                }
	        
	        }
	        catch ( Exception e) {
	            
	        }
	        finally{
	            if (urlConnection != null)
	                urlConnection.disconnect();
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (final IOException e) {
	                    
	                }
	            }
	        }
	        return JsonResponse;
	    }

	    @Override
	    protected void onPostExecute(String result) {
			
			if(result !=null && result.length()>0)
			{
					String[] lArray=Utility.parseJSON(result).split(",");
					lStatusCode=lArray[0];
					lStatus=lArray[1];
					lMessage=lArray[2];
			}

			if(result !=null && result.length()>0)
			{
					String[] lArray=Utility.parseJSON(result).split(",");
					lStatusCode=lArray[0];
					lStatus=lArray[1];
					lMessage=lArray[2];
			}
			
			if((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			{
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
						} catch (SQLException e) 
						{
						
						}
					
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
				
			}
			
			// Success
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			
			// Runs whatever the outcome above, so the notification defaults are fetched only after
			// groups have been merged into the lists. That task in turn starts the share-with
			// defaults.
			new AsynClassForDefaultUsersGroupsNotificationForBigVersion().execute("");
	    }
	    
	    /**
	     * Adds each group in Data to both recipient lists, to mUserHashMap and to mUsersArray.
	     */
	    private void parseAndSet(String result) 
		{ 
			try 
			{
				if(!TextUtils.isEmpty(result))
				{
					JSONArray lJSONArr=null;
					JSONObject lJSONObjData=null,lJSONObj=null;

					lJSONObj=new JSONObject(result);
					if(lJSONObj!=null)
					{
						lJSONArr=lJSONObj.getJSONArray("Data");

						if(lJSONArr!=null)
						{
							for(int i=0;i<lJSONArr.length();i++)
							{
								lJSONObjData=lJSONArr.getJSONObject(i);
								
								if(lJSONObjData!=null)
								{
									if(mUsers_LogActivity_Model_List!=null && mUsers_LogActivity_Model_List.size() >0)
									{
										mUsers_LogActivity_Model=new Users_LogActivity_Model();
										// Group IDs get a "^group" suffix and titles get "
										// (Group)". For example, Value "12" and Name "Sales" give
										// ID "12^group" and title "Sales (Group)". mUserHashMap
										// maps that title back to the ID.
										mUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
										mUserHashMap.put(lJSONObjData.optString("Name") + " (Group)",lJSONObjData.optString("Value") + "^"+"group"); 
										// Slot 0 of mUsersArray is not filled here, so Data item i
										// goes to i+1. The array needs room for Data.length()+1
										// titles. Otherwise the exception is swallowed and this
										// group and every later one are dropped.
										mUsersArray[i+1]=lJSONObjData.optString("Name") + " (Group)";
									}
									else
									{
										// A null or empty list is replaced by a new one, so the
										// first group starts a fresh list.
										mUsers_LogActivity_Model_List=new ArrayList<Users_LogActivity_Model>();
										mUsers_LogActivity_Model=new Users_LogActivity_Model();
										mUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
										mUserHashMap.put(lJSONObjData.optString("Name") + " (Group)",lJSONObjData.optString("Value") + "^"+"group"); 
										mUsersArray[i+1]=lJSONObjData.optString("Name") + " (Group)";
									}

									if(mShareUsers_LogActivity_Model_List!=null && mShareUsers_LogActivity_Model_List.size() >0)
									{
										mShareUsers_LogActivity_Model=new ShareUsers_LogActivity_Model();
										mShareUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mShareUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
									}
									else
									{
										mShareUsers_LogActivity_Model_List=new ArrayList<ShareUsers_LogActivity_Model>();
										mShareUsers_LogActivity_Model=new ShareUsers_LogActivity_Model();
										mShareUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mShareUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
									}
								}

								// Both lists gain one entry per Data item. The model fields are
								// reassigned on each pass before being added.
								mUsers_LogActivity_Model_List.add(mUsers_LogActivity_Model);
								mShareUsers_LogActivity_Model_List.add(mShareUsers_LogActivity_Model);
								
							}
						}
					}
				}
				
			} 
			catch (Exception e) 
			{
				
			}	
			
		}
	}
	
}
