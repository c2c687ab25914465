/*
 * Shows one selected ringtone: a ListItemRingtoneView at the top and a scrollable set of
 * UseRingtoneButtons below it. Each button, at click time, asks the host's SingleRingtoneInterface
 * for MainActivity and passes it selectedRingtoneItem, so the host must set the interface and the
 * item first. Check marks are added by a local broadcast receiver and removed when the view is
 * hidden while MainActivity is resumed. The host pairs
 * RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet with
 * UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet, and MediaPlayerStateChanged
 * refreshes the item view.
 */
package com.landetor.ringtones.custom.views.single;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.custom.views.buttons.UseRingtoneButton;
import com.landetor.ringtones.custom.views.helper.ListItemRingtoneView;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class SingleRingtoneView extends RelativeLayout implements MediaPlayerStateInterface {

    public interface SingleRingtoneInterface{
        MainActivity returnMainActivity();
    }

    Context context;
    ScrollView buttonsScrollView;
    ListItemRingtoneView listItemRingtoneView;

    UseRingtoneButton ringtoneBtn;
    UseRingtoneButton contactRingtoneBtn;
    UseRingtoneButton smsNotifBtn;
    UseRingtoneButton alarmBtn;
    UseRingtoneButton widgetBtn;


    private SingleRingtoneInterface singleRingtoneInterface = null;

    RingtoneItem selectedRingtoneItem;
    RelativeLayout whole_content_wrap;

    /**
     * Refreshes the ringtone row when playback state changes. Any exception is swallowed, so a
     * refresh that fails leaves the view as it was.
     */
    @Override public void MediaPlayerStateChanged() {
        try {
            UpdateSingleRingtoneView();
        } catch (Exception ignore) {}
    }

    /**
     * Handles LOCAL_BROADCAST_RINGTONE_IS_SET. The "message" extra names which button gets a check
     * mark; other values are ignored. No message maps to widgetBtn, so it never gets a check mark
     * this way.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("message");
            Log.i("chemark_test", "onReceive " + data);
            switch (data){
                case "sRingtoneClikedLast":
                    ringtoneBtn.ShowCheckMark();
                    break;
                case "sContactRingtoneClikedLast":
                    contactRingtoneBtn.ShowCheckMark();
                    break;
                case "sSmsNotificationClikedLast":
                    smsNotifBtn.ShowCheckMark();
                    break;
                case "sAlarmToneClikedLast":
                    alarmBtn.ShowCheckMark();
                    break;
            }
        }
    };

    public ListItemRingtoneView getListItemRingtoneView() {
        return listItemRingtoneView;
    }

    /**
     * Returns the whole_content_wrap layout as the ViewGroup a caller adds its own content into.
     */
    public ViewGroup ReturnParrentForBottomNative(){
        return whole_content_wrap;
    }


    public SingleRingtoneView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SingleRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SingleRingtoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setSingleRingtoneInterface(SingleRingtoneInterface singleRingtoneInterface) {
        this.singleRingtoneInterface = singleRingtoneInterface;
    }

    /**
     * The button callbacks and the item view read this field each time they run, so setting a new
     * item retargets every action without rewiring anything.
     */
    public void setSelectedRingtoneItem(RingtoneItem selectedRingtoneItem) {
        this.selectedRingtoneItem = selectedRingtoneItem;
    }

    public RingtoneItem getSelectedRingtoneItem() {
        return selectedRingtoneItem;
    }

    /**
     * Check marks are cleared only when this view is hidden while MainActivity is resumed, so
     * they survive leaving and returning to the activity.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Example: if the activity is paused and the view goes GONE, isResumed is false and the
        // marks stay. Hiding it while the activity is in front clears all four marks.
        if (visibility == GONE || visibility == INVISIBLE) {
            if (MainActivity.isResumed) {
                if (ringtoneBtn != null) ringtoneBtn.RemoveCheckMark();
                if (contactRingtoneBtn != null) contactRingtoneBtn.RemoveCheckMark();
                if (alarmBtn != null) alarmBtn.RemoveCheckMark();
                if (smsNotifBtn != null) smsNotifBtn.RemoveCheckMark();
            }
        }
    }

    private void init() {
        View view = View.inflate(context, R.layout.single_ringtone_view, this);

        buttonsScrollView = findViewById(R.id.buttons_scroll_view);

        listItemRingtoneView = view.findViewById(R.id.list_item_ringtone_view);
        // Bridges the item view to the host. Each method reads the current field or interface when
        // called, so nothing is captured at init time.
        listItemRingtoneView.setSingleRingtoneViewInterface(new ListItemRingtoneView.SingleRingtoneViewInterface() {
            @Override public MainActivity returnMainActivity() {
                return singleRingtoneInterface.returnMainActivity();
            }

            @Override public RingtoneItem returnRingtoneItem() {
                return selectedRingtoneItem;
            }

            @Override public void CopyrightBtnClicked(RingtoneItem ringtoneItem) {
                singleRingtoneInterface.returnMainActivity().ShowRingtoneLicenceDialog(ringtoneItem);
            }
        });

        ringtoneBtn = view.findViewById(R.id.ringtone_btn);
        // Each button passes the currently selected item to the matching MainActivity action;
        // widgetBtn opens the widget dialog instead.
        ringtoneBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsRingtone(selectedRingtoneItem);
            }
        });

        contactRingtoneBtn = view.findViewById(R.id.contact_ringtone_btn);
        contactRingtoneBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsContactRingtone(selectedRingtoneItem);
            }
        });

        smsNotifBtn = view.findViewById(R.id.sms_btn);
        smsNotifBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsNotif(selectedRingtoneItem);
            }
        });

        alarmBtn = view.findViewById(R.id.alarm_btn);
        alarmBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsAlarm(selectedRingtoneItem);
            }
        });

        widgetBtn = view.findViewById(R.id.widget_btn);
        widgetBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().ShowWidgetDialog();
            }
        });

        whole_content_wrap = view.findViewById(R.id.whole_content_wrap);

        // Consumes every touch on the inflated content, so touches do not reach views underneath
        // this page.
        view.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Подразумеваем что первоначально ещё ничего не было назначено
        ringtoneBtn.RemoveCheckMark();
    }

    public void UpdateSingleRingtoneView(){
        listItemRingtoneView.UpdateSingleRingtoneData();
    }

    public void StartLoadingRingtone(){
        listItemRingtoneView.StartLoadAnimation();
    }

    public void StopLoadingRingtone(){
        listItemRingtoneView.StopLoadAnimation();
    }


    /**
     * Replaces the scroll view's layout params entirely: MATCH_PARENT in both directions, placed
     * BELOW the item view, with the given bottom margin. Any other rules from XML are dropped.
     * Example: px = 150 keeps the last 150 pixels clear below the buttons.
     */
    public void setScrollViewMarginBottom(int px){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = px;
        params.addRule(BELOW,listItemRingtoneView.getId());
        buttonsScrollView.setLayoutParams(params);
    }


    /**
     * Any exception from unregistering is swallowed, so calling this does not throw to the caller.
     */
    public void UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet(){
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        } catch (Exception ignore) {}
    }

    /**
     * Listens only for the LOCAL_BROADCAST_RINGTONE_IS_SET action on the app-local bus. The
     * receiver then picks a button from the message extra.
     */
    public void RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet(){
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("LOCAL_BROADCAST_RINGTONE_IS_SET"));
    }
}
