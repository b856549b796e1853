package com.mivorio.dev500504.app653777;

import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
	@Override
	public final void a() {
		// Runs the analytics preference setup whenever the base class invokes a().
		Analytics.setupPreferences(this);
	}
}
