/*
 * Shows the signed-in user's invite code, lets them copy it or share it to WeChat, and lists
 * invite reward tiers they can claim. initView reads the uid, wires the buttons and requests the
 * tier list, and the reply reaches mHandler, which installs a fresh MyListViewAdapter. Tapping a
 * claimable row sends a claim whose reply goes to mHandlerInvitation, which always requests the
 * list again, so each row ends up showing the server's state. The share panel slides in and out
 * with two shared animations, and the static menuShowed flag tracks whether it is open.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.InviteBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.helper.WeChatHelper;
import com.ixdedex.yoyo.generic.widget.ImgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen built on BaseActivity, which supplies the title bar views (mCenterText, mLeftImg) and
 * calls initView with an inflater.
 */
public class MyInvitationActivity extends BaseActivity {
	/**
	 * Fetched from the system service on each copy, not in initView.
	 */
	ClipboardManager clipboard;
	private YoYoApplication mApp;
	private Button mCopyBtn;
	private String uid;
	/**
	 * Replaced whole by each successful list reply; the adapter reads rows from it by position.
	 */
	private List<InviteBean> list;
	/**
	 * Row count for getCount, set from list.size() together with list so the two stay in step.
	 */
	private int list_page=0;
	private ListView mSigninList;
	private TextView myInvitenum;
	private Button mInviteImmediate;
	private LinearLayout mSharLay;
	private ImageView mSharWe;
	private ImageView mSharWeMe;
	private ImageView mCaptchaImgBg;
	private TextView mSharAbolish;
	private List<InviteBean>inviteList=new ArrayList<InviteBean>();
	private String text;
	/**
	 * Static, so these are shared by every instance; animation() rebuilds them and resets
	 * menuShowed each time initView runs.
	 */
	private static Animation showAction;
	private static Animation hideAction;
	private static boolean menuShowed;
	/**
	 * Takes replies to selectInvite: for what 200, msg.obj is the tier list, and a new adapter is
	 * set on each reply. Any other what is ignored, so a failed load leaves the previous rows on
	 * screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 200:
				list = (List<InviteBean>) msg.obj;

				list_page = list.size();
				
				ListAdapter listAdapter = new MyListViewAdapter();
				mSigninList.setAdapter(listAdapter);
				break;
			}
		}
	};
	private Handler mHandlerInvitation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (MyInvitationActivity.this != null) {
				switch (msg.what) {
				case 200:
					// This reply is stored but not shown. The list is reloaded so the rows show the
					// server's state.
					HttpRequestHelper.getInstance().selectInvite(MyInvitationActivity.this, mHandler, uid);
					inviteList = (List<InviteBean>) msg.obj;	
					break;
				// Error reply carrying a code string: the three known codes each show their own
				// toast, and null or any other code shows nothing. The list is requested again
				// either way, which replaces the "已完成" label the row set before the reply came
				// back.
				case 501:
					String code = (String) msg.obj;

					if (code != null) {
						if (code.equals("30103")) {
							Toast.makeText(MyInvitationActivity.this, "奖励已被领取", Toast.LENGTH_SHORT).show();
						} else if (code.equals("30102")) {
							Toast.makeText(MyInvitationActivity.this, "领取奖励失败", Toast.LENGTH_SHORT).show();							
						} else if (code.equals("30101")) {
							Toast.makeText(MyInvitationActivity.this, "奖励不存在", Toast.LENGTH_SHORT).show();							
						}
					}
					HttpRequestHelper.getInstance().selectInvite(MyInvitationActivity.this, mHandler, uid);
					break;
				}
			}
		}
	};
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
	protected void initView(LayoutInflater inflater) {
		
		View view= inflater.inflate(R.layout.my_invitation, null);
		addToContentLayout(view);
		this.mApp = (YoYoApplication) getApplication();
		mCenterText.setText("我的邀请");
		uid=YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		mCopyBtn=(Button) view.findViewById(R.id.copy);
		mCopyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
				Toast.makeText(MyInvitationActivity.this, "已复制到剪切板，请尽快使用", Toast.LENGTH_SHORT).show();
			} 
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			private void copy() {
				clipboard =(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData textCd=ClipData.newPlainText("zx", uid);
				clipboard.setPrimaryClip(textCd);
			}
		});
		animation();
		mSharLay = (LinearLayout)view.findViewById(R.id.shar_lay);
		mSharWe = (ImageView)view.findViewById(R.id.shar_we);
		mSharWeMe = (ImageView)view.findViewById(R.id.shar_we_me);
		mInviteImmediate=(Button) view.findViewById(R.id.invite_immediate);
		mSigninList = (ListView) view.findViewById(R.id.signin_list);
		myInvitenum=(TextView) view.findViewById(R.id.my_invitenum);
		mCaptchaImgBg = (ImageView)view.findViewById(R.id.captcha_img_bg);
		mSharAbolish=(TextView) view.findViewById(R.id.shar_abolish);
		mInviteImmediate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				anime();
			}
		});
		mSharAbolish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				anime1();
			}
		});
		// Tapping the dim backdrop only closes the panel; it never opens it.
		mCaptchaImgBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				anime1();
			}
		});
		
		// consumes clicks on the share panel so they don't reach the backdrop
		mSharLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mSharWe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while the panel is closed, since the icons can still be hit during
				// the hide animation.
				if(menuShowed){
					if (!WeChatHelper.isWeChatInstalled()) {
						Toast.makeText(MyInvitationActivity.this, "请安装微信客户端后重试", Toast.LENGTH_SHORT).show();
					} else {
					
						// Sends a fixed title, a description holding the uid, a share link ending
						// in the uid, and the launcher icon as bytes, then closes the panel.
						WeChatHelper.sendTextToTimeLine(WeChatHelper.ShareCategory.SHARE_GIFT, "我的邀请码", "我的邀请码["+uid+"]"
								+ ",邀请你来《YOYO卡箱》领手游礼包", "http://i.invite-share.example/invite/wx_share/?invite_code="+uid, 
								ImgUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.launcher), true), 0);
						hideAction();
					}
				}
			}
		});
		mSharWeMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(menuShowed){
					if (!WeChatHelper.isWeChatInstalled()) {
						Toast.makeText(MyInvitationActivity.this, "请安装微信客户端后重试", 1000).show();
					} else {
						// Same share as the other icon, except the description is also used as the
						// title and the last argument is 1 rather than 0.
						WeChatHelper.sendTextToTimeLine(WeChatHelper.ShareCategory.SHARE_GIFT, "我的邀请码["+uid+"]"
								+ ",邀请你来《YOYO卡箱》领手游礼包", "我的邀请码["+uid+"]"
										+ ",邀请你来《YOYO卡箱》领手游礼包", "http://i.invite-share.example/invite/wx_share/?invite_code="+uid, 
										ImgUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.launcher), true), 1);
						hideAction();						
					}
				}
			}
		});
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		myInvitenum.setText("邀请码："+uid);
		// First load; the reply arrives on mHandler.
		HttpRequestHelper.getInstance().selectInvite(this, mHandler,uid);
	}
	
	
	/**
	 * Show slides the panel up from one panel height below into place, and hide does the reverse,
	 * each in 300 ms. fillAfter keeps the end position after the animation stops.
	 */
	public void animation(){
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(300);
		showAction.setFillAfter(true);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(300);
		hideAction.setFillAfter(true);
		menuShowed = false;
	}
	
