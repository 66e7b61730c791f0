/*
 * A RecyclerView adapter that binds SearchSuggestion rows into search_suggestion_item. It reports
 * a row tap or an arrow tap through the AdapterListener with the row's current position. The owner
 * reads the clicked row back from getDataSet. swapData replaces the whole list, and each row's
 * visibility is recomputed on every bind.
 */
package com.arlib.floatingsearchview.suggestions;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.adapter.AdapterListener;
import com.bumptech.glide.Glide;
import com.melmeria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the search bar's suggestion list: image, title, subtitle and the arrow that moves
 * the row's title into the query. Header dividers show only their title and take no clicks.
 */
public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView arrow;
        final TextView title;
        final TextView subtitle;

        ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.suggestion_image);
            arrow = (ImageView) v.findViewById(R.id.suggestion_arrow);
            title = (TextView) v.findViewById(R.id.suggestion_title);
            subtitle = (TextView) v.findViewById(R.id.suggestion_subtitle);
        }
    }

    private final AdapterListener mListener;
    /**
     * Empty at first, so getItemCount is 0 until swapData is called.
     */
    private List<? extends SearchSuggestion> mSuggestions = new ArrayList<>();

    public SearchSuggestionsAdapter(AdapterListener listener) {
        mListener = listener;
    }

    public void swapData(List<? extends SearchSuggestion> suggestions) {
        // The given list itself is kept and read by index on bind and by the owner on click.
        // notifyDataSetChanged rebinds every row.
        mSuggestions = suggestions;
        notifyDataSetChanged();
    }

    public List<? extends SearchSuggestion> getDataSet() {
        return mSuggestions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SearchSuggestion suggestion = mSuggestions.get(position);
        boolean divider = suggestion.isHeaderDivider();
        holder.title.setText(suggestion.getTitle());
        // Divider titles take a different colour from normal rows.
        holder.title.setTextColor(divider ? 0xFF3F51B5 : 0xFF212121);
        holder.subtitle.setText(suggestion.getSubTitle());
        // The subtitle hides for dividers and for a null or empty subtitle. Visibility is set on
        // both branches because holders are recycled between rows.
        holder.subtitle.setVisibility(divider || TextUtils.isEmpty(suggestion.getSubTitle()) ? View.GONE : View.VISIBLE);
        holder.arrow.setVisibility(!divider && suggestion.showArrow() ? View.VISIBLE : View.GONE);
        // An image shows only for a non-divider row that asks for one and has a non-empty URL.
        // Otherwise the view is GONE, so a recycled row does not keep the last image visible.
        if (!divider && suggestion.showImage() && !TextUtils.isEmpty(suggestion.getImageUrl())) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(holder.image.getContext()).load(suggestion.getImageUrl()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // A null listener for dividers also removes any listener left from the row's previous
        // binding.
        holder.itemView.setOnClickListener(divider ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the current data set rather
                // than the position at bind.
                mListener.onItemClicked(holder.getAdapterPosition());
            }
        });
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every row, but it only takes taps where the arrow is visible.
                mListener.onMoveItemToSearchClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSuggestions.size();
    }
}
