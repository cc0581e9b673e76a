/*
 * Shows the thirty parts as a two-column grid of numbered items through AllPartAdapters. It
 * follows the same flow as the Sure list. onCreate takes statePos from the arguments, onCreateView
 * builds the list on the first view when statePos is true, and later views rebind the list already
 * held. _LoadOnce links the two paths.
 */
package com.valviro.quranhadi.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Adapters.AllPartAdapters;
import com.valviro.quranhadi.R;

import java.util.ArrayList;

public class PartFragment extends Fragment {
    private RecyclerView list_Sure_recycler;
    private AllPartAdapters adpater;
    private ArrayList<String> mPartList;
    /**
     * Stays null without arguments; onCreateView unboxes it, so arguments carrying statePos must
     * be set before the view is created.
     */
    private Boolean statePos;

    public boolean _LoadOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            statePos = bundle.getBoolean("statePos", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*************** Inflat Layout ***************/
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        list_Sure_recycler = view.findViewById(R.id.list_Sure_recycler);

        /*************** Get Or Set ArrayList Data ***************/
        if (!_LoadOnce && statePos) {
            _LoadOnce = true;
            LoadDatFromDB();
        } else if (_LoadOnce) {
            // A view made again for this fragment, as a pager or back stack does, gets the list
            // already loaded.
            initialRecyclerView();
        }

        return view;
    }

    /**
     * It reads no database; it only builds the part labels in memory and binds them.
     */
    public void LoadDatFromDB(){
        /*************** Get Or Set ArrayList Data ***************/
        mPartList = new ArrayList<>();
        // i runs from 1 to 30, giving the labels "1" to "30", which the two-column grid lays out
        // in 15 rows.
        for(int i = 1 ; i<31 ;i++){
            mPartList.add(i+"");
        }

        /*************** Check Data And Initial Adapter ***************/
        initialRecyclerView();
    }

    /**
     * Makes a new adapter for the recycler of the current view, so it needs list_Sure_recycler
     * from onCreateView and mPartList as it stands.
     */
    private void initialRecyclerView() {
        adpater = new AllPartAdapters(getActivity(), mPartList);
        list_Sure_recycler.setHasFixedSize(true);
        list_Sure_recycler.setItemViewCacheSize(20);
        list_Sure_recycler.setDrawingCacheEnabled(true);
        list_Sure_recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        list_Sure_recycler.setLayoutManager(new GridLayoutManager(getActivity() , 2));

        list_Sure_recycler.setNestedScrollingEnabled(false);
        list_Sure_recycler.setAdapter(adpater);
        DataSetChanged();
    }

    /**
     * Needs initialRecyclerView to have run first, since adpater is only assigned there.
     */
    public void DataSetChanged() {
        adpater.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
