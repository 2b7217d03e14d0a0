package app.terminal;

/**
 * 通用智能手机 (model names "SMARTPHONE..."): its PTT and SOS keys send the common
 * android.intent.action.PTT / SOS broadcasts, which SmartPhoneTerminalManager takes.
 */
public class GenericSmartphoneTerminalManager extends SmartPhoneTerminalManager {
}