	/**
	 * Clears the flag first, so share taps during the slide-out are ignored, and turns the
	 * backdrop and panel off.
	 */
	private void hideAction() {
		menuShowed = false;
		mSharLay.startAnimation(hideAction);
		mSharLay.setVisibility(View.GONE);
		mCaptchaImgBg.setVisibility(View.GONE);
		mSharLay.setClickable(false);
	}

	private void showAction() {
		menuShowed = true;
		mSharLay.startAnimation(showAction);
		mCaptchaImgBg.setVisibility(View.VISIBLE);
		mSharLay.setVisibility(View.VISIBLE);
		mSharLay.setClickable(true);
	}
	
	/**
	 * The invite button toggles the panel, while anime1 used by cancel and the backdrop only
	 * closes it.
	 */
	private void anime() {
		if (!menuShowed) {
			this.showAction();
		} else { 
			this.hideAction();
		}
	}
	private void anime1() {
		if (menuShowed) {
			this.hideAction();
		}
	}
	
	
	/**
	 * Holds the views of one row; getView makes a new one on each call and stores it as the row's
	 * tag.
	 */
	public class SignInItem {
		private TextView id;
		private TextView desc;
		private TextView when;
		private TextView status;
		private TextView dot_img;
	}

	
	/**
	 * Draws one row per InviteBean; item ids are simply positions.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_page;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 final SignInItem signIn = new SignInItem();
			if (convertView == null) {
				convertView = LayoutInflater.from(MyInvitationActivity.this).inflate(R.layout.invitation_item, null);
			}
			signIn.id = (TextView) convertView.findViewById(R.id.num);
			// Numbers rows from 1: position 0 shows "1".
			signIn.id.setText((position+1)+"");
			signIn.desc = (TextView) convertView.findViewById(R.id.action_desc);
			signIn.desc.setText(list.get(position).getDesc());
			signIn.when = (TextView) convertView.findViewById(R.id.action_when);
			// Caps the shown progress at the target: invite_count 7 with invite_num 5 shows
			// "进度：5/5", while 3 with 5 shows "进度：3/5".
			if(list.get(position).getInvite_count()>list.get(position).getInvite_num()){
				signIn.when.setText("进度："+list.get(position).getInvite_num()+"/"+list.get(position).getInvite_num()+"");
			}else{
				
				signIn.when.setText("进度："+list.get(position).getInvite_count()+"/"+list.get(position).getInvite_num()+"");
			}
			signIn.status = (TextView) convertView.findViewById(R.id.finish_or_not);
			signIn.dot_img = (TextView) convertView.findViewById(R.id.dot_img);
			
			// is_give false gives "未完成" in yellow; is_give true with is_receive false gives "领取"
			// with the dot; both true give "已完成".
			if(list.get(position).isIs_give()){
				if(list.get(position).isIs_receive()){
					signIn.status.setText("已完成");
					signIn.status.setBackgroundResource(R.drawable.sign_btn_bg);
					signIn.status.setTextColor(getResources().getColor(R.color.white));
					signIn.dot_img.setVisibility(View.GONE);	
					// Overwritten by every row drawn, so it holds the state of the last row bound.
					text="已完成";
				}else{
					signIn.status.setText("领取");
					signIn.status.setBackgroundResource(R.drawable.sign_btn_bg);
					signIn.status.setTextColor(getResources().getColor(R.color.white));
					signIn.dot_img.setVisibility(View.VISIBLE);
					text="领取";
				}
			}else{
				signIn.status.setText("未完成");
				signIn.status.setBackgroundResource(R.drawable.rectangle_unfinish);
				signIn.status.setTextColor(getResources().getColor(R.color.text_yellow));
				signIn.dot_img.setVisibility(View.GONE);
				text="未完成";
			}
			// Any tap hides the dot, but only a given and unreceived tier sends a claim, keyed by
			// its invite_num as a string. The label changes right away; the reply then triggers a
			// reload through mHandlerInvitation.
			signIn.status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					signIn.dot_img.setVisibility(View.GONE);
					if(list.get(position).isIs_give()&&!list.get(position).isIs_receive()){
						signIn.status.setText("已完成");
						HttpRequestHelper.getInstance().getInvite(MyInvitationActivity.this, mHandlerInvitation,uid,list.get(position).getInvite_num().toString());
					}
				}
			});
			convertView.setTag(signIn);
			return convertView;
		}
	}

}
