/*
 * Inflates header_view_widget into itself and shows one of two states of the widget picker: the
 * category list, with a fixed title and a hidden back button, or an opened category's ringtone
 * list, with that category's name and a visible back button. Both the back tap and the category
 * name go through HeaderInterface, so setHeaderInterface must be called before the back button can
 * be tapped or RINGTONE_MODE is set.
 */
package com.landetor.ringtones.custom.views.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.widget.WidgetConfigActivity;
import com.landetor.template.R;

/**
 * Header of the widget picker: a title for the current list and, over the ringtone list, a back
 * button.
 */
public class HeaderViewWidget extends RelativeLayout {

    /**
     * The host supplies both: BackClicked runs on each back tap, and returnLastOpenedCategoryName
     * gives the title text when RINGTONE_MODE is set.
     */
    public interface HeaderInterface {
        void BackClicked();
        String returnLastOpenedCategoryName();
    }

    private HeaderInterface headerInterface;
    private TextView headerTitle;
    private View backButton;

    Context context;

    public HeaderViewWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeaderViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeaderViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setHeaderInterface(HeaderInterface headerInterface) {
        this.headerInterface = headerInterface;
    }

    /**
     * Shared by all three constructors after they store context; the views found here are reused
     * by every SetHeaderMode call.
     */
    private void init() {
        View view = inflate(context, R.layout.header_view_widget, this);
        headerTitle = view.findViewById(R.id.widget_header_title);
        backButton = view.findViewById(R.id.widget_header_back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                headerInterface.BackClicked();
            }
        });
    }

    /**
     * The category name is asked for only in RINGTONE_MODE, as no category is open before that.
     */
    public void SetHeaderMode(WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE mode, boolean animated) {
        if (mode == WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE) {
            headerTitle.setText(headerInterface.returnLastOpenedCategoryName());
            backButton.setVisibility(View.VISIBLE);
        } else {
            headerTitle.setText(R.string.widget_choose_category);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            backButton.setVisibility(View.INVISIBLE);
        }

        // Only the title fades in, from alpha 0 to 1 over the picker's mode-change duration; the
        // back button switches at once.
        if (animated) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(WidgetConfigActivity.WIDGET_CHANGING_MODE_TRANSLATION_DURRATION);
            headerTitle.startAnimation(alphaAnimation);
        }
    }
}
