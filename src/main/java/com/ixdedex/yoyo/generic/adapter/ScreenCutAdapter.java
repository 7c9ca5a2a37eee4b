/*
 * Feeds a list of screenshot URLs into image rows, loading each through the image loader and
 * opening an image viewer when a loaded image is tapped. When the URL list is empty, getCount
 * reports three slots and getView pads that same list with three empty strings so those positions
 * can be read. A stored "pic" preference switches rows to passing a null URI to
 * ImageLoaderUtils.loadImg instead of the list entry.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.jy.library.util.PreferencesUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.ImageUtil;
import com.ixdedex.yoyo.generic.common.UIHelper;

import java.io.InputStream;
import java.util.List;

/**
 * 截图界面的adapter
 */
public class ScreenCutAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference; getView may append to it, and the viewer receives this
	 * same list.
	 */
	private List<String> mIntroImgs;
	private Context mContext;
	private DisplayImageOptions mOptions;

	public ScreenCutAdapter(Context context, List<String> introimg) {
		mContext=context;
		mIntroImgs = introimg;

		// Images are cached on disk but not in memory and decoded as ARGB_4444, with one default
		// drawable while loading and for an empty URI.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
				.showImageOnLoading(R.mipmap.baping_default)
				.showImageOnLoading(R.mipmap.baping_default)
				.showImageForEmptyUri(R.mipmap.baping_default)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();

	}

	@Override
	public int getCount() {
		// An empty list still yields three rows: size 0 gives 3, size 5 gives 5.
		return mIntroImgs.size()==0?3:mIntroImgs.size();
	}

	@Override
	public String getItem(int location) {
		return mIntroImgs.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		viewHolder vh = new viewHolder();

		try{
			// Each call inflates a fresh row and holder, so the incoming convertView is not reused
			// here.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_detail_screencut, null);
			vh.mImageView = (ImageView) convertView
					.findViewById(R.id.detail_screencut_imageview);
			convertView.setTag(vh);
		}catch(Exception e){
		}
		// Padding makes positions 0 to 2 valid for the three rows reported by getCount; afterwards
		// the size is 3, so getCount keeps returning 3.
		if (convertView!=null&&mIntroImgs.size() == 0) {
			mIntroImgs.add("");
			mIntroImgs.add("");
			mIntroImgs.add("");
		}
		try{
			// With the preference set, the row's URL is ignored and a null URI is handed to
			// ImageLoaderUtils.loadImg.
			if (PreferencesUtils.getBoolean(mContext,"pic")) {
				ImageLoaderUtils.loadImg(null, vh.mImageView,mOptions);
			}else{
				ImageLoader.getInstance().displayImage(
						mIntroImgs.get(location), vh.mImageView, mOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								Log.i("xxx",mIntroImgs.size()+"  666");
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
							                            FailReason failReason) {
                                Log.i("xxx",mIntroImgs.size()+"  7777");
								// On failure the row shows a bitmap decoded from a bundled
								// drawable resource.
								InputStream is = mContext.getResources()
										.openRawResource(R.mipmap.game_detail_default_icon_);
								Bitmap mBitmaps = BitmapFactory
										.decodeStream(is);
								vh.mImageView.setImageBitmap(mBitmaps);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
							                              Bitmap loadedImage) {
                                Log.i("xxx",mIntroImgs.size()+"  8888");
								if (loadedImage != null) {
									// A landscape bitmap, wider than tall, goes through
									// ImageUtil.createPhotos with 90.0F before display; an 800x400
									// image takes this path, a 400x800 one does not.
									if (loadedImage.getWidth() > loadedImage
											.getHeight()) {
										loadedImage = ImageUtil.createPhotos(loadedImage,
												90.0F);
									}
									vh.mImageView.setImageBitmap(loadedImage);
									// The click listener is attached only after a successful load,
									// so rows whose load failed do not get one.
									vh.mImageView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The viewer gets the full list and the tapped
											// position, captured through the final location
											// parameter.
											UIHelper.startImageViewerActivity(mContext, mIntroImgs, location);
											
										}
									});
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
                                Log.i("xxx",mIntroImgs.size()+"  9999");
							}
						});
			}
		}catch(Exception e){
		}
		return convertView;
	}

	class viewHolder {
		ImageView mImageView;
	}

}
