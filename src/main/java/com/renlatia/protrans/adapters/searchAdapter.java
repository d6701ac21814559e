/*
 * Shows a list of plain strings as tappable text rows, with each row's text also set as its
 * content description. setCallBack stores a SearchActivity reference on the adapter, which stays
 * null until it is called.
 */
package com.renlatia.protrans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlatia.protrans.R;
import com.renlatia.protrans.SearchActivity;

import java.util.List;

public class searchAdapter extends RecyclerView.Adapter<searchAdapter.ViewHolder>
{
    List<String> searchByList;
    Context mContext;
    SearchActivity act;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView type_name;
        public ViewHolder(View view)
        {
            super(view);
            // The TextView id escalation_name comes from the sort_item_lyt_new layout.
            type_name=(TextView)view.findViewById(R.id.escalation_name);
        }
    }
    public searchAdapter(Context mContext, List<String> searchByList)
    {
        this.mContext=mContext;
        this.searchByList=searchByList;
    }

    @SuppressLint("NewApi")
    @Override
    public searchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType)
    {
        // Lets children draw into the parent's padding; it is set again on every holder creation.
        viewGroup.setClipToPadding(false);
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sort_item_lyt_new,viewGroup,false);
        return new searchAdapter.ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(searchAdapter.ViewHolder holder, int position)
    {
        final String search_by = searchByList.get(position);
        holder.type_name.setText(search_by);
        holder.type_name.setContentDescription(search_by);
        holder.type_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (view.getContentDescription() != null)
                {
                }
            }
        });
    }

    public void setCallBack(SearchActivity act)
    {
        this.act=act;
    }

    @Override
    public int getItemCount()
    {
        // Counts the list handed to the constructor, which is shared with the caller rather than
        // copied here.
        return searchByList.size();
    }
}
