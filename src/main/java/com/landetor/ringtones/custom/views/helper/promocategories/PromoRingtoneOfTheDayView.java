/*
 * Shows the ringtone of the day as a card with its name, its category name in the current
 * two-letter locale, and a background tint picked from a color array by list position. Tapping the
 * card rewards the user with that category when the full app is bought. Otherwise it asks
 * MainActivity to show the premium watch-video flow for the category.
 */
package com.landetor.ringtones.custom.views.helper.promocategories;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.ringtones.custom.views.helper.promocategories.models.RingtoneOfDay;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class PromoRingtoneOfTheDayView extends RelativeLayout {

    private Context context;

    //UI Members
    private TextView ringtoneNameTxt;
    private TextView categoryNameTxt;
    private View backgroundView;

    //Class Members
    private RingtoneOfDay ringtoneOfDay;

    public RingtoneOfDay getRingtoneOfDay() {
        return ringtoneOfDay;
    }

    /**
     * Needs init to have run, since it writes into the views found there; the click handler also
     * relies on this method having set the ringtone.
     */
    public void setRingtoneOfDay(RingtoneOfDay ringtoneOfDay) {
        this.ringtoneOfDay = ringtoneOfDay;

        ringtoneNameTxt.setText(ringtoneOfDay.getRingtoneName());
        categoryNameTxt.setText(ringtoneOfDay.getRingtoneCategory().getCategoryName(MainActivity.currentLocale_two_letter));

        int[] colors = context.getResources().getIntArray(R.array.promo_ringtone_colors);

        // Colors repeat cyclically: position 7 with five colors picks index 2. A negative position
        // or an empty array would throw.
        int selectedBackgroundColor = colors[ringtoneOfDay.getPositionInFinalPromoRingtoneList() % colors.length];


        // mutate() gives this view its own drawable state, so the MULTIPLY filter does not tint
        // other views that share the same background resource.
        backgroundView.getBackground().mutate().setColorFilter(selectedBackgroundColor, PorterDuff.Mode.MULTIPLY);
    }

    public PromoRingtoneOfTheDayView(Context context) {
        super(context);

        init(context);

    }

    public PromoRingtoneOfTheDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

    }

    public PromoRingtoneOfTheDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View v = View.inflate(context, R.layout.promo_ringtone_of_day_view, this);

        this.ringtoneNameTxt = v.findViewById(R.id.ringtone_name);
        this.categoryNameTxt = v.findViewById(R.id.ringtone_category_name);
        this.backgroundView = v.findViewById(R.id.main_wrapper);

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Utils.IsFullAppBought(context)){

                    MainActivity.mainActivityInstance.RewordUser(ringtoneOfDay.getRingtoneCategory());
                }else{

                    MainActivity.mainActivityInstance.ForceShowPremiumCategoryWatchVideo(ringtoneOfDay.getRingtoneCategory(),true);
                }

            }
        });
    }
}
