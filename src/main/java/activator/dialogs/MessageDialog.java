/*
 * A Dialog whose content is laid out in onCreate from the values its nested Builder collected. The
 * Builder is kept by reference, so setter calls made after create() but before the dialog is first
 * shown still take effect. Title and body are hidden when empty, a button is hidden when it has
 * neither text nor listener, and the show-again box appears only when it was given text. Cancel
 * behaviour is applied to the dialog in create(); everything else is read in onCreate.
 */
package activator.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelio.apps.activator.R;

/**
 * The app's message dialog: an optional header picture, a title, a body, an optional "don't show
 * again" box and one or two buttons. Each button calls its listener with the dialog, which then
 * decides whether to dismiss it.
 */
public class MessageDialog extends Dialog {

    public interface OnClickListener {
        void onClick(MessageDialog dialog);
    }

    public interface ToggleCallback {
        void onToggle(boolean isChecked);
    }

    /**
     * Held by reference, not copied; onCreate reads its fields when the dialog is first built.
     */
    private final Builder builder;
    /**
     * Stays null until onCreate runs, and isShowAgainChecked relies on that.
     */
    private CheckBox showAgainBox;

    private MessageDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ImageView header = findViewById(R.id.message_dialog_header);
        // Only a nonzero drawable id makes the header visible; with 0 the view keeps whatever
        // visibility the layout gives it.
        if (builder.headerImage != 0) {
            header.setImageResource(builder.headerImage);
            header.setVisibility(View.VISIBLE);
        }
        setText(R.id.message_dialog_title, builder.title);
        setText(R.id.message_dialog_body, builder.body);
        showAgainBox = findViewById(R.id.message_dialog_show_again);
        if (builder.showAgainText != null) {
            showAgainBox.setText(builder.showAgainText);
            showAgainBox.setChecked(builder.showAgainChecked);
            showAgainBox.setVisibility(View.VISIBLE);
            // The listener is attached after setChecked, so the starting value does not fire the
            // toggle callback; only user changes do.
            showAgainBox.setOnCheckedChangeListener((box, checked) -> {
                // The callback is read from the builder on every toggle, so one set after show
                // still receives later changes.
                if (builder.toggleCallback != null) {
                    builder.toggleCallback.onToggle(checked);
                }
            });
        }
        setButton(R.id.message_dialog_primary, builder.primaryText, builder.primaryListener);
        setButton(R.id.message_dialog_secondary, builder.secondaryText, builder.secondaryListener);
    }

    private void setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        // isEmpty treats null and "" alike, so either one hides the view instead of showing a
        // blank line.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setButton(int id, CharSequence text, OnClickListener listener) {
        Button button = findViewById(id);
        // The button is hidden only when both are missing. With a listener but no text it shows
        // the platform's OK label.
        if (text == null && listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text != null ? text : getContext().getString(android.R.string.ok));
        button.setOnClickListener(v -> {
            // When a listener is set, the tap does not dismiss the dialog; the listener must call
            // dismiss itself. Without a listener, a tap just dismisses.
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    public boolean isShowAgainChecked() {
        // Before onCreate this is false. Afterwards it reports the box's checked state even if the
        // box stayed hidden.
        return showAgainBox != null && showAgainBox.isChecked();
    }

    public static class Builder {
        private final Context context;
        private int headerImage;
        private CharSequence title;
        private CharSequence body;
        private CharSequence primaryText;
        private CharSequence secondaryText;
        private OnClickListener primaryListener;
        private OnClickListener secondaryListener;
        private CharSequence showAgainText;
        private boolean showAgainChecked;
        private ToggleCallback toggleCallback;
        /**
         * Cancelable unless told otherwise.
         */
        private boolean cancelable = true;
        /**
         * Boxed so that null means not set; create() then leaves the Dialog's own default for
         * outside touches.
         */
        private Boolean canceledOnTouchOutside;
        private OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaderImage(int drawableId) {
            headerImage = drawableId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setBody(CharSequence body) {
            this.body = body;
            return this;
        }

        public Builder setPrimaryText(CharSequence text) {
            primaryText = text;
            return this;
        }

        public Builder setPrimaryButton(OnClickListener listener) {
            primaryListener = listener;
            return this;
        }

        public Builder setSecondaryText(CharSequence text) {
            secondaryText = text;
            return this;
        }

        public Builder setSecondaryButton(OnClickListener listener) {
            secondaryListener = listener;
            return this;
        }

        public Builder setShowAgainCheckBox(CharSequence text, boolean checked) {
            showAgainText = text;
            showAgainChecked = checked;
            return this;
        }

        public Builder setToggleCallback(ToggleCallback callback) {
            toggleCallback = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setCancelable(cancelable);
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            // A null listener is passed through as well, leaving the dialog without a cancel
            // listener.
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        /**
         * Each call builds and shows a new dialog, so calling it twice shows two dialogs.
         */
        public MessageDialog show() {
            MessageDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
