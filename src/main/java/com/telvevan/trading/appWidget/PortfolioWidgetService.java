/*
 * Declares a RemoteViewsService whose onGetViewFactory returns null for every intent.
 */
package com.telvevan.trading.appWidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class PortfolioWidgetService extends RemoteViewsService{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return null;
    }
}
