/*
 * Records call audio around changes in who holds the floor, and stores each finished recording as
 * a chat message or as a call sound record. updateRecordStatus drives everything: on each call
 * update it moves a state machine and stops, saves, discards or restarts recordings. In that
 * machine, 0 is idle, 1 is recording after floor status 4, and 2 is recording for a named holder
 * under floor status 1. startRecording and stopRecording share the recording, recorderId,
 * startTime and filePath fields. A recording that lasts no more than 300 ms is deleted instead of
 * saved, and the end of the call stops any recording and resets the state to 0.
 */
package app.callstate.record;

import app.contact.DbBusiness;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.FileUtil2;
import app.util2.StorageUtil;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.utils.Constants;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioCallSoundRecord;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;

import java.io.File;
import java.util.Date;

public class CallRecordHelper {

    private static final String TAG = "CallRecordHelp";

    public final Context context;

    /**
     * Milliseconds of elapsed realtime; a recording has to last longer than this to be kept.
     */
    private static final long MINIMUM_RECORDABLE_TIME = 300;

    public boolean recording = false;

    /**
     * Holds the value createRecorder returned on success, and -1 after a stop so that a repeated
     * stop is refused.
     */
    public int recorderId;

    /**
     * Elapsed realtime at the moment recording began, compared against the end time to apply the
     * minimum length.
     */
    public long startTime = 0;

    /**
     * Kept after a stop on purpose, because callers save or delete this path right after stopping.
     */
    public String filePath;

    /**
     * 0 idle, 1 recording started on floor status 4, 2 recording started for the holder in
     * floorUdn.
     */
    public int state = 0;

    /**
     * Floor holder captured when the current recording started; it is passed as the to argument
     * when that recording is saved.
     */
    public String floorUdn = "";

    public CallRecordHelper(Context context) {
        this.context = context;
    }

    // dir is a bit set: bit 1 connects the call's conference slot, bit 2 connects slot 0
    public final void startRecording(int callId, String remoteContact, int dir) {

        // A start while already recording is refused here, but updateRecordStatus still changes
        // its state and floorUdn afterwards.
        if (recording) {
            LogUtil2.error(TAG, "is recording!");
            return;
        }

        File recDir = ManageUtil.getRecordsDirForContact(context, remoteContact);
        File file = buildFilePath(recDir, dir);
        if (file == null) {
            LogUtil2.error(TAG, "No target file possible!");
            return;
        }

        filePath = file.getAbsolutePath();
        // Only a result equal to Constants.SUCCESS counts. On any other result recording stays
        // false, so a later stop returns false and nothing is saved or deleted.
        int createRet = MediaEngineApiUtil.getInStance().getRecorderApi().createRecorder(filePath, 0, null, 0, 0);
        if (createRet == Constants.SUCCESS) {
            recorderId = createRet;

            // The recorder's conference port is the sink; bit 1 feeds it from the call's slot, and
            // bit 2 feeds it from slot 0.
            int wavConfPort = MediaEngineApiUtil.getInStance().getRecorderApi().getRecorderConfPort(recorderId);
            if ((dir & 1) == 1) {
                int confPort = MediaEngineApiUtil.getInStance().getRecorderApi().getConfSlot(callId);
                MediaEngineApiUtil.getInStance().getRecorderApi().connectConfig(confPort, wavConfPort);
            }

            if ((dir & 2) == 2) {
                MediaEngineApiUtil.getInStance().getRecorderApi().connectConfig(0, wavConfPort);
            }
            // Start time and the recording flag are set only after the recorder is wired, so a
            // failed create leaves both untouched.
            startTime = SystemClock.elapsedRealtime();
            recording = true;
        } else {
            LogUtil2.error(TAG, "Pjsip not able to write the file");
        }

    }

    public final boolean stopRecording() {

        // All three conditions are needed: an active recording, an id other than -1, and a
        // non-empty path.
        if (recording && recorderId != -1 && !TextUtils.isEmpty(filePath)) {
            MediaEngineApiUtil.getInStance().getRecorderApi().destroyRecorder(recorderId);
            recorderId = -1;
            recording = false;
            return true;
        }

        LogUtil2.error(TAG, "not recording!");
        return false;
    }

