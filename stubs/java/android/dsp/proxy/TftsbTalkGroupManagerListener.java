package android.dsp.proxy;

/* Stand-in for the radio device firmware's TFTSB talk group listener (a device API, not rebuilt here). */
public class TftsbTalkGroupManagerListener {
    public void HRCPP_TFTSB_P_Broadcast_DefaultGroupInfo(int groupType, int gssi, String tetraName, String displayText, int isSelectableDefaultGroup) {
    }
}
