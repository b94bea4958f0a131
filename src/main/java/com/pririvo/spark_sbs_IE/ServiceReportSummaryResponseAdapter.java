/*
 * Turns each service report summary record into one row of an ArrayAdapter-backed list. The
 * constructor keeps the context and the record list, and getView reads the record at the requested
 * position and fills a freshly inflated row. It first sets the client, employee, contact, tier and
 * mandated/actual totals, then lays out up to twelve activity boxes. The branches treat the boxes
 * as three bands of four, and the activity count picks how many bands and boxes are shown and
 * which list entries fill them. The private showDetail helper either fills a text view or hides
 * it, and its results decide whether the client row stays visible.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportSummaryResponseModel;

import java.util.ArrayList;

/**
 * Rows are built in getView from a layout named there, not from the resource id given to the
 * superclass.
 */
public class ServiceReportSummaryResponseAdapter extends
		ArrayAdapter<ServiceReportSummaryResponseModel> {
	/**
	 * Read in getView to look up the layout inflater service.
	 */
	private final Context context;
	/**
	 * Same list object handed to the superclass, so the positions getView receives index the
	 * records the adapter counts.
	 */
	private final ArrayList<ServiceReportSummaryResponseModel> mServiceReportSummaryResponseModel;

	DashBoard mMainActivity;


	/**
	 * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list are what getView reads on its next call.
	 */
	public ServiceReportSummaryResponseAdapter(Context context, ArrayList<ServiceReportSummaryResponseModel> lModelList) {
		// getView inflates its own row layout, so the superclass's own row inflation from resource
		// -1 is not used for these rows.
		super(context, -1, lModelList);
		this.context = context;
		this.mServiceReportSummaryResponseModel = lModelList;
		// The cast requires the context to be a DashBoard instance; any other Context makes
		// construction throw ClassCastException.
		this.mMainActivity = (DashBoard)context;

	}

	/**
	 * Builds a new row on every call from the record at position; convertView is not reused, so
	 * every view starts with the text and visibility its layout gives it. The later branches rely
	 * on that, because they sometimes only hide views or only set the visibility of some boxes.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
			// Inflated with no parent, so each call gets a fresh copy of the row; the true attach
			// flag has no effect when the root is null.
			View rowView = inflater.inflate(R.layout.service_report_summary_response_row, null, true);

			// These five views show the record's client, employee, contact, tier and combined
			// totals, each filled or hidden through showDetail below.
			TextView lClientNameTV = (TextView) rowView.findViewById(R.id.ClientNameTV);
			TextView lEmployeeNameTV = (TextView) rowView.findViewById(R.id.EmployeeNameTV);
			TextView lContactNameTV = (TextView) rowView.findViewById(R.id.ContactNameTV);
			TextView lClientTierTV = (TextView) rowView.findViewById(R.id.ClientTierTV);
			TextView lMandatedActualTV = (TextView) rowView.findViewById(R.id.MandatedActualTV);
			LinearLayout lClientRowLayout = (LinearLayout) rowView.findViewById(R.id.ClientRowLayout);
		
			// The branches below treat these as three bands, each with four boxes: boxes one to
			// four in the first, five to eight in the second, nine to twelve in the third.
			LinearLayout lFirstRowLayout = (LinearLayout) rowView.findViewById(R.id.FirstRowLayout);
			LinearLayout lSecondRowLayout = (LinearLayout) rowView.findViewById(R.id.SecondRowLayout);
			LinearLayout lThirdRowLayout = (LinearLayout) rowView.findViewById(R.id.ThirdRowLayout);
			LinearLayout lBoxOneLayout = (LinearLayout) rowView.findViewById(R.id.BoxOneLayout);
			LinearLayout lBoxTwoLayout = (LinearLayout) rowView.findViewById(R.id.BoxTwoLayout);
			LinearLayout lBoxThreeLayout = (LinearLayout) rowView.findViewById(R.id.BoxThreeLayout);
			LinearLayout lBoxFourLayout = (LinearLayout) rowView.findViewById(R.id.BoxFourLayout);
			LinearLayout lBoxFiveLayout = (LinearLayout) rowView.findViewById(R.id.BoxFiveLayout);
			LinearLayout lBoxSixLayout = (LinearLayout) rowView.findViewById(R.id.BoxSixLayout);
			LinearLayout lBoxSevenLayout = (LinearLayout) rowView.findViewById(R.id.BoxSevenLayout);
			LinearLayout lBoxEightLayout = (LinearLayout) rowView.findViewById(R.id.BoxEightLayout);
			LinearLayout lBoxNineLayout = (LinearLayout) rowView.findViewById(R.id.BoxNineLayout);
			LinearLayout lBoxTenLayout = (LinearLayout) rowView.findViewById(R.id.BoxTenLayout);
			LinearLayout lBoxElevenLayout = (LinearLayout) rowView.findViewById(R.id.BoxElevenLayout);
			LinearLayout lBoxTwelveLayout = (LinearLayout) rowView.findViewById(R.id.BoxTwelveLayout);
			
			// For box N, HeadingN shows the activity name, MandateN the mandated count and ActualN
			// the actual count, all taken from list index N-1 of their own lists.
			TextView lHeadingOneTV = (TextView) rowView.findViewById(R.id.HeadingOneTV);
			TextView lHeadingTwoTV = (TextView) rowView.findViewById(R.id.HeadingTwoTV);
			TextView lHeadingThreeTV = (TextView) rowView.findViewById(R.id.HeadingThreeTV);
			TextView lHeadingFourTV = (TextView) rowView.findViewById(R.id.HeadingFourTV);
			TextView lHeadingFiveTV = (TextView) rowView.findViewById(R.id.HeadingFiveTV);
			TextView lHeadingSixTV = (TextView) rowView.findViewById(R.id.HeadingSixTV);
			TextView lHeadingSevenTV = (TextView) rowView.findViewById(R.id.HeadingSevenTV);
			TextView lHeadingEightTV = (TextView) rowView.findViewById(R.id.HeadingEightTV);
			TextView lHeadingNineTV = (TextView) rowView.findViewById(R.id.HeadingNineTV);
			TextView lHeadingTenTV = (TextView) rowView.findViewById(R.id.HeadingTenTV);
			TextView lHeadingElevenTV = (TextView) rowView.findViewById(R.id.HeadingElevenTV);
			TextView lHeadingTwelveTV = (TextView) rowView.findViewById(R.id.HeadingTwelveTV);
			
			TextView lMandateOneTV = (TextView) rowView.findViewById(R.id.MandateOneTV);
			TextView lMandateTwoTV = (TextView) rowView.findViewById(R.id.MandateTwoTV);
			TextView lMandateThreeTV = (TextView) rowView.findViewById(R.id.MandateThreeTV);
			TextView lMandateFourTV = (TextView) rowView.findViewById(R.id.MandateFourTV);
			TextView lMandateFiveTV = (TextView) rowView.findViewById(R.id.MandateFiveTV);
			TextView lMandateSixTV = (TextView) rowView.findViewById(R.id.MandateSixTV);
			TextView lMandateSevenTV = (TextView) rowView.findViewById(R.id.MandateSevenTV);
			TextView lMandateEightTV = (TextView) rowView.findViewById(R.id.MandateEightTV);
			TextView lMandateNineTV = (TextView) rowView.findViewById(R.id.MandateNineTV);
			TextView lMandateTenTV = (TextView) rowView.findViewById(R.id.MandateTenTV);
			TextView lMandateElevenTV = (TextView) rowView.findViewById(R.id.MandateElevenTV);
			TextView lMandateTwelveTV = (TextView) rowView.findViewById(R.id.MandateTwelveTV);
			
			TextView lActualOneTV = (TextView) rowView.findViewById(R.id.ActualOneTV);
			TextView lActualTwoTV = (TextView) rowView.findViewById(R.id.ActualTwoTV);
			TextView lActualThreeTV = (TextView) rowView.findViewById(R.id.ActualThreeTV);
			TextView lActualFourTV = (TextView) rowView.findViewById(R.id.ActualFourTV);
			TextView lActualFiveTV = (TextView) rowView.findViewById(R.id.ActualFiveTV);
			TextView lActualSixTV = (TextView) rowView.findViewById(R.id.ActualSixTV);
			TextView lActualSevenTV = (TextView) rowView.findViewById(R.id.ActualSevenTV);
			TextView lActualEightTV = (TextView) rowView.findViewById(R.id.ActualEightTV);
			TextView lActualNineTV = (TextView) rowView.findViewById(R.id.ActualNineTV);
			TextView lActualTenTV = (TextView) rowView.findViewById(R.id.ActualTenTV);
			TextView lActualElevenTV = (TextView) rowView.findViewById(R.id.ActualElevenTV);
			TextView lActualTwelveTV = (TextView) rowView.findViewById(R.id.ActualTwelveTV);
			
			String lClientName = mServiceReportSummaryResponseModel.get(position).getClient();
			String lEmployeeName = mServiceReportSummaryResponseModel.get(position).getEmployee();
			String lContactName = mServiceReportSummaryResponseModel.get(position).getContact();
			String lClientTier = mServiceReportSummaryResponseModel.get(position).getClientTier();
			String lMandated = mServiceReportSummaryResponseModel.get(position).getTotalMandate();
			String lActual = mServiceReportSummaryResponseModel.get(position).getTotalActual();
			// Stays the empty string unless both totals are present, and then showDetail hides the
			// totals view.
			String lMandatedActual = "";
			// The activity count arrives as a string and is parsed only when it is non-empty; this
			// number, not the list sizes, chooses which bands and boxes are shown.
			String lActivitySize = mServiceReportSummaryResponseModel.get(position).getActivitiesSize();
			// The three lists run in parallel: entry i of each belongs to the same activity and
			// fills box i+1.
			ArrayList<String> lActivityCountList = mServiceReportSummaryResponseModel.get(position).getActivityName();
			ArrayList<String> lActualCountList = mServiceReportSummaryResponseModel.get(position).getActualCount();
			ArrayList<String> lMandatedCountList = mServiceReportSummaryResponseModel.get(position).getMandatedCount();
			
			// The totals are shown only as a pair. With mandated "4" and actual "3" the text
			// becomes "Mandated : 4  Actual : 3", with two spaces before Actual; if either value
			// is null or empty, nothing is built.
			if (lMandated != null && lMandated.length() > 0 && lActual != null && lActual.length() > 0)
			{
				lMandatedActual = "Mandated : "+lMandated+"  Actual : "+ lActual;
			}
			
			
			
			// Only non-empty fields are collected, in a fixed order: client, employee, contact,
			// tier, then totals. The list only decides whether any detail is shown; each view is
			// then filled from its own field, and a view whose field is missing is hidden.
			ArrayList<String> lDetailList = new ArrayList<String>();

			// A single present field is enough to make the list non-empty and let all five detail
			// views be processed below.
			if (lClientName != null && lClientName.length() > 0)
				lDetailList.add(lClientName);

			if (lEmployeeName != null && lEmployeeName.length() > 0)
				lDetailList.add(lEmployeeName);

			if (lContactName != null && lContactName.length() > 0)
				lDetailList.add(lContactName);
			
			if (lClientTier != null && lClientTier.length() > 0)
				lDetailList.add(lClientTier);

			// lMandatedActual starts as the empty string and is never null here, so only its
			// length decides.
			if (lMandatedActual != null && lMandatedActual.length() > 0)
				lDetailList.add(lMandatedActual);

		
			// With an empty list no detail view is changed, and every detail view keeps the text
			// and visibility it has in the layout.
			if (lDetailList != null && lDetailList.size() > 0)
			{
				// Each view gets its own field; the client row is hidden when contact, tier and
				// totals are all missing.
				showDetail(lClientNameTV, lClientName);
				// showDetail only sets text on its shown path and never makes a view visible, so
				// the views that are shown rely on the layout's default visibility in the freshly
				// inflated row.
				showDetail(lEmployeeNameTV, lEmployeeName);
				boolean lContactShown = showDetail(lContactNameTV, lContactName);
				boolean lTierShown = showDetail(lClientTierTV, lClientTier);
				boolean lTotalsShown = showDetail(lMandatedActualTV, lMandatedActual);
				// The client and employee results are not used in this test. With client and
				// employee present but contact, tier and one total missing, the first two views
				// show text, the other three are gone, and so is the whole client row.
				if (!lContactShown && !lTierShown && !lTotalsShown)
					lClientRowLayout.setVisibility(View.GONE);

			}


			// A null or empty count skips the whole activity section, leaving every band and box
			// as the layout defines them.
			if (lActivitySize != null && lActivitySize.length() > 0)
			{
				// Integer.parseInt throws NumberFormatException for text that is not a plain
				// integer, such as "3 " with a trailing space, and that exception propagates out
				// of getView.
				int Size = Integer.parseInt(lActivitySize);
				

				// The lists only need to be non-empty to pass here, yet each must hold at least
				// Size entries, because the branches read indexes 0 to Size-1 and get throws
				// IndexOutOfBoundsException past the end. For example, Size 5 with a four-entry
				// name list fails at get(4).
				if (lActivityCountList != null && lActivityCountList.size() > 0 && lActualCountList != null && lActualCountList.size() > 0
						&& lMandatedCountList != null && lMandatedCountList.size() > 0 )
				{
					// Size picks the number of bands: 1 to 4 uses the first band, 5 to 8 the first
					// two, and 9 to 12 all three. Zero, negative values and anything above 12
					// match no branch, so the activity area keeps its layout state.
					if (Size > 0 && Size < 5)
					{
						// Hiding the second and third bands keeps boxes five to twelve out of
						// view, whatever their own visibility is.
						lFirstRowLayout.setVisibility(View.VISIBLE);
						lSecondRowLayout.setVisibility(View.GONE);
						lThirdRowLayout.setVisibility(View.GONE);
						
						// Within this band, boxes one to Size get text and are made visible, and
						// the rest of the first band is set gone. For example, Size 3 fills boxes
						// one to three from indexes 0 to 2 and hides box four.
						if (Size == 1)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));
							
							lBoxOneLayout.setVisibility(View.VISIBLE);
							lBoxTwoLayout.setVisibility(View.GONE);
							lBoxThreeLayout.setVisibility(View.GONE);
							lBoxFourLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 2)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));
							
							lBoxOneLayout.setVisibility(View.VISIBLE);
							lBoxTwoLayout.setVisibility(View.VISIBLE);
							lBoxThreeLayout.setVisibility(View.GONE);
							lBoxFourLayout.setVisibility(View.GONE);
						}
						else if (Size == 3)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));
							
							lBoxOneLayout.setVisibility(View.VISIBLE);
							lBoxTwoLayout.setVisibility(View.VISIBLE);
							lBoxThreeLayout.setVisibility(View.VISIBLE);
							lBoxFourLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 4)
						{
							// Size 4 fills the whole first band, so all four of its boxes are set
							// visible.
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));
							
							lBoxOneLayout.setVisibility(View.VISIBLE);
							lBoxTwoLayout.setVisibility(View.VISIBLE);
							lBoxThreeLayout.setVisibility(View.VISIBLE);
							lBoxFourLayout.setVisibility(View.VISIBLE);
							
						}
					}
					else if (Size > 4 && Size < 9 )
					{
						// Two bands are shown and the third is hidden. Every branch in this band
						// writes text into boxes one to four but sets visibility only on boxes
						// five to eight, so the first band's boxes keep whatever visibility the
						// layout gives them.
						lFirstRowLayout.setVisibility(View.VISIBLE);
						lSecondRowLayout.setVisibility(View.VISIBLE);
						lThirdRowLayout.setVisibility(View.GONE);

						// The second band shows Size-4 boxes. Size 5 puts index 4 in box five and
						// hides boxes six to eight, while Size 7 shows boxes five, six and seven.
						if (Size == 5)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));
							
							// Only the second band's boxes change visibility here; box five is the
							// one Size 5 reaches.
							lBoxFiveLayout.setVisibility(View.VISIBLE);
							lBoxSixLayout.setVisibility(View.GONE);
							lBoxSevenLayout.setVisibility(View.GONE);
							lBoxEightLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 6)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));
							
							lBoxFiveLayout.setVisibility(View.VISIBLE);
							lBoxSixLayout.setVisibility(View.VISIBLE);
							lBoxSevenLayout.setVisibility(View.GONE);
							lBoxEightLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 7)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));

							lHeadingSevenTV.setText(lActivityCountList.get(6));
							lMandateSevenTV.setText(lMandatedCountList.get(6));
							lActualSevenTV.setText(lActualCountList.get(6));

							lBoxFiveLayout.setVisibility(View.VISIBLE);
							lBoxSixLayout.setVisibility(View.VISIBLE);
							lBoxSevenLayout.setVisibility(View.VISIBLE);
							lBoxEightLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 8)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));

							lHeadingSevenTV.setText(lActivityCountList.get(6));
							lMandateSevenTV.setText(lMandatedCountList.get(6));
							lActualSevenTV.setText(lActualCountList.get(6));

							lHeadingEightTV.setText(lActivityCountList.get(7));
							lMandateEightTV.setText(lMandatedCountList.get(7));
							lActualEightTV.setText(lActualCountList.get(7));
							
							// Size 8 fills both bands completely, from indexes 0 to 7.
							lBoxFiveLayout.setVisibility(View.VISIBLE);
							lBoxSixLayout.setVisibility(View.VISIBLE);
							lBoxSevenLayout.setVisibility(View.VISIBLE);
							lBoxEightLayout.setVisibility(View.VISIBLE);
							
						}
					}
					else if (Size > 8 && Size < 13)
					{
						// All three bands are shown. Boxes one to eight receive text in every
						// branch here, but only boxes nine to twelve have their visibility set, so
						// the first eight keep the layout's visibility.
						lFirstRowLayout.setVisibility(View.VISIBLE);
						lSecondRowLayout.setVisibility(View.VISIBLE);
						lThirdRowLayout.setVisibility(View.VISIBLE);

						// The third band shows Size-8 boxes: Size 9 shows box nine only, filled
						// from index 8.
						if (Size == 9)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));

							lHeadingSevenTV.setText(lActivityCountList.get(6));
							lMandateSevenTV.setText(lMandatedCountList.get(6));
							lActualSevenTV.setText(lActualCountList.get(6));

							lHeadingEightTV.setText(lActivityCountList.get(7));
							lMandateEightTV.setText(lMandatedCountList.get(7));
							lActualEightTV.setText(lActualCountList.get(7));
							
							lHeadingNineTV.setText(lActivityCountList.get(8));
							lMandateNineTV.setText(lMandatedCountList.get(8));
							lActualNineTV.setText(lActualCountList.get(8));
							
							lBoxNineLayout.setVisibility(View.VISIBLE);
							lBoxTenLayout.setVisibility(View.GONE);
							lBoxElevenLayout.setVisibility(View.GONE);
							lBoxTwelveLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 10)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));

							lHeadingSevenTV.setText(lActivityCountList.get(6));
							lMandateSevenTV.setText(lMandatedCountList.get(6));
							lActualSevenTV.setText(lActualCountList.get(6));

							lHeadingEightTV.setText(lActivityCountList.get(7));
							lMandateEightTV.setText(lMandatedCountList.get(7));
							lActualEightTV.setText(lActualCountList.get(7));

							lHeadingNineTV.setText(lActivityCountList.get(8));
							lMandateNineTV.setText(lMandatedCountList.get(8));
							lActualNineTV.setText(lActualCountList.get(8));
							
							lHeadingTenTV.setText(lActivityCountList.get(9));
							lMandateTenTV.setText(lMandatedCountList.get(9));
							lActualTenTV.setText(lActualCountList.get(9));
							
							// With Size 10, boxes nine and ten are visible with text from indexes
							// 8 and 9, while eleven and twelve are gone.
							lBoxNineLayout.setVisibility(View.VISIBLE);
							lBoxTenLayout.setVisibility(View.VISIBLE);
							lBoxElevenLayout.setVisibility(View.GONE);
							lBoxTwelveLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 11)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));

							lHeadingSevenTV.setText(lActivityCountList.get(6));
							lMandateSevenTV.setText(lMandatedCountList.get(6));
							lActualSevenTV.setText(lActualCountList.get(6));

							lHeadingEightTV.setText(lActivityCountList.get(7));
							lMandateEightTV.setText(lMandatedCountList.get(7));
							lActualEightTV.setText(lActualCountList.get(7));

							lHeadingNineTV.setText(lActivityCountList.get(8));
							lMandateNineTV.setText(lMandatedCountList.get(8));
							lActualNineTV.setText(lActualCountList.get(8));
							
							lHeadingTenTV.setText(lActivityCountList.get(9));
							lMandateTenTV.setText(lMandatedCountList.get(9));
							lActualTenTV.setText(lActualCountList.get(9));
							
							lHeadingElevenTV.setText(lActivityCountList.get(10));
							lMandateElevenTV.setText(lMandatedCountList.get(10));
							lActualElevenTV.setText(lActualCountList.get(10));
							
							// Size 11 leaves only box twelve gone.
							lBoxNineLayout.setVisibility(View.VISIBLE);
							lBoxTenLayout.setVisibility(View.VISIBLE);
							lBoxElevenLayout.setVisibility(View.VISIBLE);
							lBoxTwelveLayout.setVisibility(View.GONE);
							
						}
						else if (Size == 12)
						{
							lHeadingOneTV.setText(lActivityCountList.get(0));
							lMandateOneTV.setText(lMandatedCountList.get(0));
							lActualOneTV.setText(lActualCountList.get(0));

							lHeadingTwoTV.setText(lActivityCountList.get(1));
							lMandateTwoTV.setText(lMandatedCountList.get(1));
							lActualTwoTV.setText(lActualCountList.get(1));

							lHeadingThreeTV.setText(lActivityCountList.get(2));
							lMandateThreeTV.setText(lMandatedCountList.get(2));
							lActualThreeTV.setText(lActualCountList.get(2));

							lHeadingFourTV.setText(lActivityCountList.get(3));
							lMandateFourTV.setText(lMandatedCountList.get(3));
							lActualFourTV.setText(lActualCountList.get(3));

							lHeadingFiveTV.setText(lActivityCountList.get(4));
							lMandateFiveTV.setText(lMandatedCountList.get(4));
							lActualFiveTV.setText(lActualCountList.get(4));

							lHeadingSixTV.setText(lActivityCountList.get(5));
							lMandateSixTV.setText(lMandatedCountList.get(5));
							lActualSixTV.setText(lActualCountList.get(5));

							lHeadingSevenTV.setText(lActivityCountList.get(6));
							lMandateSevenTV.setText(lMandatedCountList.get(6));
							lActualSevenTV.setText(lActualCountList.get(6));

							lHeadingEightTV.setText(lActivityCountList.get(7));
							lMandateEightTV.setText(lMandatedCountList.get(7));
							lActualEightTV.setText(lActualCountList.get(7));

							lHeadingNineTV.setText(lActivityCountList.get(8));
							lMandateNineTV.setText(lMandatedCountList.get(8));
							lActualNineTV.setText(lActualCountList.get(8));
							
							lHeadingTenTV.setText(lActivityCountList.get(9));
							lMandateTenTV.setText(lMandatedCountList.get(9));
							lActualTenTV.setText(lActualCountList.get(9));
							
							lHeadingElevenTV.setText(lActivityCountList.get(10));
							lMandateElevenTV.setText(lMandatedCountList.get(10));
							lActualElevenTV.setText(lActualCountList.get(10));
							
							lHeadingTwelveTV.setText(lActivityCountList.get(11));
							lMandateTwelveTV.setText(lMandatedCountList.get(11));
							lActualTwelveTV.setText(lActualCountList.get(11));
							
							// Size 12 is the largest count handled, and every box is filled from
							// indexes 0 to 11.
							lBoxNineLayout.setVisibility(View.VISIBLE);
							lBoxTenLayout.setVisibility(View.VISIBLE);
							lBoxElevenLayout.setVisibility(View.VISIBLE);
							lBoxTwelveLayout.setVisibility(View.VISIBLE);
							
						}
					}
				}
			}
			
			// The row is returned whether or not the activity section ran. With no usable count,
			// it shows the detail part plus whatever the layout shows by default.
			return rowView;

	}

	/**
	 * Puts value into view and returns true when value is non-null and non-empty; otherwise it
	 * sets the view GONE and returns false. It never sets VISIBLE, so a view hidden before the
	 * call would stay hidden even when text is set. Each row here is new, so this case does not
	 * arise in getView.
	 */
	private static boolean showDetail(TextView view, String value) {
		if (value != null && value.length() > 0) {
			view.setText(value);
			return true;
		}
		// GONE rather than INVISIBLE, so a missing field takes no space in the row.
		view.setVisibility(View.GONE);
		return false;
	}
}
