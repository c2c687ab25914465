package com.helper.zipFileHelper;

import android.content.Context;

import com.helper.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded zip packages into the app's files folder; the stream is closed here.
 */
public class ZipManager {

    /**
     * A category package goes into the category's local folder, where the ringtones parser reads
     * ringtones.json and the sound files. Returns false if any entry fails.
     */
    public static boolean UnzipCategory(Context context, String downloadLink, InputStream zipStream) {
        // The folder path comes from the download link, so the same link always unpacks into the
        // same folder, over whatever is already there.
        return Unzip(zipStream, new File(Utils.ReturnCategoryLocalFolderPath(context, downloadLink)));
    }

    /**
     * The wallpaper JSON files replace the previous ones in their own folder, outside the zip's
     * folder that the caller deletes afterwards.
     */
    public static boolean UnzipWallpaperJsons(Context context, InputStream zipStream) {
        File folder = new File(Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(context));
        // The old folder goes first, so no file the new package dropped stays behind. If unpacking
        // then fails, the folder holds only what was written before the error.
        Utils.DeleteDirectory(folder);
        return Unzip(zipStream, folder);
    }

    /**
     * Each entry is written under folder by its stored name, and an existing file with that name
     * is overwritten. The first IOException ends the unpack and returns false, and files already
     * written stay. Closing the ZipInputStream also closes zipStream.
     */
    private static boolean Unzip(InputStream zipStream, File folder) {
        try (ZipInputStream zipInputStream = new ZipInputStream(zipStream)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come before its directory entry or without one, so its parent
                // folders are made here.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Utils.copyFile(zipInputStream, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
