package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AlroVan (PP) payment SDK resource lookup (vendor SDK, not on any registry):
 * resources are found by name in the host app's package. type 1 id, 2 layout, 4 drawable.
 */
public class ResHelper {

	public static int getResId(Context context, String name, int type) {
		String typeName;
		switch (type) {
		case 1:
			typeName = "id";
			break;
		case 2:
			typeName = "layout";
			break;
		case 4:
			typeName = "drawable";
			break;
		default:
			return 0;
		}
		return context.getResources().getIdentifier(name, typeName, context.getPackageName());
	}

	public static View findView(Activity activity, String idName) {
		return activity.findViewById(getResId(activity, idName, 1));
	}
}
