/*
 * Fills a list of corporates where each row shows a name, a date picker, a one-to-one versus group
 * toggle and a request/cancel button. It keeps two copies of each row's state in step: the model
 * list given to the constructor, and the static
 * AddRequestEventFragment.mAddRequestCorporateModel_List, which it looks up by corporate id
 * through AddRequestEventFragment.getPositionById. When a RegisterDataModel is given and the
 * static list is non-empty, getView first marks rows whose corporate already has a requested
 * meeting request, and takes that request's date and type. Each row's date range values are cut to
 * their first space-separated token and, if they hold a dash, rewritten from yyyy-MM-dd to
 * d/M/yyyy before a single-choice dialog offers them. Every click handler writes its change to the
 * row's model and to the static list entry, and the final requested flag decides the row's
 * background and button.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.AddRequestCorporateModel;
import com.pririvo.spark_sbs_IE.modelClasses.MeetingRequestModel;
import com.pririvo.spark_sbs_IE.modelClasses.RegisterDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Only getView builds rows; the other overrides just expose the list handed to the constructor.
 */
public class AddRequestCorporateAdapter extends ArrayAdapter<AddRequestCorporateModel>
{

    /**
     * Used to inflate rows, to build the date dialogs and to read colour resources.
     */
    private final Context context;

    /**
     * The same list given to the base class. Positions index into it, and getView writes the
     * chosen date, meeting type and requested flag back onto its items.
     */
    private final ArrayList<AddRequestCorporateModel> mAddRequestCorporateModel;

    /**
     * The context cast to DashBoard, so the adapter can only be built from that activity; any
     * other context makes the cast throw ClassCastException.
     */
    DashBoard mMainActivity;

    /**
     * The source of existing meeting requests; when it is null, getView takes the plain branch and
     * no row is marked from requests.
     */
    RegisterDataModel mRegisterDataModel;

    /**
     * The date of the row's own meeting request; getView clears it for each row.
     */
    String lMeetingDate = "";

    /**
     * The type of the row's own meeting request; getView clears it for each row.
     */
    String lMeetingType = "";

    /**
     * Keeps the list by reference, so the items getView changes are the caller's own objects.
     */
    public AddRequestCorporateAdapter(Context context, ArrayList<AddRequestCorporateModel> lModelList, RegisterDataModel mRegModel)
    {
        // -1 gives the base class no row layout, since getView inflates add_request_corporate_row
        // itself.
        super(context, -1, lModelList);

        this.context = context;

        mAddRequestCorporateModel = lModelList;

        mMainActivity = (DashBoard) context;

        mRegisterDataModel = mRegModel;
    }

