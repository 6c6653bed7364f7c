// Stand-in for the JustifiedTextView library (com.uncopt.android.widget.text.justify), which no
// registry here serves: a TextView, its lines justified where the platform can (API 26 and up).
package com.uncopt.android.widget.text.justify;

import android.content.Context;
import android.text.Layout;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifiedTextView extends TextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
