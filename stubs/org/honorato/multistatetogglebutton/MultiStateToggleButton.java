// Stand-in for the MultiStateToggleButton library's view: a row of buttons, one per entry of the
// layout's android:entries string array; one is selected at a time and a tap reports its index.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MultiStateToggleButton extends ToggleButton {

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(entries[i]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(index);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(-1);
    }

    @Override
    public void setValue(int value) {
        select(value);
        super.setValue(value);
    }

    private void select(int value) {
        for (int i = 0; i < getChildCount(); i++) {
            Button button = (Button) getChildAt(i);
            button.setSelected(i == value);
            button.setBackgroundColor(i == value ? Color.DKGRAY : Color.LTGRAY);
            button.setTextColor(i == value ? Color.WHITE : Color.BLACK);
        }
    }
}
