package com.bigkoo.convenientbanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvenientBannerTest {

	static class TextHolder implements Holder<String> {
		TextView view;

		@Override
		public View createView(Context context) {
			view = new TextView(context);
			return view;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			view.setText(data);
		}
	}

	@Test
	public void loopingBannerMapsPagesToDataAndTurnsAround() {
		ConvenientBanner<String> banner = new ConvenientBanner<String>(RuntimeEnvironment.getApplication());
		final List<Integer> clicks = new ArrayList<Integer>();
		banner.setCanLoop(true);
		banner.startTurning(3000);
		banner.setPages(new CBViewHolderCreator<TextHolder>() {
			@Override
			public TextHolder createHolder() {
				return new TextHolder();
			}
		}, Arrays.asList("a", "b", "c")).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				clicks.add(position);
			}
		});
		// a ViewPager only builds its pages once attached to a window
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(banner, new ViewGroup.LayoutParams(480, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, banner.getCurrentItem());

		// the page after the first shows "b" and reports data index 1 whatever its pager position
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView page = (TextView) pager.getChildAt(i);
			if ("b".contentEquals(page.getText())) {
				page.performClick();
			}
		}
		assertEquals(Arrays.asList(1), clicks);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, banner.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(2, banner.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, banner.getCurrentItem()); // c -> a: the loop goes on past the last item
	}
}
