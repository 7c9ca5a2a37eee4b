/*
 * Binds a list of store record entries to rows that show the game name, activity name, logo and a
 * timestamp, with a date header above the first row of each day group. Rows come in sorted by the
 * caller; the adapter only compares each entry with the one before it, so a header appears
 * wherever the formatted title date changes. Row views are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.StoreRecordBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.List;

public class StroeRecordAdapter extends BaseAdapter{
	private Context mContext;
	private List<StoreRecordBean.ListEntity> mList;
	private DisplayImageOptions mOptions;
	
	public StroeRecordAdapter(Context context,List<StoreRecordBean.ListEntity> labelList){
		this.mContext = context;
		this.mList = labelList;
		// Shared by every row: placeholder image while loading or when the URI is empty, memory
		// and disc caching, rounded corners of radius 28 and the lower-memory ARGB_4444 bitmap
		// format.
		mOptions=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.mipmap.placeholder)
		.showImageForEmptyUri(R.mipmap.placeholder)
		.cacheOnDisc(true)
		.setFillet(true)
		.setFilletRadius(28)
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
		ViewHolder mViewHolder = null;
		// A recycled convertView already carries its ViewHolder in its tag, so inflation and
		// findViewById run only for new rows.
		if(null == convertView){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_record, null);
			mViewHolder.tvGroup= (TextView)convertView.findViewById(R.id.item_store_record_time_title);
			mViewHolder.tvName = (TextView) convertView.findViewById(R.id.item_store_record_name_tv);
			mViewHolder.tvImage = (com.ixdedex.yoyo.generic.widget.RoundedImageView) convertView.findViewById(R.id.item_store_record_icon_mgView);
	        mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_store_record_name2_tv);
	        mViewHolder.tvStoreNum = (TextView) convertView.findViewById(R.id.item_store_record_num_tv);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		StoreRecordBean.ListEntity bean = mList.get(position);
		// Visibility is set on both branches because a recycled row may still show the header from
		// its previous position; for example, two adjacent entries whose times format to the same
		// title hide the second row's header.
		if(position==0){
			//显示日期分类
			mViewHolder.tvGroup.setVisibility(View.VISIBLE);
			// The log time is multiplied by 1000 before formatting, e.g. 1500 becomes 1500000.
			mViewHolder.tvGroup.setText(TimeUtils.getFormatTitleTime(new Long(bean.getLog_time())*1000));
		}else{
			String os = TimeUtils.getFormatTitleTime(new Long(bean.getLog_time())*1000);//当前的item
			String os2 = TimeUtils.getFormatTitleTime(new Long(mList.get(position - 1).getLog_time())*1000);//前一个item（上面那个）
			if(os.equals(os2)){
				//日期一样，隐藏当前的日期
	        	mViewHolder.tvGroup.setVisibility(View.GONE);
	        }else{
	        	mViewHolder.tvGroup.setVisibility(View.VISIBLE);
	        	mViewHolder.tvGroup.setText(os);
	        }
		}
		mViewHolder.tvTitle.setText(bean.getGame_name());
		mViewHolder.tvName.setText(bean.getShort_activity_name());
		String str = TimeUtils.getFormatTime(new Long(bean.getLog_time())*1000);
		// A log type of "1" labels the time as a listing time, and any other type labels it as a
		// restock time.
		if(bean.getLog_type().equals("1")){
		//上架时间
		mViewHolder.tvStoreNum.setText("上架时间:"+str);
		}else{
		//补仓时间
		mViewHolder.tvStoreNum.setText("补仓时间:"+str);
		}
		ImageLoaderUtils.loadImg(bean.getActivity_logo(),mViewHolder.tvImage,mOptions);
		return convertView;
	}

	final class ViewHolder{
		TextView tvGroup,tvName,tvTitle,tvStoreNum;
		RoundedImageView tvImage;
	}
}
