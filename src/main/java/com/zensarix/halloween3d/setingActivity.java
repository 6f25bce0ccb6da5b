package com.zensarix.halloween3d;

import android.preference.PreferenceActivity;

// The wallpaper's settings, kept in the default shared preferences.
public class setingActivity extends PreferenceActivity {
}
