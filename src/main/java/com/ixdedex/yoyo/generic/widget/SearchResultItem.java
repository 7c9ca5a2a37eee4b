/*
 * A search result row that inflates a fixed layout into itself and finds four text views: a tag, a
 * name, a comment and a type label. The initial text, colour and backgrounds come from styled XML
 * attributes, and public setters can replace each value later.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;

public class SearchResultItem extends RelativeLayout {

	private TextView mTagTv;
	private TextView mGiftNameTv;
	private TextView mCommentTv;
	private TextView mTypeTv;

	private Drawable mGiftOrHdBg;
	private Drawable mLingOrCJBg;
	private String mGiftOrHd, mGiftNameTv1, mGiftCommentTv, mLingOrCJTv;
	private int mTextColor;

	public SearchResultItem(Context context) {
		// With no attributes, every string and drawable read in init is null and the tag colour is
		// 0, which is transparent.
		this(context, null);

	}

	public SearchResultItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attaching to this layout adds the inflated children under the RelativeLayout, so
		// findViewById on the returned view finds them.
		View view = LayoutInflater.from(context).inflate(
				R.layout.search_result_item, this, true);
		mTagTv = (TextView) view.findViewById(R.id.item_tag_tv);
		mGiftNameTv = (TextView) view.findViewById(R.id.item_gift_name_tv);
		mCommentTv = (TextView) view.findViewById(R.id.item_comment_tv);
		mTypeTv = (TextView) view.findViewById(R.id.item_type_tv);

		// 获得配置参数数组
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SearchResultItem);
		// 为每个参数赋值
		mGiftOrHd = array.getString(0);
		// Attributes are read by position 0 to 6, so this mapping depends on the order of entries
		// in R.styleable.SearchResultItem. An unset colour falls back to 0.
		mTextColor = array.getColor(1, 0);
		mGiftOrHdBg = array.getDrawable(2);
		mGiftNameTv1 = array.getString(3);
		mGiftCommentTv = array.getString(4);
		mLingOrCJTv = array.getString(5);
		mLingOrCJBg = array.getDrawable(6);

		// 为控件填充数据
		if (mTagTv != null) {
			mTagTv.setText(mGiftOrHd);
			mTagTv.setTextColor(mTextColor);
			mTagTv.setBackground(mGiftOrHdBg);
		}
		if (mGiftNameTv != null) {
			mGiftNameTv.setText(mGiftNameTv1);
		}
		if (mCommentTv != null) {
			mCommentTv.setText(mGiftCommentTv);
		}
		if (mTypeTv != null) {
			mTypeTv.setText(mLingOrCJTv);
			mTypeTv.setBackground(mLingOrCJBg);
		}
	}
	

	public void setHuoDongOrLibao(String mGiftOrHdTv) {
		mTagTv.setText(mGiftOrHdTv);
	}

	/**
	 * Despite the parameter name, the value is passed directly to setTextColor, so it must be a
	 * colour value, not a resource ID.
	 */
	public void setHDOrLBTvColor(int id) {
		mTagTv.setTextColor(id);
	}

	public void setHDOrLBBg(Drawable drawable) {
		mTagTv.setBackground(drawable);
	}

	public void setGiftName(String name) {
		mGiftNameTv.setText(name);
	}

	public void setGiftComment(String commet) {
		mCommentTv.setText(commet);
	}

	public void setLingOrCanJia(String name) {
		mTypeTv.setText(name);
	}

	public void setLingOrCanjianBg(Drawable drawable) {
		mTypeTv.setBackground(drawable);
	}
}
