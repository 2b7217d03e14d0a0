/*
 * Holds one account's registration snapshot: its context index, registration state, display name,
 * unregistration cause and two emergency numbers. The snapshot can be moved through an Android
 * Parcel, a ContentValues or Cursor row, or Java serialization. Parcel reading and writing rely on
 * the same fixed field order. getAsContentValue writes six keys and createFromContentValue reads
 * those same six keys back. Reading from ContentValues overwrites only the fields whose key is
 * present, so constructor defaults survive missing columns.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ZenlavioProfile状态实体類。
 *
 */
public class ZenlavioProfileState implements Parcelable, Serializable {
	/**
	 * A fixed serialization id keeps streams written earlier readable; changing it makes those
	 * streams fail to deserialize.
	 */
	private final static long serialVersionUID = -3630993161572726153L;
    
    public static final String ACCOUNT_ID = "account_id";
    public static final String PJSUA_ID = "pjsua_id";
    public static final String ACTIVE = "active";
    public static final String WIZARD = "wizard";
    public static final String STATUS_CODE = "status_code";
    public static final String STATUS_TEXT = "status_text";
    public static final String EXPIRES = "expires";
    public static final String DISPLAY_NAME = "display_name";
    public static final String PRIORITY = "priority";
    public static final String REG_URI = "reg_uri";
    public static final String TCN_E2EE_SUPPORT = "tcn_e2ee_support";
    public static final String TCN_HALFDUPLEX_CALL_SUPPORT = "tcn_halfduplex_support";
    public static final String REG_STATE = "reg_state";
    public static final String ADDED_STATUS = "added_status";
    public static final String GDN_LIST = "gdn_list";
    public static final String EMERGENCY_NUMBER = "emergency_number";
    public static final String EMERGENCY_GROUP_NUMBER = "emergency_group_number";
    public static final String UNREG_CAUSE = "unreg_cause";
    public static final String PNAS_CLUSTER_STATUS_CODE = "pnas_cluster_status_code";

	/**
	 * Column names gathered in one array for use as a query projection; createFromDb matches
	 * columns by name, so the order here does not affect reading.
	 */
	public static final String[] FULL_PROJECTION = new String[] { 
		ACCOUNT_ID, PJSUA_ID,  WIZARD, ACTIVE, STATUS_CODE, STATUS_TEXT,  EXPIRES,  DISPLAY_NAME,  PRIORITY, REG_URI, TCN_E2EE_SUPPORT, TCN_HALFDUPLEX_CALL_SUPPORT, EMERGENCY_NUMBER, EMERGENCY_GROUP_NUMBER, UNREG_CAUSE, PNAS_CLUSTER_STATUS_CODE};
    
    /**
     * Holder of int constants 0 to 2; the private constructor prevents instances.
     */
    public static class SubscribeType {
    	private SubscribeType() {}
    	public final static int SUBSCRIBE_TYPE_0 = 0;
    	public final static int SUBSCRIBE_TYPE_1 = 1;
    	public final static int SUBSCRIBE_TYPE_2 = 2;
    }
    
    
    /**
     * Stored under the PJSUA_ID key and carried as arg1 of registration messages; the no-arg
     * constructor sets it to -1.
     */
    private int contextIndex;
    private String displayName;
    private int regState;
    /**
     * Both numbers start as empty strings, and createFromContentValue skips null values, so that
     * path never sets them to null.
     */
    private String emergencyNumber = "";
    private String emergencyGroupNumber = "";
    /**
     * The -1 initialiser holds for the Cursor, Parcel and (int, int) constructors; the no-arg
     * constructor, and the account constructor that chains to it, reset it to 0.
     */
    private int unregCause = -1;

    public ZenlavioProfileState() {
    	contextIndex = -1;
    	unregCause = 0;
    }
    
    /**
     * The only regState value that isReadyForCall treats as registered.
     */
    private final static int REG_STATE_REGISTERED = 1;

    /**
     * Only the index and state are set; displayName stays null and unregCause stays -1.
     */
    public ZenlavioProfileState(int contextIndex, int registered) {
        this.contextIndex = contextIndex;
        this.regState = registered;
    }
    
    /**
     * The cursor must already be positioned on a row, because only its current row is read.
     */
    public ZenlavioProfileState(Cursor c) {
		createFromDb(c);
	}
    
    public ZenlavioProfileState(Parcel in) {
        readFromParcel(in);
    }
    
