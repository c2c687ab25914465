/*
 * Displays a single in-house app promotion with a title, an icon and a call-to-action button. The
 * view does not hold the data itself; it reads it from a HouseAdCustomViewInterface. init inflates
 * and wires the layout only when the full app has not been bought. A tap anywhere on the view or
 * on the button reports HouseAdCustomViewClicked. PopulateHouseAd pulls the current HouseAdItem
 * from the interface and copies its title, call-to-action text and icon resource into the views.
 */
package com.landetor.ringtones.custom.views.native_and_house;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;
import com.helper.nativeads.HouseAds.HouseAdItem;
import com.helper.utils.Utils;

public class HoseAdCustomView extends RelativeLayout {

    HouseAdCustomViewInterface houseAdCustomViewInterface = null;
    Context context;
    ImageView appIcon;
    TextView appTitle;
    Button callToActionBtn;

    public interface HouseAdCustomViewInterface{
        void HouseAdCustomViewClicked();
        HouseAdItem ReturnHouseAdItem();
    }

    public HoseAdCustomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HoseAdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HoseAdCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setHouseAdCustomViewInterface(HouseAdCustomViewInterface houseAdCustomViewInterface) {
        this.houseAdCustomViewInterface = houseAdCustomViewInterface;
    }

    private void init(){
        // For buyers nothing is inflated, so appTitle, callToActionBtn and appIcon stay null and
        // the view stays empty.
        if(Utils.IsFullAppBought(context))return;
        View view = inflate(context , R.layout.house_ad_custom_view , this);
        appTitle = (TextView) view.findViewById(R.id.appinstall_headline);
        // Selecting a TextView is what lets marquee ellipsizing scroll, when the layout turns it
        // on.
        appTitle.setSelected(true);
        callToActionBtn = (Button) view.findViewById(R.id.appinstall_call_to_action);
        callToActionBtn.setSelected(true);
        appIcon = (ImageView) view.findViewById(R.id.appinstall_app_icon);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(houseAdCustomViewInterface!=null)houseAdCustomViewInterface.HouseAdCustomViewClicked();
            }
        });
        callToActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(houseAdCustomViewInterface!=null)houseAdCustomViewInterface.HouseAdCustomViewClicked();
            }
        });

    }

    public void PopulateHouseAd(){
        // Nothing changes when no interface is set or it returns null. ReturnHouseAdItem is called
        // once per field, so the three values match only if it returns the same item each time.
        if(houseAdCustomViewInterface!=null && houseAdCustomViewInterface.ReturnHouseAdItem()!=null){
            appTitle.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getAppTitle());
            callToActionBtn.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getCallToAction());
            appIcon.setImageResource(houseAdCustomViewInterface.ReturnHouseAdItem().getAppIconRID());
        }
    }

}
