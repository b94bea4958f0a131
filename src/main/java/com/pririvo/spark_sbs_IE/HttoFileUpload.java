/*
 * Uploads one file as the raw body of an HTTP POST whose URL path carries the file name and the
 * body's byte count. Construct it with the file path, a Context whose application is a
 * SmartBrokerApplication, and the file name. Send_Now then reads the whole file into data, decodes
 * names containing .jpg, .png or .gif into bm, and, if Utility reports connectivity, starts
 * AsynClassForPost when Constants.sVersionNumber is "v1" or AsynClassForPostForBigVersion
 * otherwise. Both tasks read the outer fields: images are re-encoded as JPEG and that output is
 * sent, while other files send data. A trailing comma is trimmed from mFileName before it goes
 * into the path.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttoFileUpload implements Runnable
{
    private DashBoard mainActivity;
    String connectURL,responseString;

    byte[] dataToServer,data;
    FileInputStream fileInputStream = null;
    Context mContext;
    String mUserID;
    String mToken;
    String mDomain;
    String mFileName;
    Bitmap bm;
    SmartBrokerApplication mApp;

    int mCount;
    String uniqueID,iFileName,uploadFileName;
    String UniqueID;
    String uploadFilePath,EmpId,StrCode,AuditId,SectionId,ValueId;

    /**
     * The cast throws ClassCastException if the context's application is not a
     * SmartBrokerApplication.
     */
    HttoFileUpload (String iUploadFilePath,Context iContext,String iUploadFileName)
    {
        uploadFilePath = iUploadFilePath;
        mFileName = iUploadFileName;
        mContext = iContext;
        mApp = (SmartBrokerApplication) mContext.getApplicationContext();
    }

    /**
     * fStream is only stored; the bytes come from pdfToByte, which opens its own stream on
     * uploadFilePath.
     */
    void Send_Now(FileInputStream fStream)
    {
        fileInputStream = fStream;
        data = pdfToByte();
        
        try
        {
            // A plain substring test, so a name such as "x.png.txt" is also treated as an image;
            // when offline neither branch starts a task and the caller gets no signal.
            if(mFileName.contains(".jpg")||mFileName.contains(".png")||mFileName.contains(".gif"))
            {
                // decodeFile returns null when the file cannot be decoded, and a null bm sends the
                // tasks down their raw-bytes branch.
                bm = BitmapFactory.decodeFile(uploadFilePath);
                if (Utility.isConnectingToInternet(mContext))
                {
                    // Case-insensitive, so "V1" also selects the older endpoint.
                    if (Constants.sVersionNumber.equalsIgnoreCase("v1"))
                	{
        				AsynClassForPost lAsynClassForPost = new AsynClassForPost();
                         lAsynClassForPost.execute("");
        			} 
        			else 
        			{
        				new AsynClassForPostForBigVersion().execute();
        			}
                }
                
            }
            else
            {
            	if (Utility.isConnectingToInternet(mContext))
                {
            		if (Constants.sVersionNumber.equalsIgnoreCase("v1"))
                	{
        				AsynClassForPost lAsynClassForPost = new AsynClassForPost();
                        lAsynClassForPost.execute("");
        			} 
        			else 
        			{
        				new AsynClassForPostForBigVersion().execute();
        			}

                   }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reads the whole file into an array sized by file.length(), with one read call; returns null
     * if the file cannot be opened, and an empty array for a zero-byte file.
     */
    public byte[] pdfToByte()
    {
        File file = new File (uploadFilePath);
        byte fileContent[] = null;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            fileContent = new byte[(int)file.length()];
            fileContent = new byte[(int)file.length()];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            in.read(fileContent);
            baos.write(fileContent);
            // Copying through ByteArrayOutputStream leaves fileContent as a new array of the same
            // length.
            fileContent = baos.toByteArray();
            in.close();
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
            // The finally block closes the stream on every path, including when open or read
            // throws.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return   fileContent ;
    }

    public void run()
    {

    }
    
    /**
     * Versioned upload: it adds Token and UserID headers and returns the response body as text, or
     * null on an empty body or an IOException.
     */
    private class AsynClassForPostForBigVersion extends AsyncTask<String, Integer, String> 
    {
    	String JsonResponse = null;
       	HttpURLConnection urlConnection = null;

        BufferedReader reader = null;
			    	

		@Override
		protected void onPreExecute() {
		
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				// Credentials are reloaded from the application on each run; if mApp is null the
				// fields keep whatever values they already held.
				if (mApp != null) 
				{
					mUserID = mApp.getUserID_BigVersion();
					mDomain = mApp.getDomainBigVersion();
					mToken = mApp.getToken();
				}
				
				if(bm != null && (mFileName.contains(".jpg")||mFileName.contains(".png")||mFileName.contains(".gif")))
				{
					ByteArrayOutputStream baos;
						baos = new ByteArrayOutputStream();

					// Every image is sent as JPEG at quality 50 whatever its original format, and
					// the count in the URL is the compressed size, so it matches the body length
					// exactly.
					bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);

					// Removes at most one trailing comma, for example "report.pdf," becomes
					// "report.pdf".
					if (mFileName != null
							&& mFileName.length() > 0
							&& mFileName.charAt(mFileName.length() - 1) == ',') 
					{
						mFileName = mFileName.substring(0,
								mFileName.length() - 1);
					}
					
					URL url;
					// Resulting path is sURL, then the version, then
					// "/SendEmailAttachmentToinnerV2/", the name, "/" and the byte count; a
					// 1234-byte body ends ".../report.pdf/1234".
					URL _fileurl = new URL(Constants.sURL
							+ Constants.sVersionNumber
							+ "/SendEmailAttachmentToinnerV2/" + mFileName
							+ "/" + baos.size());
					url = _fileurl;
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setUseCaches(false);
					String baseAuthStr = mToken;

					urlConnection.addRequestProperty("Token", baseAuthStr);
					urlConnection.addRequestProperty("UserID", mUserID);
					// 600000 ms is ten minutes for both the connect and the read timeout.
					urlConnection.setReadTimeout(600000);
					urlConnection.setConnectTimeout(600000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					OutputStream output = new BufferedOutputStream(
							urlConnection.getOutputStream());
					output.write(baos.toByteArray());
					output.flush();
					// Forces the request to be sent and waits for the status line; the code itself
					// is discarded.
					urlConnection.getResponseCode();

					// Get the inputstream
					InputStream inputStream = urlConnection.getInputStream();

					StringBuffer buffer = new StringBuffer();

					// HttpURLConnection's getInputStream throws an IOException for error statuses,
					// so server errors end in the catch below and return null rather than reaching
					// this check.
					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					reader = new BufferedReader(new InputStreamReader(inputStream));

					String line;
					while ((line = reader.readLine()) != null) 
					{
						// Since it's JSON, adding a newline isn't necessary (it
						// won't affect parsing)
						// But it does make debugging a *lot* easier if you print
						// out the completed
						// buffer for debugging.
						buffer.append(line + "\n");
					}

					// An empty response body gives null instead of an empty string.
					if (buffer.length() == 0) 
					{
						// Stream was empty. No point in parsing.
						return null;
					}
					JsonResponse = buffer.toString();
					return JsonResponse;
				}
				else
				{
					if (mFileName != null
							&& mFileName.length() > 0
							&& mFileName.charAt(mFileName.length() - 1) == ',') 
					{
						mFileName = mFileName.substring(0,
								mFileName.length() - 1);
					}
					
					URL url;
					URL _fileurl = new URL(Constants.sURL
							+ Constants.sVersionNumber
							+ "/SendEmailAttachmentToinnerV2/" + mFileName
							+ "/" + data.length);
					url = _fileurl;
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setUseCaches(false);
					String baseAuthStr = mToken;

					urlConnection.addRequestProperty("Token", baseAuthStr);
					urlConnection.addRequestProperty("UserID", mUserID);
					urlConnection.setReadTimeout(600000);
					urlConnection.setConnectTimeout(600000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					OutputStream output = new BufferedOutputStream(
							urlConnection.getOutputStream());
					// In this branch getResponseCode is not called; getInputStream below sends the
					// request and waits for the reply itself.
					output.write(data);
					output.flush();

					// Get the inputstream
					InputStream inputStream = urlConnection.getInputStream();

					StringBuffer buffer = new StringBuffer();

					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					reader = new BufferedReader(new InputStreamReader(inputStream));

					String line;
					while ((line = reader.readLine()) != null) 
					{
						// Since it's JSON, adding a newline isn't necessary (it
						// won't affect parsing)
						// But it does make debugging a *lot* easier if you print
						// out the completed
						// buffer for debugging.
						buffer.append(line + "\n");
					}

					if (buffer.length() == 0) 
					{
						// Stream was empty. No point in parsing.
						return null;
					}
					JsonResponse = buffer.toString();
					return JsonResponse;
				}
								
				
			}
			 catch (IOException e) 
			 {
				 return null;

			 }
			finally 
			{
				// Runs on every exit, including the early returns, so the connection is released
				// and the reader closed each time.
				if (urlConnection != null) 
				{
					urlConnection.disconnect();
				}
				if (reader != null) 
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

		@Override
		protected void onPostExecute(String result) 
		{
			
			
		}
    }
    
    
    /**
     * Upload for version "v1": no auth headers, no version segment in the path, JPEG quality 75,
     * and the response body is never read; the result is always null.
     */
    public class AsynClassForPost extends AsyncTask<String, String, String>
    {

    	
        @Override
        protected void onPreExecute()
        {
    	   
        }

        @Override
        protected String doInBackground(String... params)
        {
        	HttpURLConnection conn = null;
            try
            {
            	 if(bm != null && (mFileName.contains(".jpg")||mFileName.contains(".png")||mFileName.contains(".gif")))
                 {
            		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
            	     bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            	  
            	     if (mFileName != null && mFileName.length() > 0 && mFileName.charAt(mFileName.length() - 1) == ',') 
         			 {
         				mFileName = mFileName.substring(0,mFileName.length() - 1);
         			 }
            	     	            	     
                    // Same path shape as the versioned task but with
                    // "/SendEmailAttachmentToinner/" directly after sURL.
                    URL url = new URL(Constants.sURL+"/SendEmailAttachmentToinner/"+mFileName+"/"+bos.size());
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setReadTimeout(600000);
                    conn.setConnectTimeout(600000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    os.write(bos.toByteArray());
                    os.flush();
                    // Sends the request and waits for the status, which is ignored; a non-2xx
                    // reply is not treated as a failure.
                    conn.getResponseCode();
                }
                 else
                 {
                	 
                	 if (mFileName != null && mFileName.length() > 0 && mFileName.charAt(mFileName.length() - 1) == ',') 
         			 {
         				mFileName = mFileName.substring(0,mFileName.length() - 1);
         			 }
                	 
                	 // data.length is the exact size of the file bytes that are written as the
                	 // body below.
                	 URL url = new URL(Constants.sURL+"/SendEmailAttachmentToinner/"+mFileName+"/"+data.length);                	
                     conn = (HttpURLConnection)url.openConnection();
                     conn.setReadTimeout(600000);
                     conn.setConnectTimeout(600000);
                     conn.setRequestMethod("POST");
                     conn.setDoInput(true);
                     conn.setDoOutput(true);
                 

                     OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                     os.write(data);
                     os.flush();
                     conn.getResponseCode();
               	 
                 }
            } 
            catch (ProtocolException e)
            {
            }
            catch (IOException e)
            {
             
            }
            catch(Exception e)
            {
            }
            finally
            {
            	// The connection is released whether or not the upload threw, and every exception
            	// above is swallowed.
            	if (conn != null)
            	{
            		conn.disconnect();
            	}
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {

        }



    }


}
