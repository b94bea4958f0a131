/*
 * Adapter that supplies stock suggestions to an autocomplete field. The constructor passes the
 * given list to ArrayAdapter, which shows it through getView, and also keeps a full copy in
 * tempItems. The filter matches the typed text against that copy on a background thread.
 * publishResults then replaces the adapter's contents with the matches. convertResultToString
 * makes a chosen suggestion appear as its stock name.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.StockAutoCompleteModel;

import java.util.ArrayList;

public class StockAutoComplete_Adapter extends ArrayAdapter<StockAutoCompleteModel>{
	Context context; 
	int resource, textViewResourceId;   
	ArrayList<StockAutoCompleteModel> items, tempItems, suggestions;
	
	public StockAutoComplete_Adapter(Context context, int resource,     int textViewResourceId, ArrayList<StockAutoCompleteModel> items) {
	    super(context, resource, textViewResourceId, items);
	    this.context = context;
	    this.resource = resource;
	    this.textViewResourceId = textViewResourceId;
	    this.items = items;
	    // ArrayAdapter's clear and add change the list passed to super. This copy keeps the full
	    // set, so a later, broader search can still find every stock.
	    tempItems = new ArrayList<StockAutoCompleteModel>(items);
	    suggestions = new ArrayList<StockAutoCompleteModel>();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    
	    if (view == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        view = inflater.inflate(R.layout.clientcontact_autocomplete_row, parent, false);
	    }
	    // The position indexes the current, possibly filtered, contents, because publishResults
	    // rewrites the list that items refers to.
	    StockAutoCompleteModel people = items.get(position);
	    if (people != null) {
	            TextView lblName = (TextView) view.findViewById(R.id.nameText);
	            if (lblName != null) {
	            	  lblName.setText(people.getStockName());
	            }
	        }
	    return view;
	}
	
	@Override
	public Filter getFilter() {
	    return nameFilter;
	}
	
	/**
	 * Custom Filter implementation for custom suggestions we provide.
	 */
	Filter nameFilter = new Filter() {    	
	    @Override    
	    public CharSequence convertResultToString(Object resultValue) {      
	        String str = ((StockAutoCompleteModel)resultValue).getStockName();    
	        
	        return str;        
	    }
	    
	    // A case-insensitive substring match: the constraint "ban" matches a stock named "Urban
	    // Fund".
	    @Override    
	    protected FilterResults performFiltering(CharSequence constraint) {       
	     FilterResults results;      
	     if(constraint != null) {        
	      ArrayList<StockAutoCompleteModel> suggestions = new ArrayList<StockAutoCompleteModel>();
	      for (StockAutoCompleteModel people : tempItems) {           
	    	  // case-insensitive substring match
	    	  if(people.getStockName().toLowerCase().contains(constraint.toString().toLowerCase())){  
	    		  suggestions.add(people);         
	    	  }
	      }        
	      results = new FilterResults();        
	      results.values = suggestions;        
	      results.count = suggestions.size();       
	     } else {        
	      // A null constraint yields a count of 0, so publishResults leaves the current list as it
	      // is.
	      results = new FilterResults();      
	     }      
	     return results;     
	    }

	    @Override  
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	    	ArrayList<StockAutoCompleteModel> filterList=(ArrayList<StockAutoCompleteModel>)results.values;
	    	// A search with no matches also leaves the previous suggestions in place rather than
	    	// emptying the list.
	    	if(results != null && results.count > 0) {
	    		clear();
	    		for (StockAutoCompleteModel people : filterList) {    add(people);        
	    		notifyDataSetChanged();      
	    		}     

	    	}
	    }
	    
	    
	};
}
