/*
 * Shows the images in AppController's file item list as swipeable full-screen pages, starting at
 * the position given by the launching intent's "imagePosition" extra.
 */
package com.belsatra.filemanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.adapter.ImagePagerAdapter;
import com.belsatra.filemanager.app.AppController;

/**
 * Full-screen pager over the images that ImagesFragment handed to AppController, opened at the
 * tapped row ("imagePosition").
 */
public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, AppController.getInstance().getFileItems()));
        // Called after setAdapter so the pager has pages to move to; a missing extra falls back to
        // 0, the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
    }
}
