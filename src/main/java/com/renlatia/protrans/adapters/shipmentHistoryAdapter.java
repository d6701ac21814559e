/*
 * Renders shipment history entries as rows with a date, a status and a location, alternating the
 * background by position. The date string is split on spaces, and its first four tokens are laid
 * out as HTML: the first on its own line and the next three in smaller text below. Html.fromHtml
 * with flags is used from API 24 (N) and the one-argument form below that. Null or empty values
 * are written as empty text, so reused rows don't show stale content.
 */
package com.renlatia.protrans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.R;
import com.renlatia.protrans.models.ShipmentHistoryModel;

import java.util.List;

public class shipmentHistoryAdapter extends RecyclerView.Adapter<shipmentHistoryAdapter.ViewHolder>
{
    List<ShipmentHistoryModel> shipmentHistoryList;
    Context mContext;
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView shipment_date, shipment_time, shipment_activity, shipment_location;
        LinearLayout shipt_his_item;
        public ViewHolder(View view)
        {
            super(view);
            shipt_his_item=(LinearLayout)view.findViewById(R.id.shipt_his_item);
            shipment_date = (TextView) view.findViewById(R.id.shipment_date);
            shipment_time = (TextView) view.findViewById(R.id.shipment_time);
            shipment_activity = (TextView) view.findViewById(R.id.shipment_activity);
            shipment_location = (TextView) view.findViewById(R.id.shipment_location);
        }
    }

    public shipmentHistoryAdapter(Context mContext, List<ShipmentHistoryModel> shipmentHistoryList)
    {
        this.mContext = mContext;
        this.shipmentHistoryList = shipmentHistoryList;
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shipment_item_lyt, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        ShipmentHistoryModel shipment_his = shipmentHistoryList.get(position);
        // Alternate row backgrounds
        if (position % 2 == 0)
        {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else
        {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#EBECEE"));
        }

        if (shipment_his.getDate() != null &&!shipment_his.getDate().equalsIgnoreCase(""))
        {
            // For "A B C D" this gives "A", a line break, then "<small>B C D</small>". Fewer than
            // four tokens throws ArrayIndexOutOfBoundsException, and tokens past the fourth are
            // dropped.
            String[] dateParts =shipment_his.getDate().split(" ");
            // Html.FROM_HTML_MODE_LEGACY and the flags overload exist only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                holder.shipment_date.setText(Html.fromHtml("<body>" + dateParts[0] + "<br/>" + "<small>" +dateParts[1]+" "+dateParts[2]+" "+dateParts[3]+"</small>" + "</body>", Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                holder.shipment_date.setText(Html.fromHtml("<body>" + dateParts[0] + "<br/>" + "<small>" +dateParts[1]+" "+dateParts[2]+" "+dateParts[3]+"</small>" + "</body>"));
            }
        }
        else
        {
            // Clears the date so a recycled row doesn't keep an earlier entry's value.
            holder.shipment_date.setText("");
        }
        if (shipment_his.getStatus() != null)
        {
            holder.shipment_activity.setText(shipment_his.getStatus());
        }
        else
        {
            holder.shipment_activity.setText("");
        }
        if (shipment_his.getLocation() != null)
        {
            holder.shipment_location.setText(shipment_his.getLocation());
        }
        else
        {
            holder.shipment_location.setText("");
        }
    }

    @Override
    public int getItemCount()
    {
        return shipmentHistoryList.size();
    }
}
