/*
 * Stand-in for the action-sheet dialog library the login screens use (not identified, so not
 * fetched). Only the builder calls the app makes. The sheet is a plain list dialog; the chosen
 * item goes to the context when it implements l2.a_2.
 */
package k2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

public class a_2 {

    public static class h_2 {
        private final Context context;
        private boolean cancelable = true;
        private String title;
        private String cancelTitle;
        private String[] items = new String[0];

        public h_2(Context context, FragmentManager fragmentManager) {
            this.context = context;
        }

        /**
         * Whether a tap outside the sheet closes it.
         */
        public h_2 d(boolean cancelableOnTouchOutside) {
            cancelable = cancelable && cancelableOnTouchOutside;
            return this;
        }

        /**
         * Whether back closes the sheet.
         */
        public h_2 e(boolean cancelable) {
            this.cancelable = this.cancelable && cancelable;
            return this;
        }

        public h_2 j(String title) {
            this.title = title;
            return this;
        }

        public h_2 h(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public h_2 i(String[] items) {
            this.items = items;
            return this;
        }

        /**
         * Shows the sheet.
         */
        public AlertDialog k() {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(cancelable)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (context instanceof l2.a_2) {
                                ((l2.a_2) context).g(items[which], which, 0);
                            }
                        }
                    })
                    .setNegativeButton(cancelTitle, null)
                    .show();
        }
    }
}
