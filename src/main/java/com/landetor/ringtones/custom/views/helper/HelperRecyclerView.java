/*
 * Inflates helper_recycler into this RelativeLayout once, when the view is built from XML, and
 * keeps the RecyclerView it holds so a screen can reach its list through getRecyclerView.
 */
package com.landetor.ringtones.custom.views.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.R;

/**
 * Wraps the shared helper_recycler layout, for screens that place their list from XML.
 */
public class HelperRecyclerView extends RelativeLayout {

    private RecyclerView recyclerView;

    public HelperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.helper_recycler, this);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
