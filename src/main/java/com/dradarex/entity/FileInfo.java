/*
 * Describes one media file read from a MediaStore-style cursor row. The constructor copies the
 * cursor's current row into ContentValues, and createFromContentValue fills id, display name,
 * title, path and size from the MediaStore column keys. Any missing column keeps its default, and
 * the file type is then derived from the path's extension by getType. getFilterType later folds
 * that type into one of three coarser groups. A thumbnail bitmap can be attached separately
 * through its setter.
 */
package com.dradarex.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

public class FileInfo {

	/**
	 * Sentinel held in id until a row supplies a real _ID value.
	 */
	private final static int INVALID_ID = -1; //用于标志id是否有效
	public final static int MAX_FILEINFO_TO_SEND = 1;//传输文件的数量上限
	public static final int MAX_AUDIOINFO_TO_SEND = 1;//传输语音消息的数量上限

	/**
	 * Keys used to read the row; they must match the columns of the cursor given to the
	 * constructor, since a column that is absent leaves the field at its default.
	 */
	public final static String FIELD_ID = MediaStore.MediaColumns._ID;
	public final static String FIELD_DISPLAYNAME = MediaStore.MediaColumns.DISPLAY_NAME;
	public final static String FIELD_TITLE = MediaStore.MediaColumns.TITLE;
	public final static String FIELD_FILEPATH = MediaStore.MediaColumns.DATA;
	public final static String FIELD_SIZE = MediaStore.MediaColumns.SIZE;

	//文件类型
	public static class FileType{
		public static final int FILE_TYPE_UNKOW=0;
		public static final int FILE_TYPE_TEXT=1;
		public static final int FILE_TYPE_DOC=2;
		public static final int FILE_TYPE_PDF=3;
		public static final int FILE_TYPE_XLS=4;
		public static final int FILE_TYPE_XML=5;
		public static final int FILE_TYPE_WPS=6;
		public static final int FILE_TYPE_RTF=7;
		public static final int FILE_TYPE_RAR=8;
		public static final int FILE_TYPE_ZIP=9;
		public static final int FILE_TYPE_ARJ=10;
		public static final int FILE_TYPE_7Z=11;
		public static final int FILE_TYPE_APK=12;
		public static final int FILE_TYPE_PPT=13;
		public static final int FILE_TYPE_MP3=14;
		public static final int FILE_TYPE_MP4=15;
		public static final int FILE_TYPE_OTHER=16;
		public static final int FILE_TYPE_AAC=17;

		private FileType(){}

	}

	public static class FileSize{
		public static final long FILE_SIZE_TYPE_B=1;
		public static final long FILE_SIZE_TYPE_KB=1024;
		public static final long FILE_SIZE_TYPE_MB=1024*1024+10;
		public static final long FILE_SIZE_TYPE_GB=1024*1024*1024;

	}
	
	public long id = INVALID_ID;//id
	private String displayname = "";//展示文件名称
	private String title = "";//标题
	private String filePath = "";//文件路径
	/**
	 * Stays -1 when the row has no SIZE value.
	 */
	private long size = -1;//文件大小
	/**
	 * The constructor always replaces this -1 with the code returned by getType.
	 */
	private int fileType=-1;//文件类型
	private Bitmap bitmap=null;//文件缩略图

	
	/**
	 * The cursor must already be positioned on a row; only that row is copied, and this code does
	 * not move the cursor.
	 */
	public FileInfo(Cursor cursor) {

		ContentValues contentValue = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(cursor, contentValue);

		createFromContentValue(contentValue);
	}

