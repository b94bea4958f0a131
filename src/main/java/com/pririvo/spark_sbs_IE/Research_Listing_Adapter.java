/*
 * Binds a list of Research_Model entries to research_list_row views, reusing recycled rows when
 * the list supplies them. Title, author and description are each shown only when non-empty and not
 * the literal text "null". A title also gets a letter tile drawn from its first character.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Research_Listing_Adapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied, so getCount always reflects the caller's list as it is now.
     */
    private ArrayList<Research_Model> mResearchModelList;
    Typeface mMediumTf;
    Typeface mBoldTF;

    public Research_Listing_Adapter(Context context, ArrayList<Research_Model> lModelList) {
        mContext = context;
        mResearchModelList = lModelList;
    }

    public int getCount() {
        return mResearchModelList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        TextView lTitleTV;
        TextView lDescriptionTV;
        TextView lAuthorTV;
        ImageView lAlphabetImageIV;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A recycled row is reused as is; every visible field is set again below so stale content
        // from the previous item is replaced.
        if (convertView == null) {
            grid = new View(mContext);
            grid = inflater.inflate(R.layout.research_list_row, null);

        } else {
            grid = convertView;
        }

        lTitleTV = (TextView) grid.findViewById(R.id.researchTitle);
        lDescriptionTV = (TextView) grid.findViewById(R.id.researchDesc);
        lAuthorTV = (TextView) grid.findViewById(R.id.researchAuthor);
        lAlphabetImageIV = (ImageView) grid.findViewById(R.id.alphabetImage);

        // A null entry skips all binding, so a recycled row keeps whatever the previous item put
        // into it.
        if (mResearchModelList.get(position) != null) {

            String lTitle = mResearchModelList.get(position).getReportName();
            String lDescription = mResearchModelList.get(position).getDescription();
            String lAuthorName = mResearchModelList.get(position).getLeadAuthor();
            String lDate = mResearchModelList.get(position).getDate();
            String lCompany = mResearchModelList.get(position).getCompany();
            String lContentType = mResearchModelList.get(position).getContentType();
            String lSector = mResearchModelList.get(position).getSector();

            // The literal "null" is treated as missing text; otherwise a title such as "Equity
            // Outlook" gets the tile letter 'E'.
            if (!TextUtils.isEmpty(lTitle) && !lTitle.equalsIgnoreCase("null")) {
                lTitleTV.setVisibility(View.VISIBLE);
                lTitleTV.setText(lTitle);

                CharacterDrawable drawable = new CharacterDrawable(lTitle.charAt(0), 0xFF805781);
                lAlphabetImageIV.setVisibility(View.VISIBLE);
                lAlphabetImageIV.setImageDrawable(drawable);
                lAlphabetImageIV.setBackgroundResource(R.drawable.tags_rounded_corners);
            } else {
                // The tile is hidden together with the title, so a row without a title shows no
                // letter.
                lTitleTV.setVisibility(View.GONE);
                lAlphabetImageIV.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(lAuthorName) && !lAuthorName.equalsIgnoreCase("null")) {
                lAuthorTV.setVisibility(View.VISIBLE);
                lAuthorTV.setText(lAuthorName);
            } else {
                lAuthorTV.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(lDescription) && !lDescription.equalsIgnoreCase("null")) {
                lDescriptionTV.setVisibility(View.VISIBLE);
                lDescriptionTV.setText(lDescription);
            } else {
                lDescriptionTV.setVisibility(View.GONE);
            }


        }
        return grid;
    }

}
