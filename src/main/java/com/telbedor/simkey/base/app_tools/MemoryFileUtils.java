package com.telbedor.simkey.base.app_tools;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class MemoryFileUtils {

    public static FileDescriptor getFileDescriptor(MemoryFile mof){
        return (FileDescriptor) ReflectUtils.invoke("android.os.MemoryFile",mof,"getFileDescriptor");
    }
    public static ParcelFileDescriptor getParcelFileDescriptor(String name, byte[] data) throws IOException {
        MemoryFile file = new MemoryFile("client_image", data.length);
        file.writeBytes(data, 0, 0, data.length);
        // dup gives a separate descriptor, so the returned one can be handed out and closed
        // independently of the MemoryFile.
        return ParcelFileDescriptor.dup(getFileDescriptor(file));
    }
}
