package com.mivorio.dev500504.app653777;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Runs the analytics preference setup whenever the base class creates the preferences.
		Analytics.setupPreferences(this);
	}
}
