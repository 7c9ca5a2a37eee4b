/*
 * Lists the gift codes a user holds, showing each row's game name, short activity name, activation
 * code and rounded game icon. The copy button on a row puts that row's trimmed code on the
 * clipboard and shows a toast. copyText picks the clipboard API at run time from the device's API
 * level.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.my.MyGiftBean;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.List;

/**
 * 礼包适配器
 */
public class MyGiftAdapter extends BaseAdapter {
	/**
	 * Held as an Activity and used both to inflate rows and to get the clipboard service.
	 */
	private Activity mContext;
	private List<MyGiftBean.ListEntity> mList;
	protected DisplayImageOptions mOptions;

	public MyGiftAdapter(Activity ctx, List<MyGiftBean.ListEntity> list) {
		super();
		mContext = ctx;
		mList = list;

		// Icons are cached in memory and on disk and drawn with rounded corners of radius 28, with
		// a placeholder shown while loading or for an empty URL.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.mipmap.placeholder)
				.showImageForEmptyUri(R.mipmap.placeholder)
				.cacheOnDisc(true)
				.setFillet(true)
				.setFilletRadius(28f)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_gift_listview, null);
			holder.mIcon = (RoundedImageView) convertView
					.findViewById(R.id.item_my_gift_icon);
			holder.mName = (TextView) convertView
					.findViewById(R.id.item_my_gift_name);
			holder.mShortName = (TextView) convertView
					.findViewById(R.id.item_my_gift_shortname);
			holder.mActionCode = (TextView) convertView
					.findViewById(R.id.item_my_gift_activation_code);
			holder.mCopy = (Button) convertView
					.findViewById(R.id.item_my_gift_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener captures this row's bean. The listener is set again on every
		// bind, so a recycled row copies the code it now shows.
		final MyGiftBean.ListEntity bean = mList.get(position);

		holder.mName.setText(bean.getGame_name());
		holder.mShortName.setText(bean.getShort_activity_name());
		// The displayed code carries a fixed prefix, but copyText receives the bare card id.
		holder.mActionCode.setText("激活码：" + bean.getCard_id());
		ImageLoader.getInstance().displayImage(bean.getGame_icon(),
				holder.mIcon, mOptions);
		holder.mCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyText(bean.getCard_id());
				// The toast appears even when the code was empty and nothing was copied.
				ToastUtils.showToast(mContext, "激活码已复制到剪贴板，请尽快使用");
			}
		});

		return convertView;
	}

	public class ViewHolder {
		RoundedImageView mIcon;
		TextView mName;
		TextView mShortName;
		TextView mActionCode;
		Button mCopy;
	}

	/**
	 * The lint check is suppressed because the newer clipboard classes are used only behind the
	 * runtime API check below.
	 */
	@SuppressLint("NewApi")
	private void copyText(String data) {
		// A null or empty code is skipped. Surrounding whitespace is trimmed before the code is
		// copied.
		if (!TextUtils.isEmpty(data)) {
			data = data.trim();
			// ClipData and the content clipboard exist from HONEYCOMB (API 11); older devices use
			// the deprecated text clipboard, which takes a plain string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// The label is the clip's description; only the trimmed code is the copied
				// content.
				ClipData clip = ClipData.newPlainText("label", data);
				clipboard.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(data);
			}
		}
	}

}
