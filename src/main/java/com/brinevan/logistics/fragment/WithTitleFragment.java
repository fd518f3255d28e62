/*
 * Base for fragments whose layout has a title view and a back control. onCreateView builds the
 * view through the subclass's initView, then wires the title and the back control, and calls
 * startToFetchData last, so loading starts only after that wiring is in place.
 */
package com.brinevan.logistics.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.btsteel.R;

/**
 * 带标题栏的Fragment：子类的布局里含有标题(tv_title_content)和返回(liner_back)
 */
public abstract class WithTitleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = initView(inflater, container, savedInstanceState);
		setTitle((TextView) view.findViewById(R.id.tv_title_content));
		// Subclass layouts must contain liner_back, because the result is used below without a
		// null check.
		View back = view.findViewById(R.id.liner_back);
		back.setVisibility(backIsShow() ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOnclick();
			}
		});
		startToFetchData(view, savedInstanceState);
		return view;
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void setTitle(TextView title);

	protected abstract boolean backIsShow();

	protected abstract void backOnclick();

	protected abstract void startToFetchData(View view, Bundle savedInstanceState);
}
