/*
 * Writes a zip archive of the regular files whose parent folder is named log, SAFLog, SIMKeyCrash
 * or SIMKeyLogan within a source directory tree. zipFolder opens the output stream and starts the
 * walk from the source's parent. zipFiles then descends directories depth-first and copies each
 * matching file into an entry whose name is relative to the source.
 */
package com.telbedor.simkey.app_logan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipGenerateUtils {
    private final String srcFileString;
    private final String rootFileName;

    public ZipGenerateUtils(String srcFileString, String rootFileName) {
        this.srcFileString = srcFileString;
        this.rootFileName = rootFileName;
    }

    private void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)
            throws IOException {
        if (zipOutputSteam == null) {
            return;
        }
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            //只打包日志目录下的文件
            if (folderString.endsWith("/log/") || folderString.endsWith("/SAFLog/")|| folderString.endsWith("/SIMKeyCrash/")
                    || folderString.endsWith("/SIMKeyLogan/")) {
                // For example, with srcFileString "/sdcard/app", folder "/sdcard/app/log/" and
                // file "a.txt", stripping "/sdcard/app/" gives the entry name "log/a.txt".
                String newPath = folderString.replace(srcFileString + "/", "") + fileString;
                ZipEntry zipEntry = new ZipEntry(newPath);
                FileInputStream inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
                zipOutputSteam.flush();
                inputStream.close();
            } else {
                // Files in other folders get no entry.
                zipOutputSteam.closeEntry();
                zipOutputSteam.flush();
            }
        } else {
            String fileList[] = file.list();
            if (fileList != null && fileList.length > 0) {
                for (String aFileList : fileList) {
                    // Each child call receives this directory's path with a trailing separator, so
                    // the folder-name checks above match on the parent directory.
                    zipFiles(folderString + fileString + File.separator, aFileList, zipOutputSteam);
                }
            } else {
                zipOutputSteam.closeEntry();
                zipOutputSteam.flush();
            }
        }
    }

    public void zipFolder(String zipFileString) throws IOException {
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
        File file = new File(srcFileString);
        // For a source of "/sdcard/app", the first call is zipFiles("/sdcard/", "app").
        zipFiles(file.getParent() + File.separator, file.getName(), outZip);
        outZip.finish();
        outZip.close();
    }
}
