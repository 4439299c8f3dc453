/*
 * Lists torrent search results from a shared static list and, when a row is tapped, scrapes that
 * row's 1337x detail page for its first download link. Rows are inflated and their TextViews
 * cached in onCreateViewHolder, and onBindViewHolder fills them and installs a click listener. The
 * listener runs the fetch on a new thread behind a progress dialog. It then returns to the UI
 * thread to copy the link and open MainActivity, clearing activities above an existing
 * MainActivity. Both the success path and the failure path dismiss the dialog from the UI thread.
 * modelArrayList must be set before use, because getItemCount reads its size.
 */
package com.callevia.torrentsearch.adpter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import org.proninyaroslav.libretorrent.MainActivity;

public class OneThreeResultAdpter extends RecyclerView.Adapter<OneThreeResultAdpter.ViewHolder>{

    /**
     * Created once in the constructor and reused for every row.
     */
    LayoutInflater inflater;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the latest row.
     */
    View v;
    /**
     * Activity used for the dialog, the clipboard, runOnUiThread and starting MainActivity.
     */
    Activity c;
    /**
     * Static and shared by all instances of this adapter, and filled elsewhere. It must be
     * non-null before the RecyclerView queries the count.
     */
    public static ArrayList<Torrent> modelArrayList ;
    public OneThreeResultAdpter(Activity c) {
        this.c=c;
        inflater = LayoutInflater.from(c);
    }

    @NonNull
    @Override
    public OneThreeResultAdpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        v = inflater.inflate(R.layout._torrent_result_item, parent, false);
        OneThreeResultAdpter.ViewHolder vh = new OneThreeResultAdpter.ViewHolder(v);
        vh.tvLeeches = v.findViewById(R.id.tvLeeches);
        vh.tvName = v.findViewById(R.id.tvName);
        vh.tvSeeds = v.findViewById(R.id.tvSeeds);
        vh.tvSize = v.findViewById(R.id.tvSize);
        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull final OneThreeResultAdpter.ViewHolder holder,final int position) {

        // Counts are concatenated with an empty string so setText gets a String.
        holder.tvLeeches.setText( modelArrayList.get( position ).Leechers+"");
        holder.tvName.setText( modelArrayList.get( position ).Name );
        holder.tvSeeds.setText( modelArrayList.get( position ).Seeds+"");
        holder.tvSize.setText( modelArrayList.get( position ).Size );
        // Each bind installs a fresh listener bound to the final position of this bind.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog pd=new ProgressDialog(c );
                pd.setTitle( "Wait" );
                pd.setMessage( "Please Wait" );
                // This only blocks dismissal by touching outside the dialog. Back can still cancel
                // it, unlike the non-cancelable dialogs in the sibling adapters.
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The detail page lives at the 1337x base URL followed by the row's
                            // Magnet field, with no separator added here.
                            Document doc=Jsoup.connect(Constants.UrlOne+modelArrayList.get( position ).Magnet).get();

                            // Every anchor under the download-links block is collected, and the
                            // first one is the link used.
                            final Elements magnet=doc.select( ".download-links-dontblock a" );
                            // Turning an empty match into an IOException sends it through the same
                            // catch as a network failure, so get(0) below always has an element.
                            if (magnet.isEmpty())
                                throw new IOException("No download link on the detail page");
                            c.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {

                                    // The dialog is closed before the clipboard write and the
                                    // activity start.
                                    pd.dismiss();
                                    ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, magnet.get( 0 ).attr( "href" ));

                                    clipboard.setPrimaryClip(clip);

                                    Log.e("magnet_New",""+magnet.get( 0 ).attr( "href" ));

                                    Intent intent=new Intent( c, MainActivity.class );

                                    intent.putExtra("magnet",magnet.get( 0 ).attr( "href" ));
                                    intent.putExtra("pagerSite","1337x");
                                    intent.putExtra("downloadItem",modelArrayList.get( position ).Name);
                                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to
                                    // the front instead of stacking another one, and finishes any
                                    // activities above it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    c.startActivity( intent );

                                }
                            } );
                        }catch (IOException e){
                            // The dismissal is posted to the UI thread because the catch runs on
                            // the worker thread.
                            c.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();
                                }
                            } );
                            e.printStackTrace();
                        }

                    }
                } ).start();
            }
        } );

    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing; an unassigned list throws.
        return modelArrayList.size();
    }

    /**
     * Caches the row's TextViews, which onCreateViewHolder assigns, so they are looked up once per
     * row.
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
