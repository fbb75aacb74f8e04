/* Stand-in for SimpleArcLoader's dialog, which no registry here serves: a plain loading dialog. */
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SimpleArcDialog extends Dialog {
    public SimpleArcDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
