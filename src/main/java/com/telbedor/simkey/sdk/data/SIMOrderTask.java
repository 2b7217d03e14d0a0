/*
 * Holds one order to be processed for an app, built by the two-argument constructor from app-level
 * settings in a SIMAppEntity and order details in a SIMOrderEntity. The payload bytes and IV are
 * not set there; they stay null until setData and setIV are called. Sorting uses orderPriority
 * alone, while equals tests a set of identity fields, so the two rules can disagree.
 */
package com.telbedor.simkey.sdk.data;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;

import java.util.Objects;

public class SIMOrderTask implements Comparable<SIMOrderTask>{
	//来自应用
	private String appPkg;
	private String qmsName;
	private String receptionUrl;
	
	//应用数据基本信息
	private int orderId;
	private long createTime;
	private int orderPriority;
	private String des;//描述
	private String id;
	private Bundle params;
	
	//数据基本内容
	private byte[] data = null;
	private byte[] IV = null;

	private String unifiedIdUrl;
	//统一ID AppId
	private String lanriTraAppId;
	
	public SIMOrderTask() {}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using getClass instead of instanceof means a subclass instance never equals a plain
		// SIMOrderTask.
		if (o == null || getClass() != o.getClass()) return false;
		SIMOrderTask task = (SIMOrderTask) o;
		// Equality uses orderId, createTime, orderPriority, id, qmsName, appPkg and des; data, IV
		// and params take no part, so two tasks with different payload bytes still compare equal.
		return orderId == task.orderId &&
				createTime == task.createTime &&
				orderPriority == task.orderPriority &&
				Objects.equals(id, task.id) &&
				Objects.equals(qmsName, task.qmsName) &&
				Objects.equals(appPkg, task.appPkg) &&
				Objects.equals(des, task.des);
	}

	public String getAppPkg() {
		return appPkg;
	}

	public long getCreateTime() {
		return createTime;
	}

	public byte[] getData() {
		// Returns the stored array itself, so a caller's writes into it change this task's
		// payload.
		return data;
	}

	public String getDes() {
		return des;
	}

	public byte[] getIV() {
		return IV;
	}

	public String getId() {
		return id;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getReceptionUrl() {
		return receptionUrl;
	}
	
	public int getOrderPriority() {
		return orderPriority;
	}
	
	public Bundle getParams() {
		return params;
	}

	public String getQmsName() {
		return qmsName;
	}

	public String getUnifiedIdUrl() {
		return unifiedIdUrl;
	}

	//统一ID AppId
	public String getLanriTraAppId() {
		return lanriTraAppId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(qmsName, appPkg, receptionUrl, orderId, createTime, id, orderPriority, des);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setIV(byte[] IV) {
		this.IV = IV;
	}

	@Override
	public String toString() {
		return "SIMOrderTask{" +
				"orderId=" + orderId +
				", appPkg=" + appPkg +
				", createTime=" + createTime +
				", id='" + id + '\'' +
				", orderPriority=" + orderPriority +
				", des='" + des + '\'' +
				", params=" + params +
				'}';
	}

	@Override
	public int compareTo(SIMOrderTask o) {
		// Integer.compare gives ascending priority without subtraction overflow; priorities 3 and
		// 7 yield -1, so the task with 3 sorts first, and equal priorities give 0 even when other
		// fields differ.
		return Integer.compare(this.orderPriority, o.getOrderPriority());
	}
	
	/**
	 * Both arguments are dereferenced at once, so null for either throws NullPointerException.
	 */
	public SIMOrderTask(SIMOrderEntity orderEntity, SIMAppEntity appEntity) {
		this.appPkg = appEntity.getAppPackage();
		this.qmsName = appEntity.getQuantumName();
		this.receptionUrl = appEntity.getReception_url();
		this.unifiedIdUrl = appEntity.getUnified_id_url();
		this.lanriTraAppId = appEntity.getLanriTraAppId();
		
		this.orderId = orderEntity.getOrderId();
		this.createTime = orderEntity.getCreateTime();
		this.id = orderEntity.getId();
		this.orderPriority = orderEntity.getOrderPriority();
		this.des = orderEntity.getDes();
		this.params = orderEntity.getParams();
	}
}
