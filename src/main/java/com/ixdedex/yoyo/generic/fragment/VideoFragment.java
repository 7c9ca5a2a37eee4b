/*
 * Shows a two-column grid of videos built from two channels, requested as "7" (TTJ) and "8" (HHW),
 * with a carousel header above it. loadData requests page 1 of each channel and the carousel list.
 * Each channel reply arrives on its own Handler, which sets that channel's completion flag and
 * replaces the channel's page list. Once both flags are set, the two pages are interleaved onto
 * the end of mVideoes and the adapter is notified. Pull-to-refresh asks for the next page of each
 * channel that still has pages, so the grid grows one pair of pages at a time.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshHeaderGridView;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.widget.CarouselView;
import com.jy.library.widget.HeaderGridView;
import com.ixdedex.yoyo.framework.fragment.BaseFragment;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.VideoDetailActivity;
import com.ixdedex.yoyo.generic.adapter.GridViewVideoAdapter;
import com.ixdedex.yoyo.generic.bean.CarouselListBean;
import com.ixdedex.yoyo.generic.bean.CarouselListBean.CarouselItemBean;
import com.ixdedex.yoyo.generic.bean.VideoListBean;
import com.ixdedex.yoyo.generic.bean.VideoListItemBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

	private final String TAG = "video";

	private PullToRefreshHeaderGridView mVideoGridView;
	private CarouselView mCarouselView;

	private GridViewVideoAdapter mAdapter;

	// 视频总列表
	private List<VideoListItemBean> mVideoes = new ArrayList<VideoListItemBean>();
	// TTJ频道视频列表
	private List<VideoListItemBean> mTTJVideoes = new ArrayList<VideoListItemBean>();
	// HHW频道视频列表
	private List<VideoListItemBean> mHHWVideoes = new ArrayList<VideoListItemBean>();
	// 轮播条目列表
	private List<CarouselItemBean> mCarousels = new ArrayList<CarouselItemBean>();
	/**
	 * Image URLs and titles for the carousel, kept in the same order as mCarousels so a carousel
	 * index maps to the same bean.
	 */
	private List<String> mCarouselImgs = new ArrayList<String>();
	private List<String> mCarouselTexts = new ArrayList<String>();
	
	/**
	 * The current page is how many pages have loaded, with 0 meaning none. The page count starts
	 * at 1 so a first request is allowed before any total is known; each success overwrites it.
	 */
	int mTTJCurrentPage = 0;
	int mTTJPageCount = 1;
	int mHHWCurrentPage = 0;
	int mHHWPageCount = 1;
	
	long mLastRefreshTime;

	/**
	 * Only appends to mVideoes, so each channel list must hold just its newest page when this
	 * runs. The handlers and the refresh listener clear or replace those lists first, which stops
	 * earlier pages from being added twice. Items alternate HHW first, then TTJ, and the longer
	 * list's remainder goes last. For example, HHW [h0,h1] and TTJ [t0,t1,t2] append
	 * h0,t0,h1,t1,t2.
	 */
	private void mergeVideoList() {
		if (mTTJVideoes.isEmpty() && mHHWVideoes.isEmpty()) {
			return;
		}
		if (mTTJVideoes.isEmpty()) {
			mVideoes.addAll(mHHWVideoes);
			return;
		}
		if (mHHWVideoes.isEmpty()) {
			mVideoes.addAll(mTTJVideoes);
			return;
		}
		int i;
		int minLength = Math.min(mTTJVideoes.size(), mHHWVideoes.size());
		// 将TTJ和HHW中的视频交替放入视频总列表中
		for (i = 0; i < minLength; i++) {
			mVideoes.add(mVideoes.size(), mHHWVideoes.get(i));
			mVideoes.add(mVideoes.size(), mTTJVideoes.get(i));

		}
		// 将TTJ中剩余的视频放入总列表
		if (mTTJVideoes.size() > mHHWVideoes.size()) {
			for (i = minLength; i < mTTJVideoes.size(); i++) {
				mVideoes.add(mTTJVideoes.get(i));
			}
		}
		// 将HHW中剩余的视频放入总列表
		if (mTTJVideoes.size() < mHHWVideoes.size()) {
			for (i = minLength; i < mHHWVideoes.size(); i++) {
				mVideoes.add(mHHWVideoes.get(i));
			}
		}

		return;
	}

	@Override
	protected void initView(LayoutInflater inflater) {

		mCenterText.setText(R.string.top_bar_title_video);

		// content view
		mVideoGridView = (PullToRefreshHeaderGridView) inflater.inflate(
				R.layout.fragment_video, null);

		mVideoGridView.setScrollingWhileRefreshingEnabled(true);

		mVideoGridView.setNumColums(2);
		mVideoGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
						// Refuses a refresh that starts less than 3000 ms after mLastRefreshTime.
						// It still calls onRefreshComplete so the indicator does not stay
						// spinning.
						if (System.currentTimeMillis() - mLastRefreshTime < 3000) {
							Toast.makeText(getActivity(), R.string.can_not_refresh,
									Toast.LENGTH_SHORT).show();
							mVideoGridView.onRefreshComplete();
							return;
						}
						// With nothing shown yet, paging is skipped; an empty grid is filled again
						// through loadData instead.
						if (mVideoes.size() == 0) {
							mVideoGridView.onRefreshComplete();
							return;
						}
						// Both channels are exhausted when each current page has reached its page
						// count.
						if (mTTJCurrentPage >= mTTJPageCount
								&& mHHWCurrentPage >= mHHWPageCount) {
							mVideoGridView.onRefreshComplete();
							Toast.makeText(getActivity(), R.string.last_page,
									Toast.LENGTH_SHORT).show();
						} else if (NetWorkUtils.isNetworkAvailable(getActivity())) {
							if (mTTJCurrentPage < mTTJPageCount) {
								// Clearing the flag makes this channel's reply wait for the other
								// before merging.
								isTTJLoadCompleted = false;
								HttpRequestHelper.getInstance().getArticleList(
										getActivity(), mTTJVideoHandler, "7",
										mTTJCurrentPage + 1);
							} else {
								// The exhausted channel is emptied so mergeVideoList does not
								// append its last page again. Its completion flag stays true from
								// the earlier reply, so the other channel's handler alone finishes
								// the refresh.
								mTTJVideoes.clear();
							}
							if (mHHWCurrentPage < mHHWPageCount) {
								isHHWLoadCompleted = false;
								HttpRequestHelper.getInstance().getArticleList(
										getActivity(), mHHWVideoHandler, "8",
										mHHWCurrentPage + 1);
							} else {
								mHHWVideoes.clear();
							}

						} else {
							mVideoGridView.onRefreshComplete();
							Toast.makeText(getActivity(),
									R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		initPullToRefreshView(mVideoGridView);

		addToContentLayout(mVideoGridView);

		initHeader();

		// The adapter is built on mVideoes itself, so merges into that list appear after
		// notifyDataSetChanged.
		mAdapter = new GridViewVideoAdapter(getActivity(), mVideoes);
		mVideoGridView.setAdapter(mAdapter);

		// GridView listener
		mVideoGridView.setOnItemClickListener(onItemClickListener);

		loadData();

	}

	/**
	 * The first three labels are for pulling from the end to load more pages; the last three are
	 * for pulling down to refresh.
	 */
	private void initPullToRefreshView(PullToRefreshHeaderGridView mVideoGridView) {
		mVideoGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getActivity().getString(R.string._loading));
		mVideoGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getActivity().getString(R.string.pull_to_load_more));
		mVideoGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getActivity().getString(R.string.release_start_loading));

		mVideoGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getActivity().getString(R.string.refreshing));
		mVideoGridView.getLoadingLayoutProxy(true, false).setPullLabel(
				getActivity().getString(R.string.pull_down_to_refresh));
		mVideoGridView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getActivity().getString(R.string.release_start_loading));
	}

	private void initHeader() {
		FrameLayout fl = new FrameLayout(getActivity());
		mCarouselView = new CarouselView(getActivity(),
				R.drawable.carouselview_ic_focus, R.drawable.carouselview_ic_focus_select);
		ImageView divider = new ImageView(getActivity());

		DisplayMetrics dm = new DisplayMetrics();
		// The header height comes from the screen width. For example, a 1080 px wide screen gives
		// (int)(1080 * 0.6) = 648 px.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 高度为屏幕宽度的0.6倍
		fl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (dm.widthPixels * 0.6f)));
		mCarouselView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Gravity BOTTOM places the divider along the lower edge of the carousel, overlapping it
		// inside the FrameLayout.
		dividerLp.gravity = Gravity.BOTTOM;
		divider.setLayoutParams(dividerLp);

		mCarouselView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mCarouselView.isEmpty()) {
					// getRealIndex maps the carousel's position to an index in the data given to
					// setData, which follows mCarousels. A result of -1 means no item, so nothing
					// opens.
					int index = mCarouselView.getRealIndex(position);
					if (index != -1) {
						CarouselItemBean carousel = mCarousels.get(index);
						Intent intent = new Intent(getActivity(),
								VideoDetailActivity.class);
						intent.putExtra("content_id", carousel.getArticle_id());
						Log.e("dss", "mVideoes.get(position).getContentid() = "
								+ carousel.getArticle_id());
						startActivity(intent);
					}
				}
			}
		});

		fl.addView(mCarouselView);
		fl.addView(divider);

		mVideoGridView.addHeaderView(fl);
	}

	private Handler mTTJVideoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The flag is set before the switch so that a failure also counts as completion. The
			// spinner stops only when the second of the two replies arrives.
			isTTJLoadCompleted = true;
			if (isHHWLoadCompleted) {
				showContentView();
				mVideoGridView.onRefreshComplete();
			}

			switch (msg.what) {
			case 16386: // 获取视频列表成功
				Log.e(TAG, "mTTJVideoHandler-GET_VIDEO_LIST_SUCCESS");
				// 1.页码+1
				mTTJCurrentPage++;
				// 2.计算页数（每页20条）
				int totalItemNum = Integer.valueOf(((VideoListBean) msg.obj)
						.getTotal());
				mTTJPageCount = (int) Math.ceil(totalItemNum
						/ Double.valueOf(20.0));
				// 3.更新列表
				List<VideoListItemBean> lists = ((VideoListBean) msg.obj)
						.getData();
				// Replacing the list leaves only this page for mergeVideoList to append.
				mTTJVideoes.clear();
				if (lists != null)
					mTTJVideoes.addAll(lists);
				// 4.刷新视频列表
				if (isHHWLoadCompleted) {
					mergeVideoList();
					mAdapter.notifyDataSetChanged();
				}

				break;
			case 16387: // 获取视频列表失败
				Log.e(TAG, "mTTJVideoHandler-GET_VIDEO_LIST_FAILER");
				mTTJVideoes.clear();
				if (isHHWLoadCompleted) {
					mergeVideoList();
					mAdapter.notifyDataSetChanged();
				}
				// 1.若列表中无视频，显示重试视图
				if (mVideoes.isEmpty())
					showReloadView();
				break;
			default:
				break;
			}
		}
	};

	private Handler mHHWVideoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Mirrors mTTJVideoHandler with the roles of the two channels swapped, so whichever
			// reply comes second does the merge.
			isHHWLoadCompleted = true;
			if (isTTJLoadCompleted) {
				showContentView();
				mVideoGridView.onRefreshComplete();
			}

			switch (msg.what) {
			case 16386: // 获取视频列表成功
				Log.e(TAG, "mHHWVideoHandler-GET_VIDEO_LIST_SUCCESS");
				// 1.页码+1
				mHHWCurrentPage++;
				// 2.计算页数（每页20条）
				int totalItemNum = Integer.valueOf(((VideoListBean) msg.obj)
						.getTotal());
				mHHWPageCount = (int) Math.ceil(totalItemNum
						/ Double.valueOf(20.0));
				// 3.更新列表
				List<VideoListItemBean> lists = ((VideoListBean) msg.obj)
						.getData();
				mHHWVideoes.clear();
				if (lists != null)
					mHHWVideoes.addAll(lists);
				// 4.刷新视频列表
				if (isTTJLoadCompleted) {
					mergeVideoList();
					mAdapter.notifyDataSetChanged();
				}

				break;
			case 16387: // 获取视频列表失败
				Log.e(TAG, "mHHWVideoHandler-GET_VIDEO_LIST_FAILER");
				mHHWVideoes.clear();
				if (isTTJLoadCompleted) {
					mergeVideoList();
					mAdapter.notifyDataSetChanged();
				}
				// 1.若列表中无视频，显示重试视图
				if (mVideoes.isEmpty())
					showReloadView();
				break;
			default:
				break;
			}
		}
	};

	private Handler mCarouselHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16402: // 获取轮播成功
				List<CarouselItemBean> list = ((CarouselListBean) msg.obj)
						.getData();
				// A null Activity means the fragment is detached, so the reply is dropped. The
				// three lists are rebuilt together to keep their indexes aligned.
				if (list != null && getActivity() != null) {
					mCarousels.clear();
					mCarouselImgs.clear();
					mCarouselTexts.clear();
					for (CarouselItemBean carousel : list) {
						mCarousels.add(carousel);
						mCarouselImgs.add(carousel.getThumb());
						mCarouselTexts.add(carousel.getTitle());
					}
					mCarouselView.setData(
							mCarouselImgs,
							mCarouselTexts,
							Color.parseColor("#00ffea"),
							R.drawable.carousel_text_bg);
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Both start false and are read by the two list handlers to find out which reply came second.
	 */
	private boolean isTTJLoadCompleted = false;
	private boolean isHHWLoadCompleted = false;

	@Override
	protected void loadData() {
		// Without a network no request is sent and only the reload view is shown.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();

			// Clears the grid and resets the current pages so paging starts again from page 1. The
			// page counts are not reset because the replies overwrite them.
			mVideoes.clear();
			mTTJCurrentPage = 0;
			mHHWCurrentPage = 0;
			isTTJLoadCompleted = false;
			isHHWLoadCompleted = false;
			HttpRequestHelper.getInstance().getArticleList(getActivity(),
					mTTJVideoHandler, "7", 1);
			HttpRequestHelper.getInstance().getArticleList(getActivity(),
					mHHWVideoHandler, "8", 1);
			// The carousel reply does not touch the completion flags, so it can arrive before,
			// between or after the list replies.
			HttpRequestHelper.getInstance().getCarousel(getActivity(),
					mCarouselHandler, "768");

		} else {
			showReloadView();
		}
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onEmptyViewClick() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onPageSelected() {

		Log.e("dss", "VideoFragment-onPageSelected");

		if (getActivity() != null
				&& NetWorkUtils.isNetworkAvailable(getActivity())) {

			// Loads again only when an earlier attempt left the reload view showing, so returning
			// to this page does not discard a loaded grid.
			if (isShowingReloadView())
				loadData();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Offsets by 2, matching the two grid columns set in initView, so the header row's
			// positions fall below 0 and are ignored. For example, position 5 opens
			// mVideoes.get(3).
			int index = position - 2;
			if (index >= 0 && index < mVideoes.size()) {
				Intent intent = new Intent(getActivity(),
						VideoDetailActivity.class);
				intent.putExtra("content_id", mVideoes.get(index).getContentid());
				Log.e("dss", "mVideoes.get(position).getContentid() = "
						+ mVideoes.get(index).getContentid());
				startActivity(intent);
			}

		}
	};
}
