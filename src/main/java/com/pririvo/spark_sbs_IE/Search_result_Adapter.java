/*
 * Binds a list of SearchResult objects to RecyclerView rows, one row per item, keeping the list it
 * was given. The item's search type chooses each row's icon, name, company line and type label, so
 * one list can mix clients, contacts and corporates.
 */
package com.pririvo.spark_sbs_IE;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.SearchResult;

import java.util.ArrayList;

public class Search_result_Adapter extends
RecyclerView.Adapter<Search_result_Adapter.ViewHolder> {

	private ArrayList<SearchResult> itemsData;

	public interface OnItemClickListener {
		void onItemClick(SearchResult item);
	}

	public Search_result_Adapter( ArrayList<SearchResult> itemsData) {
		this.itemsData=itemsData;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public Search_result_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.search_fragment_row, null);

		// create ViewHolder

		ViewHolder viewHolder = new ViewHolder(itemLayoutView);
		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		// Get the data model based on position
		if(itemsData.get(position).getSearchType().equalsIgnoreCase("Clients")){
			viewHolder.imgViewIcon.setImageResource(R.drawable.people);
			viewHolder.lSearchNameTV.setText(itemsData.get(position).getClient_Name());
			viewHolder.lSearchComapnyTV.setText("");
			viewHolder.lSearchComapnyTV.setVisibility(View.GONE);
			viewHolder.lSearchTypeTV.setText("Client");

		}else if(itemsData.get(position).getSearchType().equalsIgnoreCase("Contacts")){
			viewHolder.imgViewIcon.setImageResource(R.drawable.contact);
			viewHolder.lSearchNameTV.setText(itemsData.get(position).getContact_Name());
			// Only contacts show a company. For example, a Contacts item shows its contact name,
			// its company and the label "Contact".
			viewHolder.lSearchComapnyTV.setText(itemsData.get(position).getCompany());
			viewHolder.lSearchComapnyTV.setVisibility(View.VISIBLE);
			viewHolder.lSearchTypeTV.setText("Contact");

		}else if(itemsData.get(position).getSearchType().equalsIgnoreCase("Corporates")){

			viewHolder.imgViewIcon.setImageResource(R.drawable.corporate);
			viewHolder.lSearchNameTV.setText(itemsData.get(position).getCorporate_Name());
			viewHolder.lSearchComapnyTV.setText("");
			viewHolder.lSearchComapnyTV.setVisibility(View.GONE);
			viewHolder.lSearchTypeTV.setText("Corporate");
		}
	}

	// Return the size arraylist
	@Override
	public int getItemCount() {
		// Reads the list's current size, so changes to the shared list show up only once the
		// adapter is notified.
		return itemsData.size();
	}

	// Creating ViewHolder class to hold views in it
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView lSearchNameTV,lSearchComapnyTV,lSearchTypeTV;
		public ImageView imgViewIcon;

		/**
		 * Looks up the row's views once, so binding does not search the layout each time.
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			lSearchNameTV = (TextView)itemLayoutView.findViewById(R.id.searchName);
			lSearchComapnyTV = (TextView) itemLayoutView.findViewById(R.id.companyName);
			lSearchTypeTV = (TextView) itemLayoutView.findViewById(R.id.searchType);
			imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.item_icon);

		}

	}
}
