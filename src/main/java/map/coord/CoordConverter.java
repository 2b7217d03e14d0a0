/*
 * Shifts coordinates between the GCJ-02 grid and plain latitude/longitude. convertCoord picks a
 * path from the type string, and toGcj02 subtracts an offset twice. computeOffset builds that
 * offset from two polynomial-plus-sine transforms scaled by ellipsoid radii. Points outside a
 * fixed latitude/longitude box get a zero offset, so they pass through unchanged.
 */
package map.coord;

public class CoordConverter {

    private static final double deviation = 0.006693421622965946;// 偏心率平方
    private static final double pi = 3.14159265358979324;
    private static final double semimajoraxis = 6378245;// 长半轴

    /**
     * Only the exact string GCJ-02 triggers a shift; null or any other type returns a fresh [lat,
     * lng] array holding the inputs as given.
     */
    public static double[] convertCoord(double latitude, double longitude, String coordType) {
        double realLat = latitude;
        double realLng = longitude;

        if ("GCJ-02".equals(coordType)) {
            double[] latlng =  toGcj02(realLat, realLng);
            realLat = latlng[0];
            realLng = latlng[1];
        }

        double[] result = new double[2];
        result[0] = realLat;
        result[1] = realLng;
        return result;
    }

    /**
     * 国测局坐标GCJ-02转地球坐标WGS-84（两次迭代近似）
     *
     * @param mgLat 国测局坐标纬度
     * @param mgLng 国测局坐标经度
     * @return 地球坐标经纬度 [lat,lng]
     */
    public static double[] toGcj02(double mgLat, double mgLng) {
        // The first pass subtracts the offset taken at the input point; the second recomputes it
        // at that estimate and subtracts it again from the original input, so the result better
        // undoes the forward shift.
        double[] dev = computeOffset(mgLat, mgLng);
        double lat = mgLat - dev[0];
        double lng = mgLng - dev[1];

        dev = computeOffset(lat, lng);
        lat = mgLat - dev[0];
        lng = mgLng - dev[1];
        double[] gcj02 = { lat, lng };
        return gcj02;
    }

    /**
     * 计算坐标偏移量
     *
     * @return 偏移量 [lat,lng]
     */
    public static double[] computeOffset(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new double[] { 0, 0 };
        }
        // Both transforms take the point relative to longitude 105 and latitude 35, and their
        // results are rescaled to degrees below.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLon(lng - 105.0, lat - 35.0);
        // magic is 1 - e²·sin²(lat); dividing by a(1-e²)/magic^1.5 for latitude and
        // a/√magic·cos(lat) for longitude, each times pi/180, scales the offsets by the meridian
        // and parallel radii at this latitude.
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - deviation * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // 长半轴 * (1 - 偏心率平方)
        dLat = (dLat * 180.0) / (6335552.717000426 / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / (semimajoraxis / sqrtMagic * Math.cos(radLat) * pi);
        return new double[] { dLat, dLng };
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y
                + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi))
                * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi))
                * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi
                / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
            * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi))
            * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi))
            * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 判断是否在国内，不在国内则不做偏移
     */
    public static boolean isOutOfChina(double lat, double lng) {
        // Comparisons are strict, so a point exactly on an edge, such as longitude 72.004, counts
        // as inside and is shifted.
        return (lng < 72.004 || lng > 137.8347) || (lat < 0.8293 || lat > 55.8271);
    }
}
