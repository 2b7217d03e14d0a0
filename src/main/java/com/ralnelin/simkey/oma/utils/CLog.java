/*
 * Routes tagged messages to Android logcat and, once init has run, also appends them to a weekly
 * text file under the app's external files directory. Each public level method calls log for
 * logcat and file output. It then returns a separate timestamped line, built by logToUpload, for
 * the caller to use. init must be called first: it sets the shared logFile and the isInit flag,
 * removes oversized files, and prunes older log files so only the newest LOG_FILE_NUM remain.
 * Before init, messages reach logcat only.
 */
package com.ralnelin.simkey.oma.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 *
 * 自定义Log类
 */
public class CLog {

    //是否需要打印日志
    private static Boolean MYLOG_SWITCH = true;
    private static final boolean RELEASE_VERSION = false;
    //打印的日志类型
    private static char MYLOG_TYPE = 'v';
    /**
     * Joins the message text and the stack trace in e(tag, text, tr).
     */
    private static final String SEPERATOR = ":";
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;
    private static String TAG = "SDKLog";
    //日志文件的存储路径
    private static String logDirPath = null;
    //日志存储文件对象
    private static File logFile = null;
    //用于指示CLog类初始化是否成功
    private static boolean isInit = false;
    //log中时间格式设置
    private static SimpleDateFormat logTimefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    //自定义日志文件名称
    private static String LOG_FILE_NAME_PREFIX = "ralnelinSdk_log";
    //日志文件保留个数
    private static int LOG_FILE_NUM = 4;
    //设置日志文件大小（50M）
    private static int LOG_FILE_MAX_SIZE = 50 * 1024 * 1024;


    /**
     * The Object overloads call msg.toString(), so a null msg throws NullPointerException before
     * anything is logged.
     */
    public static String e(String tag, Object msg)
    { // 错误信息
        log(tag, msg.toString(), 'e');
        return logToUpload("错误",tag,msg.toString());
    }

    public static String d(String tag, Object msg)
    {// 调试信息
        log(tag, msg.toString(), 'd');
        return logToUpload("调试",tag,msg.toString());
    }

    public static String i(String tag, Object msg)
    {
        log(tag, msg.toString(), 'i');
        return logToUpload("信息",tag,msg.toString());
    }

    public static String v(String tag, Object msg)
    {
        log(tag, msg.toString(), 'v');
        return logToUpload("啰嗦",tag,msg.toString());
    }

    public static String w(String tag, Object msg)
    {
        log(tag, msg.toString(), 'w');
        return logToUpload("警告",tag,msg.toString());
    }
    public static String e(String tag, String text)
    {
        log(tag, text, 'e');
        return logToUpload("错误",tag,text);
    }

    public static String d(String tag, String text)
    {
        log(tag, text, 'd');
        return logToUpload("调试",tag,text);
    }

    public static String i(String tag, String text)
    {
        log(tag, text, 'i');
        return logToUpload("信息",tag,text);
    }

    public static String v(String tag, String text)
    {
        log(tag, text, 'v');
        return logToUpload("啰嗦",tag,text);
    }

    public static String w(String tag, String text)
    {
        log(tag, text, 'w');
        return logToUpload("警告",tag,text);
    }

    /**
     * When tr is null, or its cause chain holds an UnknownHostException, the trace is empty, so
     * the result ends with the bare separator, e.g. "failed:".
     */
    public static String e(String tag, String text, Throwable tr)
    {
        String finalText = text + SEPERATOR + getStackTraceString(tr);
        log(tag, finalText, 'e');
        return logToUpload("错误",tag,finalText);
    }


    /**
     * 用于生成用于上传的日志信息
     *
     * @param header  日志头信息
     * @param tag     过滤显示字符串
     * @param content 日志内容
     * @return 拼接后的log字符串
     */
    private static String logToUpload(String header, String tag, String content) {
        // Produces lines like timestamp[header][tag] content plus a newline; the header is the
        // Chinese level label passed in by each public method.
        Date date = new Date();
        return logTimefmt.format(date) + "[" + header + "][" + tag + "] " + content
                + "\n";
    }

