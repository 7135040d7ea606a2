package unnamed;

/**
 * 进度状态变化内部事件
 */
public interface ProgressCallback {

    /**
     * 进度状态变化
     * @param currentProgress 当前进度
     * @param total 进度总长度
     */
    void onProgress(long currentProgress, long total);
}
