/*
 * Fills a file-message row with a readable size and a file name. bind first runs the shared base
 * binding and hides the download bar when the message failed. It then calls showFileInfo, which
 * formats the size and picks a name. Outgoing rows take the name from the local decrypted path,
 * while incoming rows use the name recorded before download.
 */
package app.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.view.DownLoadProgressBar;
import com.syvivel.api.ZenlavioMessage;

import java.io.File;

/**
 * ViewHolder for file message
 */
public class FileMessageHolder extends MessageHolderBase {
    public TextView fileNameText;
    public TextView fileInfoText;
    public DownLoadProgressBar progressBar;

    public FileMessageHolder(View itemView) {
        super(itemView);
        fileNameText = (TextView) itemView.findViewById(R.id.file_name);
        fileInfoText = (TextView) itemView.findViewById(R.id.file_info);
        progressBar = (DownLoadProgressBar) itemView.findViewById(R.id.file_download_progress);
    }

    @Override
    public void bind(Context context, ZenlavioMessage entity, int position) {
        super.bind(context, entity, position);
        if (entity.isImStatusFail()) {
            progressBar.setVisibility(View.GONE);
        }
        showFileInfo(entity);
    }

    public final void showFileInfo(ZenlavioMessage msg) {
        String filePath = msg.getFilePathDecrypt();
        long Size = msg.getMessagesize();
        String fileSize;
        // Integer division truncates. Example: 1,048,580 bytes is below 1024*1024+10, so it shows
        // 1048580/1024 = "1024KB". 5,000,000 bytes is divided by 1,048,586 and shows "4MB".
        if (Size < 1024) {
            fileSize = Size + "B";
        } else if (Size < 1024 * 1024 + 10) {
            fileSize = Size / 1024 + "KB";
        } else if (Size < 1024 * 1024 * 1024) {
            fileSize = Size / (1024 * 1024 + 10) + "MB";
        } else {
            fileSize = Size / (1024 * 1024 * 1024) + "GB";
        }

        if (msg.isOutgoing()) {
            fileInfoText.setText(fileSize);
        } else if (Size == 0) {
            // Reached only for an incoming file of size 0, which shows the download prompt instead
            // of "0B".
            fileInfoText.setText(R.string.press_to_download);
        } else {
            fileInfoText.setText(fileSize);
        }

        String filename;
        if (msg.isOutgoing()) {
            File file = new File(filePath);
            filename = file.getName();
        } else {
            filename = msg.getImNameBeforeDownload();
        }
        // An empty name leaves whatever text the recycled row already showed in fileNameText.
        if (TextUtils.isEmpty(filename)) return;

        fileNameText.setText(filename);
    }
}
