/*
 * Lists Escalation entries by designation, and a tap hands that entry's object to
 * EscalationActivity.callsetData. The activity must be supplied through
 * setCallBack(EscalationActivity) before any row is clicked, since the click handler calls act
 * directly.
 */
package com.renlatia.protrans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlatia.protrans.EscalationActivity;
import com.renlatia.protrans.R;
import com.renlatia.protrans.SearchActivity;
import com.renlatia.protrans.models.Escalation;

import java.util.List;

public class EscalationAdapter extends RecyclerView.Adapter<EscalationAdapter.ViewHolder> {
	
	Context mContext;
	/**
	 * Only the EscalationActivity overload of setCallBack assigns this.
	 */
	EscalationActivity act;
	List<Escalation> escalationList;

	public EscalationAdapter(Context mContext, List<Escalation> escalationList) {

		this.mContext =mContext;
		this.escalationList= escalationList;

	}

	@SuppressLint("NewApi")
	@Override
	public EscalationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Lets rows draw into the list's padding.
		viewGroup.setClipToPadding(false);
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sort_item_lyt_new, viewGroup, false);
		return new ViewHolder(view);
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(EscalationAdapter.ViewHolder holder, final int position) {
		final Escalation escalation = escalationList.get(position);

		// This is set on every bind, so a recycled row always gets the new designation.
		holder.escalation_name.setText(escalation.getDesignation());

		holder.escalation_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this position's escalation object, so each bind gives a
				// recycled row a listener for its new item.
				act.callsetData(escalation);
			}
		});

	}
	public void setCallBack(EscalationActivity act) {
		this.act = act;
	}
	@Override
	public int getItemCount() {
		return escalationList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		TextView escalation_name;
		public ViewHolder(View view){
			super(view);
			escalation_name = (TextView)view.findViewById(R.id.escalation_name);
		}
	}

	/**
	 * Takes a SearchActivity but stores nothing; act keeps whatever the EscalationActivity
	 * overload set.
	 */
	public void setCallBack(SearchActivity searchActivity) {
	}
}
