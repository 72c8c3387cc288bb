/*
 * Displays the JPEG whose file path arrives in the IMAGE_PATH extra and offers a share button that
 * sends that file through a chooser; back just closes. The path read in onCreate is kept in
 * mImagePath for the share click.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the photo just saved (IMAGE_PATH) and shares it as a JPEG.
 */
public class ShareActivity extends Activity {

    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mImagePath = getIntent().getStringExtra("IMAGE_PATH");

        ImageView photoView = (ImageView) findViewById(R.id.share_activity_photoview);
        // With no path, no bitmap is decoded and the image view stays empty.
        if (mImagePath != null) {
            photoView.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
        }

        findViewById(R.id.share_activity_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The file is shared through a file Uri built from the stored path, not through a
                // content Uri.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_btn_name)));
            }
        });

        findViewById(R.id.share_activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
