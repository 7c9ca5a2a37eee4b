/*
 * Builds the Discover tab: it fetches a nested list of entries, flattens it, and lays out a top
 * icon grid and grouped bottom rows. initView inflates the layout and calls initData, which calls
 * show once the request succeeds. show splits the entries into the top grid, filled by fillData,
 * and the bottom rows, filled by doGroup and handleBottomFuction. Each icon or row carries its
 * entry as a view tag, and onClick routes by the entry's type. New-item dots are tracked through
 * stored per-title clicked flags, a shared count on the application class, and a broadcast
 * carrying the total.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivityWithExtendParams;
import com.ixdedex.yoyo.generic.activity.discover.ActivityCenter;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.discover.MiniOldGameActivity;
import com.ixdedex.yoyo.generic.activity.discover.PayforActivity;
import com.ixdedex.yoyo.generic.activity.discover.SignInActivity;
import com.ixdedex.yoyo.generic.activity.discover.SubscribeActivity;
import com.ixdedex.yoyo.generic.activity.discover.WechatActivity;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.discover.DiscoverListBean;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to clicks on both the top icons and the bottom rows; onClick tells them apart by the
 * entry's pos field.
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener {
	/** 顶部图标在列表中的位置所用的tag key */
	private static int iconIndex = -1000;
	/** 第几个子View */
	private LinearLayout mSecondView,mThirdView,mForthView,mEighthView;

	/**
	 * Reassigned by whichever initXxxFunction runs, so they always point into the grid currently
	 * shown.
	 */
	private ImageView mFirstImg, mSecondImg, mThirdImg, mForthImg, mFifthImg, mSixthImg, mSeventhImg, mEighthImg;
	private ImageView mDotFirtView, mDotSecondView, mDotThirdView, mDotForthView, mDotFifthView, mDotSixthView, mDotSeventhView,
			mDotEighthView;
	private TextView mFirstTxt, mSecondTxt, mThirdTxt, mForthTxt, mFifthTxt, mSixthTxt, mSeventhTxt, mEighthTxt;
	private LinearLayout mButtonList;
	private PtrClassicFrameLayout ptrFram1;
	private ScrollView scrView1;
	/**
	 * Built in onAttach, before initView runs, so every image load in this fragment can use it.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Titles of new entries the user has already opened; initData rebuilds it from the stored
	 * flags and saveNum appends to it.
	 */
	public List<String> mClickItemList = new ArrayList<>();
	/**
	 * Every entry from the response, flattened from its nested rows in response order.
	 */
	private List<DiscoverListBean.DataBean> mDislist = new ArrayList<>();
	/**
	 * Titles of entries that have a tips icon and is_new equal to "1", counted whether or not they
	 * were clicked.
	 */
	List<String> mIsnew = new ArrayList<>();
    enum Signal{
		showLoadingView,//显示正在加载
		showContentView,//显示内容
		showReloadView//显示重新加载
	}
	/**
	 * Last screen state set by initData; onStop reads it to avoid leaving a loading view up after
	 * the request is cancelled.
	 */
	Signal status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	LayoutInflater mLf;
	@Override
	public void onAttach(Context context) {
		/** 异步加载图片展示配置类 */
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showImageOnLoading(R.mipmap.placeholder)
				.showImageForEmptyUri(R.mipmap.placeholder)
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The options are assigned before super.onAttach, so they exist by the time any base-class
		// setup leads to initView.
		super.onAttach(context);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_discover, null);
		ptrFram1 = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_discover_background_Ptr);
		scrView1 = (ScrollView) view.findViewById(R.id.fragment_discover_background_scrollView);
		getActivity().getLayoutInflater();
		mLf=LayoutInflater.from(getActivity());
		LinearLayout mTopIcon1 = (LinearLayout) view.findViewById(R.id.top_icon);
		mSecondView = (LinearLayout) view.findViewById(R.id.two_view);
		mThirdView = (LinearLayout) view.findViewById(R.id.three_view);
		mForthView = (LinearLayout) view.findViewById(R.id.four_view);
		mEighthView = (LinearLayout) view.findViewById(R.id.eight_view);
		mButtonList = (LinearLayout) view.findViewById(R.id.fragment_discover_bottom_list_ll);
		// The content must be attached before initData, because initData switches between the
		// loading, reload and content views.
		addToContentLayout(view, true);
		initData(true);
		// The pull handler is set up after the first load starts; pulling then calls
		// initData(false), which keeps the current content on screen.
		handerPullRefresh(ptrFram1, scrView1);
	}

	/**
	 * isShow is true for first loads, which show the loading or reload view, and false for
	 * pull-to-refresh, which keeps the current content. A reported network state of 0 is treated
	 * as no connection and fails at once.
	 */
	private void initData(boolean isShow) {// 默认首次加载时显示 加载中
		mCenterText.setText("发现");
		if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
			// Ends any pull animation on the offline path too, since no callback will arrive to
			// end it.
			if(ptrFram1.isRefreshing()){
				ptrFram1.refreshComplete();
			}
			if (isShow) {
				showReloadView();
				status = Signal.showReloadView;
			}
			ToastUtils.showToast(mContext, "请求失败，请检查网络");
		} else {
			if (isShow) {
				showLoadingView();
				status = Signal.showLoadingView;
			}
			DiscoverManager.getDiscoverList(this, DiscoverListBean.class, new DiscoverManager.OnResultListener() {
				@Override
				public void OnResult(boolean result, Object obj) {
					// The content view is shown before the result is checked; on failure the
					// reload view replaces it right away.
					showContentView();
					status = Signal.showContentView;
					if (result&&(obj!=null)) {
						DiscoverListBean bean = (DiscoverListBean) obj;
						List<List<DiscoverListBean.DataBean>> data = bean.getData();
						// All three lists are cleared first so a refresh does not duplicate
						// entries from the previous load.
						mDislist.clear();
						mIsnew.clear();
						mClickItemList.clear();
						for (int x = 0; x < data.size(); x++) {
							for (int y = 0; y < data.get(x).size(); y++) {
								DiscoverListBean.DataBean dataBean = data.get(x).get(y);
								mDislist.add(dataBean);
								// An entry counts as new only when it has a tips icon and is_new
								// is "1"; clicked state is tracked separately in mClickItemList.
								if (!TextUtils.isEmpty(dataBean.getTips_icon()) && dataBean.getIs_new().equals("1")) {
									mIsnew.add(dataBean.getTitle());
								}
								// Restores clicked state from the stored file, keyed by title, so
								// entries sharing a title share one flag.
								if(SaveRedDotsUtils.getBoolean(mContext, "save_discover_clicked_dots_file", dataBean.getTitle(), false)){
									mClickItemList.add(dataBean.getTitle());
								}
							}
						}
						// The new-item total goes to the shared application field, to preferences,
						// and to a broadcast, so other screens can show the count.
						YoYoApplication.mDiscoverDots = mIsnew.size();
						SharePreferenceUtil.saveInt(mContext, "totle_discover_dots", YoYoApplication.mDiscoverDots);
						Intent intent = new Intent("com.ixdedex.discover_requset_sucess");
						intent.putExtra("totleNum", YoYoApplication.mDiscoverDots);
						getActivity().sendBroadcast(intent);
						show(mDislist);
					} else {
						showReloadView();
						status = Signal.showReloadView;
					}
					// Ends the pull animation after either outcome, so a failed refresh does not
					// leave the header spinning.
					if(ptrFram1.isRefreshing()){
						ptrFram1.refreshComplete();
					}
				}
			});
		}

	}

	/**
	 * Returns early on an empty list, leaving whatever was drawn before in place.
	 */
	private void show(List<DiscoverListBean.DataBean> mDislist) {
		if(mDislist==null||mDislist.size()<=0) return;
		List<DiscoverListBean.DataBean> topList = getTopList(mDislist);
		List<DiscoverListBean.DataBean> bottomList = getBottomList(mDislist);
		if((topList==null)||(bottomList==null)) return;
		// The grid is chosen by top entry count: 2, 3 and 4 use their own layouts, and any other
		// count, such as 1 or 6, uses the eight-slot layout.
		if(topList.size()==2){
			mSecondView.setVisibility(View.VISIBLE);
            mThirdView.setVisibility(View.GONE);
            mForthView.setVisibility(View.GONE);
            mEighthView.setVisibility(View.GONE);
			initTopTwoFunction(topList);
		}else if(topList.size()==3){
			mThirdView.setVisibility(View.VISIBLE);
			mSecondView.setVisibility(View.GONE);
			mForthView.setVisibility(View.GONE);
			mEighthView.setVisibility(View.GONE);
			initThreeTwoFunction(topList);
		}else if(topList.size()==4){
			mForthView.setVisibility(View.VISIBLE);
			mSecondView.setVisibility(View.GONE);
			mThirdView.setVisibility(View.GONE);
			mEighthView.setVisibility(View.GONE);
			initFourTwoFunction(topList);
		}else {
			mEighthView.setVisibility(View.VISIBLE);
			mSecondView.setVisibility(View.GONE);
			mThirdView.setVisibility(View.GONE);
			mForthView.setVisibility(View.GONE);
			initEightTwoFunction(topList);
		}
		// Bottom entries are grouped by group_id from 1 upward, so an entry with group_id 0 is
		// drawn only in the top grid, even when its pos is 2.
		List<List<DiscoverListBean.DataBean>> groupList = getGroupTotalList(bottomList);
		doGroup(groupList);
	}
	
	
	
	/**
	 * checkCanDoRefresh allows a pull only while the scroll view is at its top, so pulling
	 * mid-list scrolls instead of refreshing.
	 */
	private void handerPullRefresh(final PtrClassicFrameLayout ptrFram, ScrollView scrView) {
		ptrFram.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrView1, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
                initData(false);
            }
		});
		// Lets the library keep the header's last-update time per fragment instance.
		ptrFram.setLastUpdateTimeRelateObject(this);
	}

	@Override
	protected void loadData() {
		// Reload requested by the base class shows the loading view again.
		initData(true);
	}


	
	/**
	 * Top entries are those with group_id 0, kept in response order, which is the order fillData
	 * places them in slots.
	 */
	private List<DiscoverListBean.DataBean> getTopList(List<DiscoverListBean.DataBean> list) {
		List<DiscoverListBean.DataBean> topList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getGroup_id() == 0) {
				topList.add(list.get(i));
			}
		}
		return topList;
	}
	
	/**
	 * 返回所有
	 * @param bottomList
	 * @return
	 */
	protected List<List<DiscoverListBean.DataBean>> getGroupTotalList(List<DiscoverListBean.DataBean> bottomList){
		// Produces one list per group number from 1 to the highest seen. For ids 1 and 3, max is 3
		// and three lists are built, with group 2 empty.
		List<List<DiscoverListBean.DataBean>> groupList = new ArrayList<>();
		int max = getMaxNum(bottomList);
		for (int i = 1; i <= max; i++) {
			List<DiscoverListBean.DataBean> list = getGroupList(i,bottomList);
			groupList.add(list);
		}
		return groupList;
	}

	/**
	 * 获得最大的数
	 * @param list
	 * @return
	 */
	private int getMaxNum(List<DiscoverListBean.DataBean> list) {
		// Starts at 0, so an empty list or one with no positive group_id yields no bottom groups.
		int max = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getGroup_id() > max) {
				max = list.get(i).getGroup_id();
			}
		}
		return max;
	}
	
	/**
	 * 获得某一组的集合
	 * @return
	 */
	private List<DiscoverListBean.DataBean> getGroupList(int id,List<DiscoverListBean.DataBean> bottomList) {
		// Filters by exact group_id, keeping response order inside the group.
		List<DiscoverListBean.DataBean> list = new ArrayList<>();
		for (int i = 0; i < bottomList.size(); i++) {
			if(bottomList.get(i).getGroup_id()==id){
				list.add(bottomList.get(i));
			}
		}
		return list;
	}

	/**
	 * Bottom entries are selected by pos equal to 2, independent of group_id.
	 */
	private List<DiscoverListBean.DataBean> getBottomList(List<DiscoverListBean.DataBean> list) {
		List<DiscoverListBean.DataBean> BottomList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPos() == 2) {
				BottomList.add(list.get(i));
			}
		}
		return BottomList;
	}


	
	/**
	 * 根据分组绘制文字、大小图片
	 * @param groupList
	 */
	protected void doGroup(List<List<DiscoverListBean.DataBean>> groupList){
        // Cleared first because each refresh rebuilds all rows.
        mButtonList.removeAllViews();
		for (int i = 0; i < groupList.size(); i++) {
			 // A group's rows are added before its divider, so dividers sit between groups.
			 handleBottomFuction(groupList.get(i));
			LinearLayout img = (LinearLayout)mLf.inflate(R.layout.discover_line, null);
			// No divider after the last group. With three groups, two dividers are added; an empty
			// group still gets one, so two can appear in a row.
			if(i!=groupList.size()-1){
				mButtonList.addView(img);
			}

		}
	}
	
	/**
	 * 处理Btton绘制
	 * @param list
	 */
	private void handleBottomFuction(List<DiscoverListBean.DataBean> list) {
		for (int i = 0; i < list.size(); i++) {
			LinearLayout l;
			// The last row of a group uses the v2 layout and also hides its line_view below, so no
			// separator closes the group.
			if(i!=list.size()-1){
				l = (LinearLayout) mLf.inflate(R.layout.discover_bottom_function, null);
			}else{
				l = (LinearLayout) mLf.inflate(R.layout.discover_bottom_functionv2, null);
			}
			TextView bottomText = (TextView) l.findViewById(R.id.hatena_text);
			ImageView bottImageView = (ImageView) l.findViewById(R.id.hatena_img);
			TextView promptText = (TextView) l.findViewById(R.id.prompt_text);
			ImageView promptImg =(ImageView) l.findViewById(R.id.new_img);
			View v =  l.findViewById(R.id.line_view);
			bottomText.setText(list.get(i).getTitle());
			// The color string is passed to Color.parseColor only when present; otherwise the
			// layout's default text color stays.
			if (!TextUtils.isEmpty(list.get(i).getYoyo_color())) {
				bottomText.setTextColor(Color.parseColor(list.get(i).getYoyo_color()));
			}
			ImageLoader.getInstance().displayImage(list.get(i).getThumb(), bottImageView, mOptions);
			// Tips text is only ever turned on, since each row is freshly inflated with the
			// layout's own default visibility.
			if (!TextUtils.isEmpty(list.get(i).getTips_text())) {
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(list.get(i).getTips_text());
			}
			// The new badge shows only for a new entry whose title has not been marked clicked;
			// onClick hides it again when the row is tapped.
			if (!TextUtils.isEmpty(list.get(i).getTips_icon()) && list.get(i).getIs_new().equals("1") && 
					!SaveRedDotsUtils.getBoolean(mContext, "save_discover_clicked_dots_file", list.get(i).getTitle(), false)) {
				promptImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(list.get(i).getTips_icon(),promptImg);
			}else{
				promptImg.setVisibility(View.GONE);
			}
			// The entry is stored as the row's plain tag, which onClick and saveNum read back.
			l.setTag(list.get(i));
			l.setOnClickListener(this);
			if(i==list.size()-1){
				v.setVisibility(View.GONE);
			}
			mButtonList.addView(l);
		}
	}
	
	/**
	 * 处理只有两个item的状况
	 * @param topList
	 */
	private void initTopTwoFunction(List<DiscoverListBean.DataBean> topList) {
		// Looks up the two-slot views inside mSecondView; the dot ids are shared across grids, so
		// the lookup must be scoped to the visible grid.
		mFirstImg = (ImageView) mSecondView.findViewById(R.id.first_image_2);
		mFirstTxt = (TextView) mSecondView.findViewById(R.id.first_textview_2);
        mDotFirtView = (ImageView) mSecondView.findViewById(R.id.dot_img_first);

		mSecondImg = (ImageView) mSecondView.findViewById(R.id.second_imageview_2);
        mDotSecondView = (ImageView) mSecondView.findViewById(R.id.dot_img_second);
		mSecondTxt = (TextView) mSecondView.findViewById(R.id.second_textview_2);

        ImageView[] imageArray = new ImageView[]{mFirstImg,mSecondImg};
        ImageView[] dotArray = new ImageView[]{mDotFirtView,mDotSecondView};
        TextView[] textArray = new TextView[]{mFirstTxt,mSecondTxt};
        fillData(imageArray,dotArray,textArray,topList);
	}

    /**
     * 根据文本、文本颜色、图片、图片的提示装入到相对于的view中
     * @param imageArray
     * @param dotArray
     * @param textArray
     * @param topList
     */
    private void fillData(ImageView[] imageArray,ImageView[] dotArray,TextView[] textArray,List<DiscoverListBean.DataBean> topList){
        // Iterates over the entries rather than the slots, so slot i always receives entry i; a
        // grid with more slots than entries keeps its unused slots as laid out.
        for (int i = 0; i < topList.size(); i++) {
            textArray[i].setText(topList.get(i).getTitle());
            if (!TextUtils.isEmpty(topList.get(i).getYoyo_color())) {
                textArray[i].setTextColor(Color.parseColor(topList.get(i).getYoyo_color()));
            }
            if (!TextUtils.isEmpty(topList.get(i).getTips_icon()) && topList.get(i).getIs_new().equals("1")
					&& !SaveRedDotsUtils.getBoolean(mContext, "save_discover_clicked_dots_file", topList.get(i).getTitle(), false)) {
				dotArray[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(topList.get(i).getTips_icon(),dotArray[i]);
            }else{
				dotArray[i].setVisibility(View.GONE);
            }
			ImageLoader.getInstance().displayImage(topList.get(i).getThumb(), imageArray[i], mOptions);
            // Three tags per icon: the entry, the slot index under iconIndex, and the dot view
            // under the dotImg id for that slot. For slot 2, onClick reads index 2, uses dotImg[2]
            // as the key and hides the third dot.
            imageArray[i].setTag(topList.get(i));
            imageArray[i].setTag(iconIndex,i);
            imageArray[i].setTag(dotImg[i],dotArray[i]);
            imageArray[i].setOnClickListener(this);
        }
    }

	/** * @Description:初始化三个的图标对应功能 */
	private void initThreeTwoFunction(List<DiscoverListBean.DataBean> topList) {
		mFirstImg = (ImageView) mThirdView.findViewById(R.id.first_imageview_3);
		mFirstTxt = (TextView) mThirdView.findViewById(R.id.first_textview_3);
        mDotFirtView = (ImageView) mThirdView.findViewById(R.id.dot_img_first);

		mSecondImg = (ImageView) mThirdView.findViewById(R.id.second_imageview_3);
		mSecondTxt = (TextView) mThirdView.findViewById(R.id.second_textview_3);
        mDotSecondView = (ImageView) mThirdView.findViewById(R.id.dot_img_second);

		mThirdImg = (ImageView) mThirdView.findViewById(R.id.third_imageview_3);
        mDotThirdView = (ImageView) mThirdView.findViewById(R.id.dot_img_third);
		mThirdTxt = (TextView) mThirdView.findViewById(R.id.third_textview_3);

        ImageView[] imageArray = new ImageView[]{mFirstImg,mSecondImg,mThirdImg};
        ImageView[] dotArray = new ImageView[]{mDotFirtView,mDotSecondView,mDotThirdView};
        TextView[] textArray = new TextView[]{mFirstTxt,mSecondTxt,mThirdTxt};
        fillData(imageArray,dotArray,textArray,topList);
	}
	/** * @Description:初始化四个的图标对应功能 */
	protected void initFourTwoFunction(List<DiscoverListBean.DataBean> topList) {
		mFirstImg = (ImageView) mForthView.findViewById(R.id.first_imageview_4);
		mFirstTxt = (TextView) mForthView.findViewById(R.id.first_textview_4);
        mDotFirtView = (ImageView) mForthView.findViewById(R.id.dot_img_first);

		mSecondImg = (ImageView) mForthView.findViewById(R.id.second_imageview_4);
		mSecondTxt = (TextView) mForthView.findViewById(R.id.second_textview_4);
        mDotSecondView = (ImageView) mForthView.findViewById(R.id.dot_img_second);

		mThirdImg = (ImageView) mForthView.findViewById(R.id.third_imageview_4);
		mThirdTxt = (TextView) mForthView.findViewById(R.id.third_textview_4);
        mDotThirdView = (ImageView) mForthView.findViewById(R.id.dot_img_third);

		mForthImg = (ImageView) mForthView.findViewById(R.id.forth_imageview_4);
		mForthTxt = (TextView) mForthView.findViewById(R.id.forth_textview_4);
        mDotForthView = (ImageView) mForthView.findViewById(R.id.dot_img_forth);

        ImageView[] imageArray = new ImageView[]{mFirstImg,mSecondImg,mThirdImg,mForthImg};
        ImageView[] dotArray = new ImageView[]{mDotFirtView,mDotSecondView,mDotThirdView,mDotForthView};
        TextView[] textArray = new TextView[]{mFirstTxt,mSecondTxt,mThirdTxt,mForthTxt};
        fillData(imageArray,dotArray,textArray,topList);
	}

	/**
	 * Used for every top count other than 2, 3 or 4; all eight slots are looked up even when fewer
	 * entries are filled.
	 */
	private void initEightTwoFunction(List<DiscoverListBean.DataBean> topList) {
		mFirstImg = (ImageView) mEighthView.findViewById(R.id.first_imageview_8);
		mFirstTxt = (TextView) mEighthView.findViewById(R.id.first_textview_8);
        mDotFirtView = (ImageView) mEighthView.findViewById(R.id.dot_img_first);

		mSecondImg = (ImageView) mEighthView.findViewById(R.id.second_imageview_8);
		mSecondTxt = (TextView) mEighthView.findViewById(R.id.second_textview_8);
        mDotSecondView = (ImageView) mEighthView.findViewById(R.id.dot_img_second);

		mThirdImg = (ImageView) mEighthView.findViewById(R.id.third_imageview_8);
		mThirdTxt = (TextView) mEighthView.findViewById(R.id.third_textview_8);
        mDotThirdView = (ImageView) mEighthView.findViewById(R.id.dot_img_third);

		mForthImg = (ImageView) mEighthView.findViewById(R.id.forth_imageview_8);
		mForthTxt = (TextView) mEighthView.findViewById(R.id.forth_textview_8);
        mDotForthView = (ImageView) mEighthView.findViewById(R.id.dot_img_forth);

        mFifthImg = (ImageView) mEighthView.findViewById(R.id.fifth_imageview_8);
        mFifthTxt = (TextView) mEighthView.findViewById(R.id.fifth_textview_8);
        mDotFifthView = (ImageView) mEighthView.findViewById(R.id.dot_img_fifth);

        mSixthImg = (ImageView) mEighthView.findViewById(R.id.sixth_imageview_8);
        mSixthTxt = (TextView) mEighthView.findViewById(R.id.sixth_textview_8);
        mDotSixthView = (ImageView) mEighthView.findViewById(R.id.dot_img_sixth);

        mSeventhImg = (ImageView) mEighthView.findViewById(R.id.seventh_imageview_8);
        mSeventhTxt = (TextView) mEighthView.findViewById(R.id.seventh_textview_8);
        mDotSeventhView = (ImageView) mEighthView.findViewById(R.id.dot_img_seventh);

        mEighthImg = (ImageView) mEighthView.findViewById(R.id.eigth_imageview_8);
        mEighthTxt = (TextView) mEighthView.findViewById(R.id.eigth_textview_8);
        mDotEighthView = (ImageView) mEighthView.findViewById(R.id.dot_img_eighth);

        ImageView[] imageArray = new ImageView[]{mFirstImg,mSecondImg,mThirdImg,mForthImg,mFifthImg,mSixthImg,mSeventhImg,mEighthImg};
        TextView[] textArray = new TextView[]{mFirstTxt,mSecondTxt,mThirdTxt,mForthTxt,mFifthTxt,mSixthTxt,mSeventhTxt,mEighthTxt};
        ImageView[] dotArray = new ImageView[]{mDotFirtView,mDotSecondView,mDotThirdView,mDotForthView,mDotFifthView,mDotSixthView,mDotSeventhView,mDotEighthView};
        fillData(imageArray,dotArray,textArray,topList);
	}
	
	/**
	 * Resource ids used as tag keys, indexed by slot, linking each top icon to its dot view.
	 */
	int[] dotImg = new int[]{R.id.dot_img_first,R.id.dot_img_second,R.id.dot_img_third,R.id.dot_img_forth,R.id.dot_img_fifth,R.id.dot_img_sixth,
	R.id.dot_img_seventh,R.id.dot_img_eighth};

	
	@Override
	public void onClick(View v) {
		// Every clickable view here carries its entry as the plain tag, set by fillData or
		// handleBottomFuction.
		int type = ((DiscoverListBean.DataBean) v.getTag()).getType();
		String url = ((DiscoverListBean.DataBean) v.getTag()).getUrl();
		String title = ((DiscoverListBean.DataBean) v.getTag()).getTitle();
		// pos 1 marks a top icon, whose dot is reached through the slot index and dotImg tags;
		// anything else is treated as a bottom row with its own new_img view.
		if(((DiscoverListBean.DataBean) v.getTag()).getPos()==1){
			(((ImageView) v.getTag(dotImg[(int)v.getTag(iconIndex)]))).setVisibility(View.GONE);
		}else{
			if(((ImageView) v.findViewById(R.id.new_img)).getVisibility() == View.VISIBLE){
				((ImageView) v.findViewById(R.id.new_img)).setVisibility(View.GONE);
			}
		}
		// Records the click before navigation so the stored clicked flags and count are current
		// when the next screen opens.
		saveNum(v);
		// Known types open fixed screens and log an analytics event. Unlisted types go to a web
		// view: 801 to 999 open the extended-params web view, and others, such as 1000, open the
		// default web view when a url is present.
		switch (type) {
		case 1:// 签到
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_SIGN");
			StartUtils.StartToWithTitle(getActivity(), getActivity(), SignInActivity.class, title);
			break;
		case 2:// 预约
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_SUBSCRIBE");
			StartUtils.StartTo(getActivity(), mContext, SubscribeActivity.class, url, title);
			break;
		case 4:// 游戏坊
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_SMALL_GAME_TAB");
			StartUtils.StartToWithTitleNoLogin(getActivity(), MiniOldGameActivity.class, title);
			break;

		case 5:// 公众号分享
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_WECHAT");
			// The WeChat screen is started directly so the entry's color can be passed along with
			// the title.
			Intent intent = new Intent();
			intent.setClass(getActivity(), WechatActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("color", (String) ((DiscoverListBean.DataBean) v.getTag()).getYoyo_color());
			startActivity(intent);
			StartUtils.enterActivityAnim(getActivity());
			break;
		case 7:// 兑换礼包
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_GIFTPAY");
			StartUtils.StartTo(getActivity(), mContext, PayforActivity.class, url, title);
			break;

		case 8:// 推荐应用
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_APPRECOMM");
			StartUtils.StartTo(getActivity(), mContext, AppRecommendActivity.class, url, title);
			break;
		case 1001:// 活动中心
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_ACTIVITY");
			StartUtils.StartToNoLogin(getActivity(), ActivityCenter.class, url, "");
			break;
		default:
			if(!TextUtils.isEmpty(title)){
				if(title.equals("排行榜")){
					MobclickAgent.onEvent(getActivity(), "UM_EVENT_BOARD");
				}
			}
			if (type>800 && type<1000) {
				StartUtils.StartTo(getActivity(), mContext, DefWebViewActivityWithExtendParams.class, url, "");
			} else {
				MobclickAgent.onEvent(getActivity(), "UM_EVENT_FOUND_WEB");
				// Also requires the fragment to still be attached, since the launch needs its
				// activity.
				if (!url.isEmpty() && getActivity()!=null) {
					StartUtils.StartToDefWebview(getActivity(), url);
				}
			}
			break;
		}
		Intent intent = new Intent();
		// Broadcasts the new-item total only once clicked titles have caught up with it. With 3
		// new entries, the broadcast fires after the third distinct one is clicked.
		if (mIsnew.size() <= mClickItemList.size()) {
			intent.putExtra("totleNum", mIsnew.size());
			intent.setAction("com.ixdedex.discover_requset_sucess");
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Acts only on a new entry not yet marked, so tapping the same entry twice leaves the list and
	 * count unchanged. It stores the flag by title, appends the title, and saves the list size as
	 * the clicked count.
	 */
	private void saveNum(View v) {
		if (((DiscoverListBean.DataBean) v.getTag()).getIs_new().equals("1") && !SaveRedDotsUtils.getBoolean(mContext, "save_discover_clicked_dots_file", ((DiscoverListBean.DataBean) v.getTag()).getTitle(), false)) {
			SaveRedDotsUtils.saveBoolean(mContext, "save_discover_clicked_dots_file", ((DiscoverListBean.DataBean) v.getTag()).getTitle(), true);
			mClickItemList.add(((DiscoverListBean.DataBean) v.getTag()).getTitle());
			SaveRedDotsUtils.saveInt(mContext, "save_discover_clicked_dots_file", "discover_clicked_dots", mClickItemList.size());
		}
	}

	
	/**
	 * The title-bar buttons and the base-class hooks below take no action on this screen.
	 */
	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending requests queued under this fragment as tag, so callbacks do not arrive
		// after the screen stops.
		HttpClient.getQueue().cancelAll(this);
		if(ptrFram1.isRefreshing()){
			ptrFram1.refreshComplete();
		}
		if(status!=null){
			// A load cut off by the cancel would leave the spinner up, so the reload view replaces
			// it; content or reload states are left as they are.
			if(status==Signal.showLoadingView){
				showReloadView();
			}
		}

	}

	/**
	 * Paging and lifecycle hooks from the base class; this screen does its loading in initView,
	 * loadData and pull-to-refresh instead.
	 */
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
	protected void onMarginRighMgViewClick() {
	}

	@Override
	protected void onEmptyViewClick() {
	}

	@Override
	public void onPageSelected() {
	}

    
}
