/*
 * Lists the files in the GIF output folder in a vertical staggered grid of two columns, with a
 * banner ad loaded only when online. The folder is read once in onCreateView and the paths go
 * straight to MyGifAdapter, so files added later appear only after the view is recreated.
 */
package com.tellato.gifmaker.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gifmaker.R;
import com.tellato.gifmaker.adapters.MyGifAdapter;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.darsh.multipleimageselect.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class MyGifFragment extends Fragment {

    //////////////////Butterknife binding view///////////////
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.recyclerViewGif)
    RecyclerView recyclerViewGif;
    //////////////////End///////////////

    private int mColumnCount = 2;
    private ArrayList<String> mGifList;
    private MyGifAdapter mAdapter;

    public static MyGifFragment newInstance() {
        return new MyGifFragment();
    }

    public MyGifFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mygif, container, false);
        ButterKnife.bind(this, view);
        /*init ad category - banner ad*/
        if (Util.isOnline(getActivity())) {
            initAdView();
        }
        mGifList = new ArrayList<>();
        /*collect the files of the gif directory into the gif list*/
        File path = new File(GetFolderPath.getGifPath());
        // listFiles returns null when the folder is missing or cannot be read, and in that case
        // the list stays empty. Every entry is added in the order listFiles returns it, whatever
        // the file type.
        if (path.listFiles() != null && path.listFiles().length > 0) {
            for (File file : path.listFiles()) {
                mGifList.add(file.getAbsolutePath());
            }
        }
        /*show gif list*/
        initGifList();
        return view;
    }

    /*init ad category - banner ad*/
    private void initAdView() {
        MobileAds.initialize(getActivity(), getResources().getString(R.string.ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /*gif list adapter class*/
    private void initGifList() {
        // The adapter gets the list object itself, so rows follow whatever that list holds.
        mAdapter = new MyGifAdapter(mGifList);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewGif.setLayoutManager(mLayoutManager);
        recyclerViewGif.setAdapter(mAdapter);
    }
}
