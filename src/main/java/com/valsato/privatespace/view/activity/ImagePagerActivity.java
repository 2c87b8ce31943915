/*
 * Shows a list of images full screen in a swipeable pager, starting at a given index, with a page
 * counter. initData reads the image list and start index from the launching intent, storing the
 * list in a static field, and passes it to ImagePagerAdapter. The adapter builds one zoomable
 * PhotoView per page and loads it with Glide. Tapping any image closes the screen.
 */
package com.valsato.privatespace.view.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;

import app.media.StatusBarUtils;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {

    /**
     * Static, so it outlives this activity and is shared by every instance; the adapter's page
     * count reads it through getImageUrls.
     */
    public static ArrayList<String> imageUrls;
    public ViewPager pager;
    public TextView pageCounter;
    /**
     * Index of the page shown first, taken from the "position" extra and defaulting to 0.
     */
    public int position = 0;

    public static ArrayList getImageUrls() {
        return imageUrls;
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.c_131515));
        StatusBarUtils.setLightStatusBar(this, true);

        pageCounter = findViewById(R.id.tv_pager);
        pager = findViewById(R.id.pager);
        // The launching intent must carry a non-null "images" list, because its size is read right
        // away.
        imageUrls = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        // With one image or none, the counter is hidden; otherwise it reads "3/5" when the pager
        // starts at index 2 of five images.
        if (imageUrls.size() <= 1) {
            pageCounter.setVisibility(View.GONE);
        } else {
            pageCounter.setVisibility(View.VISIBLE);
            pageCounter.setText((position + 1) + "/" + imageUrls.size());
        }
        pager.setAdapter(new ImagePagerAdapter(activity, imageUrls));
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes by turning the 0-based page index into a
                // 1-based number.
                pageCounter.setText((position + 1) + "/" + getImageUrls().size());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each page's view is also its key object, which is why isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public ArrayList<String> urls;
        public Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> urls) {
            this.urls = urls;
            this.context = context;
        }

        /**
         * Removes a page the pager no longer keeps.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            // The count comes from the static list, while instantiateItem reads the adapter's own
            // urls field; in this activity, both are the same list.
            return getImageUrls().size();
        }

        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Glide is tied to the activity's lifecycle and loads the URL for this position.
            Glide.with(activity).load(urls.get(position)).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
