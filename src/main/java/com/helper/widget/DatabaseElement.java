package com.helper.widget;

import com.landetor.ringtones.models.RingtoneItem;

/**
 * One row of the widgets database: a widget id and the ringtone bound to it. The ringtone is null
 * for a widget that has no stored row.
 */
public class DatabaseElement {

    /**
     * Kept as text to match the TEXT primary key of WidgetsDatabase. Callers convert the int id
     * with Integer.toString.
     */
    private String widgetId;
    private RingtoneItem ringtoneItem;

    public DatabaseElement(String widgetId, RingtoneItem ringtoneItem) {
        this.widgetId = widgetId;
        this.ringtoneItem = ringtoneItem;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public RingtoneItem getRingtoneItem() {
        return ringtoneItem;
    }
}
