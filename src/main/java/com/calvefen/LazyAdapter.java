/*
 * Backs a list of search results held as maps from key to string, with one row per map. getView
 * sets the title, then takes the thumbnail from a static cache shared by all adapters. On a cache
 * miss it loads the thumbnail on a two-thread pool, stores it in the cache and posts it back to
 * the main thread. The image view's tag records which URL the row wants at the moment.
 */
package com.calvefen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One row per search result: its title, and its thumbnail loaded off the main thread and kept in
 * memory.
 */
public class LazyAdapter extends BaseAdapter {

    private final Activity activity;
    public ArrayList<HashMap<String, String>> data;
    private final LayoutInflater inflater;

    /**
     * Keyed by image URL. It is a concurrent map because the loader threads write to it while the
     * main thread reads.
     */
    private static final Map<String, Bitmap> sThumbnails = new ConcurrentHashMap<String, Bitmap>();
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, so its image view may still hold an
        // earlier result's picture and tag.
        View vi = convertView == null ? inflater.inflate(R.layout.list_row, parent, false) : convertView;
        TextView title = (TextView) vi.findViewById(R.id.title);
        final ImageView thumbImage = (ImageView) vi.findViewById(R.id.list_image);

        HashMap<String, String> song = data.get(position);
        title.setText(song.get(CustomizedListView.KEY_TITLE));

        final String strUrl = song.get(CustomizedListView.KEY_IMAGE_URL);
        // The tag is overwritten on every bind, so a load still running for the row's earlier URL
        // no longer matches it.
        thumbImage.setTag(strUrl);
        Bitmap cached = strUrl == null ? null : sThumbnails.get(strUrl);
        // Setting null on a miss clears a recycled row's old thumbnail while the new one loads.
        thumbImage.setImageBitmap(cached);
        // A row without an image URL stays empty, and nothing is loaded for it.
        if (cached == null && strUrl != null) {
            sLoader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = LoadBitmap(strUrl);
                    if (bitmap == null) {
                        return;
                    }
                    // Failed loads return before this point and are never cached, so a later
                    // getView tries the URL again.
                    sThumbnails.put(strUrl, bitmap);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The row may have been reused for another result meanwhile.
                            if (strUrl.equals(thumbImage.getTag())) {
                                thumbImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        return vi;
    }

    /**
     * Any failure to open or decode the stream gives null, and decodeStream also returns null for
     * data that is not an image.
     */
    private static Bitmap LoadBitmap(String strUrl) {
        try (InputStream in = new URL(strUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
