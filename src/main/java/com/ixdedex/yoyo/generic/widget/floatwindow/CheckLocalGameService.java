/*
 * A background service that lists the installed apps, sends their package names to a server
 * through HttpRequestHelper, and keeps the games from the reply in mInstalledGames. Other
 * components reach it only by broadcasts. ActionBroadcastReceiver answers request actions with
 * matching result actions restricted to this app's package, and install or uninstall actions
 * trigger a fresh lookup. Replies arrive on mHandler, which replaces the list, sets the static
 * isFinishLoadGames flag, broadcasts ACTION_GENERIC_GAMES_LOADED with the list size (or -1 on
 * failure), and saves the games through FloatWndDataUtils. onBind returns null, so the service can
 * only be started, not bound.
 */
package com.ixdedex.yoyo.generic.widget.floatwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.widget.LocalGameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CheckLocalGameService extends Service {

    /**
     * A static flag readable from any class. mHandler sets it true after a non-null game list
     * arrives and false on the failure message.
     */
    public static boolean isFinishLoadGames = false;

    /**
     * Senders and listeners elsewhere must use these exact action strings, since the receiver
     * compares actions by value.
     */
    public static final String ACTION_REC_GIFT_FRAGMENT_REQUEST_GAME_ID_LIST =
            "com.ixdedex.yoyo.generic.ACTION_REC_GIFT_FRAGMENT_REQUEST_GAME_ID_LIST";
    public static final String ACTION_REC_GIFT_FRAGMENT_RESPOND_GAME_ID_LIST =
            "com.ixdedex.yoyo.generic.ACTION_REC_GIFT_FRAGMENT_RESPOND_GAME_ID_LIST";

    public static final String ACTION_GIFT_DETAIL_ACTIVITY_CHECK_IS_INSTANLLED =
            "com.ixdedex.yoyo.generic.ACTION_GIFT_DETAIL_CHECK_IS_INSTANLLED";
    public static final String ACTION_GIFT_DETAIL_ACTIVITY_CHECK_IS_INSTALLED_RESULT =
            "com.ixdedex.yoyo.generic.ACTION_GIFT_DETAIL_CHECK_IS_INSTALLED_RESULT";

    public static final String ACTION_COPY_GIFT_DIALOG_CHECK_IS_INSTALLED =
            "com.ixdedex.yoyo.generic.CG_DIALOG_CHECK_IS_INSTALLED";
    public static final String ACTION_COPY_GIFT_DIALOG_CHECK_IS_INSTALLED_RESULT =
            "com.ixdedex.yoyo.generic.ACTION_CG_DIALOG_CHECK_IS_INSTALLED_RESULT";

    public static final String ACTION_MY_GAME_FRAGMENT_REQUEST_GAME_LIST =
            "com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_REQUEST_GAME_LIST";
    public static final String ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST =
            "com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST";

    public static final String ACTION_GENERIC_RELOAD_GAME_LIST =
            "com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST";

    public static final String ACTION_GENERIC_GAMES_LOADED = "com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED";

    /**
     * mHandler clears and refills this list rather than replacing it. Replies are built from its
     * current contents, so it is empty until the first server answer.
     */
    private ArrayList<GameInfoParcelableBean> mInstalledGames = new ArrayList<GameInfoParcelableBean>();
    private ActionBroadcastReceiver mActionReceiver;
    private Handler handler = new Handler();
    
    private FloatWndDataUtils mDataUtils;

    @Override
    public void onCreate() {
        // init lists installed apps and, only when the network is available, starts the request
        // with mHandler as callback. Without a network the list stays empty until a reload or
        // install/uninstall broadcast arrives.
        init();
        super.onCreate();
        // Unregisters any earlier receiver before creating a new one, so the same receiver is not
        // registered twice.
        if (mActionReceiver != null) {
            unregisterReceiver(mActionReceiver);
            mActionReceiver = null;
        }
        mActionReceiver = new ActionBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GENERIC_RELOAD_GAME_LIST);
        intentFilter.addAction(ACTION_MY_GAME_FRAGMENT_REQUEST_GAME_LIST);
        intentFilter.addAction(ACTION_REC_GIFT_FRAGMENT_REQUEST_GAME_ID_LIST);
        intentFilter.addAction(ACTION_GIFT_DETAIL_ACTIVITY_CHECK_IS_INSTANLLED);
        intentFilter.addAction(ACTION_COPY_GIFT_DIALOG_CHECK_IS_INSTALLED);
        // These two actions are literal strings, not constants, and must match whatever the sender
        // broadcasts exactly.
        intentFilter.addAction("com.ixdedex.yoyo.generic.action.APP_INSTALLED");
        intentFilter.addAction("com.ixdedex.yoyo.generic.action.APP_UNINSTALL");
        registerReceiver(mActionReceiver, intentFilter);
    }

    private void init() {
    	mDataUtils = FloatWndDataUtils.getInstance();
        localAPPMap = LocalGameUtils.getTotalAppInfo(this);
        String localAPPStr = LocalGameUtils.getPackageNameListStr(localAPPMap);
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HttpRequestHelper.getInstance().getAppInfo(this, mHandler, localAPPStr);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    private class ActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intent actions are compared with the constants by value
            String action = intent.getAction();
            if (ACTION_MY_GAME_FRAGMENT_REQUEST_GAME_LIST.equals(action)) {
                Intent mintent = new Intent(ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST);
                // setPackage limits delivery to receivers inside this app.
                mintent.setPackage(CheckLocalGameService.this.getPackageName());
                // The game list travels under the extra key "list", so listeners read that key.
                mintent.putParcelableArrayListExtra("list", mInstalledGames);
                sendBroadcast(mintent);
            } else if (ACTION_GENERIC_RELOAD_GAME_LIST.equals(action)) {
                // A reload reuses the cached localAPPMap without rescanning installed apps. Unlike
                // init, it does not check the network first.
                String localAPPStr = LocalGameUtils.getPackageNameListStr(localAPPMap);
                HttpRequestHelper.getInstance().getAppInfo(CheckLocalGameService.this, mHandler, localAPPStr);
            } else if (ACTION_GIFT_DETAIL_ACTIVITY_CHECK_IS_INSTANLLED.equals(action)) {
                String game_id = intent.getStringExtra("game_id");
                boolean is_installed = false;
                GameInfoParcelableBean game = null;
                if (mInstalledGames != null) {
                    for (GameInfoParcelableBean bean : mInstalledGames) {
                        // The first bean whose id equals the requested id wins. A missing
                        // "game_id" extra gives null, which never matches.
                        if (bean.getGame_id().equals(game_id)) {
                            is_installed = true;
                            game = bean;
                            break;
                        }
                    }
                }

                Intent mintent = new Intent(ACTION_GIFT_DETAIL_ACTIVITY_CHECK_IS_INSTALLED_RESULT);
                mintent.setPackage(CheckLocalGameService.this.getPackageName());
                // "game_bean" is attached only when the game was found; "result" tells the
                // listener which case applies.
                if (is_installed) {
                    mintent.putExtra("result", true);
                    mintent.putExtra("game_bean", game);
                } else {
                    mintent.putExtra("result", false);
                }
                sendBroadcast(mintent);
            } else if (ACTION_COPY_GIFT_DIALOG_CHECK_IS_INSTALLED.equals(action)) {
                String game_id = intent.getStringExtra("game_id");
                // The position is echoed back unchanged (-1 if absent) so the dialog can match the
                // reply to its item.
                int position = intent.getIntExtra("position", -1);
                boolean is_installed = false;
                GameInfoParcelableBean game = null;
                if (mInstalledGames != null) {
                    for (GameInfoParcelableBean bean : mInstalledGames) {
                        if (bean.getGame_id().equals(game_id)) {
                            is_installed = true;
                            game = bean;
                            break;
                        }
                    }
                }
                Intent mintent = new Intent(ACTION_COPY_GIFT_DIALOG_CHECK_IS_INSTALLED_RESULT);
                mintent.setPackage(CheckLocalGameService.this.getPackageName());
                mintent.putExtra("position", position);
                if (is_installed) {
                    mintent.putExtra("result", true);
                    mintent.putExtra("game_bean", game);
                } else {
                    mintent.putExtra("result", false);
                }
                sendBroadcast(mintent);
            } else if (ACTION_REC_GIFT_FRAGMENT_REQUEST_GAME_ID_LIST.equals(action)) {
                // Builds a comma-joined id list and then strips the trailing comma. Ids 12 and 34
                // give "12,34," and then "12,34"; an empty list sends "".
                String game_id_list = "";
                if (mInstalledGames != null && !mInstalledGames.isEmpty()) {
                    Iterator<GameInfoParcelableBean> it = mInstalledGames.iterator();
                    while (it.hasNext()) {
                        GameInfoParcelableBean bean = it.next();
                        game_id_list += bean.getGame_id() + ",";
                    }
                    game_id_list = game_id_list.substring(0, game_id_list.length() - 1);
                }
                Intent mintent = new Intent(ACTION_REC_GIFT_FRAGMENT_RESPOND_GAME_ID_LIST);
                mintent.setPackage(CheckLocalGameService.this.getPackageName());
                mintent.putExtra("game_id_list", game_id_list);
                sendBroadcast(mintent);
            } else if ("com.ixdedex.yoyo.generic.action.APP_INSTALLED".equals(action)
                    || "com.ixdedex.yoyo.generic.action.APP_UNINSTALL".equals(action)) {
                // Rescans installed apps before asking the server, so added or removed packages
                // are reflected in the new list.
                localAPPMap = LocalGameUtils.getTotalAppInfo(CheckLocalGameService.this);
                String localAPPStr = LocalGameUtils.getPackageNameListStr(localAPPMap);
                HttpRequestHelper.getInstance().getAppInfo(CheckLocalGameService.this, mHandler, localAPPStr);
            }
        }
    }

    /**
     * Maps installed apps to beans. It is filled in init, replaced on install or uninstall, and
     * passed to getAvailableGameList to build the game list from each reply.
     */
    private HashMap<String, GameInfoParcelableBean> localAPPMap;

    /**
     * A no-argument Handler binds to the looper of the thread creating the service, so replies are
     * handled on that thread alongside the receiver.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // In this case obj is cast to a JSONObject and turned into the game list; a null
                // obj is ignored entirely.
                case 16404:
                    JSONObject params = (JSONObject) msg.obj;
                    if (params != null) {
                        List<GameInfoParcelableBean> list =
                                LocalGameUtils.getAvailableGameList(CheckLocalGameService.this, params, localAPPMap);
                        // A null list leaves the previous games and flag unchanged, but the loaded
                        // broadcast still goes out with the old size.
                        if (list != null) {
                            mInstalledGames.clear();
                            mInstalledGames.addAll(list);
                            isFinishLoadGames = true;
                        }
                        Intent intent = new Intent(ACTION_GENERIC_GAMES_LOADED);
                        intent.setPackage(CheckLocalGameService.this.getPackageName());
                        intent.putExtra("size", mInstalledGames.size());
                        sendBroadcast(intent);
                        
                        if (list != null) {
                            FloatWndDataUtils.getInstance().saveGames(list);
                        }
                    }
                    break;
                // The flag is cleared and the list kept, and listeners receive size -1 to tell
                // this apart from an empty result.
                case 16405:
                    isFinishLoadGames = false;
                    Intent intent = new Intent(ACTION_GENERIC_GAMES_LOADED);
                    intent.setPackage(CheckLocalGameService.this.getPackageName());
                    intent.putExtra("size", -1);
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
