/*
 * Shows a boot screen for one second, then routes either to the guide or to InitializeActivity.
 * The guide is chosen when the saved version name differs from the running one. A Handler created
 * on the main thread delivers message 1 after the delay, and that message triggers the routing.
 * When the app was opened from a notification, the original intent is passed on to
 * InitializeActivity.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jy.library.util.PreferencesUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_boot);
        
        // The delayed message runs the routing on the main thread. The splash stays visible for
        // 1000 ms, and finish() removes it from the back stack.
        new Handler(){
            public void handleMessage(Message msg) {
                if( msg.what == 1 ){
                	if(isShowGuideView()){
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                        StartUtils.outActivityAnim(SplashActivity.this);
					}else{
						Intent intent = new Intent(SplashActivity.this, InitializeActivity.class);
                        // Forwards the launching intent as the push extra only when notification
                        // equals back and type is non-zero. A type of 0, or a missing type, adds
                        // nothing.
                        if (getIntent()!=null && getIntent().getStringExtra("notification") != 
                        null && getIntent().getStringExtra("notification").equals("back")) {
                            if (getIntent().getIntExtra("type", 0) != 0) {
                                intent.putExtra("push", getIntent());
                            }
                        }
                        startActivity(intent);
                        finish();
                        StartUtils.outActivityAnim(SplashActivity.this);
					}
                }
            };
            
        }.sendEmptyMessageDelayed(1, 1000);
    }
    
    
    /**
     * On first install nothing is stored, so the default "" never equals a real version name and
     * the guide is shown. GuideActivity then writes the current version, so later launches return
     * false until the version changes.
     */
    private boolean isShowGuideView() {
        String curVersionName = YoYoApplication.getVersionName();
        String spVersionName = PreferencesUtils.getString(this, "SP_KEY_VERSION", "");
        return !spVersionName.equals(curVersionName);
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Recorded on every resume, not only on the first creation of this activity.
        MobclickAgent.onEvent(this, "UM_EVENT_APP_START");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
