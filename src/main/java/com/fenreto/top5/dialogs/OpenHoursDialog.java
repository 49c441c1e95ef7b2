/*
 * Shows a list of opening-hour strings in a dialog. The constructor keeps the list and today's
 * index. onCreate inflates the layout, binds the views, sets the title font and hands both values
 * to OpenHoursAdapter, which renders the rows in a vertical list.
 */
package com.fenreto.top5.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.OpenHoursAdapter;

import java.util.ArrayList;

public class OpenHoursDialog extends Dialog {
    Activity activity;
    /**
     * The empty list is replaced by the constructor argument; the caller's list is the one given
     * to the adapter.
     */
    ArrayList<String> openHoursArray = new ArrayList<>();
    Dialog dialog;
    int todayIndex;

    @BindView(R.id.openHoursList)
    RecyclerView openHoursList;
    @BindView(R.id.openHoursTxt)
    TextView openHoursTxt;

    OpenHoursAdapter openHoursAdapter;
    LinearLayoutManager openHoursLayout;

    public OpenHoursDialog(Activity activity, ArrayList<String> openHours, int todayIndex) {
        super(activity);
        this.activity = activity;
        dialog = this;
        this.openHoursArray = openHours;
        this.todayIndex = todayIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_hours);
        ButterKnife.bind(this);

        // Loaded from assets on each onCreate; createFromAsset fails if no file exists at this
        // path in the app's assets.
        Typeface font = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto.ttf");

        openHoursTxt.setTypeface(font);

        openHoursLayout = new LinearLayoutManager(activity);
        openHoursList.setLayoutManager(openHoursLayout);
        openHoursAdapter = new OpenHoursAdapter(activity, openHoursArray, todayIndex);
        openHoursList.setAdapter(openHoursAdapter);
    }
}
