package com.tellato.gifmaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a saved GIF and shares it. EditorActivity starts it with the file's path in the
 * "saved_image_path" extra and the file Uri as data.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private String mImagePath;
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The share Intent carries a file Uri; as in VideoTrimActivity, a VmPolicy with no
        // detections lets it leave the app on SDK 24 and up.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mImagePath = getIntent().getStringExtra("saved_image_path");
        mImageUri = getIntent().getData();

        ImageView imvGifPreview = findViewById(R.id.imvGifPreview);
        Glide.with(this).asGif().load(mImagePath).into(imvGifPreview);

        findViewById(R.id.imgbtnBack).setOnClickListener(this);
        findViewById(R.id.imgbtnShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtnBack:
                onBackPressed();
                break;
            case R.id.imgbtnShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, mImageUri);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                break;
        }
    }
}
