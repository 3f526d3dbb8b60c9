/*
 * Shows the photos of a journey or route in a swipeable full-screen pager, one zoomable image per
 * page. The pager starts with an empty cursor-backed adapter. A loader query keyed by the journey
 * and route ids from the launching intent then fills it, and when rows arrive the pager jumps to
 * the row whose first column matches the requested photo id. Each page loads its image
 * asynchronously through the shared image loader and shows a spinner until loading ends. A
 * "current/total" label and four buttons (first, previous, next, last) track and move the current
 * page.
 */
package com.example.myjourney.common;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.GalleryCursorLoader;
import com.example.myjourney.helpers.MyFadeInBitmapDisplayer;
import com.example.myjourney.models.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryActivity extends CommonFragmentActivity implements
		ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	private static String LOG_TAG = "GalleryActivity";

	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Display options shared by every page, built once in onCreate.
	 */
	DisplayImageOptions options;
	ViewPager pager;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	private long journey_id = -1L;
	private long route_id = -1L;
	private long photo_id;

	private int pagerPosition = 0;

	ImagePagerAdapter adapter = null;

	TextView lblPhotoIndex = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		Bundle bundle = this.getIntent().getExtras();
		// The journey and route ids default to -1 when the intent lacks them and go unchanged to
		// the loader; photo_id defaults to 0 and only chooses the starting page.
		journey_id = bundle.getLong("journey_id", -1);
		route_id = bundle.getLong("route_id", -1);
		photo_id = bundle.getLong("photo_id", 0);
		pagerPosition = 0;

		MyJourneyApp.setPageTitle(this);
		lblPhotoIndex = (TextView) this.findViewById(R.id.lblPhotoIndex);

		this.findViewById(R.id.btnGalleryFirst)
				.setOnClickListener(this);
		this.findViewById(R.id.btnGalleryPrevious)
				.setOnClickListener(this);

		this.findViewById(R.id.btnGalleryNext)
				.setOnClickListener(this);
		this.findViewById(R.id.btnGalleryLast)
				.setOnClickListener(this);

		String[] imageUrls = Constants.IMAGES;

		if (savedInstanceState != null) {
			// The restored page holds only until rows are delivered, because onLoadFinished then
			// moves to the requested photo.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// For each repeated builder call the later value replaces the earlier, so images are
		// neither reset before loading nor cached on disc; they are scaled exactly, decoded as
		// RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.resetViewBeforeLoading(false).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new MyFadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.pager);
		// With no cursor the adapter reports zero pages until onLoadFinished swaps one in.
		adapter = new ImagePagerAdapter(imageUrls, null);
		pager.setAdapter(adapter);
		pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(this);
		doPageSelection(pagerPosition);

		// initLoader reuses a running loader with this id after a configuration change, and
		// results arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(AppConst.GALLERY_LOADER, null, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		showPageIndex();

	}

	private void showPageIndex() {
		// The index is shown one-based, so the third of ten pages reads "3/10".
		lblPhotoIndex.setText(String.valueOf(pager.getCurrentItem() + 1) + "/"
				+ String.valueOf(adapter.getCount()));
	}

	private void doPageSelection(int pos) {
	}

	@Override
	public void onBackPressed() {
		// Stops the shared loader's pending display tasks before the activity finishes.
		imageLoader.stop();
		super.onBackPressed();
	}

	// /////////////////////////////////
	// LoaderCallbacks<Cursor> methods
	// /////////////////////////////////
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		return new GalleryCursorLoader(this, journey_id, route_id);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case AppConst.GALLERY_LOADER:
			// swapCursor closes the previous cursor, so only the new one may be read from here on.
			adapter.swapCursor(cursor);
			if (cursor != null && cursor.getCount() > 0) {
				int pos = getPhotoPosition(cursor, photo_id);
				// Jumps without animation. The label is refreshed below as well, since the pager
				// reports a selection only when the item changes, as when the photo sits at
				// position 0.
				pager.setCurrentItem(pos, false);
				showPageIndex();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Scans rows from the first and returns the index of the first row whose column 0 equals
	 * photo_id, or 0 if none does. With ids 7, 12, 19 and photo_id 19 the result is 2; with
	 * photo_id 5 it is 0. The cursor is left moved, which is harmless because instantiateItem
	 * positions it itself.
	 */
	private int getPhotoPosition(Cursor cursor, long photo_id) {
		cursor.moveToFirst();
		int result = 0;
		int i = 0;
		while (!cursor.isAfterLast()) {
			if (cursor.getLong(0) == photo_id) {
				result = i;
				break;
			}
			i += 1;
			cursor.moveToNext();
		}
		return result;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// With null the page count drops to zero and the old cursor is closed by swapCursor.
		adapter.swapCursor(null);
	}

	/**
	 * One page per cursor row; the cursor alone decides the page count and the contents of each
	 * page.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private String[] images;
		private Cursor cursor;
		private LayoutInflater inflater;
		public PhotoViewAttacher[] attachers;

		ImagePagerAdapter(String[] images, Cursor cursor) {
			this.images = images;
			this.cursor = cursor;
			attachers = new PhotoViewAttacher[cursor == null ? 0 : cursor.getCount()];
			
			inflater = getLayoutInflater();
		}

		/**
		 * Closes the previous cursor unless it is delivered again, so nothing may keep using it
		 * after a swap. The attachers array is resized to the new row count, and
		 * notifyDataSetChanged() makes the pager read getCount() again.
		 */
		public void swapCursor(Cursor cursor) {
			if (this.cursor != null && this.cursor != cursor) {
				this.cursor.close();
			}
			this.cursor = cursor;
			// init the photo viewer array.
			attachers = new PhotoViewAttacher[cursor == null ? 0 : cursor.getCount()];
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Holds the attacher of the most recently instantiated page, which need not be the visible
		 * one.
		 */
		public PhotoViewAttacher attacher;

		@Override
		public int getCount() {
			return cursor == null ? 0 : cursor.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			position = position % cursor.getCount();
			// The cursor must sit on this row before AppHelper.getPhotoItem reads it.
			cursor.moveToPosition(position);

			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			// keep this page's attacher so the async callback updates the right one
			final PhotoViewAttacher pageAttacher = new PhotoViewAttacher(imageView);
			attacher = pageAttacher;

			// The spinner belongs to this page's layout, so each page's callback toggles only its
			// own.
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			PhotoItem photoItem = AppHelper.getPhotoItem(cursor, position);

			String photoUri = photoItem.getPhotoUri(GalleryActivity.this);
            imageLoader.displayImage(photoUri, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							// Once the bitmap is displayed, the page's attacher refreshes its zoom
							// state for the new image.
							pageAttacher.update();

						}
					});

			// The inflated layout doubles as the page key: isViewFromObject compares it by
			// identity and destroyItem removes it from the container.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View target) {
		// With no rows every button does nothing.
		int count = adapter.getCount();
		if (count > 0) {
			switch (target.getId()) {
			case R.id.btnGalleryFirst:
				if (pager.getCurrentItem() != 0) {
					pager.setCurrentItem(0);
				}
				break;
			case R.id.btnGalleryPrevious:
				if (pager.getCurrentItem() > 0) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
				break;
			case R.id.btnGalleryNext:
				// Each move is bounded: with 5 pages and page 4 current, Next and Last both leave
				// the pager where it is.
				if (pager.getCurrentItem() < (count - 1)) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
				break;
			case R.id.btnGalleryLast:
				if (pager.getCurrentItem() != (count - 1)) {
					pager.setCurrentItem(count - 1);
				}
				break;
			}

		}
	}

}
