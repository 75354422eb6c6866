// Stand-in for the PixlUI library's TextView (not served here): only the members this app uses
// (layouts declare this tag). Custom fonts are not supported: it is a plain android.widget.TextView.
package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
