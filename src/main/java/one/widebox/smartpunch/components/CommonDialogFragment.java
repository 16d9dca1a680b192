/*
 * Wraps a Dialog built by a caller-supplied OnCallDialog in a DialogFragment, so the fragment
 * manager handles its lifecycle, and forwards user cancellation to an optional
 * OnDialogCancelListener. newInstance stores both callbacks and the cancelable flag on a new
 * fragment, onCreateDialog asks the provider for the dialog, and onStart then adjusts its window.
 */
package one.widebox.smartpunch.components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

public class CommonDialogFragment extends DialogFragment {

    private OnDialogCancelListener mCancelListener;
    private OnCallDialog mOnCallDialog;

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean setCancelable) {
        return newInstance(onCallDialog, setCancelable, null);
    }

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean setCancelable, OnDialogCancelListener cancelListener) {
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setCancelable(setCancelable);
        dialogFragment.mCancelListener = cancelListener;
        dialogFragment.mOnCallDialog = onCallDialog;
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a provider, this falls back to DialogFragment's plain default Dialog.
        if (mOnCallDialog == null)
            return super.onCreateDialog(savedInstanceState);

        return mOnCallDialog.getDialog(getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only on API 19 and below, and only for progress and date-picker dialogs, the window
            // becomes a toast-type window with a fully transparent background; ColorDrawable(0) is
            // the transparent ARGB color.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT && (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog)) {
                getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Every dialog dims what lies behind it to half strength.
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) mCancelListener.onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context mContext);
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }
}
