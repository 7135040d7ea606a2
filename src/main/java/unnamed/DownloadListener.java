/*
 * Receives a download's lifecycle events: start, progress with its request, info and response
 * objects, pause, cancel and completion.
 */
package unnamed;

public interface DownloadListener {
    void onStart(DownloadProgressCallback task);

    void onProgress(DownloadRequest request, DownloadInfo info, DownloadProgress progress, DownloadResponse response);

    void onPause();

    void onCancel(DownloadProgressCallback task);

    void onComplete(DownloadProgressCallback task, DownloadResponse response, DownloadInfo info);
}
