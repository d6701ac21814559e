/*
 * Binds Delivering_Tomorrow shipments into cards that list id, reference, recipient, location and
 * ETA, and colors them by a code carried on each shipment. A disabled SeekBar animates up to the
 * shipment's miles progress, and the holder keeps the animator so it can be cancelled when the
 * card is rebound. Tapping a card that has a shipment id clears Utilities.isScanned and starts
 * ShipmentDetailActivity with that id, then applies the enter-from-right transition through a cast
 * that requires an AppCompatActivity context.
 */
package com.renlatia.protrans.adapters;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlatia.protrans.R;
import com.renlatia.protrans.ShipmentDetailActivity;
import com.renlatia.protrans.Utilities;
import com.renlatia.protrans.models.Delivering_Tomorrow;

import java.util.List;

public class DeliveringTomorrowAdapter extends RecyclerView.Adapter<DeliveringTomorrowAdapter.ViewHolder> {

	Context mContext;
	/**
	 * Each bind reads its item by position, and getItemCount returns its size; the caller's list
	 * is kept by reference.
	 */
	List<Delivering_Tomorrow> deliveringTomorrowList;
	public DeliveringTomorrowAdapter(Context mContext, List<Delivering_Tomorrow> deliveringTomorrowList) {
		this.mContext =mContext;
		this.deliveringTomorrowList = deliveringTomorrowList;
	}

	@SuppressLint("NewApi")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_due_item_lyt_new, viewGroup, false);
		return new ViewHolder(view);

	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final Delivering_Tomorrow shipment = deliveringTomorrowList.get(position);

		if (shipment.getColor() != null) {

			// The strip color, id text color and thumb drawable change together for "0", "1" or
			// "2". Any other code, or null, leaves those three as the recycled card last had them.
			switch (shipment.getColor()){
				case "0"
						:
					holder.color_view.setBackgroundColor(Color.parseColor("#FF5959")); //RED color
					holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
					Drawable db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red,null);
					holder.black_seekbar.setThumb(db);
					break;
				case "1"
						:
					holder.color_view.setBackgroundColor(Color.parseColor("#00c18c")); //Green  color
					holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
					Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green,null);
					holder.black_seekbar.setThumb(db_green);
					break;
				case "2"
						:
					holder.color_view.setBackgroundColor(Color.parseColor("#000000")); //Black color
					holder.shipment_id.setTextColor(Color.parseColor("#000000"));
					Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black,null);
					holder.black_seekbar.setThumb(db_black);
					break;
			}
		}
		// A reused row may still be animating the progress of the shipment it showed before
		if (holder.seekbar_anim != null)
			holder.seekbar_anim.cancel();
		// A value such as "99.2" parses to 99.2, ceil raises it to 100, and the bar animates from
		// 0 to 100 over 2000 ms. An unparseable value makes parseFloat throw
		// NumberFormatException. An empty or null value sets progress to 0 with an empty label.
		if(shipment.getMilesProgress()!=null && !shipment.getMilesProgress().equalsIgnoreCase("")){
			int pValue = (int)(Math.ceil(Float.parseFloat(shipment.getMilesProgress())));

			ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
			holder.seekbar_anim = anim;
			anim.setDuration(2000);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int animProgress = (Integer) animation.getAnimatedValue();
					holder.black_seekbar.setProgress(animProgress);
					// Reading getProgress() rather than animProgress makes the label show the
					// value after the SeekBar has clamped it to its range.
					holder.seekbar_text.setText(holder.black_seekbar.getProgress()+"%");
				}
			});
			anim.start();
		}else{
			holder.black_seekbar.setProgress(0);
			holder.seekbar_text.setText("");
		}
		if (shipment.getSid() != null)
			holder.shipment_id.setText(shipment.getSid());
		else
			holder.shipment_id.setText("");
		// These are written only when they are non-null, so a null value leaves the text a
		// recycled card had for its earlier shipment.
		if (shipment.getRefNumber() != null)
			holder.ref_no.setText(shipment.getRefNumber());
		if (shipment.getRecipient() != null)
			holder.recipient_name.setText(shipment.getRecipient());
		if (shipment.getLocation() != null)
			holder.location.setText(shipment.getLocation());
		if (shipment.getETA() != null)
			holder.eta_txt.setText(shipment.getETA());
		// The click handler reads the id back from the content description and does nothing when
		// it is null.
		if (shipment.getSid() != null)
			holder.shipment_item.setContentDescription(shipment.getSid());
		else
			holder.shipment_item.setContentDescription(null);
		holder.shipment_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getContentDescription() == null)
					return;
				Utilities.isScanned=false;
				Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
				shipmentdetail.putExtra("Shipment_ID", v.getContentDescription().toString());
				// The AppCompatActivity cast on the next statement throws ClassCastException for a
				// context of any other kind.
				mContext.startActivity(shipmentdetail);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
			}
		});
	}
	@Override
	public int getItemCount() {
		return deliveringTomorrowList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder{

		View color_view;
		TextView shipment_id;
		TextView ref_no;
		TextView location;
		TextView eta_txt;
		TextView recipient_name;
		CardView shipment_item;
		private SeekBar black_seekbar;
		TextView seekbar_text;
		/**
		 * Holds the most recently started animator, or null before any bind with progress, so the
		 * next bind can cancel it.
		 */
		ValueAnimator seekbar_anim;

		public ViewHolder(View view){
			super(view);
			color_view = view.findViewById(R.id.color_view);
			shipment_id = (TextView)view.findViewById(R.id.shipment_id);
			ref_no = (TextView)view.findViewById(R.id.ref_no);
			location = (TextView)view.findViewById(R.id.location);
			eta_txt = (TextView)view.findViewById(R.id.eta_txt);
			recipient_name = (TextView)view.findViewById(R.id.recipient_name);
			shipment_item =(CardView) view.findViewById(R.id.shipment_item);

			black_seekbar = (SeekBar)view.findViewById(R.id.black_seekbar);
			seekbar_text = (TextView)view.findViewById(R.id.seekbar_text);
			// Disabled so the user cannot drag it; the bar only shows progress, and its visibility
			// comes from the layout.
			black_seekbar.setEnabled(false);
		}

	}
}
