/*
 * Receives the full list of scan results in one call.
 */
package unnamed;

import java.util.List;

// 回调接口
public interface ScanResultListener {
    void onResultsReady(List<ScanResultItem> results);
}
