/*
 * Hosts four tabs in a FragmentTabHost, where position i takes its fragment, icon and label from
 * the same index of fragmentArray, mImageViewArray and mTextviewArray. initView builds the tabs,
 * and initData then starts a location lookup and a price refresh for the user's saved cars. A
 * successful refresh marks changed cars and rewrites the stored list on a background thread. That
 * stored flag drives the red dot on the my-car tab, and one-time guide overlays appear when
 * certain tabs are reported through updateBottomView.
 */
package com.android.cybcarprice.activity.car;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.cybcarprice.CheyibaiApp;
import com.android.cybcarprice.Models.car.NewCarPrice;
import com.android.cybcarprice.Models.car.QuotesMyCarModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.fragment.car.QuotesAutoSelectCarFragment;
import com.android.cybcarprice.fragment.car.QuotesMyCarFragment;
import com.android.cybcarprice.fragment.car.QuotesPriceZoneFragment;
import com.android.cybcarprice.fragment.car.QuotesSelectCarTypeFragment;
import com.android.cybcarprice.network.engine.BaseNetEngine;
import com.android.cybcarprice.network.engine.car.GetNewPriceNetEngine;
import com.android.cybcarprice.network.resultdata.car.GetNewPriceResultData;
import com.android.cybcarprice.network.task.NetTask;
import com.android.cybcarprice.util.AutoLocation;
import com.android.cybcarprice.util.LogUtil;
import com.android.cybcarprice.util.PrefTools;
import com.android.cybcarprice.util.UITools;
import com.android.cybcarprice.util.city.ReadCityXML;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CarQuotesMainActivity extends QuoteBaseFragmentActivity implements
		AutoLocation.AutoLocationListener, NetTask.NetTaskListener {

	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private long mLastClickBackTime = 0;
	public static final String FROM = "from";
	/**
	 * These values are tab positions matching the array order below, and they also travel as the
	 * "from" extra to other screens; they are not final, so reassigning one would break that
	 * match.
	 */
	public static int QUOTES_SELECT_CAR = 0;
	public static int QUOTES_AUTO_SELECT = 1;
	public static int QUOTES_REDUCE_ZONE = 2;
	public static int QUOTES_MY_CAR = 3;

	private View mSelectCarTypeView;
	private View mAutoSelectView;
	private View mReducePriceView;

	// 定义数组来存放Fragment界面
	private Class fragmentArray[] = { QuotesSelectCarTypeFragment.class,
			QuotesAutoSelectCarFragment.class, QuotesPriceZoneFragment.class,
			QuotesMyCarFragment.class };

	private int mImageViewArray[] = { R.drawable.quotes_select_car_bottom_bar,
			R.drawable.quotes_auto_select_car_bar,
			R.drawable.quotes_price_zone_bar, R.drawable.quotes_my_cars

	};

	private View myCarView;

	private List<QuotesMyCarModel> quotesMycarlist = null;

	private String[] mTextviewArray;

	/**
	 * Leaves the bundle untouched and does not call super, so the default saving of view and
	 * fragment state does not happen here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Inflates one tab indicator and keeps references to the views so that touch listeners and
	 * red-dot updates can reach them later; it must have run for QUOTES_MY_CAR before
	 * updateMycarRedPointState uses myCarView.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		// Only the my-car tab can show the red dot, and only while some saved car has a new price.
		if (index == QUOTES_MY_CAR) {
			myCarView = view;
			if (QuotesMyCarModel.hasNewPrice(this)) {
				view.findViewById(R.id.iv_red_point).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
		}

		if (index == QUOTES_SELECT_CAR) {
			mSelectCarTypeView = view;
		} else if (index == QUOTES_AUTO_SELECT) {
			mAutoSelectView = view;
		} else if (index == QUOTES_REDUCE_ZONE) {
			mReducePriceView = view;
		}

		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		updateMycarRedPointState(QUOTES_MY_CAR);

	}

	@Override
	public void updateBottomView(int pos) {
		updateMycarRedPointState(pos);
	}

	/**
	 * For the my-car position it refreshes the red dot. For auto-select it shows a guide only on
	 * first entry. For select-car it shows a guide on first entry, but only once a new price
	 * exists. Each flag is cleared before the guide is shown, so every guide appears at most once.
	 */
	private void updateMycarRedPointState(int pos) {
		if (pos == QUOTES_MY_CAR) {
			if (QuotesMyCarModel.hasNewPrice(this)) {
				myCarView.findViewById(R.id.iv_red_point).setVisibility(
						View.VISIBLE);
			} else {
				myCarView.findViewById(R.id.iv_red_point).setVisibility(
						View.GONE);
			}
		}
		if(pos == QUOTES_AUTO_SELECT && PrefTools.isFitstEnter(this, "carAutoSelect")){
			PrefTools.setFirstEnter(this, "carAutoSelect", false);
			showConver(R.drawable.auto_select_guide);
		}
		
		if(pos == QUOTES_SELECT_CAR && PrefTools.isFitstEnter(this, "carQuotesFirst") && QuotesMyCarModel.hasNewPrice(this)){
			PrefTools.setFirstEnter(this, "carQuotesFirst", false);
			showConver(R.drawable.my_car_guide);
		}
	}

	/**
	 * Overlays a view with the guide drawable on the FrameLayout that holds the activity layout,
	 * and a tap removes it; if that parent is not a FrameLayout, nothing is shown.
	 */
	private void showConver(int guideResourceId) {
		View view = getWindow().getDecorView().findViewById(
				R.id.layout_activity_carquotes);
		ViewParent viewParent = view.getParent();

		if (viewParent instanceof FrameLayout) {
			final FrameLayout frameLayout = (FrameLayout) viewParent;
			View v = new View(this);
			// From API 19 the overlay starts 20dp below the top. On older versions no params are
			// set, so addView falls back to FrameLayout's default match_parent size.
			if (Build.VERSION.SDK_INT >= 19) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				params.topMargin = UITools.dip2px(this, 20);
				v.setLayoutParams(params);
			}
			v.setBackgroundResource(guideResourceId);
			frameLayout.addView(v);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frameLayout.removeView(v);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_carquotes;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initView() {

		// Labels must exist before the loop, because getTabItemView reads them and each label also
		// serves as the tab's tag.
		mTextviewArray = new String[] {
				getResources().getString(R.string.quotes_select_car_type),
				getResources().getString(R.string.quotes_auto_select),
				getResources().getString(R.string.quotes_reduce_price),
				getResources().getString(R.string.quotes_my_cars) };

		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(R.id.carquotes_tab_host);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// The loop length comes from fragmentArray, so the icon and label arrays need at least as
		// many entries.
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		// 不设置分割线
		mTabHost.getTabWidget().setDividerDrawable(null);
		// These four fields are set only inside getTabItemView, so the listeners must be attached
		// after the tab loop.
		myCarView.setOnTouchListener(new UmEventListener(QUOTES_MY_CAR));
		mSelectCarTypeView.setOnTouchListener(new UmEventListener(
				QUOTES_SELECT_CAR));
		mAutoSelectView.setOnTouchListener(new UmEventListener(
				QUOTES_AUTO_SELECT));
		mReducePriceView.setOnTouchListener(new UmEventListener(
				QUOTES_REDUCE_ZONE));

	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {

		startLocation();
		loadNewPrice();
	}

	@Override
	public void onBackPressed() {

		long now = System.currentTimeMillis();

		// For example, a first press at 10000 ms stores the time and shows the toast, and a second
		// press at 11500 ms falls within 2000 ms and exits. A zero time means no earlier press was
		// recorded.
		if (mLastClickBackTime != 0
				&& Math.abs(now - mLastClickBackTime) < 2000) {
			this.finish();
			super.onBackPressed();
		} else {
			String tText = getString(R.string.press_again_to_exit)
					+ getString(R.string.app_name);
			Toast.makeText(this, tText, Toast.LENGTH_SHORT).show();

			mLastClickBackTime = now;
		}
	}

	/**
	 * Location is requested only when no position is cached app-wide; the result arrives in
	 * onFinish. Otherwise the cached city is applied at once.
	 */
	private void startLocation() {

		if (CheyibaiApp.currentPosition == null) {
			LogUtil.d("CarQuotesMainActivity", "startLocation!!");
			AutoLocation autoLocation = new AutoLocation(this, this);
			autoLocation.startLocation();
		} else {
			String cityName = CheyibaiApp.currentPosition.getCity();
			if (cityName != null) {
				ReadCityXML rcx = new ReadCityXML();
				rcx.putCityInfoByCityName(this, cityName);
			}
		}

	}

	@Override
	public void onFinish(AMapLocation location, int errorCode) {

		LogUtil.d("CarQuotesMainActivity", "startLocation onFinish : "
				+ errorCode);
		// Only error code 0 caches the location, so a failed lookup leaves currentPosition null
		// and the next startLocation tries again.
		if (errorCode == 0) {
			CheyibaiApp.currentPosition = location;
			String cityName = location.getCity();
			if (cityName != null) {
				ReadCityXML rcx = new ReadCityXML();
				rcx.putCityInfoByCityName(this, cityName);
			}
		}

	}

	/**
	 * Joins every saved car's csId with a trailing comma, so ids 12 and 34 give "12,34,". The
	 * request runs on its own thread with tag 0, which onTaskRunSuccessful checks. With no saved
	 * cars, no request is made.
	 */
	private void loadNewPrice() {

		quotesMycarlist = QuotesMyCarModel.getAllQuotesCars(this);
		StringBuffer carStringBuffer = new StringBuffer();
		if (quotesMycarlist != null && quotesMycarlist.size() > 0) {
			for (QuotesMyCarModel model : quotesMycarlist) {
				carStringBuffer.append(model.getCsId()).append(",");
			}
			GetNewPriceNetEngine netEngine = new GetNewPriceNetEngine(
					carStringBuffer.toString());
			NetTask netTask = new NetTask(this, netEngine,0);
			netTask.setListener(this);
			new Thread(netTask).start();

		}
	}

	/**
	 * Compares each saved current price with the returned price as floats, so "15.8" and "15.80"
	 * count as equal and leave the car unmarked. A parse failure ends the loop, and cars already
	 * handled keep their new flags.
	 */
	private void updateLocalCarPrice(SparseArray<NewCarPrice> carPrices) {

		boolean updateCarPrice = false;
		if (carPrices != null) {
			try {

				for (QuotesMyCarModel model : quotesMycarlist) {

					// The returned prices are keyed by csId; a car missing from the response is
					// marked as having no new price.
					NewCarPrice newCarPrice = carPrices.get(model.getCsId());
					if (newCarPrice != null
							&& !TextUtils.isEmpty(newCarPrice.getNewPrice())
							&& Float.parseFloat(model.getCurrentPrice()) != Float
									.parseFloat(newCarPrice.getNewPrice())) {
						model.setHasNewPrice(true);
						model.setNewPrice(newCarPrice.getNewPrice());
						updateCarPrice = true;
					} else {

						model.setHasNewPrice(false);
					}
				}
			} catch (Exception e) {
				Log.e("Main", "parse float error");// 捕获异常,防止崩溃
			}
		}
		// When at least one car changed, the whole stored list is cleared and reinserted off the
		// UI thread. Cars without a change are saved too, with their flag set to false.
		if (updateCarPrice) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					QuotesMyCarModel.clearAllCars(CarQuotesMainActivity.this);
					QuotesMyCarModel.insertListCars(
							CarQuotesMainActivity.this, quotesMycarlist);
				}
			}).start();
		}
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		// Handles only the price request; a null result or a nonzero error code leaves stored cars
		// unchanged, and errors and cancels are ignored.
		if(tag == 0){
			GetNewPriceResultData resultData = (GetNewPriceResultData) engine
					.getResultData();
			if (resultData != null && resultData.getErrorCode() == 0) {
				SparseArray<NewCarPrice> quotesMyCar = resultData
						.getQuotesNewCarPrice();
				updateLocalCarPrice(quotesMyCar);
			}
		}
	}
	@Override
	public void onTaskRunError(int tag) {

	}

	@Override
	public void onTaskRunCanceled(int tag) {

	}

}
