/*
 * Inflates a tab layout holding an icon and a label into this RelativeLayout and lets callers set
 * each one. Every constructor stores the context and calls init, so both child views are found
 * before SetTabIcon or SetTabLabel can be used.
 */
package com.landetor.ringtones.custom.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;

public class TabsView extends RelativeLayout {

    ImageView tabIcon;
    TextView tabLabel;
    Context context;

    public TabsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this view and the lookups search its children.
        View view = inflate(context, R.layout.custom_tab_view,this);
        tabLabel = view.findViewById(R.id.tab_label);
        tabIcon = view.findViewById(R.id.tab_icon);
    }

    public void SetTabIcon(int drawableId){
        tabIcon.setImageResource(drawableId);
    }

    public void SetTabLabel(String label){
        tabLabel.setText(label);
    }
}
