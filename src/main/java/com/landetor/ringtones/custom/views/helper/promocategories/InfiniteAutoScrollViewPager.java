/*
 * Runs a ViewPager over a very large fake page range and moves it forward one page at a time on a
 * timer. Each timer tick moves to the next page on the UI thread and then reschedules itself
 * through ResumeAutoScroll, so ticks continue until PauseAutoScroll removes the pending post. Page
 * counts and real positions come from the adapter returned by the registered interface, which must
 * be set before ResetPositionOfPager or ReturnRealPagerPosition is called.
 */
package com.landetor.ringtones.custom.views.helper.promocategories;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.landetor.ringtones.custom.views.helper.promocategories.adapters.PromoCategoriesVPagerAdapter;
import com.landetor.template.MainActivity;

public class InfiniteAutoScrollViewPager extends ViewPager {

    /**
     * The pager is given this many fake pages and real positions are taken
     * modulo the real element count.
     */
    public static int INFINITE_VIEW_PAGER_FAKE_NUM_OF_ELEMENTS = Integer.MAX_VALUE;

    /**
     * Asked for the adapter on every call rather than holding it, so the owner can swap adapters
     * without registering again.
     */
    InfiniteAutoScroolViewPagerInterface infiniteAutoScroolViewPagerInterface;


    /**
     * Delay between automatic page moves; ResumeAutoScroll converts it to milliseconds.
     */
    float timeForAutoScrool = 5;//Seconds

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    Handler handlerForAutoScrolling = new Handler();
    Runnable runnableForAutoScrolling = new Runnable() {
        @Override
        public void run() {

            MainActivity.mainActivityInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception here is swallowed, and because ResumeAutoScroll is then
                    // skipped, no further tick is queued.
                    try{
                        int currentPage = getCurrentItem();

                        int realPage = currentPage % INFINITE_VIEW_PAGER_FAKE_NUM_OF_ELEMENTS;

                        int nextRealPage = realPage + 1;
                        setCurrentItem(nextRealPage);
                        ResumeAutoScroll();
                    }catch (Exception ex){}
                }
            });
        }
    };


    public InfiniteAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfiniteAutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public void setTimeForAutoScrool(float timeForAutoScrool) {
        this.timeForAutoScrool = timeForAutoScrool;
    }

    private void init(Context context) {
    }

    public void FixPromoPagerAdapterDrawingBug(){

        // A missing adapter or any other exception is silently ignored.
        try {
            getAdapter().notifyDataSetChanged();
        }catch (Exception ex){

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setDrawingCacheEnabled(false);
    }

    public void setInfiniteAutoScroolViewPagerInterface(InfiniteAutoScroolViewPagerInterface infiniteAutoScroolViewPagerInterface) {
        this.infiniteAutoScroolViewPagerInterface = infiniteAutoScroolViewPagerInterface;
    }

    public void PauseAutoScroll() {
        //Let's remove callbacks
        handlerForAutoScrolling.removeCallbacks(runnableForAutoScrolling);
    }

    public void ResumeAutoScroll() {
        // Clearing first keeps at most one tick pending, so repeated calls restart the countdown
        // instead of stacking page moves.
        PauseAutoScroll();
        // Seconds to milliseconds before the cast, so fractional seconds count: 2.7 becomes 2700 ms.
        long delayTime = (long) (timeForAutoScrool * 1000);
        handlerForAutoScrolling.postDelayed(runnableForAutoScrolling, delayTime);
    }


    /**
     * Jumps to a multiple of the real count near the middle of the fake range, which leaves room
     * to scroll both ways; with 3 real pages, 2147483647 / 3 = 715827882, then / 2 = 357913941,
     * then times 3 = 1073741823. A real count of zero would throw ArithmeticException from the
     * division.
     */
    public void ResetPositionOfPager() {
        int realNumOfElements = infiniteAutoScroolViewPagerInterface.returnPager().GetRealNumOfElements();
        int viewPagerCurrentItem = (InfiniteAutoScrollViewPager.INFINITE_VIEW_PAGER_FAKE_NUM_OF_ELEMENTS / realNumOfElements / 2) * realNumOfElements;
        setCurrentItem(viewPagerCurrentItem);
    }

    public interface InfiniteAutoScroolViewPagerInterface {
        PromoCategoriesVPagerAdapter returnPager();
    }

    public int ReturnRealPagerPosition(int position) {
        return infiniteAutoScroolViewPagerInterface.returnPager().calculateRealPosition(position);
    }
}
