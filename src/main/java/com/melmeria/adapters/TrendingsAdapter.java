package com.melmeria.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melmeria.interfaces.SearchAdapterListener;

public class TrendingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public TrendingsAdapter(Object data, SearchAdapterListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
