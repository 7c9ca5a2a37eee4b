/*
 * Binds a caller-owned list of invited users to rows showing the avatar in a circular image view,
 * the nickname and the sign-in count, using a ViewHolder tag so recycled rows skip the view
 * lookups.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.my.MyInvitePrizeBean;
import com.ixdedex.yoyo.generic.widget.CircleImageView;

import java.util.List;

public class MyInviteUserAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyInvitePrizeBean.ResultEntity.InviteUserItemsEntity> mList;

	public MyInviteUserAdapter(Context ctx, List<MyInvitePrizeBean.ResultEntity.InviteUserItemsEntity> list) {
		super();
		mContext = ctx;
		mList = list;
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
		// The id is just the position, so it does not stay with an entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root means the root layout params in the XML are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_invite_user,
					null);
			holder.mHeaderMgView = (CircleImageView) convertView
					.findViewById(R.id.item_my_invite_user_header_mgView);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_user_name_tv);
			holder.mSignNumTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_user_sign_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyInvitePrizeBean.ResultEntity.InviteUserItemsEntity bean = mList.get(position);
		// A null entry skips all binding, so the row keeps whatever the inflated or recycled view
		// already held.
		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.getProfile_url(),
					holder.mHeaderMgView);
			holder.mNameTv.setText(bean.getNickname());
			// For example, sign_count 3 gives "已签到3次".
			holder.mSignNumTv.setText("已签到" + bean.getSign_count() + "次");
		}

		return convertView;
	}

	/**
	 * The fields are private, but the enclosing adapter can still read and write them because the
	 * holder is an inner class.
	 */
	public class ViewHolder {
		// 我的头像
		private CircleImageView mHeaderMgView;
		// 我的昵称
		private TextView mNameTv;
		// 签到次数
		private TextView mSignNumTv;

	}
}
