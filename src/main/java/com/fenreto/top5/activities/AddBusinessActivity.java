/*
 * Hosts one step of the place-adding or place-claiming flow, choosing the fragment from the
 * customer and fromClaim intent extras. onCreate runs setupView, which reads the extras, adds the
 * fragment and installs the toolbar. It then runs setupData, which checks the Firebase sign-in
 * state and swaps in a log-in prompt for signed-out customers. The hosted fragments reach the
 * activity's floating button through getActionBtn. Back and the toolbar up arrow share one path
 * that asks for confirmation before discarding entered information, except for signed-out
 * customers, who leave at once.
 */
package com.fenreto.top5.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.fragments.AddABusinessFragment1;
import com.fenreto.top5.fragments.AddABusinessFragment2;
import com.fenreto.top5.fragments.AddYourBusinessFragment1;
import com.fenreto.top5.fragments.AddYourBusinessFragment2;
import com.fenreto.top5.util.Database;

public class AddBusinessActivity extends AppCompatActivity implements AddYourBusinessFragment1.CommunicationChannel, AddYourBusinessFragment2.CommunicationChannel, AddABusinessFragment1.CommunicationChannel, AddABusinessFragment2.CommunicationChannel {

    Database database;
    /**
     * customer and fromClaim come from intent extras that default to false; loggedIn stays false
     * unless setupData finds a current user.
     */
    boolean customer, fromClaim, loggedIn;
    Typeface font;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.addABusiness_txt)
    TextView addABusinessTxt;
    @BindView(R.id.actionBtn)
    FloatingActionButton actionBtn;
    @BindView(R.id.pleaseTxt)
    TextView pleaseTxt;
    @BindView(R.id.logIn_txt)
    TextView logInTxt;
    @BindView(R.id.logIn_btn)
    CardView logInBtn;
    @BindView(R.id.logInLayout)
    RelativeLayout logInLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business);

        ButterKnife.bind(this);

        setupView();
        // setupData must follow setupView: it reads customer, which setupView sets, and calls
        // getSupportActionBar, which is null until setupView installs the toolbar.
        setupData();
    }

    public void setupData() {
        database = new Database();
        database.initializeAuthentication();

        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }

        // Only a signed-out customer gets the prompt: the floating button and header are hidden
        // and the log-in layout is shown, while the fragment added in setupView stays in the
        // container.
        if (!loggedIn && customer) {
            getSupportActionBar().setTitle("Log In");
            actionBtn.setVisibility(View.GONE);
            addABusinessTxt.setVisibility(View.GONE);
            pleaseTxt.setText("To add a place, please log in with your Top5 account or sign up now.");
            logInLayout.setVisibility(View.VISIBLE);

        }
    }

    public void setupView() {
        customer = getIntent().getBooleanExtra("customer", false);
        fromClaim = getIntent().getBooleanExtra("fromClaim", false);

        // There are three cases. A non-customer claim starts at AddYourBusinessFragment2 with the
        // place's name and category forwarded as arguments. Any customer, even with fromClaim set,
        // gets AddABusinessFragment1. Everyone else starts at AddYourBusinessFragment1.
        if (!customer && fromClaim) {
            addABusinessTxt.setText("Claim Place");

            AddYourBusinessFragment2 addYourBusinessFragment2 = new AddYourBusinessFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("name", getIntent().getStringExtra("name"));
            bundle.putString("category", getIntent().getStringExtra("category"));
            addYourBusinessFragment2.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, addYourBusinessFragment2).commit();
        } else if (customer) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new AddABusinessFragment1()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new AddYourBusinessFragment1()).commit();
        }

        setSupportActionBar(toolbar);
        // An empty title keeps the toolbar free of text; the header text view carries the screen
        // label instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupFont();
    }

    public void setupFont() {

        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        addABusinessTxt.setTypeface(font);
        logInTxt.setTypeface(font);
        pleaseTxt.setTypeface(font);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so it gets the same confirmation dialogs.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public FloatingActionButton getActionBtn() {
        return actionBtn;
    }

    @Override
    public void onBackPressed() {
        // fromClaim is checked first, so a customer with fromClaim set still sees the claim
        // dialog. Example: customer=true, loggedIn=false, fromClaim=false skips the dialog and
        // finishes; customer=false, fromClaim=false falls through to the creation dialog.
        if (fromClaim) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cancel Restaurant Claiming");
            builder.setMessage("Are you sure you want to cancel restaurant claiming? This will discard any information you have entered so far.");
            // A null listener just dismisses the dialog and keeps the activity open.
            builder.setNegativeButton("NO", null);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });

            builder.show();
            return;
        } else if (customer && !loggedIn) {
            finish();
            return;
        }
        // super.onBackPressed is never called, so the activity closes only through the finish
        // calls in these dialogs and branches.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel Restaurant Creation");
        builder.setMessage("Are you sure you want to cancel restaurant creation? This will discard any information you have entered so far.");
        builder.setNegativeButton("NO", null);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });

        builder.show();

    }


    @OnClick(R.id.logIn_btn)
    public void onClick() {
        Intent goLogin = new Intent(AddBusinessActivity.this, LoginActivity.class);
        startActivity(goLogin);
        // Finishing removes this screen from the back stack, so leaving LoginActivity does not
        // return to this prompt.
        finish();
    }
}
