/*
 * Feeds a list of RelatedApp entries into item_other_apps rows, showing each app's name,
 * description and icon. Rows are recycled through a ViewHolder kept in the view's tag, and Glide
 * loads each icon, showing a colour placeholder until it is ready. addItem appends to the held
 * list and calls notifyDataSetChanged so the attached list redraws.
 */
package com.melmeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmeria.R;
import com.melmeria.model.RelatedApp;

import java.util.ArrayList;

public class OtherAppsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<RelatedApp> data;
    private Context mContext;

    public OtherAppsAdapter(Context context, ArrayList<RelatedApp> data) {
        this.data = new ArrayList<>();
        this.mContext = context;
        // The caller's own list is the one kept here and later mutated by addItem, so the caller
        // sees every addition.
        this.data = data;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(RelatedApp app) {
        this.data.add(app);
        // Without this notification the attached view would keep showing the old row count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RelatedApp getItem(int postion) {
        return data.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RelatedApp temp = getItem(position);
        ViewHolder holder;

        // Lookups run only for a freshly inflated row; a recycled row takes its holder back from
        // the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_other_apps, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.extra_name = (TextView) convertView.findViewById(R.id.temporada);
            holder.img = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(temp.name);
        holder.extra_name.setText(temp.description);
        // Set on every bind, so the description is shown whatever state a recycled view was left
        // in.
        holder.extra_name.setVisibility(View.VISIBLE);

        Glide.with(mContext)
                .load(temp.icon)
                .placeholder(R.color.ld_secondaryText)
                .into(holder.img);

        return convertView;
    }

    /**
     * Holds the three child views of one row so that rebinding skips the findViewById lookups.
     */
    private class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView extra_name;
    }
}
