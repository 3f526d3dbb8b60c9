package com.example.myjourney.common;

import android.support.v4.app.Fragment;

import com.example.myjourney.interfaces.OnDataChangeListener;
import com.example.myjourney.interfaces.OnFragmentBackPressedListener;
import com.example.myjourney.interfaces.OnRefreshListener;

/**
 * Base of the tab fragments that are not lists. The host tab activity listens for refreshes and
 * data changes.
 */
public class CommonBaseFragment extends Fragment implements OnFragmentBackPressedListener {
	protected OnRefreshListener onRefreshListener = null;
	protected OnDataChangeListener onDataChangeListener = null;

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	/**
	 * Subclasses reload first and then call this, which tells the optional listener.
	 */
	public void refresh() {
		if (onRefreshListener != null)
			onRefreshListener.onRefresh(this);
	}

	/**
	 * Reports that this fragment changed stored data.
	 */
	protected void notifyDataChange() {
		if (onDataChangeListener != null)
			onDataChangeListener.onDataChange(this);
	}

	/**
	 * Back is ignored unless a subclass handles it.
	 */
	@Override
	public void onBackPressed() {
	}
}
