package unnamed;

// State codes: 0 success, 1 no data to send, 2 not found or non-200 response, 3 I/O error.
public interface TransferListener {
void onDownloadState(int state);

/**
 * total is -1 when the response gives no positive content length.
 */
void onDownloadProgress(int current, int total);

void onUploadState(int state);

void onUploadProgress(int current, int total);
}
