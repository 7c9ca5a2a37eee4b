package cn.alrovan.pppayment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.alrovan.bean.MenuItem;
import cn.alrovan.net.CmdCallback;
import cn.alrovan.pppayment.adapter.RechargeAdapter;
import cn.alrovan.pppayment.global.ResHelper;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.utils.AppLog;
import cn.alrovan.utils.AppUtils;

import java.util.ArrayList;

/**
 * Lists game or recharge items for the menu type passed in the "type" extra. Portrait uses one
 * list and landscape uses two side-by-side lists. Tapping an item opens the recharge pay screen.
 */
public class RechargeMenuActivity extends BaseAct implements
		AdapterView.OnItemClickListener, CmdCallback {

	private ListView rechargeList;
	private ListView leftList;
	private ListView rightList;
	private String menuType;

	@Override
	public void onNotice(String cmd, String msg) {

	}

	private void setLayout() {
		setContentView(ResHelper.getResId(this,
				"zsht_recharge_menu",2));
	}

	@Override
	public void onCommand(Cmd result) {
		// Results that arrive after the screen starts finishing are ignored.
		if (isFinishing()) {
			return;
		}
	}

	// Portrait: one list with all items.
	public void setupSingleList() {
		rechargeList = (ListView) findViewById(ResHelper.getResId(this,
				"listview_recharge", 1));
		rechargeList.setOnItemClickListener(this);
		ArrayList<MenuItem> menuItemList = null;
		// menuGame uses its list as is. menuRecharge joins the global items and then the local
		// ones. Any other type leaves the list without an adapter.
		if ("menuGame".equals(menuType)) {

			menuItemList = (ArrayList<MenuItem>) PaySession.menuMap
					.get("menuGame");
		} else if ("menuRecharge".equals(menuType)) {
			menuItemList = new ArrayList<MenuItem>();
			ArrayList<MenuItem> menuGlobeList = (ArrayList<MenuItem>) PaySession.menuMap
					.get("menuRecharge_globe");
			ArrayList<MenuItem> menuLocalList = (ArrayList<MenuItem>) PaySession.menuMap
					.get("menuRecharge_local");
			if (menuGlobeList != null) {
				for (int i = 0; i < menuGlobeList.size(); i++) {
					menuItemList.add(menuGlobeList.get(i));
				}
			}
			if (menuLocalList != null) {
				for (int i = 0; i < menuLocalList.size(); i++) {
					menuItemList.add(menuLocalList.get(i));
				}
			}
		}
		if (menuItemList != null) {
			RechargeAdapter rightMenuAdapter = new RechargeAdapter(this,
					menuItemList);
			rechargeList.setAdapter(rightMenuAdapter);
		}
	}

	@Override
	public void onCommandError(Cmd result) {
		String msg = result.getErrorMessage();
		String errCode = result.getErrorCode();
		if (TextUtils.isEmpty(msg)) {
			;
		}
	}

	// Landscape: items split over a left and a right list.
	public void setupDualLists() {
		leftList = (ListView) findViewById(ResHelper.getResId(this,
				"listview_rechargeLeft", 1));
		rightList = (ListView) findViewById(ResHelper.getResId(this,
				"listview_rechargeRight", 1));
		leftList.setOnItemClickListener(this);
		rightList.setOnItemClickListener(this);

		// Game items alternate between the columns. For example, with 5 items, indexes 0, 2 and 4
		// go left and 1 and 3 go right.
		if ("menuGame".equals(menuType)) {
			ArrayList<MenuItem> menuItemList = (ArrayList<MenuItem>) PaySession.menuMap
					.get("menuGame");
			if (menuItemList != null) {
				ArrayList<MenuItem> leftMenuItemList = new ArrayList<MenuItem>();
				ArrayList<MenuItem> rightMenuItemList = new ArrayList<MenuItem>();
				for (int i = 0; i < menuItemList.size(); i++) {
					if (i % 2 == 0) {
						leftMenuItemList.add(menuItemList.get(i));
					} else if (i % 2 == 1) {
						rightMenuItemList.add(menuItemList.get(i));
					}
				}
				RechargeAdapter leftMenuAdapter = new RechargeAdapter(this,
						leftMenuItemList);
				leftList.setAdapter(leftMenuAdapter);
				RechargeAdapter rightMenuAdapter = new RechargeAdapter(this,
						rightMenuItemList);
				// Only the game layout marks its right adapter as the right column.
				rightMenuAdapter.setRightColumn(true);
				rightList.setAdapter(rightMenuAdapter);
			}
		} else if ("menuRecharge".equals(menuType)) {
			ArrayList<MenuItem> menuGlobeList = (ArrayList<MenuItem>) PaySession.menuMap
					.get("menuRecharge_globe");
			ArrayList<MenuItem> menuLocalList = (ArrayList<MenuItem>) PaySession.menuMap
					.get("menuRecharge_local");
			// When both recharge lists have items, global items go left and local items go right.
			// Otherwise whichever lists exist are joined and split alternately, as with game
			// items.
			if (menuGlobeList != null && menuGlobeList.size() > 0
					&& menuLocalList != null && menuLocalList.size() > 0) {
				RechargeAdapter leftMenuAdapter = new RechargeAdapter(this,
						menuGlobeList);
				leftList.setAdapter(leftMenuAdapter);
				RechargeAdapter rightMenuAdapter = new RechargeAdapter(this,
						menuLocalList);
				rightList.setAdapter(rightMenuAdapter);
			} else {
				ArrayList<MenuItem> menuItemList = new ArrayList<MenuItem>();
				ArrayList<MenuItem> menuGlobeList1 = (ArrayList<MenuItem>) PaySession.menuMap
						.get("menuRecharge_globe");
				ArrayList<MenuItem> menuLocalList1 = (ArrayList<MenuItem>) PaySession.menuMap
						.get("menuRecharge_local");
				if (menuGlobeList1 != null) {
					for (int i = 0; i < menuGlobeList1.size(); i++) {
						menuItemList.add(menuGlobeList1.get(i));
					}
				}
				if (menuLocalList1 != null) {
					for (int i = 0; i < menuLocalList1.size(); i++) {
						menuItemList.add(menuLocalList1.get(i));
					}
				}
				ArrayList<MenuItem> leftMenuItemList = new ArrayList<MenuItem>();
				ArrayList<MenuItem> rightMenuItemList = new ArrayList<MenuItem>();
				for (int i = 0; i < menuItemList.size(); i++) {
					if (i % 2 == 0) {
						leftMenuItemList.add(menuItemList.get(i));
					} else if (i % 2 == 1) {
						rightMenuItemList.add(menuItemList.get(i));
					}
				}
				RechargeAdapter leftMenuAdapter = new RechargeAdapter(this,
						leftMenuItemList);
				leftList.setAdapter(leftMenuAdapter);
				RechargeAdapter rightMenuAdapter = new RechargeAdapter(this,
						rightMenuItemList);
				rightList.setAdapter(rightMenuAdapter);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setLayout();
		// Rebuilds the layout first, then the lists for the new orientation. Any other orientation
		// value gets no list.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupDualLists();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupSingleList();
		}
	}

	@Override
	protected void initLayout() {
		;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupSingleList or setupDualLists look up their list
		// views.
		setLayout();
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				menuType = bundle.getString("type");
				AppLog.debug("", "------RechargeMenuActivity----mMenuType:"
						+ menuType);
			}
		}
		// The initial lists follow the current orientation, the same way a rotation does.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupSingleList();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupDualLists();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		AppLog.debug("", "------------v:" + v);
		AppLog.debug("", "------------arg2:" + arg2);
		// The tapped item is read from the tag of its content view, not from the position, so the
		// adapter must set that tag.
		RelativeLayout rl_item_content = (RelativeLayout) v.findViewById(AppUtils
				.getResId(this,
						"recharge_item_content",
						1));
		MenuItem menuinfo = (MenuItem) rl_item_content.getTag();
		// The item goes into the session map under menuinfo, the same name that is sent as the
		// type extra.
		PaySession.menuMap.put("menuinfo", menuinfo);
		Bundle bundle = new Bundle();
		bundle.putString("type", "menuinfo");
		bundle.putString("rechargeType", menuType);
		startActWithExtras(this, RechargePayHomeActivity.class, bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
