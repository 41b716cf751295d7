package com.mobile.bizo.videolibrary;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.slowmotion.videoslow.R;

import java.util.List;

/**
 * Gallery grid cells: a thumbnail of the given size, loaded in the background, and its date.
 */
final class GalleryAdapter extends BaseAdapter
{
	private final GalleryActivity activity;
	private final Point thumbSize;
	private final List<GalleryItem> items;
	private final LayoutInflater inflater;

	GalleryAdapter(GalleryActivity activity, Point thumbSize, List<GalleryItem> items)
	{
		super();
		this.activity = activity;
		this.thumbSize = thumbSize;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Ids are positions, so they follow the list order and not the items.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
		{
			view = inflater.inflate(R.layout.gallery_item, parent, false);

			// The thumb is sized only when the view is inflated; a recycled view already has this
			// size.
			View thumbView = view.findViewById(R.id.gallery_item_thumb);
			ViewGroup.LayoutParams params = thumbView.getLayoutParams();
			params.width = thumbSize.x;
			params.height = thumbSize.y;
			thumbView.setLayoutParams(params);
		}

		GalleryItem item = items.get(position);
		GalleryImageView thumbView = (GalleryImageView)view.findViewById(R.id.gallery_item_thumb);
		TextView dateView = (TextView)view.findViewById(R.id.gallery_item_date);

		// The date is set on every call, since a recycled view may still show another item's date.
		dateView.setText(GalleryActivity.getCreationDate(activity.getApplication(), item.thumbFile));

		// The tag names the item the view shows; a view already showing this item keeps its load.
		if(thumbView.getTag() != item)
		{
			// The tag is set before the load starts, so the callback's identity check sees this
			// item.
			thumbView.setTag(item);
			// Clears the picture left over from the view's previous item until this one arrives.
			thumbView.setThumbBitmap(null);
			// A load still running for the view's previous item fails its tag check and is never
			// shown.
			GalleryActivity.thumbCache.loadBitmap(item.thumbFile, new ThumbLoadCallback(activity, thumbView, item));
		}

		return view;
	}
}
