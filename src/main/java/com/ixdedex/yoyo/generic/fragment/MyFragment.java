package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.Def3yxWebViewActivity;
import com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity;
import com.ixdedex.yoyo.generic.activity.my.MyGameActivity;
import com.ixdedex.yoyo.generic.activity.my.MyGiftActivity;
import com.ixdedex.yoyo.generic.activity.my.MyInviteActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageActivity;
import com.ixdedex.yoyo.generic.activity.my.PersonCenterActivity;
import com.ixdedex.yoyo.generic.activity.setting.SettingActivity;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.login.UserDataBean;
import com.ixdedex.yoyo.generic.bean.my.MyInfoBean;
import com.ixdedex.yoyo.generic.bean.my.MyTablistBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener{
	public static final int REQUEST_CODE_1 = 1;
	public static final int REQUEST_CODE_SETTING = 2;
	public static final int REQUEST_CODE_PERSON_CENTER = 3;
	public static final int REQUEST_CODE_LOGIN = 4;
	private UserDataBean mBean;
	private DisplayImageOptions mCaptchaOp;
    private DisplayImageOptions mOptions;

    private RoundedImageView mUserHeader;
	private TextView mUserName; //昵称
	private TextView mUserScore; //积分
    private TextView mDownloaderMun;
	private PtrClassicFrameLayout ptrFram;
    private List<MyTablistBean.DataEntity> mTablelist = new ArrayList<MyTablistBean.DataEntity>();
	private LinearLayout mMyGift;  //我的礼包
	private LinearLayout mMyGame; //我的游戏
	private LinearLayout mMyDownLoad; //游戏下载
	private LinearLayout mMyInvite; //邀请好友
	private LinearLayout mButtonList; //底部列表
	private RelativeLayout mHeadTitle1;
	private LinearLayout mHeadTitle2;
	private Button mReceiveScore;
	private ScrollView scrView;
	private boolean mIsChanged = false;
	private MyTablistBean.DataEntity mWebBean;
	private boolean mIsFirst = true;
	private LoginChangeReceiver mLoginChangeReceiver;
	private View mFengeView;
	private View mKongBai;
	private final String CACHE_DATA_LIST = "cache_list";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Context activity) {
		mCaptchaOp = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.setFillet(true)
		.setFilletRadius(28f)
		.showImageOnLoading(R.mipmap.fragment_my_default_head)
		.showImageForEmptyUri(R.mipmap.fragment_my_default_head)
		.bitmapConfig(Bitmap.Config.ARGB_4444).build();

        mOptions = new DisplayImageOptions.Builder().cacheInMemory()
			.showImageOnLoading(R.mipmap.placeholder)       // resource or drawable
		    .showImageForEmptyUri(R.mipmap.placeholder)
		    .cacheOnDisc()
		    .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
		super.onAttach(activity);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_my, null);
		assignViews(view);
		if (mIsFirst) {
			requestList(inflater);
			mIsFirst = false;
			if (YoYoApplication.mIsLogin) {
				requestUserData();
				requestScrore();
			}
		}else {
			if (YoYoApplication.mNetState != 0) {
				String data = SharePreferenceUtil.getString(mContext, CACHE_DATA_LIST, null);
				if (!TextUtils.isEmpty(data)) {
					mTablelist = JSON.parseArray(data, MyTablistBean.DataEntity.class);
					if (mTablelist != null && mTablelist.size() > 0) {
						mFengeView.setVisibility(View.VISIBLE);
						addView(inflater,mTablelist);
					}
				}
			}
		}

		showRedDotOrNot(YoYoApplication.mMyMessageTotle);
		addToContentLayout(view, true);
		initData();
        handerPullRefresh(ptrFram, scrView, inflater);

		if (mLoginChangeReceiver == null) {
			mLoginChangeReceiver = new LoginChangeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.ixdedex.action_login_state_changed");
			intentFilter.addAction("com.ixdedex.mymessage_requset_success");
			intentFilter.addAction("com.ixdedex.read_all_message");
			intentFilter.addAction("com.ixdedex.login_out");
			YoYoApplication.getInstance().registerReceiver(mLoginChangeReceiver, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
		}
	}


	private void requestScrore() {
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		MyManager.getUserScode(this, user_id, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					mUserScore.setText("积分："+obj.toString());
				}else{
					mUserScore.setText("积分：获取失败");
				}
			}
		});
	}

	private void requestUserData() {
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		MyManager.getUserData(this, user_id, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					MyInfoBean bean = JSON.parseObject(obj.toString(), MyInfoBean.class);
					if (bean.getCode() == 0) {
						MyInfoBean.DataBean data = bean.getData();
						if (data != null) {
							mBean.setSex(data.getSex());
							mBean.setNickname(data.getNickname());
							mBean.setProfile_image_url(data.getProfile_url_thum());
						}
						setUserData(mBean);
					}else if(bean.getCode() == 11){
						mHeadTitle1.setVisibility(View.VISIBLE);
						mHeadTitle2.setVisibility(View.GONE);
						mHeadTitle1.setOnClickListener(MyFragment.this);
                        YoYoApplication.doUserLogout();
					}
				}

				if (ptrFram.isRefreshing()) {
					ptrFram.refreshComplete();
				}
			}
		});
	}
	private void handerPullRefresh(final PtrClassicFrameLayout ptrFram, final ScrollView scrView, final LayoutInflater inflater) {
	     ptrFram.setPtrHandler(new PtrHandler() {
	     @Override
	     public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			 return  PtrDefaultHandler.checkContentCanBePulledDown(frame, scrView, header);
	     }

	     @Override
	     public void onRefreshBegin(PtrFrameLayout frame) {
	    	mBean = SharePreferenceUtil.getAccount(mContext);
	   	    requestList(inflater);
	   	    if (YoYoApplication.mIsLogin) {
	   	    	requestUserData();
	   	    	requestScrore();
	   	    }
	     }

	   });
		ptrFram.setLastUpdateTimeRelateObject(this);

	}

    private void assignViews(View view) {
        ptrFram = (PtrClassicFrameLayout)view.findViewById(R.id.fragment_my_background_Ptr);
        scrView = (ScrollView)view.findViewById(R.id.fragment_my_background_scrollView);
		mHeadTitle1 = (RelativeLayout)view.findViewById(R.id.fragment_my_head_title1_rl);
		mHeadTitle2 = (LinearLayout)view.findViewById(R.id.fragment_my_head_title2_ll);
		mUserHeader = (RoundedImageView)view.findViewById(R.id.fragment_my_user_header_iv);
		mUserName = (TextView)view.findViewById(R.id.fragment_my_user_name_tv);
		mUserScore = (TextView)view.findViewById(R.id.fragment_my_user_score_tv);
		mReceiveScore = (Button)view.findViewById(R.id.fragment_my_receive_score_btn);
		mMyGift = (LinearLayout)view.findViewById(R.id.fragment_my_gift_ll);
		mMyGame = (LinearLayout)view.findViewById(R.id.fragment_my_game_ll);
		mMyDownLoad = (LinearLayout)view.findViewById(R.id.fragment_my_download_ll);
		mMyInvite = (LinearLayout)view.findViewById(R.id.fragment_my_invite_ll);
		mButtonList = (LinearLayout)view.findViewById(R.id.fragment_my_bottom_list_ll);
		mFengeView = view.findViewById(R.id.fragment_my_fenge_view_2);
		mKongBai = view.findViewById(R.id.fragment_my_kongbai_view);
        mDownloaderMun = (TextView)view.findViewById(R.id.fragment_my_download_manager_nmb_tv);

		mMyGift.setOnClickListener(this);
		mMyGame.setOnClickListener(this);
		mMyDownLoad.setOnClickListener(this);
		mMyInvite.setOnClickListener(this);
		mReceiveScore.setOnClickListener(this);
		mUserHeader.setOnClickListener(this);
		mUserName.setOnClickListener(this);
		mUserScore.setOnClickListener(this);
	}
	private void addView(LayoutInflater inflater,List<MyTablistBean.DataEntity> tablelist) {
		mButtonList.removeAllViews();//移除控件
		for (int i = 0; i < tablelist.size(); i++) {
			LinearLayout view = null;
			if (i != tablelist.size()-1) {
				view = (LinearLayout) inflater.inflate(R.layout.include_fragment_my_item, null);
			}else {
				view = (LinearLayout) inflater.inflate(R.layout.include_fragment_my_item2, null);
			}
			View v = (View) view.findViewById(R.id.fragment_my_item_line);
			TextView mItemName = (TextView) view.findViewById(R.id.fragment_my_item_name_tv);
			ImageView mHeaderMgView = (ImageView) view.findViewById(R.id.fragment_my_item_header_mgView);

			mItemName.setText(tablelist.get(i).getTitle());
			if (!TextUtils.isEmpty(tablelist.get(i).getColor())) {
				mItemName.setTextColor(Color.parseColor(tablelist.get(i).getColor()));
			}
			ImageLoaderUtils.loadImg(tablelist.get(i).getPic(), mHeaderMgView, mOptions);
			final MyTablistBean.DataEntity bean = tablelist.get(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWebBean = bean;
					StartUtils.StartTo(getActivity(), mContext, Def3yxWebViewActivity.class, bean.getUrl(), "");
					Log.v("HttpClient", bean.getUrl()+"  ...."+mWebBean.getUrl()+"。。。");

				}
			});
			if (i == tablelist.size()-1) {
				v.setVisibility(View.GONE);
			}
			mButtonList.addView(view);
		}
		
		if (ptrFram.isRefreshing()) {
			ptrFram.refreshComplete();
		}
	}
	
	private void requestList(final LayoutInflater inflater) {
		MyManager.getMyTablist(this, MyTablistBean.class, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					MyTablistBean bean = (MyTablistBean)obj;
					List<List<MyTablistBean.DataEntity>> lists = bean.getData();
					mTablelist.clear();
					for (int x = 0; x < lists.size(); x++) {
						for (int y = 0; y < lists.get(x).size(); y++) {

							MyTablistBean.DataEntity dataEntity = lists.get(x).get(y);
							mTablelist.add(dataEntity);
						}
					}
					String cacheData = JSON.toJSONString(mTablelist, SerializerFeature.DisableCircularReferenceDetect);
					SharePreferenceUtil.saveString(mContext, CACHE_DATA_LIST, cacheData);

					if (mTablelist != null && mTablelist.size() > 0) {
						mFengeView.setVisibility(View.VISIBLE);
						mKongBai.setVisibility(View.VISIBLE);
						addView(inflater,mTablelist);
					}
				
				}else if(ptrFram.isRefreshing()){
					if (YoYoApplication.mNetState == 0) {
						ToastUtils.showToast(mContext, "请求失败，请检查网络");
					}
					ptrFram.refreshComplete();
				}
			}

		});
	}
	
	private void initData() {
		mCenterText.setText("我的");
		mFragmentMyMsgMgView.setVisibility(View.VISIBLE);//“消息”
		mMyFragmentLeftImg.setVisibility(View.VISIBLE);
		mMyFragmentLeftImg.setBackgroundResource(R.mipmap.fragment_my_topbar_right_btn_bg);
		if (YoYoApplication.mIsLogin) {
			mHeadTitle1.setVisibility(View.GONE);
			mHeadTitle2.setVisibility(View.VISIBLE);
			mBean = SharePreferenceUtil.getAccount(mContext);
			setUserData(mBean);
		}else {
			mHeadTitle1.setVisibility(View.VISIBLE);
			mHeadTitle2.setVisibility(View.GONE);
			mHeadTitle1.setOnClickListener(this);
		}

		if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
			mKongBai.setVisibility(View.GONE);
		}else {
			mKongBai.setVisibility(View.VISIBLE);
		}
	}

	private void setUserData(UserDataBean bean) {
		String username = SharePreferenceUtil.getAccount(mContext).getUser_id();
		if (bean != null) {
			boolean noUserName = bean.getNickname().equals("");

			String url = bean.getProfile_image_url();
			if (!TextUtils.isEmpty(url)){
				url += "?t=" + YoYoApplication.CURRENT_TIME;
				ImageLoader.getInstance().displayImage(url, mUserHeader, mCaptchaOp);
			}else {
				ImageLoader.getInstance().displayImage(url, mUserHeader, mCaptchaOp);
			}
			if (noUserName) {
				username = SharePreferenceUtil.getString(mContext,"username","");
				mUserName.setText("用户："+username);
			}else {
				mUserName.setText("昵称："+bean.getNickname());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_my_head_title1_rl: //显示登录，注册提示信息
			Intent intent1 = new Intent(mContext, LoginAndRegisterActivity.class);
			startActivityForResult(intent1, REQUEST_CODE_1);
			StartUtils.enterLoginAnim(getActivity());
			break;
		case R.id.fragment_my_user_header_iv: //用户头像
		case R.id.fragment_my_user_name_tv: //用户名
		case R.id.fragment_my_user_score_tv: //用户积分
			if (YoYoApplication.mNetState == 0) {
				ToastUtils.showToast(mContext, "请求失败，请检查网络");
			}else {
				Intent intent = new Intent(mContext,PersonCenterActivity.class);
				startActivityForResult(intent, REQUEST_CODE_PERSON_CENTER);
				StartUtils.enterActivityAnim(getActivity());
			}
			break;
		case R.id.fragment_my_receive_score_btn: //获取积分
			MobclickAgent.onEvent(mContext, "UM_EVENT_GAIN_SCORE");
			StartUtils.StartToDefWebview(getActivity(), "http://img.app.example/templates/default/app/v204/help_score.html");
			break;
		case R.id.fragment_my_gift_ll: //我的礼包
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_MY_GIFTS");
			startActivity(MyGiftActivity.class);
			StartUtils.enterActivityAnim(getActivity());
			break;
		case R.id.fragment_my_game_ll: //我的游戏
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_MY_GAMES");
			startActivity(MyGameActivity.class);
			StartUtils.enterActivityAnim(getActivity());
			break;
		case R.id.fragment_my_download_ll: //游戏下载
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_ENTER_DOWNMANAGER");
			startActivity(MyDownloadActivity.class);
			StartUtils.enterActivityAnim(getActivity());
			break;
		case R.id.fragment_my_invite_ll: //邀请好友
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_INVITE");
			StartUtils.StartTo(getActivity(), mContext, MyInviteActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			mHeadTitle1.setVisibility(View.GONE);
			mHeadTitle2.setVisibility(View.VISIBLE);
			UserDataBean bean = (UserDataBean) data.getExtras().get("userData");
			setUserData(bean);
		}else if(data != null && requestCode == REQUEST_CODE_SETTING){  //设置页面的返回到我的界面刷新
			initData();
		}else if(data != null && resultCode == PersonCenterActivity.RESULT_DODE_PERSON_CENTER){  //个人中心
			Bundle bundle = data.getExtras(); 
            if (bundle != null) {
                Bitmap obmp = (Bitmap) bundle.getParcelable("photo"); 
                if (obmp != null) {
                	boolean modify = bundle.getBoolean("modify");
					if (modify) {
						mUserHeader.setImageBitmap(obmp);
					}
                }
            }		
		}
	}

	@Override
	protected void loadData() {

	}
	
	@Override
	protected void onLeftBtnClick() {

	}
	
	
	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onMyFragmentLeftBtnClick() {
		super.onMyFragmentLeftBtnClick();
		MobclickAgent.onEvent(getActivity(), "UM_EVENT_SETTINGS");
		Intent intent = new Intent(mContext, SettingActivity.class);
		startActivityForResult(intent,REQUEST_CODE_SETTING);
		StartUtils.enterActivityAnim(getActivity());
	}

	@Override
	protected void onMyFragmentRightMsg() {
		super.onMyFragmentRightMsg();
		MobclickAgent.onEvent(getActivity(), "UM_EVENT_ENTER_MSG");
		StartUtils.StartTo(getActivity(), mContext, MyMessageActivity.class);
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

	@Override
	public void pause() {

	}



	@Override
	public void resume() {

	}
	/**
	 * 显示对话框
	 * @param text
	 */
	private void showDial(String text){
		final AlertDialogYOYO dialog = new AlertDialogYOYO(getActivity(),R.style.alertDialog_style);
		dialog.setTitle("提示");
		dialog.setMessage(text);

		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, LoginAndRegisterActivity.class),REQUEST_CODE_LOGIN);
				StartUtils.enterLoginAnim(getActivity());
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showRedDotOrNot(int totleMessage) {
		if (YoYoApplication.mNetState != 0) {
			if (YoYoApplication.mIsLogin) {
				String username = SharePreferenceUtil.getString(mContext,"username","");
				int readedMsg = SaveRedDotsUtils.getInt(mContext,username,"readed_message", 0 );
				if (totleMessage > readedMsg) {
					mFragmentMyMesDotMgView.setVisibility(View.VISIBLE);
				}else {
					mFragmentMyMesDotMgView.setVisibility(View.GONE);
				}
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		Log.v("HttpClient","fragemnt onDestroy");
		if (mLoginChangeReceiver != null) {
			YoYoApplication.getInstance().unregisterReceiver(mLoginChangeReceiver);
			mLoginChangeReceiver = null;
		}

    }

    @Override
	public void onResume() {
    	super.onResume();
        downloaderMun();
    	if (!mIsFirst && YoYoApplication.mIsLogin) {
			mBean = SharePreferenceUtil.getAccount(mContext);
			requestScrore();
			requestUserData();
		}

	}

    private void downloaderMun() {
        List<DownloadItem> underwayItems= YoYoApplication.downloadManager.getDownloadList();
        
        if (underwayItems.size() < 1) {
        	Log.i("xcs","111111");
            mDownloaderMun.setVisibility(View.GONE);
        } else {
        	Log.i("xcs","22222222");
            mDownloaderMun.setVisibility(View.VISIBLE);
            if (underwayItems.size() > 99)
                mDownloaderMun.setText("99");
            else
                mDownloaderMun.setText(underwayItems.size() + "");
        }
    }

    @Override
    public void onStop() {
		super.onStop();
        HttpClient.getQueue().cancelAll(this);
		if (ptrFram.isRefreshing()) {
			ptrFram.refreshComplete();
		}
    }

	/**
	 * 登录，退出等状态
	 */
	public class LoginChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.ixdedex.action_login_state_changed")) {
				mBean = (UserDataBean) intent.getSerializableExtra("data");
				initData();
				String username = SharePreferenceUtil.getString(mContext,"username","");
				if (YoYoApplication.mMyMessageTotle == SaveRedDotsUtils.getInt(mContext, username, "readed_message", -1)) {
					mFragmentMyMesDotMgView.setVisibility(View.GONE);
				}else {
					mFragmentMyMesDotMgView.setVisibility(View.VISIBLE);
					Intent intent1 = new Intent("com.ixdedex.read_not_all_message");
					mContext.sendBroadcast(intent1);
				}
			}else if(action.equals("com.ixdedex.read_all_message")){
				mFragmentMyMesDotMgView.setVisibility(View.GONE);
			}else if (action.equals("com.ixdedex.mymessage_requset_success")) {
				int totleNum = intent.getIntExtra("totleNum", 0);
				YoYoApplication.mMyMessageTotle = totleNum;
				showRedDotOrNot(totleNum);
			}else if (action.equals("com.ixdedex.login_out")) {
				mFragmentMyMesDotMgView.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void destroy() {

	}
}
