/*
 * Runs a search screen over businesses kept in a Firebase Realtime Database and lists the
 * best-rated matches for a typed or chosen term. Typing fires two prefix queries that fill dish
 * and eatery suggestion lists. Pressing search on the keyboard, tapping a suggestion, arriving
 * from home with extras, or applying the filter dialog all call search(). search() first matches
 * businesses by their searchTerm field; failing that, it reads search/<term> for business keys and
 * fetches each one, then filters by distance and cost band, sorts by rating and reveals rows five
 * at a time. The filter flags, radius and band are fields shared by the dialog and search(), and
 * location callbacks keep the current coordinates up to date.
 */
package com.fenreto.top5.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.DishesAdapter;
import com.fenreto.top5.adapters.EateriesAdapter;
import com.fenreto.top5.adapters.Top5Adapter;
import com.fenreto.top5.models.BusinessDetails;
import com.fenreto.top5.models.BusinessIdObj;
import com.fenreto.top5.util.CustomItemClickListener;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.RatingSort;
import com.fenreto.top5.util.RatingSortId;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import im.delight.android.location.SimpleLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;

/**
 * Receives location from two sources: LocationManager updates through LocationListener, and the
 * fused last location through the GoogleApiClient callbacks. Both write the same currentLatitude
 * and currentLongitude pair, so the nearby filter measures from whichever source reported last.
 * Until either one reports, the pair stays at 0.0.
 */
