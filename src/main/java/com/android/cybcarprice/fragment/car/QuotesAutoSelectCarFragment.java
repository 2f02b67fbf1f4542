/*
 * Shows the fragment_quotes_auto_select layout and keeps no state. The view is inflated without
 * attaching, and the returned view is placed in the container.
 */
package com.android.cybcarprice.fragment.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cybcarprice.R;

public class QuotesAutoSelectCarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quotes_auto_select, container, false);
	}
}
