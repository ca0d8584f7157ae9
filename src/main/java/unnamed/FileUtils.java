/*
 * Static helpers for files on disk: whole-file writes with optional creation of parent
 * directories, whole-stream and whole-file reads through a 4096-byte buffer, name splitting on '.'
 * and '/', and recursive deletion. Failures are logged and reported as false or null rather than
 * thrown, except in readStream, which passes IOException on to its caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

/**
 * Creates or truncates the file, and returns true only when the write completed and the stream
 * closed without error.
 */
public static boolean writeFile(String filename, byte[] content) {
    try (FileOutputStream fos = new FileOutputStream(filename)) {
        fos.write(content);
        return true;
    }
    catch (FileNotFoundException e) {
        Log.logError("FileNotFoundException:" + e.getMessage());
    }
    catch (IOException e) {
        Log.logError("IOException:" + e.getMessage());
    }
    return false;
}

public static boolean writeFileWithDirs(String filename, byte[] content,
        boolean makeDestDir) {
    try {
        if (makeDestDir) {
            // Keeps everything up to and including the last '/', so "a/b/c.txt" gives the
            // directory "a/b/". A name without '/' needs no directory.
            int index = filename.lastIndexOf("/");
            if (index >= 0) {
                File dir = new File(filename.substring(0, index + 1));
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.logError("Make dest dir failed:"
                                + dir.toString());
                        return false;
                    }
                }
            }
        }
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            fos.write(content);
        }
        return true;
    }
    catch (FileNotFoundException e) {
        Log.logError("FileNotFoundException:" + e.getMessage());
    }
    catch (IOException e) {
        Log.logError("IOException:" + e.getMessage());
    }
    return false;
}

/**
 * Reads until read returns -1 and closes the given stream itself, so callers must not use it
 * afterwards. An empty stream gives an empty array, not null.
 */
public static byte[] readStream(InputStream stream) throws IOException {
    byte[] body = null;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];

    while (true) {
        int count = stream.read(buf);
        if (count == -1) {
            break;
        }
        buffer.write(buf, 0, count);
    }
    body = buffer.toByteArray();

    stream.close();
    buffer.close();
    return body;
}

public static byte[] readFile(String filename) {
    try (FileInputStream fis = new FileInputStream(filename)) {
        return readStream(fis);
    }
    catch (FileNotFoundException e) {
        Log.logError("FileNotFoundException:" + e.getMessage());
    }
    catch (IOException e) {
        Log.logError("IOException:" + e.getMessage());
    }
    return null;
}

/**
 * "a.tar.gz" gives "gz"; a name with no dot, or null, gives "".
 */
public static String getFileExtension(String filename) {
    if (filename != null) {
        int idx = filename.lastIndexOf(".");
        if (idx >= 0) {
            return filename.substring(idx + 1);
        }
    }
    return "";
}

/**
 * Returns the text after the last '/'; null or a name with no '/' gives "".
 */
public static String getFileName(String filename) {
    if (filename != null) {
        int idx = filename.lastIndexOf("/");
        if (idx >= 0) {
            return filename.substring(idx + 1);
        }
    }
    return "";
}

/**
 * A path that is neither a file nor a directory, such as a missing one, is left alone. A directory
 * is emptied first through clearDirectory, which calls back here for each entry, so nested trees
 * are removed depth first.
 */
public static void deleteFile(String filepath) {
    File file = new File(filepath);
    if (file.isFile()) {
        file.delete();
    } else if (file.isDirectory()) {
        clearDirectory(filepath);
        File dir = new File(filepath);
        dir.delete();
    }
}

private static void clearDirectory(String filepath) {
    File dirFile = new File(filepath);
    if (!dirFile.exists()) {
        return;
    }

    File[] files = dirFile.listFiles();

    for (int i = 0; i < files.length; i++) {
        deleteFile(files[i].getAbsolutePath());
    }
}

}
