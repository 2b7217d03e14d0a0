/*
 * Lists files in rows of icon, name, size and modification date, taken from the FileInfo list
 * passed to setFiles. getView reuses a row through FileViewHolder and fills every field from the
 * item at that position. The date comes from the file on disk and the size from the FileInfo.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.entity.FileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, though setFiles may still store null, which getCount treats
     * as no rows.
     */
    public List<FileInfo> files = new ArrayList<>();
    public Context context;

    public FileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder = null;
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, null);
            holder.icon = convertView.findViewById(R.id.img_avatar);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.info = convertView.findViewById(R.id.tv_info);
            holder.time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(R.drawable.file_icon);
        // The title is shown only when the path has no slash; otherwise it is replaced by the part
        // after the last slash, so "/sdcard/docs/a.txt" shows "a.txt".
        holder.name.setText(files.get(position).getTitle());
        if (files.get(position).getFilePath().contains("/")) {
            String filetext = files.get(position).getFilePath().substring(files.get(position).getFilePath().lastIndexOf("/") + 1,
                    files.get(position).getFilePath().length());
            holder.name.setText(filetext);
        }
        File file = new File(files.get(position).getFilePath());
        // File.lastModified returns 0 when the file is missing or unreadable, which formats as the
        // epoch date.
        Date date = new Date(file.lastModified());
        holder.time.setText("" + new SimpleDateFormat("yyyy/MM/dd").format(date));
        /**文件大小提示*/
        String fileSize = "";
        Long Size = files.get(position).getSize();
        // Each step divides by a whole power of 1024 and truncates: 1536 bytes give "1KB" and
        // 5,000,000 bytes give "4MB".
        if (Size < 1024) {            //1K=1024B
            fileSize = Size + "B";
        } else if (Size < 1024 * 1024) {
            fileSize = Size / 1024 + "KB";
        } else if (Size < 1024 * 1024 * 1024) {
            fileSize = Size / (1024 * 1024) + "MB";
        } else {
            fileSize = Size / (1024 * 1024 * 1024) + "GB";
        }
        holder.info.setText(fileSize);
        return convertView;

    }

    public void setFiles(List<FileInfo> mFileInfos) {
        // Replaces the list by reference; rows change only when the list view next asks for them.
        this.files = mFileInfos;

    }

    public static class FileViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView info;
        public TextView time;
    }
}