    /**
     * Copies only the display name; the chained constructor leaves contextIndex at -1, unregCause
     * at 0 and regState at 0.
     */
    public ZenlavioProfileState(ZenlavioProfile account)
    {
        this();
        this.displayName = account.getDisplay_name();
    }

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The order must match writeToParcel exactly: int, int, String, int, String, String. Reading
	 * any field out of turn shifts every later field.
	 */
	private final void readFromParcel(Parcel in) {
	    contextIndex = in.readInt();
	    regState = in.readInt();
	    displayName = in.readString();
        unregCause = in.readInt();
        emergencyNumber = in.readString();
        emergencyGroupNumber = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(contextIndex);
		out.writeInt(regState);
		out.writeString(displayName);
        out.writeInt(unregCause);
        out.writeString(emergencyNumber);
		out.writeString(emergencyGroupNumber);
	}
	
	/**
	 * The Parcelable framework uses this to rebuild instances and arrays on the receiving side.
	 */
	public final static Parcelable.Creator<ZenlavioProfileState> CREATOR = new Parcelable.Creator<ZenlavioProfileState>() {
		public ZenlavioProfileState createFromParcel(Parcel in) {
			return new ZenlavioProfileState(in);
		}
	
		public ZenlavioProfileState[] newArray(int size) {
			return new ZenlavioProfileState[size];
		}
	};
	
	/**
	 * cursorRowToContentValues turns each column of the current row into a key of the same name,
	 * which createFromContentValue then reads.
	 */
	public final void createFromDb(Cursor c) {
		ContentValues args = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, args);
		createFromContentValue(args);
	}
	
	/**
	 * getAsInteger and getAsString return null for absent keys, and such keys are skipped. For
	 * example, args holding only reg_state=1 changes regState alone, so isReadyForCall becomes
	 * true and every other field keeps its value.
	 */
	public final void createFromContentValue(ContentValues args) {
		Integer tmp_i;
		String tmp_s;
		tmp_i = args.getAsInteger(PJSUA_ID);
		if (tmp_i != null) {
		    contextIndex = tmp_i;
		}
		
		tmp_i = args.getAsInteger(REG_STATE);
		if(tmp_i != null) {
		    regState = tmp_i;
		}
		
		tmp_s = args.getAsString(DISPLAY_NAME);
		if(tmp_s != null) {
		    displayName = tmp_s;
		}
        tmp_i = args.getAsInteger(UNREG_CAUSE);
        if(tmp_i != null) {
            unregCause = tmp_i;
        }
        tmp_s = args.getAsString(EMERGENCY_NUMBER);
        if(tmp_s != null) {
            emergencyNumber = tmp_s;
        }
        tmp_s = args.getAsString(EMERGENCY_GROUP_NUMBER);
        if(tmp_s != null) {
            emergencyGroupNumber = tmp_s;
        }
	}

    /**
     * Puts the same six keys that createFromContentValue reads, so a round trip restores them; a
     * null displayName is stored as a null value.
     */
    public ContentValues getAsContentValue() {
        ContentValues cv = new ContentValues();
        cv.put(PJSUA_ID, contextIndex);
        cv.put(REG_STATE, regState);
        cv.put(DISPLAY_NAME, displayName);
        cv.put(UNREG_CAUSE, unregCause);
        cv.put(EMERGENCY_NUMBER, emergencyNumber);
        cv.put(EMERGENCY_GROUP_NUMBER, emergencyGroupNumber);
        return cv;
    }
    
    public void setUnregCause(int unregCause) {
        this.unregCause = unregCause;
    }
    
    public int getUnregCause() {
        return unregCause;
    }

	public int getContextIndex() {
	    return contextIndex;
	}
    
	public void setContextIndex(int idx) {
	    contextIndex = idx;
	}
    
	/**
	 * Example: a regState of 1 gives true, while 0 or 2 give false.
	 */
	public boolean isReadyForCall() {
		return (regState == REG_STATE_REGISTERED);
	}

	public int getRegState() {
		return regState;
	}

	/**
	 * Reports every pair as equal, so a stable sort using it leaves the input order unchanged.
	 */
	private static final Comparator<ZenlavioProfileState> ACC_INFO_COMPARATOR = new Comparator<ZenlavioProfileState>() {

		@Override
		public int compare(ZenlavioProfileState infos1, ZenlavioProfileState infos2) {
			return 0;
		}
	};
	
	public final static Comparator<ZenlavioProfileState> getComparator() {
		return ACC_INFO_COMPARATOR;
	}

	@Override
	public String toString() {
		return "ZenlavioProfileState{" +
				", pjsuaId=" + contextIndex +
				", regstatus=" + regState+
				", displayName='" + displayName +
				"', unregCause=" + unregCause +
				"}";
	}
}
