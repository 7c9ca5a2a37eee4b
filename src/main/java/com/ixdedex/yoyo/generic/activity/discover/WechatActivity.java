/*
 * Shows an official-account screen with a name, a QR code image and a help link, fetched over the
 * network, and saves the QR image to the gallery on request. initView inflates the layout, wires
 * the save button and the help text, then calls initDate, which requests the data and on success
 * hands it to showList to fill the views; loadData repeats that request. Saving copies the QR
 * view's drawing cache into mBitmap, writes it to tempFile, inserts it into MediaStore and
 * broadcasts a media scan. mHelpUrl stays null until showList has run with data, and tempFile is
 * fixed once per activity instance.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.WechatBean;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 微信公众号
 *
 */
public class WechatActivity extends BaseActivity implements OnClickListener {

    private TextView mName;
    private ImageView mQrcode;
    private TextView mHelpText;
    private String mTitle;
    private String mHelpUrl;
    private List<WechatBean.DataBean> mList;
    private Button mSaveTosd;
    private Bitmap mBitmap;
    /**
     * Built once when the activity object is created, so every save in this instance writes the
     * same timestamped path under the external storage root, such as
     * <root>/u9time/IMG_<date>_<time>.jpg, and overwrites the previous save.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

    /**
     * The quoted 'IMG' is a literal in the SimpleDateFormat pattern, and the rest becomes the
     * current local date and time to the second; File joins the leading-slash child under the
     * storage root.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return "/u9time/" + dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater layoutInflater) {
        // The caller may pass a title extra, and a null or empty one falls back to the default
        // heading.
        mTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "微信公众号";
        }
        setCenterTitle(mTitle);
        mLeftMgView.setVisibility(View.VISIBLE);

        View view = layoutInflater.inflate(R.layout.activity_wechat, null);
        addToContentLayout(view);
        mName = (TextView) view.findViewById(R.id.title);
        mQrcode = (ImageView) view.findViewById(R.id.my_qrcode);
        mHelpText = (TextView) view.findViewById(R.id.help);
        mSaveTosd = (Button) view.findViewById(R.id.saveTosd);
        initDate();

        mSaveTosd.setOnClickListener(new OnClickListener() { //实现点击按钮保存图片
            @Override
            public void onClick(View v) {
                // The drawing cache holds whatever the ImageView shows at that moment, so saving
                // before the QR image has loaded captures an empty or placeholder picture. A null
                // cache makes createBitmap throw, which lands in the catch and ends the click with
                // a failure toast.
                try {
                    mQrcode.setDrawingCacheEnabled(true);
                    mBitmap = Bitmap.createBitmap(mQrcode.getDrawingCache());
                    mQrcode.setDrawingCacheEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(WechatActivity.this, "获取图片失败");
                    return;
                }

                // Write errors are only printed inside saveImageToGallery, so the steps below
                // still run after a failed write.
                saveImageToGallery(WechatActivity.this, mBitmap);

                // Stores a second copy through the content resolver under the title myPhoto,
                // separate from tempFile.
                MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "myPhoto", "");
                //update gallery
                if (Build.VERSION.SDK_INT >= 19) {
                    // On API 19 and above, a scan of the single tempFile is requested; older
                    // versions get a mounted broadcast that covers the whole external storage
                    // root.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(tempFile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                ToastUtils.showToast(WechatActivity.this, "图片已保存至相册");

            }
        });


        // mHelpUrl is only set by showList, so a tap before the data arrives passes null.
        mHelpText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                StartUtils.StartToDefWebview(WechatActivity.this, mHelpUrl);
            }
        });
    }


    /**
     * 初始化接口的数据
     */
    private void initDate() {
        // The loading view gives way to the content view in every callback, and then to the reload
        // view when the request fails or returns nothing. Without a network the request is skipped
        // entirely.
        showLoadingView();
        if (NetWorkUtils.isNetworkAvailable(this)) {
            DiscoverManager
                    .getWeChatViewPager(this, WechatBean.class, new DiscoverManager.OnResultListener() {

                        @Override
                        public void OnResult(boolean isSuccess, Object object) {
                            showContentView();
                            if (isSuccess && object != null) {
                                WechatBean mWechatBean = (WechatBean) object;
                                // Only the first group in getData() is used. An empty list falls
                                // back to the reload view.
                                mList = mWechatBean.getData() != null && !mWechatBean.getData().isEmpty()
                                        ? mWechatBean.getData().get(0) : null;
                                showList();
                            } else {
                                showReloadView();
                            }
                        }

                    });
        } else {
            showReloadView();
            ToastUtils.showToast(this, "请求失败，请检查网络");
        }
    }

    /**
     * Only the first entry fills the screen: its name is rendered through Html.fromHtml inside a
     * colored font tag, its QR URL is loaded into mQrcode by the image loader, and its help URL is
     * kept for the help text. A null or empty list shows the reload view instead.
     */
    private void showList() {
        if (mList != null && mList.size() > 0) {
            mName.setText(Html.fromHtml("微信号:<font color=" + "#ff7c71" + "> " + mList.get(0).getWx_name() + "</font>"));
            ImageLoader.getInstance().displayImage(mList.get(0).getQrcode_url(), mQrcode);
            mHelpUrl = mList.get(0).getHelp_url();
        } else {
            showReloadView();
        }
    }

    /**
     * 将图片写入本地
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // Creates the u9time folder on first use; a folder that cannot be created surfaces as
        // FileNotFoundException from the stream below.
        File file = tempFile;
        // 确保保存目录存在
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the QR image is stored with the least
            // compression loss.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void loadData() {
        // Re-runs the same request as the first load, through the same loading and reload views.
        initDate();
    }

    @Override
    protected void onLeftMgViewClick() {
        // Finishes before applying the exit transition.
        finish();
        com.ixdedex.yoyo.generic.common.StartUtils.outActivityAnim(this);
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
        // Cancels pending requests in the shared queue that are matched by this activity.
        HttpClient.getQueue().cancelAll(this);
    }
}
