// Stand-in for the PixlUI library's Button (not served here): only the members this app uses
// (layouts declare this tag). Custom fonts are not supported: it is a plain android.widget.Button.
package com.neopixl.pixlui.components.button;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
