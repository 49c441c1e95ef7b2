// Stand-in for the MultiStateToggleButton library's ToggleButton base: holds the value listener.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ToggleButton extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    protected OnValueChangedListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** Reports the value to the listener, if any. */
    public void setValue(int value) {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
