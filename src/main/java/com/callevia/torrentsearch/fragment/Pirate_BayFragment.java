package com.callevia.torrentsearch.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevia.torrentsearch.adpter.Pirate_BayResultAdpter;
import com.callevia.torrentsearch.parsing.Torrent;
import com.hitanshudhawan.popcorn.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Result list for one search source. Parsing code reaches it through the static resultFragment and
 * reports new rows, errors and empty results to it.
 */
public class Pirate_BayFragment extends Fragment {
    public static Pirate_BayFragment resultFragment;
    private int count = 0;
    RecyclerView rcResult;
    Pirate_BayResultAdpter adapter;
    TextView tvNoData;
    ArrayList<Torrent> torrents;
    private ProgressDialog dialog;
    private String title;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout._torrent_search_result_pirate, container, false);
        tvNoData = v.findViewById(R.id.noData);
        rcResult = v.findViewById(R.id.rcResult);
        // Publishes this instance for background parsing code. The most recently created view
        // replaces any earlier one.
        resultFragment = this;

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Wait");
        dialog.setMessage("Please Wait While Fetching Data");
        // The search title comes from the hosting activity's "name" intent extra. It is null when
        // that extra is absent.
        title = getActivity().getIntent().getStringExtra("name");
        Log.e("Title123", "Parsing Fragment " + title);
        count = 0;
        setUpAdapter();
        return v;
    }

    /**
     * Posts to the UI thread, so worker threads may call it. The first call for each view builds
     * the adapter and layout manager and sets count to 1. Every later call only signals a change
     * on the existing adapter.
     */
    public void setUpAdapter() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    dialog.dismiss();
                    adapter = new Pirate_BayResultAdpter(getActivity());
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rcResult.setLayoutManager(layoutManager);
                    rcResult.setAdapter(adapter);
                    count = 1;

                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Returns quietly when the fragment has no activity. noData instead throws
     * NullPointerException there through requireNonNull.
     */
    public void someError() {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // An error shows the same empty-state text as a search with no results.
                noData();

            }
        });
    }

    public void noData() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

}
