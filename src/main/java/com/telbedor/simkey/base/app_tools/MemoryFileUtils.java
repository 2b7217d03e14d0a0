/*
 * Copies a byte array into an Android shared-memory file and returns a duplicated
 * ParcelFileDescriptor for it, and tests or formats byte counts.
 */
package com.telbedor.simkey.base.app_tools;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class MemoryFileUtils {

    public static FileDescriptor getFileDescriptor(MemoryFile mof){
        // ReflectUtils calls getFileDescriptor on the MemoryFile by name, and the result is cast
        // to FileDescriptor.
        return (FileDescriptor) ReflectUtils.invoke("android.os.MemoryFile",mof,"getFileDescriptor");
    }
    public static ParcelFileDescriptor getParcelFileDescriptor(String name, byte[] data) throws IOException {
        MemoryFile file = new MemoryFile("client_image", data.length);
        file.writeBytes(data, 0, 0, data.length);
        // dup returns a separate descriptor that refers to the same shared-memory region.
        return ParcelFileDescriptor.dup(getFileDescriptor(file));
    }

    /**
     * True when a file of size bytes exceeds 100 MB.
     */
    public static boolean fileSizeBig100M(int size) {
        // 100 * 1024 * 1024 is 104857600, which fits in an int; a size of exactly 104857600
        // returns false.
        return size > 100 * 1024 * 1024;
    }

    /**
     * A byte count as B, KB, MB or GB with two decimals.
     */
    public static String formatFileSize(long size) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
        // Sizes below 1024, negatives included, print as a raw count such as "512B". 1536 falls in
        // the next branch and gives 1536 / 1024 = 1.5, shown as "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }
}
