/*
 * Binds a list of Not_Pickedup shipments to RecyclerView cards from the same past_due_item_lyt_new
 * layout as the other lists, but without progress. ViewHolder hides the seek bar, its label and
 * the ETA hint once when a card is created. onBindViewHolder tints the stripe and id by color
 * code, labels the location as the origin and puts the carrier where the ETA would go. Tapping a
 * card opens ShipmentDetailActivity with the id taken from the card's content description.
 */
package com.renlatia.protrans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.renlatia.protrans.models.Not_Pickedup;

import java.util.List;

public class NotPickedupAdapter extends RecyclerView.Adapter<NotPickedupAdapter.ViewHolder> {

    /**
     * Cast to AppCompatActivity on click to set the transition, so it must be that type.
     */
    Context mContext;
    /**
     * Held as given; getItemCount and onBindViewHolder read it directly.
     */
    List<Not_Pickedup> not_pickedupsList;
    public NotPickedupAdapter(Context mContext, List<Not_Pickedup> not_pickedupsList) {
        this.mContext = mContext;
        this.not_pickedupsList = not_pickedupsList;
    }

    @Override
    @SuppressLint("NewApi")
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.past_due_item_lyt_new, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getting data from our arraylist according to position.
        Not_Pickedup shipment = not_pickedupsList.get(position);

        // Codes "0", "1" and "2" set red, green or black on the stripe and id text only, as there
        // is no visible thumb. Null or any other value leaves a recycled card's earlier colors.
        if(shipment.getColor() != null) {

            switch (shipment.getColor()) {
                case "0":
                    holder.color_view.setBackgroundColor(Color.parseColor("#FF5959"));
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    break;

                case "1":
                    holder.color_view.setBackgroundColor(Color.parseColor("#00c18c"));
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
                    break;

                case "2":
                    holder.color_view.setBackgroundColor(Color.parseColor("#000000"));
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));
                    break;

            }
        }
        // Cleared when null so a recycled card never shows another shipment's id.
        if(shipment.getSId() != null) {
            holder.shipment_id.setText(shipment.getSId());
        }
        else{
            holder.shipment_id.setText("");
        }
        // Reference and recipient are only written when non-null, so a null keeps the text a
        // recycled card showed before.
        if(shipment.getRefNumber() != null) {
            holder.ref_no.setText(shipment.getRefNumber());
        }
        if(shipment.getRecipient() != null) {
            holder.recipient_name.setText(shipment.getRecipient());
        }

        // Written on every bind with the same fixed text, so each card in this list labels its
        // location as the origin.
        holder.dest_txt.setText("Origin: ");
        if(shipment.getLocation() != null) {
            holder.location.setText(shipment.getLocation());
        }
        // The ETA text view shows the carrier here; a null carrier leaves whatever text the card
        // already had.
        if(shipment.getCarrier() != null) {
            holder.eta_txt.setText(shipment.getCarrier());
        }
        // The id stored here, or null, is what the click handler reads; null makes a tap do
        // nothing.
        if(shipment.getSId() != null) {
            holder.shipment_item.setContentDescription(shipment.getSId());
        }
        else{
            holder.shipment_item.setContentDescription(null);
        }
        // Replaced on every bind; it reads the id from the tapped view, so it opens whichever
        // shipment the card is bound to at tap time.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getContentDescription() == null) {
                    return;
                }
                // Resets the shared static Utilities.isScanned flag before opening details.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID",v.getContentDescription().toString());
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });
    }

    // this method is used for getting the size of the list
    @Override
    public int getItemCount() {
        // Current size of the held list.
        return not_pickedupsList.size();
    }

    // View holder class for initializing of
    // your views such as TextView and SeekBar.
    public class ViewHolder extends RecyclerView.ViewHolder {
        View color_view;
        TextView shipment_id;
        TextView ref_no;
        TextView location;
        TextView eta_txt;
        TextView dest_txt;
        /**
         * Hidden once in the constructor along with the seek bar and its label, since cards in
         * this list carry no ETA.
         */
        TextView eta_hint_txt;
        TextView recipient_name;
        CardView shipment_item;
        /**
         * Looked up only to be hidden and disabled; no progress is ever set on it here.
         */
        private final SeekBar black_seekbar;
        TextView seekbar_text;
        public ViewHolder(View view) {
            super(view);
            color_view = view.findViewById(R.id.color_view);
            shipment_id = (TextView) view.findViewById(R.id.shipment_id);
            ref_no = (TextView) view.findViewById(R.id.ref_no);
            location = (TextView) view.findViewById(R.id.location);
            eta_txt = (TextView) view.findViewById(R.id.eta_txt);
            dest_txt = (TextView) view.findViewById(R.id.dest_txt);
            eta_hint_txt = (TextView) view.findViewById(R.id.eta_hint_txt);
            recipient_name = (TextView) view.findViewById(R.id.recipient_name);

            shipment_item = (CardView) view.findViewById(R.id.shipment_item);
            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);
            // Hiding once per holder is enough because every card this adapter binds uses the same
            // hidden state, so bind never restores visibility.
            black_seekbar.setVisibility(View.GONE);
            eta_hint_txt.setVisibility(View.GONE);

            seekbar_text = (TextView) view.findViewById(R.id.seekbar_text);
            seekbar_text.setVisibility(View.GONE);
            black_seekbar.setEnabled(false);

        }
    }
}
