/*
 * Lists torrent search results from a shared static list and, when a row is tapped, scrapes that
 * row's PirateBay detail page for its first download link. Rows are inflated and their TextViews
 * cached in onCreateViewHolder, and onBindViewHolder fills them and attaches a click listener. The
 * listener fetches the page on a new thread behind a progress dialog. It then returns to the UI
 * thread to copy the link and offer it to other apps through an ACTION_VIEW chooser.
 * modelArrayList must be set before the adapter is attached, because getItemCount reads its size.
 */
package com.callevia.torrentsearch.adpter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevia.torrentsearch.parsing.Constants;
import com.callevia.torrentsearch.parsing.Torrent;
import com.hitanshudhawan.popcorn.R;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Pirate_BayResultAdpter extends RecyclerView.Adapter<Pirate_BayResultAdpter.ViewHolder>{

    /**
     * Created once from the activity and reused for every row.
     */
    LayoutInflater inflater;
    /**
     * Overwritten by each onCreateViewHolder, so it holds only the latest row.
     */
    View v;
    /**
     * Activity that gives the dialog context, the clipboard service, runOnUiThread and
     * startActivity.
     */
    Activity c;
    /**
     * Static, shared by all instances of this adapter and assigned from outside. It must be
     * non-null before the RecyclerView counts items.
     */
    public static ArrayList<Torrent> modelArrayList ;
    public Pirate_BayResultAdpter(Activity c) {
        this.c=c;
        inflater = LayoutInflater.from(c);
    }

    @NonNull
    @Override
    public Pirate_BayResultAdpter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {


        // attachToRoot is false so the RecyclerView adds the row itself.
        v = inflater.inflate(R.layout._torrent_result_item, parent, false);

        Pirate_BayResultAdpter.ViewHolder vh = new Pirate_BayResultAdpter.ViewHolder(v);
        vh.tvLeeches = v.findViewById(R.id.tvLeeches);
        vh.tvName = v.findViewById(R.id.tvName);
        vh.tvSeeds = v.findViewById(R.id.tvSeeds);
        vh.tvSize = v.findViewById(R.id.tvSize);

        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull final Pirate_BayResultAdpter.ViewHolder holder,final int position) {



        // Concatenating with an empty string converts the counts to a String.
        holder.tvLeeches.setText( modelArrayList.get( position ).Leechers+"");
        holder.tvName.setText( modelArrayList.get( position ).Name );
        holder.tvSeeds.setText( modelArrayList.get( position ).Seeds+"");
        holder.tvSize.setText( modelArrayList.get( position ).Size );
        // Each bind replaces the listener and captures the final position of this bind.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)  {

                final ProgressDialog pd=new ProgressDialog(c );
                pd.setTitle( "Wait" );
                pd.setMessage( "Please Wait" );
                pd.setCancelable( false );
                // Back cannot cancel the dialog, so only the success or failure path closes it.
                pd.show();

                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The detail address is the PirateBay base URL, then "/", then the
                            // row's Magnet field.
                            Document doc=Jsoup.connect(Constants.UrlPirateBay+"/"+modelArrayList.get( position ).Magnet).get();

                            final Elements  magnet=doc.select( ".download a" );
                            // No matching anchor becomes an IOException, so it takes the failure
                            // path and get(0) below never runs on an empty list.
                            if (magnet.isEmpty())
                                throw new IOException("No download link on the detail page");
                            // The work from here on touches the UI, so it runs on the main thread.
                            c.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {

                                    ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, magnet.get( 0 ).attr( "href" ));

                                    clipboard.setPrimaryClip(clip);


                                    // The href goes to external apps through an ACTION_VIEW
                                    // chooser titled "view".
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setType("application/x-bittorrent");
                                    intent.setData(Uri.parse(magnet.get( 0 ).attr( "href" )));
                                    c.startActivity(Intent.createChooser(intent, "view"));

                                    Log.e("magnet ", " " + magnet.get( 0 ).attr( "href" ));
                                    // The dialog closes only after the chooser has been started.
                                    pd.dismiss();

                                }
                            } );
                        }catch (IOException e){
                            // Covers both a network error and a page with no download anchor; the
                            // dialog is dismissed and the trace printed.
                            pd.dismiss();
                            e.printStackTrace();
                        }

                    }
                } ).start();
            }


        } );

    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list and throws if the list is unassigned.
        return modelArrayList.size();
    }

    /**
     * Holds the four TextViews assigned in onCreateViewHolder so binding reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLeeches;
        TextView tvName;
        TextView tvSeeds;
        TextView tvSize;

        public ViewHolder(View itemView) {
            super( itemView );

        }
    }

}
