/*
 * Lists torrent search results from a shared static list and, when a row is tapped, scrapes that
 * row's LimeTorrent detail page for a download link. onCreateViewHolder inflates a row and caches
 * its four TextViews, and onBindViewHolder fills them and installs a click listener. The listener
 * shows a progress dialog and fetches the page on a new thread. It then hands back to the UI
 * thread to copy the link to the clipboard and open the in-app MainActivity with the link, a site
 * label and the item name. modelArrayList must be assigned before the adapter is attached, because
 * getItemCount reads its size.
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
import android.widget.Toast;

import com.callevia.torrentsearch.parsing.Constants;
import com.callevia.torrentsearch.parsing.Torrent;
import com.hitanshudhawan.popcorn.R;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.proninyaroslav.libretorrent.MainActivity;

public class LimeTorrentResultAdpter extends RecyclerView.Adapter<LimeTorrentResultAdpter.ViewHolder>{

    /**
     * Created once from the activity in the constructor and reused for every row.
     */
    LayoutInflater inflater;
    /**
     * Holds the most recently inflated row view; each call to onCreateViewHolder overwrites it.
     */
    View v;
    /**
     * Activity used for the dialog, the clipboard service, the hand-off to the UI thread and
     * starting MainActivity.
     */
    Activity c;
    /**
     * Static, so every instance of this adapter reads the same list, which is filled from outside.
     * A null list throws as soon as the RecyclerView asks for the item count.
     */
    public static ArrayList<Torrent> modelArrayList ;
    public LimeTorrentResultAdpter(Activity c) {
        this.c=c;
        inflater = LayoutInflater.from(c);
    }

    @NonNull
    @Override
    public LimeTorrentResultAdpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Passing false for attachToRoot lets the RecyclerView add the row itself while still
        // using the parent's layout params.
        v = inflater.inflate(R.layout._torrent_result_item, parent, false);
        LimeTorrentResultAdpter.ViewHolder vh = new LimeTorrentResultAdpter.ViewHolder(v);
        vh.tvLeeches = v.findViewById(R.id.tvLeeches);
        vh.tvName = v.findViewById(R.id.tvName);
        vh.tvSeeds = v.findViewById(R.id.tvSeeds);
        vh.tvSize = v.findViewById(R.id.tvSize);

        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull final LimeTorrentResultAdpter.ViewHolder holder,final int position) {


        // Concatenating with an empty string turns the counts into a String for setText.
        holder.tvLeeches.setText( modelArrayList.get( position ).Leechers+"");
        holder.tvName.setText( modelArrayList.get( position ).Name );
        holder.tvSeeds.setText( modelArrayList.get( position ).Seeds+"");
        holder.tvSize.setText( modelArrayList.get( position ).Size );
        // A new listener is set on every bind, replacing the one left from the row's previous
        // position. The final position is captured for use inside the worker thread.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog pd=new ProgressDialog(c );
                pd.setTitle( "Wait" );
                pd.setMessage( "Please Wait" );
                pd.setCancelable( false );
                // Back cannot cancel the dialog, so it stays up until the success or failure path
                // dismisses it.
                pd.show();

                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch, or a page with fewer than three matching anchors (get(2)
                        // throws), lands in the catch below. The catch only dismisses the dialog
                        // and prints the trace, so the user sees no message.
                        try {

                            // The row's Magnet field is appended to the LimeTorrent base URL to
                            // form the detail-page address. The fetch runs off the main thread
                            // because Android forbids network I/O there.
                            Document doc=Jsoup.connect(Constants.UrlLimeTorrent+modelArrayList.get( position ).Magnet).get();
                            Log.d("URL","LimeTorrent "+Constants.UrlLimeTorrent+modelArrayList.get( position ).Magnet);
                            // third download link on the detail page
                            final Element  magnet=doc.select("a.csprite_dltorrent").get( 2 );

                            Log.e("New Magnet1","Lime Torrent"+magnet);
                            magnet.children().select( "a" ).first();
                            // The clipboard, toast and activity start are UI work, so they are
                            // posted back to the main thread. The anchor is final so this Runnable
                            // can capture it.
                            c.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The href attribute of the chosen anchor is the value that is
                                    // copied, logged and passed on.
                                    ClipData clip = ClipData.newPlainText(null, magnet.attr("href"));

                                    clipboard.setPrimaryClip(clip);
                                    pd.dismiss();
                                    Log.e("magnet_new","Lime Torrent "+ magnet.attr("href"));
                                    Toast.makeText( v.getContext(),"Magnet Link copied",Toast.LENGTH_LONG ).show();

                                    // MainActivity receives the link under "magnet", the site
                                    // label under "pagerSite" and the row name under
                                    // "downloadItem".
                                    Intent intent=new Intent( c, MainActivity.class );
                                    intent.putExtra("magnet",magnet.attr("href"));
                                    intent.putExtra("pagerSite","Lime Torrent");
                                    intent.putExtra("downloadItem",modelArrayList.get( position ).Name);
                                    c.startActivity( intent );

                                }
                            } );
                        }catch (IOException | IndexOutOfBoundsException e){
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
        // An empty list shows no rows; an unassigned list throws here.
        return modelArrayList.size();
    }

    /**
     * Caches the row's four TextViews, which onCreateViewHolder assigns after construction, so
     * binding skips repeated findViewById lookups.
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
