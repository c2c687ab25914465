package com.landetor.ringtones.models;

/**
 * A search hit. Hits from categories that are not downloaded yet are marked, so the search list
 * can send the user to download the category instead of playing the sound.
 */
public class SearchedRingtoneItem extends RingtoneItem {

    /**
     * Defaults to true, so a hit counts as downloaded unless the search marks it otherwise.
     */
    private boolean fromDownloadedCategory = true;

    public boolean isFromDownloadedCategory() {
        return fromDownloadedCategory;
    }

    public void setFromDownloadedCategory(boolean fromDownloadedCategory) {
        this.fromDownloadedCategory = fromDownloadedCategory;
    }
}
