/*
 * Runs a text search over Aya records: the query in edtSearch goes to DatabaseAccess about three
 * seconds after each edit, or at once when the search button is tapped, and the returned list is
 * shown in a RecyclerView. The selected parts and sures decide which of three database queries
 * searchRequest uses. handleSelectionSure narrows a sure list to the sures lying in chosen parts.
 * When the view is created, the 30 parts and the database's sure list are built and handed to
 * SharedPrefManager. Every query opens the database just before it and closes it right after.
 */
package com.valviro.quranhadi.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Adapters.ResultSearchAdapter;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.CustomView.MyFocusChangeListener;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;
import com.valviro.quranhadi.SetGet.FilterModel;
import com.valviro.quranhadi.SharedPref.SharedPrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnKeyListener {
    private static String TAG = SearchFragment.class.getSimpleName();

    private EditText edtSearch;
    private RelativeLayout rippleImgSearchActivity;
    private RecyclerView resultSearchRecycler;

    private TextView txtNoResultForSearch;
    private ProgressBar searchProgress;
    private DatabaseAccess databaseAccess;
    private SharedPrefManager sharedPrefManager;

    private ResultSearchAdapter resultSearchAdapter;
    /**
     * Holds the current results, and each search replaces it with a new list from DatabaseAccess;
     * it is non-empty only after setSearchResult has wrapped it in resultSearchAdapter.
     */
    private ArrayList<Aya> resultSerch;

    /**
     * Chosen part and sure values; searchRequest picks its query by whether each list is empty.
     */
    private ArrayList<String> selectedPart;
    private ArrayList<String> selectedSure;

    private ArrayList<FilterModel> sureList;
    private ArrayList<FilterModel> partList;
    private ArrayList<FilterModel> noRepeat;
    /**
     * Scratch list for handleSelectionSure, cleared at the start of each call; it may hold the
     * same sure more than once.
     */
    public ArrayList<FilterModel> sureBySelectedPart;

    private View.OnFocusChangeListener ofcListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search, container, false);

        // Views are looked up before initialView runs, because initialView attaches a listener to
        // edtSearch.
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setTypeface(App.typeface2);
        rippleImgSearchActivity = view.findViewById(R.id.rippleImgSearchActivity);
        resultSearchRecycler = view.findViewById(R.id.resultSearchRecycler);
        txtNoResultForSearch = view.findViewById(R.id.txtNoResultForSearch);
        searchProgress = view.findViewById(R.id.searchProgress);

        initialView();
        eventOnClick();
        eventClickRippleView();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change schedules its own search 3000 ms later on a Handler bound
                // to the UI thread. Typing three letters queues three runs, and each one re-reads
                // the field when it fires.
                if (s.length() != 0) {
                    txtNoResultForSearch.setVisibility(View.GONE);
                    searchProgress.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped once the fragment has left its activity, or when the field
                            // was emptied meanwhile.
                            if (isAdded() && edtSearch.length() != 0) {
                                searchRequest();
                            }
                        }
                    }, 3000);

                } else {
                    // Emptying the field only stops the spinner; no search is scheduled.
                    searchProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // resultSerch has entries only after setSearchResult has built the adapter, so the
                // adapter exists whenever this clears it.
                if (s.length() == 0) {
                    if (resultSerch.size() > 0) {
                        resultSearchAdapter.clearList();
                    }
                }
            }
        });

        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint is hidden while the field has focus and set back to "Search" when
                    // focus leaves.
                    edtSearch.setHint("");
                } else {

                    edtSearch.setHint("Search");
                }
            }
        });
        return view;
    }

    private void initialView() {
        databaseAccess = DatabaseAccess.getInstance(getActivity(), null);

        sharedPrefManager = new SharedPrefManager(getActivity());

        sureList = new ArrayList<>();
        partList = new ArrayList<>();
        sureBySelectedPart = new ArrayList<>();
        noRepeat = new ArrayList<>();

        selectedPart = new ArrayList<>();
        selectedSure = new ArrayList<>();
        resultSerch = new ArrayList<>();

        ofcListener = new MyFocusChangeListener(getActivity());


        // Both filter lists are rebuilt each time the view is created and handed to
        // sharedPrefManager.
        initialPartList();
        initialSureList();

        edtSearch.setOnFocusChangeListener(ofcListener);

    }

    private void eventOnClick() {

        edtSearch.setOnKeyListener(this);
    }

    private void eventClickRippleView() {
        rippleImgSearchActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRequest();
            }
        });
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning true on key down for Enter and D-pad center keeps the EditText from handling
        // those keys, so they never start a search. Searches come only from the delayed run or the
        // search button.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // consume enter and d-pad center presses
                    return true;
            }
        }
        return false;
    }


    private void initialPartList() {
        // Builds parts "1" to "30" (i runs from 1 to 30), all unselected and with an empty parts
        // filter.
        for (int i = 1; i < 31; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setItemValue(String.valueOf(i));
            filterModel.setState(false);
            filterModel.setPartsSureFilter("");
            partList.add(filterModel);
        }

        sharedPrefManager.setPartFiltered(partList);
    }


    private void initialSureList() {
        // The database is open only for reading the sure names and is closed right after.
        databaseAccess.open();
        sureList = databaseAccess.getSureNameList();
        databaseAccess.close();
        sharedPrefManager.setSureFiltered(sureList);
    }

    /**
     * Returns the sures that lie in any of the selected parts. Each sure's getPartsSureFilter is
     * either one part number or a comma-separated list. A list is split and matched token by
     * token, and a single value is matched whole. Matching is exact string equality, so for part
     * "3" the filters "2,3" and "3" match but "13" does not.
     */
    public ArrayList<FilterModel> handleSelectionSure(ArrayList<String> _SelectedPart, ArrayList<FilterModel> sureFiltered) {
        sureBySelectedPart.clear();

        for (String part : _SelectedPart) {
            for (FilterModel sure : sureFiltered) {
                List<String> partsList = new ArrayList<>();

                if (sure.getPartsSureFilter().contains(",")) {
                    partsList = Arrays.asList(sure.getPartsSureFilter().split(","));
                }
                if (partsList.size() > 0) {
                    for (String str : partsList) {
                        if (str.equals(part)) {
                            sureBySelectedPart.add(sure);
                        }
                    }
                } else {
                    if (sure.getPartsSureFilter().equals(part)) {
                        sureBySelectedPart.add(sure);
                    }
                }

            }
        }

        // A sure spanning two selected parts was added once per part. This pass keeps the first
        // copy of each itemValue, in the order found. The returned list is the noRepeat field
        // itself, so the next call clears and refills what an earlier caller holds.
        noRepeat.clear();
        for (FilterModel sure : sureBySelectedPart) {
            boolean isFound = false;
            // check if a sure of that name is already in noRepeat
            for (FilterModel kept : noRepeat) {
                if (kept.getItemValue().equals(sure.getItemValue()) || kept.equals(sure)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) noRepeat.add(sure);
        }
        return noRepeat;
    }


    private void searchRequest() {
        // The query runs only when the field is non-empty; otherwise a toast asks for a word.
        if (edtSearch.getText().length() > 0) {
            // Focus is cleared and the soft keyboard is hidden before the query runs.
            edtSearch.clearFocus();
            resultSerch.clear();
            View view = getActivity().getCurrentFocus();
            if (view != null) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String edtVaue = edtSearch.getText().toString().trim();

            // Any selected sure decides the query: with sures chosen, the sure query runs whether
            // or not parts are chosen. Parts alone use the parts query, and neither gives an
            // unfiltered search. For example, parts [2] with no sures runs
            // searchRequestBySelectedParts.
            if (selectedPart.size() > 0) {
                if (selectedSure.size() > 0) {
                    databaseAccess.open();
                    resultSerch = databaseAccess.searchRequestBySelectedSure(selectedSure, edtVaue);
                    databaseAccess.close();
                } else {
                    databaseAccess.open();
                    resultSerch = databaseAccess.searchRequestBySelectedParts(selectedPart, edtVaue);
                    databaseAccess.close();
                }
            } else if (selectedPart.size() == 0 && selectedSure.size() > 0) {
                databaseAccess.open();
                resultSerch = databaseAccess.searchRequestBySelectedSure(selectedSure, edtVaue);
                databaseAccess.close();

            } else {
                databaseAccess.open();
                resultSerch = databaseAccess.searchRequest(edtVaue);
                databaseAccess.close();
            }

            setSearchResult();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.enter_word_to_search), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new adapter is built over resultSerch on each search. Then the spinner is hidden, and the
     * no-result text is shown only for an empty list.
     */
    private void setSearchResult() {
        resultSearchRecycler.setHasFixedSize(true);
        resultSearchRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultSearchAdapter = new ResultSearchAdapter(resultSerch, getActivity());
        resultSearchRecycler.setAdapter(resultSearchAdapter);

        searchProgress.setVisibility(View.GONE);

        txtNoResultForSearch.setVisibility(View.GONE);
        if (resultSerch.size() == 0) {
            txtNoResultForSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
