/*
 * Draws the text underlined. Each constructor lets the superclass build the view, then adds the
 * underline flag to the view's own Paint and turns on anti-aliasing.
 */
package com.jay.sdk.hm.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is underlined, used for the link-like actions of the login screens.
 */
public class UnderLineTextView extends TextView {

    public UnderLineTextView(Context context) {
        super(context);
        underline();
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        underline();
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        underline();
    }

    private void underline() {
        // The flag is ORed into the existing flags, so flags already set on the paint stay in
        // place.
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getPaint().setAntiAlias(true);
    }
}
