package com.example.myjourney;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow, which fakes the tabs, so that the framework's TabHost
 * runs with its indicator views.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
