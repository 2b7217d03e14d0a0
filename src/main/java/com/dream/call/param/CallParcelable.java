/*
 * Wraps a Parcelable so that it can be carried through a Parcel and turned back into a concrete
 * type later. When built from a Parcel, the constructor copies the whole parcel's bytes and the
 * current read position, then puts the source parcel back at that position. Later, get(Class)
 * rebuilds a fresh Parcel from those bytes, calls the target class's public static CREATOR by
 * reflection, and caches the result. When built from an object, describeContents and writeToParcel
 * pass straight through to it, so the bytes written are exactly the wrapped type's own.
 */
package com.dream.call.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallParcelable implements Parcelable {

    public static final Creator<CallParcelable> CREATOR = new Creator<CallParcelable>() {
        @Override
        public CallParcelable createFromParcel(Parcel source) {
            return new CallParcelable(source);
        }

        @Override
        public CallParcelable[] newArray(int size) {
            return new CallParcelable[size];
        }
    };

    private Parcelable realParcelable;

    private byte[] parcelData;
    private int parcelDataPosition=0;

    public CallParcelable(Parcel in) {
        // marshall() returns the entire parcel, not just this object's part, so the start offset
        // must be kept for get() to seek back to.
        parcelDataPosition = in.dataPosition();
        parcelData = in.marshall();
        // Puts the caller's parcel back at the saved position, so nothing counts as consumed by
        // this constructor.
        in.setDataPosition(parcelDataPosition);
    }

    public CallParcelable(Parcelable param) {
        realParcelable = param;
    }

    @Override
    public int describeContents() {
        return realParcelable != null ? realParcelable.describeContents() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only a wrapper built from an object writes bytes; one built from a Parcel writes nothing
        // here.
        if(realParcelable!=null){
            realParcelable.writeToParcel(dest, flags);
        }
    }


    public <T extends Parcelable> T get(Class<T> clz){
        // Needs an exact class match; a subclass instance skips this branch and goes on to the
        // byte path.
        if (null != realParcelable && realParcelable.getClass() == clz) {
            return (T) realParcelable;
        } else if (parcelData != null&&parcelDataPosition>=0&&clz!=null) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(parcelData,0,parcelData.length);
            parcel.setDataPosition(parcelDataPosition);
            try {
                Field field = clz.getField("CREATOR");
                Object creatorObj = field.get(null);
                if(creatorObj != null){
                    Method method = creatorObj.getClass().getMethod("createFromParcel", Parcel.class);
                    Object object = method.invoke(creatorObj,parcel);
                    // The decoded object is cached and returned only when its runtime class equals
                    // clz exactly; in every other case the method returns null.
                    if(null!=object&&object.getClass() == clz){
                        realParcelable = (Parcelable) object;
                        return (T) realParcelable;
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
            parcel.recycle();
        }
        return null;
    }
}
