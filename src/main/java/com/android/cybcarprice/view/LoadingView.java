/*
 * Switches one wait area inside a host view between loading, empty, error-with-retry and
 * large-spinner states. It does this by toggling the visibility of the small and large progress
 * bars, the tip text and the icon. The constructor looks up those children once, so the host view
 * must contain every wait_view id. The retry icon set up by showErrorView hands control back
 * through IReloadDataDelegate.
 */
package com.android.cybcarprice.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cybcarprice.R;
import com.android.cybcarprice.util.NetTools;

public class LoadingView {
	private View mWaitView;
	private ProgressBar mWaitPgb;
	private ProgressBar mLargeWaitPgb;
	private TextView mWaitTv;
	private Context mContext;
	private View mView;

	private ImageView imageView;

	private IReloadDataDelegate reloadDataDelegate;

	/**
	 * The delegate is called only from the retry click set up in showErrorView.
	 */
	public LoadingView(Context context,View view,IReloadDataDelegate reloadDataDelegate) {

		mView = view;
		mContext = context;
		this.reloadDataDelegate = reloadDataDelegate;
		
		initView();
	}

	private void initView(){
		mWaitView = mView.findViewById(R.id.wait_view_layout);
		mWaitPgb = (ProgressBar) mView.findViewById(R.id.wait_view_layout_progress_bar);
		mWaitTv = (TextView) mView.findViewById(R.id.wait_view_layout_textview);
		imageView = (ImageView) mView.findViewById(R.id.wait_view_layout_button);
		
		mLargeWaitPgb = (ProgressBar) mView.findViewById(R.id.wait_view_large_layout_progress_bar);
		// The large spinner starts hidden; only showLargeWaitting and setBackgroundColor make it
		// visible.
		mLargeWaitPgb.setVisibility(View.GONE);
	}
	public void showLoadingView() {
		mWaitView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.VISIBLE);
		mWaitTv.setText(R.string.loading_wait);
		mWaitPgb.setVisibility(View.VISIBLE);
		mLargeWaitPgb.setVisibility(View.GONE);
		mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));
	};

	public void hideLoadingView(){
		mWaitView.setVisibility(View.GONE);
	};
	
	public void showEmptyView(String tipString,int tipIcon){
		mWaitView.setVisibility(View.VISIBLE);
		mWaitPgb.setVisibility(View.GONE);
		mLargeWaitPgb.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.VISIBLE);
		
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(tipIcon);
		// Clearing the listener keeps an icon left over from an error state from still triggering
		// a reload.
		imageView.setOnClickListener(null);
		mWaitTv.setText(tipString);
		mWaitTv.setTextColor(mContext.getResources().getColor(R.color.text_grey));
	}
	
	public void showErrorView(String tipString,int tipIcon){
		// With no tip text, the message depends on connectivity: a network-error prompt when
		// offline, a load-failed prompt otherwise.
		if (TextUtils.isEmpty(tipString)) {
			boolean hasNetAvailable = NetTools.isNetworkAvailable(mContext);
			if (!hasNetAvailable) {
				tipString = mContext.getResources().getString(R.string.net_error_retry);
			}else {
				tipString = mContext.getResources().getString(R.string.loading_failed_retry);
			}
		}
		
		// The container and text visibility stay as the previous call set them.
		mWaitTv.setText(tipString);
		mWaitPgb.setVisibility(View.GONE);
		mLargeWaitPgb.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		// A tipIcon of -1 selects the default retry drawable.
		if(tipIcon != -1){
			imageView.setBackgroundResource(tipIcon);
		}else {
			imageView.setBackgroundResource(R.drawable.wait_view_retry);
		}
			
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click goes back to the small spinner and a refreshing message, and hides the
				// icon so it cannot be tapped again before asking the delegate to reload.
				mWaitPgb.setVisibility(View.VISIBLE);
				mLargeWaitPgb.setVisibility(View.GONE);
				mWaitTv.setText(R.string.ptrl_refreshing_please_wait);
				mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
				mWaitView.setOnClickListener(null);
				reloadDataDelegate.reloadData();
			}
		});
		
		mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));
	}


	/**
	 * Besides the colour, this switches to the large spinner and hides the text, but leaves the
	 * container and icon visibility unchanged.
	 */
	public void setBackgroundColor(int color){
		mWaitView.setBackgroundColor(color);
		mLargeWaitPgb.setVisibility(View.VISIBLE);
		mWaitPgb.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.GONE);
	}
	
	public void showLargeWaitting(){
		mLargeWaitPgb.setVisibility(View.VISIBLE);
		mWaitPgb.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.GONE);
		mWaitView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}
	
	public interface IReloadDataDelegate{
		public void reloadData();
	}
}
