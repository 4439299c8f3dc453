/*
 * Shows search results for the title passed in the host activity's intent extras "name" and
 * "value". onCreateView builds a new static adapter, gives PirateBayResultAdpter's static
 * modelArrayList a new empty list, wires the search box and calls fetch. fetch shows the progress
 * bar and calls PirateBayParsing.Search on the title with spaces turned into plus signs.
 * setUpAdapter, noData and someError post their work to the UI thread and do nothing once the
 * fragment is detached. The keyboard's search key reruns the search on the title plus the typed
 * text after two seconds.
 */
package com.callevia.torrentsearch.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

import com.callevia.torrentsearch.adpter.PirateBayResultAdpter;
import com.callevia.torrentsearch.parsing.PirateBayParsing;
import com.callevia.torrentsearch.parsing.Query;
import com.hitanshudhawan.popcorn.R;

import java.util.ArrayList;
import java.util.Objects;

public class PirateBayFragment extends Fragment {

    /**
     * Static handle to the instance whose view was created last; each onCreateView overwrites it.
     */
    public static PirateBayFragment resultFragment;
    RadioButton[] lan = new RadioButton[3];
    boolean[] select = new boolean[3];
    int count = 0;
    TextView noData;
    ProgressDialog dialog;
    private EditText et_search;
    private ImageButton bt_clear;
    private ProgressBar progress_bar;
    private RecyclerView rcResult;
    /**
     * Static, so it outlives any single instance; each onCreateView replaces it, and setUpAdapter
     * attaches it on its first call.
     */
    private static PirateBayResultAdpter adapter;
    public String title;
    /**
     * The "value" extra; "tv" switches the search hint to season and episode.
     */
    private String value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._torrent_search_result_pirate, container, false);

        resultFragment = this;
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Wait");
        dialog.setMessage("Please Wait While Fetching Data");

        adapter = new PirateBayResultAdpter(getActivity());
        // Resetting count makes the next setUpAdapter call bind the new RecyclerView instead of
        // only refreshing it.
        count = 0;

        noData = view.findViewById(R.id.noData);
        rcResult = view.findViewById(R.id.rcResult);

        title = getActivity().getIntent().getStringExtra("name");
        value = getActivity().getIntent().getStringExtra("value");
        // fetch and searchAction clear this shared static list before each search, so a new view
        // starts from an empty list.
        PirateBayResultAdpter.modelArrayList = new ArrayList<>();

        TextView download_text = view.findViewById(R.id.download_text);
        download_text.setText(title);

        TextView etxt = view.findViewById(R.id.example);
        Log.d("SET HINT"," "+value);
        et_search = view.findViewById(R.id.et_search);
        bt_clear = view.findViewById(R.id.bt_clear);

        // Throws if the "value" extra is missing; only "tv" changes the hint and example text.
        if (value.equals("tv")){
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

        fetch();
        return view;
    }

    /**
     * Clears results and shows the progress bar, which stays visible until the first setUpAdapter
     * bind, noData or someError hides it; for example "The Matrix" becomes "The+Matrix".
     */
    public void fetch() {
        noData.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        if (adapter != null) {
            PirateBayResultAdpter.modelArrayList.clear();
            adapter.notifyDataSetChanged();
        }
        PirateBayResultAdpter.modelArrayList.clear();
        adapter.notifyDataSetChanged();
        PirateBayParsing.Search(new Query(title.replace(" ", "+")));
    }


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PirateBayFragment() {

    }


    /**
     * Returns quietly once the fragment is detached. The first call binds the list and hides the
     * progress bar; each later call tells the adapter that the shared list has changed.
     */
    public void setUpAdapter() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Count", "" + count);
                // count is a first-call flag: 0 until the list is bound, then 1 until onCreateView
                // builds a new view.
                if (count == 0) {
                    progress_bar.setVisibility(View.GONE);
                    rcResult.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rcResult.setAdapter(adapter);
                    count = 1;
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }



    /**
     * Shows the empty state through noData and hides the progress bar; returns early when
     * detached.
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
     * Makes the "no data" text visible and hides the progress bar; a detached fragment is skipped,
     * so a late call does nothing.
     */
    public void noData() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noData.setVisibility(View.VISIBLE);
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
        PirateBayResultAdpter.modelArrayList.clear();
        adapter.notifyDataSetChanged();
        noData.setVisibility(View.GONE);
        final String query = et_search.getText().toString().trim();
        // A non-empty query is joined to the title after a 2000 ms delay on a Handler; for example
        // "Friends" and "s01e02" give "Friends+s01e02".
        if (!query.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noData.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    PirateBayResultAdpter.modelArrayList.clear();
                    adapter.notifyDataSetChanged();

                    PirateBayParsing.Search(new Query((title + " " + query).replace(" ", "+")));
                }
            }, 2000);
        } else {
            // Empty input reruns the title-only search and prompts the user to type something.
            noData.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            PirateBayParsing.Search(new Query(title.replace(" ", "+")));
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
