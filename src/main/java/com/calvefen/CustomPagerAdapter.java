/*
 * Feeds a ViewPager one zoomable image page per file path in _imgPaths. For each position,
 * instantiateItem inflates pager_item, decodes that file into its TouchImageView and adds the page
 * to the container. destroyItem removes the page again. The inflated page view doubles as the key
 * object, so isViewFromObject is an identity check.
 */
package com.calvefen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;

    private Activity _activity;
    ArrayList<String> _imgPaths;


    File sdCard = Environment.getExternalStorageDirectory();

    Bitmap picture = BitmapFactory.decodeFile(sdCard.getAbsolutePath() + "/camtest/1529909763823.jpg");

    int _position;

    public CustomPagerAdapter(Activity activity,  ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imgPaths = imagePaths;
        this._position = _position;
    }

    /**
     * Index of the last page, e.g. 4 for five paths; an empty list gives -1.
     */
    public int getItemPosition() {
        return _imgPaths.size()-1;

    }

    @Override
    public int getCount() {
        return _imgPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mLayoutInflater = (LayoutInflater) _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        TouchImageView touchImageView = (TouchImageView) itemView.findViewById(R.id.imageView);

        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, and
        // that null is passed on to the view.
        Bitmap bitmap = BitmapFactory.decodeFile(_imgPaths.get(position), null);
        touchImageView.setImageBitmap(bitmap);

        container.addView(itemView);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of pager_item to be a LinearLayout; any other root type
        // throws ClassCastException here.
        container.removeView((LinearLayout) object);
    }
}
