package com.brinedor.photoedit;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

/**
 * Subclasses must handle menu items and save, discard or reset their own changes.
 */
public abstract class BaseFragment extends Fragment{
	public abstract void handleMenuItem(MenuItem menuItem);
	public abstract void saveChanges();
	protected abstract void discardChanges();
	protected abstract void resetState();

}
