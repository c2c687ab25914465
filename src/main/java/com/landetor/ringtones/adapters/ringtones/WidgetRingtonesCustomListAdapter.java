/*
 * Binds ringtone rows on top of the parent adapter's data and holders, but with a reduced row. The
 * row shows the name in the current two-letter locale, the duration and a color-tinted icon. The
 * delete background and favorites button are hidden, and the play/stop icon starts at its first
 * frame. A tap anywhere on the row hands the item to the parent's adapter callback.
 */
package com.landetor.ringtones.adapters.ringtones;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

public class WidgetRingtonesCustomListAdapter extends RingtonesCustomListAdapter {

    public WidgetRingtonesCustomListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void InsertNativeadsInAppropriatePositions() {
        // No native ads are inserted in this list
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // Only rows that are neither native ads nor categories are bound; for those two types this
        // override does nothing.
        if (!
                ( RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue()==viewType
                        ||
                        RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue()==viewType
                )
            ) {


            // Both casts assume every remaining row holds a RingtoneItem and uses a
            // RingtoneViewHolder; any other row type would throw ClassCastException.
            final RingtoneItem currentRingtone = (RingtoneItem)recyclerArrayList.get(position);

            final RingtoneViewHolder ringtoneHolder = (RingtoneViewHolder)holder;

            ringtoneHolder.ringtoneNameTV.setText(currentRingtone.getRingtoneName(Utils.GetTwoLetterCurrentLocale(AppClass.getAppContext())));
            ringtoneHolder.durattionOfRingtone.setText(currentRingtone.getRingtoneDurration());

            final int rigtoneColorIndex = currentRingtone.ReturnRingtoneColorIndex();
            final int rigtoneColor = Utils.ReturnRingtoneColorFromPosition(context,rigtoneColorIndex);
            // mutate() gives this row its own drawable state, so the multiply tint does not reach
            // other views sharing that drawable.
            ringtoneHolder.ringtoneIconBackground.getDrawable().mutate().setColorFilter(rigtoneColor, PorterDuff.Mode.MULTIPLY);

            ringtoneHolder.deleteBackgroundForFavs.setVisibility(View.INVISIBLE);
            // Holders are recycled, so the animated icon is set back to progress 0 on every bind
            // instead of keeping another row's state.
            ringtoneHolder.ringtonePlayStopIcon.setProgress(0f);
            ringtoneHolder.addToFavoritesBtn.setVisibility(View.INVISIBLE);

            ringtoneHolder.wholeContentWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ringtoneCustomAdapterInterface.RingtonesAdapterElementClicked(currentRingtone);
                }
            });

        }
    }
}
