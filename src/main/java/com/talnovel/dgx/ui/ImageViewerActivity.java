/*
 * Shows a single image full screen. onCreate sets the layout before calling initView, because
 * initView looks up the image view in that layout. Tapping the image or the back button closes the
 * screen.
 */
package com.talnovel.dgx.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.glide.GlideUtils;

/**
 * 查看大图：显示 "imgUrl" 指向的图片，点击图片关闭
 */
public class ImageViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ImageView imageView = findViewById(R.id.image_viewer_iv);
        imageView.setOnClickListener(v -> finish());
        GlideUtils.loadImage(this, imageView, getIntent().getStringExtra("imgUrl"));
    }

    @Override
    protected void setStatusBar() {
        // The base onCreate calls this, so the black bar replaces the main colour before the
        // layout is set.
        BarUtils.setStatusBarColor(this, Color.BLACK);
    }
}
