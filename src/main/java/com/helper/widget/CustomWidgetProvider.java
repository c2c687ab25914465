package com.helper.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.helper.utils.Utils;

/**
 * The home-screen widget: each widget is drawn from its row in WidgetsDatabase, and the row goes
 * when the widget is removed.
 */
public class CustomWidgetProvider extends AppWidgetProvider {

    public static final String USE_SOUND_WIDGET_BUNDLE_KEY = "USE_SOUND_WIDGET_BUNDLE_KEY";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws every widget, not only the ids passed in.
        Utils.UpdateMyWidgets(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes the rows of the deleted ids only. An id with no row deletes nothing.
        WidgetsDatabase widgetsDatabase = new WidgetsDatabase(context);
        for (int widgetId : appWidgetIds) {
            widgetsDatabase.deleteDatabaseElement(widgetId);
        }
        widgetsDatabase.close();
    }
}
