/*
 * Results screen that binds a Lime_TorrentResultAdpter list for the title in the host intent's
 * "name" extra, and starts no search of its own. onCreateView stores the instance in the static
 * resultFragment, resets count and calls setUpAdapter at once, so the RecyclerView is bound before
 * any results arrive. Later setUpAdapter calls only refresh the adapter, while noData and
 * someError dismiss the wait dialog and show the empty-state text.
 */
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.callevia.torrentsearch.adpter.Lime_TorrentResultAdpter;
import com.callevia.torrentsearch.parsing.Torrent;
import com.hitanshudhawan.popcorn.R;

import java.util.ArrayList;
import java.util.Objects;

public class Lime_TorrentFragment extends Fragment {

    /**
     * Static handle to the instance whose view was created last.
     */
    public static Lime_TorrentFragment resultFragment;
    public static RadioButton[] lan = new RadioButton[3];
    ArrayList<Torrent> torrents;
    TextView tvNoData;
    private int count = 0;
    private String title;
    private ProgressDialog dialog;
    RecyclerView rcResult;
    Lime_TorrentResultAdpter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._torrent_search_result_pirate, container, false);

        tvNoData = view.findViewById(R.id.noData);
        rcResult = view.findViewById(R.id.rcResult);

        resultFragment = this;
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Wait");
        dialog.setMessage("Please Wait While Fetching Data");

        // Here title is used only in the log line.
        title = getActivity().getIntent().getStringExtra("name");
        Log.e("Title123", "Parsing Fragment " + title);


        // Resetting count before setUpAdapter makes this call take the first-bind branch.
        count = 0;
        setUpAdapter();
        return view;
    }

    public Lime_TorrentFragment() {

    }

    /**
     * The first call builds the adapter and binds it; later calls tell the adapter that the shared
     * list has changed.
     */
    public void setUpAdapter() {
        // requireNonNull throws if the fragment is detached, unlike someError, which returns
        // early.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    dialog.dismiss();
                    adapter = new Lime_TorrentResultAdpter(getActivity());

                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rcResult.setLayoutManager(llm);
                    rcResult.setAdapter(adapter);
                    count = 1;
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns early when detached; otherwise dismisses the dialog and hands off to noData.
     */
    public void someError() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                noData();
            }
        });
    }

    /**
     * Dismisses the wait dialog and shows the empty-state text on the UI thread.
     */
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