    /**
     * A field is overwritten only when its key is present with a non-null value, so a second call
     * with partial ContentValues keeps the earlier values for the missing keys.
     */
    public final void createFromContentValue(ContentValues cv)
    {

        Long tmp_l = cv.getAsLong(FIELD_ID);
        if(tmp_l != null)
        {
            this.id = tmp_l;
        }

		String  nameTmp=null;
        nameTmp = cv.getAsString(FIELD_DISPLAYNAME);
        if(nameTmp != null)
        {
            this.displayname = nameTmp;
        }


        nameTmp = cv.getAsString(FIELD_TITLE);
        if(nameTmp != null)
        {
            this.title = nameTmp;
        }

        nameTmp = cv.getAsString(FIELD_FILEPATH);
        if(nameTmp != null)
        {
            this.filePath = nameTmp;
        }
        tmp_l = cv.getAsLong(FIELD_SIZE);
        if(tmp_l != null)
        {
            this.size = tmp_l;
        }
        // The type is derived after filePath is set, so a row without a path calls getType(""),
        // whose empty extension maps to FILE_TYPE_UNKOW.
        this.fileType=getType(this.filePath);
    }

    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * 获取文件类型
	 * @param filepath
	 * @return	type
	 */
	public int getType(String filepath){
		// Compares the text after the last dot of the file name, case-sensitively, against a fixed
		// extension list; for example "/sdcard/a.docx" gives "docx" and FILE_TYPE_DOC, while
		// "A.DOCX" falls through to FILE_TYPE_UNKOW.
		int fileType;
		File file=new File(filepath);
		String filename = file.getName();
		// With no dot, lastIndexOf returns -1, so the substring starts at 0 and the whole name is
		// compared; "README" matches nothing and ends as FILE_TYPE_UNKOW.
		String prefix = filename.substring(filename.lastIndexOf(".") + 1);
		if ("txt".equals(prefix))//TEXT
		{
			fileType=FileType.FILE_TYPE_TEXT;
		}else if ("doc".equals(prefix) || "docx".equals(prefix))//DOC
		{
			fileType=FileType.FILE_TYPE_DOC;
		}else if ("ppt".equals(prefix) || "pptx".equals(prefix))//PPT
		{
			fileType=FileType.FILE_TYPE_PPT;
		}else if ("pdf".equals(prefix))//PDF
		{
			fileType=FileType.FILE_TYPE_PDF;
		}else if ("xls".equals(prefix) || "xlsx".equals(prefix))//XLS
		{
			fileType=FileType.FILE_TYPE_XLS;
		}else if ("xml".equals(prefix))//XML
		{
			fileType=FileType.FILE_TYPE_XML;
		}else if ("wps".equals(prefix))//WPS
		{
			fileType=FileType.FILE_TYPE_WPS;
		}else if ("rtf".equals(prefix))//RTF
		{
			fileType=FileType.FILE_TYPE_RTF;
		}else if ("rar".equals(prefix))//RAR
		{
			fileType=FileType.FILE_TYPE_RAR;
		}else if ("apk".equals(prefix))//APK
		{
			fileType=FileType.FILE_TYPE_APK;
		}else if ("zip".equals(prefix))//ZIP
		{
			fileType=FileType.FILE_TYPE_ZIP;
		}else if ("7z".equals(prefix))//7Z
		{
			fileType=FileType.FILE_TYPE_7Z;
		}else if ("mp3".equals(prefix))//MP3
		{
			fileType=FileType.FILE_TYPE_MP3;
		}
		else if ("aac".equals(prefix))//AAC
		{
			fileType=FileType.FILE_TYPE_AAC;
		}
		else if ("mp4".equals(prefix))//MP4
		{
			fileType=FileType.FILE_TYPE_MP4;
		}else
		{
			fileType=FileType.FILE_TYPE_UNKOW;
		}
		return fileType;
	}

	/**
	 * 获取文件过滤类型
	 * @return	type
	 */
	public int getFilterType(){
		// Folds fileType into three groups: MP3 gives FILE_TYPE_TEXT, DOC, PPT, PDF and XML give
		// FILE_TYPE_DOC, and every other code, unknown included, gives FILE_TYPE_PDF.
		int fileTypeFilter;
		if (fileType == FileType.FILE_TYPE_MP3){
			fileTypeFilter=FileType.FILE_TYPE_TEXT;
		}else
			if(fileType == FileType.FILE_TYPE_DOC || fileType == FileType.FILE_TYPE_PPT || fileType == FileType.FILE_TYPE_PDF || fileType == FileType.FILE_TYPE_XML){
			fileTypeFilter=FileType.FILE_TYPE_DOC;
		}else {
			fileTypeFilter=FileType.FILE_TYPE_PDF;
		}
		return fileTypeFilter;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
