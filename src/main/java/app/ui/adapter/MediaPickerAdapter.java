/*
 * Shows a list of picked media, choosing an image or a video row layout for each entry from its
 * duration and loading each thumbnail from the entry's path with Glide. setItems swaps in the list
 * that getCount, getItem and getView read. getView asks getItemViewType for the kind, inflates the
 * matching layout, wraps it in a holder that finds the child views, and then fills it. Image rows
 * get a GIF badge based on the path's extension, and video rows get formatted duration text.
 */
package app.ui.adapter;

import app.util.DurationFormatter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hytalkpro.my.R;
import com.dradarex.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseAdapter {

    public Context context;
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    public List<PhotoInfo> photoInfos = new ArrayList<>();

    public MediaPickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference rather than copying entries, and does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setItems(List<PhotoInfo> photos) {
        this.photoInfos = photos;
    }

    @Override
    public int getItemViewType(int position) {
        // Any positive duration marks a video; zero or a negative value is treated as a still
        // image, so an entry with duration 0 gets TYPE_IMAGE.
        if (photoInfos.get(position).getDuration() > 0) {
            return TYPE_VIDEO;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public Object getItem(int location) {
        return photoInfos.get(location);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row rather than reusing convertView.
        View view = null;
        int mediaItemViewType = getItemViewType(position);
        PhotoInfo photoInfo = photoInfos.get(position);
        // 照片
        if (mediaItemViewType == TYPE_IMAGE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_picker_image, null);
            GifHolder mediaHolder = new GifHolder(view);
            String imageSingeThumbnail = photoInfo.getPath();
            if (!TextUtils.isEmpty(imageSingeThumbnail)) {
                Glide.with(context)
                        .load(imageSingeThumbnail)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.empty_folder)
                        .error(R.drawable.empty_folder)
                        .into(mediaHolder.thumbnail);
            }
            // The extension is whatever follows the last dot, so "dir/a.gif" gives "gif". A path
            // with no dot gives lastIndexOf -1, the start becomes 0, and the whole path is
            // compared.
            String fileType = TextUtils.substring(imageSingeThumbnail,
                    imageSingeThumbnail.lastIndexOf(".") + 1, imageSingeThumbnail.length());
            // Upper-casing makes the check case-insensitive, so "gif" and "GIF" both show the
            // badge; GONE keeps a hidden badge from taking space.
            if ("GIF".equals(fileType.toUpperCase())) {
                mediaHolder.gifIcon.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.gifIcon.setVisibility(View.GONE);
            }
        }
        // 视频
        if (mediaItemViewType == TYPE_VIDEO) {
            view = LayoutInflater.from(context).inflate(R.layout.item_picker_video, null);
            VideoHolder mediaHolder = new VideoHolder(view);
            String imageSingeThumbnail = photoInfo.getPath();
            if (!TextUtils.isEmpty(imageSingeThumbnail)) {
                Glide.with(context)
                        .load(imageSingeThumbnail)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.empty_folder)
                        .error(R.drawable.empty_folder)
                        .into(mediaHolder.thumbnail);
            }
            // The duration comes from the same entry whose positive value chose this branch.
            String formatDuration = DurationFormatter.formatDuration(photoInfo.getDuration());
            mediaHolder.durationText.setText(formatDuration);
        }
        return view;
    }

    /**
     * Returned by getItemViewType and compared in getView to pick the layout.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;


    /**
     * Used here only to hold the thumbnail view from the inflated row, so both item layouts must
     * contain iv_item_image.
     */
    public class MediaHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MediaHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_item_image);
        }
    }

    // GIF图片
    public class GifHolder extends MediaHolder {
        /**
         * Shown only for paths ending in a GIF extension; item_picker_image must contain
         * iv_item_gif.
         */
        public ImageView gifIcon;

        public GifHolder(View view) {
            super(view);
            gifIcon = view.findViewById(R.id.iv_item_gif);
        }
    }

    // 视频
    public class VideoHolder extends MediaHolder {
        /**
         * item_picker_video must contain tv_item_videoDuration.
         */
        public TextView durationText;

        public VideoHolder(View view) {
            super(view);
            durationText = view.findViewById(R.id.tv_item_videoDuration);
        }
    }

}
