/*
 * Shows a small dialog for a gift: it copies the gift's card id to the clipboard, then asks
 * whether to download or start the matching game. While the view is built it broadcasts an
 * install-check request carrying the game id and list position. A private receiver waits for the
 * result broadcast, checks that the position matches, and switches the button and tip between
 * download and launch. The button's current label decides what a click does, and dismissing the
 * dialog unregisters the receiver.
 */
package com.ixdedex.yoyo.generic.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jy.library.util.DensityUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.my.MyGiftBean;

public class CopyGiftDialog extends Dialog {
    /**
     * Registered in the constructor and set to null in dismiss, so a second dismiss does not
     * unregister it again.
     */
    private MyBroadcastReceiver mBroadcastReceiver;
    private Activity mContext;
    private View mContentView;
    /** 礼包Bean **/
    MyGiftBean.ListEntity mGiftBean;
    /** 显示主布局 **/
    View mContent;
    /** 显示loading布局 **/
    View mLoading;
    /**
     * The text of mTip and mBtn is set by initView and then by each matching result broadcast; the
     * click handler reads mBtn's label back as the dialog's state.
     */
    TextView mTip;
    Button mBtn;
    /** 标记礼包所在位置 **/
    int mPosition = -1;
    /** 已检查安装类游戏bean **/
    private GameInfoParcelableBean mCheckedInstalledGameBean = null;

    /**
     * Registered on the caller's context, which is also the context dismiss unregisters from.
     */
    private void initBroadcast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.yoyo.generic.ACTION_CG_DIALOG_CHECK_IS_INSTALLED_RESULT");
        mBroadcastReceiver = new MyBroadcastReceiver();
        context.registerReceiver(mBroadcastReceiver, filter);
    }

    public CopyGiftDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The order matters: the receiver and the views must exist before the check request goes out,
     * or an early reply would be missed or would find mBtn still null.
     */
    public CopyGiftDialog(Activity context, MyGiftBean.ListEntity giftBean, int position) {
        this(context, R.style.alertDialog_style);
        mContext = context;
        mPosition = position;
        mGiftBean = giftBean;
        // The card id is copied as soon as the dialog is constructed, even before it is shown.
        copyText(mGiftBean.getCard_id());
        initBroadcast(mContext);
        initDialog();
        initView(mContext);
        // 发送广播，检查是否已下载该游戏
        Intent intent = new Intent("com.ixdedex.yoyo.generic.CG_DIALOG_CHECK_IS_INSTALLED");
        intent.putExtra("game_id", mGiftBean.getGame_id());
        // The position is sent with the request and comes back in the reply, where it tells which
        // dialog the reply is for.
        intent.putExtra("position", position);
        mContext.sendBroadcast(intent);
    }

    private void initDialog() {
        mContentView = getLayoutInflater().inflate(R.layout.dialog_copy_gift, null);
        this.setContentView(mContentView);
        // The content is a fixed 240 dp wide, converted to pixels for this device, with a height
        // that follows its content.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DensityUtil.dp2px(mContext, 240),
                WindowManager.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        mContentView.setLayoutParams(flp);

        // 获取对话框当前的参数值
        Window dialogWindow = getWindow();
        // 获取Dialog布局的参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置位置
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.99f;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 设置点击窗外消失
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void initView(Context context) {
        mContent = mContentView.findViewById(R.id.dialog_copy_gift_content_layout);
        mLoading = mContentView.findViewById(R.id.dialog_copy_gift_loading_layout);
        mTip = (TextView) mContentView.findViewById(R.id.dialog_copy_gift_tip);
        mBtn = (Button) mContentView.findViewById(R.id.dialog_copy_gift_btn);
        // 默认显示下载
        mBtn.setText("下载");
        mTip.setText("激活码已复制成功，您手机内还没有该游戏，是否下载？");
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The label sets the action: the launch label starts the checked game, the
                // download label opens the gift detail screen for this gift's activity id, and any
                // other label only closes the dialog.
                String tag = mBtn.getText().toString();
                if (tag.equals("启动游戏")) {
                    // mCheckedInstalledGameBean is filled only by a matching reply whose result is
                    // true, and that is also the only path that sets this label.
                    ComponentName component = new ComponentName(mCheckedInstalledGameBean.getPackageName(),
                            mCheckedInstalledGameBean.getMainActivityName());
                    // The game is started only if its main activity is exported; if not, the click
                    // just dismisses.
                    if (isExportedActivity(component)) {
                        Intent launchIntent = new Intent();
                        launchIntent.setComponent(component);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        mContext.startActivity(launchIntent);
                    }

                } else if (tag.equals("下载")) {
                    Intent intent = new Intent(mContext, GiftDetailActivity.class);
                    intent.putExtra("activity_id", mGiftBean.getActivity_id());
                    mContext.startActivity(intent);
                }
                // Every click ends by dismissing, which also unregisters the receiver.
                dismiss();

            }
        });

    }

    /**
     * Looks the component up with no flags; a package or activity that cannot be found gives false
     * instead of an exception.
     */
    private boolean isExportedActivity(ComponentName component) {
        try {
            ActivityInfo info = mContext.getPackageManager().getActivityInfo(component, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showContentView() {
        mContent.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        mContent.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void copyText(String text) {
        // A null or empty id leaves the clipboard as it was; other ids are stored with leading and
        // trailing whitespace trimmed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String s = text.trim();
        // From Honeycomb on the ClipData API is used; older devices fall back to the text-only
        // clipboard manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", s);
            clipboard.setPrimaryClip(clip);

        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(s);
        }
    }

    /**
     * 接收广播；处理是否已安装该礼包对应游戏的检查结果
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ixdedex.yoyo.generic.ACTION_CG_DIALOG_CHECK_IS_INSTALLED_RESULT".equals(intent.getAction())) {
                // A reply with no position reads as -1, so it matches only a dialog that was also
                // built with position -1.
                int position = intent.getIntExtra("position", -1);
                if (position == mPosition) {// 保证是同一个礼包
                    // A missing result counts as not installed, which keeps the download choice.
                    boolean isInstalled = intent.getBooleanExtra("result", false);
                    if (isInstalled) {
                        mCheckedInstalledGameBean = (GameInfoParcelableBean) intent
                                .getParcelableExtra("game_bean");
                        mBtn.setText("启动游戏");
                        mTip.setText("激活码已复制成功，是否进入游戏领取礼包？");

                    } else {
                        mBtn.setText("下载");
                        mTip.setText("激活码已复制成功，您手机内还没有该游戏，是否下载？");
                    }
                    // Any matching reply, installed or not, switches from the loading layout to
                    // the content layout.
                    showContentView();
                }

            }
        }
    }

    @Override
    public void dismiss() {
        // The null check makes repeated dismiss calls harmless.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.dismiss();
    }

}
