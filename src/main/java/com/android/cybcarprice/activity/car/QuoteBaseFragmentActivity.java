package com.android.cybcarprice.activity.car;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the quotes screens: onCreate sets the layout, then calls getIntentData, initTitle,
 * initView and initData in that order.
 */
public abstract class QuoteBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		getIntentData();
		initTitle();
		initView();
		initData();
	}

	protected abstract int getLayoutResId();

	protected abstract void getIntentData();

	protected abstract void initView();

	protected abstract void initTitle();

	protected abstract void initData();

	public abstract int getType();

	/** Called when the bottom tab pos is touched. */
	public abstract void updateBottomView(int pos);

	/**
	 * Touch listener of a bottom tab: on a press it logs the tab's event and updates the bottom
	 * bar. It returns false so the tab still switches.
	 */
	public class UmEventListener implements View.OnTouchListener {

		private final int mTab;

		public UmEventListener(int tab) {
			mTab = tab;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "quotes_tab",
						String.valueOf(mTab));
				updateBottomView(mTab);
			}
			return false;
		}
	}
}
