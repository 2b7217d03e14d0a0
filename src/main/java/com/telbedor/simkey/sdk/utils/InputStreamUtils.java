/*
 * Reads all bytes from an input stream, or from the file descriptor inside a ParcelFileDescriptor,
 * into a byte array. The descriptor path wraps the descriptor in a FileInputStream and passes it
 * to the same read loop.
 */
package com.telbedor.simkey.sdk.utils;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 *  inputstream 工具类型
 */
public class InputStreamUtils {

    /**
     * 最小缓冲区
     */
    public static int MINIMUM_BLOCK_SIZE = 8192;

    /**
     * 读取 FileDescriptor 字节流
     *
     * @param readFileDescriptor
     * @return
     * @throws IOException
     */
    public static byte[] getBytesFromParcelFileDescriptor(ParcelFileDescriptor readFileDescriptor) throws IOException {
        // The FileInputStream created here reads through the descriptor that readFileDescriptor
        // still holds.
        return getInputStreamBytes(getInputStreamFromParcelFileDescriptor(readFileDescriptor));
    }

    /**
     * 读取 inputstream字节流
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static byte[] getInputStreamBytes(InputStream inputStream)
            throws IOException {

        // available() is only an estimate and serves here just to presize the output buffer to at
        // least 8192 bytes; the loop below still reads until the end of the stream.
        int bufferSize = Math.max(MINIMUM_BLOCK_SIZE, inputStream.available());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
                bufferSize);

        // Chunks are read through a fixed buffer of MINIMUM_BLOCK_SIZE bytes; read returns -1 at
        // the end of the stream, which ends the loop, while a zero-byte read writes nothing.
        byte[] buffer = new byte[MINIMUM_BLOCK_SIZE];

        Long streamSize = 0L;
        int inputSize = inputStream.read(buffer);
        while (inputSize >= 0) {
            byteArrayOutputStream.write(buffer, 0, inputSize);
            streamSize += inputSize;
            inputSize = inputStream.read(buffer);
        }
        // Returns a new array holding every byte read, or an empty array for an empty stream; the
        // stream itself is not closed here.
        return byteArrayOutputStream.toByteArray();
    }



    /**
     * 读取 FileDescriptor
     *
     * @param readFileDescriptor
     * @return
     */
    public static FileInputStream getInputStreamFromParcelFileDescriptor(
            ParcelFileDescriptor readFileDescriptor) {
        // new FileInputStream(FileDescriptor) wraps the same descriptor rather than a copy, so
        // closing the stream closes that descriptor too.
        FileDescriptor fd = readFileDescriptor.getFileDescriptor();
        FileInputStream inputStream = new FileInputStream(fd);
        return inputStream;
    }

}
