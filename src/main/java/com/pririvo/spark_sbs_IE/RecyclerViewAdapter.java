/*
 * Builds the rows of a navigation drawer list in which adapter position 0 is a header showing the
 * user's display name and each later position shows one title and icon from the constructor's
 * arrays, shifted down by one. getItemViewType marks the header as type 0 and every other row as
 * type 1. That type picks the layout onCreateViewHolder inflates and whether the holder looks up
 * title and icon views. A row click closes the drawer on the hosting DashBoard and, depending on
 * flags read from SmartBrokerApplication, swaps the fragment in containerView for one chosen by
 * the row's position.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Drawer labels; titles[i] is shown at adapter position i + 1 because position 0 is taken by
     * the header.
     */
    String titles[];
    /**
     * Icon resources read with the same index as titles, so it needs at least as many entries as
     * titles has.
     */
    TypedArray icons;
    /**
     * Handed to every holder, where onClick casts it to DashBoard, and cast to
     * SmartBrokerApplication when the header is built, so it must be that activity.
     */
    Context context;

    RecyclerViewAdapter(String titles[], TypedArray icons, Context context) {
        this.titles = titles;
        this.icons = icons;
        this.context = context;
    }

    //ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Header holders leave these null; onBindViewHolder never touches them at position 0.
         */
        TextView navTitle;
        ImageView navIcon;
        Context context;

        public ViewHolder(View drawerItem, int ViewType, Context context) {
            super(drawerItem);
            this.context = context;
            // The header also gets this listener, but a click on it reaches onClick with position
            // 0, which matches no case and falls to default.
            drawerItem.setOnClickListener(this);
            //only drawer items have title and icon views; the header has none
            if (ViewType == 1) {
                navTitle = (TextView) itemView.findViewById(R.id.tv_NavTitle);
                navIcon = (ImageView) itemView.findViewById(R.id.iv_NavIcon);
            }
        }

        @Override
        public void onClick(View v) {
            // Throws ClassCastException if the context given to the adapter is not a DashBoard.
            DashBoard mainActivity = (DashBoard)context;
            // The drawer closes before any flag is checked, so even a click that opens nothing
            // still closes it.
            mainActivity.drawerLayout.closeDrawers();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            // A transaction is started on every click but only committed in cases that open a
            // fragment; default cases and Toast branches leave it unused.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            SmartBrokerApplication lApp = (SmartBrokerApplication)(mainActivity).getApplication();
            if(lApp!=null)
            {
                // The contact-management menu applies only when Contact_Mgmt is "true" and
                // Interaction is "false", ignoring case. Because the second block needs
                // Interaction "true", at most one switch runs, and if neither condition holds
                // nothing opens.
                if(lApp.getContact_Mgmt().equalsIgnoreCase("true") && lApp.getInteraction().equalsIgnoreCase("false"))
                {
                    // The position counts the header, so the first title (titles[0], position 1)
                    // opens Contact_mgmt_dashboard and the fourth (position 4) logs off.
                    switch(getPosition())
                    {
                        case 1:
                            Contact_mgmt_dashboard fragobjdash = new Contact_mgmt_dashboard();
                            fragmentTransaction.replace(R.id.containerView,fragobjdash);
                            // Putting the replace on the back stack lets the back button restore
                            // the previous fragment; every navigating case below repeats these
                            // three calls.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 2:
                            ContactList_Fragment fragObj = new ContactList_Fragment();
                            fragmentTransaction.replace(R.id.containerView,fragObj);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 3:
							Action_List_Fragment fragAction =new Action_List_Fragment();
                            fragmentTransaction.replace(R.id.containerView,fragAction);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 4:
                            LogOff_Fragment fragLogoff = new LogOff_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragLogoff);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        // Position 0 (header) and any position past 4 open nothing.
                        default:
                            break;
                    }
                }
                // Interaction mode has a longer menu of 14 rows, so the titles passed in must
                // follow this case order.
                if(lApp.getInteraction().equalsIgnoreCase("true"))
                {
                    // As above, position 1 is titles[0], so position 14 needs at least 14 titles.
                    switch(getPosition())
                    {
                        case 1:
                            Dashboard_IFL fragobjdash = new Dashboard_IFL();
                            fragmentTransaction.replace(R.id.containerView,fragobjdash);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;
                        case 2:
                            ActivityWall_Fragment fragobjwall = new ActivityWall_Fragment();
                            fragmentTransaction.replace(R.id.containerView,fragobjwall);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 3:
						    Action_List_Fragment fragAction =new Action_List_Fragment();
                            fragmentTransaction.replace(R.id.containerView,fragAction);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 4:
                            ContactList_Fragment fragObj = new ContactList_Fragment();
                            fragmentTransaction.replace(R.id.containerView,fragObj);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 5:
                            My_Mandated_List_Fragment fragMandated = new My_Mandated_List_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragMandated);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;
                        case 6:
                            My_Meeting_Fragment fragMeeting = new My_Meeting_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragMeeting);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;
                        case 7:
                            My_Research_Fragment fragResearch = new My_Research_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragResearch);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 8:
                            Send_Email_Fragment fragEmail = new Send_Email_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragEmail);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 9:
                            Log_Activity_Fragment fragActivity = new Log_Activity_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragActivity);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 10:
                            // For version "v1", compared ignoring case, positions 10 to 12 only
                            // show Constants.sCustomMessage and commit no transaction; other
                            // versions open the screen.
                            if(lApp.getVersion().equalsIgnoreCase("v1"))
                            {
                                Toast.makeText(context, Constants.sCustomMessage, Toast.LENGTH_LONG).show();
                            }
                            else {
                                EventListingFragment fragEventListing = new EventListingFragment();
                                fragmentTransaction.replace(R.id.containerView, fragEventListing);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            break;

						case 11:
                            if(lApp.getVersion().equalsIgnoreCase("v1"))
                            {
                                Toast.makeText(context, Constants.sCustomMessage, Toast.LENGTH_LONG).show();
                            } else {
                                ServiceReportGenerateFragment fragEventListing = new ServiceReportGenerateFragment();
                                fragmentTransaction.replace(R.id.containerView, fragEventListing);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            break;

                        case 12:
                            if(lApp.getVersion().equalsIgnoreCase("v1"))
                            {
                                Toast.makeText(context, Constants.sCustomMessage, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Mandate_Setup_Fragment fragMandate_Setup_Fragment = new Mandate_Setup_Fragment();
                                fragmentTransaction.replace(R.id.containerView, fragMandate_Setup_Fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            break;

                        // Log off sits at 13, before Research_Listing at 14, so the titles array
                        // must list them in that order.
                        case 13:
                            LogOff_Fragment fragLogoff = new LogOff_Fragment();
                            fragmentTransaction.replace(R.id.containerView, fragLogoff);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case 14:
                            Research_Listing fragResearchListing = new Research_Listing();
                            fragmentTransaction.replace(R.id.containerView, fragResearchListing);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        // The header at position 0 and any position past 14 do nothing in
                        // interaction mode.
                        default:
                            break;
                    }
                }
            }

        }
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //if viewType is 1, it means the holder should inflate the drawer_item layout, if it is 0 it should inflate the header layout

        ViewHolder vhItem = null;
        // The inflater comes from the parent's context, but holders get the adapter's own context,
        // which onClick needs as a DashBoard.
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only view types 0 and 1 are handled, matching the two values getItemViewType returns.
        if (viewType == 1) {
            View drawerItemLayout = layoutInflater.inflate(R.layout.drawer_item_layout, null);
            vhItem = new ViewHolder(drawerItemLayout, viewType, context);

        } else if (viewType == 0) {
            View headerLayout = layoutInflater.inflate(R.layout.header_layout, null);
			TextView mUserName = (TextView)headerLayout.findViewById(R.id.userName);
			// The display name is read once, when the header holder is created; binding does not
			// refresh it.
			SmartBrokerApplication lApp = (SmartBrokerApplication)(context).getApplicationContext();
			if(lApp != null){
				mUserName.setText(lApp.getmUserDisplayName());
			}
            vhItem = new ViewHolder(headerLayout, viewType, context);
        }
        // Stays null for any view type other than 0 or 1, which getItemViewType never returns.
        return vhItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header needs no binding; other rows read index position - 1, so position 3 shows
        // titles[2] with the icon at index 2 of icons.
        if (position != 0) {
            holder.navTitle.setText(titles[position - 1]);
            // getResourceId gives -1 when the entry at that index has no resource id.
            holder.navIcon.setImageResource(icons.getResourceId(position - 1, -1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 4 titles give 5 rows, positions 0 to 4, which matches
        // cases 1 to 4 of the contact-management menu.
        return titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header (type 0); all others are drawer items (type 1).
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
