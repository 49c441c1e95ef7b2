/*
 * Shows the app's menu screen: it inflates the menu layout and binds its views. It fills in the
 * user's name and photo when someone is signed in, applies bundled fonts, and turns taps on the
 * menu cards into screen changes. onCreateView must bind the views before setupData and setupFont
 * run, because both write to the bound fields. The signed-in flag and the Database instance
 * created in setupData are kept in fields and later decide where the profile card leads and which
 * user id it sends. onDestroyView releases the bindings, after which the view fields must not be
 * touched.
 */
package com.fenreto.top5.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenreto.top5.R;
import com.fenreto.top5.activities.AddBusinessActivity;
import com.fenreto.top5.activities.FavoritesActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.activities.SettingsActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class MenuFragment extends Fragment {

    @BindView(R.id.photo)
    RoundedImageView photo;

    @BindView(R.id.nameOrLoginTxt)
    TextView nameOrLoginTxt;

    @BindView(R.id.profileTxt)
    TextView profileTxt;

    @BindView(R.id.profileOrLoginBtn)
    CardView profileOrLoginBtn;

    @BindView(R.id.favoritesTxt)
    TextView favoritesTxt;

    @BindView(R.id.favoritesBtn)
    CardView favoritesBtn;

    @BindView(R.id.addABusinessTxt)
    TextView addABusinessTxt;

    @BindView(R.id.addBusinessBtn)
    CardView addBusinessBtn;

    @BindView(R.id.becomeASuperstarTxt)
    TextView becomeASuperstarTxt;

    @BindView(R.id.superstarBtn)
    CardView superstarBtn;

    @BindView(R.id.settingsTxt)
    TextView settingsTxt;

    @BindView(R.id.settingsBtn)
    CardView settingsBtn;

    @BindView(R.id.walletTxt)
    TextView walletTxt;

    @BindView(R.id.walletBtn)
    CardView walletBtn;

    /**
     * Holds the value returned by ButterKnife.bind until onDestroyView, so the same binding can be
     * released there.
     */
    private Unbinder unbinder;

    // Global Variables
    boolean loggedIn;
    /**
     * setupData sets loggedIn from the auth state each time the view is made. The profile/login
     * button reads this stored value when clicked.
     */
    Database database;
    /**
     * Regular and bold faces, loaded from the app assets each time the view is created.
     */
    Typeface font, fontBold;

    /**
     * Passing false for attachToRoot leaves attaching the view to the fragment machinery, which
     * adds the returned root itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup,
                             Bundle savedInstanceState) {

        // Inflating UI
        View rootView = inflater.inflate(R.layout.fragment_menu, parentViewGroup, false);

        // Binding UI
        unbinder = ButterKnife.bind(this, rootView);

        // Setup Data
        setupData();

        // Setup Typeface
        setupFont();

        return rootView;
    }

    /**
     * Creates a fresh Database on every call, initializes its authentication and then its
     * database, and then reads the current user to set loggedIn. When no one is signed in nothing
     * else changes, so the name text, the profile label's visibility and the photo keep whatever
     * the layout declares.
     */
    public void setupData() {

        database = new Database();

        database.initializeAuthentication();

        database.initializeDatabase();

        // Checking if user is logged in
        loggedIn = database.authentication().getCurrentUser() != null;

        // Set name and picture if user is logged in
        if (loggedIn) {
            profileTxt.setVisibility(View.VISIBLE);
            // The name and photo come from the local store, not from the authenticated user
            // object.
            nameOrLoginTxt.setText(new LocalDatabase().getName(getActivity()));
            // Picasso scales the image to fill 200 by 200 pixels and crops the overflow from the
            // center. The default user icon shows while the image loads.
            Picasso.with(getActivity()).load(new LocalDatabase().getPicture(getActivity())).resize(200, 200).centerCrop().placeholder(R.drawable.ic_user_default).into(photo);
        }

    }

    /**
     * Needs an attached activity, since the asset manager comes through it. The name gets the bold
     * face and every menu label gets the regular one.
     */
    public void setupFont() {
        font = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");

        nameOrLoginTxt.setTypeface(fontBold);
        profileTxt.setTypeface(font);
        favoritesTxt.setTypeface(font);
        settingsTxt.setTypeface(font);
        addABusinessTxt.setTypeface(font);
        becomeASuperstarTxt.setTypeface(font);
        walletTxt.setTypeface(font);

    }

    /**
     * Releases the bindings after the superclass tears down the view, pairing with the single bind
     * in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves six cards, and the switch on the clicked view's id picks the destination.
     */
    @OnClick({R.id.profileOrLoginBtn, R.id.favoritesBtn, R.id.addBusinessBtn,
            R.id.superstarBtn, R.id.settingsBtn, R.id.walletBtn})
    public void onClick(View view) {

        // Button click events
        switch (view.getId()) {
            case R.id.profileOrLoginBtn:

                // Decide to go to the Profile Screen or Login Screen
                if (loggedIn) {
                    Intent goProfile = new Intent(getActivity(), ProfileActivity.class);
                    // The uid extra comes from the Database instance created in setupData.
                    goProfile.putExtra("uid", database.user().getUid());
                    startActivity(goProfile);
                } else {
                    Intent goLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(goLogin);
                }
                break;
            case R.id.favoritesBtn:
                // Go to Favorites
                Intent goFavorites = new Intent(getActivity(), FavoritesActivity.class);
                startActivity(goFavorites);
                break;
            case R.id.addBusinessBtn:
                // Go to Add Business screen

                // Alert Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Add a Place");
                builder.setMessage("Are you a customer or the owner/manager of the place you would like to add?");

                // A single final Intent is shared by both dialog buttons so the anonymous
                // listeners can capture it. Each button sets the customer extra just before
                // starting the activity: true for Customer and false for Owner/Manager.
                final Intent goAddBusiness = new Intent(getActivity(), AddBusinessActivity.class);

                // Set neutral button
                builder.setNeutralButton("Customer", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goAddBusiness.putExtra("customer", true);
                        startActivity(goAddBusiness);
                    }
                });

                builder.setNegativeButton("Owner/Manager", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goAddBusiness.putExtra("customer", false);
                        startActivity(goAddBusiness);
                    }
                });

                // show returns at once, and AddBusinessActivity starts only when one of the two
                // buttons is tapped; dismissing the dialog any other way starts nothing.
                builder.show();




                break;
            case R.id.settingsBtn:
                // Go to Settings Screen
                Intent goSettings = new Intent(getActivity(), SettingsActivity.class);
                startActivity(goSettings);
                break;
            case R.id.walletBtn:
                // Go to Wallet Screen
                Intent goWallet = new Intent(getActivity(), WalletActivity.class);
                startActivity(goWallet);
                break;
        }

    }

}
