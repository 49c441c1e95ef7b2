/*
 * Callback for item clicks that receives the clicked view and its position.
 */
package com.fenreto.top5.util;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
