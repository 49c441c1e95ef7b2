package com.fenreto.top5.adapters;

import android.app.Activity;

import com.fenreto.top5.models.PhotoObj;

import java.util.ArrayList;

/**
 * The grid of all photos: the same cells as HorizontalPhotosAdapter's strip. Taps are handled by
 * the activity.
 */
public class AllPhotosAdapter extends HorizontalPhotosAdapter {

    public AllPhotosAdapter(Activity activity, ArrayList<PhotoObj> obj) {
        super(activity, obj);
    }
}
