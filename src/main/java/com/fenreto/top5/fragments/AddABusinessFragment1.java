/*
 * First screen of adding a place: the user enters a name and an address, picks a category, and
 * presses a floating action button owned by the host activity to file a request. onAttach fetches
 * that button through CommunicationChannel, so it is ready when onCreateView binds the views and
 * runs setupView, setupData and setupOnClick in that order. The click handler validates the fields
 * and checks the network before sendRequest pushes a BusinessCustomerRequest under
 * businessRequests/customer. On success a non-cancelable dialog thanks the user, and its button
 * closes the activity.
 */
package com.fenreto.top5.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.CityAdapter;
import com.fenreto.top5.models.BusinessCustomerRequest;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.HardcodedArrays;
import com.fenreto.top5.util.NetworkManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class AddABusinessFragment1 extends Fragment {
    Typeface font;
    /**
     * Shows the HardcodedArrays category names; the position picked in showCategoryDialog indexes
     * the same list.
     */
    CityAdapter categoryAdapter;
    Database database;
    /**
     * Set only by a pick in the category dialog; null until then.
     */
    String category;

    /**
     * Lent by the host activity in onAttach, not inflated with this fragment's layout.
     */
    FloatingActionButton actionBtn;
    private Unbinder unbinder;
    CommunicationChannel communicationChannel = null;

    @BindView(R.id.businessName)
    TextInputEditText businessName;
    @BindView(R.id.businessName_hint)
    TextInputLayout businessNameHint;
    @BindView(R.id.selectCategory_txt)
    TextView selectCategoryTxt;
    @BindView(R.id.address)
    TextInputEditText address;
    @BindView(R.id.address_hint)
    TextInputLayout addressHint;
    @BindView(R.id.selectCategory)
    RelativeLayout selectCategory;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_a_business_1, parentViewGroup, false);

        unbinder = ButterKnife.bind(this, rootView);

        setupView();
        setupData();
        setupOnClick();


        return rootView;
    }

    /**
     * Relies on actionBtn having been set in onAttach, which runs before onCreateView.
     */
    public void setupView() {
        actionBtn.setImageResource(R.drawable.ic_send);
        setupFont();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");

        businessName.setTypeface(font);
        businessNameHint.setTypeface(font);
        addressHint.setTypeface(font);
        address.setTypeface(font);

        selectCategoryTxt.setTypeface(font);
    }

    public void setupData() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        categoryAdapter = new CityAdapter(getActivity(), new HardcodedArrays().getCategoriesTxt());
    }

    private void sendRequest() {
        // Not cancelable, so the user cannot back out while the write is pending; the completion
        // listener below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Sending request...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Name and address are trimmed before saving; category is the raw name from the picker,
        // without the "Category: " prefix shown on screen.
        BusinessCustomerRequest businessCustomerRequest = new BusinessCustomerRequest(database.authentication().getCurrentUser().getUid(),
                businessName.getText().toString().trim(), category, address.getText().toString().trim());


        // push() gives each request its own generated key, so separate requests sit side by side
        // instead of overwriting one another.
        database.readWrite().child("businessRequests").child("customer").push()
                .setValue(businessCustomerRequest).addOnCompleteListener(new OnCompleteListener<Void>() {
            // A complete listener runs on success and on failure alike, so the non-cancelable
            // progress dialog is always dismissed here; the failure listener tells of a failure.
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    showSuccessDialog();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Any failure is reported with the no-internet message, whatever the exception
                // says.
                Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSuccessDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_business_success_customer, null);

        // With cancel disabled, the button is the only way out, and it finishes the host activity.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Got It!");
        dialogBuilder.setMessage("Thank you for your concern in making this place a part of Top5. We have got the information you provided us and will add this place as soon as we verify it.\nHave a great day!");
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

    public void setupOnClick() {
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first problem, so each press shows at
                // most one Snackbar.
                if (businessName.getText().toString().isEmpty()) {
                    showSnackbar(v, "Please enter the place name");
                } else if (selectCategoryTxt.getText().toString().equals("Select Category")) {
                    showSnackbar(v, "Please select a category");
                } else if (address.getText().toString().isEmpty()) {
                    showSnackbar(v, "Please enter the address");
                } else {
                    // Checked before the progress dialog appears, so an offline tap shows only a
                    // Snackbar.
                    if (NetworkManager.isConnectedToInternet(getContext())) {
                        sendRequest();
                    } else {
                        Snackbar.make(v, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void showSnackbar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void showCategoryDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setAdapter(categoryAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row position in categoryAdapter and is read from a fresh
                // getCategoriesTxt() list, so both lists must keep the same order.
                category = new HardcodedArrays().getCategoriesTxt().get(which);
                selectCategoryTxt.setText("Category: " + category);
                selectCategoryTxt.setTextColor(getResources().getColor(R.color.mid_grey));

            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views are null after this, so any callback arriving later must not touch them.
        unbinder.unbind();
    }

    /**
     * Wired by the generated binding to taps on the selectCategory row.
     */
    @OnClick(R.id.selectCategory)
    public void onClick() {
        showCategoryDialog();
    }

    /**
     * Host activities implement this to lend the fragment their floating action button.
     */
    public interface CommunicationChannel {
        FloatingActionButton getActionBtn();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof CommunicationChannel)) {
            // Fails at attach time for a host that does not implement CommunicationChannel,
            // instead of leaving actionBtn null.
            throw new ClassCastException();
        }

        communicationChannel = (CommunicationChannel) activity;
        actionBtn = communicationChannel.getActionBtn();
    }
}
