package app.util2;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files oldest first (by modification time, then by name).
 */
public class LogFileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        int r = Long.compare(a.lastModified(), b.lastModified());
        return r != 0 ? r : a.getName().compareTo(b.getName());
    }
}
