package android.dsp.ensT.bean;

/* Stand-in for the radio device firmware's EnsTSubGroupContactInfo bean (a device API, not rebuilt here): only the fields the app reads. */
public class EnsTSubGroupContactInfo {
    public int contacttype;
    public String contactId;
    public String contactAlias;
}
