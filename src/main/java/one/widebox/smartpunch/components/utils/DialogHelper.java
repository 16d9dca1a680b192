/*
 * Builds confirm dialogs. showFragmentDialog wraps an AlertDialog, built on demand from the given
 * context, in a CommonDialogFragment and shows it under the tag "dialog". settingDialogStyle
 * recolours the buttons of a dialog once it is on screen.
 */
package one.widebox.smartpunch.components.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.CommonDialogFragment;
import one.widebox.smartpunch.components.interfaces.MyDialogResultListener;

public class DialogHelper {

    /**
     * Shows a confirm dialog in a CommonDialogFragment; confirming hands the button's id to the
     * listener.
     */
    public static void showFragmentDialog(final String title, FragmentManager fragmentManager, final String message,
                                          final MyDialogResultListener<Integer> listener, boolean cancelable,
                                          final boolean canceledOnTouchOutside,
                                          CommonDialogFragment.OnDialogCancelListener cancelListener) {
        // The fragment receives a factory rather than a finished dialog; cancelable and the cancel
        // listener go to the fragment, while canceledOnTouchOutside is set on the dialog itself
        // below.
        CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton(R.string.general_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is DialogInterface.BUTTON_POSITIVE here, so the listener
                                // always receives that constant (-1) and never any other button
                                // id.
                                listener.onDataResult(which);
                            }
                        })
                        .setNegativeButton(R.string.general_cancel, null)
                        .create();
                // This only covers a tap outside the dialog; back-press cancelling is governed by
                // the cancelable flag handed to the fragment.
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                return dialog;
            }
        }, cancelable, cancelListener).show(fragmentManager, "dialog");
    }

    /**
     * Colours a shown dialog's buttons in the theme colour.
     */
    public static void settingDialogStyle(AlertDialog dialog, Context context) {
        int color = context.getResources().getColor(R.color.colorTheme);
        // getButton answers null until the dialog has been shown, so calling this any earlier
        // would throw on these lines.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
