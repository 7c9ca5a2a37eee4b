/*
 * Shows the signed-in user's messages in two swipeable lists, private messages on page 0 and
 * system messages on page 1, with two radio buttons kept in step with the pager. initView builds
 * the pager and its listeners, then calls loadData, which opens a per-user message database and
 * asks HttpRequestHelper for messages. The reply reaches mMessHandler, which fills userList and
 * systemList, attaches one MyListViewAdapter to each list and stores new messages in the database.
 * Each row's unread dot comes from the database, and tapping a row marks it read, opens
 * MessageDetailActivity and refreshes that list.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.MessageBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.utils.MessageDBManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

	private ViewPager viewPager;

	private ListView mineListView;
	private ListView systemListView;
	private RadioButton mineBtn;
	private RadioButton systemBtn;
	/**
	 * Pager pages in order: index 0 is the private list and index 1 the system list, which the
	 * button handlers and onPageSelected rely on.
	 */
	private ArrayList<ListView> viewList = new ArrayList<ListView>();

	private List<MessageBean> userList = new ArrayList<MessageBean>();
	private List<MessageBean> systemList = new ArrayList<MessageBean>();
	/**
	 * Messages already stored for this user, read once in loadData; addDaoList only checks whether
	 * it is empty to choose between bulk and per-message inserts.
	 */
	private List<MessageBean> daoList = new ArrayList<MessageBean>();

	/**
	 * Both adapters are created only when a reply with code 200 arrives, so they are null until
	 * then.
	 */
	private MyListViewAdapter userAdapter;
	private MyListViewAdapter systemAdapter;

	/**
	 * Opened in loadData; getView and addDaoList both use it, so it must exist before any row is
	 * drawn.
	 */
	private MessageDBManager messageDBManager;

	private RelativeLayout loadingLayout;

	private TextView mPromptTxt;

	@Override
	protected void initView(LayoutInflater inflater) {
		View contendLayout=inflater.inflate(R.layout.activity_mymessage, null);
		addToContentLayout(contendLayout);
		mCenterText.setText("我的消息");
		mLeftImg.setVisibility(View.VISIBLE);
		loadingLayout = (RelativeLayout) contendLayout
				.findViewById(R.id.signin_relative);
		viewPager = (ViewPager) contendLayout.findViewById(R.id.viewpager);

		getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);

		// Both pages inflate the same layout, giving two separate ListView instances.
		mineListView = (ListView) lf.inflate(R.layout.message_list, null);
		systemListView = (ListView) lf.inflate(R.layout.message_list, null);

		mineBtn = (RadioButton) contendLayout.findViewById(R.id.mine_btn);
		mPromptTxt = (TextView) contendLayout.findViewById(R.id.prompttxt);

		systemBtn = (RadioButton) contendLayout.findViewById(R.id.system_btn);
		viewList.add(mineListView);
		viewList.add(systemListView);

		viewPager.setAdapter(new MyViewPagerAdapter(viewList));

		viewPager.setCurrentItem(0);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						System.out.println(position);
						if (position == 0) {
							mineBtn.setTextColor(getResources().getColor(
									R.color.white));
							systemBtn.setTextColor(getResources().getColor(
									R.color.text_blue));
							mineBtn.setChecked(true);
							// The prompt view is shared by both pages, so its text and visibility
							// are reset on every page change to match the list now shown.
							if (userList == null || userList.size() == 0) {
								mPromptTxt.setVisibility(View.VISIBLE);
								mPromptTxt.setText("暂无私信消息");
							}else{
								mPromptTxt.setVisibility(View.GONE);
							}
						} else {
							systemBtn.setTextColor(getResources().getColor(
									R.color.white));
							mineBtn.setTextColor(getResources().getColor(
									R.color.text_blue));
							systemBtn.setChecked(true);
							if (systemList == null || systemList.size() == 0) {
								mPromptTxt.setVisibility(View.VISIBLE);
								mPromptTxt.setText("暂无系统消息");
							}else{
								mPromptTxt.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty intent, the same result the back key gives in
				// onKeyDown.
				MyMessageActivity.this.setResult(Activity.RESULT_OK, intent);
				MyMessageActivity.this.finish();
			}
		});
		mineBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving the pager fires onPageSelected, which sets the checked button and the
				// prompt.
				viewPager.setCurrentItem(0);
				mineBtn.setTextColor(getResources().getColor(R.color.white));
				systemBtn.setTextColor(getResources().getColor(
						R.color.text_blue));
			}
		});
		systemBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				systemBtn.setTextColor(getResources().getColor(R.color.white));
				mineBtn.setTextColor(getResources()
						.getColor(R.color.text_blue));
			}
		});
		loadData();
	}

	@Override
	protected void loadData() {
		String userId = YoYoApplication.getInstance().getUserManager()
				.getUserInfo().getUid();
		// The database file is named after the user id, so user "42" gets "42.db" and each account
		// keeps its own read state.
		messageDBManager = new MessageDBManager(this, userId + ".db");
		daoList = messageDBManager.query();
		// The reply is delivered later as a Message to mMessHandler, where code 200 carries the
		// two lists.
		HttpRequestHelper.getInstance().getMsg(MyMessageActivity.this,
				mMessHandler, userId);
	}

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	/**
	 * adapter
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<ListView> mListViews;

		public MyViewPagerAdapter(List<ListView> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ListView instance that instantiateItem added; the page objects are
			// the views themselves, which is why isViewFromObject compares by identity.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * adapter
	 * 
	 */
	public class MyListViewAdapter extends BaseAdapter {

		/**
		 * true makes this adapter read userList, false makes it read systemList; every method
		 * picks its list with this flag.
		 */
		private boolean type;

		public MyListViewAdapter(boolean type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			// Reads the activity's current list fields, so replacing userList or systemList
			// changes what this adapter shows.
			return type ? userList.size() : systemList.size();
		}

		@Override
		public Object getItem(int position) {
			return type ? userList.get(position) : systemList.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {
			MessageHolder messageHolder;
			// Recycled rows keep their MessageHolder in the tag, so findViewById runs once per
			// inflated row.
			if (view == null) {
				messageHolder = new MessageHolder();
				view = LayoutInflater.from(MyMessageActivity.this).inflate(
						R.layout.message_item, null);
				messageHolder.title = (TextView) view
						.findViewById(R.id.action_title);
				messageHolder.desc = (TextView) view
						.findViewById(R.id.action_desc);
				messageHolder.date = (TextView) view.findViewById(R.id.date);
				messageHolder.dot = (ImageView) view.findViewById(R.id.mess_dot);

				view.setTag(messageHolder);
			} else {
				messageHolder = (MessageHolder) view.getTag();
			}
			// Private titles are shortened with cutStringV2; system titles are shown in full.
			messageHolder
					.title
					.setText(type ? cutStringV2(userList.get(position)
							.getTitle()) : systemList.get(position).getTitle());
			// Content is URL-decoded, then parsed as HTML to drop markup; only private content is
			// shortened with cutString.
			messageHolder
					.desc
					.setText(type ? cutString(Html.fromHtml(
							URLDecoder.decode(userList.get(position)
									.getContent())).toString().trim()) : Html
							.fromHtml(
									URLDecoder.decode(systemList.get(position)
											.getContent())).toString().trim());
			messageHolder.date.setText(type ? formatTime(userList
					.get(position).getAddTime()) : formatTime(systemList
					.get(position).getAddTime()));
			
			// The dot is hidden when the database reports the message as already marked, so read
			// state comes from the database rather than the bean.
			if (messageDBManager.hasAlreadyDotBean(type ? userList
					.get(position) : systemList.get(position))) {
				messageHolder.dot.setVisibility(View.GONE);
			} else {
				messageHolder.dot.setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyMessageActivity.this,
							MessageDetailActivity.class);
					intent.putExtra("title", type ? userList.get(position)
							.getTitle() : systemList.get(position).getTitle());
					intent.putExtra("content", type ? userList.get(position)
							.getContent() : systemList.get(position)
							.getContent());
					intent.putExtra("date", type ? formatDetailTime(userList
							.get(position).getAddTime())
							: formatDetailTime(systemList.get(position)
									.getAddTime()));
					intent.putExtra("skip_id", type ? userList.get(position)
							.getSkipId() : systemList.get(position).getSkipId());
					intent.putExtra("skip_url", type ? userList.get(position)
							.getSkipUrl() : systemList.get(position)
							.getSkipUrl());
					intent.putExtra("type", type ? userList.get(position)
							.getSkip_type() : systemList.get(position)
							.getSkip_type());

					MessageBean messageBean = type ? userList.get(position)
							: systemList.get(position);

					// The message is marked read in memory and in the database before the refresh
					// below, so the redrawn row hides its dot.
					messageBean.setIsRead(1);

					messageDBManager.updateIsread(messageBean);

					startActivity(intent);

					// Redraws only the list this adapter serves so the tapped row loses its dot.
					if (type) {
						userAdapter.notifyDataSetChanged();
					} else {
						systemAdapter.notifyDataSetChanged();
					}

				}
			});
			return view;
		}

	}

	/**
	 * holder
	 * 
	 */
	public class MessageHolder {
		private TextView title;
		private TextView desc;
		private TextView date;
		private ImageView dot;
		private TextView id;
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss", keeps the date part and drops one leading zero from month and
	 * day: month "03" and day "07" give "3月7日", while "12" and "20" give "12月20日".
	 */
	private String formatTime(String date) {
		String day;
		String month;
		// yyyy-MM-dd HH:mm:ss
		date = date.split(" ")[0];
		// Only a two-character part starting with "0" loses that zero; other parts pass through
		// unchanged.
		if (date.split("-")[1].length() == 2
				&& date.split("-")[1].startsWith("0")) {
			month = date.split("-")[1].substring(1);
		} else {
			month = date.split("-")[1];
		}
		if (date.split("-")[2].length() == 2
				&& date.split("-")[2].startsWith("0")) {
			day = date.split("-")[2].substring(1);
		} else {
			day = date.split("-")[2];
		}
		return month + "月" + day + "日";
	}

	/**
	 * Needs both the date and the time part; the result is the year, "年", the formatTime text,
	 * then hour and minute kept zero-padded, so hour "09" and minute "05" end with "日09:05" with
	 * no space.
	 */
	private String formatDetailTime(String date) {
		String year;
		String hour;
		String minute;
		// yyyy-MM-dd HH:mm:ss
		year = date.split(" ")[0].split("-")[0];
		hour = date.split(" ")[1].split(":")[0];
		minute = date.split(" ")[1].split(":")[1];
		return year + "年" + formatTime(date)+ hour + ":" + minute;
	}

	/**
	 * 网络异步操作
	 * 
	 */
	private Handler mMessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading overlay is hidden for every reply code, including ones that leave the
			// lists empty.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 200:
				// msg.obj is read as a two-element list: index 0 holds private messages, index 1
				// system messages.
				userList = ((List<List<MessageBean>>) msg.obj).get(0);
				systemList = ((List<List<MessageBean>>) msg.obj).get(1);

				userAdapter = new MyListViewAdapter(true);
				systemAdapter = new MyListViewAdapter(false);
				mineListView.setAdapter(userAdapter);
				systemListView.setAdapter(systemAdapter);

				// Stores the server messages after the adapters are set; both calls compare
				// against the same daoList snapshot taken in loadData.
				addDaoList(userList);
				addDaoList(systemList);
				
				// Only the private prompt is set here because page 0 is showing on load; the
				// system prompt is set when onPageSelected switches to page 1.
				if (userList == null || userList.size() == 0) {
					mPromptTxt.setVisibility(View.VISIBLE);
					mPromptTxt.setText("暂无私信消息");
				}
				break;
			default:

				break;
			}
		}
	};

	/**
	 * With no stored messages at loadData time the whole list is inserted in one call; otherwise
	 * each message is checked with ifHasMessageBean and inserted only when absent, so repeated
	 * loads add no duplicates.
	 */
	private void addDaoList(List<MessageBean> netList) {
		if (netList != null && netList.size() != 0) {
			if (daoList == null || daoList.size() == 0) {
				System.out.println("--------------------");
				messageDBManager.add(netList);
			} else {
				for (int i = 0; i < netList.size(); i++) {
					if (!messageDBManager.ifHasMessageBean(netList.get(i))) {
						messageDBManager.addBean(netList.get(i));
					}
				}
			}
		}
	}

	/**
	 * A trimmed length over 13 returns the first 12 characters of the untrimmed string plus "...",
	 * so a 20-character text becomes 12 characters and "..."; 13 or fewer returns the trimmed
	 * text.
	 */
	private String cutString(String str) {
		if (str.trim().length() > 13) {
			return str.substring(0, 12) + "...";
		}
		return str.trim();
	}
	
	/**
	 * Same rule with limits 9 and 8: a 10-character title becomes its first 8 characters plus
	 * "...".
	 */
	private String cutStringV2(String str) {
		if (str.trim().length() > 9) {
			return str.substring(0, 8) + "...";
		}
		return str.trim();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			MyMessageActivity.this.setResult(Activity.RESULT_OK, intent);
			MyMessageActivity.this.finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
