/*
 * Lists torrent search results from a shared static list and, when a row is tapped, scrapes that
 * row's PirateBay detail page for its first download link. onCreateViewHolder inflates a row and
 * caches its TextViews, and onBindViewHolder fills them and installs a click listener. The
 * listener fetches the page on a new thread behind a progress dialog. It then returns to the UI
 * thread to copy the link, show a toast and open MainActivity with the link, the site label and
 * the item name. generateTorrentIntent separately builds a chooser limited to matching installed
 * apps, and it returns null when none match. modelArrayList must be assigned before the adapter is
 * attached.
 */
package com.callevia.torrentsearch.adpter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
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
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.proninyaroslav.libretorrent.MainActivity;

public class PirateBayResultAdpter extends RecyclerView.Adapter<PirateBayResultAdpter.ViewHolder>{

    /**
     * Built once from the activity and reused for each inflated row.
     */
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row.
     */
    View v;
    /**
     * Activity supplying the dialog context, the clipboard, runOnUiThread and startActivity.
     */
    Activity c;
    /**
     * Static and shared by every instance of this adapter, and assigned from outside. A null list
     * throws in getItemCount.
     */
    public static ArrayList<Torrent> modelArrayList ;
    public PirateBayResultAdpter(Activity c) {
        this.c=c;
        inflater = LayoutInflater.from(c);
    }

    @NonNull
    @Override
    public PirateBayResultAdpter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {


        // Inflated with attachToRoot false so the RecyclerView can attach it with the parent's
        // layout params.
        v = inflater.inflate(R.layout._torrent_result_item, parent, false);

        PirateBayResultAdpter.ViewHolder vh = new PirateBayResultAdpter.ViewHolder(v);
        vh.tvLeeches = v.findViewById(R.id.tvLeeches);
        vh.tvName = v.findViewById(R.id.tvName);
        vh.tvSeeds = v.findViewById(R.id.tvSeeds);
        vh.tvSize = v.findViewById(R.id.tvSize);

        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull final PirateBayResultAdpter.ViewHolder holder,final int position) {



        // The empty-string concatenation turns the counts into a String.
        holder.tvLeeches.setText( modelArrayList.get( position ).Leechers+"");
        holder.tvName.setText( modelArrayList.get( position ).Name );
        holder.tvSeeds.setText( modelArrayList.get( position ).Seeds+"");
        holder.tvSize.setText( modelArrayList.get( position ).Size );
        // The listener is reset on every bind and uses the final position captured here.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                final ProgressDialog pd=new ProgressDialog(c );
                pd.setTitle( "Wait" );
                pd.setMessage( "Please Wait" );
                pd.setCancelable( false );
                // Non-cancelable, so the dialog stays until the success or catch path dismisses
                // it.
                pd.show();
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // A "/" is inserted between the PirateBay base URL and the row's
                            // Magnet field to form the detail-page address.
                            Document doc=Jsoup.connect(Constants.UrlPirateBay+"/"+modelArrayList.get( position ).Magnet).get();
                            // Every anchor inside the download element is collected, and the first
                            // one is the link used.
                            final Elements  magnet=doc.select( ".download a" );
                            // An empty result is rethrown as an IOException so it shares the
                            // failure path, which keeps get(0) below in range.
                            if (magnet.isEmpty())
                                throw new IOException("No download link on the detail page");
                            // The clipboard, the toast and the activity start run on the main
                            // thread. The Elements are final so this Runnable can capture them.
                            c.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {

                                    ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, magnet.get( 0 ).attr( "href" ));

                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText( v.getContext(),"Magnet Link copied",Toast.LENGTH_LONG ).show();
                                    pd.dismiss();
                                    Log.e("magnet_new",""+magnet.get( 0 ).attr( "href" ));
                                    // MainActivity gets the link under "magnet", "PirateBay" under
                                    // "pagerSite" and the row name under "downloadItem".
                                    Intent intent=new Intent( c, MainActivity.class );
                                    intent.putExtra("magnet",magnet.get( 0 ).attr( "href" ));
                                    intent.putExtra("pagerSite","PirateBay");
                                    intent.putExtra("downloadItem",modelArrayList.get( position ).Name);
                                    c.startActivity( intent );

                                }
                            } );
                        }catch (IOException e){
                            // Reached on a network error or on a page with no download anchor. The
                            // dialog is dismissed and the trace printed, with no message shown to
                            // the user.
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
        // Zero rows for an empty list; throws if the list was never assigned.
        return modelArrayList.size();
    }

    /**
     * Keeps the four TextViews assigned in onCreateViewHolder for reuse on each bind.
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

    // Builds a chooser limited to installed apps whose package name contains "torrent"
    public Intent generateTorrentIntent(Context context, String data, Intent baseIntent)
    {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, meaning those
        // that can answer an implicit intent.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // With no resolving activity the method falls through and returns null.
        if (resInfos.size() > 0)
        {
            List<Intent> targetedIntents = new ArrayList<>();

            for (ResolveInfo resInfo : resInfos)
            {
                String packageName = resInfo.activityInfo.packageName;

                // Each target gets its own clone of baseIntent pinned to one package, so the base
                // intent is never changed.
                Intent intent = (Intent) baseIntent.clone();
                intent.setPackage(packageName);

                // The match is a case-sensitive substring test on the package name, so a package
                // named "Torrent" with a capital letter is skipped.
                if (packageName.contains("torrent"))
                    targetedIntents.add(intent);
            }

            if (targetedIntents.size() > 0)
            {
                // The first matching intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS. For example, two matches give a chooser for the first
                // match plus one extra entry.
                Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[]{}));

                return chooserIntent;
            }
        }

        // Returned when no activity resolves or no package name contains "torrent". Callers must
        // check for null before starting it.
        return null;
    }

}
