/*
 * Shows one banner image of the product-detail pager. The owner calls setImageUrl before the
 * fragment is attached. Once the activity exists, the image is loaded by appending that path to a
 * fixed host, with a default goods drawable handed to the loader. The path is written to the saved
 * state, so a fragment the framework recreates without the setter can still reload its image.
 */
package com.talnovel.dgx.ui.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.glide.GlideUtils;

/**
 * 商品详情页面的Banner图片
 */
public class DetailBannerItemFragment extends Fragment implements View.OnClickListener {
	private String imageUrl;
	private int imageRes;
	private int position;
	private ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_banner_item, container, false);
		mImageView = (ImageView) inflate.findViewById(R.id.imageView1);
		inflate.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a fragment rebuilt by the framework reaches here with a null path, because the
		// adapter always calls the setter on fragments it creates itself.
		if (imageUrl == null && savedInstanceState != null) {
			imageUrl = savedInstanceState.getString("imageUrl");
		}
		GlideUtils.loadImage(getContext(), mImageView, "https://www.mall.example"+imageUrl, R.drawable.default_goods_detail_img);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUrl", imageUrl);
	}

	@Override
	public void onClick(View v) {
	}

	public void setResId(int resId) {
		this.imageRes = resId;
	}

	public void setImageUrl(String imageUrl) {
		// Null is stored as "" so that the concatenation in onActivityCreated yields the bare host
		// rather than the host followed by the text "null".
		if(imageUrl == null) imageUrl = "";
		this.imageUrl = imageUrl;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
