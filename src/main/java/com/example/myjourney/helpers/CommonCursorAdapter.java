/*
 * Base cursor adapter that hooks each list row up to click and long-click handling. getView lets
 * CursorAdapter create or rebind the row and then sets this adapter as the row's click and
 * long-click listener. A click passes the row and the id from its CommonViewHolder tag to the
 * row-click listener; a long click opens the activity's context menu for that row. Subclasses
 * supply newView and bindView, since the base versions do nothing and return null.
 */
package com.example.myjourney.helpers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.myjourney.common.CommonViewHolder;
import com.example.myjourney.interfaces.OnRowClickListener;
import com.example.myjourney.interfaces.OnRowLongClickListener;

public class CommonCursorAdapter extends CursorAdapter implements View.OnClickListener, View.OnLongClickListener {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "CommonCursorAdapter";
	
	/**
	 * Must be an Activity, because onLongClick casts it to open the context menu.
	 */
	protected Context mContext = null;
	private Cursor mCursor;
	protected final LayoutInflater mInflater;
	
	protected OnRowClickListener onRowClickListener = null;
	protected OnRowLongClickListener onRowLongClickListener = null;
	
	public CommonCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mContext = context;
		mCursor = c;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	public void setOnRowClickListener(OnRowClickListener onRowClickListener) {
		this.onRowClickListener = onRowClickListener;
	}
	
	public void setOnRowLongClickListener(OnRowLongClickListener onRowLongClickListener) {
		this.onRowLongClickListener = onRowLongClickListener;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}
	
	@Override
	public boolean onLongClick(View v) {
		final Activity activity = (Activity) mContext;
		
		activity.registerForContextMenu(v);
		activity.openContextMenu(v);
		// Returning true consumes the long press, so no click event follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (onRowClickListener != null) {
			// Subclasses must tag each row view with a CommonViewHolder whose id bindView has
			// filled.
			CommonViewHolder viewHolder = (CommonViewHolder) v.getTag();
			onRowClickListener.onRowClick(v, viewHolder.id);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView calls the subclass's newView or bindView, so the listeners are set again
		// on every bind, including recycled rows.
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(this);
		row.setOnLongClickListener(this);
		return row;
	}

}
