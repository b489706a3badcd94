/*
 * Stand-in for com.example.library.BandCardEditText, a bank-card number field (no registry
 * serves it). It shows the card number it is given; the bank-card row only sets its text.
 */
package com.example.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BandCardEditText extends EditText {

    public BandCardEditText(Context context) {
        super(context);
    }

    public BandCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
