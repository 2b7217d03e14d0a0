/*
 * Defines the listener contract that the media layer calls back into for timers, floor control,
 * audio and video capture setup, RTP checks, recording results, bitrate reports and screenshots;
 * methods that return int let the implementer hand a status or a chosen value back to the caller.
 */
package com.dradarex.media.api.callback;

/**
 * Callback interface to handle triggers from Library.
 */
public interface MediaCallback {
    int timerSchedule(int entry, int entryId, int time);
    int timerCancel(int entry, int entryId);
    void onCallFloorStatusChanged(int callId, int floorStatus, String speakerSubCode, int mediaType, String text, int isEmbed, int downlink);
    int onSetMicroSource();

    void onSetupAudio(int before);
    void onTeardownAudio();

    void onStartAudioRecord(int bitrate, int samplerate, int channel);
    void onStopAudioRecord();
    int onCheckVideoRtp();
    int onCheckAudioRtp(int callId);

    void onStartVideoEncoder(int codec, int width, int height, int framerate, int bitrate);
    void onStopVideoEncoder();
    void onRtspStatus(int type);
    void onAlarmRecordFinish(String url, int duration, String groupNo, String fileTime, String fileName);
    void onCallStartMsg(int pt, byte[] data, int len);
    /**
     * The adapter passes its out_fps and in_fps values into uplinkFps and downlinkFps, in that
     * order.
     */
    void onBitrateReported(int uplinkBitrate, int downlinkBitrate, int uplinkFps, int downlinkFps, int fractionLost, int rttMs, int availableBps);
    void onVideoParamChanged(int width, int height, int fps, int bitrate);
    void onReportMicUsed(int slaveUsed);
    int onValidateAudioClockRate(int clockRate);
    void onSetSpeak(int toLoudspeaker);
    int onCheckBluetoothSco();
    void onScreenshootCallback(byte[] bytes,int buff_size,int width, int height);
}
