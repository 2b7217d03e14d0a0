/*
 * Picks a size from a list of supported sizes by comparing pixel areas with a requested width and
 * height. Sizes whose area exceeds 1920×1080 are skipped. An exact area match wins. Failing that,
 * the smallest larger area is chosen, then the largest smaller one. A null or empty list, or one
 * where every size was skipped, returns the requested size itself.
 */
package com.dradarex.media.modules.utils;

import android.util.Log;
import android.util.Size;

import java.util.List;

public class SizeUtil {
    private static final String TAG = SizeUtil.class.getSimpleName();

    /**
     * Only area is compared, so a size with another aspect ratio but the same pixel count counts
     * as exact. Example: a target of 1280x720 is 921600 pixels. Take the list {1920x1080,
     * 1280x960, 640x480}. There is no exact match. The larger candidates differ by 1152000 and
     * 307200, so 1280x960 is returned.
     */
    public static Size chooseBestSupportSizeByResolution(int locationWidth, int locationHeight,
                                                         List<Size> supportList) {
        //best size
        int selectIndex = -1;
        int diff = Integer.MAX_VALUE;

        // Smallest area excess above the target found so far, and the index of that entry.
        int temp1 = Integer.MAX_VALUE;
        int index1 = -1;

        // Smallest area shortfall below the target found so far, and the index of that entry.
        int temp2 = Integer.MAX_VALUE;
        int index2 = -1;

        int targetSize = locationWidth * locationHeight;
        Log.d(TAG, "chooseBestSupportSizeByResolution width: " + locationWidth + ", height: " + locationHeight);

        if (supportList != null && !supportList.isEmpty()) {
            //find target resolution
            for (int i = 0; i < supportList.size(); ++i) {
                int width = supportList.get(i).getWidth();
                int height = supportList.get(i).getHeight();
                int mul = width * height;
                //exclude sizes above 1080p
                if (mul > 1920 * 1080) {
                    // An entry over the cap is never a candidate, even if it matches the target
                    // exactly.
                    continue;
                }

                if (mul == targetSize) {
                    selectIndex = i;
                    Log.d(TAG, "select target resolution index:" + selectIndex + ", width:" + width
                            + ", height:" + height);
                    // The first exact match ends the scan, so later entries are never looked at.
                    break;
                }

                if (mul > targetSize) {
                    // The strict comparison keeps the earlier entry when two sizes tie on
                    // distance.
                    if (temp1 > mul - targetSize) {
                        temp1 = mul - targetSize;
                        index1 = i;
                    }
                } else {
                    if (temp2 > targetSize - mul) {
                        temp2 = targetSize - mul;
                        index2 = i;
                    }
                }
            }

            if (selectIndex != -1) {
                return supportList.get(selectIndex);
            }

            //Select the next biggest
            if (temp1 != Integer.MAX_VALUE) {
                selectIndex = index1;
                int width = supportList.get(selectIndex).getWidth();
                int height = supportList.get(selectIndex).getHeight();
                Log.d(TAG, "select target positive resolution index:" + selectIndex + ", width:" + width
                        + ", height:" + height);
            } else if (temp2 != Integer.MAX_VALUE) {
                selectIndex = index2;
                int width = supportList.get(selectIndex).getWidth();
                int height = supportList.get(selectIndex).getHeight();
                Log.d(TAG, "select target negative resolution index:" + selectIndex + ", width:" + width
                        + ", height:" + height);
            } else {
                // Reached when every entry was skipped by the 1080p cap.
                Log.d(TAG, "supportList is NULL, not need choose.");
                return new Size(locationWidth, locationHeight);
            }
        } else {
            // A null or empty list falls back to the requested dimensions unchanged.
            Size bestSize = new Size(locationWidth, locationHeight);
            Log.d(TAG, "supportList is NULL, not need choose.");
            Log.i(TAG, "bestSize: " + bestSize.getWidth() + "x" + bestSize.getHeight() + ", diff " + diff);
            return bestSize;
        }

        return supportList.get(selectIndex);
    }
}
