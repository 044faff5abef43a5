package com.evbetia.customview;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

/**
 * The search action view of the file lists.
 */
public class CustomSearchView extends SearchView {

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the search field is open.
     */
    public boolean isExpanded() {
        // Iconified means collapsed to the search icon alone.
        return !isIconified();
    }
}
