/*
 * A serial-number field that keeps a fixed template of hint symbols and dashes, where typed digits
 * overwrite template slots and removed digits turn back into hint symbols. beforeTextChanged
 * snapshots the old text into displayText, and onTextChanged puts the new text into rawText and
 * detaches the watcher. onTextChanged then sends the edit to the first-digit, range-clear, insert
 * or delete handler, which redraws the field through setTintText, and the watcher is attached
 * again. afterTextChanged then moves the cursor to the next free slot, using lastEditDeleting,
 * which the handlers set to record the direction of the edit. The template shape comes from the
 * serial type and prefix length, which initViews reads once.
 */
package com.evnelio.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.common.R;
import com.evnelio.common.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.activation.ColorIds;
import app.activation.LayoutIds;
import app.resources.StyleableRes;
import app.activation.ViewIds;

public class EnterSerialView extends LinearLayout {
    private EditText inputField;
    private TextView errorText;
    private LinearLayout frameLayout;
    private TextView prefixText;
    private String prefix;
    /**
     * The field text before the current edit, or the serial hint when the field was empty; the
     * insert and delete handlers change it in place and then draw it back into the field.
     */
    private StringBuilder displayText;
    /**
     * The field text after the edit, as passed to onTextChanged; tryFillFirstDigit and
     * formatLongSerial may replace it with a rebuilt copy.
     */
    private StringBuilder rawText;

    /**
     * Cursor taken in beforeTextChanged; afterTextChanged steps it by one and over dashes to place
     * the new selection.
     */
    private int cursorPosition;
    private String serialHint;
    //hard coded values
    private int groupSize = 6;
    private int totalLength;
    /**
     * Index of the second dash, three from the end: 9 for SHORT (length 12), and 16 for LONG with
     * an empty prefix (length 19).
     */
    private int dashPosition;

    private TextWatcher textWatcher;

    /**
     * Counts of characters that are neither the hint symbol nor a dash, before and after the edit;
     * more after the edit means an insertion, otherwise a deletion.
     */
    private int currentDigitCount;
    private int targetDigitCount;
    /**
     * True after a deletion and false after a single-slot insertion. Null when afterTextChanged
     * should not step the cursor before it advances to the next free slot.
     */
    private Boolean lastEditDeleting = null;
    private String hintSymbol;
    private int hintColor;
    private InputChangeListener inputChangeListener;
    private SerialType serialType;


