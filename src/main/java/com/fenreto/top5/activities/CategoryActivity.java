/*
 * Shows a restaurant category screen: a featured business loaded once from the database and a list
 * of subcategory names. Tapping a subcategory opens SearchActivity with that name as the search
 * term. Tapping the featured card opens BusinessActivity, but only after the featured entry's id
 * has arrived. The toolbar search item opens an empty search, and home goes back.
 */
package com.fenreto.top5.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.SubcategoryAdapter;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.HardcodedArrays;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class CategoryActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.featured_text)
    TextView featuredText;
    @BindView(R.id.featured_image)
    ImageView featuredImage;
    @BindView(R.id.featured_body)
    RelativeLayout featuredBody;
    @BindView(R.id.subcategoryList)
    RecyclerView subcategoryList;

    /**
     * Created and initialized in setupView before the single featured read.
     */
    Database database;
    SubcategoryAdapter adapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * False until the featured read returns, so onClick ignores taps before id is known.
     */
    boolean ready;

    /**
     * Id of the featured business, sent as the "id" extra to BusinessActivity.
     */
    String id;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Must follow setContentView so the @BindView fields exist before setupView uses them.
        ButterKnife.bind(this);
        setupView();
        setupOnClick();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Restaurants");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setup database
        database = new Database();
        database.initializeDatabase();

        // One-time read of category_featured. The photo is loaded into featuredImage and the id
        // stored for the click handler.
        database.readWrite().child("category_featured").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Picasso.with(CategoryActivity.this).load(dataSnapshot.child("photo").getValue(String.class)).fit().into(featuredImage);
                id = dataSnapshot.child("id").getValue(String.class);
                // Set after id so a tap seen as ready always has the id. onCancelled does nothing,
                // so on failure ready stays false and the featured card never responds.
                ready = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        subcategoryList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        subcategoryList.setLayoutManager(mLayoutManager);
        // The adapter and the click handler each build their own HardcodedArrays list. Position n
        // in the list maps to entry n of getRestaurants().
        adapter = new SubcategoryAdapter(this, new HardcodedArrays().getRestaurants());
        subcategoryList.setAdapter(adapter);

        setupFont();
    }

    public void setupOnClick() {
        subcategoryList.addOnItemTouchListener(new RecyclerItemClickListener(CategoryActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent goSearch = new Intent(CategoryActivity.this, SearchActivity.class);
                // Example: tapping row 2 sends getRestaurants().get(2) as searchTerm.
                goSearch.putExtra("searchTerm", new HardcodedArrays().getRestaurants().get(position));
                startActivity(goSearch);
            }
        }));
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");

        featuredText.setTypeface(font);
    }

    @OnClick(R.id.featured_body)
    public void onClick() {
        // Before the featured data loads, the tap is silently dropped.
        if(ready) {
            Intent goBusiness = new Intent(CategoryActivity.this, BusinessActivity.class);
            goBusiness.putExtra("id", id);
            startActivity(goBusiness);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the business id field inside this method only.
        int id = item.getItemId();

        switch(id) {
            case R.id.search:
                Intent goSearch = new Intent(CategoryActivity.this, SearchActivity.class);
                // The fromSearch flag is sent without a searchTerm, unlike the subcategory path.
                goSearch.putExtra("fromSearch", true);
                startActivity(goSearch);
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                // Unhandled items go to the superclass. Handled ones fall through to return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
