/*
 * ImageView that remembers the last address given to setImageUrl and asks ImageLoader to fill it;
 * ImageLoader reads that address back to drop late downloads.
 */
package com.dalrolio.android.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// 주소로 이미지를 보여주는 ImageView
public class WebImageView extends ImageView {

	private String mUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		mUrl = url;
		ImageLoader.load(this, url);
	}

	String getImageUrl() {
		return mUrl;
	}
}
