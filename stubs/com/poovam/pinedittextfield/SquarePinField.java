/*
 * Stand-in for PinEditTextField's SquarePinField (not served): an EditText for a code of six digits
 * that calls its listener once the six digits are typed.
 */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class SquarePinField extends EditText {

    public interface OnTextCompleteListener {
        /** Returns true to keep the keyboard open. */
        boolean onTextComplete(String enteredText);
    }

    private static final int NUMBER_OF_FIELDS = 6;
    private OnTextCompleteListener onTextCompleteListener;

    public SquarePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(NUMBER_OF_FIELDS)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == NUMBER_OF_FIELDS && onTextCompleteListener != null) {
                    // The listener's answer is ignored, so the keyboard stays as it is, while
                    // PinEditTextField's own field acts on that answer to show or hide the
                    // keyboard.
                    onTextCompleteListener.onTextComplete(s.toString());
                }
            }
        });
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        onTextCompleteListener = listener;
    }

    public void setCursorEnabled(boolean enabled) {
        setCursorVisible(enabled);
    }
}
