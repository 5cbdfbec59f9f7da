/*
 * Shows the trade list by placing a TradeListFragment straight into the activity's root content
 * view, with no layout of its own, and turns on the home-up control.
 */
package com.telvevan.trading.view.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.order.TradeListFragment;

public class DealActivity extends BaseActivity {
    @Override
    protected void initContent(Bundle savedInstanceState) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        // Adding to android.R.id.content means the fragment fills the whole window, so no
        // setContentView call is needed first.
        transaction.add(android.R.id.content, new TradeListFragment());

        transaction.commit();

        showHomeUp();
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    protected LogBuffer resolveAction(View element) {
        return null;
    }
}
