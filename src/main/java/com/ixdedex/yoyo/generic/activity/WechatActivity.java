/*
 * Shows an account name and QR code fetched over HTTP and lets the user save the QR image to the
 * device. initView builds the views and calls loadData, which shows the loading state and asks
 * HttpRequestHelper to report back through mWechatHandler. That handler stores the WechatBean,
 * fills the title and image, and switches to the content view. The save button reads the drawn QR
 * ImageView, writes it to tempFile, inserts it into MediaStore and requests a media scan. The help
 * link reads weChatBean, so it relies on the handler having already received a 200 message.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.WechatBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WechatActivity extends BaseActivity {

	private ImageView qRcode;

	private TextView helpTxt ;
	private TextView title;

	private Button save2sd;

	// 二维码图片保存的路径
	File tempFile = new File(
			Environment.getExternalStorageDirectory(),getPhotoFileName());


	private Bitmap bitmap;
	private WechatBean weChatBean;

	/**
	 * 使用当前系统时间作为照片文件名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names come out as /u9time/IMG_ followed by the date
		// and time to the second. tempFile calls this in its initializer, so the name is fixed
		// once per activity instance and repeated saves overwrite the same file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return "/u9time/"+dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.wechat_layout, null);
		addToContentLayout(view);

		// 控件的初始化
		mLeftImg.setVisibility(View.VISIBLE);

		title = (TextView) view.findViewById(R.id.title);

		qRcode = (ImageView) view.findViewById(R.id.my_qrcode);

		helpTxt= (TextView) view.findViewById(R.id.help);

		save2sd = (Button) view.findViewById(R.id.save2sd);

		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCenterText.setText("微信公众号");

		//数据加载
		loadData();

		//点击图片保存按钮
		save2sd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				qRcode.setDrawingCacheEnabled(true);
				bitmap = qRcode.getDrawingCache();
				bitmap = Bitmap.createBitmap(bitmap);
				qRcode.setDrawingCacheEnabled(true);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WechatActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				saveImageToGallery(WechatActivity.this,bitmap);
				// Adds a separate MediaStore entry titled myPhoto from the same bitmap, alongside
				// the file written just above.
				MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "myPhoto","");
				// 通知媒体库刷新
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(tempFile);
					mediaScanIntent.setData(contentUri);
					WechatActivity.this.sendBroadcast(mediaScanIntent);
				} else {
					WechatActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}

				Toast.makeText(WechatActivity.this, "图片已保存至相册", Toast.LENGTH_SHORT).show();

			}
		});

		// 图文说明的点击事件
		helpTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebActivity.go(WechatActivity.this, weChatBean.getHelp_url(),
						"如何关注公众号");
			}
		});



	}
	//图片的保存到指定的路径
	private void saveImageToGallery(Context context, Bitmap bmp) {

		// 首先保存图片
		File file = tempFile;

		try {
			// Writes JPEG at quality 100 into tempFile. Exceptions are only printed, so the click
			// handler still goes on to insert into MediaStore and show its success toast.
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG,100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	private Handler mWechatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message what 200 carries a WechatBean in obj; 501 and every other value end in the
			// reload view.
			switch (msg.what) {
				case 200:
					weChatBean = (WechatBean) msg.obj;

					title.setText(Html.fromHtml("微信号: <font color=#ff7c71> "
							+ weChatBean.getWx_name() + "</font>"));

					ImageLoader.getInstance().displayImage(
							weChatBean.getQrcode_url(), qRcode);

					weChatBean.getHelp_url();

					showContentView();

					break;

				case 501:

					showReloadView();
					break;

				default:
					showReloadView();
					break;
			}
		}
	};

	@Override
	protected void loadData() {
		showLoadingView();
		HttpRequestHelper.getInstance().getWechat(this, mWechatHandler);
	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	protected void onLeftBtnClick() {
	}

}
