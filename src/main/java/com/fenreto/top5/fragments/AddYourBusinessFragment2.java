/*
 * Second page of the business form: gathers the owner's name, contact number and email, checks
 * them and the network, then writes a BusinessOwnerRequest that also carries the business name and
 * category from the arguments bundle. onAttach takes the shared action button from the host, which
 * must implement CommunicationChannel, and setupView reads the arguments and prepares the Database
 * before the click listener can use it. A send shows a blocking progress dialog; a successful
 * write leads to a non-cancelable dialog whose button finishes the host activity, and a failure
 * shows a toast.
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenreto.top5.R;
import com.fenreto.top5.models.BusinessOwnerRequest;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.NetworkManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class AddYourBusinessFragment2 extends Fragment {

    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.email_hint)
    TextInputLayout emailHint;
    @BindView(R.id.name)
    TextInputEditText fullName;
    @BindView(R.id.name_hint)
    TextInputLayout nameHint;
    @BindView(R.id.contact)
    TextInputEditText contact;
    @BindView(R.id.contact_hint)
    TextInputLayout contactHint;

    // Global Variables
    Typeface font;
    Typeface fontBold;
    Database database;
    FloatingActionButton actionBtn;
    /**
     * Business name from the first page, not the owner's name, which is read from fullName.
     */
    String name;
    String category;

    CommunicationChannel communicationChannel = null;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the layout resource
        View viewRoot = inflater.inflate(R.layout.fragment_your_business_2, container, false);
        unbinder = ButterKnife.bind(this, viewRoot);

        setupView();
        setupOnClick();

        return viewRoot;
    }

    public void setupView() {
        // Replaces the "next" icon set by the first page, and setupOnClick replaces its listener
        // as well.
        actionBtn.setImageResource(R.drawable.ic_send);
        // Expects the bundle built by AddYourBusinessFragment1 with keys "name" and "category".
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        category = bundle.getString("category");
        database = new Database();
        // Authentication is set up before the database, and both before any click can reach
        // sendRequest.
        database.initializeAuthentication();
        database.initializeDatabase();
        setupFont();
    }

    public void setupOnClick() {
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Validate input, then send the request
                if (fullName.getText().toString().trim().isEmpty())
                    showSnackbar(v, "Please enter your name");
                else if (contact.getText().toString().trim().isEmpty())
                    showSnackbar(v, "Please enter your contact number");
                else if (email.getText().toString().trim().isEmpty())
                    showSnackbar(v, "Please enter your email address");
                else if (!isEmailValid(email.getText().toString().trim()))
                    showSnackbar(v, "Invalid email address");
                else if(NetworkManager.isConnectedToInternet(getActivity())){
                    sendRequest();
                }
                else{
                    Snackbar.make(v, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showSuccessDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_business_success, null);
        // With cancel off, the button is the only way out, and it closes the whole activity rather
        // than going back a page.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setTitle("Got It!");
        String message = "Thank you for your interest in making your business a part of Top5. We have got the information you" +
                " provided us and will contact you as soon as possible. \nHave a great day!";
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("OKAY, THANKS",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getActivity().finish();
            }
        });

        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public void showSnackbar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        email.setTypeface(font);
        emailHint.setTypeface(font);
        contact.setTypeface(font);
        contactHint.setTypeface(font);
        fullName.setTypeface(font);
        nameHint.setTypeface(font);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void sendRequest(){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Sending request...");
        // Not cancelable, so send can't be tapped again while the write is pending; the complete
        // listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Trimmed here just as in validation, so the stored values are the ones that were checked.
        BusinessOwnerRequest request = new BusinessOwnerRequest(fullName.getText().toString().trim(),
                name, category, contact.getText().toString().trim(), email.getText().toString().trim());

        // Written as a new pushed child under businessRequests/owner, so each send adds a separate
        // entry.
        database.readWrite().child("businessRequests").child("owner").push().setValue(request)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // onComplete runs whether the write succeeds or fails, so it is the only
                        // place that dismisses the progress dialog. A failure is told by the
                        // failure listener.
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            showSuccessDialog();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Shows the no-internet message for any failed write.
                        Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                    }
            });
    }

    // Function used to validate emails
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CommunicationChannel) {
            communicationChannel = (CommunicationChannel) activity;
            actionBtn = communicationChannel.getActionBtn();
        } else {
            // A host without getActionBtn fails here, at attach time.
            throw new ClassCastException();
        }
    }

    public interface CommunicationChannel {
        FloatingActionButton getActionBtn();
    }
}
