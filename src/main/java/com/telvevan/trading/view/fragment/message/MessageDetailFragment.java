/*
 * Shows one message's title and body, and a separator image when the fragment was built with a
 * message. Both constructors leave a non-null message, so createView can call updateViews straight
 * away. setMessage also redraws immediately, so it needs the views that createView creates.
 */
package com.telvevan.trading.view.fragment.message;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.view.fragment.base.BaseFragment;

public class MessageDetailFragment extends BaseFragment {
    private ImageView lineView;
    private Messages message;
    private TextView bodyView,titleView;
    /**
     * Set to true only by the constructor that takes a message; the no-argument form leaves the
     * image at its layout visibility.
     */
    private Boolean showLine = false;
    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onViewAction(View view) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_detail_activity , container , false);
        bodyView = (TextView) view.findViewById(R.id.detailMessageBody);
        titleView = (TextView) view.findViewById(R.id.detailMessageTitle);
        lineView = (ImageView) view.findViewById(R.id.lineImageView);
        updateViews();
        return view;
    }

    @Override
    protected void onMessage(Message message) {

    }
    public void updateViews(){
        // This only ever shows the line; nothing here hides it again.
        if(showLine)
        lineView.setVisibility(View.VISIBLE);
        bodyView.setText(message.getBody());
        titleView.setText(message.getTitle());
    }
    /**
     * Needs createView to have run first, because updateViews writes to the view fields without
     * null checks.
     */
    public void setMessage(Messages message){
        this.message = message;
        updateViews();
    }
    /**
     * A message passed here is not read until createView calls updateViews.
     */
    public MessageDetailFragment(Messages message){
        this.message = message;
        showLine = true;
    }

    /**
     * Blank body and title give updateViews a message to read before any setMessage call.
     */
    public MessageDetailFragment(){
        this.message = new Messages();
        this.message.setBody("");
        this.message.setTitle("");
    }

    public void clearViews(){
        // Only bodyView is checked, since createView sets both views together.
        if(bodyView!=null) {
            bodyView.setText("");
            titleView.setText("");
        }
    }
}
