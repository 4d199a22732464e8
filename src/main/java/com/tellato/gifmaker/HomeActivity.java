/*
 * Hosts the home screen: a TabLayout kept in step with a ViewPager whose pages come from
 * SectionsPagerAdapter, plus a settings button that only shows a toast. onCreate binds the views,
 * loads a bundled font, builds the tabs and then restyles their labels. That order matters because
 * the restyling walks tab views that exist only after initTabs. Activity results and permission
 * results go on to the current page when it is a MakeGifFragment, and leaving with Back clears the
 * PREF_MULTPLE preferences.
 */
package com.tellato.gifmaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellato.gifmaker.adapters.SectionsPagerAdapter;
import com.tellato.gifmaker.fragments.MakeGifFragment;

public class HomeActivity extends AppCompatActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.imgbtnSetting)
    ImageButton imgbtnSetting;

    private Typeface mTypeface;
    private SectionsPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before initTabs and changeTabsFont, which read the bound tabLayout and
        // viewpager fields.
        ButterKnife.bind(this);
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
        initTabs();
        changeTabsFont();
    }

    private void changeTabsFont() {

        // Child 0 of the TabLayout is the strip holding one view per tab; each tab view is scanned
        // for TextView children, which get the loaded font and lose the all-caps default.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setAllCaps(false);
                    ((TextView) tabViewChild).setTypeface(mTypeface);
                }
            }
        }
    }

    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_1));
        mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(mPagerAdapter);
        // The two listeners sync both ways: swiping moves the tab indicator, and tapping a tab
        // scrolls the pager.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));

    }

    @OnClick(R.id.imgbtnSetting)
    public void openSetting() {
        Toast.makeText(this, "imgbtnSetting", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the fragment from the adapter by the pager's current index, so only the visible
        // page is offered the result.
        Fragment registeredFragment =
                mPagerAdapter.getItem(viewpager.getCurrentItem());

        /******** forward to the fragment of the current page *****/
        if (registeredFragment instanceof MakeGifFragment)
            ((MakeGifFragment) registeredFragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment registeredFragment =
                mPagerAdapter.getItem(viewpager.getCurrentItem());

        /******** forward to the fragment of the current page *****/
        if (registeredFragment instanceof MakeGifFragment)
            ((MakeGifFragment) registeredFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has handled Back and wipes every key in the PREF_MULTPLE file.
        SharedPreferences sp = getSharedPreferences("PREF_MULTPLE", MODE_PRIVATE);
        sp.edit().clear().apply();
    }
}
