/*
 * Sets up a spinner progress dialog with a please-wait message; the back button cancels it, but a
 * touch outside does not, and cancelling runs an empty listener.
 */
package one.widebox.smartpunch.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import one.widebox.smartpunch.R;

public class MyProgressDialog extends ProgressDialog {

   public MyProgressDialog(Context context) {
      super(context);
      setProgressStyle(ProgressDialog.STYLE_SPINNER);
      setCancelable(true);
      setCanceledOnTouchOutside(false);
      setOnCancelListener(new OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
         }
      });
      setMessage(context.getString(R.string.please_wait) + "... ");
   }
}
