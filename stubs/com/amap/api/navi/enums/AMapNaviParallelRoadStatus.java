/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.enums;

/** Which of two parallel roads the car is on: main (1) or side (2) road, and on (1) or under (2) the elevated road. */
public class AMapNaviParallelRoadStatus {

    private final int mParallelRoadStatusFlag;
    private final int mElevatedRoadStatusFlag;

    public AMapNaviParallelRoadStatus(int parallelRoadStatusFlag, int elevatedRoadStatusFlag) {
        mParallelRoadStatusFlag = parallelRoadStatusFlag;
        mElevatedRoadStatusFlag = elevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }
}