    /**
     * Names the file from the current time in yy-MM-dd_kkmmss form, where kk gives hours 1–24. dir
     * 1 adds _in, dir 2 adds _out, and dir 3 adds no suffix. A null directory yields null, which
     * startRecording treats as a failure.
     */
    public final File buildFilePath(File recDir, int dir) {
        if (recDir != null) {
            String date = (String) DateFormat.format("yy-MM-dd_kkmmss", new Date());
            if (dir != 3) {
                date = date + ((dir & 1) == 0 ? "_out" : "_in");
            }
            return new File(recDir.getAbsoluteFile() + File.separator + date + ".mp3");
        } else {
            return null;
        }
    }

    public final void saveRecord(ZenlavioCallSession callInfo, String currentAccountUdn, String path,
            String to, boolean isOutgoing) {

        LogUtil2.debug(TAG, "called with: currentUserName: " + currentAccountUdn + ", recordingPath: " + path
                + ", floorUdn: " + to + ", in_out: " + isOutgoing);

        // The preference chooses the sink. When it is set, storage is trimmed first and the
        // recording becomes a chat message; otherwise it becomes a row in the call sound record
        // provider.
        if (PreferencesData.getInstance().getBoolean("CallSoundRecordIntoMessage")) {
            StorageUtil.deleteEarlyRecordsIfLow();
            insertMessage(callInfo, currentAccountUdn, path, to, isOutgoing);
        } else {
            String udn = UserData.getUdn();
            // Without a current user udn, no record row is written.
            if (TextUtils.isEmpty(udn)) {
                return;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("callnumber", callInfo.getRemoteContact());
            // An empty to falls back to the user's own udn.
            cv.put("number", TextUtils.isEmpty(to) ? udn : to);
            cv.put("username", udn);
            cv.put("date", System.currentTimeMillis());
            cv.put("callid",  callInfo.getServerCallId());
            cv.put("callstart",  callInfo.getCallStart());
            cv.put("path", path);
            cv.put("duration", FileUtil2.getDuration(path));
            Uri recordObjectUri = resolver.insert(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, cv);
            long recordObjectId = ContentUris.parseId(recordObjectUri);
            LogUtil2.info(TAG, "=========insert ZenlavioCallSoundRecord:" + recordObjectId);
        }
    }

    public final void insertMessage(ZenlavioCallSession callInfo,
            String currentAccountName, String path, String to, boolean isOutgoing) {

        // An outgoing recording names the remote contact as sender and SELF as receiver; an
        // incoming one does the reverse.
        String participantName = callInfo.getRemoteContact();
        boolean isGroupChat = callInfo.isGroupCall();
        String from = "SELF";
        String sendTo = "SELF";

        if (isOutgoing) {
            from = participantName;
        } else {
            sendTo = participantName;
        }
        // The conversation type starts at 4 and gains 0x2000 for end-to-end encryption and 0x1000
        // for emergency, so an encrypted emergency call gives 0x3004.
        int mode = 4;
        long date = System.currentTimeMillis();

        LogUtil2.debug(TAG, " from == " + from + " to ==" + sendTo);
        int threadId;

        String username = UserData.getUdn();
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (callInfo.isE2eeNeeded()) {
            mode |= 0x2000;
        }
        if (callInfo.isEmergencyCall()) {
            mode |= 0x1000;
        }

        // Runs only after the udn check, so a missing user creates neither a conversation nor a
        // message.
        threadId = insertConversation(currentAccountName, from, sendTo, mode, isGroupChat, to);


        LogUtil2.debug(TAG, "=========constructRecordMessageObject :threadId == " + threadId + ",username ==" + username + ",afrom==" + from);

        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();

        cv.put("conversation_key", threadId);
        cv.put("sender", from);
        cv.put("receiver", sendTo);
        cv.put("body", path);
        // Status 202 marks an outgoing recording and 200 an incoming one.
        if (isOutgoing) {
            cv.put("status", 202);
        } else {
            cv.put("status", 200);
        }

        cv.put("date", date);
        // For an outgoing recording this stores the floor holder passed in as to; for an incoming
        // one it stores SELF.
        cv.put("message_send_udn", isOutgoing ? to : "SELF");
        cv.put("mode", isGroupChat ? 0 : 1);
        cv.put("body_type", 4);
        cv.put("im_file_local_path", path);
        cv.put("file_decrypt_file_path", path);
        cv.put("message_size", new File(path).length());
        cv.put("im_encrypt_code", 3);
        cv.put("im_file_temp_local_path", path);
        // Only an unconfirmed, incoming, one-to-one call leaves the message unread.
        if (callInfo.isConfirmed() || !callInfo.isIncoming() || callInfo.isGroupCall()) {
            cv.put("read", true);
        } else {
            cv.put("read", false);
        }
        Uri messageUri = resolver.insert(ZenlavioMessage.MESSAGE_URI, cv);
        LogUtil2.debug(TAG, "===========constructRecordMessageObject : 插入是否成功  == " + (messageUri == null));
    }

    /**
     * Finds or creates the conversation and returns its id. The partner is the receiver when the
     * sender is SELF, or when the sender equals the account in a non-group session. A negative id
     * from the lookup inserts a new row with the account name; any other id updates the row with
     * message_sum raised by one.
     */
    public final int insertConversation(String username, String from, String sendTo, int messageType, boolean isSession, String to) {
        ContentValues cv = new ContentValues();
        int threadID;
        String converFrom = from;
        if (converFrom.equals("SELF")) {
            converFrom = sendTo;
        } else if (converFrom.equals(username) && !isSession) {
            converFrom = sendTo;
        }

        threadID = DbBusiness.getInstance().getConversationId(converFrom, username, isSession);

        String msgBody = "voice";
        long date = System.currentTimeMillis();

        cv.put("conversation_from", converFrom);
        cv.put("full_from", converFrom);
        cv.put("date", date);
        cv.put("message_body", msgBody);
        cv.put("message_read", true);
        cv.put("type", messageType);

        cv.put("mode", isSession ? 0 : 1);
        // An empty to becomes SELF; a null to is stored as null because the check only matches the
        // empty string.
        cv.put("message_send_udn", "".equals(to) ? "SELF" : to);
        int messageSum = 0;
        // An id of 0 is not counted and does not insert, so that row is updated with message_sum
        // 1.
        if (threadID > 0) {
            messageSum = DbBusiness.getInstance().getMessageSumOfConversation(threadID);
        }
        cv.put("message_sum", messageSum + 1);
        if (threadID < 0) {
            cv.put("account_user_name", username);
            LogUtil2.error(TAG, "CONVERSATION_URI:insert message ");
            Uri uri = context.getContentResolver().insert(ZenlavioConversation.CONVERSATION_URI, cv);
            threadID = (int) ContentUris.parseId(uri);
        } else {
            context.getContentResolver().update(
                    ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, threadID), cv, null, null);
        }
        return threadID;
    }

