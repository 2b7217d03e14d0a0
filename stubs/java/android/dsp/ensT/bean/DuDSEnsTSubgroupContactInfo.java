package android.dsp.ensT.bean;

/* Stand-in for the radio device firmware's DuDSEnsTSubgroupContactInfo bean (a device API, not rebuilt here): only the fields the app reads. */
public class DuDSEnsTSubgroupContactInfo {
}
