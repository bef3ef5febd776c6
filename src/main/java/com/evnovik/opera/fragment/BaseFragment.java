/*
 * Abstract support Fragment whose subclasses must supply a title string.
 */
package com.evnovik.opera.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	public abstract String getTitle();

}
