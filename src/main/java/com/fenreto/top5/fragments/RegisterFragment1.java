/*
 * Handles the first sign-up step. It checks the typed email and passwords, then asks the Firebase
 * "users" node for any record whose email equals the trimmed address. If none is found, it hands
 * the email and password to the host activity and swaps in RegisterFragment2. The host must
 * implement CommunicationChannel. onAttach takes the host's shared floating button before
 * onCreateView binds views and attaches this fragment's click handler to it. The lookup is
 * asynchronous, and a non-cancelable progress dialog covers the screen until either callback runs.
 */
package com.fenreto.top5.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.NetworkManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class RegisterFragment1 extends Fragment{
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * The host activity, set in onAttach; every hand-off to the next step goes through it.
     */
    CommunicationChannel communicationChannel = null;

    /**
     * The button belongs to the host, not to this layout. This fragment changes its icon and
     * replaces its click listener, so each registration step reuses the same button.
     */
    FloatingActionButton actionBtn;

    Database database;
    Typeface font;
    /**
     * Created in setupView, shown by checkIfUserExists and dismissed in both Firebase callbacks;
     * it cannot be cancelled by the user while the query runs.
     */
    ProgressDialog loader;

    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.email_hint)
    TextInputLayout emailHint;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.password_hint)
    TextInputLayout passwordHint;
    @BindView(R.id.confirm_password)
    TextInputEditText confirmPassword;
    @BindView(R.id.confirm_password_hint)
    TextInputLayout confirmPasswordHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_1, parentViewGroup, false);

        // Views must be bound before setupView and setupFont touch the annotated fields.
        unbinder = ButterKnife.bind(this, rootView);

        // setupView creates the loader and database that the click handler's lookup depends on.
        setupView();
        setupOnClick();

        return rootView;
    }

    public void setupView(){
        // Switches the shared button to the "next" icon for this step.
        actionBtn.setImageResource(R.drawable.ic_next);

        loader = new ProgressDialog(getActivity());
        loader.setMessage("Checking email address...");
        loader.setCancelable(false);

        database = new Database();
        // Called once here, before checkIfUserExists issues any readWrite() query.
        database.initializeDatabase();

        setupFont();
    }

    public void setupOnClick(){
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rules are checked in this order and only the first failure is shown. Checks use
                // trimmed text, so "  abc  " counts as 3 characters and fails the 6-character
                // minimum; the passwords must match as typed, as that is what is registered.
                if(email.getText().toString().trim().isEmpty()){
                    showSnackbar(view, "Please enter your email address");
                } else if(!isEmailValid(email.getText().toString().trim())) {
                    showSnackbar(view, "Invalid email address");
                } else if(password.getText().toString().trim().isEmpty()){
                    showSnackbar(view, "Please enter a password");
                } else if(password.getText().toString().trim().length() < 6){
                    showSnackbar(view, "Password must be at least 6 characters");
                } else if(!password.getText().toString().equals(confirmPassword.getText().toString())){
                    showSnackbar(view, "Passwords do not match");
                } else {
                    // Without a connection, no query is started and no loader is shown.
                    if(NetworkManager.isConnectedToInternet(getActivity())) {
                        // The trimmed email is passed on, so the lookup uses the same text that
                        // passed validation.
                        checkIfUserExists(email.getText().toString().trim());
                    } else {
                        showSnackbar(view, "No internet connection. Please try again.");
                    }

                }
            }
        });
    }

    /**
     * Runs a one-shot query. The listener fires once with the result, or with an error, and is
     * then removed, so repeated clicks each start a fresh lookup.
     */
    public void checkIfUserExists(final String email){
        loader.show();

        // orderByChild plus equalTo returns every child of "users" whose "email" value equals the
        // given string exactly.
        database.readWrite().child("users").orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The screen may have been rotated or left while the lookup ran.
                if(getActivity() == null){
                    return;
                }
                loader.dismiss();

                // A non-empty snapshot means at least one account already has this email, so the
                // user stays on this step.
                if(dataSnapshot.exists()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Sign Up");
                    builder.setMessage("The email address is already in use by another account.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                } else {
                    // The email is the trimmed value validated at click time; the password is read
                    // from the field now and is not trimmed.
                    setEmailPassword(email, password.getText().toString());

                    // replace removes this fragment from the container and is not added to the
                    // back stack.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.fragment_container, new RegisterFragment2())
                            .commit();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if(getActivity() == null){
                    return;
                }
                loader.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Sign Up");
                builder.setMessage("There was an error. Try again later.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    public void setupFont(){
        // The font is loaded from assets each time the view is created and applied to the three
        // fields and their hint layouts.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");

        email.setTypeface(font);
        emailHint.setTypeface(font);
        password.setTypeface(font);
        passwordHint.setTypeface(font);
        confirmPassword.setTypeface(font);
        confirmPasswordHint.setTypeface(font);
    }

    public void showSnackbar(View view, String text){
        // The snackbar is anchored to the view passed in, here the clicked button.
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null; they stay null until the next onCreateView
        // binds again.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes attaching fail with a
        // ClassCastException that has no message.
        if(activity instanceof CommunicationChannel){
            communicationChannel = (CommunicationChannel) activity;
            actionBtn = communicationChannel.getActionBtn();
        } else {
            throw new ClassCastException();
        }
    }

    /**
     * Delivers the checked credentials to the host through getEmailPassword, which receives them
     * and returns nothing.
     */
    public void setEmailPassword(String email, String password){
        communicationChannel.getEmailPassword(email, password);
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Contract the host activity must implement. It supplies the shared button and accepts the
     * email and password from this step.
     */
    public interface CommunicationChannel{
        FloatingActionButton getActionBtn();

        void getEmailPassword(String email, String password);
    }
}
