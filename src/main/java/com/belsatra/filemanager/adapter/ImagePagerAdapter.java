/*
 * Supplies a ViewPager with one full-screen zoomable page per image FileItem. instantiateItem
 * inflates the page, decodes the file to screen size, adds the page to the container and returns
 * the page view itself as its key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view.
 */
package com.belsatra.filemanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.helper.SampledBitmap;
import com.belsatra.filemanager.helper.TouchImageView;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * A position in this list is the page position.
     */
    private ArrayList<FileItem> items;

    public ImagePagerAdapter(Activity activity, ArrayList<FileItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imgDisplay;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because addView below attaches the page.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        FileItem fileItem = items.get(position);
        File file = new File(fileItem.getPath());
        // A missing file still gets a page, with an empty image view, so page positions stay
        // aligned with the list.
        if (file.exists()) {
            // Decoded no larger than the screen needs.
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            Bitmap bitmap = SampledBitmap.decode(file.getAbsolutePath(), screen.widthPixels, screen.heightPixels);
            imgDisplay.setImageBitmap(bitmap);
        }
        // PagerAdapter expects the page to be added to the container here, before it is returned
        // as the key.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes layout_fullscreen_image has a RelativeLayout root. Any other root
        // throws ClassCastException here.
        container.removeView((RelativeLayout) object);

    }


}
