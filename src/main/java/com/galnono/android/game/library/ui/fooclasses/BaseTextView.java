package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the library's dialogs build in code and use in their layouts.
 */
public class BaseTextView extends TextView {
    /**
     * For views built in code; the other constructor is used when inflating from XML.
     */
    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
