/*
 * Shows every .gif file from the app's gif folder in a two-column staggered grid, with a back
 * button and an ad banner when online. The list is built once in onCreate before initGifList hands
 * it to MyGifAdapter, so files added later appear only when the screen is created again.
 */
package com.tellato.gifmaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.adapters.MyGifAdapter;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.darsh.multipleimageselect.utils.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * My Gif screen to show all the created gifs from the application
 */
public class MyGifActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.recyclerViewGif)
    RecyclerView recyclerViewGif;

    @BindView(R.id.imgbtnBack)
    ImageButton imgbtnBack;

    @BindView(R.id.adView)
    AdView mAdView;

    private ArrayList<String> mGifList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gif);
        ButterKnife.bind(this);

        if (Util.isOnline(this))
            initAdView();

        mGifList = new ArrayList<>();

        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // grid empty. Subfolders are skipped.
        File fileDir = new File(GetFolderPath.getGifPath());

        if (fileDir.listFiles() != null && fileDir.listFiles().length > 0) {
            File[] files = fileDir.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    String path = file.getAbsolutePath();
                    // The extension is the text from the last dot of the full path, compared
                    // ignoring case. "/x/clip.GIF" gives ".GIF" and is kept. A name with no dot
                    // gives -1 and is skipped, and "/a.b/file" gives ".b/file", so it is skipped
                    // too.
                    int dotIndex = path.lastIndexOf(".");
                    if (dotIndex >= 0 && path.substring(dotIndex).equalsIgnoreCase(".gif")) {
                        mGifList.add(file.getAbsolutePath());
                    }
                }
            }
        }

        initGifList();
        setRegisterListener();
    }

    /**
     * Register listener to handle click events
     */
    private void setRegisterListener() {
        imgbtnBack.setOnClickListener(this);
    }

    /**
     * init Ad view
     */
    private void initAdView() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Set adapter to display in the grid view
     */
    private void initGifList() {
        MyGifAdapter adapter = new MyGifAdapter(mGifList);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager gridLayoutManage = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewGif.setLayoutManager(gridLayoutManage);
        recyclerViewGif.setAdapter(adapter);
    }

    /**
     * Click listener for views
     *
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        // Only the back button is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.imgbtnBack:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
