package com.brinedor.photoedit;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

/**
 * Subclasses must handle menu items and going back, and show or hide their host's loading state.
 */
public abstract class BaseFragment extends Fragment{
	public abstract void handleMenuItem(MenuItem menuItem);
	public abstract void goBack();
	protected abstract void showLoading();
	protected abstract void hideLoading();

}
