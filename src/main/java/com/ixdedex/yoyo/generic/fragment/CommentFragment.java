/*
 * Shows the comment thread for the content whose id comes from the host activity's intent, pages
 * through comments five at a time, and reports send and score events to a host listener. loadData
 * asks CommentRequestHelper for the topic and its comment count. Every reply arrives as a message
 * on mHandler, which fills mComments and switches between the empty, reload and progress views.
 * mComments is the same list object the adapter renders. onRefreshListView fetches the next page
 * using currentPage and totalPage, and sendTopic posts a comment once a topic id is known. A local
 * broadcast receiver, registered when the view is built and removed in onDestroyView, forwards
 * score changes for submitted comments.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.util.NetWorkUtils;
import com.jy.library.util.TimeUtils;
import com.jy.library.widget.ExpandableListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.helper.CommentRequestHelper;
import com.ixdedex.yoyo.generic.score.ScoreChangedBean;
import com.ixdedex.yoyo.generic.score.ScoreManager;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment {
	private static final String TAG_EMPTY = "empty";
	private static final String TAG_RELOAD = "reload";
	private YoYoApplication mApp;
	private ExpandableListView mListView;
	private TextView mEmptyTips;
	private ProgressBar mProgerssbar;
	protected CommentAdapter mAdapter;
	private List<Comment> mComments = new ArrayList<Comment>();
	private TextView mReplyNum;
	private Button mReplyBtn;
	private CommentRequestHelper mCommentRequestHelper;
	/**
	 * Default id, replaced in onCreateView by the intent's content_id extra, which is null when
	 * that extra is absent.
	 */
	private String mTopicSourceId = "10000000000";
	/**
	 * -1 means no topic has loaded yet; sending and page requests are skipped until the topic
	 * reply sets it.
	 */
	private long mTopicId = -1;
	private int count;
	/**
	 * Counts the pages already shown. The first topic load fills page 1, and totalPage is derived
	 * from count at five per page.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	onRefreshCompleteListener mRefreshCompleteListener;
	private CommentCallBackListener sendBtnListener;

	public void setCommentCallBackListener(CommentCallBackListener listener) {
		sendBtnListener = listener;
	}

	protected BroadcastReceiver mUserScoreReceiver;
	LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Builds a fresh receiver on each call. initView calls this for every new view, and
	 * onDestroyView unregisters the previous receiver so they do not pile up.
	 */
	private void registerUserScoreReceiver() {

		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());

		mUserScoreReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Defaults to 0 when the extra is missing; 0 falls to the default branch and is
				// ignored.
				final int statusCode = intent.getIntExtra(
						"SM_BROAD_CAST_STATUS", 0);

				switch (statusCode) {
				// score added
				case 16424:
					if (intent.hasExtra("SM_BROAD_CAST_MSG")) {
						ScoreChangedBean scoreChangedBean = (ScoreChangedBean) intent
								.getSerializableExtra("SM_BROAD_CAST_MSG");
						// Forwards only score changes caused by submitting a comment; other
						// actions on the same broadcast are dropped.
						if (scoreChangedBean.getAction() == ScoreManager.ActionType.ACTION_SUBMIT_COMMENT
								.getValue()) {
							if (sendBtnListener != null) {
								sendBtnListener.onScoreSuccess(
										scoreChangedBean.getCurrScore(),
										scoreChangedBean.getLastScore());
								
							}
						}
					}

					break;
				// adding score failed
				case 16431:
					if (intent.hasExtra("SM_BROAD_CAST_MSG")) {
						ScoreChangedBean scoreChangedBean = (ScoreChangedBean) intent
								.getSerializableExtra("SM_BROAD_CAST_MSG");
						if (scoreChangedBean.getAction() == ScoreManager.ActionType.ACTION_SUBMIT_COMMENT
								.getValue()) {
							if (sendBtnListener != null) {
								sendBtnListener.onScoreFailure(scoreChangedBean
										.getCurrScore());
							}
						}
					}
					break;

				default:
					break;
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		// Registered with the local manager, so only broadcasts sent inside this app's process
		// reach it.
		intentFilter.addAction("SM_ACTION_SCORE_CHANGE");
		mLocalBroadcastManager
				.registerReceiver(mUserScoreReceiver, intentFilter);
	}

	public void setOnRefreshCompleteListener(onRefreshCompleteListener listener) {
		mRefreshCompleteListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = (YoYoApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mCommentRequestHelper = CommentRequestHelper.getInstance(getActivity());

		mTopicSourceId = getActivity().getIntent().getStringExtra("content_id");
		View v = inflater.inflate(R.layout.fragment_comment, null);

		initView(v);

		// After onDestroyView the fragment instance and mComments survive, so kept comments are
		// shown again and the network is used only if the list is empty; a first creation always
		// loads.
		if (isFromOnDestroyView) {

			if (mComments.size() <= 0) {
				loadData();
			}
		} else {
			loadData();
		}
		isFromOnDestroyView = false;
		return v;
	}

	private void initView(View v) {
		mListView = (ExpandableListView) v.findViewById(R.id.comment_content_lv);
		mEmptyTips = (TextView) v.findViewById(R.id.comment_content_none_tips);
		mProgerssbar = (ProgressBar) v
				.findViewById(R.id.comment_content_progress);
		mReplyNum = (TextView) v.findViewById(R.id.comment_reply_num);
		mReplyBtn = (Button) v.findViewById(R.id.comment_btn_reply);

		mReplyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendBtnListener != null) {
					sendBtnListener.onSendCommentBtnClick(v);
				}
			}
		});

		// The adapter holds the same list object as mComments, so the handler only has to call
		// notifyDataSetChanged after changing it.
		mAdapter = new CommentAdapter(getActivity(), mComments);
		mListView.setAdapter(mAdapter);
		
		registerUserScoreReceiver();

		// The tag decides what a tap on the tips does: only the reload tag retries loadData, and
		// the empty tag ignores taps.
		mEmptyTips.setTag(TAG_EMPTY);
		mEmptyTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TAG_RELOAD.equals(mEmptyTips.getTag())) {
					loadData();
				}
			}
		});
	}

	/**
	 * Set in onDestroyView and cleared at the end of onCreateView, so it is true only while a view
	 * is rebuilt for the same fragment instance.
	 */
	private boolean isFromOnDestroyView = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the receiver after unregistering stops a second call from unregistering it
		// again; the next onCreateView registers a new one.
		if (mLocalBroadcastManager != null && mUserScoreReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mUserScoreReceiver);
			mUserScoreReceiver = null;
		}
		isFromOnDestroyView = true;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment is detached. Without an activity, getString
			// and the views are unusable, so the message is dropped.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// comments count loaded
			case 16416:
				TopicCountResp topicCountResp = (TopicCountResp) msg.obj;
				count = topicCountResp.count;
				// Five comments per page, rounded up: count 12 gives 12/5 = 2.4, so 3 pages; count
				// 0 gives 0 pages.
				totalPage = (int) Math.ceil((double) count / 5);
				String numberFormat = String
						.format(getString(R.string.reply_format), "" + count);
				mReplyNum.setText(numberFormat);
				break;

			// topic loaded
			case 16412:
				TopicLoadResp topicLoadResp = (TopicLoadResp) msg.obj;
				// The topic reply carries the first page and replaces the whole list. It also
				// supplies the topic id that later page and send requests need.
				mTopicId = topicLoadResp.topic_id;
				List<Comment> comments = topicLoadResp.comments;
				if (comments != null && comments.size() > 0) {
					mComments.clear();
					mComments.addAll(comments);
					showContentView();
				} else {
					showEmptyView();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			// next page of comments loaded
			case 16414:
				// Called without a null check, so setOnRefreshCompleteListener must run before any
				// page is requested.
				mRefreshCompleteListener.onRefreshComplete();
				TopicCommentsResp commmentsResp = (TopicCommentsResp) msg.obj;
				List<Comment> topicComments = commmentsResp.comments;
				if (topicComments != null) {
					mEmptyTips.setVisibility(View.GONE);
					// The increment comes before the check. After a send resets currentPage to 0,
					// this reply becomes page 1 and clears the old list before appending; normal
					// paging never clears.
					currentPage++;
					if (currentPage == 1) {
						mComments.clear();
					}
					mComments.addAll(topicComments);
				}
				mAdapter.notifyDataSetChanged();
				break;

			// comment sent
			case 16418:
				if (sendBtnListener != null) {
					sendBtnListener.onSendCommentSuccess();
				}
				
				Toast.makeText(getActivity(),"发送成功！！！", Toast.LENGTH_SHORT).show();
				
				// Resetting to 0 makes the request below ask for page 1, and the next-page reply
				// then clears and refills the list. The count is fetched again so totalPage
				// matches the new total.
				currentPage = 0;
				if (mTopicId != -1) {
					mCommentRequestHelper.loadTopicComments(mTopicId, 5,
							currentPage + 1, mHandler);
				}
				mCommentRequestHelper.loadCommentsCount(mTopicSourceId, mHandler);
				
				if(mApp.getScoreManager() != null ){
					mApp.getScoreManager().submitComment();
				}
				
				
				break;
			// loading the topic failed
			case 16413:
				showReloadView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Renders each Comment as author nickname, content and a dd/MM/yyyy date, recycling rows
	 * through a Holder kept in the view tag.
	 */
	public class CommentAdapter extends BaseAdapter {
		protected List<Comment> comments;
		protected Context context;

		public CommentAdapter(Context context, List<Comment> comments) {
			super();
			this.comments = comments;
			this.context = context;
		}

		public int getCount() {
			return comments.size();
		}

		@Override
		public Comment getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A row is inflated only when no recycled view is offered; recycled rows reuse their
			// Holder, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_content_comment_listview, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String author = getItem(position).passport.nickname;
			holder.author.setText(author);
			holder.content.setText(getItem(position).content);
			holder.time.setText(TimeUtils.getFormatTime(""
					+ getItem(position).create_time, "dd/MM/yyyy"));
			return convertView;
		}

		class Holder {
			TextView author;
			TextView content;
			TextView time;

			public Holder(View view) {
				author = (TextView) view
						.findViewById(R.id.item_comment_author);
				content = (TextView) view
						.findViewById(R.id.item_comment_content);
				time = (TextView) view.findViewById(R.id.item_comment_time);

			}
		}
	}

	/**
	 * Empty and reload states share one TextView; the tag set here is what the tips click listener
	 * checks.
	 */
	public void showEmptyView() {
		mEmptyTips.setVisibility(View.VISIBLE);
		mProgerssbar.setVisibility(View.GONE);
		mEmptyTips.setText(R.string.have_not_reply);
		mEmptyTips.setTag(TAG_EMPTY);
	}

	public void showReloadView() {
		mEmptyTips.setVisibility(View.VISIBLE);
		mProgerssbar.setVisibility(View.GONE);
		mEmptyTips.setText(R.string.reply_not_load);
		mEmptyTips.setTag(TAG_RELOAD);
	}

	public void showProgress() {
		mEmptyTips.setVisibility(View.GONE);
		mProgerssbar.setVisibility(View.VISIBLE);
	}

	public void showContentView() {
		mEmptyTips.setVisibility(View.GONE);
		mProgerssbar.setVisibility(View.GONE);
	}

	/**
	 * Without a network it shows the reload view, so a tap on the tips retries. Otherwise the
	 * topic and count requests are both sent, and each answers on mHandler.
	 */
	public void loadData() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showProgress();
			mCommentRequestHelper.loadTopic(mTopicSourceId, 5, mHandler);
			mCommentRequestHelper.loadCommentsCount(mTopicSourceId, mHandler);
		} else {
			showReloadView();
		}
	}

	public void onRefreshListView() {
		// Paging stops once every page is shown: with count 12, totalPage is 3 and currentPage 3
		// ends it. With count 0, totalPage is 0, so currentPage 1 already counts as the last page.
		// currentPage 0 is excluded so the reset state can still load.
		if (currentPage >= totalPage && currentPage != 0) {
			mRefreshCompleteListener.onRefreshComplete();
			Toast.makeText(getActivity(), R.string.last_page,
					Toast.LENGTH_SHORT).show();
		} else {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				// An empty list at page 0 restarts with loadData; otherwise the next page is
				// requested, but only once mTopicId is known.
				if (mComments.isEmpty() && currentPage == 0) {
					loadData();
				} else if (mTopicId != -1) {
					mCommentRequestHelper.loadTopicComments(mTopicId, 5,
							currentPage + 1, mHandler);
				}
			} else {
				mRefreshCompleteListener.onRefreshComplete();
				Toast.makeText(getActivity(),
						R.string.disconnect_download_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does nothing until a topic reply has set mTopicId; success comes back as the comment-sent
	 * message, which reloads page 1.
	 */
	public void sendTopic(String content) {
		if (mTopicId != -1) {
			mCommentRequestHelper.sendTopic(mTopicId, content, mHandler);
		}
	}

	public interface onRefreshCompleteListener {
		public void onRefreshComplete();
	}

	/**
	 * The last comment count received, 0 until the count reply arrives.
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * Callbacks to the host. The score callbacks come from the local receiver, which runs on the
	 * main thread.
	 */
	public interface CommentCallBackListener{
		void onSendCommentSuccess();
		void onSendCommentBtnClick(View v);
		void onScoreFailure(int currScore);// run in UIThread
		void onScoreSuccess(int currScore,int lastScore);// run in UIThread
	}
}
