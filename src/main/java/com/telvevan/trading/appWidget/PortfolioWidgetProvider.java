/*
 * Sets up each home-screen portfolio widget so that tapping its button opens LoginActivity. For
 * every widget id, onUpdate builds a RemoteViews from portfolio_widget_layout, attaches an
 * immutable PendingIntent to widget_butt and pushes the views with updateAppWidget.
 */
package com.telvevan.trading.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.telvevan.trading.R;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;

public class PortfolioWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        final int count = appWidgetIds.length;
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int i = 0; i < count; i++) {
            int widgetId = appWidgetIds[i];

            Intent intent = new Intent(context, LoginActivity.class);
            // Every widget uses request code 0 and the same intent, so all widgets share one
            // matching PendingIntent; FLAG_IMMUTABLE keeps the sender from changing the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_IMMUTABLE);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.portfolio_widget_layout);

            remoteViews.setOnClickPendingIntent(R.id.widget_butt, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
}
