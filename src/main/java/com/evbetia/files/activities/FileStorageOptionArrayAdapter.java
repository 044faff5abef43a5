/*
 * ArrayAdapter that builds each storage option row from the layout resource given at construction,
 * reusing recycled rows and filling in the item's icon and label.
 */
package com.evbetia.files.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetia.R;
import com.evbetia.data.tos.StorageOptionItem;

import java.util.List;

/**
 * Rows of the storage option dialog: the storage's icon and label.
 */
public class FileStorageOptionArrayAdapter extends ArrayAdapter<StorageOptionItem> {

    /**
     * The layout must contain the views storageoption_icon and storageoption_label, which getView
     * looks up.
     */
    private final int resource;

    public FileStorageOptionArrayAdapter(Context context, int resource, List<StorageOptionItem> storageOptions) {
        super(context, resource, storageOptions);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; it inflates with attachToRoot false because the
        // list adds the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        StorageOptionItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.storageoption_icon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.storageoption_label)).setText(item.getLabel());
        return row;
    }
}
