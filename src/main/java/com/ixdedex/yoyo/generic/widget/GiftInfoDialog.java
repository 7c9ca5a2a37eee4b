/*
 * Builds a themed gift dialog with two modes: a copy mode that shows a single gift code, and a tao
 * mode that lists several card codes through TaoAdapter. Callers pick a size preset, switch modes
 * with the show methods, and attach click handlers through setters that return the dialog for
 * chaining. Tao mode needs setData and then notifyData to fill the list, and setActivityId to be
 * set before cards are tapped, because card taps report with it. Card taps cast the context to
 * GiftDetailActivity, so the dialog must be created with that activity.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.library.widget.ExpandableListView;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.bean.gift.NewTaoHaoBean;
import com.ixdedex.yoyo.generic.bean.gift.TaoHaoBean;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GiftInfoDialog extends Dialog {
	private Context context;
	private boolean mHasBtn = false;

	private LinearLayout mCopyLayout, mCopyLayoutIncludeGame;
	private LinearLayout mTaoLayout, mTaoLayoutIncLudeGame;
	private Button mCopyBtn, mCopyBtnGame;
	public Button mTaoGetAnotherGroupBtn, mTaoGetAnotherGroupBtnGame;
	private ExpandableListView mTaoListView;
	private Button mCopyAccessBtn, mTaoAccessBtn;
	private ImageView mCloesBtn;
	private TextView mTitle;
	private TextView mGiftKey;
	private LinearLayout mGiftInfoDialogBgLay;
	private String copyTxt;
	private ImageView adImg;
	private String mActivityId;

	/**
	 * init runs after field initializers, so mTaoAdapter already exists when it is attached to the
	 * list.
	 */
	public GiftInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	public GiftInfoDialog(Context context) {
		this(context, R.style.alertDialog_style);
	}

	private void init() {
		setContentView(R.layout.gift_info_dialog);
		mTitle = (TextView) findViewById(R.id.alert_dialog_title);
		mCopyBtn = (Button) findViewById(R.id.gift_detail_btn_copy);
		mGiftKey = (TextView) findViewById(R.id.gift_detail_key);
		mCopyLayout = (LinearLayout) findViewById(R.id.gift_detail_copy_layout);
		mTaoLayout = (LinearLayout) findViewById(R.id.gift_detail_tao_layout);
		mTaoListView = (ExpandableListView) findViewById(R.id.gift_detail_tao_listview);
		mGiftInfoDialogBgLay = (LinearLayout) findViewById(R.id.gift_info_dialog_bg_lay);
		mTaoLayoutIncLudeGame = (LinearLayout) findViewById(R.id.tao_include_gamelayout);
		mCopyLayoutIncludeGame = (LinearLayout) findViewById(R.id.copy_include_gamelayout);
		mTaoGetAnotherGroupBtn = (Button) findViewById(R.id.gift_detail_tao_btn);
		mCopyBtnGame = (Button) findViewById(R.id.gift_detail_btn_copy2);
		mTaoGetAnotherGroupBtnGame = (Button) findViewById(R.id.gift_detail_tao_btn2);
		mCopyAccessBtn = (Button) findViewById(R.id.enter_game_copy);
		mTaoAccessBtn = (Button) findViewById(R.id.enter_game_tao);
		adImg = (ImageView) findViewById(R.id.dialog_img);
		mCloesBtn = (ImageView) findViewById(R.id.alert_dialog_btn_close);
		mTaoListView.setAdapter(mTaoAdapter);
		// The dialog closes both on a touch outside it and on back.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	/**
	 * The four size presets share the dialog width dimension and differ only in which height
	 * dimension they apply to the background layout.
	 */
	public void setReceivingLayout() {
		mGiftInfoDialogBgLay.setLayoutParams(new LinearLayout.LayoutParams(
				context.getResources().getDimensionPixelSize(
						R.dimen.gift_dialog_width), context.getResources()
						.getDimensionPixelSize(
								R.dimen.gift_dialog_receive_height)));
	}

	public void setTaoLayout() {
		mGiftInfoDialogBgLay.setLayoutParams(new LinearLayout.LayoutParams(
				context.getResources().getDimensionPixelSize(
						R.dimen.gift_dialog_width), context.getResources()
						.getDimensionPixelSize(R.dimen.gift_dialog_tao_height)));
	}

	public void setTaoLayoutWithAd() {
		mGiftInfoDialogBgLay.setLayoutParams(new LinearLayout.LayoutParams(
				context.getResources().getDimensionPixelSize(
						R.dimen.gift_dialog_width), context.getResources()
						.getDimensionPixelSize(
								R.dimen.gift_dialog_tao_with_ad_height)));
	}

	public void setReceivingLayoutWithAd() {
		mGiftInfoDialogBgLay.setLayoutParams(new LinearLayout.LayoutParams(
				context.getResources().getDimensionPixelSize(
						R.dimen.gift_dialog_width), context.getResources()
						.getDimensionPixelSize(
								R.dimen.gift_dialog_receive_with_ad_height)));
	}

	/**
	 * The resource-id form goes to Dialog's own title; only the CharSequence form below shows the
	 * custom title view.
	 */
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public ImageView getPicImg() {
		return adImg;
	}

	public GiftInfoDialog setMessage(int messageId) {
		return setMessage(context.getString(messageId));
	}

	public GiftInfoDialog setMessage(CharSequence message) {
		return this;
	}

	public GiftInfoDialog setPositiveButton(int textId,
			android.view.View.OnClickListener listener) {
		return setPositiveButton(context.getString(textId), listener);
	}

	public GiftInfoDialog setPositiveButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		mHasBtn = true;
		return this;
	}

	/**
	 * Keeps the text for getGiftTxt and shows it in the key view with the given listener. text
	 * must be non-null, because toString is called on it.
	 */
	public GiftInfoDialog setGiftCodeTextView(CharSequence text,
			android.view.View.OnClickListener listener) {
		mHasBtn = true;
		mGiftKey.setVisibility(View.VISIBLE);
		copyTxt = text.toString();
		mGiftKey.setText(text);
		mGiftKey.setOnClickListener(listener);
		return this;
	}

	/**
	 * showReceiving and showTao switch between the copy and tao layouts; each one hides the other.
	 */
	public void showReceiving() {
		mTaoLayout.setVisibility(View.GONE);
		mCopyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the tao layout that includes a game entry and hides the plain "get another group"
	 * button. showCopyIncludeGame does the same for copy mode.
	 */
	public void showTaoIncludeGame() {
		mTaoLayoutIncLudeGame.setVisibility(View.VISIBLE);
		mTaoGetAnotherGroupBtn.setVisibility(View.GONE);
	}

	public void showCopyIncludeGame() {
		mCopyLayoutIncludeGame.setVisibility(View.VISIBLE);
		mCopyBtn.setVisibility(View.GONE);
	}

	public void showTao() {
		mCopyLayout.setVisibility(View.GONE);
		mTaoLayout.setVisibility(View.VISIBLE);
	}

	public GiftInfoDialog setAccessClickCopyGame(
			final android.view.View.OnClickListener listener) {
		mCopyAccessBtn.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setAccessClickTaoGame(
			final android.view.View.OnClickListener listener) {
		mTaoAccessBtn.setOnClickListener(listener);
		return this;
	}

	public Button getAccessClickTaoTag() {
		return mTaoAccessBtn;
	}

	public Button getAccessClickCopyTag() {
		return mCopyAccessBtn;
	}

	public GiftInfoDialog setAdImgClick(
			final android.view.View.OnClickListener listener) {
		adImg.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setGiftInfoDialogBgLay(
			final android.view.View.OnClickListener listener) {
		mGiftInfoDialogBgLay.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setCopyBtnClick(
			final android.view.View.OnClickListener listener) {
		mCopyBtn.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setCopyTxtClick(
			final android.view.View.OnClickListener listener) {
		mGiftKey.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setCopyBtnClickV2(
			final android.view.View.OnClickListener listener) {
		mCopyBtnGame.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setTaoBtnClick(
			final android.view.View.OnClickListener listener) {
		mTaoGetAnotherGroupBtn.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setTaoBtnClickV2(
			final android.view.View.OnClickListener listener) {
		mTaoGetAnotherGroupBtnGame.setOnClickListener(listener);
		return this;
	}

	public GiftInfoDialog setCloseButton(
			final android.view.View.OnClickListener listener) {
		mCloesBtn.setVisibility(View.VISIBLE);
		mCloesBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Reads mTaoCards on every call, so a list replaced by setData is used after notifyData.
	 */
	private class TaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTaoCards.size();
		}

		@Override
		public NewTaoHaoBean getItem(int position) {
			return mTaoCards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View taoView = View.inflate(context, R.layout.item_content_tao,
					null);
			TextView taoHao = (TextView) taoView.findViewById(R.id.item_tao_num);
			TextView taoNum = (TextView) taoView
					.findViewById(R.id.item_tao_copy);
			final NewTaoHaoBean bean = mTaoCards.get(position);
			taoHao.setText(bean.getCard_id());
			String tao_num = bean.getTao_num();
			// Counts under 5 characters are shown unchanged. Longer ones are parsed and divided by
			// 10000 with integer division, then a suffix is added; for example, "123456" becomes
			// 12 followed by the suffix. An empty or null count shows "0". A value of 5 or more
			// characters that is not numeric throws NumberFormatException.
			String taonum = "0";
			if (!TextUtils.isEmpty(tao_num)) {
				if (tao_num.length() < 5) {
					taonum = tao_num;
				} else {
					int i = Integer.parseInt(tao_num)/10000;
					taonum = i+"万+";
				}
			} else {
				taonum = "0";
			}
			taoNum.setText("被淘" + taonum + "次");
			// The user id is read when the row is bound, not when it is clicked.
			final String userId = SharePreferenceUtil.getAccount(context)
					.getUser_id();
			taoHao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A per-user, per-card flag makes sure only the first tap on a card reports it
					// to the server. Every tap copies the raw card id and shows the copied toast.
					boolean hasTao = SaveRedDotsUtils.getBoolean(context,
							userId, bean.getCard_id(), false);
					if (!hasTao) {
						SaveRedDotsUtils.saveBoolean(context, userId,
								bean.getCard_id(), true);
						((GiftDetailActivity) context).copyText(bean
								.getCard_id());
						GiftManager.getTaoCardNumAdd(context, userId, bean
								.getCard_id(), bean.getId(), mActivityId,
								TaoHaoBean.class,
								new GiftManager.OnResultListener() {
									@Override
									public void OnResult(boolean result,
											Object obj) {
										// Only failures are shown, using the returned object's
										// text when there is one.
										if (!result) {
											if (obj != null) {
												ToastUtils.showToast(context,
														obj.toString());
											}
										}
									}
								});
					} else {
						((GiftDetailActivity) context).copyText(bean
								.getCard_id());
					}
					ToastUtils.showToast(context,
							context.getString(R.string.copy_to_clipboard_msg));
				}
			});
			try {
				Log.i("ssk", "111");
				// The displayed id replaces the raw text set above. It is URL-decoded, which also
				// turns '+' into a space, and then quotes, backslashes, spaces and tabs are
				// removed. Example: "ab%20c+d" is shown as "abcd". The clipboard still gets the
				// raw id. If decoding throws, the raw text stays.
				String decodeString = URLDecoder.decode(bean.getCard_id(),
						"UTF-8").replaceAll("\"", "").replaceAll("\\\\", "")
						.replaceAll(" ", "").replaceAll("\t", "");
				taoHao.setText(decodeString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return taoView;
		}

	}

	private List<NewTaoHaoBean> mTaoCards = new ArrayList<NewTaoHaoBean>();
	private TaoAdapter mTaoAdapter = new TaoAdapter();

	/**
	 * Replaces the list reference without refreshing the view; call notifyData afterwards. A null
	 * list would make getCount fail.
	 */
	public void setData(List<NewTaoHaoBean> taoCarl) {
		mTaoCards = taoCarl;
	}

	public void setActivityId(String activityId) {
		mActivityId = activityId;
	}

	public void notifyData() {
		mTaoAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns an empty string until setGiftCodeTextView has supplied a code.
	 */
	public String getGiftTxt() {
		if (copyTxt == null) {
			return "";
		}
		return copyTxt;
	}
}
