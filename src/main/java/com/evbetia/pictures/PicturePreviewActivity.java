/*
 * Pages through AFMApplication.picturesList in a ViewPager, one PicturePreviewFragment per
 * picture, opening at the "pictureindex" extra. onCreate also loads a banner ad and restyles the
 * toolbar title font. A new intent carrying "pictureslist" refreshes the pager from the shared
 * list at the current position, or closes the activity when the list is empty. Because the adapter
 * reports POSITION_NONE for every page, notifyDataSetChanged rebuilds all pages rather than
 * reusing them.
 */
package com.evbetia.pictures;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evbetia.AFMApplication;
import com.evbetia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

public class PicturePreviewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public ViewPager picturepreviewViewPager;
    public PicturePreviewActivityFragmentPagerAdapter picturePreviewActivityFragmentPagerAdapter;
    private CharSequence mTitle;
    int fileindex = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);

        AdView mAdView = (AdView) findViewById(R.id.photopreview_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        toolbar = (Toolbar) findViewById(R.id.picture_preview_tool_bar);
        setSupportActionBar(toolbar);
        mTitle = getTitle();
        setToolbarProperties();
        getSupportActionBar().setTitle(mTitle);
        // Defaults to the first picture when the extra is missing.
        fileindex = getIntent().getIntExtra("pictureindex", 0);

        picturepreviewViewPager = (ViewPager) findViewById(R.id.picturepreview_viewpager);
        picturePreviewActivityFragmentPagerAdapter = new PicturePreviewActivityFragmentPagerAdapter(
                getSupportFragmentManager());
        picturepreviewViewPager.setAdapter(picturePreviewActivityFragmentPagerAdapter);
        // Set after the adapter so the pager has items to move to.
        picturepreviewViewPager.setCurrentItem(fileindex);


    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the extra's presence is checked; the pictures themselves are read from
        // AFMApplication.picturesList.
        if (intent.hasExtra("pictureslist")) {
            this.setIntent(intent);
            // The position is captured before the refresh; ViewPager clamps it to the last page if
            // the list shrank.
            fileindex = picturepreviewViewPager.getCurrentItem();
            if (AFMApplication.picturesList == null || AFMApplication.picturesList.size() == 0) {
                finish();
            } else {
                if (picturePreviewActivityFragmentPagerAdapter != null) {
                    picturePreviewActivityFragmentPagerAdapter.notifyDataSetChanged();
                }
                picturepreviewViewPager.setCurrentItem(fileindex);
            }
        }
    }

    private void setToolbarProperties() {

        Typeface font = Typeface.createFromAsset( AFMApplication.getContext().getAssets(), "fonts/playball.ttf");
        try{
            // Reaches the Toolbar's private title view by reflection; if the field is absent the
            // exception is printed and the default font stays.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView mToolbarTitle = (TextView)f.get(toolbar);
            mToolbarTitle.setTypeface(font);
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    class PicturePreviewActivityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private long baseId = 0;

        public PicturePreviewActivityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }
        @Override
        public Fragment getItem(int position) {


            // Every page receives the activity's fileindex, the starting position, not its own
            // position.
            Fragment picturepreviewFragment  = PicturePreviewFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("picturedata", AFMApplication.picturesList.get(position));
            bundle.putSerializable("pictureindex", fileindex);
            picturepreviewFragment.setArguments(bundle);
            return picturepreviewFragment;
        }


        @Override
        public int getItemPosition(Object object)
        {
            // Treating every existing page as gone forces new fragments after each data change.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return AFMApplication.picturesList == null ? 0 : AFMApplication.picturesList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AFMApplication.picturesList.get(position).getFileName();
        }
    }
}