    public EnterSerialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterSerialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prefix = "";
        initViews(context, attrs, defStyleAttr);
    }

    public interface InputChangeListener {
        void onInputChanged(String text);
    }

    private enum SerialType {
        SHORT,
        LONG
    }

    /**
     * Overwrites the template slot instead of inserting, so the text length stays fixed; marks the
     * edit as an insertion so the cursor moves forward.
     */
    private void setDigitAt(int cursorPosition, Character charAtCursor) {

        lastEditDeleting = false;
        displayText.setCharAt(cursorPosition, charAtCursor);
        setTintText(displayText);
    }

    /**
     * cursorPosition here is the index just after the removed character.
     */
    private void onDeleteAt(int cursorPosition) {
        lastEditDeleting = true;
        int deleteIndex = cursorPosition - 1;
        // A dash is never replaced; the hint symbol goes in only at an index inside the template.
        if (deleteIndex < totalLength && displayText.charAt(deleteIndex) != '-') {
            displayText.setCharAt(deleteIndex, hintSymbol.charAt(0));
        }

        // When the cursor sits just after a dash, the dash stays and the digit before it is
        // cleared instead; for LONG with an empty prefix, a cursor of 7 clears index 5.
        if (cursorPosition == groupSize + 1 && serialType == SerialType.LONG) {
            displayText.setCharAt(cursorPosition - 2, hintSymbol.charAt(0));
        }

        if (cursorPosition == dashPosition + 1) {
            displayText.setCharAt(cursorPosition - 2, hintSymbol.charAt(0));
        }

        setTintText(displayText);
    }

    /**
     * Compares per-character counts of both texts, ignoring dashes, and returns the first
     * character that only one text has or whose count differs. It skips the hint symbol, whose
     * count changes on every edit. Example: "1XXXXXXXX-XX" against "11XXXXXXXX-XX" counts '1' once
     * and twice, so '1' is returned even though it was already there. With no such character it
     * returns the hint symbol, which hasNoChange reads as no change.
     */
    private Character findChangedChar(StringBuilder largerText, StringBuilder smallerText) {
        HashMap<Character, Integer> countBig = new HashMap<>();
        HashMap<Character, Integer> countSmall = new HashMap<>();
        for (int i = 0; i < largerText.length(); i++) {
            if (largerText.charAt(i) == '-') {
                continue;
            }
            Integer value = countBig.get(largerText.charAt(i));
            if (value == null) {
                countBig.put(largerText.charAt(i), 1);
            } else {
                countBig.put(largerText.charAt(i), value + 1);
            }
        }
        for (int i = 0; i < smallerText.length(); i++) {
            if (smallerText.charAt(i) == '-') {
                continue;
            }
            Integer value = countSmall.get(smallerText.charAt(i));
            if (value == null) {
                countSmall.put(smallerText.charAt(i), 1);
            } else {
                countSmall.put(smallerText.charAt(i), value + 1);
            }
        }
        HashMap<Character, Integer> checking;
        Set<Map.Entry<Character, Integer>> mapToBeChecked;
        // Iterates the map with more distinct characters (the second map on a tie) and looks its
        // keys up in the other, so a character present in only one text shows up as a missing key.
        if (countBig.size() > countSmall.size()) {
            checking = countSmall;
            mapToBeChecked = countBig.entrySet();
        } else {
            checking = countBig;
            mapToBeChecked = countSmall.entrySet();
        }
        for (Map.Entry<Character, Integer> entry : mapToBeChecked) {
            if (checking.get(entry.getKey()) == null) {
                if (entry.getKey() == hintSymbol.charAt(0)) {
                    continue;
                }
                return entry.getKey();
            } else if (!checking.get(entry.getKey()).equals(entry.getValue())) {
                if (entry.getKey() == hintSymbol.charAt(0)) {
                    continue;
                }
                return entry.getKey();
            }
        }
        //if didn't find a change return default value, hint digit.
        return hintSymbol.charAt(0);
    }

    /**
     * LONG only: adds dashes to text that has none. With an empty prefix (group 6, second dash at
     * 16), "12345678901234567" becomes "123456-789012345-67", while "12345678" becomes "123456-78"
     * and is padded to "123456-78XXXXXXX-XX"; text shorter than one group is left as is.
     */
    private void formatLongSerial() {
        String finalText = rawText.toString();
        if (serialType == SerialType.LONG) {
            if (finalText.length() >= dashPosition) {
                finalText = finalText.substring(0, groupSize) + "-" +
                        finalText.substring(groupSize, dashPosition - 1) + "-" +
                        finalText.substring(dashPosition - 1);
            } else if (finalText.length() >= groupSize) {
                StringBuilder formatedSerial = new StringBuilder();
                formatedSerial.append(finalText.substring(0, groupSize));
                formatedSerial.append("-");
                formatedSerial.append(finalText.substring(groupSize));
                // pad the remaining positions with the hint symbol
                fillRange(formatedSerial, finalText.length() + 1, totalLength - 1);
                finalText = formatedSerial.toString();
            }
            rawText = new StringBuilder(finalText);
        }
    }

    private int countDigits(StringBuilder text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != hintSymbol.charAt(0) && text.charAt(i) != '-') {
                count++;
            }
        }
        return count;
    }

    /**
     * True when no character other than the hint symbol differs in count between the old and the
     * new text.
     */
    private boolean hasNoChange() {
        return (findChangedChar(displayText, rawText) == hintSymbol.charAt(0));
    }

    /**
     * computeLengths and setHintSymbol must run before applyLengthFilter and buildSerialHint,
     * since those use totalLength and the hint also needs hintSymbol.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(LayoutIds.enterSerialView, this);
        prefixText = v.findViewById(ViewIds.serialPrefixText);
        inputField = v.findViewById(ViewIds.serialInput);
        inputField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        errorText = v.findViewById(ViewIds.errorText);
        frameLayout = v.findViewById(ViewIds.inputFrame);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, StyleableRes.enterSerialView, defStyleAttr, 0);
        String prefix = typedArray.getString(StyleableRes.enterSerialViewPrefixText);
        String partNumber = typedArray.getString(StyleableRes.enterSerialViewSerialPrefix);
        // The serialPrefix attribute becomes this.prefix; its length shortens LONG templates in
        // computeLengths, and getFullSerialNumber prepends it.
        this.prefix = !TextUtils.isEmpty(partNumber) ? partNumber : "";
        String hintSymbol = typedArray.getString(StyleableRes.enterSerialViewHintSymbol);
        int hintColor = typedArray.getColor(StyleableRes.enterSerialViewPrefixColor,
                getResources().getColor(ColorIds.defaultPrefixColor));
        int inputHintColor = typedArray.getColor(StyleableRes.enterSerialViewHintColor,
                getResources().getColor(ColorIds.defaultHintColor));
        boolean enableInput = typedArray.getBoolean(StyleableRes.enterSerialViewEnableInput, true);
        // The attribute is an ordinal: 0 gives SHORT and 1 gives LONG; values() throws for any
        // other index.
        serialType = SerialType.values()[typedArray.getInt(StyleableRes.enterSerialViewSerialType, 0)];

        if (!enableInput) {
            inputField.setClickable(false);
            inputField.setFocusable(false);
        }
        //now setting functions with previous values we got.
        setPrefixText(prefix, partNumber);
        computeLengths();
        setHintSymbol(hintSymbol);
        applyLengthFilter();
        buildSerialHint();
        setPrefixColor(hintColor);
        setHintColor(inputHintColor);
        DisplayUtils.enableAllCapsInput(inputField);
        inputField.setLongClickable(false);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Uses the edit start when it is non-zero, otherwise the selection start.
                cursorPosition = inputField.getSelectionStart();
                if (start != 0) cursorPosition = start;
                displayText = new StringBuilder(inputField.getText().toString());
                // An empty field shows only the hint, so the template stands in as the old text
                // for comparison.
                if (TextUtils.isEmpty(displayText)) {
                    displayText = new StringBuilder(serialHint);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setErrorVisible(false);

                // Clearing everything skips reformatting and leaves the watcher attached.
                if (TextUtils.isEmpty(s)) {
                    lastEditDeleting = null;
                    return;
                }
                // Detached because setTintText calls setText, which would re-enter this watcher;
                // every path below attaches it again.
                inputField.removeTextChangedListener(textWatcher);
                rawText = new StringBuilder(s.toString());
                // Each of these two cases draws the text and attaches the watcher itself before
                // returning true.
                if (tryFillFirstDigit(s)) return;
                if (tryClearRange(start, before, count)) return;

                currentDigitCount = countDigits(displayText);
                targetDigitCount = countDigits(rawText);

                if (currentDigitCount < targetDigitCount) {
                    onCharInserted(start, before);
                } else {
                    onCharDeleted(start, before);
                }
                inputField.addTextChangedListener(textWatcher);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the rewrite, so it reads the reformatted text and only moves the
                // selection. Example for SHORT: an insert at index 8 gives 9, which is the dash,
                // so the cursor goes to 10.
                int selectionEnd = cursorPosition;
                String currentInput = inputField.getText().toString();
                if (lastEditDeleting != null) {
                    if (lastEditDeleting) {
                        selectionEnd -= 1;
                        if (selectionEnd == groupSize && serialType == SerialType.LONG) {
                            selectionEnd--;
                        }
                        if (selectionEnd == dashPosition) {
                            selectionEnd--;
                        }
                    } else {
                        selectionEnd += 1;
                        if ((selectionEnd == groupSize && serialType == SerialType.LONG) || selectionEnd == dashPosition) {
                            selectionEnd += 1;
                        }
                    }
                }
                // move the cursor forward to the next hint symbol
                while (!TextUtils.isEmpty(currentInput) && selectionEnd < totalLength
                        && selectionEnd > -1 && selectionEnd < currentInput.length()) {
                    // Stops on the first slot still holding the hint symbol; if none remains, the
                    // index reaches the text end and no selection is set below.
                    if (currentInput.charAt(selectionEnd) == hintSymbol.charAt(0)) {
                        break;
                    } else {
                        selectionEnd++;
                    }

                }
                if (currentInput.isEmpty()) {
                    selectionEnd = 0;
                }
                if (selectionEnd > -1 && selectionEnd < currentInput.length()) {
                    inputField.setSelection(selectionEnd);
                }
                if (inputChangeListener != null) {
                    // For LONG serials the listener is called only once the cursor is past the
                    // first dash.
                    if (serialType == SerialType.LONG) {
                        if (selectionEnd < groupSize + 1) {
                            return;
                        }
                        currentInput.substring(groupSize + 1);
                    }
                    inputChangeListener.onInputChanged(currentInput);
                }

            }
        };
        // A view with input disabled gets no watcher, so its field is never reformatted.
        if (enableInput) inputField.addTextChangedListener(textWatcher);
        typedArray.recycle();
    }

    private void onCharInserted(int start, int before) {
        if (currentDigitCount == 0 || before >= totalLength || start >= totalLength)
            lastEditDeleting = null;
        if (currentDigitCount != 0 && before < totalLength && start < totalLength) {
            // Writes a single slot when the old text had digits and the edit lies inside the
            // template; the slot is start, or before when start is 0.
            int pos = start == 0 ? before : start;
            Character changedChar = findChangedChar(displayText, rawText);
            setDigitAt(pos, changedChar);
        } else {
            // First entry or an edit past the template: text pasted without dashes gets them from
            // formatLongSerial.
            if (!rawText.toString().contains("-")) {
                formatLongSerial();
            }
            // With no digits before the edit the new text replaces the template; otherwise the old
            // text is redrawn unchanged.
            StringBuilder textToShow = currentDigitCount == 0 ? rawText : displayText;
            setTintText(textToShow);
        }
    }

    /**
     * If digit counts match and the texts are equal ignoring case, or no character changed,
     * nothing was removed, so the old text is redrawn and the cursor is not stepped.
     */
    private void onCharDeleted(int start, int before) {
        if (currentDigitCount == targetDigitCount &&
                (displayText.toString().equalsIgnoreCase(rawText.toString()) || hasNoChange())) {
            lastEditDeleting = null;
            setTintText(displayText);
        } else {
            // The position for onDeleteAt is the before count; when the edit starts on a dash, the
            // position moves to just past that dash so the digit in front of it is cleared.
            int cursor = before;
            if (start == dashPosition) {
                cursor = dashPosition + 1;
            }
            if (start == groupSize && serialType == SerialType.LONG) {
                cursor = groupSize + 1;
            }
            onDeleteAt(cursor);
        }
    }

    /**
     * For the first character typed into an empty field, the template with that character in slot
     * 0 is drawn instead of the bare keystroke, e.g. "7XXXXXXXX-XX" for SHORT.
     */
    private boolean tryFillFirstDigit(CharSequence s) {
        if (countDigits(rawText) == 1 && countDigits(displayText) == 0) {//filling the first digit
            lastEditDeleting = false;
            char digitAtFirstPosition = s.charAt(0);
            rawText = new StringBuilder(displayText.toString());
            rawText.setCharAt(0, digitAtFirstPosition);
            setTintText(rawText);
            inputField.addTextChangedListener(textWatcher);
            return true;
        }
        return false;
    }

    /**
     * Handles removals that insert nothing, except single-character removals at index 0, at the
     * second dash and (LONG) at the first dash, which go on to onCharDeleted. Removed positions
     * become template characters again: removing indices 8 to 10 of a SHORT serial (start 8,
     * before 3) writes hint, dash, hint.
     */
    private boolean tryClearRange(int start, int before, int count) {
        if (start == 0 && before == 0) //not deleting a char
        {
            return false;
        }
        if (count != 0) //not clearing a range
        {
            return false;
        }
        if (start == dashPosition && before == 1)
        {
            return false;
        }
        if (start == groupSize && before == 1 && serialType == SerialType.LONG)
        {
            return false;
        }
        if (start == 0 && before == 1) {
            return false;
        }

        lastEditDeleting = null;
        fillRange(displayText, start, before + start - 1);
        setTintText(displayText);
        inputField.addTextChangedListener(textWatcher);
        return true;
    }

    /**
     * Writes template characters for positions start to end inclusive: a dash at dashPosition and,
     * for LONG, at groupSize, and the hint symbol elsewhere.
     */
    private void fillRange(StringBuilder text, int start, int end) {
        int pos = start;
        // Overwrites in place when the range fits inside the builder; otherwise appends one
        // character per position, as when formatLongSerial pads text whose length equals start.
        if (pos > -1 && end < text.length()) {
            while (pos <= end) {
                char replaceChar = pos == dashPosition ? '-' : hintSymbol.charAt(0);
                if (pos == groupSize && serialType == SerialType.LONG)
                    replaceChar = '-';
                text.setCharAt(pos++, replaceChar);
            }
        } else {
            while (pos <= end) {
                char replaceChar = pos == dashPosition ? '-' : hintSymbol.charAt(0);
                if (pos == groupSize && serialType == SerialType.LONG)
                    replaceChar = '-';
                text.append(replaceChar);
                pos++;
            }
        }
    }

    /**
     * Builds the template used as the field hint and as the starting text, e.g. "XXXXXXXXX-XX" for
     * SHORT with hint "X".
     */
    private void buildSerialHint() {
        String serialFormat = "";
        for (int i = 0; i < totalLength; i++) {
            if (i == groupSize && serialType == SerialType.LONG)
                serialFormat = serialFormat.concat("-");
            else if (i == dashPosition)
                serialFormat = serialFormat.concat("-");
            else
                serialFormat = serialFormat.concat(hintSymbol);
        }
        setSerialHint(serialFormat);
    }

    /**
     * SHORT keeps group size 6 and length 12; LONG shrinks both by the prefix length, so a
     * 2-character prefix gives group 4 and length 17.
     */
    private void computeLengths() {

        switch (serialType) {
            case SHORT:
                totalLength = 12;
                break;
            case LONG:
                groupSize = 6 - prefix.length();
                totalLength = 19 - prefix.length();
                break;

        }
        dashPosition = totalLength - 3;
    }

    private void setHintColor(int hintColor) {
        this.hintColor = hintColor;
        inputField.setHintTextColor(hintColor);
    }

    private void setHintSymbol(String hintSymbol) {
        // Defaults to "X"; every use reads only the first character.
        this.hintSymbol = hintSymbol == null ? "X" : hintSymbol;
    }

    private void setPrefixColor(int color) {
        prefixText.setTextColor(color);
    }

    /**
     * Colors each hint-symbol character with hintColor and replaces the field text, which fires
     * the watcher whenever it is attached.
     */
    private void setTintText(StringBuilder text) {
        Spannable displaySpan = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == hintSymbol.charAt(0)) {
                displaySpan.setSpan(new ForegroundColorSpan(hintColor), i, i + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        inputField.setText(displaySpan);
    }

    /**
     * Keeps the last 11 characters when the text has at least 11, e.g. SHORT "123456789-01"
     * becomes "23456789-01", and prepends a fixed label if asked.
     */
    public String getPrefixedSerial(boolean withPrefix) {
        String serialNumber = inputField.getText().toString();
        if (!TextUtils.isEmpty(serialNumber)) {
            if (serialNumber.length() >= 11) {
                int index = serialNumber.length() - 11;
                serialNumber = serialNumber.substring(index);
            }
        }
        StringBuilder serialWithPrefix = new StringBuilder();
        final String prefix4Digit = "SEDG-";
        if (withPrefix) {
            serialWithPrefix.append(prefix4Digit);
        }
        serialWithPrefix.append(serialNumber);
        return serialWithPrefix.toString();
    }

    public void disable() {
        errorText.setVisibility(INVISIBLE);
        inputField.setEnabled(false);
        frameLayout.setAlpha(0.5F);
    }

    public void setPrefixText(String part1, String part2) {
        String prefixText = "";
        if (!TextUtils.isEmpty(part1)) prefixText += part1;
        if (!TextUtils.isEmpty(part2)) prefixText += part2;
        this.prefixText.setText(prefixText);
    }

    public void applyLengthFilter() {
        // One more than the template length, leaving room for one extra character while an
        // insertion is being reformatted.
        InputFilter.LengthFilter fourDigitFilter = new InputFilter.LengthFilter(totalLength + 1);
        inputField.setFilters(new InputFilter[]{fourDigitFilter});
    }

    /**
     * Showing switches to the error frame and fades the message in over 200 ms; hiding fades it
     * out and swaps visibility and frame only when the fade ends.
     */
    public void setErrorVisible(boolean value) {
        if (value) {
            this.frameLayout.setBackgroundResource(R.drawable.error_input_frame);
            this.errorText.setVisibility(View.VISIBLE);
            this.errorText.setAlpha(0F);
            // setListener(null) drops the end listener left by an earlier hide, since the view's
            // animator keeps its listener between animations.
            this.errorText.animate().alpha(1F).setDuration(200)
                    .setListener(null).start();
        } else {
            this.errorText.animate().alpha(0F).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            EnterSerialView.this.errorText.setVisibility(View.INVISIBLE);
                            EnterSerialView.this.frameLayout.setBackgroundResource(R.drawable.text_input_frame);
                        }
                    }).start();
        }
    }

    /**
     * Joins this.prefix with the field text, including dashes and any remaining hint symbols.
     */
    public String getFullSerialNumber() {
        StringBuilder fullPartNumber = new StringBuilder(prefix);
        fullPartNumber.append(this.inputField.getText());
        return fullPartNumber.toString();
    }

    public String getSerialNumber() {
        return this.inputField.getText().toString();
    }

    public void setAndShowError(String errorText) {
        this.errorText.setText(errorText);
        setErrorVisible(true);
    }

    public void setInputChangeListener(InputChangeListener listener) {
        this.inputChangeListener = listener;
    }

    /**
     * Goes through setTintText, so with the watcher attached the new text is processed like an
     * edit.
     */
    public void setInputText(String text) {
        StringBuilder serial = new StringBuilder(text);
        setTintText(serial);
    }

    /**
     * serialHint also stands in as the old text whenever the field is empty.
     */
    public void setSerialHint(String serialHint) {
        this.inputField.setHint(serialHint);
        this.serialHint = serialHint;
    }
}
