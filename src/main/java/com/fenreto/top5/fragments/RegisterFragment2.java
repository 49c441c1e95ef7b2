/*
 * Handles the second sign-up step. It collects a name, an optional contact number and a city
 * chosen from a dialog list, then passes the photo URL, name, city and number to the host and
 * expands the host's sheet layout. onAttach copies everything it needs from the host: the shared
 * button, the sheet, a name, a photo URL and two sign-in origin flags. setupData then uses these
 * to prefill the name when either flag is set. The chosen city is kept in a field and written into
 * the label, and the label's text is what the submit check tests.
 */
package com.fenreto.top5.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.CityAdapter;
import com.fenreto.top5.util.HardcodedArrays;
import com.fenreto.top5.util.NetworkManager;
import com.github.fabtransitionactivity.SheetLayout;

public class RegisterFragment2 extends Fragment{
    private Unbinder unbinder;

    CommunicationChannel communicationChannel = null;

    /**
     * Both are owned by the host activity and taken in onAttach, before the view exists.
     */
    FloatingActionButton actionBtn;
    SheetLayout bottomSheet;

    @BindView(R.id.name) TextInputEditText name;
    @BindView(R.id.name_hint) TextInputLayout nameHint;
    @BindView(R.id.contactNumber) TextInputEditText contactNumber;
    @BindView(R.id.selectCity_txt) TextView selectCityTxt;
    @BindView(R.id.selectCity) RelativeLayout selectCity;

    CityAdapter cityAdapter;

    Typeface font;

    /**
     * Set only by a dialog selection and null until then.
     */
    String city;

    /**
     * Read from the host once in onAttach; later changes on the host side are not seen here.
     */
    String _name, photoUrl;

    boolean fromGoogle, fromFacebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_2, parentViewGroup, false);

        unbinder = ButterKnife.bind(this, rootView);

        setupView();
        // Must follow binding, because it writes into the bound name field.
        setupData();
        setupOnClick();

        return rootView;
    }

    public void setupView(){
        // Switches the shared button to the "done" icon, replacing the previous step's listener
        // below.
        actionBtn.setImageResource(R.drawable.ic_done);

        setupFont();
    }

    public void setupOnClick(){
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(name.getText().toString().trim().isEmpty()){
                    showSnackbar(view, "Please enter your name");
                } else if(selectCityTxt.getText().toString().equals("Select City")){
                    showSnackbar(view, "Please select your city");
                } else {

                    // An empty contact number is stored as "default"
                    String txtNumber = contactNumber.getText().toString();
                    // Only an exactly empty field becomes "default". The number is not trimmed, so
                    // a field of spaces is passed as typed.
                    if(txtNumber.equalsIgnoreCase("")){
                        txtNumber = "default";
                    }

                    if(NetworkManager.isConnectedToInternet(getActivity())) {
                        // The photo URL is passed as the host supplied it, and the name is
                        // trimmed.
                        setPicNameCity(photoUrl , name.getText().toString().trim(), city, txtNumber);
                        // The sheet is expanded only after the data has been handed to the host.
                        bottomSheet.expandFab();
                    } else {
                        Snackbar.make(view, R.string.no_internet_msg, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void setupData(){
        // The adapter is built from a fresh list of cities; dialog positions index into that
        // order.
        cityAdapter = new CityAdapter(getActivity(), new HardcodedArrays().getCities());

        // The name is prefilled only when the host reports a Google or Facebook sign-in. Otherwise
        // the field keeps whatever the layout gives it.
        if(fromGoogle || fromFacebook){
            name.setText(_name);
        }
    }

    public void setupFont(){
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");

        name.setTypeface(font);
        nameHint.setTypeface(font);
        selectCityTxt.setTypeface(font);
    }

    public void showCityDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {

                // Rebuilds the list and reads the same position, so it depends on getCities()
                // returning the same order each time; position 2 picks the third city.
                city = new HardcodedArrays().getCities().get(position);

                selectCityTxt.setText("City: " + city);
                // The label colour changes along with its text once a city is picked.
                selectCityTxt.setTextColor(getResources().getColor(R.color.mid_grey));
            }
        });

        dialogBuilder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void showSnackbar(View view, String text){
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Wired by RegisterFragment2_ViewBinding to the selectCity row.
     */
    @OnClick(R.id.selectCity)
    public void onClick() {
        showCityDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CommunicationChannel){
            communicationChannel = (CommunicationChannel) activity;
            // All host values are read once, at attach time.
            actionBtn = communicationChannel.getActionBtn();
            bottomSheet = communicationChannel.getSheetLayout();
            _name = communicationChannel.getName();
            photoUrl = communicationChannel.getPhotoUrl();
            fromGoogle = communicationChannel.getFromGoogle();
            fromFacebook = communicationChannel.getFromFacebook();
        } else {
            // Attaching fails with a message-less ClassCastException if the host does not
            // implement the interface.
            throw new ClassCastException();
        }
    }

    public void setPicNameCity(String picture, String name, String city, String contactNumber){
        // Passes the four values to the host; getPicNameCity receives them and returns nothing.
        communicationChannel.getPicNameCity(picture, name, city, contactNumber);
    }

    /**
     * Contract the host must implement. It supplies the shared widgets and prefill data, and
     * accepts the finished profile fields.
     */
    public interface CommunicationChannel{
        FloatingActionButton getActionBtn();
        SheetLayout getSheetLayout();
        String getName();
        String getPhotoUrl();
        boolean getFromGoogle();
        boolean getFromFacebook();

        void getPicNameCity(String picture, String name, String city, String contactNumber);
    }
}
