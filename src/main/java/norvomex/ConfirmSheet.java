/*
 * Shows a bottom sheet with confirm and cancel buttons, which report the choice to a listener and
 * then dismiss the sheet. newInstance stores the listener in a field only, and bindViews wires the
 * buttons only when a listener is set, so a sheet created through the empty constructor has
 * buttons that do nothing.
 */
package norvomex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.activation.LayoutIds;
import app.activation.ResourceStyles;
import app.activation.ViewIds;

public class ConfirmSheet extends BottomSheetDialogFragment {
    private View confirmButton;
    private View cancelButton;


    private ConfirmListener listener;


    public ConfirmSheet() {
    }

    private void bindViews(View view) {
        confirmButton = view.findViewById(ViewIds.confirm_button);
        cancelButton = view.findViewById(ViewIds.cancel_button);
        // Each button calls its listener method before dismiss, while the sheet is still shown.
        if(listener != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onConfirm();
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onCancel();

                    dismiss();
                }
            });
        }
    }

    public static ConfirmSheet newInstance(ConfirmListener listener) {
        ConfirmSheet sheet = new ConfirmSheet();

        // Kept in a field, not in the arguments bundle, so the listener is not restored when the
        // framework recreates the fragment.
        sheet.listener = listener;

        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ResourceStyles.BottomSheetDialogTheme);
    }

    @Override
    public android.app.Dialog onCreateDialog(final Bundle savedInstanceState) {
        final android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside the sheet no longer cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.confirm_sheet, container, false);
        bindViews(view);
        return view;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
