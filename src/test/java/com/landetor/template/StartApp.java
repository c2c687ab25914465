package com.landetor.template;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start, as the system makes it: AppClass, then the launcher activity. Writes target/screenshot.png
 * and prints the texts on screen. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Runs the main looper and lets background work finish, a few rounds. */
    public static void settle() throws InterruptedException {
        // 20 rounds of 500 ms make 10 s of looper time in about 1 s of real time, enough for
        // background threads to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // idleFor only advances the main looper; the real sleep gives background threads time
            // to run.
            Thread.sleep(50);
        }
    }

    /** Robolectric's networks have no type name, which Utils.isOnline reads: give them the device's. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /** The pager's ringtones page. */
    public static RingtonesFragment ringtonesFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof RingtonesFragment) return (RingtonesFragment) fragment;
        throw new AssertionError("no ringtones page");
    }

    /** The row of the list showing the category name, scrolled into view. */
    public static View categoryRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows off screen have no view, so each position is scrolled to and laid out before it
            // is looked up.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            // A position may still have no view or no category_name field; such rows are skipped.
            TextView text = row == null ? null : row.findViewById(R.id.category_name);
            // contentEquals compares against any CharSequence, so styled text matches too.
            if (text != null && name.contentEquals(text.getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The last start's activity, for its lifecycle. */
    public static ActivityController<MainActivity> controller;

    /** The app started from the launcher, on the content server, online, past the loader's continue tap. */
    public static MainActivity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.landetor.template", MainActivity.class.getName()));
    }

    /** The app started with this intent, as start() does. */
    public static MainActivity start(Intent intent) throws Exception {
        // The server and the network state are set up before the activity is built.
        ContentServer.start();
        online();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return pastLoader();
    }

    /** The activity, after a start or a recreate, past the loader's continue tap. */
    public static MainActivity pastLoader() throws InterruptedException {
        settle();
        View continueTxt = controller.get().findViewById(R.id.continueTxt);
        // Tapped only when shown, so a start where continue never appears still goes through.
        if (continueTxt.isShown()) continueTxt.performClick();
        // Settles again for the work the tap starts.
        settle();
        return controller.get();
    }

    @Test
    public void launches() throws Exception {
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        assertFalse(activity.isFinishing());
        assertEquals(activity, MainActivity.mainActivityInstance);

        // NATIVE graphics mode makes draw render real pixels; the decor view has its size after
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder may not exist yet.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so only visible texts are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("on screen: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