    /**
     * Deletes a plain file directly. A directory has its children deleted depth first and is then
     * deleted itself, and a missing path does nothing.
     */
    public final void deleteRecordFile(String path) {
        LogUtil2.debug(TAG, "deleteRecorderFile start");
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
            } else {
                for (File f : childFile) {
                    deleteRecordFile(f.getPath());
                }
                file.delete();
            }
        }
    }

    /**
     * Synchronized so that overlapping updates cannot interleave changes to the shared recording
     * fields and state.
     */
    public synchronized void updateRecordStatus(ZenlavioCallSession callInfo) {

        if (callInfo == null) {
            return;
        }

        // Taken once at entry, so every length check in this call compares against the same
        // moment.
        long endTime = SystemClock.elapsedRealtime();

        int callId = callInfo.getCallId();
        int floorStatus = callInfo.getFloorStatus();

        // This local is the new holder, while this.floorUdn keeps the holder of the running
        // recording until it is replaced, so saves credit the old holder.
        String floorUdn = callInfo.getFloorUdn();

        LogUtil2.debug(TAG, "updateRecordStatus，floorUdn == " + floorUdn + ",floorState == " + floorStatus);
        String accountNumber = UserData.getUdn();
        // Returns before the end-of-call check, so without a user udn a running recording is not
        // stopped here.
        if (accountNumber == null || "".equals(accountNumber)) {
            return;
        }

        // The direction of the save follows the state: 2 saves as outgoing and 1 as incoming.
        if (callInfo.isAfterEnded()) {
            if (recording) {
                if (stopRecording()) {
                    // With a start at 10000 ms, an end at 10250 fails 10300 < 10250 and the file
                    // is deleted, while an end at 10301 is saved.
                    if (startTime + MINIMUM_RECORDABLE_TIME < endTime) {
                        if (state == 2) {
                            saveRecord(callInfo, accountNumber, filePath, this.floorUdn, true);
                        } else if (state == 1) {
                            saveRecord(callInfo, accountNumber, filePath, this.floorUdn, false);
                        }
                    } else {
                        deleteRecordFile(filePath);
                    }
                }
            }
            state = 0;
            return;
        }

        if (state == 0) {
            // From idle, floor status 4 starts a dir-2 recording, and floor status 1 with a named
            // holder starts a dir-1 recording; any other update stays idle.
            if (floorStatus == 4) {
                startRecording(callId, callInfo.getRemoteContact(), 2);
                state = 1;
                this.floorUdn = floorUdn;
            } else if (floorStatus == 1 && !"".equals(floorUdn)) {
                startRecording(callId, callInfo.getRemoteContact(), 1);
                state = 2;
                this.floorUdn = floorUdn;
            }
        } else if (state == 1) {
            // In state 1, only floor status 1 closes the recording. It then starts a state-2
            // recording if a holder is named, or goes idle if not.
            if (floorStatus == 1) {
                if (stopRecording()) {
                    if (startTime + MINIMUM_RECORDABLE_TIME < endTime) {
                        saveRecord(callInfo, accountNumber, filePath, this.floorUdn, false);
                    } else {
                        deleteRecordFile(filePath);
                    }
                }
                if ("".equals(floorUdn)) {
                    state = 0;
                } else {
                    startRecording(callId, callInfo.getRemoteContact(), 1);
                    state = 2;
                    this.floorUdn = floorUdn;
                }
            }
        } else if (state == 2) {
            // These three checks are independent. The first two cannot both match because they
            // need opposite emptiness of floorUdn, and floor status 4 cannot match either of them.
            if (floorStatus == 1 && "".equals(floorUdn)) {
                if (stopRecording()) {
                    if (startTime + MINIMUM_RECORDABLE_TIME < endTime) {
                        saveRecord(callInfo, accountNumber, filePath, this.floorUdn, true);
                    } else {
                        deleteRecordFile(filePath);
                    }
                }
                state = 0;
            }
            if (floorStatus == 1 && !"".equals(floorUdn)) {
                // The same holder keeps the current recording running; only a change of holder
                // splits it into a new file.
                if (!this.floorUdn.equals(floorUdn)) {
                    if (stopRecording()) {
                        if (startTime + MINIMUM_RECORDABLE_TIME < endTime) {
                            saveRecord(callInfo, accountNumber, filePath, this.floorUdn, true);
                        } else {
                            deleteRecordFile(filePath);
                        }
                    }
                    startRecording(callId, callInfo.getRemoteContact(), 1);
                    this.floorUdn = floorUdn;
                }
                state = 2;

            }
            // Floor status 4 closes the state-2 recording and switches to a dir-2 recording in
            // state 1.
            if (floorStatus == 4) {
                if (stopRecording()) {
                    if (startTime + MINIMUM_RECORDABLE_TIME < endTime) {
                        saveRecord(callInfo, accountNumber, filePath, this.floorUdn, true);
                    } else {
                        deleteRecordFile(filePath);
                    }
                }
                startRecording(callId, callInfo.getRemoteContact(), 2);
                state = 1;
                this.floorUdn = floorUdn;
            }
        }

    }

}
