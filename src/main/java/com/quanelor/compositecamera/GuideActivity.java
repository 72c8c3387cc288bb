/*
 * Pages through six guide images in a ViewPager. Its button either just closes the screen or, when
 * the ISINSTR extra is not set, first clears the application's first-run flag and starts
 * ClipCameraPreviewActivity. The mIsInstr flag read in onCreate decides which path the button
 * takes.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The guide pages. Opened as instructions (ISINSTR) the button just closes it; opened as the
 * first-run guide it ends the first run and goes on to the camera.
 */
public class GuideActivity extends Activity {

    /**
     * One drawable per page, in order; the length of this array is the page count.
     */
    private static final int[] PAGES = {R.drawable.new01, R.drawable.new02, R.drawable.new03,
            R.drawable.new04, R.drawable.new05, R.drawable.new06};

    private boolean mIsInstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // A missing extra reads as false, so a launch without it is treated as the first-run
        // guide.
        mIsInstr = getIntent().getBooleanExtra("ISINSTR", false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuidePagerAdapter());

        findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First run is cleared before the camera starts, so later camera taps on the main
                // screen no longer route through the guide.
                if (!mIsInstr) {
                    ((CompositeCameraApplication) getApplication()).setFirstRun(false);
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, ClipCameraPreviewActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity comparison matches a view
            // to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(GuideActivity.this);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setImageResource(PAGES[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem so the pager can build it again when the
            // page returns.
            container.removeView((View) object);
        }
    }
}
