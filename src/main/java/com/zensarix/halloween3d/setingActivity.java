package com.zensarix.halloween3d;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// The wallpaper's settings, kept in the default shared preferences.
public class setingActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wallpaper reads the "dark" key that this screen edits.
        addPreferencesFromResource(R.xml.settings);
    }
}
