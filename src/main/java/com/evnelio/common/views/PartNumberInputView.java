/*
 * A part-number field with a prefix label and an animated error message: any non-empty edit hides
 * the error, setAndShowError shows it, and the getters return the typed text alone or appended to
 * the prefix label.
 */
package com.evnelio.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.common.R;
import com.evnelio.common.utils.DisplayUtils;

import app.activation.LayoutIds;
import app.activation.ViewIds;

public class PartNumberInputView extends LinearLayout {
    private EditText inputField;
    private TextView errorText;
    private LinearLayout frameLayout;
    private TextView prefixText;


    public PartNumberInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartNumberInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(LayoutIds.partNumberInputView, this);
        prefixText = v.findViewById(ViewIds.partNumberPrefixText);
        frameLayout = v.findViewById(ViewIds.inputFrame);
        inputField = v.findViewById(ViewIds.partNumberInput);
        errorText = v.findViewById(ViewIds.errorText);
        // The watcher only hides the error and never changes the text.
        inputField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, as after clearInput, leaves any shown error in place.
                if (s.length() > 0) {
                    setErrorVisible(false);
                }
            }
        });
        DisplayUtils.enableAllCapsInput(inputField);
    }

    /**
     * Empties the message text, but the error frame and visibility stay as they were, since the
     * watcher does not hide the error for empty input.
     */
    public void clearInput() {
        this.errorText.setText(null);
        this.inputField.setText(null);
    }

    public void disable() {
        errorText.setVisibility(INVISIBLE);
        inputField.setEnabled(false);
        frameLayout.setAlpha(0.5F);
    }

    /**
     * Showing switches to the error frame and fades the message in over 200 ms; hiding fades it
     * out and swaps visibility and frame only when the fade ends. setListener(null) drops the end
     * listener left by an earlier hide.
     */
    public void setErrorVisible(boolean value) {
        if (value) {
            this.frameLayout.setBackgroundResource(R.drawable.error_input_frame);
            this.errorText.setVisibility(View.VISIBLE);
            this.errorText.setAlpha(0F);
            this.errorText.animate().alpha(1F).setDuration(200)
                    .setListener(null).start();
        } else {
            this.errorText.animate().alpha(0F).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            PartNumberInputView.this.errorText.setVisibility(View.INVISIBLE);
                            PartNumberInputView.this.frameLayout.setBackgroundResource(R.drawable.text_input_frame);
                        }
                    }).start();
        }
    }

    /**
     * Masks only what is displayed; the getters still return the typed characters.
     */
    public void maskInput() {
        inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public String getPartNumber() {
        return this.inputField.getText().toString();
    }

    /**
     * Removes the "PN: " label from the prefix text and appends the input, e.g. prefix "PN: AB"
     * with input "12" gives "AB12".
     */
    public String getPartNumberForSelreRo() {
        final String prefixT = this.prefixText.getText().toString();
        String prefixForChecking = prefixT.replace("PN: ", "");
        StringBuilder fullPN = new StringBuilder(prefixForChecking);
        fullPN.append(this.inputField.getText());
        return fullPN.toString();
    }

    public String getSimpleInput() {
        return this.inputField.getText().toString();
    }

    public void setAndShowError(String errorText) {
        this.errorText.setText(errorText);
        setErrorVisible(true);
    }

    public void setInput(String text) {
        this.inputField.setText(text);
    }

    public void setPrefixInput(String text) {
        this.prefixText.setText(text);
    }
}
