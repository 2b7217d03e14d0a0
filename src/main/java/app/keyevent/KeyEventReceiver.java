/*
 * Defines the register and unregister pair that key event receivers implement.
 */
package app.keyevent;

/**
 * 按键广播接受相关
 */
public interface KeyEventReceiver {

    void register();

    void unregister();
}
