package com.example.myjourney;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets the framework's TabHost.TabSpec run; see RealTabHostShadow.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
