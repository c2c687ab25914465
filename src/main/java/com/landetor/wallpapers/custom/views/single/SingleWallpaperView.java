/*
 * Shows one wallpaper in detail and lets it be set as the device wallpaper. Init inflates the
 * layout into the view itself and caches its children. The host then calls
 * setSelectedWallpaperItem and UpdateWallpaperSingleViewData to fill in the name, author and
 * low-resolution image and to scroll back to the top. The set-as button reads the interface and
 * the selected item only when tapped, so both must be set before the first tap, and it acts on the
 * item set last.
 */
package com.landetor.wallpapers.custom.views.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

/**
 * Detail screen for one wallpaper: the image, its name and author, and a button that sets it as
 * the wallpaper through the activity, as a list row's button does.
 */
public class SingleWallpaperView extends RelativeLayout {

    /**
     * The button calls this on every tap rather than keeping the activity, so it must stay valid
     * while the screen can be tapped.
     */
    public interface SingleWallpaperInterface {
        MainActivity returnMainActivity();
    }

    Context context;
    private SingleWallpaperInterface singleWallpaperInterface = null;
    /**
     * Shared by the button and UpdateWallpaperSingleViewData, so replacing it changes what the
     * button sets even before the screen is refilled.
     */
    private WallpaperRecyclerModel selectedWallpaperItem;

    RelativeLayout whole_content_wrap;
    ScrollView scrollView;
    ImageView wallpaperImage;
    TextView wallpaperName;
    TextView wallpaperAuthor;

    public SingleWallpaperView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SingleWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SingleWallpaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setSingleWallpaperInterface(SingleWallpaperInterface singleWallpaperInterface) {
        this.singleWallpaperInterface = singleWallpaperInterface;
    }

    public void setSelectedWallpaperItem(WallpaperRecyclerModel selectedWallpaperItem) {
        this.selectedWallpaperItem = selectedWallpaperItem;
    }

    public ViewGroup ReturnParrentForBottomNative() {
        return whole_content_wrap;
    }

    private void init() {
        // With this view as root, inflate attaches the layout and returns this same view, so each
        // findViewById below searches this view's own children.
        View view = inflate(context, R.layout.single_wallpaper_view, this);
        whole_content_wrap = view.findViewById(R.id.whole_content_wrap);
        scrollView = view.findViewById(R.id.single_wallpaper_scroll);
        wallpaperImage = view.findViewById(R.id.single_wallpaper_image);
        wallpaperName = view.findViewById(R.id.single_wallpaper_name);
        wallpaperAuthor = view.findViewById(R.id.single_wallpaper_author);

        view.findViewById(R.id.single_wallpaper_set_as_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                singleWallpaperInterface.returnMainActivity().SetAsWallpaperClicked(selectedWallpaperItem);
            }
        });

        // Consuming every touch stops taps from reaching the lists behind this screen.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Must follow setSelectedWallpaperItem.
     */
    public void UpdateWallpaperSingleViewData() {
        wallpaperName.setText(selectedWallpaperItem.getImageName());
        wallpaperAuthor.setText(selectedWallpaperItem.getImageAuthor());
        // Picasso loads asynchronously, and a new load into the same ImageView cancels the earlier
        // one, so reopening quickly still ends on the newest wallpaper.
        AppClass.getPicassoInstance().load(selectedWallpaperItem.getImageLowResolutionLink()).into(wallpaperImage);
        // Without this reset a newly opened wallpaper would keep the scroll offset left by the
        // previous one.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Leaves room at the bottom for the native ad that the activity puts into whole_content_wrap.
     */
    public void setScrollViewMarginBottom(int px) {
        // The cast needs the scroll view's parent to be a RelativeLayout. The params are set again
        // so the new margin takes effect on the next layout pass. Example: px 120 changes only
        // bottomMargin to 120.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.bottomMargin = px;
        scrollView.setLayoutParams(params);
    }
}
