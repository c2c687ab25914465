// Stand-in for Google Mobile Ads 19.x AdView (SDK not served): a plain banner view that loads through
// StubFill; a filled banner shows the test's headline and call to action, and a click on it opens.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Ad size, ad unit id and paid listener are ignored in this stub, and a fill shows one TextView of
 * headline and call to action rather than a real creative.
 */
public final class AdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        StubFill.answer(new Runnable() {
            @Override
            public void run() {
                loading = false;
                TextView text = new TextView(getContext());
                text.setText(StubFill.headline + " - " + StubFill.callToAction);
                removeAllViews();
                addView(text);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StubFill.clickThrough(adListener);
                    }
                });
                adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void destroy() {
        adListener = new AdListener() {
        };
        removeAllViews();
    }
}
