/*
 * Keeps one logcat child process writing the device log to offline.log. startService stores the
 * context, builds a partial wake lock and starts LogCollectorThread. Under that lock the thread
 * clears the log buffer unless started at boot, lists processes with ps, kills logcat processes
 * running as the app's user, and launches a new rotating logcat. stopService destroys that child.
 * startService must run first, since context and wakeLock are set only there.
 */
package app.util2;

import android.content.Context;
import android.os.PowerManager;

import app.settings.ManageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 *  Log抓取服务
 */

public class LogCatcher {
    private static final String SERVICE_NAME = "LogsCatch";

    /**
     * Set to 1 by startService and 0 by stopService; nothing in this class reads it.
     */
    public int state = 0;

    /**
     * The logcat child started by createLogCollector; it is destroyed on stop and before old
     * logcat processes are killed.
     */
    private Process logProcess;

    private Context context;

    private PowerManager.WakeLock wakeLock;
    
    private boolean startOnBoot;

    public void startService(Context mcontext, boolean isStartServiceOnBoot) {
        context = mcontext;
        startOnBoot = isStartServiceOnBoot;
        LogUtil2.error(SERVICE_NAME, "Start log catch service......" + isStartServiceOnBoot);
        PowerManager pm = (PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A new wake lock is built on every start; the collector thread acquires and releases it,
        // so the device is kept awake only while the setup sequence runs.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":LogsCatch");
        state = 1;
        new LogCollectorThread().start();
    }

    public void stopService() {
        // Only the child started here is destroyed; other logcat processes found by ps are killed
        // only during the next start.
        state = 0;
        if(logProcess != null) {
            logProcess.destroy();
        }
        LogUtil2.error(SERVICE_NAME, "Stop log catch service......");
    }
    
    private void clearLogCache() {

        Process proc = null;
        try {
            List<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-c");
            // logcat -c empties the log buffer so the new file does not begin with older entries;
            // a non-zero exit is only logged.
            proc = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            if (proc.waitFor() != 0) {
                LogUtil2.debug(SERVICE_NAME, " clearLogCache proc.waitFor() != 0");
            }
        } catch (Exception e) {
            LogUtil2.error(SERVICE_NAME, "clearLogCache failed", e);
        } finally {
            try {
                if (proc != null) {
                    proc.destroy();
                }
            } catch (Exception e) {
                LogUtil2.error(SERVICE_NAME, "clearLogCache failed", e);
            }
        }
    }

    private void killLogcatProcesses(List<ProcessInfo> allProcList) {
        if(logProcess!=null) {
            logProcess.destroy();
        }
        String localPkgName = context.getPackageName();
        // If no ps row names the app package, allowUserName is null and the equals test below
        // never matches, so nothing is killed.
        String allowUserName = findUserByPackage(localPkgName,allProcList);
        for(ProcessInfo processInfo:allProcList){
            // Only processes named exactly logcat, in any case, and owned by the same user as this
            // app are killed.
            if("logcat".equals(processInfo.name.toLowerCase()) && processInfo.user.equals(allowUserName)) {
                android.os.Process.killProcess(Integer.parseInt(processInfo.pid));
            }
        }
    }

    private String findUserByPackage(String packageName,List<ProcessInfo> allProcList) {
        for(ProcessInfo processInfo:allProcList) {
            if(processInfo.name.equals(packageName)) {
                return processInfo.user;
            }
        }
        return null;
    }

    private List<ProcessInfo> parseProcessList(List<String> orgProcessList) {
        List<ProcessInfo> procInfoList = new ArrayList<ProcessInfo>();
        // Starts at index 1 to skip the ps header row. Each row is split on single spaces and the
        // empty pieces are dropped, so runs of padding collapse.
        for (int n = 1; n < orgProcessList.size(); n++) {
            String[] proStr = orgProcessList.get(n).split(" ");
            List<String> orgInfo = new ArrayList<String>();
            for (String n_str : proStr) {
                if (!"".equals(n_str)) {
                    orgInfo.add(n_str);
                }
            }
            // Only rows with exactly nine columns are kept, taking user, PID, PPID and the last
            // column as the name. For example, 'u0_a57 1234 567 1000 200 0 0 S logcat' gives user
            // u0_a57, pid 1234 and name logcat. A name containing a space gives more tokens, and
            // that row is skipped.
            if (orgInfo.size() == 9) {
                ProcessInfo pInfo = new ProcessInfo();
                pInfo.user = orgInfo.get(0);
                pInfo.pid =  orgInfo.get(1);
                pInfo.ppid =  orgInfo.get(2);
                pInfo.name =  orgInfo.get(8);
                procInfoList.add(pInfo);
            }
        }
        return procInfoList;
    }

    private List<String> getAllProcesses() {
        Process proc = null;
        List<String> orgProcList = new ArrayList<>();

        try {
            proc = Runtime.getRuntime().exec("ps");
            // ps is awaited before its output is read. A non-zero exit is logged, but whatever
            // lines it printed are still parsed. On an exception the list holds the lines read so
            // far, possibly none.
            if (proc.waitFor() != 0) {
                LogUtil2.error(SERVICE_NAME, "getAllProcess proc.waitFor() != 0");
            }
            readProcessLines(proc.getInputStream(), orgProcList, null);
        } catch (Exception e) {
            LogUtil2.error(SERVICE_NAME, "getAllProcess failed", e);
        } finally {
            try {
                if (proc != null) {
                    proc.destroy();
                }
            } catch (Exception e) {
                LogUtil2.error(SERVICE_NAME, "getAllProcess failed", e);
            }
        }

        return orgProcList;
    }
    
    private File createLogFile() {
        // mkdir creates only the last directory level; if the parent is missing, or createNewFile
        // throws, null is returned and no collector starts.
        File file = ManageUtil.getOfflineLogDir(context);
        File outFile = null;
        if ((file.exists() || file.mkdir())) {
            outFile = new File(file.getAbsoluteFile() + File.separator + "offline.log");
            try {
                // createNewFile leaves an existing offline.log in place and returns false, which
                // is ignored.
                outFile.createNewFile();
                LogUtil2.error(SERVICE_NAME, " outFile exists " + outFile.exists());

            } catch (Exception e) {
                outFile = null;
                e.printStackTrace();
                LogUtil2.error(SERVICE_NAME, "offline.log create Exception " + e.toString());
            }
        }
        return outFile;
    }

    private void createLogCollector() {
        File filePathFile = createLogFile();
        LogUtil2.error(SERVICE_NAME, "######################## createLogCollector " + filePathFile);
        if(filePathFile != null) {
            List<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            // 输出日志内容到文件
            commandLine.add("-f");
            commandLine.add(filePathFile.getAbsolutePath());

            // 指定日志格式
            commandLine.add("-v");
            commandLine.add("threadtime");

            // 最多保留10个轮转文件，单个文件达到10000KB时轮转
            commandLine.add("-n");
            commandLine.add("10");
            commandLine.add("-r");
            commandLine.add("10000");
            try {
                // exec does not wait: logcat keeps writing until stopService or the next start
                // destroys it. If exec fails, logProcess keeps its previous value.
                logProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            } catch (Exception e) {
                LogUtil2.error(SERVICE_NAME, "CollectorThread == >" + e.getMessage(), e);
            }
        }
    }

    // 读入一个Process的输出，将包含指定包名的行存入list
    private static void readProcessLines(InputStream inputStream, List<String> list, String com)  {
        try {
            // 读取Process输出流缓存
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // 逐行读取输出
            while ((line = br.readLine()) != null) {
                String printLine = "PRINT >> " + line;
                LogUtil2.flush();
                // A null com keeps every line, and a null list only drains the stream;
                // getAllProcesses passes null for com, so every ps line is kept.
                if(com == null || line.contains(com)) {
                    if(list != null)
                        list.add(line);
                }
            }
        }  catch (IOException e) {
            LogUtil2.error(SERVICE_NAME, "", e);
        }
    }

    public static class ProcessInfo{
        public String user;
        public String pid;
        public String ppid;
        public String name;
        @Override
        public String toString() {
            return "user=" + user + " pid=" + pid + " ppid="+ppid+" name="+name;
        }
    }


    public class LogCollectorThread extends Thread {
        public LogCollectorThread() {
            super("LogCollectorThread");
            LogUtil2.debug(SERVICE_NAME, "LogCollectorThread is create");
        }
        @Override
        public void run() {
            // The lock is held for the whole sequence plus a one-second pause, and it is released
            // in finally even if a step throws.
            wakeLock.acquire();
            try {
                // On a boot start the existing buffer is kept, so earlier entries can still be
                // written to the file.
                if(!startOnBoot) {
                    clearLogCache();
                }                
                List<String> orgProcessList = getAllProcesses();
                List<ProcessInfo> processInfoList = parseProcessList(orgProcessList);
                // Old collectors are killed before the new one is created; in the reverse order
                // the new logcat would be among those killed.
                killLogcatProcesses(processInfoList);
                createLogCollector();
                Thread.sleep(1000);
            } catch (Exception e) {
                LogUtil2.error(SERVICE_NAME, "", e);
            } finally {
                wakeLock.release();
            }
        }
    }
}
