/*
 * Drives a two-page search screen: the first page lists gift results and the second shows a news
 * results web page, with a hot-games grid and a keyword suggestion list sharing the area above
 * them. The hot grid is requested once from initView, and every edit of the keyword box requests
 * suggestions; both answers arrive on Handlers as message 200 carrying a list. A search, started
 * by the button or by tapping a suggestion, always goes through loadSearchData, which loads the
 * news page and asks the gift manager for page 1. Pull-up then fetches further pages until the
 * computed page count is reached. mSearchGifts is the one list that the search callback, the
 * result adapter, the item click listener and onActivityResult all read or change.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewGiftAdapter;
import com.ixdedex.yoyo.generic.bean.BoardBean;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.bean.SearchKeyWordBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.GiftListBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.widget.MyViewGroup;
import com.ixdedex.yoyo.generic.widget.Tag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private YoYoApplication mApp;
	/**
	 * Page number of the last gift result page received; it is 0 before any result, and
	 * loadSearchData resets it to 0 before asking for page 1.
	 */
	private int mSearchCurrentPage = 0;
	/**
	 * Total gift result pages, recomputed from the server's item count on every successful page;
	 * the default of 1 lets a first pull-up go through before any count is known.
	 */
	private int mSearchPageCount = 1;
	
	private EditText gift_search_keyword_input;
	private Button gift_search_btn_search;
	private LinearLayout gift_search_progress_ll;
	private PullToRefreshListView gift_search_result_lv;
	private TextView mNoText;

	/**
	 * Keyword of the running gift search; pull-up paging reuses it, and the search button compares
	 * it with the box text to decide whether to drop old results.
	 */
	private String currentSearchKeyword = "";
	/**
	 * Empty for device logins, otherwise the logged-in user's id; it is passed to the first-page
	 * gift search.
	 */
	private String uid = "";
	private InputMethodManager mIMM;

	private GridView gridView;
	private ImageView search_edit_img;
	private MyViewGroup search_logo;
	private List<SearchKeyWordBean> searchList=new ArrayList<SearchKeyWordBean>();
	private List<GameBean> recommandList=new ArrayList<GameBean>();
	private List<String> recommandLists=new ArrayList<String>();
	/**
	 * Row count of the suggestion list, set from the size of the last suggestion response and
	 * returned by MyListViewAdapter.getCount.
	 */
	private int list_page;
	private List<GiftItemBean> hotGridList;
	private ListViewGiftAdapter mSearchGiftAdapter;
	private List<GiftItemBean> mSearchGifts = new ArrayList<GiftItemBean>();
	private final List<Tag> mTags = new ArrayList<Tag>();
	private int[] colorList = {R.drawable.hot_key_text2,R.drawable.hot_key_text1,R.drawable.hot_key_text4,R.drawable.hot_key_text3};
	private int[] textColor = {R.color.textcolor1,R.color.textcolor2,R.color.textcolor3,R.color.textcolor4};
	private ListView search_list;
	private WebView mWebView;
	private GridView mHotGrid;
	private LinearLayout mHotTextLay,mSigninLay;
	private RadioButton giftButton,newsButton;
	private ViewPager viewPager;
	private GridAdapter gridAdapter;
	private ViewPager mViewpager;
	private ArrayList<View> viewList=new ArrayList<View>(); 
	private LinearLayout mSearchListLay;
	/**
	 * Hot-games rows backing GridAdapter; the whole list is replaced when mGridHandler receives
	 * message 200.
	 */
	private List<BoardBean> gridList = new ArrayList<BoardBean>();
	private String logo="gift";
	/**
	 * Base of the news search page; the URI-encoded keyword is appended to it, and its host
	 * decides which links stay inside the WebView.
	 */
	private static final String SEARCH_NEWS_URL = "http://news.example/search/search_news_for_appembed/?word=";
	
	/**
	 * Receives the hot-games response; only message 200 is handled, by swapping in the new list
	 * and refreshing the grid, so gridAdapter must already exist when the message arrives.
	 */
	private Handler mGridHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:{
				gridList = (List<BoardBean>) msg.obj;
				gridAdapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
			
			
		}
		
	};

	@Override
	protected void initView(LayoutInflater inflater) {
		mApp = (YoYoApplication) getApplication();
		mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mCenterText.setText("搜索");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When the intent has no extras, getExtras returns null and the resulting exception is
		// caught, so the screen falls back to "gift".
		try{
			logo=getIntent().getExtras().getString("logo");
		}catch(Exception e){
			e.printStackTrace();
			logo="gift";
		}
		
		// Device logins search without a user id.
		if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN)
		    uid = "";
		else {
			uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		}

		mContentView = inflater.inflate(R.layout.activity_search_page_2, null);
		addToContentLayout(mContentView);
		
		// viewPager and mViewpager below are looked up by the same id, so both refer to one pager;
		// mViewpager is only used to show or hide it.
		viewPager=(ViewPager) mContentView.findViewById(R.id.viewpager);
		giftButton=(RadioButton) mContentView.findViewById(R.id.mine_btn);
        newsButton=(RadioButton) mContentView.findViewById(R.id.system_btn);
        getLayoutInflater();
		final LayoutInflater lf=LayoutInflater.from(this);
		mSearchListLay=(LinearLayout) lf.inflate(R.layout.search_list, null);
		gift_search_result_lv = (PullToRefreshListView) mSearchListLay.findViewById(R.id.gift_search_result_lv);
		mNoText=(TextView) mSearchListLay.findViewById(R.id.notext);
		mWebView=(WebView)lf.inflate(R.layout.search_webview, null);
		// Page order matters: index 0 is the gift result list and index 1 is the news WebView, and
		// the radio buttons and page listener rely on these indices.
		viewList.add(mSearchListLay);
		viewList.add(mWebView);
		viewPager.setAdapter(new MyViewPagerAdapter(viewList));
		viewPager.setCurrentItem(0);
		gift_search_result_lv.setOnRefreshListener(refreshListener);
		gift_search_result_lv.setOnItemClickListener(searchItemClickListener);
		gift_search_result_lv.setVisibility(View.GONE);
		mSigninLay = (LinearLayout) mContentView.findViewById(R.id.signin_lay);
		mSigninLay.setVisibility(View.GONE);
		mViewpager=(ViewPager) mContentView.findViewById(R.id.viewpager);
		mViewpager.setVisibility(View.GONE);
		gift_search_keyword_input = (EditText) mContentView.findViewById(R.id.gift_search_keyword_input);
		setTextChange(gift_search_keyword_input);
		// Callers passing "HomePage" open on the news page with its radio button checked and
		// highlighted.
		if(logo.equals("HomePage")){
			gift_search_keyword_input.setHint("游戏名称");
			viewPager.setCurrentItem(1);
			newsButton.setTextColor(getResources().getColor(R.color.white));
			giftButton.setTextColor(getResources().getColor(R.color.text_black));
			newsButton.setChecked(true);
		}
		
		gift_search_btn_search = (Button) mContentView.findViewById(R.id.gift_search_btn_search);
		// The search button stays hidden until the keyword box holds text; the text watcher shows
		// it.
		gift_search_btn_search.setVisibility(View.GONE);

		gridView = (GridView) findViewById(R.id.hot_grid);

		// init configures mWebView, so it has to run after the WebView is inflated above.
		this.init();
		
		
		// The adapter is created before getSearchHot is called further down, so a fast response
		// cannot reach mGridHandler while gridAdapter is still null.
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);
		
		gift_search_btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// A new keyword, or none stored yet, clears the shown results at once; repeating
				// the same keyword keeps them until page 1 arrives and onSuccess clears them. An
				// empty box stores "" and starts no search.
				String content = gift_search_keyword_input.getText().toString().trim();
				if(TextUtils.isEmpty(currentSearchKeyword)||!currentSearchKeyword.equals(content)){
					mSearchGifts.clear();
					mSearchGiftAdapter.notifyDataSetChanged();  //清空原有搜索结果
				}
				currentSearchKeyword = content;
				if (!TextUtils.isEmpty(content)) {
					loadSearchData(content);
					
					// 友盟统计游戏搜索次数
					MobclickAgent.onEvent(SearchActivity.this, "UM_EVENT_SEARCH_GIFT");
					
				}
			}
		});
		
		search_edit_img=(ImageView) mContentView.findViewById(R.id.search_edit_img);
		gift_search_btn_clear = (ImageView) mContentView.findViewById(R.id.gift_search_btn_clear);
		gift_search_btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gift_search_keyword_input.setText("");
			}
		});

		
		search_list=(ListView) mContentView.findViewById(R.id.search_list);

		// The adapter holds mSearchGifts itself, so every change to that list needs
		// notifyDataSetChanged to show.
		mSearchGiftAdapter = new ListViewGiftAdapter(this,mSearchGifts);
		gift_search_result_lv.setAdapter(mSearchGiftAdapter);
		
		gift_search_progress_ll = (LinearLayout) mContentView.findViewById(R.id.gift_search_progress_ll);
		mHotGrid=(GridView) mContentView.findViewById(R.id.hot_grid);
		mHotTextLay=(LinearLayout) mContentView.findViewById(R.id.hot_text);
		// Keeps the radio buttons in step with swipes: page 0 highlights and checks the gift
		// button, any other page the news button.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
				if(arg0==0){
					giftButton.setTextColor(getResources().getColor(R.color.white));
					newsButton.setTextColor(getResources().getColor(R.color.text_black));
					giftButton.setChecked(true);
				}else{
					newsButton.setTextColor(getResources().getColor(R.color.white));
					giftButton.setTextColor(getResources().getColor(R.color.text_black));
					newsButton.setChecked(true);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Tapping a button changes the page, which also fires onPageSelected and sets the same
		// colours again.
		giftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				viewPager.setCurrentItem(0);
				giftButton.setTextColor(getResources().getColor(R.color.white));
				newsButton.setTextColor(getResources().getColor(R.color.text_black));
			}
		});
		newsButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
				newsButton.setTextColor(getResources().getColor(R.color.white));
				giftButton.setTextColor(getResources().getColor(R.color.text_black));
			}
		});
		
		HttpRequestHelper.getInstance().getSearchHot(this, mGridHandler);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
					Intent intent = new Intent(SearchActivity.this, GiftAndGameDetailActivity.class);
					// The game id is read from gridList at the tapped position and passed as a
					// string, opening the detail screen in mode 2.
					intent.putExtra("content_id",""+gridList.get(postion).getGameid());
					intent.putExtra("mode", 2);
					intent.putExtra("Logo", "Ranking");
					startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Pager over a fixed list of ready-made views; each view is its own page key, so
	 * isViewFromObject only needs an identity comparison.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {  
		  
	    private List<View> mListViews;  
	   
	    public MyViewPagerAdapter(List<View> mListViews) {  
	        this.mListViews = mListViews;//构造方法，参数是我们的页卡，这样比较方便。  
	    }  
	   
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {     
	        container.removeView(mListViews.get(position));//删除页卡  
	    }  
	   
	   
	    /**
	     * Adds the stored view for the position to the container and returns that same view as the
	     * key.
	     */
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {                
	    	container.addView(mListViews.get(position) , 0);        
	        return mListViews.get(position);  
	    }  
	   
	    
	    @Override  
	    public int getCount() {              
	        return  mListViews.size();//返回页卡的数量  
	    }  
	   
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {   
	        return arg0==arg1;
	    }  
	}
	
	/**
	 * This and the next three methods are reached from page script through the "zx" bridge
	 * registered in init; bridge calls come in on a WebView background thread, so each one moves
	 * its startActivity onto the UI thread.
	 */
	public void goConsultingActivity(final String  url,final String game_id)
	{	
		Log.i("ZX", "js调用android代码>>>进入资讯详情");
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				Intent intent =new Intent(SearchActivity.this, ConsultingActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("game_id",game_id);
				startActivity(intent);
			}
		});
		
	}
	
	
	public void goWebdiscuzzActivity(final String  url,final String title)
	{	
		Log.i("ZX", "js调用android代码>>>进入资讯详情");
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {		
				WebdiscuzzActivity.go(SearchActivity.this, url, title);
			}
		});
		
	}
	
	/**
	 * Opens the gift detail screen for an activity id and a game id.
	 */
	public void startGiftDetails(final String  activity_id,final String game_id)
	{
		Log.i("ZX", "js调用android代码>>>进入礼包详情");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent =new Intent(SearchActivity.this,GiftAndGameDetailActivity.class);	
				intent.putExtra("activity_id", activity_id);
				intent.putExtra("content_id",game_id);
				startActivity(intent);
			}
		});	
	}
	
	/**
	 * Opens the game detail screen in mode 2 for the given game id.
	 */
	public void startGameDetails(final String  game_id){
		Log.i("ZX", "js调用android代码>>>进入游戏详情");
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				Intent intent =new Intent(SearchActivity.this,GiftAndGameDetailActivity.class);	
				intent.putExtra("content_id", game_id);
				intent.putExtra("mode", 2);
				startActivity(intent);
			}
		});	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBlockNetworkImage(true);
		webSettings.setBuiltInZoomControls(true); // 设置是否使用内置的缩放机制
		// 设置WebView是否允许WebView使用JavaScript开启新的窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		/** 【缓存】 start **/
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);// 是否显示水平滚动条
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		mWebView.getSettings().setSupportZoom(true);// 是否支持缩放
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
	

		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.setInitialScale(70);
		// Exposes this activity to page script under the name "zx", which is how the news page
		// calls the navigation methods above.
		mWebView.addJavascriptInterface(this, "zx");// 添加JS监听 这样html就能调用客户端
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setWebViewClient(new WebViewClient() {	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSearchNewsUrl(url)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}	
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}
		});
	}
	private boolean isSearchNewsUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String newsHost = Uri.parse(SEARCH_NEWS_URL).getHost();
		return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(newsHost);
	}
	/**
	 * Switches the screen between two states on every edit: text present shows the suggestion
	 * list, search and clear buttons, and empty text brings back the hot grid and hint image. The
	 * gift result area is hidden in both cases.
	 */
	private void setTextChange(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String search=gift_search_keyword_input.getText().toString();
				if(search.length()>0){
					mNoText.setVisibility(View.GONE);
					search_edit_img.setVisibility(View.GONE);
					mHotGrid.setVisibility(View.GONE);
					mHotTextLay.setVisibility(View.GONE);
					gift_search_btn_search.setVisibility(View.VISIBLE);
					gift_search_progress_ll.setVisibility(View.GONE);
					search_list.setVisibility(View.VISIBLE);
					gift_search_result_lv.setVisibility(View.GONE);
					mViewpager.setVisibility(View.GONE);
					mSigninLay.setVisibility(View.GONE);
					gift_search_btn_clear.setVisibility(View.VISIBLE);
					// A suggestion request goes out for every change while text is present;
					// results arrive at mRecommandHandler.
					HttpRequestHelper.getInstance().getRecommandWord(SearchActivity.this, mRecommandHandler, search);
				}else{
					mNoText.setVisibility(View.GONE);
					search_edit_img.setVisibility(View.VISIBLE);
					mHotGrid.setVisibility(View.VISIBLE);
					mHotTextLay.setVisibility(View.VISIBLE);
					gift_search_progress_ll.setVisibility(View.GONE);
					gift_search_result_lv.setVisibility(View.GONE);
					mViewpager.setVisibility(View.GONE);
					mSigninLay.setVisibility(View.GONE);
					search_list.setVisibility(View.GONE);
					gift_search_btn_search.setVisibility(View.GONE);
					gift_search_btn_clear.setVisibility(View.GONE);
				}
			}
			
		});
		
	}
	/***
	 * 加载搜索数据
	 * @param keyword
	 */
	private void loadSearchData(String keyword){
		// Setting the text fires the text watcher, which shows the suggestion list and requests
		// suggestions again; the visibility changes further down run after it and put the result
		// view back, so they must stay after this call.
		gift_search_keyword_input.setText(keyword);
		//加载WEB资讯数据
		String url = SEARCH_NEWS_URL + Uri.encode(keyword);
		mWebView.loadUrl(url);
		// Moves the cursor to the end of the text that was just set.
		CharSequence text = gift_search_keyword_input.getText();
		if(text instanceof Spannable){
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		
		mHotGrid.setVisibility(View.GONE);
		mHotTextLay.setVisibility(View.GONE);
		gift_search_progress_ll.setVisibility(View.VISIBLE);
		gift_search_result_lv.setVisibility(View.VISIBLE);
		mViewpager.setVisibility(View.VISIBLE);
		mSigninLay.setVisibility(View.VISIBLE);
		search_list.setVisibility(View.GONE);
		
		// The news page loads whatever the network state, but the gift request and hiding the
		// keyboard only happen when a connection is available.
		if(NetWorkUtils.isNetworkAvailable(SearchActivity.this)){
			mIMM.hideSoftInputFromWindow(gift_search_keyword_input.getWindowToken(), 0);
			mSearchCurrentPage = 0;					
			// Asks for page 1 with 20 items per page; onSuccess fills in the real current page and
			// page count.
			mApp.getGiftManager().searchGift(keyword, mSearchCurrentPage + 1,
					20, searchResultDataCallback, uid);
		}
	}

	/**
	 * Handles gift search pages, from both a new search and pull-up paging; the manager may call
	 * it off the UI thread, so all view and list work is posted to the UI thread.
	 */
	IGiftManager.GetGiftListCallback searchResultDataCallback = new IGiftManager.GetGiftListCallback(){
		@Override
		public void onSuccess(final GiftListBean data, final int page, IGiftManager.DataSource from) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gift_search_progress_ll.setVisibility(View.GONE);
					gift_search_result_lv.onRefreshComplete();
					// Records the page that came back, which is what the pull-up listener compares
					// against mSearchPageCount.
					mSearchCurrentPage = page;
					int totalItemNum = data.getTotalnum();
					// Pages of 20 are rounded up, for example 45 items give ceil(2.25) = 3 pages
					// and 0 items give 0 pages.
					mSearchPageCount = (int) Math.ceil(totalItemNum / Double.valueOf(20.0) );
					// Page 1 replaces the list and later pages append to it, so the list builds up
					// across pull-ups.
					if (mSearchCurrentPage == 1) 
						mSearchGifts.clear();
					mSearchGifts.addAll(data.getList());
					// The empty message only shows when no results remain after the append.
					if (mSearchGifts.size()<1) {
						mNoText.setVisibility(View.VISIBLE);
					}
					mSearchGiftAdapter.notifyDataSetChanged();
					if (data.getList().size() == 0) {
						
					}
				}
			});
		}
		@Override
		public void onFailed(U9Error error, IGiftManager.DataSource from) {
			// A failed page ends the spinner and the pull gesture but keeps the results already
			// shown.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gift_search_progress_ll.setVisibility(View.GONE);
					gift_search_result_lv.onRefreshComplete();
				}
			});
		} 
	};
	
	
	private ImageView gift_search_btn_clear;

	@Override
	protected void loadData() {
	}

	/**
	 * Only pull-up does anything: with pages left and a network it requests the next page of the
	 * stored keyword, otherwise it ends the gesture and shows a toast. For example, current 1 and
	 * count 3 requests page 2, while current 3 and count 3 reports the last page.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mSearchCurrentPage < mSearchPageCount) {
				if (NetWorkUtils.isNetworkAvailable(SearchActivity.this)) {
					mApp.getGiftManager().searchGift(currentSearchKeyword,
							mSearchCurrentPage + 1, 20,
							searchResultDataCallback,"");
				} else {
					gift_search_result_lv.onRefreshComplete();
					Toast.makeText(SearchActivity.this, R.string.disconnect_download_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				gift_search_result_lv.onRefreshComplete();
				Toast.makeText(SearchActivity.this, R.string.last_page, Toast.LENGTH_SHORT).show();
			}
		}
	};

	
	@Override
	protected void onLeftBtnClick() {
		
	}

	@Override
	protected void onRightBtnClick() {
		
	}

	/**
	 * Opens the tapped gift. The position is one ahead of the list index, so position 1 opens
	 * mSearchGifts[0], and positions outside the list are ignored.
	 */
	private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (SearchActivity.this == null)
				return;
			int index = position - 1;
			if (index >= 0 && index <  mSearchGifts.size()) {
				GiftItemBean bean = mSearchGifts.get(index);
				L.e("devlog","+++++++++++++++"+bean.getGroup_id());
				// A group id of "0" opens the single gift detail and expects a result back in
				// onActivityResult; any other id opens the group screen for that id.
				if ("0".equals(bean.getGroup_id())) {
					Intent intent = new Intent(SearchActivity.this, GiftAndGameDetailActivity.class);
					String activity_id = bean.getActivity_id();
					intent.putExtra("activity_id", bean.getActivity_id());
					intent.putExtra("content_id", bean.getGame_id());
					startActivityForResult(intent,0);
				} else {
					Intent intent = new Intent(SearchActivity.this, GiftActivityActivity.class);
					intent.putExtra("GroupId", bean.getGroup_id());
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Receives keyword suggestions; message 200 replaces recommandList, rebuilds the name list and
	 * sets a fresh adapter and click listener on every response.
	 */
	Handler mRecommandHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(SearchActivity.this!=null){
				switch (msg.what) {
				case 200:
					recommandLists.clear();
					recommandList=(List<GameBean>) msg.obj;
					// Drives the adapter's row count; an empty response also hides the suggestion
					// list.
					list_page=recommandList.size();
					if(list_page<1){
						search_list.setVisibility(View.GONE);
					}
					for (int i = 0; i < recommandList.size(); i++) {
						recommandLists.add(recommandList.get(i).getGame_name());
					}
					final MyListViewAdapter myArrayAdapter=new MyListViewAdapter();
					search_list.setAdapter(myArrayAdapter);
					
					search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// A tapped suggestion becomes the current keyword and runs a full
							// search, the same path the search button uses.
							currentSearchKeyword = recommandLists.get(arg2);
							loadSearchData(recommandLists.get(arg2));
							
						}
					});
	
					break;

				default:
					break;
				}
			}
			
		}
		
	};

	/**
	 * Shows game names from recommandList, limited to list_page rows.
	 */
	public class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {		
			return list_page;
		}

		@Override
		public Object getItem(int position) {
			return recommandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is only kept for newly inflated rows; recycled rows take back the holder
			// stored in their tag.
			SearchItem searchIn=new SearchItem();
			if(convertView==null){
				convertView=LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item, null);
				searchIn.recommend_text=(TextView) convertView.findViewById(R.id.recommend_text);
				convertView.setTag(searchIn);
			}else{
				searchIn=(SearchItem) convertView.getTag();
			}
			searchIn.recommend_text.setText(recommandList.get(position).getGame_name());
			return convertView;
		}
		
	}
	
	
	public class SearchItem{
		private TextView recommend_text;
	}
	public interface SearchHotKeyListener {
		
		/**
		 * 用户点击搜索列表中的某个热词
		 * @param keyword 某个热词
		 * */
		public void onHotKeyClick(String keyword);
	}
	private SearchHotKeyListener listener;
	 
	
