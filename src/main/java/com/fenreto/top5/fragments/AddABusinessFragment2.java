/*
 * Second screen of adding a place, taking a star rating and a review text. setupView expects
 * fragment arguments carrying name, category and address. It also uses the action button that the
 * host lends through CommunicationChannel in onAttach, so onAttach must run before onCreateView.
 * The button's handler enforces that a rating and a review come together, showing a dialog when
 * only one of them is given.
 */
package com.fenreto.top5.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class AddABusinessFragment2 extends Fragment {
    Typeface font;
    Database database;

    /**
     * Filled from the fragment arguments in setupView.
     */
    String name, category, address;

    FloatingActionButton actionBtn;
    private Unbinder unbinder;
    CommunicationChannel communicationChannel = null;

    @BindView(R.id.rating)
    MaterialRatingBar rating;
    @BindView(R.id.reviewContent)
    EditText reviewContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_a_business_2, parentViewGroup, false);

        unbinder = ButterKnife.bind(this, rootView);

        setupView();
        setupOnClick();


        return rootView;
    }

    public void setupView() {
        // actionBtn must already be set by onAttach; the icon is switched to send for this screen.
        actionBtn.setImageResource(R.drawable.ic_send);
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        // getArguments() must be non-null; a missing name, category or address key leaves that
        // field null.
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        category = bundle.getString("category");
        address = bundle.getString("address");

        setupFont();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");

        reviewContent.setTypeface(font);

    }

    public void setupOnClick() {
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stars with a blank review are caught here; whitespace-only text counts as blank
                // because of the trim.
                if (rating.getRating() > 0 && reviewContent.getText().toString().trim().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Dude, wait!");
                    builder.setMessage("You can't just post an empty review. You should explain your rating to the people, right?");
                    builder.setPositiveButton("YEAH, RIGHT", null);
                    builder.show();

                } else if (rating.getRating() == 0) {
                    // Trimmed as above, so a review of only spaces counts as empty here as well.
                    if (!reviewContent.getText().toString().trim().isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Dude, wait!");
                        builder.setMessage("You can't just post a review without rating. Come on, give it some stars.");
                        builder.setPositiveButton("OKAY, SURE", null);
                        builder.show();

                    }
                }

            }
        });
    }

    public void showSnackbar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Non-cancelable; its only button finishes the host activity.
     */
    public void showSuccessDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_business_success_customer, null);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Got It!");
        dialogBuilder.setMessage("Thank you for your concern in making this place a part of Top5. We have got the information you provided us and will post your review as soon as we verify this place. \nHave a great day!");
        dialogBuilder.setPositiveButton("OKAY, THANKS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        dialogBuilder.setView(dialogView);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound rating and review views are null after this.
        unbinder.unbind();
    }

    /**
     * Same contract as AddABusinessFragment1's but declared separately, so a host that attaches
     * both screens implements both interfaces.
     */
    public interface CommunicationChannel {
        FloatingActionButton getActionBtn();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof CommunicationChannel)) {
            // Rejects a host without CommunicationChannel at attach time, before actionBtn could
            // be left null.
            throw new ClassCastException();
        }

        communicationChannel = (CommunicationChannel) activity;
        actionBtn = communicationChannel.getActionBtn();
    }
}
