package app.util2;

public class AppStateHolder {

    // 核心功能：维护一个静态的唯一实例，供全应用使用
    public static volatile AppStateHolder instance;


    // 单例模式（确保全应用只有一个实例）
    public static AppStateHolder getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (AppStateHolder.class) {
                if (instance == null) {
                    instance = new AppStateHolder();
                }
            }
        }
        return instance;
    }

    public volatile boolean registered;

    // Set once login has reached the main screen; MpttApplication reads it as isInitialized.
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isInitialized() {
        return registered;
    }
}