    /**
     * Only forwards to the base class; callers use it to redraw the rows after they change the
     * list.
     */
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Counts the constructor's list directly, so rows added to that list show after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount()
    {
        return mAddRequestCorporateModel.size();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as ArrayList.get does.
     */
    @Override
    public AddRequestCorporateModel getItem(int position)
    {
        return mAddRequestCorporateModel.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are plain positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    /**
     * Binds one row. It reuses or inflates the view, then either matches the row against existing
     * meeting requests or binds it plainly, wires the date dialog and the meeting-type toggles,
     * and finally styles the row and request button from the model's requested flag. Listeners are
     * replaced on every call, so each one captures the current position and reads the corporate id
     * from the tag set on its view just before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        final ViewHolder viewHolder;
        // A fresh view gets its holder once; a recycled view carries its holder in its tag, so
        // findViewById runs only at inflation.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.add_request_corporate_row, null, true);
            viewHolder.lcorporateLayout = (LinearLayout) rowView.findViewById(R.id.corporateLayout);
            viewHolder.lCorporateNameTV = (TextView) rowView.findViewById(R.id.CorporateNameTV);
            viewHolder.lChooseDateTV = (TextView) rowView.findViewById(R.id.ChooseDateTV);
            viewHolder.lOneToOneMeetIV = (ImageView) rowView.findViewById(R.id.OneToOneMeetIV);
            viewHolder.lOneToOneGreyIV = (ImageView) rowView.findViewById(R.id.OneToOneGreyIV);
            viewHolder.lMultiMeetIV = (ImageView) rowView.findViewById(R.id.MultiMeetIV);
            viewHolder.lMultiGreyIV = (ImageView) rowView.findViewById(R.id.MultiGreyIV);
            viewHolder.lcorprequestBtn = (Button) rowView.findViewById(R.id.corprequestBtn);

            // Stores the holder on the row so the else branch can recover it when this view is
            // recycled.
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String lCorporateName = mAddRequestCorporateModel.get(position).getCorpName();

        // This id is compared, ignoring case, with each request's corporate id below.
        final String lCorpId = mAddRequestCorporateModel.get(position).getCorpID();
        // each row starts from its own date and type: none until a request of its corporate is matched below
        lMeetingDate = "";
        lMeetingType = "";

        // The request-matching branch needs both a register model and a non-empty static list,
        // because it reads the requested flags from that list.
        if (mRegisterDataModel != null && AddRequestEventFragment.mAddRequestCorporateModel_List != null && AddRequestEventFragment.mAddRequestCorporateModel_List.size() > 0)
        {
            // The register model's requests; each may carry the corporate model it was made for.
            ArrayList<MeetingRequestModel> lMeetingReqModelList = mRegisterDataModel.getmMeetingRequestModelList();

            boolean lIsReq = false;

            // Mark this row as requested if a matching meeting request already exists
            if (lMeetingReqModelList != null && lMeetingReqModelList.size() > 0)
            {
                // Walks the requests until the first one for this corporate that is still flagged
                // requested in the static list. Each non-matching request resets the row to white
                // and "Request", but the block at the end of getView restyles the row from the
                // model in any case.
                for (int i = 0; i < lMeetingReqModelList.size(); i++)
                {
                    MeetingRequestModel mMeetRequestModel = lMeetingReqModelList.get(i);

                    AddRequestCorporateModel mAddRequestModel = mMeetRequestModel.getmAddReqCorpModel();

                    // Requests without a corporate model are skipped.
                    if (mAddRequestModel != null)
                    {
                        String lModelCorpId = mAddRequestModel.getCorpID();

                        // The flag comes from the static list entry of the request's own
                        // corporate, so a request counts only while that entry is still requested.
                        lIsReq = AddRequestEventFragment.mAddRequestCorporateModel_List.get(AddRequestEventFragment.getPositionById(lModelCorpId)).isRequested();

                        // A match needs a non-empty request id equal to this row's id, ignoring
                        // case, and the flag just read.
                        if (!TextUtils.isEmpty(lModelCorpId) && lModelCorpId.equalsIgnoreCase(lCorpId) && lIsReq)
                        {
                            viewHolder.lcorporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));

                            // Sets the flag in both copies so the final styling block and the
                            // request button's toggle agree with the match.
                            mAddRequestCorporateModel.get(position).setRequested(true);

                            AddRequestEventFragment.mAddRequestCorporateModel_List.get(AddRequestEventFragment.getPositionById(lCorpId)).setRequested(true);

                            // The request's date and type feed the date text and the meeting-type
                            // handling further down.
                            lMeetingDate = mMeetRequestModel.getmMeetingDate();
                            if (TextUtils.isEmpty(lMeetingType))
                            {
                                lMeetingType = mMeetRequestModel.getmMeetingType();
                            }
                            viewHolder.lcorprequestBtn.setText("Cancel");
                            viewHolder.lcorprequestBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));

                            // Stops at the first match so later requests don't reset the styling.
                            break;
                        }
                        else
                        {
                            viewHolder.lcorporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                            viewHolder.lcorprequestBtn.setText("Request");
                            viewHolder.lcorprequestBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
                        }
                    }
                }
            }

            // The model's date range strings become the labels that the date dialog offers.
            ArrayList<String> lDateRangeList = mAddRequestCorporateModel.get(position).getDateRangeList();

            final ArrayList<String> lDateRangeChangeFormatList = new ArrayList<>();

            if (lDateRangeList != null && lDateRangeList.size() > 0)
            {
                for (int i = 0; i < lDateRangeList.size(); i++)
                {
                    // Keeps only the part before the first space, which drops any time part; a
                    // string with no space is kept whole.
                    String lDate = lDateRangeList.get(i).split(" ")[0];

                    // Only values with a dash are read as yyyy-MM-dd and rewritten; any other
                    // value is offered unchanged.
                    if (lDate.contains("-"))
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        Date testDate = null;

                        try
                        {
                            testDate = sdf.parse(lDate);
                        }
                        catch (Exception ex)
                        {

                        }

                        // d/M/yyyy drops leading zeros, so a day of 07 and a month of 03 come out
                        // as 7 and 3. This is the form the dialog labels and the date text compare
                        // against.
                        SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");

                        String newFormat = formatter.format(testDate);

                        lDate = newFormat;

                    }

                    lDateRangeChangeFormatList.add(lDate);
                }
            }

            // A null or empty name leaves whatever text the recycled view already showed.
            if (lCorporateName != null && lCorporateName.length() > 0)
            {
                viewHolder.lCorporateNameTV.setText(lCorporateName);
            }

            // A matched request's dashed date is reformatted the same way as the range dates, so
            // it can match a dialog label.
            if (!TextUtils.isEmpty(lMeetingDate) && lMeetingDate.contains("-"))
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                Date testDate = null;

                try
                {
                    testDate = sdf.parse(lMeetingDate);
                }
                catch (Exception ex)
                {

                }

                SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");

                String newFormat = formatter.format(testDate);

                viewHolder.lChooseDateTV.setText(newFormat);
                // Saving it on the model makes the chosen-date check below show this date instead
                // of the placeholder.
                mAddRequestCorporateModel.get(position).setChoosenDate(newFormat);
            }

            // Stores the model on the view so the dialog's handlers read the corporate id from it
            // rather than from a position.
            viewHolder.lChooseDateTV.setTag(mAddRequestCorporateModel.get(position));

            // A final copy so the anonymous listeners can reach the row's views.
            final ViewHolder holder = viewHolder;

            viewHolder.lChooseDateTV.setOnClickListener(new View.OnClickListener()
            {
                // The dialog's current choice; each opening starts it at the preselected date.
                String OptionChoosen = "";

                @Override
                public void onClick(View v)
                {

                    // Each click builds a new dialog from the labels this row computed when
                    // getView ran.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // toArray fills a String array typed as CharSequence[], the type
                    // setSingleChoiceItems takes; an empty label list gives a dialog with no
                    // items.
                    CharSequence[] StrinArrayDateList = new String[lDateRangeChangeFormatList.size()];

                    CharSequence[] StrinArrayDateList1 = lDateRangeChangeFormatList.toArray(StrinArrayDateList);

                    // The item the dialog preselects. It stays 0 when the current text matches no
                    // label, as with the "Choose Specific Date" placeholder.
                    int lIndexPos = 0;

                    if (StrinArrayDateList1 != null && StrinArrayDateList1.length > 0)
                    {
                        String lSelectedDate = "";

                        if(holder.lChooseDateTV != null && holder.lChooseDateTV.getText() != null)
                            lSelectedDate = holder.lChooseDateTV.getText().toString();

                        // Finds the label equal, ignoring case, to the date now shown, so
                        // reopening the dialog highlights the previous choice.
                        if(!TextUtils.isEmpty(lSelectedDate))
                        {
                            for (int i = 0; i < StrinArrayDateList1.length; i++)
                            {
                                if (lSelectedDate.equalsIgnoreCase(StrinArrayDateList1[i].toString()))
                                {
                                    lIndexPos = i;
                                    break;
                                }
                            }
                        }
                        // OK without a tap keeps the preselected date
                        OptionChoosen = lDateRangeChangeFormatList.get(lIndexPos);
                    }

                    // The id comes from the model tagged on the date view and is used to find the
                    // matching static list entry.
                    String lCorpoId = "";
                    if(holder.lChooseDateTV.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lChooseDateTV.getTag();
                        if(lModel != null)
                        {
                            lCorpoId = lModel.getCorpID();
                        }
                    }

                    final String lCorpId = lCorpoId;

                    // Tapping an item only records it; nothing is saved until OK is pressed.
                    builder.setTitle("Choose Specific Date")
                            .setSingleChoiceItems(StrinArrayDateList1, lIndexPos, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    OptionChoosen = lDateRangeChangeFormatList.get(which);
                                }
                            })

                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    // A recorded choice is shown and saved in both copies. The
                                    // static entry is written only when the id resolves to a
                                    // position inside that list.
                                    if (OptionChoosen != null && OptionChoosen.length() > 0)
                                    {
                                        holder.lChooseDateTV.setText(OptionChoosen);

                                        mAddRequestCorporateModel.get(position).setChoosenDate(OptionChoosen);

                                        if (!TextUtils.isEmpty(lCorpId))
                                        {
                                            int pos = AddRequestEventFragment.getPositionById(lCorpId);
                                            if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                                                AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setChoosenDate(OptionChoosen);
                                        }
                                    }
                                    else
                                    {
                                        // With no recorded choice, OK falls back to the first
                                        // label, if there is one.
                                        if (lDateRangeChangeFormatList != null &&
                                                lDateRangeChangeFormatList.size() > 0)
                                        {
                                            holder.lChooseDateTV.setText(lDateRangeChangeFormatList.get(0));

                                            mAddRequestCorporateModel.get(position).setChoosenDate(lDateRangeChangeFormatList.get(0));

                                            if (!TextUtils.isEmpty(lCorpId))
                                            {
                                                int pos = AddRequestEventFragment.getPositionById(lCorpId);
                                                if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                                                    AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setChoosenDate(lDateRangeChangeFormatList.get(0));
                                            }
                                        }
                                    }

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    dialog.dismiss();

                                }
                            });
                    builder.create();

                    builder.show();
                }
            });

            // A request's type containing "Group" stores false; any other non-empty type stores
            // true (one-to-one). A row without a request keeps its own type.
            if (!TextUtils.isEmpty(lMeetingType))
            {
                if (lMeetingType.contains("Group"))
                {
                    mAddRequestCorporateModel.get(position).setMeetingType(false);
                }
                else
                {
                    mAddRequestCorporateModel.get(position).setMeetingType(true);
                }
            }


            // Tagged like the date view, so the handler finds the id of the model this row was
            // last bound to.
            viewHolder.lOneToOneGreyIV.setTag(mAddRequestCorporateModel.get(position));

            // Choosing one-to-one shows its active icon and the grey group icon, then stores true
            // in both copies.
            viewHolder.lOneToOneGreyIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.lOneToOneMeetIV.setVisibility(View.VISIBLE);
                    holder.lOneToOneGreyIV.setVisibility(View.GONE);
                    holder.lMultiMeetIV.setVisibility(View.GONE);
                    holder.lMultiGreyIV.setVisibility(View.VISIBLE);

                    // The row's model is updated at once; the static entry is updated only if its
                    // id resolves inside the list.
                    mAddRequestCorporateModel.get(position).setMeetingType(true);

                    String lCorpId = "";
                    if(holder.lOneToOneGreyIV.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lOneToOneGreyIV.getTag();
                        if(lModel != null)
                        {
                            lCorpId = lModel.getCorpID();
                        }
                    }

                    if (!TextUtils.isEmpty(lCorpId))
                    {
                        int pos = AddRequestEventFragment.getPositionById(lCorpId);
                        if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                            AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setMeetingType(true);
                    }
                }
            });

            viewHolder.lMultiGreyIV.setTag(mAddRequestCorporateModel.get(position));

            // Mirror of the one-to-one handler: it shows the active group icon and stores false.
            viewHolder.lMultiGreyIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.lOneToOneMeetIV.setVisibility(View.GONE);
                    holder.lOneToOneGreyIV.setVisibility(View.VISIBLE);
                    holder.lMultiMeetIV.setVisibility(View.VISIBLE);
                    holder.lMultiGreyIV.setVisibility(View.GONE);

                    mAddRequestCorporateModel.get(position).setMeetingType(false);

                    String lCorpId = "";
                    if(holder.lMultiGreyIV.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lMultiGreyIV.getTag();
                        if(lModel != null)
                        {
                            lCorpId = lModel.getCorpID();
                        }
                    }

                    if (!TextUtils.isEmpty(lCorpId))
                    {
                        int pos = AddRequestEventFragment.getPositionById(lCorpId);
                        if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                            AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setMeetingType(false);
                    }
                }
            });

            // A model with a chosen date, whether from the dialog or from a matched request, shows
            // it; otherwise the placeholder shows, and the dialog matches the placeholder to no
            // label.
            if (mAddRequestCorporateModel.get(position).getChoosenDate() != null)
            {
                viewHolder.lChooseDateTV.setText(mAddRequestCorporateModel.get(position).getChoosenDate());
            }
            else
            {
                viewHolder.lChooseDateTV.setText("Choose Specific Date");
            }

            // Exactly one icon pair is made active, picked by isMeetingType: false shows the
            // active group icon and true shows the active one-to-one icon.
            if (!mAddRequestCorporateModel.get(position).isMeetingType())
            {
                viewHolder.lOneToOneMeetIV.setVisibility(View.GONE);
                viewHolder.lOneToOneGreyIV.setVisibility(View.VISIBLE);
                viewHolder.lMultiMeetIV.setVisibility(View.VISIBLE);
                viewHolder.lMultiGreyIV.setVisibility(View.GONE);
            }
            else if(mAddRequestCorporateModel.get(position).isMeetingType())
            {
                viewHolder.lOneToOneMeetIV.setVisibility(View.VISIBLE);
                viewHolder.lOneToOneGreyIV.setVisibility(View.GONE);
                viewHolder.lMultiMeetIV.setVisibility(View.GONE);
                viewHolder.lMultiGreyIV.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Plain binding, used when there is no register model or the static list is empty. It
            // builds the same date labels, dialog and toggles, without matching requests, and
            // starts from a white background.
            ArrayList<String> lDateRangeList = mAddRequestCorporateModel.get(position).getDateRangeList();

            final ArrayList<String> lDateRangeChangeFormatList = new ArrayList<>();

            // Clears any requested shade a recycled view kept; the final block restyles the row
            // from the requested flag anyway.
            viewHolder.lcorporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            if (lDateRangeList != null && lDateRangeList.size() > 0)
            {
                for (int i = 0; i < lDateRangeList.size(); i++)
                {
                    // The same first-token cut and yyyy-MM-dd to d/M/yyyy rewrite as in the branch
                    // above.
                    String lDate = lDateRangeList.get(i).split(" ")[0];

                    if (lDate.contains("-"))
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        Date testDate = null;

                        try
                        {
                            testDate = sdf.parse(lDate);
                        }
                        catch (Exception ex)
                        {

                        }

                        SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");

                        String newFormat = formatter.format(testDate);

                        lDate = newFormat;

                    }

                    lDateRangeChangeFormatList.add(lDate);
                }
            }

            if (lCorporateName != null && lCorporateName.length() > 0)
            {
                viewHolder.lCorporateNameTV.setText(lCorporateName);
            }

            // The dialog's handlers read the corporate id from this tag, as in the other branch.
            viewHolder.lChooseDateTV.setTag(mAddRequestCorporateModel.get(position));

            final ViewHolder holder = viewHolder;

            // The same dialog as above: it preselects the shown date, records taps and, on OK,
            // saves the choice to both copies.
            viewHolder.lChooseDateTV.setOnClickListener(new View.OnClickListener()
            {
                String OptionChoosen = "";

                @Override
                public void onClick(View v)
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    CharSequence[] StrinArrayDateList = new String[lDateRangeChangeFormatList.size()];

                    CharSequence[] StrinArrayDateList1 = lDateRangeChangeFormatList.toArray(StrinArrayDateList);

                    int lIndexPos = 0;

                    if (StrinArrayDateList1 != null && StrinArrayDateList1.length > 0)
                    {
                        String lSelectedDate = "";

                        if(holder.lChooseDateTV != null && holder.lChooseDateTV.getText() != null)
                            lSelectedDate = holder.lChooseDateTV.getText().toString();

                        if(!TextUtils.isEmpty(lSelectedDate))
                        {
                            for (int i = 0; i < StrinArrayDateList1.length; i++)
                            {
                                if (lSelectedDate.equalsIgnoreCase(StrinArrayDateList1[i].toString()))
                                {
                                    lIndexPos = i;
                                    break;
                                }
                            }
                        }
                        // OK without a tap keeps the preselected date
                        OptionChoosen = lDateRangeChangeFormatList.get(lIndexPos);
                    }

                    String lCorpoId = "";
                    if(holder.lChooseDateTV.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lChooseDateTV.getTag();
                        if(lModel != null)
                        {
                            lCorpoId = lModel.getCorpID();
                        }
                    }

                    final String lCorpId = lCorpoId;

                    builder.setTitle("Choose Specific Date")
                            .setSingleChoiceItems(StrinArrayDateList1, lIndexPos, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    OptionChoosen = lDateRangeChangeFormatList.get(which);
                                }
                            })

                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    if (OptionChoosen != null && OptionChoosen.length() > 0)
                                    {
                                        holder.lChooseDateTV.setText(OptionChoosen);

                                        mAddRequestCorporateModel.get(position).setChoosenDate(OptionChoosen);

                                        if (!TextUtils.isEmpty(lCorpId))
                                        {
                                            int pos = AddRequestEventFragment.getPositionById(lCorpId);
                                            if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                                                AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setChoosenDate(OptionChoosen);
                                        }
                                    }
                                    else if (lDateRangeChangeFormatList.size() > 0)
                                    {
                                        // With no recorded choice and at least one label, the
                                        // first label is shown and saved.
                                        holder.lChooseDateTV.setText(lDateRangeChangeFormatList.get(0));

                                        mAddRequestCorporateModel.get(position).setChoosenDate(lDateRangeChangeFormatList.get(0));

                                        if (!TextUtils.isEmpty(lCorpId))
                                        {
                                            int pos = AddRequestEventFragment.getPositionById(lCorpId);
                                            if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                                                AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setChoosenDate(lDateRangeChangeFormatList.get(0));
                                        }
                                    }

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    dialog.dismiss();

                                }
                            });
                    builder.create();

                    builder.show();
                }
            });

            viewHolder.lOneToOneGreyIV.setTag(mAddRequestCorporateModel.get(position));

            // The same one-to-one toggle as above, storing true in both copies.
            viewHolder.lOneToOneGreyIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.lOneToOneMeetIV.setVisibility(View.VISIBLE);
                    holder.lOneToOneGreyIV.setVisibility(View.GONE);
                    holder.lMultiMeetIV.setVisibility(View.GONE);
                    holder.lMultiGreyIV.setVisibility(View.VISIBLE);

                    mAddRequestCorporateModel.get(position).setMeetingType(true);

                    String lCorpId = "";
                    if(holder.lOneToOneGreyIV.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lOneToOneGreyIV.getTag();
                        if(lModel != null)
                        {
                            lCorpId = lModel.getCorpID();
                        }
                    }

                    if (!TextUtils.isEmpty(lCorpId))
                    {
                        int pos = AddRequestEventFragment.getPositionById(lCorpId);
                        if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                            AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setMeetingType(true);
                    }
                }
            });

            viewHolder.lMultiGreyIV.setTag(mAddRequestCorporateModel.get(position));

            // The same group toggle, storing false in both copies.
            viewHolder.lMultiGreyIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.lOneToOneMeetIV.setVisibility(View.GONE);
                    holder.lOneToOneGreyIV.setVisibility(View.VISIBLE);
                    holder.lMultiMeetIV.setVisibility(View.VISIBLE);
                    holder.lMultiGreyIV.setVisibility(View.GONE);

                    mAddRequestCorporateModel.get(position).setMeetingType(false);

                    String lCorpId = "";
                    if(holder.lMultiGreyIV.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lMultiGreyIV.getTag();
                        if(lModel != null)
                        {
                            lCorpId = lModel.getCorpID();
                        }
                    }

                    if (!TextUtils.isEmpty(lCorpId))
                    {
                        int pos = AddRequestEventFragment.getPositionById(lCorpId);
                        if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                            AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setMeetingType(false);
                    }
                }
            });

            // Shows the chosen date or the placeholder, as in the other branch.
            if (mAddRequestCorporateModel.get(position).getChoosenDate() != null)
            {
                viewHolder.lChooseDateTV.setText(mAddRequestCorporateModel.get(position).getChoosenDate());
            }
            else
            {
                viewHolder.lChooseDateTV.setText("Choose Specific Date");
            }

            // Picks the active icon pair from the model's flag, as in the other branch.
            if (!mAddRequestCorporateModel.get(position).isMeetingType())
            {
                viewHolder.lOneToOneMeetIV.setVisibility(View.GONE);
                viewHolder.lOneToOneGreyIV.setVisibility(View.VISIBLE);
                viewHolder.lMultiMeetIV.setVisibility(View.VISIBLE);
                viewHolder.lMultiGreyIV.setVisibility(View.GONE);
            }
            else if(mAddRequestCorporateModel.get(position).isMeetingType())
            {
                viewHolder.lOneToOneMeetIV.setVisibility(View.VISIBLE);
                viewHolder.lOneToOneGreyIV.setVisibility(View.GONE);
                viewHolder.lMultiMeetIV.setVisibility(View.GONE);
                viewHolder.lMultiGreyIV.setVisibility(View.VISIBLE);
            }
        }

        // The requested flag, set by a match above or earlier by the button, decides the final
        // look in both branches and overrides any styling done inside the loop.
        if (mAddRequestCorporateModel.get(position).isRequested())
        {
            viewHolder.lcorporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));
            viewHolder.lcorprequestBtn.setText("Cancel");
            viewHolder.lcorprequestBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
        }
        else
        {
            viewHolder.lcorporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.lcorprequestBtn.setText("Request");
            viewHolder.lcorprequestBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
        }

        // The button reads the corporate id from this tag when it is clicked.
        viewHolder.lcorprequestBtn.setTag(mAddRequestCorporateModel.get(position));
        final ViewHolder holder = viewHolder;
        // Toggles the request. The current state is read from the static list entry, not from the
        // row's model, and then both copies and the row's look switch to the opposite value.
        viewHolder.lcorprequestBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Any exception thrown during the toggle, such as from get with a position outside
                // the static list, is caught and ignored. The row stays unchanged if this happens
                // before the first change.
                try
                {
                    String lCorpId = "";
                    if(holder.lcorprequestBtn.getTag() != null)
                    {
                        AddRequestCorporateModel lModel = (AddRequestCorporateModel) holder.lcorprequestBtn.getTag();
                        if(lModel != null)
                        {
                            lCorpId = lModel.getCorpID();
                        }
                    }
                    // A requested entry becomes unrequested: white background, "Request" text and
                    // the header colour.
                    if(AddRequestEventFragment.mAddRequestCorporateModel_List.get(AddRequestEventFragment.getPositionById(lCorpId)).isRequested())
                    {
                        holder.lcorporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.lcorprequestBtn.setText("Request");
                        holder.lcorprequestBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));

                        mAddRequestCorporateModel.get(position).setRequested(false);

                        if (!TextUtils.isEmpty(lCorpId))
                        {
                            int pos = AddRequestEventFragment.getPositionById(lCorpId);
                            if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                                AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setRequested(false);
                        }
                    }
                    else
                    {
                        // An unrequested entry becomes requested: the requested background,
                        // "Cancel" text and the button colour.
                        holder.lcorporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));
                        holder.lcorprequestBtn.setText("Cancel");
                        mAddRequestCorporateModel.get(position).setRequested(true);
                        holder.lcorprequestBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
                        if (!TextUtils.isEmpty(lCorpId))
                        {
                            int pos = AddRequestEventFragment.getPositionById(lCorpId);
                            if(pos >= 0 && pos < AddRequestEventFragment.mAddRequestCorporateModel_List.size())
                                AddRequestEventFragment.mAddRequestCorporateModel_List.get(pos).setRequested(true);
                        }
                    }
                }
                catch(Exception e)
                {

                }
            }
        });

        // Returns the recycled or newly inflated row.
        return rowView;
    }

    /**
     * Holds the row's views, found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder
    {
        protected LinearLayout lcorporateLayout;

        protected TextView lCorporateNameTV;

        protected TextView lChooseDateTV;

        protected TextView lRequestedTV;

        protected TextView lRequestTV;

        protected ImageView lOneToOneMeetIV;

        protected ImageView lOneToOneGreyIV;

        protected ImageView lMultiMeetIV;

        protected ImageView lMultiGreyIV;

        protected Button lcorprequestBtn;
    }
}
