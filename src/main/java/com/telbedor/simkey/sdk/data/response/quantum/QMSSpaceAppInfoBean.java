/*
 * Describes key space as two overall string totals plus a list of per-app entries. Each entry in
 * the nested SingleApp type holds four strings and can be written to and rebuilt from an Android
 * Parcel. The outer class has no Parcelable support and only its implicit no-argument constructor,
 * so all three fields start null. The list is stored and returned by reference, not copied.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class QMSSpaceAppInfoBean {


    private String AllApp_key_Total;

    private String AllApp_key_remainder;

    private List<SingleApp> SingleApp;

    /**
     * This is an ordinary void method, not a constructor, so it runs only when called by name. It
     * is the only member here that assigns the SingleApp list, replacing the reference.
     */
    public void QMSSpaceAppInfoBean(java.util.List<SingleApp> singleApp) {
        SingleApp = singleApp;
    }

    public String getAllApp_key_Total() {
        return AllApp_key_Total;
    }

    public String getAllApp_key_remainder() {
        return AllApp_key_remainder;
    }

    public java.util.List<SingleApp> getSingleApp() {
        return SingleApp;
    }

    public void setAllApp_key_Total(String allApp_key_Total) {
        AllApp_key_Total = allApp_key_Total;
    }

    public void setAllApp_key_remainder(String allApp_key_remainder) {
        AllApp_key_remainder = allApp_key_remainder;
    }


    /**
     * Each entry is flattened into a Parcel as four strings in a fixed order, and the Parcel
     * constructor reads them back in that same order.
     */
    public static class SingleApp implements Parcelable{
        /**
        * <p> 单个的app对象 </p>
        *
        */
        private String app_name;

        private String key_Total;

        private String key_position;

        private String key_remainder;


        /**
         * The no-argument constructor leaves all four strings null; the setters fill them.
         */
        public SingleApp() {
        }


        public String getApp_name() {
            return app_name;
        }

        public String getKey_Total() {
            return key_Total;
        }

        public String getKey_position() {
            return key_position;
        }

        public String getKey_remainder() {
            return key_remainder;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setKey_Total(String key_Total) {
            this.key_Total = key_Total;
        }

        public void setKey_position(String key_position) {
            this.key_position = key_position;
        }

        public void setKey_remainder(String key_remainder) {
            this.key_remainder = key_remainder;
        }

        /**
         * Combines the four fields through Objects.hash, which accepts null values, so an entry
         * with unset fields still hashes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(app_name, key_Total, key_position, key_remainder);
        }

        @Override
        public String toString() {
            return "SingleApp{" +
                    "app_name='" + app_name + '\'' +
                    ", key_Total='" + key_Total + '\'' +
                    ", key_position='" + key_position + '\'' +
                    ", key_remainder='" + key_remainder + '\'' +
                    '}';
        }

        /**
         * Returns 0 to report that the parcel content holds no special objects such as file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must stay app_name, key_Total, key_position, key_remainder; reordering
         * or adding a field here without changing SingleApp(Parcel) would assign values to the
         * wrong fields. The flags argument is not used.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(app_name);
            parcel.writeString(key_Total);
            parcel.writeString(key_position);
            parcel.writeString(key_remainder);
        }

        /**
         * Android looks up this static CREATOR field to rebuild entries: createFromParcel
         * delegates to the Parcel constructor, and newArray makes an array of the requested size
         * with null slots.
         */
        public static final Parcelable.Creator<SingleApp> CREATOR = new Parcelable.Creator<SingleApp>(){
            @Override
            public SingleApp createFromParcel(Parcel parcel) {
                return new SingleApp(parcel);
            }

            @Override
            public SingleApp[] newArray(int i) {
                return new SingleApp[i];
            }
        };

        /**
         * Reads the four strings in the same order that writeToParcel writes them.
         */
        public  SingleApp(Parcel parcel){
            app_name = parcel.readString();
            key_Total = parcel.readString();
            key_position = parcel.readString();
            key_remainder = parcel.readString();
        }

    }
}
