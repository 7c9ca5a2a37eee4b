package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.alrovan.pppayment.global.ResHelper;

/**
 * Stand-in for the AlroVan (PP) payment SDK base screen (vendor SDK, not on any registry). Layouts
 * carry the zsht_head title bar (zsht_title_back, zsht_title_text, zsht_title_button); setting the
 * content view binds the title bar and then calls initViews.
 */
public abstract class BaseAct extends Activity {

	protected void initLayout() {
	}

	protected void initViews() {
	}

	protected void initTitleBar() {
		View back = ResHelper.findView(this, "zsht_title_back");
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBack(v);
				}
			});
		}
	}

	public void onBack(View view) {
		finish();
	}

	public View getTitleButton() {
		return ResHelper.findView(this, "zsht_title_button");
	}

	public void setTitle(String title) {
		TextView titleText = (TextView) ResHelper.findView(this, "zsht_title_text");
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void startAct(Activity from, Class<?> target) {
		from.startActivity(new Intent(from, target));
	}

	public void startActWithExtras(Activity from, Class<?> target, Bundle extras) {
		Intent intent = new Intent(from, target);
		intent.putExtras(extras);
		from.startActivity(intent);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitleBar();
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SessionManager.getInstance().add(this);
		initLayout();
	}

	@Override
	protected void onDestroy() {
		SessionManager.getInstance().remove(this);
		super.onDestroy();
	}
}
