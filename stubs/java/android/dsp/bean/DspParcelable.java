package android.dsp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/*
 * Stand-in helper of the radio device firmware's beans (a device API, not rebuilt here): the beans
 * the radio puts into intents are Parcelable; this one writes a bean's public fields in order.
 */
public abstract class DspParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                dest.writeValue(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
