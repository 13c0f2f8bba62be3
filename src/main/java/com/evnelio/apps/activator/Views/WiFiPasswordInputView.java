/*
 * Password input with a show/hide toggle and an animated error line. Typing any text hides a shown
 * error. The eye toggle switches the field between plain and masked text through transformation
 * methods and swaps its icon. setErrorShown fades the error text and swaps the frame between the
 * error and normal backgrounds.
 */
package com.evnelio.apps.activator.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.common.R;

import app.activation.LayoutIds;
import app.activation.ViewIds;

public class WiFiPasswordInputView extends LinearLayout {

    /**
     * Flipped only by the toggle click; maskPassword masks the field without changing this flag or
     * the icon.
     */
    private boolean passwordVisible = false;

    private EditText passwordField;
    private ImageView visibilityToggle;
    private TextView errorText;
    private LinearLayout inputFrame;

    public WiFiPasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WiFiPasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.LAYOUT_VIEW_PASSWORD_INPUT_FIELD, this);

        inputFrame = view.findViewById(ViewIds.CUSTOM_PASSWORD_WRAPPER);
        passwordField = view.findViewById(ViewIds.InputFieldIdPASSWORD_InputId);
        errorText = view.findViewById(ViewIds.TV_ERROR_MESSAGE);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text clears the error, so deleting all characters leaves a shown
                // error in place.
                if (s.length() > 0) {
                    setErrorShown(false);
                }
            }
        });

        // Looked up on this view, which holds the layout inflated above.
        visibilityToggle = findViewById(ViewIds.FirmwareUpdateUpdateProgressDialog_evButton);
        visibilityToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordVisible = !passwordVisible;
                visibilityToggle.setImageResource(
                        passwordVisible ?
                                R.drawable.svg_eye_show :
                                R.drawable.svg_eye_hidden
                );
                passwordField.setTransformationMethod(passwordVisible?
                        HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
            }
        });
    }

    /**
     * Clears both texts but leaves the error line's visibility and the frame background as they
     * were.
     */
    public void clear() {
        errorText.setText(null);
        passwordField.setText(null);
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    /**
     * With the toggle available, the field uses the visible-password input type and a "******"
     * hint; without it, the field is plain text with an empty hint.
     */
    public void setToggleAvailable(boolean available) {
        visibilityToggle.setVisibility(available ? VISIBLE : GONE);
        passwordField.setInputType(available ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT);
        passwordField.setHint(available ? "******" : "");
    }

    /**
     * Hides the error at once without animation, disables the field and dims the frame to half
     * opacity. setEnabled(true) later re-enables the field but does not restore the opacity.
     */
    public void disable() {
        errorText.setVisibility(INVISIBLE);
        passwordField.setEnabled(false);
        inputFrame.setAlpha(0.5f);
    }

    /**
     * Showing sets the error frame at once and fades the text in over 200 ms. setListener(null) is
     * needed because a ViewPropertyAnimator keeps its listener, and without it the end of the
     * fade-in would run the hide listener and make the text invisible again. Hiding resets the
     * frame only after the 200 ms fade-out ends.
     */
    public void setErrorShown(boolean shown) {
        if (shown) {
            inputFrame.setBackgroundResource(R.drawable.error_input_frame);
            errorText.setVisibility(VISIBLE);
            errorText.setAlpha(0);
            errorText.animate().alpha(1).setDuration(200).setListener(null).start();
        } else {
            errorText.animate()
                    .alpha(0)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            errorText.setVisibility(INVISIBLE);
                            inputFrame.setBackgroundResource(R.drawable.text_input_frame);
                        }
                    }).start();
        }
    }

    public void maskPassword() {
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Sets the message first so it is already in place when the fade-in starts.
     */
    public void setAndShowError(String error) {
        errorText.setText(error);
        setErrorShown(true);
    }

    /**
     * Forwards only to the text field without calling super; the toggle and the frame opacity stay
     * as they are.
     */
    @Override
    public void setEnabled(boolean enabled) {
        passwordField.setEnabled(enabled);
    }

    public void setInput(String password) {
        passwordField.setText(password);
    }
}
