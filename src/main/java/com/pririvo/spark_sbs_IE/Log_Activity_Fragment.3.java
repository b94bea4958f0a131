package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Log_Activity_Fragment extends Fragment {

	View myView;
	 DashBoard mainContext;
	 String selectedImagePath;
	 ArrayList<String> uriList;
	 String mFileNames = "";
	 String uniqueID;
	 
	 EditText mActivityDetailEt, mClientQuery_ET;

	/**
	 * Returns true when endDate is the same as or later than startDate, both given as clock times.
	 * For example, "9:00 AM" to "9:30 AM" gives true.
	 */
	public static boolean isDateAfter(String startDate, String endDate) {
		boolean status = false;
		try {

			// Only the time of day is parsed, so both values fall on the same default day. "11:00
			// PM" to "1:00 AM" therefore gives false.
			String myFormatString = "h:mm a";
			SimpleDateFormat df = new SimpleDateFormat(myFormatString);
			Date date1 = df.parse(endDate);
			Date startingDate = df.parse(startDate);

			if (date1.after(startingDate) || date1.equals(startingDate))
				status = true;
			else
				status = false;

		} catch (Exception e) {
			// Any parse failure, including null or a mismatched format, yields false rather than
			// throwing.
			status = false;
		}
		return status;

	}

	/* Speech to Text in Fragment */

	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput(String Type) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");
		try {

			// These request codes must match the cases in onActivityResult. Any other Type starts
			// no recognizer.
			if (Type.equalsIgnoreCase("SpeechIV_Meeting"))
				startActivityForResult(intent, 101);
			else if (Type.equalsIgnoreCase("SpeechIV_ClientQuery"))
				startActivityForResult(intent, 102);

		} catch (ActivityNotFoundException a) {
			Toast.makeText(getActivity(),
					"Sorry! Your device doesn't support speech input",
					Toast.LENGTH_SHORT).show();

		}
	}

	private void getAttachmentPosted() {
		if (uriList.size() > 0 && !uriList.isEmpty()) {

			String[] mStringArray = new String[uriList.size()];

			mStringArray = uriList.toArray(mStringArray);

			for (int i = 0; i < mStringArray.length; i++) {
				if (mStringArray[i] != null) {

					String[] temp = mStringArray[i].trim().toString().split("/");
					String filename = temp[temp.length - 1];

					String[] filenameArray = filename.trim().split("\\.");

					uniqueID = UUID.randomUUID().toString();

					// Each file name gets a fresh UUID between its first two dot-separated parts.
					// For example, ".../my report.pdf" becomes "my_report<uuid>.pdf," once spaces
					// are replaced.
					mFileNames += filenameArray[0].toString() + uniqueID + "."
							+ filenameArray[1].toString() + ",";

				}

				if (mFileNames.contains(" ")) {
					mFileNames = mFileNames.replaceAll(" ", "_");
				}

			}

			for (int z = 0; z < uriList.size(); z++) {
				FileInputStream lIn = null;
				try {

					String[] temp = uriList.get(z).toString().split("/");
					String filename = temp[temp.length - 1];

					String lImgPath = uriList.get(z).toString();

					lIn = new FileInputStream(lImgPath);

					// Every upload is sent the whole comma-separated mFileNames string, not only
					// its own name.
					HttoFileUpload hfu = new HttoFileUpload(lImgPath,
							mainContext, mFileNames);
					hfu.Send_Now(lIn);
				} catch (FileNotFoundException e) {

				}

			}

		}
	}

	/**
	 * Receiving speech input and picked attachments
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 101 and 102 come from promptSpeechInput. Recognized text is appended after a space
		// when the field already has text.
		switch (requestCode) {
		case 101: {
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest;
				if (mActivityDetailEt.getText().toString() != null
						&& mActivityDetailEt.getText().toString().length() > 0)
					lTest = mActivityDetailEt.getText().toString();

				else
					lTest = "";

				if (lTest != null && lTest.length() > 0)

					mActivityDetailEt.setText(lTest + " " + result.get(0));
				else

					mActivityDetailEt.setText(result.get(0));

			}
			break;
		}

		case 102: {
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest;
				if (mClientQuery_ET.getText().toString() != null
						&& mClientQuery_ET.getText().toString().length() > 0)
					lTest = mClientQuery_ET.getText().toString();

				else
					lTest = "";

				if (lTest != null && lTest.length() > 0)

					mClientQuery_ET.setText(lTest + " " + result.get(0));
				else

					mClientQuery_ET.setText(result.get(0));

			}
			break;
		}

		}
	
		// The attachment result with code 1 is handled here, after the switch rather than inside
		// it.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// get the Uri for the picked file
				Uri selectedImageUri = data.getData();
				selectedImagePath = getPath(selectedImageUri);
				if (selectedImagePath != null && selectedImagePath.length() > 0) {
					uriList.add(selectedImagePath);

					if (uriList != null && uriList.size() > 0)
						workWithURILIST();
				} else {
					// get Real Path from Uri
					try {
						// This fallback runs only when the MediaStore lookup in getPath gives no
						// path. The helper is chosen by platform level.
						if (Build.VERSION.SDK_INT < 11)
							selectedImagePath = RealPathUtil
									.getRealPathFromURI_BelowAPI11(mainContext,
											data.getData());

						// SDK >= 11 && SDK < 19
						else if (Build.VERSION.SDK_INT < 19)
							selectedImagePath = RealPathUtil
									.getRealPathFromURI_API11to18(mainContext,
											data.getData());

						// SDK >= 19 (Android 4.4)
						else
							selectedImagePath = RealPathUtil
									.getRealPathFromURI_API19(mainContext,
											data.getData());

						if (selectedImagePath != null
								&& selectedImagePath.length() > 0)
							uriList.add(selectedImagePath);

						// The rows are rebuilt after every add, so the screen reflects the full
						// list.
						if (uriList != null && uriList.size() > 0)
							workWithURILIST();
					} catch (Exception e) {

					}
				}

			}
		}

	}

	private void workWithURILIST() {

		LinearLayout ll = (LinearLayout) myView
				.findViewById(R.id.multipleAttachmentsLayout);

		// Old rows are cleared first, so each list entry has exactly one row.
		if (ll.getChildCount() > 0)
			ll.removeAllViews();

		for (int j = 0; j < uriList.size(); j++) {

			LinearLayout layout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lParam);
			// The value 0 is LinearLayout.HORIZONTAL, which puts the name and the close icon side
			// by side.
			layout.setOrientation(0);

			final TextView attachmentNameTv = new TextView(getActivity());
			LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			// With zero width and a weight, the name fills the width the icon leaves and is cut
			// off with an ellipsis.
			lParamBtn.weight = 0.1f;
			attachmentNameTv.setLayoutParams(lParamBtn);
			attachmentNameTv.setSingleLine(true);
			attachmentNameTv.setEllipsize(TextUtils.TruncateAt.END);

			String[] temp = uriList.get(j).toString().split("/");
			final String lastName = temp[temp.length - 1];
			attachmentNameTv.setText(lastName);

			final ImageView closeImage = new ImageView(getActivity());
			LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParamClose.gravity = Gravity.CENTER;
			closeImage.setLayoutParams(lParamClose);
			closeImage.setBackgroundResource(R.drawable.close_icon);

			closeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < uriList.size(); i++) {

						String match = attachmentNameTv.getText().toString();
						// only drop the list entry that belongs to this row
						String[] entryParts = uriList.get(i).toString().split("/");

						if (match != null && match.length() > 0)
							if (match.contains(lastName)
									&& entryParts[entryParts.length - 1].equals(lastName)) {
								// Only the first entry whose last path segment equals this row's
								// name is removed. The break keeps other entries with the same
								// name in the list.
								uriList.remove(i);
								// The row's views are hidden rather than removed from the layout.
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

	/**
	 * Reads the MediaStore DATA column for the uri. Returns null for a null uri.
	 */
	public String getPath(Uri uri) {
		String selectedImagePath = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(column_index);
			} else {
				// Without a cursor, the uri's own path is used as is.
				selectedImagePath = uri.getPath();
			}
		}
		return selectedImagePath;
	}

}
