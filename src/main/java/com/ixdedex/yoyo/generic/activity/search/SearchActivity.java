/*
 * Runs a search screen with three view states, chosen by what the input box holds: empty shows hot
 * searches fetched on open, typed text shows suggestion words fetched on each edit, and a
 * committed search shows the gift and guide result fragments in a ViewPager. Search-button taps
 * and taps on the hot grid or suggestion list all go through searchResult, which fills the box and
 * passes the keyword to the fragment named by mCurrentItem. Page switches pass the keyword to the
 * newly shown fragment only when it differs from the last keyword that fragment received.
 * mCurrentItem is static, so it outlives the activity and is reset to the gift tab on exit.
 */
package com.ixdedex.yoyo.generic.activity.search;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.HotSearchAdapter;
import com.ixdedex.yoyo.generic.adapter.RecommendWordAdapter;
import com.ixdedex.yoyo.generic.adapter.ViewPagerAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.search.HotSearchBean;
import com.ixdedex.yoyo.generic.bean.search.RecommendWordBean;
import com.ixdedex.yoyo.generic.common.LocalGameUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.fragment.search.SearchGiftFragment;
import com.ixdedex.yoyo.generic.fragment.search.SearchZiXunFragment;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.SearchManager;
import com.ixdedex.yoyo.generic.widget.LazyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面：热门搜索、输入联想词，以及礼包、攻略两个搜索结果页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, LazyViewPager.OnPageChangeListener {

	private static String LAST_SEARCH_NAME = "last_search_name";
	private EditText mInputEdt;
	private ImageView mLeftIconMgView;
	private ImageView mClearMgView;
	private TextView mSearchBtn;

	private LinearLayout mRadioGroupBg;// 放置礼包咨询的RadioGroup

	private RadioButton mGiftRdb;
	private RadioButton mZiXunRdb;

	private LinearLayout mHotGamell;// 热门游戏的布局，不可见是显示搜索时的游戏名称

	private ListView mSearchResultLv;// 显示搜索结果的listView，刚开始不显示
	private LinearLayout mHotSearchll;// 放置热门搜索的布局，刚开始显示 键盘显示时不显示
	private GridView mHotSearchGv;
	private LinearLayout mProgressll;
	private ViewPager mViewpager;// 搜索结果礼包 、攻略 的Tab界面

	private HotSearchAdapter mHotSearchAdapter;
	private RecommendWordAdapter mRmdWordAdapter;

	private List<HotSearchBean> mHotSearchList = new ArrayList<HotSearchBean>();
	private List<RecommendWordBean> mRecommendWordList = new ArrayList<RecommendWordBean>();

	private SearchGiftFragment mSearchGiftFragment;
	private SearchZiXunFragment mSearchZiXunFragment;
	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	public static final int SEARCH_GIFT = 0;
	public static final int SEARCH_ZIXUN = 1;
	/**
	 * Static, so the selected tab is shared through getCurrentItem and kept across instances;
	 * onPageSelected, the tab listeners, the intent tag and both exit paths all write it.
	 */
	public static int mCurrentItem = SEARCH_GIFT;// 初始状态为 0 的SearchGiftFragment

	/**
	 * 初始化布局、控件
	 */
	@Override
	protected void initView(LayoutInflater mInflater) {
		setCenterTitle("搜索");
		mLeftMgView.setVisibility(View.VISIBLE);

		View mView = mInflater.inflate(R.layout.activity_search, null);
		mLeftIconMgView = (ImageView) mView.findViewById(R.id.activity_search_left_mgView); // 放大镜查询图标
		mInputEdt = (EditText) mView.findViewById(R.id.activity_search_input_edt); // 用户输入查询内容的edt
		mClearMgView = (ImageView) mView.findViewById(R.id.activity_search_clear_mgView); // 右边出现的叉号点击清除输入内容
		mSearchBtn = (TextView) mView.findViewById(R.id.activity_search_right_btn); // 右边的搜索哦

		mRadioGroupBg = (LinearLayout) mView.findViewById(R.id.activity_search_radio_group_ll);// 该布局用于显示 搜索礼包 与
																								// 搜索攻略
		mGiftRdb = (RadioButton) mView.findViewById(R.id.activity_search_gift_rdBtn);// 搜索礼包
		mZiXunRdb = (RadioButton) mView.findViewById(R.id.activity_search_zixun_rdBtn);// 搜索攻略

		mHotGamell = (LinearLayout) mView.findViewById(R.id.activity_search_hotgame_ll);// 显示热门游戏名称的布局
		mSearchResultLv = (ListView) mView.findViewById(R.id.activity_search_result_lv); // 用户搜索内容的自动填充listView

		mHotSearchll = (LinearLayout) mView.findViewById(R.id.activity_search_hotgridv_ll);// 显示热门搜索的布局
		mHotSearchGv = (GridView) mView.findViewById(R.id.activity_search_hot_gv); // 显示热门搜索的 GridView
		mProgressll = (LinearLayout) mView.findViewById(R.id.activity_search_progress_ll);

		mViewpager = (ViewPager) mView.findViewById(R.id.activity_search_viewPager);// 搜索结果界面的Viewpager（包含礼包、攻略两个Fragment）

		mHotSearchAdapter = new HotSearchAdapter(mContext, mHotSearchList);
		mHotSearchGv.setAdapter(mHotSearchAdapter);

		mRmdWordAdapter = new RecommendWordAdapter(mContext, mRecommendWordList);// 下拉列表的自动补充效果
		mSearchResultLv.setAdapter(mRmdWordAdapter);

		mSearchGiftFragment = new SearchGiftFragment();
		mSearchZiXunFragment = new SearchZiXunFragment();

		mFragmentList.add(mSearchGiftFragment);
		mFragmentList.add(mSearchZiXunFragment);

		mViewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
		// With only two pages, this keeps both fragments alive once created, so switching tabs
		// does not tear down either one's views or loaded results.
		mViewpager.setOffscreenPageLimit(2);

		// onItemClick serves both the hot grid and the suggestion list, and onClick serves both
		// the clear icon and the search button; each tells the source apart itself.
		mViewpager.setOnPageChangeListener(this);
		mHotSearchGv.setOnItemClickListener(this);
		mSearchResultLv.setOnItemClickListener(this);
		mClearMgView.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mInputEdt.addTextChangedListener(this); // 监听输入的变化

		// Each tab button carries its page index, so one listener class handles both tabs.
		mGiftRdb.setOnClickListener(new TabClickListener(SEARCH_GIFT));
		mZiXunRdb.setOnClickListener(new TabClickListener(SEARCH_ZIXUN));

		addToContentLayout(mView);

		// 初始化数据
		initData();

		// Opening with tag "homeFragment" starts on the guide page. At this point the box is empty
		// and matches mZiXunLastName, so the resulting onPageSelected stores no key and starts no
		// fetch.
		if (getIntent() != null) {
			String tag = getIntent().getStringExtra("tag");
			if (!TextUtils.isEmpty(tag)) {
				if (tag.equals("homeFragment")) {
					mInputEdt.setHint("游戏名称");
					mViewpager.setCurrentItem(SEARCH_ZIXUN);
					// 注意 必须在这里赋值
					mCurrentItem = SEARCH_ZIXUN;
				}
			}
		}
	}

	/**
	 * 初始化数据
	 */

	private void initData() {
		// A mNetState of 0 is treated as offline: only a toast is shown and no hot-search request
		// is made.
		if (YoYoApplication.mNetState != 0) {
			showLoadingView();

			// The account's user id and the list of local game packages are sent with the
			// hot-search request.
			String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();

			String packageNameListStr = LocalGameUtils.getLoaclPackages(mContext);
			SearchManager.getHotSearch(this, user_id, packageNameListStr, HotSearchBean.class, new SearchManager.OnResultListener() {

				@Override
				public void OnResult(boolean isSuc, Object obj) {
					// The loading view is dismissed whatever the outcome. The list is cleared
					// first, so a failed or empty reply leaves an empty grid rather than stale
					// entries.
					showContentView();
					mHotSearchList.clear();
					if (isSuc && obj != null) {
						List<HotSearchBean> list = (List<HotSearchBean>) obj;
						if (list != null && list.size() > 0) {
							mHotSearchList.addAll(list);
						}
					}
					mHotSearchAdapter.notifyDataSetChanged();
				}
			});

		} else {
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Viewpager 切换时 选中状态跟着变化，关键字变了则重新搜索
	 */
	@Override
	public void onPageSelected(int position) {

		// Raw, untrimmed text is used here, unlike the search button path, which trims before
		// searching.
		String keyWord = mInputEdt.getText().toString();
		switch (position) {
		case 0:
			mGiftRdb.setChecked(true);
			mZiXunRdb.setChecked(false);
			mCurrentItem = 0;

			// Example: searching "abc" on the gift tab sets mGiftLastName to "abc". Switching to
			// the guide tab compares "abc" with "" and sends it there. Switching back finds no
			// change, so the gift results are not fetched again. If a fragment's view is not yet
			// built, only its key is stored.
			if (!mGiftLastName.equals(keyWord)) {
				mSearchGiftFragment.setKey(keyWord);
				if (mSearchGiftFragment.mInitedView) {
					mSearchGiftFragment.initData();
				}
				mGiftLastName = keyWord;
			}
			break;

		case 1:
			mGiftRdb.setChecked(false);
			mZiXunRdb.setChecked(true);
			mCurrentItem = 1;

			if (!mZiXunLastName.equals(keyWord)) {
				mSearchZiXunFragment.setKey(keyWord);
				if (mSearchZiXunFragment.mInitedView) {
					mSearchZiXunFragment.initData();
				}
				mZiXunLastName = keyWord;
			}

			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Static accessor for the tab shared through mCurrentItem.
	 */
	public static int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * The last keyword each fragment was given. Both start empty, so a page switch with an empty
	 * box sends nothing.
	 */
	private String mGiftLastName = "";
	private String mZiXunLastName = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_right_btn:// 搜索列表的最右侧
			// The analytics event is recorded before the network check, so taps made while offline
			// are still counted.
			MobclickAgent.onEvent(mContext, "UM_EVENT_SEARCH_GIFT");
			if (YoYoApplication.mNetState != 0) {
				String name = mInputEdt.getText().toString().trim(); // 首先取出输入框中的内容
				// Blank or whitespace-only input is ignored without feedback.
				if (!TextUtils.isEmpty(name)) {
					searchResult(name);
				}
			} else {
				ToastUtils.showToast(mContext, "网络异常，请检查网络");
			}
			break;

		case R.id.activity_search_clear_mgView: // 清除输入框的内容
			// Clearing the text fires afterTextChanged with an empty string, which restores the
			// hot-search state.
			mInputEdt.setText("");
			break;

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// 重点理解输入中间打字时，最后状态切换就好，总之只有3中可能状态 而已
		String edtTexts = mInputEdt.getText().toString();

		// Keeps the cursor at the end after programmatic setText calls such as the one in
		// searchResult.
		mInputEdt.setSelection(edtTexts.length());

		// EditText 内容不为空
		if (!TextUtils.isEmpty(edtTexts)) {
			// Typing state: the suggestion list is shown, and the hot area, tabs and result pager
			// are hidden.
			mLeftIconMgView.setVisibility(View.GONE);
			mClearMgView.setVisibility(View.VISIBLE);
			mSearchBtn.setVisibility(View.VISIBLE);

			mHotGamell.setVisibility(View.GONE);
			mHotSearchll.setVisibility(View.GONE);
			mSearchResultLv.setVisibility(View.VISIBLE);
			mRadioGroupBg.setVisibility(View.GONE);
			mViewpager.setVisibility(View.GONE);

			// Each edit requests suggestions for the full current text. Every reply replaces the
			// list contents and refreshes the adapter.
			SearchManager.getRecommendWord(this, edtTexts, RecommendWordBean.class, new SearchManager.OnResultListener() {

				@Override
				public void OnResult(boolean isSuc, Object obj) {

					mRecommendWordList.clear();
					if (isSuc && obj != null) {
						List<RecommendWordBean> list = (List<RecommendWordBean>) obj;
						if (list != null && list.size() > 0) {
							mRecommendWordList.addAll(list);
						}
					}
					mRmdWordAdapter.notifyDataSetChanged();

				}
			});

		} else {// EditText 内容 为空的时候
			// Empty state: back to the magnifier icon and the hot-search area, with all result
			// views hidden.
			mLeftIconMgView.setVisibility(View.VISIBLE);
			mClearMgView.setVisibility(View.GONE);
			mSearchBtn.setVisibility(View.GONE);

			mHotGamell.setVisibility(View.VISIBLE);
			mHotSearchll.setVisibility(View.VISIBLE);
			mSearchResultLv.setVisibility(View.GONE);
			mRadioGroupBg.setVisibility(View.GONE);
			mViewpager.setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义下拉列表 listView 和热门搜索的GridView item 的点击方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 在listView 中设定了 header footer
		if (id != -1L) {
			// Visibility decides which data list the position indexes, because the grid and the
			// suggestion list share this listener. An id of -1 marks a header or footer row, which
			// is skipped.
			if (mHotSearchll.getVisibility() == View.VISIBLE) {
				String gameName = mHotSearchList.get(position).getGame_name();
				if (!TextUtils.isEmpty(gameName)) {
					searchResult(gameName);
				}

			} else if (mSearchResultLv.getVisibility() == View.VISIBLE) {
				String gameName = mRecommendWordList.get(position).getGame_name();
				if (!TextUtils.isEmpty(gameName)) {
					searchResult(gameName);
				}

			}
		}

	}

	/**
	 * 搜索结果
	 * 
	 * @param name
	 */
	private void searchResult(String name) {
		// This must run before the visibility changes below. setText triggers afterTextChanged,
		// which shows the suggestion list and fires a suggestion request; the lines that follow
		// then override it with the result state.
		mInputEdt.setText(name);

		mHotGamell.setVisibility(View.GONE);
		mHotSearchll.setVisibility(View.GONE);
		mSearchResultLv.setVisibility(View.GONE);
		mRadioGroupBg.setVisibility(View.VISIBLE);
		mViewpager.setVisibility(View.VISIBLE);

		// Only the visible tab's fragment is updated here. The other one catches up in
		// onPageSelected through the last-keyword check. The page is reset to 1 so a new keyword
		// starts from the first page of results.
		if (mCurrentItem == SEARCH_GIFT) {
			mSearchGiftFragment.setKey(name);
			mSearchGiftFragment.formHotListSearch(true);
			mSearchGiftFragment.mCurrentPage = 1;

			if (mSearchGiftFragment.mInitedView) {
				mSearchGiftFragment.initData();
			}
			mGiftLastName = name;

		} else if (mCurrentItem == SEARCH_ZIXUN) {
			mSearchZiXunFragment.setKey(name);
			mSearchZiXunFragment.formHotListSearch(true);
			mSearchZiXunFragment.mCurrentPage = 1;

			if (mSearchZiXunFragment.mInitedView) {
				mSearchZiXunFragment.initData();
			}
			mZiXunLastName = name;

		}

	}

	@Override
	protected void loadData() {
		initData();

	}

	private class TabClickListener implements View.OnClickListener {

		private int index;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View view) {
			// Switching without animation still fires onPageSelected, which syncs the radio
			// buttons and the keyword.
			mCurrentItem = index;
			mViewpager.setCurrentItem(index, false);
		}
	}

	@Override
	protected void onLeftMgViewClick() {
		// Resets the shared static tab so the next search screen opens on the gift page.
		mCurrentItem = SEARCH_GIFT; // 现在的状态是 搜索模块
		finish();
		StartUtils.outActivityAnim(this);
	}

	@Override
	protected void onRightMgViewClick() {
	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this activity, so their callbacks do not update
		// views after destruction.
		HttpClient.getQueue().cancelAll(this);
	}

	/**
	 * 返回键时重置当前 Tab 并带退出动画关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the exit animation, but the event is still passed to super
		// and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mCurrentItem = SEARCH_GIFT; // 现在的状态是 搜索模块
			finish();
			StartUtils.outActivityAnim(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
