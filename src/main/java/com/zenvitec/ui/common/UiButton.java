/*
 * A Button subclass that adds nothing beyond its two constructors, one for code and one for layout
 * inflation.
 */
package com.zenvitec.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UiButton extends Button {
    public UiButton(Context context) {
        super(context);
    }

    public UiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