/**
 * Takes the result of the gift detail screen opened from the result list; a missing intent or
 * missing extras change nothing.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	super.onActivityResult(requestCode, resultCode, data);
	if(data==null || data.getExtras()==null){
		return;
	}
	// Finds the first shown gift with the returned activity id; when the returned flag is true,
	// its activity_flag is set to 9 and the list refreshes, and the loop stops at that first match
	// either way.
	String a_id = data.getExtras().getString("activity_id");
	boolean a_flag = data.getExtras().getBoolean("activity_flag");
	for (int i = 0; i < mSearchGifts.size(); i++) {
		String mG_a_id = mSearchGifts.get(i).getActivity_id();
		if(mG_a_id != null && mG_a_id.equals(a_id)){
			if(a_flag) {
				mSearchGifts.get(i).setActivity_flag(9);
				mSearchGiftAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
}
	
/**
 * Backs the hot-games grid from gridList, inflating each cell once and reusing it through
 * GridViewHolder.
 */
class GridAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0; clicks use the position to find the game instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder searchIn=new GridViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(SearchActivity.this).inflate(R.layout.hot_search_item, null);
			searchIn.iconView=(ImageView) convertView.findViewById(R.id.hot_img);
			searchIn.title=(TextView) convertView.findViewById(R.id.title);
			searchIn.numView=(TextView)convertView.findViewById(R.id.giftNum);
			convertView.setTag(searchIn);
		}else{
			searchIn=(GridViewHolder) convertView.getTag();
		}
		searchIn.title.setText(gridList.get(position).getGame_name());
		// The count label is the board's activity number followed by the gift label, for example 5
		// gives "5个礼包".
		searchIn.numView.setText(gridList.get(position).getActivity_num()+"个礼包");
		ImageLoader.getInstance().displayImage(gridList.get(position).getGame_icon(), searchIn.iconView);
		return convertView;
	}
	
}
	/**
	 * Holds the three views of a hot-grid cell so recycled cells skip the findViewById lookups.
	 */
	class GridViewHolder {
	TextView title;
	ImageView iconView;
	TextView numView;
    }


}
