package app.im.media;

import android.text.TextUtils;

public class LocationParser {
    /**
     * Only the first '#' field is validated and it must be exactly two comma-separated numbers.
     * Non-numeric parts make it invalid.
     */
    public boolean isValidLocation(String msg) {
        if(!TextUtils.isEmpty(msg)) {
            String[] item = msg.split("#");
            if(item.length > 0) {
                String[] locaton = item[0].split(",");
                if(locaton.length != 2) return false;
                try {
                    double lat = Double.valueOf(locaton[0]);
                    double lng = Double.valueOf(locaton[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if(item.length > 1) {
                String locationName = item[1];
            }
            if(item.length > 2) {
                String extra = item[2];
            }

        } else {
            return false;
        }
        return true;
    }
}
