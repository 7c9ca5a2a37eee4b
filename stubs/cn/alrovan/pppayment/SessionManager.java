package cn.alrovan.pppayment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AlroVan (PP) payment SDK screen list (vendor SDK, not on any registry): the
 * open pay screens, so the whole flow can be closed at once.
 */
public class SessionManager {
	private static final SessionManager INSTANCE = new SessionManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static SessionManager getInstance() {
		return INSTANCE;
	}

	void add(Activity activity) {
		activities.add(activity);
	}

	void remove(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
