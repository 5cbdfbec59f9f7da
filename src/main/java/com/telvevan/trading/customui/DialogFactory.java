package com.telvevan.trading.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.telvevan.trading.R;

/**
 * <p>
 * A <b>DialogFactory</b> used to create error, confirm, broker message and success {@link Dialog} objects.
 * <p/>
 */
public abstract class DialogFactory {

    /**
     * Creates the dialog.
     *
     * @param context the context
     * @param resId   the res id
     * @param message the message
     * @return the dialog
     */
    private static Dialog createDialog(Context context, int resId, String message) {
        // Every layout passed as resId must contain a TextView with id message.
        final Dialog dialog = new Dialog(context);
        // Must be requested before setContentView; window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(resId);
        final TextView messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setText(message);
        return dialog;
    }

    /**
     * Creates a new error dialog.
     *
     * @param context  the context
     * @param message  the message
     * @param closeAct the close act
     * @return the dialog
     */
    public static Dialog createErrorDialog(Context context, String message, Callback closeAct) {
        // Error, confirm and success dialogs set no cancel listener, so dismissing with Back runs
        // no callback.
        final Dialog dialog = createDialog(context, R.layout.error_dialog_layout, message);
        // A null closeAct still lets the button close the dialog.
        dialog.findViewById(R.id.closeAction).setOnClickListener(new ErrorCloseListener(closeAct, dialog));
        return dialog;
    }

    /**
     * Creates a new confirm dialog.
     *
     * @param context     the context
     * @param message     the message
     * @param cancelAct   the cancel act
     * @param confirmsAct the confirms act
     * @return the dialog
     */
    public static Dialog createConfirmDialog(Context context, String message, Callback cancelAct,
                                             Callback confirmsAct) {
        final Dialog dialog = createDialog(context, R.layout.confirm_dialog_layout, message);
        dialog.findViewById(R.id.cancelAction).setOnClickListener(new CancelActionListener(cancelAct, dialog));
        // Each button gets its own callback; either may be null.
        dialog.findViewById(R.id.confirmAction).setOnClickListener(new ConfirmActionListener(confirmsAct, dialog));
        return dialog;
    }

    /**
     * Creates a new broker message dialog.
     *
     * @param context  the context
     * @param title    the title
     * @param message  the message
     * @param closeAct the close act
     * @return the dialog
     */
    public static Dialog createBrokerMessageDialog(Context context, String title, String message, Callback closeAct) {
        // Built by hand because this layout also needs a title view.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.broker_message_dialog);
        final TextView messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setText(message);
        final TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(title);
        dialog.findViewById(R.id.closeAction).setOnClickListener(new BrokerMessageCloseListener(dialog, closeAct));
        // Cancelling with Back runs closeAct through CancelListener, as the close button does.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new CancelListener(closeAct));
        return dialog;
    }

    /**
     * Creates a new success dialog.
     *
     * @param context  the context
     * @param message  the message
     * @param closeAct the close act
     * @return the dialog
     */
    public static Dialog createSuccessDialog(Context context, String message, Callback closeAct) {
        final Dialog dialog = createDialog(context, R.layout.success_dialog_layout, message);
        dialog.findViewById(R.id.closeAction).setOnClickListener(new SuccessCloseListener(closeAct, dialog));
        return dialog;
    }
}
