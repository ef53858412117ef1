/*
 * Keeps the server time as static state; clearServerTime resets it to null.
 */
package wa.android.yonyoucrm.h5.manager;

/**
 * JS服务的公共状态
 */
public class JSServiceManager {

    /** JS服务取得的服务器时间 */
    private static String serverTime;

    public static void clearServerTime() {
        serverTime = null;
    }
}
