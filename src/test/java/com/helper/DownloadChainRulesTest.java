/*
 * Checks parts of the category download chain one at a time under Robolectric. A zip built in
 * memory is unpacked into the paths that Utils derives from the package link, and a cut-off zip is
 * refused. DownloaderProgressChecker polls the shadow DownloadManager and reports a fraction for
 * each link. A reorder on the categories adapter notifies its observers. Deleting or inserting
 * ringtones leaves the app-wide databases open. Nothing advances on its own: polls and callbacks
 * happen only when a test idles the main looper.
 */
package com.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.custom.downloadmanager.DownloaderProgressChecker;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the category download chain: progress polling, unpacking, the explore refresh. */
@RunWith(RobolectricTestRunner.class)
public class DownloadChainRulesTest {

    /**
     * The link is the category's key: UnzipCategory gets it, the Utils path helpers derive file
     * locations from it, and the progress callback must hand it back as downloadLink.
     */
    private static final String LINK = "https://archive.org/download/packages/rock.zip";
    /**
     * One ringtone entry whose file_name matches the zip's second entry, so the unpacked category
     * names a sound file that is really there.
     */
    private static final String JSON = "{\"ringtones\":[{\"file_name\":\"tone.ogg\"}]}";

    /**
     * Builds a two-entry zip in memory, ringtones.json and a three-byte tone.ogg. Closing the
     * ZipOutputStream in the try-with-resources writes the central directory before toByteArray
     * copies the bytes.
     */
    private static byte[] CategoryZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ringtones.json"));
            zip.write(JSON.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("tone.ogg"));
            zip.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    @Test
    public void categoryPackageLandsWhereTheRingtonesParserReadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package is read from memory, so only the unpacking is tested, with no download. True
        // means every entry was written out.
        assertTrue(ZipManager.UnzipCategory(context, LINK, new ByteArrayInputStream(CategoryZip())));
        // The JSON must be found at the exact path the ringtones parser is given for this link,
        // not just anywhere under the app's files.
        assertEquals(JSON, new String(Files.readAllBytes(new File(Utils.ReturnJsonCategoryPath(context, LINK)).toPath()), "UTF-8"));
        assertArrayEquals(new byte[]{1, 2, 3},
                Files.readAllBytes(new File(Utils.ReturnRingtoneSoundFileFullPath(context, LINK, "tone.ogg")).toPath()));
    }

    @Test
    public void truncatedPackageFails() throws Exception {
        byte[] zip = CategoryZip();
        // Keeping only 50 bytes cuts the archive long before its second entry and its central
        // directory, so unpacking must report failure rather than leave half a category.
        byte[] truncated = Arrays.copyOf(zip, 50);
        assertFalse(ZipManager.UnzipCategory(RuntimeEnvironment.getApplication(), LINK, new ByteArrayInputStream(truncated)));
    }

    @Test
    public void progressIsReportedAsAFractionUntilNoDownloadIsLeft() {
        final DownloadManager downloadManager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(LINK)));
        // The shadow request lets the test set status and sizes by hand, since no real transfer
        // happens.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        final List<Double> reported = new ArrayList<>();
        DownloaderProgressChecker checker = new DownloaderProgressChecker();
        checker.setDownloadProgreesCheckerInterface(new DownloaderProgressChecker.DownloadProgreesCheckerInterface() {
            @Override
            public void ProgressChanged(long dmID, String downloadLink, double progress) {
                assertEquals(LINK, downloadLink);
                reported.add(progress);
            }

            @Override
            public DownloadManager retunDownloadManager() {
                return downloadManager;
            }
        });

        // Starting the checker only schedules work; the first poll runs when the looper idles
        // below.
        checker.startProgressChecker();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(0.0), reported); // size not known yet

        // A size is now known: 100 of 400 bytes must give 0.25 at the next poll, which comes
        // within one second of looper time.
        request.setTotalSize(400);
        request.setBytesSoFar(100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.25, reported.get(reported.size() - 1), 0);

        // Once the download is removed, nothing is left to poll. The count taken after one more
        // second must not grow over five further seconds, so the checker has stopped rescheduling
        // itself.
        downloadManager.remove(id);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int count = reported.size();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(count, reported.size());
    }

    @Test
    public void exploreRefreshRebindsTheCategoriesList() {
        // An empty adapter is enough, since only the change notification is checked.
        CategoriesRecyclerAdapater adapter = new CategoriesRecyclerAdapater();
        final boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Only onChanged is overridden, so the reorder must send a whole-list change; item-range
        // events alone would leave the flag false.
        adapter.PerformDownloadReorderList();
        assertTrue(changed[0]);
    }

    /**
     * The databases are shared app-wide: the start's executor and a deleted category replace ringtones while other
     * threads read them, so a delete must not close the database under them.
     */
    @Test
    public void deletingRingtonesLeavesTheSharedDatabasesOpen() {
        // Both handles are taken before the calls, so the assertions check the very connections a
        // delete or insert could have closed.
        SQLiteDatabase ringtones = AppClass.getRigtonesDatabase().getWritableDatabase();
        SQLiteDatabase search = AppClass.getRingtonesSearchDatabase().getWritableDatabase();
        AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(1, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        // An empty list still runs the search database's replace path without adding rows.
        AppClass.getRingtonesSearchDatabase().InsertRingtonesInDatabase(RuntimeEnvironment.getApplication(), new ArrayList<RingtoneItem>());
        assertTrue(ringtones.isOpen());
        assertTrue(search.isOpen());
    }
}
