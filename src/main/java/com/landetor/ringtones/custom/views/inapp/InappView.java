/*
 * Shows a full-screen purchase offer with a price label, fixed offer texts, a close control and a
 * buy button. Init runs from every constructor, finds the child views and wires them up. Taps on
 * close and buy go to the InappViewInterface registered through setInappViewInterface. That
 * interface must be set before either button is tapped, because the handlers call it directly.
 * Callers fill in the price with SetPriceText and reveal the screen with ShowInappScreen.
 */
package com.landetor.ringtones.custom.views.inapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;

public class InappView extends RelativeLayout {



    /**
     * The host uses these callbacks to react to the two buttons; the view itself neither hides nor
     * starts a purchase.
     */
    public interface InappViewInterface{
        void CloseClicked();
        void BuyClicked();
    }

    private Context context;
    InappViewInterface inappViewInterface;

    public void setInappViewInterface(InappViewInterface inappViewInterface) {
        this.inappViewInterface = inappViewInterface;
    }

    TextView price;
    TextView action_btn_txt;
    TextView goProListText;
    TextView goProBadge;
    View closeBtn;
    View main_view_wrapper;
    View actionBtn;

    public InappView(Context context) {
        super(context);
        Init(context);
    }

    public InappView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public InappView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's views as children, so every
        // findViewById below searches this view.
        View view = View.inflate(context, R.layout.custom_inapp_screen , this);
        closeBtn = view.findViewById(R.id.close_btn);
        price = (TextView) view.findViewById(R.id.price_txt);
        action_btn_txt = (TextView) view.findViewById(R.id.action_btn_txt);
        goProBadge = (TextView) view.findViewById(R.id.go_pro_badge_txt);
        goProListText = (TextView) view.findViewById(R.id.go_pro_list_text);
        action_btn_txt.setText(R.string.inapp_go_vip_btn);
        goProBadge.setText(R.string.inapp_go_vip_btn);
        goProListText.setText(R.string.inapp_vip_ringotne_pack);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                inappViewInterface.CloseClicked();
            }
        });
        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);
        // Returning true consumes every touch on the wrapper, so taps on its empty areas don't
        // reach the views behind the overlay.
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        actionBtn = view.findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                inappViewInterface.BuyClicked();
            }
        });

    }

    /**
     * Rewrites the same label strings that Init set, then makes the view visible.
     */
    public void ShowInappScreen(){
        action_btn_txt.setText(R.string.inapp_go_vip_btn);
        goProBadge.setText(R.string.inapp_go_vip_btn);
        goProListText.setText(R.string.inapp_vip_ringotne_pack);
        setVisibility(VISIBLE);
    }

    public void SetPriceText(String text){
        price.setText(text);
    }
}
