package app.call.param;

/** PNAS call param */
public class PnasCallParam {

  /** Call Attribute: Videophone/Talk */
  public int pdtCall = 0;
  /** Audio Encryption Status */
  public int audioE2eeEnable = 0;

  /** Video Encryption Status */
  public int videoE2eeEnable = 0;

  /** Video Camera */
  public int cameraType = 0;

  /** Conference Caller */
  public int lordCalled;

  /** Construct method to make and initialize object */
  public PnasCallParam() {
    // Every field starts at zero. lordCalled has no initializer, so this assignment sets it.
    pdtCall = 0;
    audioE2eeEnable = 0;
    videoE2eeEnable = 0;
    cameraType = 0;
    lordCalled = 0;
  }

  /** Get the method of pdtCall */
  public int getPdtCall() {
    return pdtCall;
  }

  /** Set the method of pdtCall */
  public void setPdtCall(int pdtCall) {
    // Setters store any int without range checks. The fields are public, so they can also be
    // written directly, bypassing these methods.
    this.pdtCall = pdtCall;
  }

  /** Get the method of audioE2eeEnable */
  public int getAudioE2eeEnable() {
    return audioE2eeEnable;
  }

  /** Set the method of audioE2eeEnable */
  public void setAudioE2eeEnable(int audioE2eeEnable) {
    this.audioE2eeEnable = audioE2eeEnable;
  }

  /** Get the method of cameraType */
  public int getCameraType() {
    return cameraType;
  }

  /** Set the method of cameraType */
  public void setCameraType(int cameraType) {
    this.cameraType = cameraType;
  }

  /** Get the method of lordCalled */
  public int getLordCalled() {
    return lordCalled;
  }

  /** Set the method of lordCalled */
  public void setLordCalled(int lordCalled) {
    this.lordCalled = lordCalled;
  }

  public int getVideoE2eeEnable() {
    return videoE2eeEnable;
  }

  public void setVideoE2eeEnable(int videoE2eeEnable) {
    this.videoE2eeEnable = videoE2eeEnable;
  }
}