public class SearchActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.activity_search)
    LinearLayout activitySearch;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.removeAll)
    ImageView removeAll;
    @BindView(R.id.searchbar)
    Toolbar searchbar;
    @BindView(R.id.oops)
    RelativeLayout oops;
    @BindView(R.id.searchResults)
    LinearLayout searchResults;
    @BindView(R.id.tapHereTxt)
    TextView tapHereTxt;
    @BindView(R.id.addBusiness)
    LinearLayout addBusiness;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.top5text)
    TextView top5text;
    @BindView(R.id.noResultTxt)
    TextView noResultTxt;
    @BindView(R.id.view_all_results_txt)
    TextView viewAllResultsTxt;
    @BindView(R.id.suggestionsContainer)
    RelativeLayout suggestionsContainer;
    @BindView(R.id.dishSuggestions)
    RecyclerView dishSuggestions;
    @BindView(R.id.eaterySuggestions)
    RecyclerView eaterySuggestions;
    @BindView(R.id.top5list)
    RecyclerView top5list;
    @BindView(R.id.view_all_results_btn)
    LinearLayout viewAllResultsBtn;

    /**
     * Works together with childCountCurrent in search(). This total is the number of children a
     * query returned, the current count rises once for each child handled, and results are
     * rendered only when current reaches total.
     */
    long childCountTotal;
    LinearLayoutManager top5Layout, dishLayout, eateryLayout;
    DishesAdapter dishesAdapter;
    EateriesAdapter eateriesAdapter;
    Top5Adapter top5Adapter;
    int childCountCurrent = 0;
    /**
     * Request code for the fine-location prompt raised by the filter button.
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Filter switches shared by the intent extras, the filter dialog and search(). nearby keeps
     * only businesses within kilometre of the current position, and cost keeps only those in the
     * avgcost band.
     */
    boolean nearby, cost;
    /**
     * Search radius in kilometres. The filter dialog sets it to 2, 6 or 10 and shows these as
     * toggle positions 0, 1 and 2. It is compared against distance(), which rounds down to whole
     * kilometres.
     */
    int kilometre = 2;
    /**
     * Cost band index read by search(). Band 0 is an avg_cost above 0 up to 500, band 1 is above
     * 500 up to 1000, band 2 is above 1000 up to 2000, and band 3 is above 2000.
     */
    int avgcost = 0;
    private GoogleApiClient mGoogleApiClient;
    private double currentLatitude;
    private double currentLongitude;

    /**
     * Used for the location-enabled checks, for opening location settings, for starting and ending
     * its own updates, and for the zero-latitude test that chooses the could-not-find-location
     * message.
     */
    private SimpleLocation simpleLocation;
    /**
     * Suggestion texts behind the two suggestion adapters. showDishes and showEateries clear and
     * refill these lists each time a query answers.
     */
    ArrayList<String> dishArray = new ArrayList<>(), eateryArray = new ArrayList<>();
    Database database;
    /**
     * Term of the last search started from the keyboard, a suggestion or the home intent. search()
     * builds its result header from this field, not from its own argument.
     */
    String searchBoxTerm;
    Typeface font, fontBold;
    LocationManager locationManager;

    /**
     * Parallel result lists: top5Array holds business details for the adapter, and top5IdArray
     * holds the matching keys and ratings. Each list is sorted on its own after every insertion.
     * The row click reads the key at the tapped position, so both sorts must place the same
     * business at the same index.
     */
    List<BusinessDetails> top5Array = new ArrayList<>();
    ArrayList<BusinessIdObj> top5IdArray = new ArrayList<>();
    /**
     * Number shown in the header's Top N text. It is the result count when there are five or fewer
     * results, and 5 otherwise.
     */
    int top5count;

    /**
     * Handed to InfiniteScrollListener. The same step of five also appears as literals where the
     * adapter's num grows and where results are counted.
     */
    int PAGE_SIZE = 5;

    int index = 0;
    /**
     * Label put in the search box in place of the term when the home screen asks for a nearby or
     * budget search. onClick, onRequestPermissionsResult and the filter dialog compare the box
     * text against these two labels.
     */
    String stringToShow = "";
    RecyclerView.OnScrollListener showMoreListener;

    boolean isKeyboardOpen = true;

    /**
     * Builds the end-of-list listener for top5list around top5Layout, so it can only be created
     * once top5Layout exists. setupData attaches it right after setting the adapter.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(PAGE_SIZE, top5Layout) {
            @Override public void onScrolledToEnd(int firstVisibleItemPosition) {
                Log.e("scrolltoend", "scroll to end");
                // Each time the end of the list is reached, up to five more rows are revealed. For
                // example, num going from 5 to 10 over 7 results inserts positions 5 and 6.
                int shown = top5Adapter.getItemCount();
                top5Adapter.num = top5Adapter.num + 5;
                top5Adapter.notifyItemRangeInserted(shown, top5Adapter.getItemCount() - shown);
            }
        };
    }

    /**
     * Order matters here. ButterKnife.bind fills the view fields, setupView sets the toolbar and
     * fonts, setupData may already start a search from the intent, and setupOnClick adds the
     * row-tap and keyboard-search handlers last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        setupView();
        setupData();
        setupOnClick();
    }

    public void setupOnClick(){

        // Opens the business screen for a tapped result. The key passed along comes from
        // top5IdArray at the same position the list shows.
        top5list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                Intent goBusiness = new Intent(SearchActivity.this, BusinessActivity.class);
                goBusiness.putExtra("id", top5IdArray.get(position).getId());
                startActivity(goBusiness);
            }
        }));

        // Only the keyboard's search action is handled; any other action returns false and is left
        // to the system. The term is lowercased and trimmed before search() runs, so only
        // lowercase stored terms can match it exactly.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // With an empty box nothing is searched, but the action is still reported as
                    // handled.
                    if(search.getText().toString().length()!=0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        searchBoxTerm = search.getText().toString().toLowerCase().trim();
                        search(searchBoxTerm, nearby, cost);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void searchDropdown(){
    }

    private void searchBusinessDropdown(String text){
    }

    /**
     * Creates the database handle, starts the location sources when permitted, applies the home
     * screen's request, and then builds the three lists and the search box listeners. A search
     * started here runs before the adapters exist. This works because the query's answer is
     * delivered later on the main thread, after onCreate has returned.
     */
    public void setupData(){

        // The handle must exist before any search, including the one the intent may start a few
        // lines down.
        database = new Database();
        database.initializeDatabase();

        simpleLocation = new SimpleLocation(this);
        locationManager =(LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Location updates and the location client are set up only when a location permission is
        // already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Zero minimum time and zero minimum distance ask each provider for every fix it
            // produces, and each fix lands in onLocationChanged. GPS and network updates both feed
            // the same coordinates, and onDestroy removes them.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

            // The client is built but not connected here. onResume connects it, and onConnected
            // then reads the last known location.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // The rest of the screen is set up with or without a location permission.
        {
            // The home screen can open this screen with a term and shortcut flags. Otherwise the
            // screen starts empty and waits for typing.
            if(getIntent().getBooleanExtra("fromHome", false)){
                if(getIntent().getBooleanExtra("nearby", false)){
                    nearby = true;
                    stringToShow = "nearby";
                    removeAll.setVisibility(View.VISIBLE);
                }
                // budgetFood also turns on nearby and sets band 0, so a budget request searches
                // within the current radius for an avg_cost up to 500. If both extras are set,
                // this label wins because it is assigned second.
                if(getIntent().getBooleanExtra("budgetFood", false)){
                    nearby = true;
                    cost = true;
                    avgcost = 0;
                    stringToShow = "budget food nearby";
                    removeAll.setVisibility(View.VISIBLE);
                }
                // A fromHome intent must carry searchTerm. Without it, getStringExtra returns null
                // and toLowerCase throws.
                searchBoxTerm = getIntent().getStringExtra("searchTerm").toLowerCase().trim();
                // The box shows the shortcut label when there is one, but the query always uses
                // the term from the extra. The text is set before the TextWatcher is attached
                // further down, so it does not open the suggestion panel over the results.
                if(!stringToShow.equals(""))
                    search.setText(stringToShow);
                else
                    search.setText(searchBoxTerm);
                search(searchBoxTerm, nearby, cost);
            }else {
                activitySearch.setFocusableInTouchMode(false);
            }

            top5Layout = new LinearLayoutManager(this);
            dishLayout = new LinearLayoutManager(this);
            eateryLayout = new LinearLayoutManager(this);

            top5list.setLayoutManager(top5Layout);
            dishSuggestions.setLayoutManager(dishLayout);
            eaterySuggestions.setLayoutManager(eateryLayout);

            // search() refills top5Array and then notifies this adapter whenever an answer has
            // been processed.
            top5Adapter = new Top5Adapter(this, top5Array, false);

            // Tapping a dish puts the stored key into the box and searches for it as it is.
            // setText comes first because it triggers the TextWatcher, which shows the suggestions
            // and hides the results; search() then hides the suggestions. Swapping the two calls
            // would leave the suggestion panel on top of the results.
            dishesAdapter = new DishesAdapter(this, dishArray, new CustomItemClickListener() {
                @Override public void onItemClick(View v, int position) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchBoxTerm = dishArray.get(position);
                    search.setText(searchBoxTerm);
                    search(searchBoxTerm, nearby, cost);
                }
            });
            // Follows the same flow as the dish list, using the business searchTerm text that
            // showEateries collected.
            eateriesAdapter = new EateriesAdapter(this, eateryArray, new CustomItemClickListener() {
                @Override public void onItemClick(View v, int position) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchBoxTerm = eateryArray.get(position);
                    search.setText(searchBoxTerm);
                    search(searchBoxTerm, nearby, cost);
                }
            });

            top5list.setAdapter(top5Adapter);

            // As the list nears its end, the scroll listener grows the adapter's num. The view-all
            // button also grows it, and each new search answer resets it to 5.
            top5list.addOnScrollListener(createInfiniteScrollListener());

            dishSuggestions.setAdapter(dishesAdapter);
            eaterySuggestions.setAdapter(eateriesAdapter);

            // Each non-empty change switches the screen to suggestion mode and starts two database
            // queries with the lowercased, trimmed text. Clearing the box only hides the clear
            // icon; the suggestion panel and its last lists stay as they were.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        removeAll.setVisibility(View.VISIBLE);
                        suggestionsContainer.setVisibility(View.VISIBLE);
                        searchResults.setVisibility(View.GONE);
                        oops.setVisibility(View.GONE);
                        showDishes(charSequence.toString().toLowerCase().trim());
                        showEateries(charSequence.toString().toLowerCase().trim());
                    }else {
                        removeAll.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        isKeyboardOpen = true;
                    }else{
                        isKeyboardOpen = false;
                    }
                }
            });
        }
    }

    private void showDishes(String s){

        database.readWrite().child("search").orderByKey().startAt(s).endAt(s + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is cleared and the adapter refreshed before the loop, so an answer with
                // no children empties the suggestions. Inside the loop the adapter is refreshed
                // after every key, and the all restaurants key is never offered as a suggestion.
                dishArray.clear();
                dishesAdapter.refresh(dishArray);
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    if(!snapshot.getKey().equals("all restaurants")) {
                        dishArray.add(snapshot.getKey());
                    }
                    dishesAdapter.refresh(dishArray);
                }
            }
            @Override public void onCancelled(DatabaseError databaseError) { }
        });
    }

    private void showEateries(String s){

        database.readWrite().child("businesses").orderByChild("searchTerm").startAt(s).endAt(s + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot dataSnapshot) {
                eateryArray.clear();
                eateriesAdapter.refresh(eateryArray);
                for (DataSnapshot snap: dataSnapshot.getChildren()) {
                    eateryArray.add(snap.child("searchTerm").getValue(String.class));
                }

                // Passing the list through a HashSet drops repeated names; for example, two
                // businesses both named cafe x give one row. The list then follows the set's
                // iteration order rather than the query's sorted order.
                Set<String> set = new HashSet<>();

                set.addAll(eateryArray);
                eateryArray.clear();
                eateryArray.addAll(set);

                eateriesAdapter.refresh(eateryArray);
            }
            @Override public void onCancelled(DatabaseError databaseError) { }
        });
    }

    public void setupView(){
        setSupportActionBar(searchbar);
        setupFont();
    }

    /**
     * Loads both typefaces from the app's assets. showFilterDialog reuses font, so this must run
     * before the dialog can open.
     */
    public void setupFont(){
        font = Typeface.createFromAsset(getAssets(),  "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(),  "fonts/roboto_bold.ttf");
        search.setTypeface(font);
        top5text.setTypeface(font);
        viewAllResultsTxt.setTypeface(font);
        noResultTxt.setTypeface(fontBold);
        tapHereTxt.setTypeface(font);
    }

    /**
     * Handles the five ButterKnife-bound buttons by id. The filter button runs the same chain of
     * checks as onRequestPermissionsResult: permission first, then whether location is enabled,
     * then what the box holds.
     */
    @OnClick({R.id.back, R.id.filtersBtn, R.id.addBusiness, R.id.removeAll, R.id.view_all_results_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.filtersBtn:
                // From Build.VERSION_CODES.M on, fine location is asked for at run time. If it is
                // missing, the prompt is started and this tap ends; the flow continues in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
                        return;
                    }else{
                        // With location services off, a dialog offers to open the system location
                        // settings, and the filters do not open.
                        if (!simpleLocation.hasLocationEnabled()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("To use search filters, you need to turn on your location.");
                            builder.setNegativeButton("CANCEL", null);
                            builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SimpleLocation.openSettings(SearchActivity.this);
                                }
                            });
                            builder.show();
                        }else{
                            // An empty box opens nothing. If the box holds one of the home
                            // shortcut labels, it is cleared and focused with the keyboard forced
                            // up so the user types a real term; any other text opens the filter
                            // dialog.
                            if(search.getText().toString().length()!=0) {
                                if(search.getText().toString().equals("nearby") || search.getText().toString().equals("budget food nearby")){
                                    search.setText("");
                                    search.requestFocus();
                                    InputMethodManager imm = (InputMethodManager)SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if(imm!=null) {
                                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }else {
                                    showFilterDialog();
                                }
                            }
                        }
                    }
                }else {
                    // Below Build.VERSION_CODES.M there is no run-time prompt, so the same flow
                    // starts at the location-enabled check.
                    if (!simpleLocation.hasLocationEnabled()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("To use search filters, you need to turn on your location.");
                        builder.setNegativeButton("CANCEL", null);
                        builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SimpleLocation.openSettings(SearchActivity.this);
                            }
                        });
                        builder.show();

                    } else {
                        if(search.getText().toString().length()!=0) {
                            if(search.getText().toString().equals("nearby") || search.getText().toString().equals("budget food nearby")){
                                search.setText("");
                                search.requestFocus();
                                InputMethodManager imm = (InputMethodManager)SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if(imm!=null) {
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                }
                            }else {
                                showFilterDialog();
                            }
                        }
                    }
                }
                break;
            case R.id.addBusiness:
                // Opens the add-business screen only while the message reads No results found.
                // search() resets the message to that text at the start of each search. The only
                // other text it gets is the could-not-find-location message, and in that case the
                // tap does nothing.
                if (noResultTxt.getText().toString().equals("No results found")) {
                    Intent goAddBusiness = new Intent(this, AddBusinessActivity.class);
                    goAddBusiness.putExtra("customer", true);
                    startActivity(goAddBusiness);
                }
                break;
            case R.id.removeAll:
                // Clearing the text fires the TextWatcher with an empty sequence, which hides this
                // clear icon. The keyboard is then toggled up with SHOW_FORCED.
                search.setText("");
                search.requestFocus();
                InputMethodManager imm = (InputMethodManager)SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                }
                break;
            case R.id.view_all_results_btn:
                // The header switches from Top N to Best and is built from the box text and the
                // nearby field.
                if(nearby){
                    top5text.setText("Best nearby " + search.getText().toString() + " in Karachi");
                }else{
                    top5text.setText("Best " + search.getText().toString() + " in Karachi");
                }
                // num grows by at most one page per tap, and the button hides after the first tap
                // whatever is left. Only the rows that really appear are reported as inserted.
                int shown = top5Adapter.getItemCount();
                if(top5Adapter.num<top5Array.size()) {
                        top5Adapter.num = top5Adapter.num + 5;
                }
                top5Adapter.notifyItemRangeInserted(shown, top5Adapter.getItemCount() - shown);
                viewAllResultsBtn.setVisibility(View.GONE);
                LinearLayout.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) top5list.getLayoutParams();
                params.bottomMargin = 0;
                if (top5Adapter.num >= top5Array.size()){
                    viewAllResultsBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs one search in up to two stages, each a single-value read. Stage one reads businesses
     * whose searchTerm equals the term. If there are none and the term can be a key, stage two
     * reads search/<term>, whose children's values are business keys, and fetches each business.
     * nearby and cost come from the arguments, while kilometre and avgcost are read from the
     * fields when each answer arrives.
     */
    public void search(String searchTerm, boolean nearby, boolean cost){

        // Before any answer arrives, the loader covers the screen, the suggestions and the
        // no-results panel are hidden, and both messages go back to their defaults.
        loader.setVisibility(View.VISIBLE);
        suggestionsContainer.setVisibility(View.GONE);

        tapHereTxt.setText("Are we missing something?\nTap here to add what you're looking for.");
        noResultTxt.setText("No results found");

        oops.setVisibility(View.GONE);

        database.readWrite().child("businesses").orderByChild("searchTerm").equalTo(searchTerm).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot dataSnapshot) {

                // Each new answer starts from one page of five rows and empty lists, so results
                // from an earlier search never mix in.
                top5Adapter.num = 5;
                top5Array.clear();
                top5IdArray.clear();

                // exists() is false when no business has exactly this searchTerm, which sends the
                // term to the two branches below.
                if(dataSnapshot.exists()) {
                    childCountTotal = dataSnapshot.getChildrenCount();
                    childCountCurrent = 0;
                    // The children are walked in one synchronous loop, so the render block further
                    // down runs once, on the last child.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if(nearby){
                            Location startPoint = new Location("locationA");
                            startPoint.setLatitude(currentLatitude);
                            startPoint.setLongitude(currentLongitude);

                            Location endPoint = new Location("locationA");
                            // Coordinates are stored as strings. As in the fallback path below, a
                            // missing or unparsable one leaves endPoint where new Location puts it.
                            try {
                                endPoint.setLatitude(Double.parseDouble(snapshot.child("latitude").getValue(String.class)));
                                endPoint.setLongitude(Double.parseDouble(snapshot.child("longitude").getValue(String.class)));
                            }catch (Exception e){
                                Log.e("key", snapshot.getKey());
                            }

                            // distance() rounds down to whole kilometres. With kilometre = 2, a
                            // business 2.9 km away gives 2 and passes, while one 3.0 km away gives
                            // 3 and is dropped.
                            if(distance(startPoint, endPoint)<=kilometre) {
                                if (cost) {
                                    // avg_cost is stored as text and must parse as an integer;
                                    // Integer.parseInt throws for a missing or non-numeric value.
                                    // Band 0 excludes 0 itself: an avg_cost of 500 falls in band
                                    // 0, 501 falls in band 1, and 0 falls in no band. An avgcost
                                    // outside 0 to 3 keeps nothing.
                                    switch (avgcost) {
                                        case 0:
                                            if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 0 && Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) <= 500) {
                                                // Each accepted business goes into both lists
                                                // together, and both lists are re-sorted right away.
                                                // This keeps the pair in rating order after every
                                                // insertion.
                                                top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                                top5Array.add(snapshot.getValue(BusinessDetails.class));
                                                Collections.sort(top5Array, new RatingSort());
                                                Collections.sort(top5IdArray, new RatingSortId());
                                            }
                                            break;
                                        case 1:
                                            if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 500 && Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) <= 1000) {
                                                top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                                top5Array.add(snapshot.getValue(BusinessDetails.class));
                                                Collections.sort(top5Array, new RatingSort());
                                                Collections.sort(top5IdArray, new RatingSortId());
                                            }
                                            break;
                                        case 2:
                                            if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 1000 && Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) <= 2000) {
                                                top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                                top5Array.add(snapshot.getValue(BusinessDetails.class));
                                                Collections.sort(top5Array, new RatingSort());
                                                Collections.sort(top5IdArray, new RatingSortId());
                                            }
                                            break;
                                        case 3:
                                            if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 2000) {
                                                top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                                top5Array.add(snapshot.getValue(BusinessDetails.class));
                                                Collections.sort(top5Array, new RatingSort());
                                                Collections.sort(top5IdArray, new RatingSortId());
                                            }
                                            break;
                                    }
                                } else {
                                    // With cost off, every business inside the radius is kept.
                                    top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                    top5Array.add(snapshot.getValue(BusinessDetails.class));
                                    Collections.sort(top5Array, new RatingSort());
                                    Collections.sort(top5IdArray, new RatingSortId());
                                }
                            }
                        } else {
                            // Without nearby, only the cost band is applied. With both flags off,
                            // every matching business is kept.
                            if (cost) {
                                switch (avgcost) {
                                    case 0:
                                        if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 0 && Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) <= 500) {
                                            top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                            top5Array.add(snapshot.getValue(BusinessDetails.class));
                                            Collections.sort(top5Array, new RatingSort());
                                            Collections.sort(top5IdArray, new RatingSortId());
                                        }
                                        break;
                                    case 1:
                                        if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 500 && Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) <= 1000) {
                                            top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                            top5Array.add(snapshot.getValue(BusinessDetails.class));
                                            Collections.sort(top5Array, new RatingSort());
                                            Collections.sort(top5IdArray, new RatingSortId());
                                        }
                                        break;
                                    case 2:
                                        if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 1000 && Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) <= 2000) {
                                            top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                            top5Array.add(snapshot.getValue(BusinessDetails.class));
                                            Collections.sort(top5Array, new RatingSort());
                                            Collections.sort(top5IdArray, new RatingSortId());
                                        }
                                        break;
                                    case 3:
                                        if (Integer.parseInt(snapshot.child("avg_cost").getValue(String.class)) > 2000) {
                                            top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                            top5Array.add(snapshot.getValue(BusinessDetails.class));
                                            Collections.sort(top5Array, new RatingSort());
                                            Collections.sort(top5IdArray, new RatingSortId());
                                        }
                                        break;
                                }
                            } else {
                                top5IdArray.add(new BusinessIdObj(snapshot.getKey(), snapshot.child("finalRating").getValue(String.class)));
                                top5Array.add(snapshot.getValue(BusinessDetails.class));
                                Collections.sort(top5Array, new RatingSort());
                                Collections.sort(top5IdArray, new RatingSortId());
                            }
                        }
                            // Every child counts toward the total, including rejected ones, so the
                            // render is reached even when the filters drop everything. For
                            // example, 3 children with only 1 inside the radius still reach 3 of 3
                            // and show one row.
                            childCountCurrent++;
                            if(childCountCurrent>=childCountTotal) {
                                loader.setVisibility(View.GONE);
                                searchResults.setVisibility(View.VISIBLE);
                                top5Adapter.notifyDataSetChanged();
                                Log.e("listsize", top5Array.size() + "");
                                if (top5Array.size() == 0) {
                                    // A zero latitude from SimpleLocation is taken to mean there
                                    // is no location fix, and only nearby searches change the
                                    // message to point at location settings. This test reads
                                    // SimpleLocation's value rather than currentLatitude.
                                    if (simpleLocation.getLatitude() == 0 && nearby) {
                                        noResultTxt.setText("Couldn't find your location");
                                        tapHereTxt.setText("Please make sure your location is turned on.");
                                    }
                                    top5Array.clear();
                                    top5IdArray.clear();
                                    top5Adapter.notifyDataSetChanged();
                                    loader.setVisibility(View.GONE);
                                    searchResults.setVisibility(View.VISIBLE);
                                    oops.setVisibility(View.VISIBLE);
                                } else {
                                    // With five or fewer results, all are counted in the header
                                    // and the view-all button hides. With more than five, the
                                    // header says 5 and the button shows; for example, 7 results
                                    // give Top 5 and a visible button.
                                    if (top5Array.size() <= 5) {
                                        top5count = top5Array.size();
                                        viewAllResultsBtn.setVisibility(View.GONE);
                                        Log.e("viewall", "gone");
                                    }else {
                                        top5count = 5;
                                        viewAllResultsBtn.setVisibility(View.VISIBLE);
                                        Log.e("viewall", "visible");
                                    }
                                }
                                // The header uses the searchBoxTerm field, not this search's
                                // argument. A search started from the filter dialog therefore
                                // keeps the term last submitted from the box, a suggestion or the
                                // intent.
                                if (nearby) {
                                    top5text.setText("Top " + top5count + " nearby " + searchBoxTerm + " in Karachi");
                                } else {
                                    top5text.setText("Top " + top5count + " " + searchBoxTerm + " in Karachi");
                                }
                            }
                    }

                }else if(searchTerm.matches(".*[.#$\\[\\]].*")){
                    // A key can't hold '.', '#', '$', '[' or ']', so no search/<term> entry can
                    // match such a term.
                    top5Adapter.notifyDataSetChanged();
                    loader.setVisibility(View.GONE);
                    oops.setVisibility(View.VISIBLE);
                }else{
                    // Fallback used when no business has this exact searchTerm. search/<term> is
                    // read as an index whose children's values are business keys.
                    database.readWrite().child("search").child(searchTerm).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override public void onDataChange(DataSnapshot dataSnapshot) {

                            top5Adapter.num = 5;
                            top5Array.clear();
                            top5IdArray.clear();
                            if (dataSnapshot.exists()) {
                                childCountCurrent = 0;
                                childCountTotal = dataSnapshot.getChildrenCount();
                                // One fetch is made per key, and the answers come back
                                // independently and in any order, so the counter, not the loop,
                                // decides when all are in. For example, an index of 4 keys renders
                                // when the fourth answer arrives, whichever business that is.
                                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    // Each index value is used as the child path under businesses,
                                    // so it must be a non-null business key.
                                    database.readWrite().child("businesses").child(snapshot.getValue(String.class)).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Applies the same radius and cost-band filtering as
                                            // stage one to each fetched business. The key stored
                                            // in top5IdArray is the index value that was used to
                                            // fetch it.
                                            if(nearby){
                                                Location startPoint = new Location("locationA");
                                                startPoint.setLatitude(currentLatitude);
                                                startPoint.setLongitude(currentLongitude);
                                                Location endPoint = new Location("locationA");
                                                try {
                                                    endPoint.setLatitude(Double.parseDouble(dataSnapshot.child("latitude").getValue(String.class)));
                                                    endPoint.setLongitude(Double.parseDouble(dataSnapshot.child("longitude").getValue(String.class)));
                                                }catch (Exception e){
                                                    Log.e("key", dataSnapshot.getKey());
                                                }
                                                if(distance(startPoint, endPoint)<=kilometre) {
                                                    if (cost) {
                                                        switch (avgcost) {
                                                            case 0:
                                                                if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 0 && Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) <= 500) {
                                                                    top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                    top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                    Collections.sort(top5Array, new RatingSort());
                                                                    Collections.sort(top5IdArray, new RatingSortId());
                                                                }
                                                                break;
                                                            case 1:
                                                                if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 500 && Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) <= 1000) {
                                                                    top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                    top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                    Collections.sort(top5Array, new RatingSort());
                                                                    Collections.sort(top5IdArray, new RatingSortId());
                                                                }
                                                                break;
                                                            case 2:
                                                                if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 1000 && Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) <= 2000) {
                                                                    top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                    top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                    Collections.sort(top5Array, new RatingSort());
                                                                    Collections.sort(top5IdArray, new RatingSortId());
                                                                }
                                                                break;
                                                            case 3:
                                                                if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 2000) {
                                                                    top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                    top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                    Collections.sort(top5Array, new RatingSort());
                                                                    Collections.sort(top5IdArray, new RatingSortId());
                                                                }
                                                                break;
                                                        }
                                                    } else {
                                                        top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                        top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                        Collections.sort(top5Array, new RatingSort());
                                                        Collections.sort(top5IdArray, new RatingSortId());
                                                    }
                                                }
                                            }else{
                                                if (cost) {
                                                    switch (avgcost) {
                                                        case 0:
                                                            if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 0 && Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) <= 500) {
                                                                top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                Collections.sort(top5Array, new RatingSort());
                                                                Collections.sort(top5IdArray, new RatingSortId());
                                                            }
                                                            break;
                                                        case 1:
                                                            if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 500 && Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) <= 1000) {
                                                                top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                Collections.sort(top5Array, new RatingSort());
                                                                Collections.sort(top5IdArray, new RatingSortId());
                                                            }
                                                            break;
                                                        case 2:
                                                            if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 1000 && Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) <= 2000) {
                                                                top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                Collections.sort(top5Array, new RatingSort());
                                                                Collections.sort(top5IdArray, new RatingSortId());
                                                            }
                                                            break;
                                                        case 3:
                                                            if (Integer.parseInt(dataSnapshot.child("avg_cost").getValue(String.class)) > 2000) {
                                                                top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                                top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                                Collections.sort(top5Array, new RatingSort());
                                                                Collections.sort(top5IdArray, new RatingSortId());
                                                            }
                                                            break;
                                                    }
                                                } else {
                                                    top5IdArray.add(new BusinessIdObj(snapshot.getValue(String.class), dataSnapshot.child("finalRating").getValue(String.class)));
                                                    top5Array.add(dataSnapshot.getValue(BusinessDetails.class));
                                                    Collections.sort(top5Array, new RatingSort());
                                                    Collections.sort(top5IdArray, new RatingSortId());
                                                }
                                            }
                                            // Same render step as stage one, but here it runs
                                            // inside whichever business answer arrives last.
                                            childCountCurrent++;
                                            if(childCountCurrent>=childCountTotal) {
                                                loader.setVisibility(View.GONE);
                                                searchResults.setVisibility(View.VISIBLE);
                                                top5Adapter.notifyDataSetChanged();
                                                Log.e("listsize", top5Array.size() + "");
                                                if(top5Array.size()==0){
                                                    if(simpleLocation.getLatitude()==0 && nearby){
                                                        noResultTxt.setText("Couldn't find your location");
                                                        tapHereTxt.setText("Please make sure your location is turned on.");
                                                    }
                                                    top5Array.clear();
                                                    top5IdArray.clear();
                                                    top5Adapter.notifyDataSetChanged();
                                                    loader.setVisibility(View.GONE);
                                                    searchResults.setVisibility(View.VISIBLE);
                                                    oops.setVisibility(View.VISIBLE);
                                                } else {
                                                    if (top5Array.size() <= 5) {
                                                        top5count = top5Array.size();
                                                        viewAllResultsBtn.setVisibility(View.GONE);
                                                        Log.e("viewall", "gone");
                                                    }else {
                                                        top5count = 5;
                                                        viewAllResultsBtn.setVisibility(View.VISIBLE);
                                                        Log.e("viewall", "visible");
                                                    }
                                                }
                                                if(nearby){
                                                    top5text.setText("Top " + top5count + " nearby " + searchBoxTerm + " in Karachi");
                                                }else{
                                                    top5text.setText("Top " + top5count + " " + searchBoxTerm + " in Karachi");
                                                }
                                            }
                                        }
                                        @Override public void onCancelled(DatabaseError databaseError) { }
                                    });
                                }
                            }else{
                                // When the index has no entry for the term, the search ends with
                                // an empty list and the no-results panel.
                                top5Array.clear();
                                top5IdArray.clear();
                                top5Adapter.notifyDataSetChanged();
                                loader.setVisibility(View.GONE);
                                oops.setVisibility(View.VISIBLE);
                            }
                        }
                        @Override public void onCancelled(DatabaseError databaseError) { }
                    });
                }
            }
            @Override public void onCancelled(DatabaseError databaseError) { }
        });
    }

    // Distance between the two points in whole kilometres
    private int distance(Location startPoint, Location endPoint) {

        // distanceTo gives metres as a float. Cutting its decimal string at the point keeps whole
        // metres, and integer division by 1000 rounds down. For example, 2987.6 m becomes 2987,
        // and 2987 / 1000 = 2.
        double meters = startPoint.distanceTo(endPoint);
        String metersReal = (String.valueOf(meters)).substring(0, (String.valueOf(meters)).indexOf('.'));

        int kilo = (Integer.parseInt(metersReal))/1000;

        if( String.valueOf(kilo).contains(".")) {
            int km = Integer.parseInt(String.valueOf(kilo).substring(0, (String.valueOf(kilo)).indexOf('.')));
            Log.e("distance", km + "");
            return km;
        }else{
            Log.e("distance", kilo + "");
            return kilo;
        }
    }

    /**
     * Builds the filter dialog each time it opens, showing the current nearby, cost, kilometre and
     * avgcost values. The toggles and switches write those fields as soon as they change, so
     * CANCEL only closes the dialog and the changed values still apply to the next search. APPLY
     * starts that search at once.
     */
    public void showFilterDialog(){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Filters");
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_filter, null);

        TextView nearbyTxt = (TextView) dialogView.findViewById(R.id.nearby_txt);
        TextView costTxt = (TextView) dialogView.findViewById(R.id.cost_txt);
        TextView opennowTxt = (TextView) dialogView.findViewById(R.id.opennow_txt);
        TextView deliveryTxt = (TextView) dialogView.findViewById(R.id.delivery_txt);
        TextView wifiTxt = (TextView) dialogView.findViewById(R.id.wifi_txt);
        TextView selectCostTxt = (TextView) dialogView.findViewById(R.id.selectCostTxt);
        TextView cardsTxt = (TextView) dialogView.findViewById(R.id.cards_txt);
        TextView outdoorTxt = (TextView) dialogView.findViewById(R.id.outdoor_txt);
        TextView selectTxt = (TextView) dialogView.findViewById(R.id.selectTxt);
        MultiStateToggleButton distance_toggle= (MultiStateToggleButton) dialogView.findViewById(R.id.distance_toggle);
        MultiStateToggleButton budget_toggle= (MultiStateToggleButton) dialogView.findViewById(R.id.budget_toggle);

        // Maps the radius to a toggle position: 2, 6 and 10 km are positions 0, 1 and 2. These are
        // the only values the distance listener assigns, and kilometre starts at 2.
        switch (kilometre) {
            case 2:
                distance_toggle.setValue(0);
                break;
            case 6:
                distance_toggle.setValue(1);
                break;
            case 10:
                distance_toggle.setValue(2);
                break;
        }

        // Band index and toggle position are the same number, from 0 to 3.
        switch (avgcost) {
            case 0:
                budget_toggle.setValue(0);
                break;
            case 1:
                budget_toggle.setValue(1);
                break;
            case 2:
                budget_toggle.setValue(2);
                break;
            case 3:
                budget_toggle.setValue(3);
                break;
        }

        budget_toggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int i) {
                switch (i) {
                    case 0:
                        avgcost = 0;
                        break;
                    case 1:
                        avgcost = 1;
                        break;
                    case 2:
                        avgcost = 2;
                        break;
                    case 3:
                        avgcost = 3;
                        break;
                }
            }
        });
        // Maps position to radius: 0 is 2 km, 1 is 6 km and 2 is 10 km. Any other position leaves
        // kilometre unchanged.
        distance_toggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int i) {
                switch (i) {
                    case 0:
                        kilometre = 2;
                        break;
                    case 1:
                        kilometre = 6;
                        break;
                    case 2:
                        kilometre = 10;
                        break;
                }
            }
        });

        LinearLayout selectDistance = (LinearLayout) dialogView.findViewById(R.id.selectDistance);
        final SwitchCompat nearby_toggle = (SwitchCompat) dialogView.findViewById(R.id.nearby_toggle);

        final LinearLayout selectCost = (LinearLayout) dialogView.findViewById(R.id.selectCost);
        final SwitchCompat cost_toggle = (SwitchCompat) dialogView.findViewById(R.id.cost_toggle);

        nearbyTxt.setTypeface(font);
        selectTxt.setTypeface(font);
        costTxt.setTypeface(font);
        opennowTxt.setTypeface(font);
        deliveryTxt.setTypeface(font);
        wifiTxt.setTypeface(font);
        selectCostTxt.setTypeface(font);
        cardsTxt.setTypeface(font);
        outdoorTxt.setTypeface(font);

        // Each switch starts from its field, and the radius or band selector under it is shown
        // only while the switch is on. The listeners below keep each field and its selector in
        // step.
        if(nearby) {
            nearby_toggle.setChecked(true);
            nearby_toggle.setSelected(true);
            selectDistance.setVisibility(View.VISIBLE);
        }else{
            nearby_toggle.setChecked(false);
            nearby_toggle.setSelected(false);
            selectDistance.setVisibility(View.GONE);
        }

        if(cost) {
            cost_toggle.setChecked(true);
            cost_toggle.setSelected(true);
            selectCost.setVisibility(View.VISIBLE);
        }else{
            cost_toggle.setChecked(false);
            cost_toggle.setSelected(false);
            selectCost.setVisibility(View.GONE);
        }

        cost_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cost = true;
                    selectCost.setVisibility(View.VISIBLE);
                }else{
                    cost = false;
                    selectCost.setVisibility(View.GONE);
                }
            }
        });

        nearby_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    nearby = true;
                    selectDistance.setVisibility(View.VISIBLE);
                }else{
                    nearby = false;
                    selectDistance.setVisibility(View.GONE);
                }
            }
        });

        // The box text is lowercased but not trimmed before searching, and the two shortcut labels
        // are mapped to the all restaurants term. searchBoxTerm is not updated here, so the header
        // keeps the earlier term.
        dialogBuilder.setPositiveButton("APPLY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                String term;
                if(search.getText().toString().equals("nearby") || search.getText().toString().equals("budget food nearby")){
                    term = "all restaurants";
                }else{
                    term = search.getText().toString();
                }
                search(term.toLowerCase(), nearby, cost);
            }
        });
        dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);

        AlertDialog filterDialog = dialogBuilder.create();
        filterDialog.show();

    }

    /**
     * Repeats the filter button's flow once the fine-location prompt from that button is granted;
     * a denial does nothing. The location updates and the client from setupData exist only if a
     * permission was already held when the screen was created, so a grant here does not start
     * them.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!simpleLocation.hasLocationEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("To use search filters, you need to turn on your location.");
                    builder.setNegativeButton("CANCEL", null);
                    builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SimpleLocation.openSettings(SearchActivity.this);
                        }
                    });
                    builder.show();

                } else {
                    if (search.getText().toString().length() != 0) {
                        if(search.getText().toString().equals("nearby") || search.getText().toString().equals("budget food nearby")){
                            search.setText("");
                            search.requestFocus();
                            InputMethodManager imm = (InputMethodManager)SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(imm!=null) {
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }else {
                            showFilterDialog();
                        }
                    }
                }
            }
        }
    }
    @Override protected void onResume() {
        super.onResume();
        // The client is connected in onResume and disconnected in onPause, so onConnected runs
        // again on every return to the screen. Without a location permission there is no client.
        if (mGoogleApiClient != null) mGoogleApiClient.connect();

        // SimpleLocation updates start only when location services are on and, from
        // Build.VERSION_CODES.M on, the fine permission is held. onStop ends them under the same
        // checks.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (simpleLocation.hasLocationEnabled() && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                simpleLocation.beginUpdates();
            }
        }else {
            if (simpleLocation.hasLocationEnabled()) {
                simpleLocation.beginUpdates();
            }
        }
    }

    /**
     * Disconnects only a client that exists and is connected, matching the connect in onResume.
     */
    @Override protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
    }

    @Override protected void onStop() {
        super.onStop();
        // Ends SimpleLocation updates under the same conditions that onResume used to start them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (simpleLocation.hasLocationEnabled() && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                simpleLocation.endUpdates();
            }
        }else{
            if (simpleLocation.hasLocationEnabled()) {
                simpleLocation.endUpdates();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The updates requested in setupData last as long as the screen.
        locationManager.removeUpdates(this);
    }

    /**
     * Each fix from either provider overwrites both coordinates, so the newest report wins
     * regardless of its accuracy.
     */
    @Override public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        Log.e("current LatLng change", currentLatitude + " " + currentLongitude);
    }

    @Override public void onStatusChanged(String s, int i, Bundle bundle) { }

    @Override public void onProviderEnabled(String s) { }

    @Override public void onProviderDisabled(String s) { }

    /**
     * getLastLocation needs a location permission, so the permission is checked again here. The
     * prompt raised here uses request code 101, which onRequestPermissionsResult does not act on.
     * A null last location, as when no fix is cached, leaves the coordinates unchanged.
     */
    @Override public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("permission","permission not granted");
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},101);
        }else {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                Log.e("current LatLng", currentLatitude + " " + currentLongitude);
            }
        }
    }

    @Override public void onConnectionSuspended(int i) {}

    @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}
}
