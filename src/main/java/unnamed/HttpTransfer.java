/*
 * Performs one HTTP GET or POST per call with HttpURLConnection and reports progress and a final
 * state code to an optional TransferListener. fetch opens the connection, checks for status 200
 * and hands off to readResponse; post sets headers, streams the body through writeBody, then reads
 * the reply the same way. Both return null on failure and report it as a state instead of
 * throwing, so callers check the return value or listen for the state. The user-agent and
 * content-type setters must be called before fetch or post to take effect.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpTransfer {
private String url;
/**
 * May be null; every callback is guarded, so a transfer without a listener runs silently.
 */
private TransferListener listener;

private String contentType;
private String filename;
private String userAgent;

public HttpTransfer(String url) {
    this.url = url;
}

public HttpTransfer(String url, TransferListener listener) {
    this.url = url;
    this.listener = listener;
}

/**
 * An IOException is reported as upload state 3 rather than thrown. Returns whether the whole body
 * was written.
 */
private boolean writeBody(URLConnection connection, byte[] body) {
    OutputStream out = null;
    try {
        // A null body is reported as state 1 before any output stream is opened, and post then
        // stops.
        if (body == null) {
            if (this.listener != null) {
                listener.onUploadState(1);
            }
            return false;
        } else {
            if (listener != null) {
                listener.onUploadProgress(0, body.length);
            }
        }
        int length = body.length;
        out = connection.getOutputStream();

        int written = 0;
        int bufSize = 4096;
        // Writes in 4096-byte chunks and reports after each one, so a 10000-byte body reports 0,
        // 4096, 8192 and 10000.
        while (written < length) {
            if (length - written > bufSize) {
                out.write(body, written, bufSize);
                written += bufSize;
            } else {
                out.write(body, written, length - written);
                written += (length - written);
            }
            if (listener != null) {
                listener.onUploadProgress(written, length);
            }
        }
        // Closing the stream finishes the request body before post asks for the response code.
        out.close();
        return true;
    }
    catch (IOException e) {
        closeQuietly(out);
        if (listener != null) {
            listener.onUploadState(3);
        }
        return false;
    }
}

private static void closeQuietly(Closeable stream) {
    try {
        if (stream != null) {
            stream.close();
        }
    }
    catch (IOException e) {
    }
}

/**
 * Each static download builds a fresh instance, so no user agent is sent.
 */
public static byte[] download(String url, TransferListener listener) {
    HttpTransfer http = new HttpTransfer(url, listener);
    return http.fetch();
}

private byte[] readResponse(URLConnection connection) {
    byte[] body = null;
    InputStream in = null;
    try {
        in = connection.getInputStream();
        // A missing or zero Content-Length is passed to the listener as a total of -1, meaning
        // unknown.
        int length = connection.getContentLength();
        if (length <= 0) {
            length = -1;
        }
        if (listener != null) {
            listener.onDownloadProgress(0, length);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int count = 0;
        byte[] buf = new byte[4096];

        while (true) {
            int n = in.read(buf);
            if (n == -1) {
                break;
            }
            buffer.write(buf, 0, n);
            count += n;
            if (listener != null) {
                listener.onDownloadProgress(count, length);
            }
        }
        body = buffer.toByteArray();

        in.close();
        buffer.close();
        // State 0 is reported only after the whole body is buffered; these same download callbacks
        // also fire while post reads its reply.
        if (listener != null) {
            listener.onDownloadState(0);
        }
    }
    catch (FileNotFoundException e) {
        if (listener != null) {
            listener.onDownloadState(2);
        }
    }
    catch (IOException e) {
        closeQuietly(in);
        if (listener != null) {
            listener.onDownloadState(3);
        }
    }
    return body;
}

public static byte[] download(String url) {
    HttpTransfer http = new HttpTransfer(url);
    return http.fetch();
}

public void setContentType(String contentType) {
    this.contentType = contentType;
}

public byte[] fetch() {
    byte[] body = null;
    try {
        HttpURLConnection connection;
        connection = (HttpURLConnection) (new URL(url).openConnection());
        // Connect and read both time out after 30 seconds; a timeout surfaces as an IOException
        // and is reported as state 3.
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            body = readResponse(connection);
        } else {
            if (listener != null) {
                listener.onDownloadState(2);
            }
        }
    }
    catch (IOException e) {
        if (listener != null) {
            listener.onDownloadState(3);
        }
    }
    return body;
}

public byte[] post(byte[] body) {
    byte[] response = null;
    try {
        HttpURLConnection connection;
        connection = (HttpURLConnection) (new URL(url).openConnection());
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (filename != null) {
            connection.setRequestProperty("Filename", filename);
        }
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        } else {
            connection.setRequestProperty("Content-Type",
                    "application/octet-stream");
        }
        // writeBody has already reported its failure state, so none is sent again here.
        if (!writeBody(connection, body)) {
            return null;
        }
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            response = readResponse(connection);
            // Upload state 0 comes after the download callbacks that readResponse fired.
            if (listener != null) {
                listener.onUploadState(0);
            }
        } else {
            if (listener != null) {
                listener.onUploadState(2);
            }
        }
    }
    catch (IOException e) {
        if (listener != null) {
            listener.onUploadState(3);
        }
    }
    return response;
}

public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
}

}
