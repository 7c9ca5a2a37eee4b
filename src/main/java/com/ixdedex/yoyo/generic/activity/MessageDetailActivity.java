/*
 * Displays one in-app message from intent extras. When the message has a type, it also shows a
 * link that jumps elsewhere according to that type. loadData reads all extras, renders the content
 * and installs the click handler. The handler picks a web page or the gift/game detail screen,
 * with extras fixed per type.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;

import java.net.URLDecoder;

public class MessageDetailActivity extends BaseActivity {

	private TextView titleTxt;
	private TextView contentTxt;
	private TextView dateTxt;
	private TextView clickTxt;
	private TextView clickDetail;
	private String title;
	private String content;
	private String date;
	private String type;
	private String skipId;
	private String skipUrl;

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText("站内信");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view = inflater.inflate(R.layout.message_detail, null);
		addToContentLayout(view);
		titleTxt = (TextView) view.findViewById(R.id.title);
		contentTxt = (TextView) view.findViewById(R.id.content);
		dateTxt = (TextView) view.findViewById(R.id.date);
		clickTxt = (TextView) view.findViewById(R.id.click);
		clickDetail = (TextView) view.findViewById(R.id.click_detail);
		loadData();
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	protected void loadData() {
		// All fields come from the launching intent. Content must be present, because it is
		// decoded before any null check.
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		date = getIntent().getStringExtra("date");
		type = getIntent().getStringExtra("type");
		skipId = getIntent().getStringExtra("skip_id");
		skipUrl = getIntent().getStringExtra("skip_url");
		dateTxt.setText(date);
		titleTxt.setText(title);
		// Content is URL-decoded, then parsed as HTML, reduced to plain text and trimmed. For
		// example, "%3Cb%3EHi%3C%2Fb%3E" decodes to "<b>Hi</b>" and shows as "Hi".
		String s = Html.fromHtml(URLDecoder.decode(content)).toString();
		s = s.trim();
		contentTxt.setText(s);
		Log.i("msg", type + "");
		// Without a type the link views are not made visible and no click handler is set.
		if (type == null || TextUtils.isEmpty(type)) {
			return;
		}
		clickTxt.setVisibility(View.VISIBLE);
		clickDetail.setVisibility(View.VISIBLE);
		clickTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type is parsed on tap, not on load, so a non-numeric type throws only when
				// clicked; numbers outside 1 to 5 do nothing.
				switch (new Integer(type)) {
				case 1:
					// 链接
					if(skipUrl!=null){
						WebActivity.go(MessageDetailActivity.this, skipUrl, "YoYo");
					}
					break;
				case 2:
					//活动
					if(skipUrl!=null && skipUrl.startsWith("http://events.example/user_activity/detail")){
						WebdiscuzzActivity.go(MessageDetailActivity.this, skipUrl, "YoYo");
					}else{
						WebActivity.go(MessageDetailActivity.this, skipUrl, "YoYo");
					}
					break;
				case 3:
					//热门
					if(skipId!=null){
						Intent intent = new Intent(MessageDetailActivity.this, GiftAndGameDetailActivity.class);
						intent.putExtra("activity_id", skipId);
						intent.putExtra("Logo", "Hot");
						intent.putExtra("show", "true");
						// Started for a result with request code 0, unlike the other types.
						startActivityForResult(intent, 0);
					}
					break;
				case 4:
					if(skipId!=null){
						Intent intent = new Intent(MessageDetailActivity.this, GiftAndGameDetailActivity.class);
						intent.putExtra("content_id", skipId);
						intent.putExtra("mode", 2);
						intent.putExtra("Logo", "Ranking");
						startActivity(intent);
					}
					break;
				case 5:
					// 秒杀
					if(skipId!=null){
						Intent intent = new Intent(MessageDetailActivity.this, GiftAndGameDetailActivity.class);
						intent.putExtra("activity_id", skipId);
						intent.putExtra("rela", "has");
						intent.putExtra("hatena", "hatena");
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		});
	}

}
