/*
 * Builds a settings panel from the settings_view layout and passes each row's click to a
 * SettingsViewInterface set by the host. The host must call setSettingsViewInterface before any
 * row can be tapped, because the listeners call it without a null check. The rate row's visibility
 * is worked out again by UpdateRateVisibility during init and on every visibility change. The
 * panel consumes all touches that reach it.
 */
package com.landetor.ringtones.custom.views.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.rate.RateHelper;
import com.helper.utils.Utils;

public class SettingsView extends RelativeLayout {
    /**
     * Actions the host carries out for each settings row.
     */
    public interface SettingsViewInterface {
        void ShowRateDialogs();
        void ShareApp();
        void PrivacyPolicy();
        void MoreApps();
        void Widget();
    }

    Context context;
    TextView app_version_tv;
    RelativeLayout brandingBackground;

    SettingsViewInterface settingsViewInterface;
    View rateWrapper;

    public SettingsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    /**
     * Runs whenever this view or an ancestor changes visibility, so the rate row is checked again
     * each time the panel is shown.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        UpdateRateVisibility();
    }

    /**
     * mutate() gives this view its own drawable state, so the tint does not spread to other users
     * of the same background; MULTIPLY scales each colour channel of the background by the given
     * colour.
     */
    public void SetBrandingBackgroundColor(int color){
        brandingBackground.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


    public void setSettingsViewInterface(SettingsViewInterface settingsViewInterface) {
        this.settingsViewInterface = settingsViewInterface;
    }

    private void init(){
        View view = View.inflate(context, R.layout.settings_view, this);

        // Returning true consumes every touch, so taps on empty parts of the panel do not fall
        // through to views behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rateWrapper = view.findViewById(R.id.rate_app);
        // The row is hidden right after the rate dialogs are requested, and it stays hidden until
        // the next visibility change checks again.
        rateWrapper.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                settingsViewInterface.ShowRateDialogs();
                rateWrapper.setVisibility(GONE);
            }
        });

        brandingBackground = view.findViewById(R.id.branding);

        app_version_tv = view.findViewById(R.id.version_txt);
        app_version_tv.setText("Ver. 6.3.2");

        findViewById(R.id.share_app).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                settingsViewInterface.ShareApp();
            }
        });

        findViewById(R.id.privacy_policy).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                settingsViewInterface.PrivacyPolicy();
            }
        });

        findViewById(R.id.more_apps).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                settingsViewInterface.MoreApps();
            }
        });

        findViewById(R.id.use_widget).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                settingsViewInterface.Widget();
            }
        });

        // Runs after rateWrapper is assigned, so the first check has a view to change.
        UpdateRateVisibility();
    }

    /**
     * Shows the rate row only if all four conditions hold: the device is online, the in-app time
     * flag is set, RateHelper's extra condition passes, and the finished-rating preference is not
     * true (it defaults to false when missing). Otherwise the row is GONE. Any exception is
     * swallowed and the row keeps its current state.
     */
    private void UpdateRateVisibility(){
        try {
            if (Utils.isOnline(AppClass.getAppContext()) && AppClass.TimeInAppMoreThanLimitTimeForRate && RateHelper.AdditinalRateCondition(AppClass.getAppContext()) && !AppClass.getSharedPreferences().getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false))
                rateWrapper.setVisibility(VISIBLE);
            else
                rateWrapper.setVisibility(GONE);
        } catch (Exception ignore) {}
    }
}
