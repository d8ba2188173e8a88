package com.renrivo.base.common;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file when it is present; a null or empty path does nothing.
     */
    public static void deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        // A missing file is no error and is skipped.
        if (file.exists()) {
            file.delete();
        }
    }
}
