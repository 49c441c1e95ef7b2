/*
 * Shows the home screen: category buttons that open the search screen with a preset term, two
 * location-based searches, and a list of featured eateries. The list loads in two rounds of Volley
 * requests. The first fetches a JSON object whose keys become featuredIds. The second makes one
 * request per id, parses each answer with Gson into BusinessDetails, and shows the list once every
 * remaining id has answered or been dropped. Both rounds cache answers, refreshing in the
 * background after 3 minutes and expiring after 24 hours, so a callback can run twice and each one
 * replaces rather than duplicates. The SimpleLocation built in setupData is started in onResume
 * and stopped in onStop, and the location buttons check permission and that location is on before
 * searching.
 */
package com.fenreto.top5.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenreto.top5.R;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.BusinessWebsiteActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.fenreto.top5.adapters.Top5Adapter;
import com.fenreto.top5.models.BusinessDetails;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.GlobalClass;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import im.delight.android.location.SimpleLocation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{
    @BindView(R.id.whatToEatTxt)
    TextView whatToEatTxt;
    @BindView(R.id.burgerTxt)
    TextView burgerTxt;
    @BindView(R.id.pizzaTxt)
    TextView pizzaTxt;
    @BindView(R.id.breakfastTxt)
    TextView breakfastTxt;
    @BindView(R.id.traditionalTxt)
    TextView traditionalTxt;
    @BindView(R.id.budgetFoodTxt)
    TextView budgetFoodTxt;
    @BindView(R.id.chineseTxt)
    TextView chineseTxt;
    @BindView(R.id.barbecueTxt)
    TextView barbecueTxt;
    @BindView(R.id.sandwichTxt)
    TextView sandwichTxt;
    @BindView(R.id.seafoodTxt)
    TextView seafoodTxt;
    @BindView(R.id.dessertTxt)
    TextView dessertTxt;
    @BindView(R.id.featuredEateriesTxt)
    TextView featuredEateriesTxt;
    @BindView(R.id.nearmeTxt)
    TextView nearmeTxt;
    @BindView(R.id.featuredEateries)
    RecyclerView featuredEateries;
    @BindView(R.id.loader)
    AVLoadingIndicatorView loader;
    @BindView(R.id.budgetFoodNearbyBtn)
    CardView budgetFoodNearbyBtn;
    /**
     * Regular and bold faces, loaded from the app's assets in setupFont.
     */
    Typeface font,fontBold;
    @BindView(R.id.burgerBtn)
    LinearLayout burgerBtn;
    @BindView(R.id.pizzaBtn)
    LinearLayout pizzaBtn;
    @BindView(R.id.breakfastBtn)
    LinearLayout breakfastBtn;
    @BindView(R.id.barbecueBtn)
    LinearLayout barbecueBtn;
    @BindView(R.id.chineseBtn)
    LinearLayout chineseBtn;
    @BindView(R.id.dessertBtn)
    LinearLayout dessertBtn;
    @BindView(R.id.seafoodBtn)
    LinearLayout seafoodBtn;
    @BindView(R.id.sandwichBtn)
    LinearLayout sandwichBtn;
    @BindView(R.id.traditionalBtn)
    LinearLayout traditionalBtn;
    @BindView(R.id.nearMeBtn)
    CardView nearMeBtn;
    /**
     * Result of binding this fragment's annotated fields and click handler to rootView in
     * onCreateView.
     */
    private Unbinder unbinder;
    /**
     * Nanosecond stamps from System.nanoTime: startTime is taken when the ids request is sent and
     * endTime when the last business model arrives; their difference is logged in milliseconds.
     */
    long endTime,startTime;
    /**
     * Request code that both location buttons pass to requestPermissions and that
     * onRequestPermissionsResult matches.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Created in setupData from onCreateView, which the fragment lifecycle runs before onResume
     * and onStop, so those callbacks find it set.
     */
    private SimpleLocation location;

    RecyclerView.LayoutManager top5Layout;
    Top5Adapter top5Adapter;

    /**
     * Models in display order, handed to the adapter; it grows as business responses arrive, in
     * arrival order rather than the order of featuredIds.
     */
    List<BusinessDetails> featuredEateriesArray = new ArrayList<>();
    /**
     * Business ids at the same positions as featuredEateriesArray, so a tapped row's position
     * gives the id to open; it also tells a first response for an id from a refreshed one.
     */
    ArrayList<String> idArray = new ArrayList<>();

    View rootView;
    int childCountCurrent = 0,childCountTotal;
    Database database;
    /**
     * featuredEateriesLoaded is set once every featured model has arrived, and fragmentLoaded once
     * the view is first built. onCreateView inflates only while both are false and otherwise
     * returns the earlier view. fragVisible is true from view creation until onDestroyView or
     * onStop.
     */
    boolean featuredEateriesLoaded = false,fragVisible,fragmentLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        // Only the first call inflates and binds; any later call returns the same rootView, so
        // setupData and its network requests run once per fragment instance.
        if(!featuredEateriesLoaded && !fragmentLoaded){
            rootView = inflater.inflate(R.layout.fragment_home, parentViewGroup, false);
            unbinder = ButterKnife.bind(this,rootView);

            budgetFoodTxt = (TextView)rootView.findViewById(R.id.budgetFoodTxt);
            budgetFoodNearbyBtn = (CardView)rootView.findViewById(R.id.budgetFoodNearbyBtn);
            fragVisible = true;
            fragmentLoaded = true;
            setupData();
        }
        return rootView;
    }

    void onClick(){
        Intent goSearch = new Intent(getActivity(),SearchActivity.class);
        goSearch.putExtra("fromHome",true);

        budgetFoodNearbyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Called right after binding, because it uses the bound featuredEateries list and the label
     * views.
     */
    public void setupData(){
        database = new Database();
        database.initializeDatabase();
        // Built here so onResume, onStop and the click handlers can ask whether location is on and
        // start or stop updates.
        location = new SimpleLocation(getActivity());
        featuredEateries.setFocusable(false);

        top5Layout = new LinearLayoutManager(getActivity());
        featuredEateries.setLayoutManager(top5Layout);
        featuredEateries.setNestedScrollingEnabled(false);
        top5Adapter = new Top5Adapter(getActivity(),featuredEateriesArray,true);
        featuredEateries.setAdapter(top5Adapter);
        // Taps resolve to an adapter position; idArray holds the id at that same position, and
        // BusinessActivity receives it under the "id" extra.
        featuredEateries.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent goBusiness = new Intent(getActivity(),BusinessActivity.class);
                        goBusiness.putExtra("id",idArray.get(position));
                        startActivity(goBusiness);
                    }
                })
        );

        // Starts the two-round load; the loader view stays visible until the last business answers
        // or a request fails.
        loadFeaturedEateriesIdsVolley();
        setupFont();
    }

    /**
     * Loads the two font files under assets/fonts and applies the regular one to the labels.
     * createFromAsset throws a RuntimeException if a file is missing, and getActivity() must be
     * attached, which holds when this is called from onCreateView.
     */
    public void setupFont(){
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        burgerTxt.setTypeface(font);
        pizzaTxt.setTypeface(font);
        traditionalTxt.setTypeface(font);
        breakfastTxt.setTypeface(font);
        barbecueTxt.setTypeface(font);
        breakfastTxt.setTypeface(font);
        seafoodTxt.setTypeface(font);
        dessertTxt.setTypeface(font);
        chineseTxt.setTypeface(font);
        whatToEatTxt.setTypeface(font);
        sandwichTxt.setTypeface(font);
        featuredEateriesTxt.setTypeface(font);
        nearmeTxt.setTypeface(font);
        budgetFoodTxt.setTypeface(font);
    }

    /**
     * Only clears fragVisible; rootView and the bound views are kept for the next onCreateView to
     * return.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragVisible = false;
    }

    /**
     * From API 23 (Build.VERSION_CODES.M), location permission is granted at run time, so updates
     * begin only once it has been granted. On older versions it is granted at install, so only the
     * location setting is checked. In both cases updates begin only when location is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (location.hasLocationEnabled() && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location.beginUpdates();
            }
        } else {

            if (location.hasLocationEnabled()) {
                location.beginUpdates();
            }
        }
    }

    /**
     * Uses the same checks as onResume, so updates are ended under the same conditions in which
     * they were begun.
     */
    @Override
    public void onStop() {
        super.onStop();
        fragVisible = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (location.hasLocationEnabled() && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location.endUpdates();
            }
        } else {

            if (location.hasLocationEnabled()) {
                location.endUpdates();
            }
        }
    }

    /**
     * One handler serves every button. Each builds a SearchActivity intent marked "fromHome". The
     * food buttons add a fixed "searchTerm", which can differ from the button's id: traditionalBtn
     * searches "pakistani", sandwichBtn "fast food" and barbecueBtn "bbq". The two location
     * buttons search "all restaurants" and add "budgetFood" or "nearby", but only after permission
     * and location checks.
     */
    @OnClick({R.id.barbecueBtn, R.id.breakfastBtn, R.id.budgetFoodNearbyBtn, R.id.burgerBtn, R.id.chineseBtn, R.id.dessertBtn, R.id.nearMeBtn, R.id.pizzaBtn, R.id.sandwichBtn, R.id.seafoodBtn, R.id.traditionalBtn})
    public void onViewClicked(View view) {
        Intent goSearch = new Intent(getActivity(),SearchActivity.class);
        goSearch.putExtra("fromHome",true);

        Intent goBusinessWebsite = new Intent(getActivity(), BusinessWebsiteActivity.class);

        int id = view.getId();
        switch (id) {
            case R.id.burgerBtn:
                goSearch.putExtra("searchTerm","burger");
                startActivity(goSearch);
                break;
            case R.id.pizzaBtn:
                goSearch.putExtra("searchTerm","pizza");
                startActivity(goSearch);
                break;
            case R.id.breakfastBtn:
                goSearch.putExtra("searchTerm","breakfast");
                startActivity(goSearch);
                break;
            case R.id.traditionalBtn:
                goSearch.putExtra("searchTerm","pakistani");
                startActivity(goSearch);
                break;
            // On API 23 and up, a missing permission starts a request and stops here; the next
            // step happens in onRequestPermissionsResult. When permission is held, or below API
            // 23, location that is off brings up a dialog instead of a search, and the user must
            // tap again after turning it on.
            case R.id.budgetFoodNearbyBtn:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // ask the user for location permission
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
                    } else {
                        if (!location.hasLocationEnabled()) {
                            // ask the user to enable location access
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("To search budget food nearby, you need to turn on your location.");
                            // A null listener makes CANCEL just dismiss the dialog, while the
                            // positive button opens the device location settings.
                            builder.setNegativeButton("CANCEL",null);
                            builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SimpleLocation.openSettings(getActivity());
                                }
                            });
                            builder.show();
                        }else{
                            // The budget search is "all restaurants" with the "budgetFood" flag
                            // for SearchActivity to read.
                            goSearch.putExtra("searchTerm","all restaurants");
                            goSearch.putExtra("budgetFood",true);
                            startActivity(goSearch);
                        }
                    }
                }else{
                    if (!location.hasLocationEnabled()) {
                        // ask the user to enable location access
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("To search budget food nearby, you need to turn on your location.");
                        builder.setNegativeButton("CANCEL",null);
                        builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SimpleLocation.openSettings(getActivity());
                            }
                        });
                        builder.show();
                    }else{
                        goSearch.putExtra("searchTerm","all restaurants");
                        goSearch.putExtra("budgetFood",true);
                        startActivity(goSearch);
                    }
                }
                break;
            case R.id.chineseBtn:
                goSearch.putExtra("searchTerm","chinese");
                startActivity(goSearch);
                break;
            case R.id.dessertBtn:
                goSearch.putExtra("searchTerm","dessert");
                startActivity(goSearch);
                break;
            // Runs the same permission and location checks as the budget button, but ends in an
            // "all restaurants" search with the "nearby" flag.
            case R.id.nearMeBtn:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // ask the user for location permission
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
                    } else {
                        if (!location.hasLocationEnabled()) {
                            // ask the user to enable location access
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("To search nearby, you need to turn on your location.");
                            builder.setNegativeButton("CANCEL",null);
                            builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SimpleLocation.openSettings(getActivity());
                                }
                            });
                            builder.show();
                        }else{
                            goSearch.putExtra("searchTerm","all restaurants");
                            goSearch.putExtra("nearby",true);
                            startActivity(goSearch);
                        }
                    }
                }else{
                    if (!location.hasLocationEnabled()) {
                        // ask the user to enable location access
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("To search nearby, you need to turn on your location.");
                        builder.setNegativeButton("CANCEL",null);
                        builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SimpleLocation.openSettings(getActivity());
                            }
                        });
                        builder.show();
                    }else{
                        goSearch.putExtra("searchTerm","all restaurants");
                        goSearch.putExtra("nearby",true);
                        startActivity(goSearch);
                    }
                }
                break;
            case R.id.seafoodBtn:
                goSearch.putExtra("searchTerm","seafood");
                startActivity(goSearch);
                break;
            case R.id.sandwichBtn:
                goSearch.putExtra("searchTerm","fast food");
                startActivity(goSearch);
                break;
            case R.id.barbecueBtn:
                goSearch.putExtra("searchTerm","bbq");
                startActivity(goSearch);
                break;
        }
    }

    /**
     * Both location buttons use PERMISSION_REQUEST, so any grant for it leads here to the nearby
     * flow: a dialog if location is off, otherwise an "all restaurants" search with "nearby".
     * Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Intent goSearch = new Intent(getActivity(),SearchActivity.class);
        goSearch.putExtra("fromHome",true);
        if (requestCode == PERMISSION_REQUEST) {
            // grantResults is empty when the permission request is interrupted, so the length is
            // checked before the first entry is read; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                if (!location.hasLocationEnabled()) {
                    // ask the user to enable location access
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("To search nearby, you need to turn on your location.");
                    builder.setNegativeButton("CANCEL",null);
                    builder.setPositiveButton("OKAY, SURE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SimpleLocation.openSettings(getActivity());
                        }
                    });
                    builder.show();
                }else{
                    goSearch.putExtra("searchTerm","all restaurants");
                    goSearch.putExtra("nearby",true);
                    startActivity(goSearch);
                }
            } else {
                // Permission request was denied.
            }
        }
    }

    /**
     * First round: GET base_url + "/featured_eateries.json", take only the keys of the returned
     * JSON object as business ids, then hand them to getEateriesFromId. Each call makes a new
     * RequestQueue.
     */
    private void loadFeaturedEateriesIdsVolley(){
        featuredIds.clear();
        idArray.clear();
        startTime = System.nanoTime();
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = GlobalClass.base_url+"/featured_eateries.json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A cached answer past its soft TTL comes again once refreshed, so the
                            // ids start over rather than being added twice.
                            featuredIds.clear();
                            final JSONObject jsonObject = new JSONObject(response);
                            // Only the keys are used; their values are ignored.
                            Iterator<String> keysObj = jsonObject.keys();
                            while(keysObj.hasNext()) {
                                String key = keysObj.next();
                                featuredIds.add(key);
                                // getEateriesFromId runs once, after the last key is added, so it
                                // sees the full list. With an empty object the loop never runs and
                                // no business requests are made.
                                if(!keysObj.hasNext()){
                                    getEateriesFromId();
                                }
                            }
                        }catch (JSONException e){
                            // On malformed JSON, or null when there are no featured eateries,
                            // nothing is loaded and the loader is hidden.
                            e.printStackTrace();
                            loader.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            // On a failure the loader is hidden and the list stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
            }
        }){
            // Builds the cache entry here, so the server's cache headers do not decide how long
            // the answer is kept.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try{

                    // parseCacheHeaders can return null, for example when the headers forbid
                    // caching; a new entry is used so the answer is cached anyway.
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry == null) {
                        entry = new Cache.Entry();
                    }
                    // Both limits are computed in int and widened to long: 3*60*1000 = 180000 ms
                    // and 24*60*60*1000 = 86400000 ms, both well below the int maximum, so nothing
                    // overflows.
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
                    long now = System.currentTimeMillis();
                    // Worked example: at now = 1000000 ms, softTtl = 1180000 and ttl = 87401000.
                    // Before softTtl Volley answers from the cache alone. Between the two limits
                    // it delivers the cached body and then refreshes it over the network. After
                    // ttl the entry is not used and a fresh request is made.
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    entry.data = response.data;
                    entry.softTtl = softExpire;
                    entry.ttl = ttl;
                    // Date and Last-Modified are kept on the entry. Volley sends lastModified back
                    // as If-Modified-Since on a refresh, so an unchanged body can come back as
                    // 304.
                    String headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    entry.responseHeaders = response.headers;
                    // Decodes the body with the charset named in Content-Type; an unknown charset
                    // name throws UnsupportedEncodingException, which becomes a ParseError for the
                    // error listener.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(jsonString, entry);
                }catch (UnsupportedEncodingException e){
                    return Response.error(new ParseError(e));
                }
            }

            // These overrides only call the base class, so delivery and error parsing behave as in
            // a plain StringRequest.
            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Number of distinct business models added in the current round; it is compared with
     * featuredIds.size() to tell when all have arrived.
     */
    int count = 0;

    /**
     * Ids from the first round. Ids whose response is null or fails are removed, so the size is
     * the number of models still expected.
     */
    List<String> featuredIds = new ArrayList<>();

    /**
     * Second round: one GET per id at base_url + "/businesses/<id>.json". Each answer is parsed
     * into a BusinessDetails and appended, and the adapter is refreshed when count reaches
     * featuredIds.size().
     */
    private void getEateriesFromId(){
        // The screen may have been left before the ids arrived.
        if(getActivity()==null){
            return;
        }
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The lists and the count start over, as the ids may come a second time once refreshed.
        featuredEateriesArray.clear();
        idArray.clear();
        count = 0;
        // Refreshes the adapter at once so the RecyclerView drops rows for the cleared list before
        // new responses arrive.
        top5Adapter.notifyDataSetChanged();

        // Ids are removed from featuredIds only in the response callbacks. Volley posts these to
        // the main thread, so they run after this loop ends, not during the iteration.
        for(final String id : featuredIds){
            String url = GlobalClass.base_url+"/businesses/"+id+".json";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // count is reset in getEateriesFromId. Callbacks run on the main
                            // thread, so it is not updated concurrently.
                            Gson gson = new Gson();

                            // A body of JSON null (a place no longer there) gives a null model,
                            // which is left out like a failed request. A cached answer past its
                            // soft TTL comes again once refreshed and replaces the first one.
                            BusinessDetails model = gson.fromJson(response, BusinessDetails.class);
                            if(model==null){
                                featuredIds.remove(id);
                            }else if(idArray.contains(id)){
                                // Replaces the model at the id's existing position, which keeps
                                // featuredEateriesArray and idArray aligned and adds no duplicate
                                // row.
                                featuredEateriesArray.set(idArray.indexOf(id), model);
                            }else{
                                count++;
                                featuredEateriesArray.add(model);
                                // responses arrive in any order; keep ids aligned with the list positions
                                idArray.add(id);
                            }

                            // Also checked after a removal, so dropping the last id can finish the
                            // round. Example: with 3 ids, two models arrive (count 2, size 3),
                            // then the third is null; size drops to 2 and 2 == 2 shows the list. A
                            // refreshed model leaves count unchanged, so the check passes again
                            // and the replaced row is redrawn.
                            if(count==featuredIds.size()){
                                top5Adapter.notifyDataSetChanged();
                                loader.setVisibility(View.GONE);
                                featuredEateriesLoaded = true;
                                // Covers both rounds; a difference of 1500000000 ns prints 1500
                                // ms.
                                endTime = System.nanoTime();
                                Log.e("duration", "time in ms is " + (endTime - startTime) / 1000000);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A place that fails to load is left out and the others are shown; one already
                    // shown from the cache stays.
                    if(!idArray.contains(id) && featuredIds.remove(id) && count==featuredIds.size()){
                        // Example: with 3 ids, two arrive (count 2) and the third fails;
                        // featuredIds shrinks to 2, so the two loaded places are shown.
                        top5Adapter.notifyDataSetChanged();
                        loader.setVisibility(View.GONE);
                    }
                }
            }){
                // Uses the same cache policy as the ids request, so a business answer can be
                // delivered twice, first from the cache and then refreshed.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try{

                        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                        if (entry == null) {
                            entry = new Cache.Entry();
                        }
                        final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                        final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
                        long now = System.currentTimeMillis();
                        final long softExpire = now + cacheHitButRefreshed;
                        final long ttl = now + cacheExpired;
                        entry.data = response.data;
                        entry.softTtl = softExpire;
                        entry.ttl = ttl;
                        String headerValue = response.headers.get("Date");
                        if (headerValue != null) {
                            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }
                        headerValue = response.headers.get("Last-Modified");
                        if (headerValue != null) {
                            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        entry.responseHeaders = response.headers;
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(jsonString, entry);
                    }catch (UnsupportedEncodingException e){
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                protected void deliverResponse(String response) {
                    super.deliverResponse(response);
                }

                @Override
                public void deliverError(VolleyError error) {
                    super.deliverError(error);
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }
            };
            // Every id goes to this round's queue at once, so the answers come back in any order.
            queue.add(stringRequest);

        }


    }
}
