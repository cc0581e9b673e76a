package com.isapanah.awesomespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Small replacement for the AwesomeSpinner library, which no reachable registry serves: a plain
 * Spinner, which already answers getSelectedItemPosition().
 */
public class AwesomeSpinner extends Spinner {

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
