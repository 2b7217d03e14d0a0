/*
 * Restarts a logcat capture on a background thread held awake by a partial wake lock. It runs
 * `ps`, parses each row into user/pid/ppid/name, finds the user that owns this app's process,
 * kills every logcat row with that user, and starts a rotating logcat into a file. `context`,
 * `wakeLock` and `logProcess` are shared across these steps. `start2` must run first because it
 * sets the context that the kill and file steps read.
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
 * Kills the logcat processes left over by this app's user and starts a new logcat
 * that writes the pnas_teqTest tag to mptt_msg_entrance.txt.
 */
public class ProcessLogCollector {
    /**
     * Created in `start2` and taken only around the collector thread's work.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Keeps only the columns this code reads from one `ps` row: first, second, third and last.
     */
    private static class ProcessInfo{
        public String user;
        public String pid;
        public String ppid;
        public String name;

        @Override
        public String toString() {
            String s = "user="+user+" pid="+pid+" ppid="+ppid+" name="+name;
            return s;
        }
    }

    /**
     * Drains a child process stream on its own thread so the child cannot stall on a full pipe.
     * Lines are kept only when a list is given; the error-stream reader discards them.
     */
    private class StreamReaderThread extends Thread{
        private InputStream stream;
        private List<String> outputList;
        public StreamReaderThread(InputStream is){
            stream = is;
        }
        public StreamReaderThread(InputStream is,List<String> list){
            stream=is;
            outputList=list;
        }
        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(stream);
                BufferedReader br = new BufferedReader(isr);
                String line=null;
                // reads every line until the end of the stream
                while ((line = br.readLine()) != null) {
                    if(outputList!=null){
                        outputList.add(line);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    private Process logProcess;
    private Context context;

    /**
     * The context is kept for `killLogcat` (package name) and `ensureLogFile` (log directory).
     */
    public void start2(Context c){
        context=c;

        LogUtil2.error("EntranceLogs","Start EntranceLogs catch ......");
        {//获取WakeLock
            PowerManager pm=(PowerManager)c.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,":EntranceLogs");
        }
        Thread t = new LogCollectorThread();
        t.start();
    }
    private class LogCollectorThread extends Thread{
        public LogCollectorThread(){
            super("EntranceLogThread");
            LogUtil2.debug("EntranceLogs","EntranceLogThread is create");
        }

        @Override
        public void run() {
            try{
                wakeLock.acquire();//上锁

                //Step 1. 读取当前所有的进程
                List<String> orgProcessList = readProcessList();

                //Step 2. 解析所有进程
                List<ProcessInfo> processInfoList = parseProcesses(orgProcessList);

                //kill logcat 同时关闭 LogProcess 这样就不会存在清理残留Logcat的逻辑了
                killLogcat(processInfoList);
                startLogcat();
                // Holds the wake lock one more second after launching logcat before releasing it.
                Thread.sleep(1000);
                wakeLock.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void killLogcat(List<ProcessInfo> allProcList){
        // The logcat this instance started earlier is destroyed first. It may not appear in the
        // `ps` snapshot or may belong to another user.
        if(logProcess!=null){
            logProcess.destroy();
        }
        String packName=context.getPackageName();
        // If no row has this package as its name, `usrName` is null; `equals(null)` is then false
        // for every row and nothing is killed.
        String usrName=findUserByPackage(packName,allProcList);
        for(ProcessInfo pi:allProcList){
            // The process name is lowercased, so "Logcat" and "logcat" both match; the user must
            // match exactly.
            if("logcat".equals(pi.name.toLowerCase()) && pi.user.equals(usrName)){
                int pid= Integer.parseInt(pi.pid);
                android.os.Process.killProcess(pid);
            }
        }
    }
    /**
     * Returns the user of the first row whose name equals `usr` exactly, or null when none does.
     */
    private String findUserByPackage(String usr,List<ProcessInfo> allProcList){
        for (ProcessInfo item : allProcList) {
            if(item.name.equals(usr)){
                return item.user;
            }
        }return null;
    }

    private List<ProcessInfo> parseProcesses(List<String> orgProcessList){
        List<ProcessInfo> procInfoList = new ArrayList<>();
        // Starts at 1 to skip the `ps` header row.
        for(int i=1;i<orgProcessList.size();++i){
            String proStr = orgProcessList.get(i);
            // Splitting on single spaces leaves empty tokens between aligned columns; they are
            // dropped below.
            String[] strList = proStr.split(" ");
            List<String> orgInfo = new ArrayList<>();
            for(String item:strList){
                if("".equals(item)){continue;}
                orgInfo.add(item);
            }
            // Only rows with exactly nine columns are kept; rows with any other count are silently
            // skipped.
            if(orgInfo.size() == 9){
                //before {u0_a147     2467  4528 2496404  7076 SyS_epoll_ 00000000 52154bc0d4 S com.os.settings}
                ProcessInfo pInfo = new ProcessInfo();
                pInfo.user=orgInfo.get(0);
                pInfo.pid=orgInfo.get(1);
                pInfo.ppid=orgInfo.get(2);
                pInfo.name=orgInfo.get(8);
                procInfoList.add(pInfo);
            }
        }
        return procInfoList;
    }

    private List<String> readProcessList(){
        Process readProcess = null;
        List<String> orgProcList = new ArrayList<>();
        try {
            readProcess = Runtime.getRuntime().exec("ps");
            StreamReaderThread errorReaderThread = new StreamReaderThread(readProcess.getErrorStream());
            StreamReaderThread outReaderThread = new StreamReaderThread(readProcess.getInputStream(),orgProcList);
            errorReaderThread.start();
            outReaderThread.start();
            // A non-zero exit is only logged; whatever output was read is still parsed.
            if (readProcess.waitFor() != 0) {
                LogUtil2.error("EntranceLogs","getAllProcess proc.waitFor() != 0");
            }
            // Joining the output reader ensures every line is in `orgProcList` before it is
            // returned; the error reader is not waited for.
            outReaderThread.join();
        } catch (Exception e) {
            LogUtil2.error("EntranceLogs", "getAllProcess failed", e);
        } finally {
            if (readProcess != null) {
                try {
                    readProcess.destroy();
                } catch (Exception e) {
                    LogUtil2.error("EntranceLogs", "getAllProcess failed", e);
                }
            }
        }
        return orgProcList;
    }

    /**
     * Returns null when the directory cannot be made (single-level `mkdir`) or the file cannot be
     * created. `createNewFile` leaves an existing file as it is.
     */
    private File ensureLogFile(){
        File dir = ManageUtil.getOfflineLogDir(context);
        if(!dir.exists()){
            boolean mkdir = dir.mkdir();
            if(!mkdir) return null;
        }
        File mptt = new File(dir.getAbsoluteFile()+File.separator+"mptt_msg_entrance.txt");
        try {
            mptt.createNewFile();
            LogUtil2.error("EntranceLogs"," outFile exists "+mptt.exists());
        } catch (Exception e) {
            mptt=null;
            e.printStackTrace();
            LogUtil2.error("EntranceLogs","mptt_msg_entrance.txt create Exception "+e.toString());
        }
        return mptt;
    }
    /**
     * Logcat options: write to the file (`-f`), prefix lines with timestamps (`-v time`), rotate
     * at 1000 KB (`-r`), keep 10 rotated files (`-n`), and silence all other tags (`-s`).
     */
    public void startLogcat(){
        File logFile = ensureLogFile();
        LogUtil2.error("EntranceLogs","createLogCollector "+logFile);
        if(logFile!=null){
            List<String> commandList = new ArrayList<>();
            commandList.add("logcat");
            commandList.add("-f");
            commandList.add(logFile.getAbsolutePath());
            commandList.add("-v");
            commandList.add("time");
            commandList.add("-n");
            commandList.add("10");
            commandList.add("-r");
            commandList.add("1000");
            commandList.add("-s");
            commandList.add("pnas_teqTest");
            try {
                // The handle is kept so `killLogcat` and `stop` can destroy this process later; if
                // exec fails, the previous handle stays.
                logProcess = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
            } catch (Exception e) {
                LogUtil2.error("EntranceLogs", "CollectorThread == >" + e.getMessage(), e);
            }
        }
    }

    public void stop(){
        // Only the process started by `startLogcat` is destroyed; other logcat processes are left
        // running.
        if(logProcess!=null){
            logProcess.destroy();
        }
        LogUtil2.error("EntranceLogs","Stop EntranceLogs catch ......");
    }
}
