/*
 * Collects a business name and a category as the first page of a two-page form, then hands both to
 * AddYourBusinessFragment2 through an arguments bundle. onAttach takes the floating action button
 * from the host activity, which must implement CommunicationChannel. onCreateView binds the views,
 * then setupView, setupData and setupOnClick use that button and the bound views. The category is
 * picked from a dialog backed by a CityAdapter over the category list, and the pick is kept in the
 * category field and shown on the label.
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
import android.support.v4.app.FragmentTransaction;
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

public class AddYourBusinessFragment1 extends Fragment {

    @BindView(R.id.selectCategory)
    RelativeLayout selectCategory;
    @BindView(R.id.selectCategory_txt)
    TextView selectCategoryTxt;
    @BindView(R.id.businessName_hint)
    TextInputLayout businessNameHint;
    @BindView(R.id.businessName)
    TextInputEditText businessName;

    // Global Variables:
    Typeface font;
    /**
     * Adapter over the same category list that the dialog click handler indexes, so a row position
     * equals a list index.
     */
    CityAdapter categoryAdapter;
    /**
     * Shared with the host activity and set in onAttach, which runs before onCreateView, so
     * setupView can already use it.
     */
    FloatingActionButton actionBtn;

    /**
     * Null until a category is picked in the dialog.
     */
    String category;

    CommunicationChannel communicationChannel = null;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the layout resource
        View viewRoot = inflater.inflate(R.layout.fragment_your_business_1, container, false);
        unbinder = ButterKnife.bind(this, viewRoot);

        setupView();
        setupData();
        setupOnClick();

        return viewRoot;
    }

    public void setupView() {
        // Both pages share this button, so each page resets its icon and its listener when its
        // view is created.
        actionBtn.setImageResource(R.drawable.ic_next);
        setupFont();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");
        businessName.setTypeface(font);
        businessNameHint.setTypeface(font);
        selectCategoryTxt.setTypeface(font);
    }

    public void setupData() {
        categoryAdapter = new CityAdapter(getActivity(), new HardcodedArrays().getCategoriesTxt());
    }

    public void setupOnClick() {
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validate input, then move to the next page
                if (businessName.getText().toString().isEmpty())
                    showSnackbar(v, "Please enter your business name");
                else if (selectCategoryTxt.getText().toString().equals("Select Category"))
                    showSnackbar(v, "Please select a category");
                else {
                    AddYourBusinessFragment2 addYourBusinessFragment2 = new AddYourBusinessFragment2();

                    Bundle bundle = new Bundle();
                    // Keys "name" and "category" are the ones AddYourBusinessFragment2.setupView
                    // reads back.
                    bundle.putString("name", businessName.getText().toString());
                    bundle.putString("category", category);
                    addYourBusinessFragment2.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.fragment_container, addYourBusinessFragment2).commit();
                }

            }
        });
    }

    public void showSnackbar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    @OnClick(R.id.selectCategory)
    public void onClick() {
        showCategoryDialog();
    }

    public void showCategoryDialog() {

        // Show dialog to user when the category selector is clicked
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setAdapter(categoryAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new HardcodedArrays yields the list again; tapping the third row gives which =
                // 2 and the third category, which holds while its order matches the list given to
                // the adapter in setupData.
                category = new HardcodedArrays().getCategoriesTxt().get(which);
                selectCategoryTxt.setText("Category: " + category);
                selectCategoryTxt.setTextColor(getResources().getColor(R.color.mid_grey));
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CommunicationChannel) {
            communicationChannel = (CommunicationChannel) activity;
            actionBtn = communicationChannel.getActionBtn();
        } else {
            // A host without getActionBtn fails here, at attach time.
            throw new ClassCastException();
        }
    }

    public interface CommunicationChannel {
        FloatingActionButton getActionBtn();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone.
        unbinder.unbind();
    }
}
