package com.yy.mobile.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the YY app's FileUtils: writing and making files.
 */
public final class FileUtils {
    public static void writeToFile(File file, byte[] data, boolean append, boolean makeParent) throws IOException {
        if (makeParent) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    public static File createFile(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
