package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OldScreensSmokeTmp {

	static void pump(int ms) throws InterruptedException {
		ShadowLooper sl = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
		for (int t = 0; t < ms / 50; t++) {
			for (int n = 0; n < 200 && !sl.isIdle(); n++) {
				sl.runOneTask();
			}
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	@Test
	public void openAll() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		String only = System.getProperty("only");
		String[] names = {"AboutActivity", "CellLoginActivity", "ChangeNicknameActivity", "ChangePswActivity",
				"ConsultingActivity", "ForgetPswActivity", "GamePlayingActivity", "GiftActivityActivity",
				"GiftAndGameDetailActivity", "HatenaActivity", "ImageViewerActivity", "MessageDetailActivity",
				"MineForgetOneActivity", "MineLoginActivity", "MineModifyActivity", "MineRegisterActivity",
				"MinigameActivity", "MyCenterActivity", "MyGameActivity", "MyGiftActivity", "MyInvitationActivity",
				"MyMessageActivity", "NewLoginActivity", "OrganizingDataActivity", "PayActivity", "PublishActivity",
				"RankingActivity", "RecommendGiftActivity", "RegisterActivity", "RelativeBagActivity",
				"RetrievePswActivity", "ScoreRuleActivity", "SearchActivity", "SettingsActivity", "SplashActivity",
				"VideoDetailActivity", "WebdiscuzzActivity", "WechatActivity", "discover.JingPaiActivity",
				"discover.RankActivity", "discover.ScoreRuleActivity"};
		StringBuilder report = new StringBuilder();
		final com.ixdedex.yoyo.generic.YoYoApplication app = (com.ixdedex.yoyo.generic.YoYoApplication) RuntimeEnvironment.getApplication();
		app.getUserManager().logInAnonymous(com.ixdedex.yoyo.generic.YoYoApplication.getDeviceId_2(), new com.ixdedex.yoyo.generic.user.IUserManager.LogInCallback() {
			public void onSuccess(com.ixdedex.yoyo.generic.user.KaUserInfo u) { System.out.println("ANON OK " + u.getUid()); }
			public void onFailed(com.ixdedex.yoyo.framework.error.U9Error e) { System.out.println("ANON FAIL " + e); }
		});
		for (int k = 0; k < 40 && !app.getUserManager().hasUserInfo(); k++) {
			pump(100);
		}
		for (String n : names) {
			if (only != null && !only.contains(n)) continue;
			String cn = "com.ixdedex.yoyo.generic.activity." + n; System.out.println("SMOKE START " + n + " " + System.currentTimeMillis());
			try {
				Class<? extends Activity> c = Class.forName(cn).asSubclass(Activity.class);
				Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
				i.putExtra("activity_id", "1001");
				i.putExtra("content_id", "101");
				i.putExtra("game_id", "101");
				i.putExtra("GroupId", "1");
				i.putExtra("Title", "t");
				i.putExtra("url", "http://news.example/101/9001.html");
				i.putExtra("title", "t"); i.putExtra("content", "%3Cb%3EHi%3C%2Fb%3E"); i.putExtra("date", "d"); i.putExtra("type", "0");
				i.putExtra(ImageViewerActivity.EXTRA_IMG_URLS, new String[]{"http://upload.yoyo.example/a.png"});
				com.ixdedex.yoyo.generic.bean.SmallGameListBean.SmallGameItemBean g = new com.ixdedex.yoyo.generic.bean.SmallGameListBean.SmallGameItemBean();
				g.setGameId("501"); g.setName("n"); g.setUrl("http://h5.example/g?x=1"); g.setScreen("1");
				i.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", g);
				org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i);
				ctl.create().start().postCreate(null).resume().visible();
				pump(2000);
				ctl.pause().stop().destroy();
				pump(300);
				report.append("OK   ").append(n).append('\n');
			} catch (Throwable t) {
				Throwable r = t;
				while (r.getCause() != null && r.getCause() != r) r = r.getCause();
				report.append("FAIL ").append(n).append(": ").append(r).append('\n');
				for (StackTraceElement e : r.getStackTrace()) {
					if (e.getClassName().startsWith("com.ixdedex") || e.getClassName().startsWith("com.jy")) {
						report.append("        at ").append(e).append('\n');
					}
				}
			}
		}
		StubServer.stop();
		StubServer.clearProxy();
		System.out.println("=====SMOKE=====\n" + report);
	}
}
