/*
 * Binds a list of ServicePeovided items to rows of services_provided_row, showing each item's
 * title and count. Each new row stores a ViewHolder in its tag, so a recycled row skips the
 * findViewById lookups.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ServicePeovided;

import java.util.ArrayList;

public class ServicesProvidedAdapter extends ArrayAdapter<ServicePeovided> {
	private final Context context;
	private ArrayList<ServicePeovided> mServiceList ;
	View myView;
	LayoutInflater _inflater;

	public ServicesProvidedAdapter(Context context, ArrayList<ServicePeovided> servicePeovidedValues) {
		// The -1 resource ID is never inflated by the base class, because getView inflates its own
		// row layout.
		super(context, -1,servicePeovidedValues);
		this.context = context;
		this.mServiceList = servicePeovidedValues;
		this._inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public ServicePeovided getItem(int position) {
		// Items are read from the list passed to the constructor, so changes to that list show up
		// here directly.
		return mServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's ID is simply its position, so IDs are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		final ViewHolder _viewHolder;
		// A null itemView means a new row must be inflated. Otherwise the holder stored in the
		// recycled row's tag is reused.
		if(itemView == null){
			_viewHolder = new ViewHolder();
			itemView =_inflater.inflate(R.layout.services_provided_row, null);
			_viewHolder.mServiceName = (TextView) itemView.findViewById(R.id.serviceText);
			_viewHolder.mServiceNo = (TextView) itemView.findViewById(R.id.serviceNo);
			itemView.setTag(_viewHolder);
		}
		else{
			_viewHolder = (ViewHolder) itemView.getTag();
		}
		_viewHolder.mServiceName.setText(mServiceList.get(position).getTitle());
		_viewHolder.mServiceNo.setText(mServiceList.get(position).getCount());
		return itemView;
	}

	public static class ViewHolder {
		TextView mServiceName,mServiceNo;
	}
}
