/*
 * Shows the business search screen: onCreate inflates activity_search_business and has ButterKnife
 * fill every @BindView field by id through the matching binding class. Nothing else happens here,
 * so the lists start empty and the remaining fields keep their default values.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.models.BusinessDetails;
import com.fenreto.top5.util.Database;

import java.util.ArrayList;

public class SearchBusinessActivity extends AppCompatActivity {

    String mCurrentPhotoPath;
    private static final int CAMERA_REQUEST=1;
    private static final int RESULT_LOAD_IMAGE=0;
    private static final int PHOTO_POSTED=687;
    private static final int REVIEW_WRITTEN=786;
    public static final int PERMISSION_REQUEST=2;
    Database database;
    boolean loggedIn=false;
    Typeface font,fontBold;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.searchbar)
    Toolbar searchbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.searchBusinessList)
    RecyclerView searchBusinessList;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.tapHereTxt)
    TextView tapHereTxt;
    @BindView(R.id.addBusiness)
    LinearLayout addBusiness;
    @BindView(R.id.oops)
    RelativeLayout oops;
    @BindView(R.id.activity_search_business)
    LinearLayout activitySearchBusiness;
    /**
     * Both lists are created along with the activity, so code that reads them later never sees
     * null, only an empty list.
     */
    ArrayList <BusinessDetails> businessArray=new ArrayList<>();
    ArrayList<String> businessIdArray=new ArrayList<>();
    RecyclerView.LayoutManager businessLayout;

    String business_name,business_location;

    @BindView(R.id.noResultTxt)
    TextView noResultTxt;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;

    String businessId;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business);
        // bind has to follow setContentView, because the binding searches the window's decor view
        // and would not find the required ids before the layout is inflated.
        ButterKnife.bind(this);
    }


}
