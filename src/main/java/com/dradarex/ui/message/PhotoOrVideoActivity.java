/*
 * Lets the user pick one image or video from shared external storage and sends it to the
 * conversation given in the launching intent. loadMedia starts two asynchronous MediaStore
 * queries, one for images and one for videos, on a PhotoQueryHandler. Each query result is turned
 * into PhotoInfo entries in photoList, and a message with what 267 is then posted to handler.
 * MessageHandler sorts photoList newest first and hands it to the grid adapter. Tapping a grid
 * cell sends that file through MessageSender and closes the screen.
 */
package com.dradarex.ui.message;

import app.util2.ToastUtils2;
import app.ui.adapter.MediaPickerAdapter;
import app.message.MessageSender;
import app.messaging.MessageDispatcher;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hytalkpro.my.R;
import com.dradarex.entity.FolderInfo;
import com.dradarex.entity.PhotoInfo;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasFileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoOrVideoActivity extends Activity implements MessageDispatcher.MessageListener {

    public static String logTag = "PhotoOrVideoActivity";
    public GridView gridView;
    public BottomLayout bottomLayout;
    /**
     * Images grouped by parent directory. This is filled only during the first image query result,
     * while dataLoaded is still false.
     */
    public List<FolderInfo> folderList = new ArrayList<FolderInfo>();
    /**
     * Shared list that the query callbacks fill and the grid shows. The grid position maps
     * directly to an index here, so the adapter must always be given this list in its current
     * order.
     */
    public List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    /**
     * Set after the first image result is processed, which stops later image results from adding
     * to folderList again.
     */
    public boolean dataLoaded = false;
    public String conversionNumber;
    public boolean isGroup = false;
    /**
     * Created while the activity is built on the main thread, so the refresh messages sent to it
     * from onQueryComplete are handled on the main thread.
     */
    public Handler handler = new MessageHandler();
    public MediaPickerAdapter adapter;

    /**
     * Columns read for each image row in onQueryComplete for token 101.
     */
    public final String[] imageProjection = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.SIZE
    };

    /**
     * Columns read for each video row. Unlike the image projection, this one also includes
     * DURATION.
     */
    public final String[] videoProjection = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN
    };


    /**
     * The intent extras are read before initViews, because the item click listener set there sends
     * to conversionNumber with isGroup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_or_video);

        Intent i = getIntent();
        if (i != null) {
            conversionNumber = i.getStringExtra("key_conversion_number");
            isGroup = getIntent().getBooleanExtra("key_is_group",false);

        }
        initViews();
    }

    /**
     * Loading starts before the click listener is attached. The queries are asynchronous, so their
     * results can only reach the grid after this method returns.
     */
    public final void initViews(){
        gridView = (GridView) findViewById(R.id.recycler_view);
        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.bottom_btn_left);
        adapter = new MediaPickerAdapter(this);
        gridView.setAdapter(adapter);
        loadMedia();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes photoList directly, which stays valid because the adapter is
                // always handed photoList right after it is sorted.
                String strFile = photoList.get(position).getPath();
                File file = new File(strFile);
                // The absolute path is passed to the sender, and the activity closes right after
                // the send call whatever its result.
                MessageSender.getInstance().sendFile(conversionNumber, file.getAbsolutePath(),isGroup);
                finish();
            }
        });
    }

    /**
     * Does the same descending sort and adapter refresh as MessageHandler for what 267. It also
     * builds and attaches an adapter if none exists yet. It returns false for every message.
     */
    @Override
    public boolean onMessage(Message msg) {
        Log.d(logTag, "dispatchHandleMessage ---> create dispatchHandleMessage");
        switch (msg.what){
            case 267:
                Log.d(logTag, "dispatchHandleMessage ---> update list");
                // Newest first by dateToken: values 100, 300, 200 sort to 300, 200, 100, and equal
                // values keep their relative order.
                Collections.sort(photoList, new Comparator<PhotoInfo>() {
                    @Override
                    public int compare(PhotoInfo o1, PhotoInfo o2) {
                        if(o1.getDateToken() > o2.getDateToken() )
                            return -1;
                        else if(o1.getDateToken() < o2.getDateToken())
                            return 1;
                        return 0;
                    }
                });
                if(adapter == null){
                    adapter = new MediaPickerAdapter(this);
                    gridView.setAdapter(adapter);
                    adapter.setItems(photoList);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.setItems(photoList);
                    adapter.notifyDataSetChanged();
                }
                return false;
        }
        return false;
    }

    /**
     * photoList is emptied before the mounted check, so without external storage the list stays
     * empty and only a toast is shown.
     */
    public final void loadMedia(){
        photoList.clear();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils2.showShortResToast(getApplicationContext(), R.string.no_external_storage);
            return;
        }
        AsyncQueryHandler asyncQueryHandler = new PhotoQueryHandler(getContentResolver(), this);
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Four placeholders bound in order to the four MIME types in selectionArgsImage, so only
        // JPEG, PNG, JPG and GIF images are returned, newest modified first.
        String selectionImage = MediaStore.MediaColumns.MIME_TYPE + " IN (?,?,?,?)";
        String[] selectionArgsImage = {"image/jpeg", "image/png","image/jpg","image/gif"};
        // Token 101 marks the image query and 102 the video query. onQueryComplete uses the token
        // to choose how rows are parsed.
        asyncQueryHandler.startQuery(101, null, mImageUri ,
                imageProjection, selectionImage , selectionArgsImage,
                "date_modified DESC");

        /* 加载视频*/
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The video query has no selection, so every video row is returned, ordered by date taken,
        // newest first.
        asyncQueryHandler.startQuery(102, null, mVideoUri ,
                videoProjection, null , null,
                "datetaken desc");

    }

    /**
     * A non-static inner class, so it reads and writes the activity's photoList, folderList and
     * dataLoaded directly. The weak reference only decides whether a result is processed at all.
     */
    public class PhotoQueryHandler extends AsyncQueryHandler {

        public WeakReference<PhotoOrVideoActivity> activityRef;

        public PhotoQueryHandler(ContentResolver cr , PhotoOrVideoActivity activity) {
            super(cr);
            activityRef = new WeakReference<PhotoOrVideoActivity>(activity);
        }

        /**
         * Collects the query results and asks the handler to refresh the list.
         */
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // If the activity has already been collected, the result is dropped and no refresh
            // message is sent.
            if(activityRef.get() == null)
                return;
            PhotoOrVideoActivity activity = activityRef.get();
            String path = "";
            String mimeType = "";
            String bucketId = "";
            String bucketDisplayName = "";
            long dateTaken = 0;
            int size = 0;
            // Rows are collected here first and then moved into photoList in a single step.
            List<PhotoInfo> tempPhotoList = new ArrayList<PhotoInfo>();
            if (token == 101){
                if(activity != null && cursor != null){
                    Log.d(logTag, "token = " + token + " , cursor size = " +cursor.getCount());
                    while (cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                        bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)) + "";
                        bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                        size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                        dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
                        Log.d(logTag, "onQueryComplete for images path = " + path);
                        // Paths for which PnasFileUtil.isMpttSecretPath returns true are skipped,
                        // so they never reach the grid or folderList.
                        if(!PnasFileUtil.isMpttSecretPath(path)) {
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setName(bucketDisplayName);
                            photoInfo.setPath(path);
                            photoInfo.setSize(size);
                            photoInfo.setDateToken(dateTaken);
                            tempPhotoList.add(photoInfo);
                            if(!dataLoaded){
                                File imageFile = new File(path);
                                File folderFile = imageFile.getParentFile();
                                FolderInfo folderInfo = new FolderInfo();
                                folderInfo.setName(folderFile.getName());
                                folderInfo.setPath(folderFile.getAbsolutePath());
                                folderInfo.setPhotoInfo(photoInfo);
                                // The photo is added to an existing FolderInfo's list when
                                // folderList already contains an equal entry. Otherwise a new
                                // folder starting with this photo is added.
                                if(!folderList.contains(folderInfo)) {
                                    List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
                                    photoInfoList.add(photoInfo);
                                    folderInfo.setPhotoInfoList(photoInfoList);
                                    folderList.add(folderInfo);
                                }else{
                                    FolderInfo folderInfo1 = folderList.get(folderList.indexOf(folderInfo));
                                    folderInfo1.getPhotoInfoList().add(photoInfo);
                                }
                            }
                        }

                    }
                    // The image result replaces the whole content of photoList, while the video
                    // result below only appends to it.
                    photoList.clear();
                    photoList.addAll(tempPhotoList );
                    dataLoaded = true;
                    // The cursor is closed only in this branch, after all rows have been read.
                    cursor.close();
                }
            }else if(token == 102){
                if(activity != null && cursor != null) {
                    Log.d(logTag, "token = " + token + " , cursor size = " +cursor.getCount());
                    long duration = 0;
                    while (cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                        mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                        bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)) + "";
                        bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                        duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                        Log.d(logTag, "onQueryComplete for video path = " + path + " , " + size);
                        if(!PnasFileUtil.isMpttSecretPath(path)) {
                            PhotoInfo videoInfo = new PhotoInfo();
                            videoInfo.setName(bucketDisplayName);
                            videoInfo.setPath(path);
                            videoInfo.setSize(size);
                            videoInfo.setDuration(duration);
                            videoInfo.setDateToken(dateTaken);
                            tempPhotoList.add(videoInfo);
                        }
                    }
                    // Videos are appended to whatever photoList already holds and are ordered by
                    // the sort that follows the refresh message.
                    photoList.addAll(tempPhotoList );
                    cursor.close();
                }
            }
            // Sent for every token, including when the cursor was null, so the grid always gets a
            // refresh attempt.
            handler.sendEmptyMessage(267);

        }
    }

    /**
     * Runs on the main thread. It sorts photoList by dateToken, newest first, and pushes it to the
     * adapter. If adapter is null, the sort still happens but the grid is not updated.
     */
    public class MessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 267:
                    Log.d(logTag, "dispatchHandleMessage ---> update list");
                    Collections.sort(photoList, new Comparator<PhotoInfo>() {
                        @Override
                        public int compare(PhotoInfo o1, PhotoInfo o2) {
                            if(o1.getDateToken() > o2.getDateToken() )
                                return -1;
                            else if(o1.getDateToken() < o2.getDateToken())
                                return 1;
                            return 0;
                        }
                    });
                    if(adapter != null){
                        photoList.size();
                        adapter.setItems(photoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

}
