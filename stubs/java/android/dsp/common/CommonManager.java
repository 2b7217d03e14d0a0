package android.dsp.common;

/*
 * Stand-in for the PDC550 radio firmware's common manager (a device API, not rebuilt here): the LED
 * command the app sends (the app calls it by reflection), kept as sent.
 */
public class CommonManager {
    public int[] lastLedCommand;

    public int HRCPP_Control_LED(int ledNum, int ledCommand, int ledConfig, int count, int ontime, int offtime, int lightNum) {
        lastLedCommand = new int[]{ledNum, ledCommand, ledConfig, count, ontime, offtime, lightNum};
        return 0;
    }
}
