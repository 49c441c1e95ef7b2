/*
 * Shows in a three-column grid every photo whose business_id or user_id field equals the id extra,
 * and opens a full-screen viewer on tap. getAllPhotos keeps a live database listener on that
 * query, and each change rebuilds three parallel lists: the photo objects, their keys and their
 * image URLs. These lists must stay index-aligned, because taps and viewer swipes read all three
 * at the same position. Pull-to-refresh swaps the listener for a new one, and onDestroy removes
 * it. The fromBusiness extra chooses which field is matched and, together with superstar, which
 * loader and toolbar colours are used.
 */
package com.fenreto.top5.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.AllPhotosAdapter;
import com.fenreto.top5.models.PhotoObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.PhotoViewOverlay;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

public class AllPhotosActivity extends AppCompatActivity {

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.allPhotosList)
    RecyclerView allPhotosList;
    AllPhotosAdapter allPhotosAdapter;

    @BindView(R.id.noPhotosText)
    TextView noPhotosText;

    Typeface font;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    Database database;
    String id;
    /**
     * Name of the field matched against id: business_id when the screen is opened with
     * fromBusiness, otherwise user_id. The listener must be removed with the same value it was
     * added with.
     */
    String child;

    /**
     * Index i of each of these three lists describes the same photo; all three are filled at index
     * 0 in the same step, so they stay aligned.
     */
    ArrayList<String> photosIdArray = new ArrayList<>();
    ArrayList<PhotoObj> photosArray = new ArrayList<>();
    ArrayList<String> photosUrlArray = new ArrayList<>();

    GridLayoutManager photosLayout;

    /**
     * Both are created anew by showPicker on each tap; setDetails reads them, so showPicker has to
     * run first.
     */
    ImageViewer imageViewer;
    PhotoViewOverlay photoViewOverlay;

    @BindView(R.id.viewstub)
    ViewStub loader;

    /**
     * Count of children handled in the current snapshot, used to hide the loader after the last
     * one.
     */
    long childCountCurrent = 0;
    long childCountTotal;

    /**
     * The photos listener, removed before a refresh adds another and when the screen is destroyed.
     */
    ValueEventListener photosListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photos);

        ButterKnife.bind(this);

        // A business page always uses the plain loader; the superstar loader and red toolbar are
        // used only for user pages opened with the superstar extra.
        if (!getIntent().getBooleanExtra("fromBusiness", false)) {

            if (getIntent().getBooleanExtra("superstar", false)) {
                loader.setLayoutResource(R.layout.loader_view_superstar);
                View inflated = loader.inflate();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                inflated.setLayoutParams(params);

                loadSuperstarToolbar();
            } else {
                loader.setLayoutResource(R.layout.loader_view);
                View inflated = loader.inflate();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                inflated.setLayoutParams(params);
            }
        } else {
            loader.setLayoutResource(R.layout.loader_view);
            View inflated = loader.inflate();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            inflated.setLayoutParams(params);
        }
        setupView();
        setupData();
        setupOnClick();
        setupOnRefreshListener();
    }

    public void setupView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();
    }

    public void setupFont() {

        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        noPhotosText.setTypeface(font);
    }

    public void setupData() {

        id = getIntent().getStringExtra("id");
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        // Three photos per grid row.
        photosLayout = new GridLayoutManager(this, 3);
        allPhotosList.setLayoutManager(photosLayout);

        allPhotosAdapter = new AllPhotosAdapter(this, photosArray);
        allPhotosList.setAdapter(allPhotosAdapter);

        if (getIntent().getBooleanExtra("fromBusiness", false)) {

            child = "business_id";
        } else {

            child = "user_id";
        }

        getAllPhotos(false, child);
    }

    public void setupOnClick() {

        // A tap opens the viewer at that grid position. showPicker runs first because it creates
        // the overlay and viewer that setDetails then receives.
        allPhotosList.addOnItemTouchListener(new RecyclerItemClickListener(AllPhotosActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                showPicker(position);

                photoViewOverlay.setDetails(photosArray.get(position).getText(), photosArray.get(position).getBusiness_id(), photosArray.get(position).getUser_id(), photosArray.get(position).getTimestamp(), photosIdArray.get(position), photosArray.get(position).getTimestamp(), imageViewer, photosArray.get(position).getDate(), photosUrlArray.get(position));
            }
        }));
    }

    /**
     * As the viewer pages, the overlay is refilled from the photo at the new position. That
     * position indexes photosUrlArray, the list the viewer was built from, and the aligned lists
     * supply the matching details.
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {

                photoViewOverlay.setDetails(photosArray.get(position).getText(), photosArray.get(position).getBusiness_id(), photosArray.get(position).getUser_id(), photosArray.get(position).getTimestamp(), photosIdArray.get(position), photosArray.get(position).getTimestamp(), imageViewer, photosArray.get(position).getDate(), photosUrlArray.get(position));

            }
        };
    }

    private void showPicker(int position) {

        photoViewOverlay = new PhotoViewOverlay(this);

        // The viewer shows photosUrlArray starting at the tapped index; show() returns the viewer,
        // which is kept so the overlay can be given it.
        imageViewer =
                new ImageViewer.Builder<>(this, photosUrlArray)
                        .setStartPosition(position)
                        .setImageChangeListener(getImageChangeListener())
                        .setOverlayView(photoViewOverlay)
                        .show();
    }

    public void setupOnRefreshListener() {

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The field is chosen again from the intent and gives the same value as in
                // setupData, so the removal in getAllPhotos targets the query the old listener was
                // added on.
                if (getIntent().getBooleanExtra("fromBusiness", false)) {

                    child = "business_id";
                } else {

                    child = "user_id";
                }

                getAllPhotos(true, child);
            }
        });
    }

    /**
     * Starts or restarts the live query on photos where child equals id. addValueEventListener
     * fires again on every later change, so each callback clears the three lists first and
     * rebuilds them from the whole snapshot.
     */
    public void getAllPhotos(boolean fromSwipe, String child) {

        if (!fromSwipe) {

            loader.setVisibility(View.VISIBLE);
        }

        // The previous listener is removed first, so a refresh never leaves two listeners filling
        // the same lists.
        if (photosListener != null) {

            database.readWrite().child("photos").orderByChild(child).equalTo(id).removeEventListener(photosListener);
        }

        photosListener = database.readWrite().child("photos").orderByChild(child).equalTo(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                photosArray.clear();
                photosIdArray.clear();
                photosUrlArray.clear();

                if (dataSnapshot.exists()) {

                    childCountCurrent = 0;
                    childCountTotal = dataSnapshot.getChildrenCount();

                    for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {

                        ++childCountCurrent;
                        // Inserting at index 0 reverses the query order: for photos A, B and C
                        // arriving in that order, each of the three lists ends as C, B, A.
                        photosArray.add(0, currentSnapshot.getValue(PhotoObj.class));
                        photosIdArray.add(0, currentSnapshot.getKey());
                        photosUrlArray.add(0, currentSnapshot.child("photo").getValue(String.class));

                        allPhotosAdapter.refresh(photosArray);

                        // True only for the last child, so the loader and spinner are stopped once
                        // per snapshot.
                        if (childCountCurrent >= childCountTotal) {

                            loader.setVisibility(View.GONE);

                            if (swipeRefresh.isRefreshing()) {

                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
                } else {

                    photosArray.clear();
                    photosIdArray.clear();
                    photosUrlArray.clear();

                    allPhotosAdapter.refresh(photosArray);

                    noPhotosText.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                    if (swipeRefresh.isRefreshing()) {

                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // On a cancelled query both progress indicators are stopped, and the lists keep
                // whatever they held.
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Removes the live listener through a query built from the same child and id, so the database
     * stops calling into this screen once it is destroyed.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (photosListener != null) {

            database.readWrite().child("photos").orderByChild(child).equalTo(id).removeEventListener(photosListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns the toolbar red and, on Lollipop or later, the status bar dark red; setting the status
     * bar colour needs the system-bar flag set and translucency cleared.
     */
    private void loadSuperstarToolbar() {

        toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.superstar_red_dark));
        }
    }
}
