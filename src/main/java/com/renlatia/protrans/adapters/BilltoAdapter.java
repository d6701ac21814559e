/*
 * Shows BillTo entries as single text rows with alternating backgrounds. Each row keeps the
 * entry's id in its tag and its value in its content description. A click reads both back, stores
 * them as preferences through Utilities.savePref, and asks the DashBoardActivity given to
 * setCallBack to close its dialog, so setCallBack must run before any row is clicked.
 */
package com.renlatia.protrans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlatia.protrans.DashBoardActivity;
import com.renlatia.protrans.R;
import com.renlatia.protrans.Utilities;
import com.renlatia.protrans.models.BillTo;

import java.util.List;

public class BilltoAdapter extends RecyclerView.Adapter<BilltoAdapter.ViewHolder> {
	
	Context mContext;
	/**
	 * Set only by setCallBack; the row click handler calls it directly.
	 */
	DashBoardActivity callBack;
	List<BillTo> billToList;

	

	public BilltoAdapter(Context mContext,List<BillTo> billToList) {

		this.mContext =mContext;
		this.billToList= billToList;

	}

	@SuppressLint("NewApi")
	@Override
	public BilltoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Lets rows draw into the list's padding; this is set on the parent each time a holder is
		// created.
		viewGroup.setClipToPadding(false);
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item, viewGroup, false);
		return new ViewHolder(view);

	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(BilltoAdapter.ViewHolder holder, final int position) {
		final BillTo billTo = billToList.get(position);
		// Even positions get a grey background and odd ones white, so positions 0 and 2 are grey
		// and 1 is white. Both branches set a color, so a recycled row never keeps its old one.
		if(position%2==0){
			holder.billToname.setBackgroundColor(Color.parseColor("#EBECEE"));
		}
		else{
			holder.billToname.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		if(billTo.getValue() !=null)
			holder.billToname.setText(billTo.getValue());
		holder.billToname.setTag(billTo.getId());
		holder.billToname.setContentDescription(billTo.getValue());
		holder.billToname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are saved before closeBillToDialog runs, and a row missing either
				// its tag or its description ignores the click.
				if(v.getTag()!=null && v.getContentDescription()!=null){
					Utilities.savePref(mContext, "BilltoId_Customer", v.getTag().toString());
					Utilities.savePref(mContext, "Billto_Name_Customer",v.getContentDescription().toString());
					callBack.closeBillToDialog();
				}
			}
		});
	}

	public void setCallBack(DashBoardActivity callBack) {
		this.callBack = callBack;
	}
	@Override
	public int getItemCount() {
		return billToList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		TextView billToname;
		public ViewHolder(View view){
			super(view);
			billToname = (TextView)view.findViewById(R.id.billToname);
		}
	}
}
