/*
 * Runs a loading overlay. ShowLoader makes it visible, tells the host to set up its first screen,
 * asks it to load interstitials 500 ms later and starts a 4-second slide of a mask view. When the
 * slide ends, the continue label gets its text and becomes tappable; a tap disables it again and
 * reports ContinueButtonClicked. CloseLoader hides the overlay, reports LoaderClosed and builds
 * the ringtone search table from JSON when that table does not exist. ShowLoader and CloseLoader
 * call loaderInterface without a null check, so setLoaderInterface has to be called first.
 */
package com.landetor.ringtones.custom.views.loader;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;

public class LoaderView extends RelativeLayout {

    Context context;
    TextView continueTxt;
    TextView continueTxtMask;

    public interface loaderInterface{
        void InitializeFirstScreen();
        void ContinueButtonClicked();
        void LoaderClosed();
        void LoadInterstitials();
    }
    private loaderInterface loaderInterface = null;

    public LoaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setLoaderInterface(loaderInterface loaderInterface) {
        this.loaderInterface = loaderInterface;
    }

    /**
     * The continue label starts empty, disabled and invisible; only the animation's start and end
     * callbacks reveal and enable it.
     */
    private void init(){
        View view  = inflate(context , R.layout.loader_view , this);
        continueTxt = view.findViewById(R.id.continueTxt);
        continueTxt.setText("");
        continueTxtMask = view.findViewById(R.id.continueMask);
        continueTxt.setEnabled(false);
        continueTxt.setVisibility(INVISIBLE);
        continueTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the label before notifying means a second tap is ignored, so
                // ContinueButtonClicked fires once per enable.
                continueTxt.setEnabled(false);
                if(loaderInterface!=null)loaderInterface.ContinueButtonClicked();
            }
        });
        // Consuming all touches keeps the overlay from passing taps to the screen underneath while
        // it is shown.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }



    public void CloseLoader(boolean fromLoadCompleteEvent){
        setVisibility(GONE);
         loaderInterface.LoaderClosed();
         // The search table is filled only when it does not exist yet, so repeated closes don't
         // parse the JSON again.
         if(!AppClass.getRingtonesSearchDatabase().doesTableExist())
             RingtonesJsonParser.GetSearchRingtonesFromJson(AppClass.getAppContext());
        RequestGarbageCollection();
    }

    private void RequestGarbageCollection(){
        try{
            System.gc();
        }catch (Exception e){

        }
    }

    public void ShowLoader(){
        setVisibility(VISIBLE);
        StartAnimSequence();
        // new Handler() binds to the calling thread's Looper, so ShowLoader needs a thread with
        // one, such as the UI thread. InitializeFirstScreen runs right away, before
        // LoadInterstitials, which waits 500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderInterface.LoadInterstitials();
            }
        } , 500);
        loaderInterface.InitializeFirstScreen();
    }

    void StartAnimSequence(){

        // post queues the start on the view's message queue, so the animation begins after
        // ShowLoader has returned.
        post(new Runnable() {
            @Override
            public void run() {
                StartIconAnim();
            }
        });
    }

    private void StartIconAnim() {

        StartContinueTxtAnimation();
    }

    private void StartContinueTxtAnimation() {
        // The mask moves from x offset 0 to 1.0 of its own width while y stays at 0. For example,
        // a mask 300 px wide slides 300 px to the right over 4000 ms.
        TranslateAnimation slideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnim.setDuration(4000);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                continueTxt.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                continueTxtMask.setVisibility(INVISIBLE);
                AnimationEnded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        continueTxtMask.clearAnimation();
        continueTxtMask.setAnimation(slideAnim);
        slideAnim.start();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void AnimationEnded(){
        continueTxt.setText(context.getString(R.string.continue_label));
        continueTxt.setEnabled(true);
    }
}
