/*
 * Opens a share to Sina Weibo or QQ using the title, url, imgUrl and platform extras of its
 * launching intent. The platform number (default 0) selects the target, and then either the Weibo
 * API or the Tencent instance is created and the share is sent. The static app ids must be set
 * before this activity is started. Weibo results come back through onNewIntent to onResponse, and
 * QQ results come back through onActivityResult to BaseUiListener. Each result path closes the
 * activity.
 */
package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.api.CyanSdk.SharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**  
 * 分享Activity
 * 
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response {

	/**
	 * Read when the Tencent instance is created and again for the QQ site parameter.
	 */
	public static String TECENT_APP_ID;
	public static String WEIBO_APP_ID;

	private Tencent tencent;

	private IWeiboAPI mWeiboAPI ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent i = getIntent();

		String imgUrl = i.getStringExtra("imgUrl");
		String title = i.getStringExtra("title");
		String url = i.getStringExtra("url");
		SharePlatform plantform = SharePlatform.getPlatformByVal(i.getIntExtra("platform", 0));

		if (plantform==null) finish();
		if (SharePlatform.SINA_WEIBO.equals(plantform)) {
			mWeiboAPI = WeiboSDK.createWeiboAPI(this, WEIBO_APP_ID);
			mWeiboAPI.registerApp();

			// The Weibo share uses the image from CyanSdk, not the imgUrl extra, which only the QQ
			// share uses.
			ShareWeibo(title, url, CyanSdk.getInstance(this).getShareTopicImg());
		}
		if (SharePlatform.QQ.equals(plantform)){
			tencent = Tencent.createInstance(TECENT_APP_ID, getApplicationContext());//APP_ID  这里是你自己申请的QQ appid
			ShareQQ(title, url, imgUrl);
		}
	}



	/*--- Weibo ---*/
	protected void onNewIntent(Intent intent) {	
		// Storing the new intent keeps getIntent in step with the Weibo reply, which
		// responseListener then parses.
		super.onNewIntent(intent);
		setIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数来接收微博客户端返回的数据。
		// 执行成功，会调用 {@link IWeiboHandler.Response#onResponse(BaseResponse)}
		mWeiboAPI.responseListener(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Code 0 shows a success toast, code 1 closes without a message and code 2 shows the error
		// message; other codes leave the activity open.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this,"发送成功！！", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 1:
			finish();
			break;
		case 2:
			Toast.makeText(this,baseResp.errMsg+":失败！！",Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	public void ShareWeibo(String title,String url,Bitmap bitmap){
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		//压缩bitmap大小，用作缩略图
		ByteArrayOutputStream  baos = new ByteArrayOutputStream(bitmap.getByteCount());  
		// JPEG at quality 30 keeps the web page thumbnail small, while the attached image below is
		// kept at full quality.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);  

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.actionUrl = url ;
		mediaObject.thumbData = baos.toByteArray();
		mediaObject.title = title ;
		mediaObject.identify = url ;
		mediaObject.description = url;
		mediaObject.defaultText = title;

		// 初始化图片对象
		ImageObject imageObject = new ImageObject();  
		baos = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality of 100 has no effect and the full bitmap is sent.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		byte[] b = baos.toByteArray();  
		imageObject.imageData = b;  


		weiboMessage.mediaObject = mediaObject;
		weiboMessage.imageObject= imageObject ;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as a transaction id that is distinct for each
		// request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboAPI.sendRequest(this, request);

	}


	/*--- QQ ---*/
	public void ShareQQ(String title,String url,String imgUrl) {
		Bundle params = new Bundle();
		params.putString("targetUrl", url);
		params.putString("url", url);
		params.putString("title",  title);
		params.putString("imageUrl", imgUrl);
		// The site value is "cyan" followed by the Tencent app id.
		params.putString("site", "cyan"+TECENT_APP_ID);
		tencent.shareToQQ(this, params, new BaseUiListener());
	}

	private void showResult(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// tencent is set only on the QQ path; forwarding the result there lets the Tencent SDK
		// call BaseUiListener.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}

		// The activity closes after any activity result, whichever platform was used.
		finish();
	}

	/**
	 * Each QQ outcome ends the activity; success and error also show a toast, and an error toast
	 * includes the SDK's error message.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(JSONObject response) {
			showResult("分享成功");
			finish();
		}

		public void onError(UiError e) {
			showResult("分享失败："+e.errorMessage);
			finish();
		}

		public void onCancel() {
			finish();
		}
	}


}
