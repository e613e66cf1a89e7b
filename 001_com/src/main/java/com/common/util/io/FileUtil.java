package com.common.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies the file, overwriting the target, and keeps its modification time.
     */
    public static void copyFile(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
        target.setLastModified(source.lastModified());
    }

    /**
     * Writes the stream to the file, overwriting it, and closes the stream.
     */
    public static void copy(InputStream in, File target) throws IOException {
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
