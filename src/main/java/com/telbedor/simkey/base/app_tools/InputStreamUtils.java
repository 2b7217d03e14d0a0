/*
 * Reads the whole content of an InputStream, or of an Android ParcelFileDescriptor, into a byte
 * array. The descriptor is wrapped in a FileInputStream, which is then drained block by block into
 * an in-memory buffer and closed.
 */
package com.telbedor.simkey.base.app_tools;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

    public static int MINIMUM_BLOCK_SIZE = 4096;

    private ByteArrayOutputStream baos;

    public static byte[] getBytesFromParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        FileInputStream fis = getInputStreamFromParcelFileDescriptor(parcelFileDescriptor);
        return getInputStreamBytes(fis);
    }

    public static byte[] getInputStreamBytes(InputStream inStream) throws IOException {
        byte[] buffer = new byte[MINIMUM_BLOCK_SIZE];
        int len = 0;
        Long total = 0L;
        // available() is only an estimate, so it only presizes the buffer: a reported 10000 bytes
        // gives capacity 10000, and 0 gives 4096.
        int baosSize = Math.max(MINIMUM_BLOCK_SIZE, inStream.available());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(baosSize);

        // read returns -1 only at end of stream, so a read of 0 bytes writes nothing and the loop
        // goes on.
        while ((len = inStream.read(buffer)) >= 0) {
            byteArrayOutputStream.write(buffer, 0, len);
            total += len;
        }

        byte[] data = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        // The caller's stream is closed here, so it cannot be read again after this call returns.
        inStream.close();
        return data;
    }

    public static FileInputStream getInputStreamFromParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
        // No new file is opened here, so the stream reads from the descriptor's current position.
        FileInputStream fis = new FileInputStream(fd);
        return fis;
    }
}
