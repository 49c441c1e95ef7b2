/*
 * Shows the signed-in user's wallet: a live header with name, picture and Prime Voucher points,
 * and a list of discount cards read from the user's discountCards node. onCreate binds the views,
 * then setupData checks sign-in and either starts the header listener and card load or shows the
 * log-in panel. Cards load in two steps: deleteExpiredCards removes cards whose two hours have
 * passed, then getDiscountCards rebuilds discountArray, the list the adapter shows. Tapping a card
 * leads through two dialogs to confirmDiscount, which records the availing, removes the card and
 * reloads the list. Tapping the voucher at 1000 points lets the user reset the points to zero.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.DiscountCardAdapter;
import com.fenreto.top5.models.DiscountCardObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.fenreto.top5.util.Timestamp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;

public class WalletActivity extends AppCompatActivity {

    /**
     * Gives both authentication and database access; setupData initializes it before any read or
     * write.
     */
    Database database;
    /**
     * Set only when setupData finds a current user; the header listener and the card load start
     * only when this is true.
     */
    boolean loggedIn;
    LinearLayoutManager layoutManager;
    DiscountCardAdapter discountCardAdapter;

    /**
     * The same list instance is passed to the adapter and indexed by item clicks, so a tapped
     * position maps to the card shown there; getDiscountCards clears and refills it in place.
     */
    ArrayList<DiscountCardObj> discountArray = new ArrayList<>();
    /**
     * Progress counter shared by deleteExpiredCards and getDiscountCards; each resets it to zero
     * and compares it with childCountTotal to detect the last child of its snapshot.
     */
    int childCountCurrent = 0;
    long childCountTotal;


    //font
    Typeface font, fontBold;

    //Progress Dialog
    ProgressDialog progressDialog;

    /**
     * Kept so onDestroy can detach the live listener on the user node; it stays null when nobody
     * is logged in.
     */
    ValueEventListener userListener;

    // View
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.primeVoucherText)
    TextView primeVoucherText;
    @BindView(R.id.image)
    RoundedImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.pointsNmbrTxt)
    TextView pointsNmbrTxt;
    @BindView(R.id.pointsTxt)
    TextView pointsTxt;
    @BindView(R.id.primeVoucher)
    CardView primeVoucher;
    @BindView(R.id.discountCardText)
    TextView discountCardText;
    @BindView(R.id.discountList)
    RecyclerView discountList;
    @BindView(R.id.activity_wallet)
    LinearLayout activityWallet;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.pleaseTxt)
    TextView pleaseTxt;
    @BindView(R.id.logIn_txt)
    TextView logInTxt;
    @BindView(R.id.logIn_btn)
    CardView logInBtn;
    @BindView(R.id.logInLayout)
    RelativeLayout logInLayout;
    @BindView(R.id.noCards)
    TextView noCards;
    @BindView(R.id.discountCardLoader)
    AVLoadingIndicatorView discountCardLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Binding must come first, because setupView and setupData use the bound toolbar, text
        // views and list.
        ButterKnife.bind(this);
        setupView();
        setupData();
        setupOnClick();
    }

    private void setupView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is non-null
        // here and in setupData.
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();
    }

    private void setupOnClick() {
        discountList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The card id is read from discountArray at the tapped index, which relies on the
                // adapter being backed by that same list.
                redeemDialog(discountArray.get(position).getId());
            }
        }));
    }

    private void setupData() {

        // Shared progress dialog: shown when a discount is availed and dismissed in
        // deleteExpiredCardNow after the card is removed; it cannot be cancelled, so the user
        // waits for that step.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        database = new Database();
        database.initializeAuthentication();

        // Sign-in is checked once here; a log-in made elsewhere shows only when this activity is
        // created again.
        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }

        // The database is set up before getPrimeVoucherDetails makes the first readWrite() call.
        database.initializeDatabase();

        if (loggedIn) {
            getPrimeVoucherDetails();
        } else {
            getSupportActionBar().setTitle("Log In");
            pleaseTxt.setText("To view your wallet, please log in with your Top 5 account or sign up now.");
            logInLayout.setVisibility(View.VISIBLE);
        }

        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Reverse layout puts the adapter's first item at the bottom, so cards added later to
        // discountArray appear above earlier ones.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        discountList.setLayoutManager(layoutManager);
        discountCardAdapter = new DiscountCardAdapter(this, discountArray);
        discountList.setAdapter(discountCardAdapter);
    }

    private void setupFont() {
        // Both typefaces come from app assets and are reused by the three dialogs below.
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");

        name.setTypeface(fontBold);
        pointsNmbrTxt.setTypeface(fontBold);
        pointsTxt.setTypeface(font);
        pleaseTxt.setTypeface(font);
        logInTxt.setTypeface(font);
        primeVoucherText.setTypeface(font);
        discountCardText.setTypeface(font);
        noCards.setTypeface(font);
    }


    private void getPrimeVoucherDetails() {

        // Starts the card chain, which runs apart from the header listener below; their callbacks
        // may arrive in either order.
        deleteExpiredCards();

        loader.setVisibility(View.VISIBLE);
        // addValueEventListener fires again on every change to the user node, so the header
        // follows changes live, including the reset done by refreshVoucherPoints.
        userListener = database.readWrite().child("users").child(database.user().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                loader.setVisibility(View.GONE);
                name.setText(dataSnapshot.child("name").getValue(String.class));
                // The displayed points text doubles as state: onClick compares it with "1000" to
                // choose between the redeem and the info dialog.
                pointsNmbrTxt.setText(String.valueOf(dataSnapshot.child("voucherPoints").getValue(Integer.class)));
                // The Integer is unboxed for the comparison; only exactly 1000 changes the
                // number's colour, and refreshVoucherPoints later sets a different colour.
                if (dataSnapshot.child("voucherPoints").getValue(Integer.class) == 1000){
                    pointsNmbrTxt.setTextColor(Color.parseColor("#c0392b"));
                }

                // Picasso loads the stored picture URL, cropped to fit the image view, and shows
                // the default user icon while it loads.
                Picasso.with(WalletActivity.this).load(dataSnapshot.child("picture").getValue(String.class)).fit().centerCrop().placeholder(R.drawable.ic_user_default).into(image);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Last step of the confirmDiscount chain: removes the availed card under discountCards, and
     * only after that removal completes dismisses the progress dialog and reloads the list.
     */
    private void deleteExpiredCardNow(final String id){
        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(id).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        getDiscountCards();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads all cards once and removes each one with check_in and review both true whose two-hour
     * window has passed; after the last child it calls getDiscountCards, and an absent node goes
     * straight there.
     */
    private void deleteExpiredCards() {

        // noCards stays hidden and the spinner shows until getDiscountCards decides the outcome.
        noCards.setVisibility(View.GONE);
        discountCardLoader.setVisibility(View.VISIBLE);

        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    childCountCurrent = 0;
                    childCountTotal = dataSnapshot.getChildrenCount();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Boolean.TRUE.equals treats a missing or null flag as false, so an
                        // incomplete card is never expired here and never listed later.
                        if (Boolean.TRUE.equals(snapshot.child("check_in").getValue(Boolean.class)) && Boolean.TRUE.equals(snapshot.child("review").getValue(Boolean.class))) {
                            Timestamp timestamp = new Timestamp();
                            Date date = timestamp.getDateFromServer(snapshot.child("timestamp").getValue(Long.class));
                            // checkExpiry is negative once two hours have passed since the card's
                            // timestamp.
                            if (checkExpiry(new Date(), date) < 0) {
                                database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(snapshot.getKey()).removeValue();
                            }
                        }

                        // Every child is counted, kept or not, so the last iteration reaches
                        // childCountTotal and the reload runs once.
                        childCountCurrent++;

                        if (childCountCurrent >= childCountTotal){
                            getDiscountCards();
                        }
                    }

                } else {
                    getDiscountCards();
                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Example with d1 as now and d2 as the card time: a card stamped 3 hours ago gives d2 - d1 =
     * -10,800,000 ms, plus 7,200,000 is -3,600,000, so it expires; one stamped 30 minutes ago
     * gives 5,400,000 and is kept.
     */
    private long checkExpiry(Date d1, Date d2) {

        //milliseconds
        long different = d2.getTime() - d1.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long weeksInMilli = daysInMilli * 7;

        long WeeksDifferent = different / weeksInMilli;
        different = different % weeksInMilli;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Milliseconds left of the card's two hours: below zero once they have passed.
        return d2.getTime() + 2 * hoursInMilli - d1.getTime();
    }

    /**
     * Rebuilds discountArray from one read of discountCards, keeping cards with both check_in and
     * review true, and hides the spinner after the last child; if the node is absent or no card
     * qualifies, noCards is shown.
     */
    private void getDiscountCards() {
        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Cleared first, so repeated calls after the expiry sweep or after availing do not
                // duplicate cards.
                discountArray.clear();

                if (dataSnapshot.exists()) {

                    childCountCurrent = 0;
                    childCountTotal = dataSnapshot.getChildrenCount();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (Boolean.TRUE.equals(snapshot.child("check_in").getValue(Boolean.class)) && Boolean.TRUE.equals(snapshot.child("review").getValue(Boolean.class))) {
                            // The card object is mapped from the whole child; the id a tap later
                            // reads from it is used both as the business key and as the card's key
                            // under discountCards.
                            discountArray.add(snapshot.getValue(DiscountCardObj.class));
                            // The adapter is refreshed after each card is added, so the list grows
                            // while the loop runs.
                            discountCardAdapter.refresh(discountArray);
                        }

                        childCountCurrent++;

                        // Example: three children with one qualifying; after the third the counter
                        // is 3, which reaches 3, the list holds one card, so only the spinner is
                        // hidden.
                        if (childCountCurrent >= childCountTotal){
                            if (discountArray.size() == 0){
                                noCards.setVisibility(View.VISIBLE);
                                discountArray.clear();
                                discountCardAdapter.refresh(discountArray);
                            }
                            discountCardLoader.setVisibility(View.GONE);
                        }
                    }

                } else {
                    noCards.setVisibility(View.VISIBLE);
                    discountCardLoader.setVisibility(View.GONE);
                    discountArray.clear();
                    discountCardAdapter.refresh(discountArray);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * logIn_btn opens LoginActivity and finishes this activity, so back does not return to the
     * log-in panel; primeVoucher picks a dialog from the displayed points.
     */
    @OnClick({R.id.logIn_btn, R.id.primeVoucher})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logIn_btn:
                Intent goLogin = new Intent(this, LoginActivity.class);
                startActivity(goLogin);
                finish();
                break;
            case R.id.primeVoucher:

                // Because text is compared, points not loaded yet (empty text) or any value other
                // than exactly 1000 open the info dialog.
                if (pointsNmbrTxt.getText().toString().equals("1000")){
                    redeemVoucherDialog();
                } else {
                    infoVoucherDialog();
                }

                break;
        }
    }

    /**
     * Reuses the dialog_redeem layout as a plain notice: hides the warning and the redeem button
     * and quotes the current points text.
     */
    private void infoVoucherDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_redeem, null);

        final TextView redeemTxt = dialogView.findViewById(R.id.redeem_txt);
        final TextView importantTxt = dialogView.findViewById(R.id.importantTxt);
        importantTxt.setVisibility(View.GONE);
        final TextView pleaseTxt = dialogView.findViewById(R.id.pleaseTxt);
        pleaseTxt.setText("You currently have "+ pointsNmbrTxt.getText().toString() +" points in your Prime Voucher. Invite your friends on Top5 and get 100 points for each invite. Once you reach 1000 points, you can use the Prime Voucher to avail exciting deals and offers from any of our verified businesses.\nTo invite friends on Top5, go to Settings.\n\n(You get points only if your friend downloads the app via your invite)");
        final CardView redeemBtn = dialogView.findViewById(R.id.redeem_btn);
        redeemBtn.setVisibility(View.GONE);

        // With a null listener the button only closes the dialog.
        dialogBuilder.setPositiveButton("OKAY, COOL", null);

        pleaseTxt.setTypeface(font);
        importantTxt.setTypeface(fontBold);
        redeemTxt.setTypeface(font);

        dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();


    }

    /**
     * Two-step confirmation for a discount card: AVAIL shows progress, starts confirmDiscount with
     * the card id and closes the outer dialog, while CANCEL closes only the confirmation.
     */
    private void redeemDialog(final String id) {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_redeem, null);

        final TextView redeemTxt = dialogView.findViewById(R.id.redeem_txt);
        final TextView importantTxt = dialogView.findViewById(R.id.importantTxt);
        final TextView pleaseTxt = dialogView.findViewById(R.id.pleaseTxt);
        final CardView redeemBtn = dialogView.findViewById(R.id.redeem_btn);

        pleaseTxt.setTypeface(font);
        importantTxt.setTypeface(fontBold);
        redeemTxt.setTypeface(font);

        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WalletActivity.this);
                builder.setMessage("Avail discount? Make sure you have showed this card to the cashier or else you will not be able to avail the discount.");
                builder.setPositiveButton("AVAIL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        confirmDiscount(id);
                        dialogBuilder.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        dialogBuilder.setView(dialogView);

        dialogBuilder.show();
    }

    /**
     * Writes 0 to the stored points and updates the text and colour at once, without waiting for
     * the user listener to fire again.
     */
    private void refreshVoucherPoints(){
        database.readWrite().child("users").child(database.user().getUid()).child("voucherPoints").setValue(0);
        pointsNmbrTxt.setText("0");
        pointsNmbrTxt.setTextColor(Color.parseColor("#3498db"));
    }

    /**
     * Creates a new record under discount_availers and fills it in stages: name and email from the
     * user node, then supervisor, business name and address from businesses/<id>. Only after the
     * business read does deleteExpiredCardNow remove the card and reload, so the progress dialog
     * stays up across both reads.
     */
    private void confirmDiscount(final String id) {

        // push() makes a new unique child key, so each availing gets its own record.
        final DatabaseReference ref = database.readWrite().child("discount_availers").push();

        database.readWrite().child("users").child(database.user().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.child("name").setValue(dataSnapshot.child("name").getValue(String.class));
                ref.child("email").setValue(dataSnapshot.child("email").getValue(String.class));

                database.readWrite().child("businesses").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ref.child("supervisor").setValue(dataSnapshot.child("supervisor").getValue(String.class));
                        ref.child("business").setValue(dataSnapshot.child("name").getValue(String.class));
                        ref.child("location").setValue(dataSnapshot.child("address").getValue(String.class));

                        deleteExpiredCardNow(id);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reached only from onClick at 1000 points: REDEEM closes the outer dialog and calls
     * refreshVoucherPoints, while CANCEL closes only the confirmation.
     */
    private void redeemVoucherDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_redeem, null);
        
        final TextView redeemTxt = dialogView.findViewById(R.id.redeem_txt);
        final TextView importantTxt = dialogView.findViewById(R.id.importantTxt);
        importantTxt.setText("IMPORTANT: Do not press the redeem button or else you will lose your 1000 points.");
        final TextView pleaseTxt = dialogView.findViewById(R.id.pleaseTxt);
        pleaseTxt.setText("Please show this to the cashier to redeem the voucher.");
        final CardView redeemBtn = dialogView.findViewById(R.id.redeem_btn);
        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WalletActivity.this);
                builder.setMessage("Redeem this voucher? Make sure you have showed this voucher to the cashier or else your voucher will not be redeemed.");
                builder.setPositiveButton("REDEEM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogBuilder.dismiss();
                        refreshVoucherPoints();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        pleaseTxt.setTypeface(font);
        importantTxt.setTypeface(fontBold);
        redeemTxt.setTypeface(font);

        dialogBuilder.setView(dialogView);

        dialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only when the user was logged in; it is removed from the same
        // users/<uid> reference it was added to, so header updates stop.
        if (userListener != null)
            database.readWrite().child("users").child(database.user().getUid()).removeEventListener(userListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()){
            // The toolbar's up arrow, enabled in setupView, behaves like back.
            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
}
