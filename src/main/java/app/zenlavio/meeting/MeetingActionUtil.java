package app.zenlavio.meeting;

/**
 * 会议请求码。
 */
public class MeetingActionUtil {
    
    /**
     * 判断会议请求码是否为1。
     * 
     * @param action 会议请求码。
     * @return true:请求码为1。
     */
    public static boolean isActionOne(final int action) {
        // Any value other than 1, including 0 and negatives, gives false.
        return action == 1;
    }
}
