/*
 * Shows search results for the title passed in the host activity's intent extras "name" and
 * "value". onCreateView inflates the layout, gives OneThreeResultAdpter's static modelArrayList a
 * new empty list, wires the search box and calls fetch, which starts OneThreeParsing.Search on the
 * title with spaces turned into hyphens. setUpAdapter, noData and someError post their work to the
 * UI thread, so they can be called off it. Pressing the keyboard's search key reruns the search on
 * the title plus the typed text after a two-second delay.
 */
package com.callevia.torrentsearch.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.callevia.torrentsearch.adpter.OneThreeResultAdpter;
import com.callevia.torrentsearch.parsing.OneThreeParsing;
import com.callevia.torrentsearch.parsing.Query;
import com.callevia.torrentsearch.parsing.Torrent;
import com.hitanshudhawan.popcorn.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class OneThreeFragment extends Fragment {

    /**
     * Static handle to the instance whose view was created last; each onCreateView overwrites it.
     */
    public static OneThreeFragment resultFragment;
    public static RadioButton[] lan = new RadioButton[3];
    ArrayList<Torrent> torrents;
    TextView tvNoData;
    private int count = 0;
    /**
     * title is the intent's "name" extra and the base of every query; value is the "value" extra,
     * where "tv" changes the search hint.
     */
    private String title, value;
    private ProgressDialog dialog;
    RecyclerView rcResult;
    OneThreeResultAdpter adapter;
    private EditText et_search;
    private ProgressBar progress_bar;
    private ImageButton bt_clear;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._torrent_search_result_lime, container, false);

        tvNoData = view.findViewById(R.id.noData);
        rcResult = view.findViewById(R.id.rcResult);

        resultFragment = this;
        // The dialog is built but not shown here; setUpAdapter dismisses it on its first bind.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Wait");
        dialog.setMessage("Please Wait While Fetching Data");

        adapter = new OneThreeResultAdpter(getActivity());
        count = 0;
        // fetch and searchAction clear this shared static list before each search, so a new view
        // starts from an empty list.
        OneThreeResultAdpter.modelArrayList = new ArrayList<>();

        title = getActivity().getIntent().getStringExtra("name");
        // Both extras must be present, since value is dereferenced a few lines below.
        value = getActivity().getIntent().getStringExtra("value");

        TextView download_text = view.findViewById(R.id.download_text);
        download_text.setText(title);

        Log.e("Title123", "Parsing Fragment " + title);

        TextView etxt = view.findViewById(R.id.example);
        et_search = view.findViewById(R.id.et_search);
        bt_clear = view.findViewById(R.id.bt_clear);

        // Only for "tv" does the hint ask for a season or episode token, which searchAction
        // appends to the title.
        if (value.equals("tv")) {
            et_search.setHint("Season or Episode number");
            etxt.setText("i.e. If you want season 1 episode 2 type \"s01e02\"");
        }
        progress_bar = view.findViewById(R.id.progress_bar);

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        // Only the IME search action starts a search; returning false for other actions leaves
        // them to the editor's default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    searchAction();
                    return true;
                }
                return false;
            }
        });

        // The first search starts as soon as the view is built; an IOException is only logged, and
        // the list stays empty.
        try {
            fetch();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Clears the shared list, refreshes the adapter and searches on the bare title; for example
     * "The Matrix" becomes the query "The-Matrix".
     */
    public void fetch() throws IOException {
        tvNoData.setVisibility(View.GONE);
        if (adapter != null) {
            OneThreeResultAdpter.modelArrayList.clear();
            adapter.notifyDataSetChanged();
        }
        OneThreeResultAdpter.modelArrayList.clear();
        adapter.notifyDataSetChanged();
        OneThreeParsing.Search(new Query(title.replace(" ", "-")));
    }


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public OneThreeFragment() {

    }


    /**
     * Posts to the UI thread, so it can be called from any thread. The first call binds the layout
     * manager and adapter; each later call tells the adapter that the shared list has changed.
     */
    public void setUpAdapter() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // count is a first-call flag: 0 until the list is bound, then 1 until onCreateView
                // builds a new view.
                if (count == 0) {
                    dialog.dismiss();
                    if (adapter != null)
                        adapter = new OneThreeResultAdpter(getActivity());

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
     * Returns early when detached; otherwise shows the empty state through noData and hides the
     * progress bar.
     */
    public void someError() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noData();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the "no data" text and hides the progress bar; unlike someError it has no detached
     * check, so requireNonNull throws without an activity.
     */
    public void noData() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoData.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Clears the current results and shows the progress bar before branching on the trimmed input.
     */
    private void searchAction() {
        // check if search query is not empty
        progress_bar.setVisibility(View.VISIBLE);
        OneThreeResultAdpter.modelArrayList.clear();
        adapter.notifyDataSetChanged();
        tvNoData.setVisibility(View.GONE);
        final String query = et_search.getText().toString().trim();
        // A non-empty query is joined to the title after a 2000 ms delay on a Handler; for example
        // "Friends" and "s01e02" give "Friends-s01e02".
        if (!query.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNoData.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    OneThreeResultAdpter.modelArrayList.clear();
                    adapter.notifyDataSetChanged();

                    OneThreeParsing.Search(new Query((title + " " + query).replace(" ", "-")));
                }
            }, 2000);
        } else {
            // Empty input reruns the title-only search, with spaces as plus signs, and prompts the
            // user to type something.
            tvNoData.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            OneThreeParsing.Search(new Query(title.replace(" ", "+")));
            Toast.makeText(getActivity(), "Please fill search input", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for whichever view holds focus; with no focused view there is
     * nothing to hide.
     */
    private void hideKeyboard() {
        // hide keyboard
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
