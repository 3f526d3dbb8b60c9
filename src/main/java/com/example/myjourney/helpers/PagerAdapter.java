package com.example.myjourney.helpers;

/**
 * Base of an adapter for the pages of a tab host's view pager.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
