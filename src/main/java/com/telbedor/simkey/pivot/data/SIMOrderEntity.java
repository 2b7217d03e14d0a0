/*
 * Parcelable work order with a business number, an id, a priority, a description, a parameter
 * Bundle and a creation time. It can be built directly or copied from an SDK SIMOrderTask. Orders
 * sort by ascending priority. Equality and hashing use every field except params.
 */
package com.telbedor.simkey.pivot.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.Objects;

/**
 * @描述 订单实体，可由 SDK 中下发的 SIMOrderTask 转化而来
 */
public class SIMOrderEntity implements Parcelable, Comparable<SIMOrderEntity> {

    public static final Parcelable.Creator<SIMOrderEntity> CREATOR = new Parcelable.Creator<SIMOrderEntity>() {
        @Override
        public SIMOrderEntity createFromParcel(Parcel in) {
            return new SIMOrderEntity(in);
        }

        @Override
        public SIMOrderEntity[] newArray(int size) {
            return new SIMOrderEntity[size];
        }
    };
    private int orderId;//业务编号
    /**
     * Set to the construction time unless the task or Parcel constructor overwrites it; there is
     * no setter.
     */
    private long createTime = System.currentTimeMillis();//订单生成时间
    private String id;//订单业务id
    private int orderPriority;//优先级
    private String des;//订单描述

    /**
     * The four-argument constructor keeps this empty Bundle; the other constructors and setParams
     * replace it.
     */
    private Bundle params = new Bundle();//订单参数

    public SIMOrderEntity() {
    }

    public SIMOrderEntity(int orderId, String id, int orderPriority, String des) {
        this.orderId = orderId;
        this.id = id;
        this.orderPriority = orderPriority;
        this.des = des;
    }

    /**
     * Stores the given Bundle reference as passed.
     */
    public SIMOrderEntity(int orderId, String id, int orderPriority, String des, Bundle params) {
        this.orderId = orderId;
        this.id = id;
        this.orderPriority = orderPriority;
        this.des = des;
        this.params = params;
    }

    /**
     * Takes createTime from the task instead of the current time, so the converted order keeps the
     * task's timestamp.
     */
    public SIMOrderEntity(SIMOrderTask orderTask) {
        this.orderId = orderTask.getOrderId();
        this.createTime = orderTask.getCreateTime();
        this.id = orderTask.getId();
        this.orderPriority = orderTask.getOrderPriority();
        this.des = orderTask.getDes();
        this.params = orderTask.getParams();
    }

    public SIMOrderEntity(Parcel in) {
        orderId = in.readInt();
        createTime = in.readLong();
        id = in.readString();
        orderPriority = in.readInt();
        des = in.readString();
        params = in.readBundle();
    }

    @Override
    public int compareTo(SIMOrderEntity other) {
        // Integer.compare avoids the overflow that subtraction could hit at extreme values.
        // Example: priority 1 against 3 gives a negative result, so 1 sorts first. Equal
        // priorities give 0 even when equals is false, so a sorted set keeps only one of two such
        // orders.
        return Integer.compare(this.orderPriority, other.getOrderPriority());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SIMOrderEntity that = (SIMOrderEntity) o;
        // Includes createTime, so two orders built from the same values at different milliseconds
        // are not equal. params is left out.
        return orderId == that.orderId && createTime == that.createTime && orderPriority == that.orderPriority && Objects.equals(id, that.id) && Objects.equals(des, that.des);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDes() {
        return des;
    }

    public String getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOrderPriority() {
        return orderPriority;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, leaving out params.
        return Objects.hash(orderId, createTime, id, orderPriority, des);
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderPriority(int orderPriority) {
        this.orderPriority = orderPriority;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "SIMOrderEntity{" + "orderId=" + orderId + ", createTime=" + createTime + ", id='" + id + '\'' + ", orderPriority=" + orderPriority + ", des='" + des + '\'' + ", params=" + params.toString() + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the order orderId, createTime, id, orderPriority, des, params, which is the
        // order the Parcel constructor reads them.
        parcel.writeInt(orderId);
        parcel.writeLong(createTime);
        parcel.writeString(id);
        parcel.writeInt(orderPriority);
        parcel.writeString(des);
        parcel.writeBundle(params);
    }
}
