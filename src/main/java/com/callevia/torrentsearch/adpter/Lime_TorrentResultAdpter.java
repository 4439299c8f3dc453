/*
 * Lists torrent search results from a shared static list and, when a row is tapped, scrapes that
 * row's LimeTorrent detail page for a download link. Rows are inflated and their TextViews cached
 * in onCreateViewHolder, and onBindViewHolder fills them and attaches a click listener. The
 * listener fetches the page on a background thread behind a progress dialog. It then returns to
 * the UI thread to copy the link and offer it to other apps through an ACTION_VIEW chooser.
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

public class Lime_TorrentResultAdpter extends RecyclerView.Adapter<Lime_TorrentResultAdpter.ViewHolder>{

    /**
     * Built once from the activity and reused for each inflated row.
     */
    LayoutInflater inflater;
    /**
     * Keeps only the last row inflated by onCreateViewHolder.
     */
    View v;
    /**
     * Activity that supplies the dialog context, the clipboard service, runOnUiThread and
     * startActivity.
     */
    Activity c;
    /**
     * Static, so it is shared by all instances of this adapter and assigned from outside. A null
     * value throws in getItemCount.
     */
    public static ArrayList<Torrent> modelArrayList ;
    public Lime_TorrentResultAdpter(Activity c) {
        this.c=c;
        inflater = LayoutInflater.from(c);
    }

    @NonNull
    @Override
    public Lime_TorrentResultAdpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // With attachToRoot false, the RecyclerView attaches the row itself but the parent's
        // layout params still apply.
        v = inflater.inflate(R.layout._torrent_result_item, parent, false);
        Lime_TorrentResultAdpter.ViewHolder vh = new Lime_TorrentResultAdpter.ViewHolder(v);
        vh.tvLeeches = v.findViewById(R.id.tvLeeches);
        vh.tvName = v.findViewById(R.id.tvName);
        vh.tvSeeds = v.findViewById(R.id.tvSeeds);
        vh.tvSize = v.findViewById(R.id.tvSize);

        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull final Lime_TorrentResultAdpter.ViewHolder holder,final int position) {


        // The empty-string concatenation converts the counts to text before setText.
        holder.tvLeeches.setText( modelArrayList.get( position ).Leechers+"");
        holder.tvName.setText( modelArrayList.get( position ).Name );
        holder.tvSeeds.setText( modelArrayList.get( position ).Seeds+"");
        holder.tvSize.setText( modelArrayList.get( position ).Size );
        // The listener is replaced on each bind, and the captured final position selects the row
        // used by the worker thread.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog pd=new ProgressDialog(c );
                pd.setTitle( "Wait" );
                pd.setMessage( "Please Wait" );
                pd.setCancelable( false );
                // The dialog is non-cancelable, so only the success or catch path closes it.
                pd.show();
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        // Both an I/O failure and a page with fewer than three matching anchors
                        // (get(2) throws IndexOutOfBoundsException) end in the catch. The catch
                        // dismisses the dialog and prints the stack trace.
                        try {

                            // The row's Magnet field is appended to the LimeTorrent base URL to
                            // build the detail-page address. This network call must stay off the
                            // main thread.
                            Document doc=Jsoup.connect(Constants.UrlLimeTorrent+modelArrayList.get( position ).Magnet).get();
                            Log.d("URL","LimeTorrent "+Constants.UrlLimeTorrent+modelArrayList.get( position ).Magnet);
                            // third download link on the detail page
                            final Element  magnet=doc.select("a.csprite_dltorrent").get( 2 );

                            Log.e("New Magnet1","Lime Torrent"+magnet);
                            magnet.children().select( "a" ).first();
                            // UI work is posted back to the main thread. The anchor is captured as
                            // a final local for the Runnable.
                            c.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, magnet.attr("href"));

                                    clipboard.setPrimaryClip(clip);
                                    pd.dismiss();

                                    Log.e("magnet_new","Lime Torrent "+ magnet.attr("href"));

                                    // The href is handed to external apps through an ACTION_VIEW
                                    // chooser titled "view", instead of the in-app screen.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setType("application/x-torrent");
                                    intent.setData(Uri.parse(magnet.attr("href")));
                                    c.startActivity(Intent.createChooser(intent, "view"));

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
        // Returns 0 for an empty list and throws if the list was never assigned.
        return modelArrayList.size();
    }

    /**
     * Holds the four TextViews found in onCreateViewHolder so each bind reuses them.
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
