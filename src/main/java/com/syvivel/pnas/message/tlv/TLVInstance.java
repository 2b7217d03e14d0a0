/*
 * Provides one lazily created, process-wide holder of a TLV codec built over a fixed list of
 * message classes. getInstance creates it on first use with double-checked locking. The
 * constructor passes every listed message class to a TLVContext and then builds a TLVCodec from
 * that context, and callers reach the codec through getCodec. A failure while building either
 * object is printed rather than thrown, which leaves the codec null for the life of that instance.
 */
package com.syvivel.pnas.message.tlv;

import com.syvivel.pnas.message.tlv.codec.TLVCodec;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallComplete;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequestExtend;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorGrantAck;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorReject;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.FloorWait;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.GroupInfoUpdateReportRequest;
import com.syvivel.pnas.message.tlv.msg.GroupInfoUpdateReportResponse;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.HeartbeatResponse;
import com.syvivel.pnas.message.tlv.msg.KeepAlive;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.msg.NotifyRequest;
import com.syvivel.pnas.message.tlv.msg.NotifyResponse;
import com.syvivel.pnas.message.tlv.msg.StunReportRequest;
import com.syvivel.pnas.message.tlv.msg.StunReportResponse;
import com.syvivel.pnas.message.tlv.msg.StunReviveKillRequest;
import com.syvivel.pnas.message.tlv.msg.StunReviveKillResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioAuthenticationRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioAuthenticationResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioEsnRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioEsnResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterComplete;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterReject;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioSyncRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioSyncResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordRequest;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordResponse;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.UserRegroupRequest;
import com.syvivel.pnas.message.tlv.msg.UserRegroupResponse;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyResponse;

public class TLVInstance {
	/**
	 * volatile makes the write in getInstance visible to other threads only after the constructor
	 * has finished, so the unsynchronized first check never sees a half-built object.
	 */
	private static volatile TLVInstance instance = null;
	/**
	 * Set first in the constructor; stays null if building the context throws.
	 */
	private TLVContext context;
	/**
	 * Null when either the context or the codec constructor throws; callers of getCodec then
	 * receive null.
	 */
	private TLVCodec codec;
	public static TLVInstance getInstance() {

		// Fast path: once the instance is set, it is returned without taking the lock.
		if (instance == null) {

			// The class lock serializes threads that found no instance, so only one of them
			// constructs it.
			synchronized (TLVInstance.class) {

				// Rechecked inside the lock because another thread may have created the instance
				// while this one waited; without it two instances could be built and one
				// overwritten.
				if (instance == null) instance = new TLVInstance();
			}
		}

		return instance;
	}
	/**
	 * Public, so code can also create separate instances outside the singleton, and each such call
	 * builds its own context and codec from the same class list.
	 */
	public TLVInstance() {
		try {
			// A message class left out of this list is not passed to the context, so adding a
			// message type means adding its class here.
			this.context = new TLVContext(Alerting.class,  CallAccept.class,  CallComplete.class,  CallConnect.class,
					CallConnectAck.class,  CallReject.class,  CallReleaseRequest.class,  CallReleaseRequestExtend.class,
					CallReleaseResponse.class,  CallRequest.class,  FloorGrant.class,  FloorGrantAck.class,  FloorInform.class,
					FloorReject.class,  FloorRelease.class,  FloorReleaseAck.class,  FloorRequest.class,  FloorWait.class,
					GroupAffiliationNotifyRequest.class,  GroupAffiliationNotifyResponse.class,  GroupInfoNotifyRequest.class,
					GroupInfoNotifyResponse.class,  GroupInfoUpdateReportRequest.class,  GroupInfoUpdateReportResponse.class,
					HeartbeatRequest.class,  HeartbeatResponse.class,  KeepAlive.class,  MessageRequest.class,
					MessageResponse.class,  StunReportRequest.class,  StunReportResponse.class,  StunReviveKillRequest.class,
					StunReviveKillResponse.class,  ZenlavioAuthenticationRequest.class,  ZenlavioAuthenticationResponse.class,
					ZenlavioConfigUpdateRequest.class,  ZenlavioConfigUpdateResponse.class,  ZenlavioDeregisterAccept.class,
					ZenlavioDeregisterRequest.class,  ZenlavioEsnRequest.class,  ZenlavioEsnResponse.class,
					ZenlavioRegisterAccept.class,  ZenlavioRegisterComplete.class,  ZenlavioRegisterReject.class,
					ZenlavioRegisterRequest.class,  ZenlavioSyncRequest.class,  ZenlavioSyncResponse.class,
					ZenlavioUnauthenticated.class,  UeCapabilityNotifyRequest.class,  UeCapabilityNotifyResponse.class,
					UeChangePasswordRequest.class,  UeChangePasswordResponse.class,  UserConfigNotifyRequest.class,
					UserConfigNotifyResponse.class,  UserRegroupRequest.class,  UserRegroupResponse.class,  NotifyRequest.class, NotifyResponse.class,
					UserSecretNotifyRequest.class, UserSecretNotifyResponse.class );
			// Must follow the context assignment because the codec is built from it; if the
			// context constructor throws, this line is skipped.
			this.codec = new TLVCodec(context);
		} catch
				(Exception e) {
			// The exception is only printed, so getInstance still returns an instance whose codec
			// may be null.
			e.printStackTrace();
		}
	}
	/**
	 * Returns the same codec object on every call, or null if construction failed.
	 */
	public TLVCodec getCodec() {
		return codec;
	}
}
