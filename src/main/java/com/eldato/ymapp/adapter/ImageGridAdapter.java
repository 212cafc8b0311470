/*
 * Shows the list of ImageInfo it is given, loading each picture from its local path with the
 * shared ImageLoader and drawing the add cell through the same loader. A delete tap edits that
 * list directly and restores the add cell when needed. It then tells the owner through
 * CallBackToChangeData, so the owner can update any list kept in parallel. maxCount only decides
 * when the add cell comes back.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.model.ImageInfo;

import java.util.List;

/**
 * Grid of picked pictures with their delete controls, and the add cell while below the maximum.
 * Clicks on a cell are left to the grid's own item listener.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private int maxCount;
	private CallBackToChangeData callBack;
	private List<ImageInfo> list;
	private DisplayImageOptions options;
	private ImageLoader imgLoader;

	public ImageGridAdapter(Context context, int maxCount, CallBackToChangeData callBack) {
		this.context = context;
		this.maxCount = maxCount;
		this.callBack = callBack;
		// An empty uri shows the add picture, so the add cell also goes through the loader.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_add_picture)
				.showImageForEmptyUri(R.drawable.ic_add_picture)
				.showImageOnFail(R.drawable.ic_add_picture)
				.cacheInMemory(true)
				.considerExifParams(true)
				.build();
		imgLoader = ImageLoader.getInstance();
	}

	/**
	 * The adapter keeps this list object and changes it in place when a picture is deleted.
	 */
	public void setList(List<ImageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_image_grid, null);
			vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			vh.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ImageInfo info = list.get(position);
		if (info.isAddButton()) {
			// An empty uri makes the loader show ic_add_picture.
			imgLoader.displayImage("", vh.ivImage, options);
			vh.tvDelete.setVisibility(View.GONE);
		} else {
			imgLoader.displayImage("file://" + info.getSource_image(), vh.ivImage, options);
			vh.tvDelete.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, because rows are recycled and positions shift
			// after a delete.
			vh.tvDelete.setOnClickListener(new DeleteOnClick(position));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvDelete;
	}

	/**
	 * Removes the picture, puts the add cell back at the end when the grid is below the maximum
	 * and has none, then reports the removed index so the caller can remove the same one.
	 */
	class DeleteOnClick implements View.OnClickListener {
		private int position;

		public DeleteOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			list.remove(position);
			// Example with a maximum of three: deleting one of three pictures leaves two with no
			// add cell, so one is appended. Deleting a picture from two pictures plus the add cell
			// leaves the add cell last, so nothing is appended.
			if (list.size() < maxCount && (list.isEmpty() || !list.get(list.size() - 1).isAddButton())) {
				ImageInfo item = new ImageInfo();
				item.setAddButton(true);
				list.add(item);
			}
			notifyDataSetChanged();
			// The removed index is reported after the grid is refreshed.
			callBack.ToChangeData(position);
		}
	}

	public interface CallBackToChangeData {
		void ToChangeData(int posstion);
	}
}