    /**
     * With MYLOG_TYPE 'v', error and warning tags gain a Chinese prefix that reaches both logcat
     * and the file, while debug and info go to their own levels. Any level that matches no branch
     * falls back to Log.v.
     */
    private static void log(String tag, String msg, char level)
    {
        if (MYLOG_SWITCH)
        {
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
            { // 输出错误信息
                tag = "[错误]" + tag;
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
            {
                tag = "[警告]" + tag;
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
            {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
            {
                Log.i(tag, msg);
            } else
            {
                Log.v(tag, msg);
            }
            // isInit stays false until init has set logFile, so file writes never target a null
            // file.
            if (MYLOG_WRITE_TO_FILE && isInit)
            {
                writeLogtoFile(String.valueOf(level), tag, msg);
            }
        }
    }

    private static String getStackTraceString(Throwable tr)
    {
        if (tr == null)
        {
            return "";
        }

        // 异常链中含有UnknownHostException时不输出堆栈
        Throwable t = tr;
        while (t != null)
        {
            if (t instanceof UnknownHostException)
            {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }


    /**
     * 打开日志文件并写入日志
     * 自行调用
     */
    private static void writeLogtoFile(String mylogtype, String tag, String text)
    {// 新建或打开日志文件
        Date nowtime = new Date();
        // The file line puts the level letter after the timestamp, e.g. "[e]", rather than the
        // Chinese header used by logToUpload.
        String needWriteFiel = logTimefmt.format(nowtime);
        String needWriteMessage = needWriteFiel + " [" + mylogtype + "] "
                + tag + " " + text;
        try
        {
            // Opens in append mode on every call and closes right after, so each entry is on disk
            // once this returns; an IOException only prints its stack trace and the entry is not
            // written.
            FileWriter filerWriter = new FileWriter(logFile, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 初始化CLog
     *
     * @param context 用于获取日志根目录
     */
    public static void init(Context context) {
        //获取日志根目录
        logDirPath = context.getExternalFilesDir(null) + "/OMALog";
        //删除历史大日志
        String delRet = delMaxLog(logDirPath);
        //获取当前系统时间周数
        int nowWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        //构建日志目录
        File dir = new File(logDirPath);
        // delMaxLog ran before this point, when the directory may not yet exist; in that case
        // getLogFiles finds no directory and returns an empty list.
        if (!dir.exists()) {
            //若目录不存在，则新建
            dir.mkdirs();
        }
        //初始化日志文件
        logFile = new File(dir.toString(), LOG_FILE_NAME_PREFIX + nowWeek + ".txt");
        // The file name uses the week of the year, e.g. week 7 gives ralnelinSdk_log7.txt. The same
        // week number in a later year appends to that file if it still exists.
        if (!logFile.exists()){
            //若该日志文件（以周命名）不存在，则新建
            try{
                // The createNewFile result is reported only to logcat, since isInit is still false
                // and file output is off.
                Log.d("SDKLog","日志文件"+logFile.getAbsolutePath()+"不存在，新创建日志文件"+(logFile.createNewFile()?"成功":"失败"));
            }catch (Exception e){
                Log.d("SDKLog","创建日志"+logFile.getAbsolutePath()+"文件出错："+e.getMessage());
            }

        }
        // Set before the messages below so that the deletion record and the location line are also
        // written into the current file.
        isInit = true;
        // delRet is never null here, since delMaxLog starts from an empty string.
        if (!delRet.isEmpty()) {
            i(TAG, "[过大日志删除记录]" + delRet);
        }
        d(TAG,"当前日志存放位置："+logFile.getAbsolutePath());
        // Runs after the writes above have touched the current file, so its modification time is
        // normally the newest and it sorts into the kept group.
        delOldLog(logDirPath);
    }

    /**
     * 获取日志根目录下所有日志文件，
     * 按修改时间降序排序（最新的在前）
     *
     * @param filePath 日志根目录
     * @return 排序后的日志文件列表
     */
    private static List<File> getLogFileSort(String filePath) {
        // Collects matching files from the directory tree recursively; an empty or missing
        // directory yields an empty list and the sort is skipped.
        List<File> list = getLogFiles(filePath, new ArrayList<File>());
        if (list.size() > 0) {
            //按修改时间文件排序
            Collections.sort(list, new Comparator<File>() {
                // Sorts by lastModified in descending order: a file older than the other returns 1
                // and moves after it, so index 0 is the most recent file.
                @Override
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

        }

        return list;
    }

    /**
     * Adds every non-directory whose name contains the prefix, descending into subdirectories; the
     * same list is filled and returned at each level.
     */
    private static List<File> getLogFiles(String Path, List<File> list) {
        File realFile = new File(Path);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            // listFiles gives null on an I/O error; the list collected so far is returned.
            if (subfiles == null) {
                d(TAG,"获取日志文件列表失败（null）");
                return list;
            }
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getLogFiles(file.getAbsolutePath(), list);
                } else {
                    if (file.getName().contains(LOG_FILE_NAME_PREFIX)) {
                        list.add(file);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 删除过期日志文件（保留最新的LOG_FILE_NUM个）
     */
    private static void delOldLog(String Path) {
        // Example: with six log files and LOG_FILE_NUM 4, indices 0 to 3 (the four newest) are
        // kept and 4 and 5 are deleted; four or fewer files return early.
        List<File> list = getLogFileSort(Path);
        if (list.size()<=LOG_FILE_NUM){
            d(TAG,"当前日志文件数量为"+list.size()+"，未超过"+LOG_FILE_NUM+"个，不需删除");
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (i<LOG_FILE_NUM){
                i(TAG,"日志文件"+list.get(i).getName()+"未过期，可以保留");
            }else {
                i(TAG,"日志文件"+list.get(i).getName()+"已经过期，将予以删除");
                if (list.get(i).exists()){
                    list.get(i).delete();
                }else {
                    d(TAG,"日志文件"+list.get(i).getName()+"不存在，无法执行删除操作");
                }
            }
        }

    }


    /**
     * 删除大日志文件（大于设定值）
     */
    private static String delMaxLog(String Path) {
        // Returns one line per file over LOG_FILE_MAX_SIZE (50 * 1024 * 1024 = 52,428,800 bytes),
        // saying whether its deletion succeeded; init logs this text only when it is non-empty.
        String delRet = "";
        List<File> list = getLogFileSort(Path);
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            // length() returns 0 for a file that vanished between listing and this check, so such
            // a file is passed over.
            if (file.length() > LOG_FILE_MAX_SIZE) {
                String fileName = file.getName();
                if (file.delete()) {
                    delRet += "日志文件" + fileName + "大小超过" + LOG_FILE_MAX_SIZE + "，已经被删除\n";
                } else {
                    delRet += "日志文件" + fileName + "大小超过" + LOG_FILE_MAX_SIZE + "，但删除失败！\n";
                }
            }
        }
        return delRet;
    }

}
