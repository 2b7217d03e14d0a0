/*
 * Defines the constant values that PNAS message code agrees on. General defaults, bit masks and
 * length limits sit at the top level, and each nested class groups one code space: URI and IP
 * types, authentication results, GPRS timer units, dialing rules, ESN authentication types, UE
 * types, heartbeat types, cause values, register types, message types and IE identifiers. There
 * are no methods and no mutable state; code reads the fields directly. Every field is a
 * compile-time constant, so each can serve as a case label in a switch.
 */
package com.syvivel.pnas.message.msg;

/**
 * Every field is a static final primitive or String with a constant initialiser, so javac copies
 * its value into each class that uses it. After changing a value, recompile every user, or it
 * keeps the old number. Each nested class is its own number space. For example, 0x01 is
 * PNAS_IEI_AMR_PARAMETER as an IEI but ID_PNAS_MSG_ZENLAVIO_REGISTER_REQUEST as a message type,
 * and 0xFE is both PNAS_IEI_SERIALNUMBER and ID_PNAS_MSG_KEEP_ALIVE.
 */
final public class MsgStaticAttribute {

	/**
	 * Typed as byte, so it can be assigned to a byte field without a cast; widened to int it
	 * equals PNAS_INT_ZERO.
	 */
	public static final byte PNAS_DEFAULT_BYTE = 0;
	/**
	 * Top-level SUCCESS is 1 and FAIL is 0, but Authcode.SUCCESS is 0 and
	 * MsgCause.PNAS_CAUSE_SUCCESS is also 0, so always qualify the name with its class to get the
	 * intended number.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	/**
	 * FAIL, NOTUSE, PNAS_DEFAULT_BYTE and this constant all hold 0, so a comparison against any
	 * one of them also matches the others; choose the name by meaning, not by value.
	 */
	public static final int PNAS_INT_ZERO = 0;
	/**
	 * Being negative, -1 lies outside every range the PNAS_bit masks can produce, since masking
	 * with PNAS_bit8 turns -1 into 255, not -1.
	 */
	public static final int PNAS_DEFAULT_INT = -1;
	public static final String PNAS_DEFAULT_STRING = "";
	/**
	 * Keeps the low 16 bits of an int, which can hold 0 to 65535; for example 0x12345 & PNAS_bit16
	 * gives 0x2345.
	 */
	public static final int PNAS_bit16 = 0xffff;
	/**
	 * Keeps the low 24 bits, 0 to 16777215; for example 0x1ABCDEF & PNAS_bit24 gives 0xABCDEF.
	 */
	public static final int PNAS_bit24 = 0xffffff;
	/**
	 * Java bytes are signed, so a field byte of 0xF0 reads as -16; -16 & PNAS_bit8 restores 240.
	 * Use this mask when widening any byte that can hold a value above 127.
	 */
	public static final int PNAS_bit8 = 0xff;
	/**
	 * Same values as the top-level SUCCESS and FAIL (1 and 0), so a flag compared against USE also
	 * passes a comparison against SUCCESS.
	 */
	public static final int USE = 1;
	public static final int NOTUSE = 0;
	public static final int MIN_MSG_LEN = 7;
	public static final int PNAS_Server_URI_Include_URI_Type_LENGTH_MIN = 5;
	public static final int PNAS_IP_Address_LENGTH_MIN = 6;
	public static final int PNAS_HOST_NAME_LENGTH_MAX = 128;
	public static final int PNAS_TLV_Msg_Value_MAX = 20;
	public static final int PNAS_CALLID_LENGTH = 4;
	public static final int PNAS_COMMON_BCD_NUMBER_LENGTH_MAX = 20;
	/**
	 * A length of 20 passes PNAS_COMMON_BCD_NUMBER_LENGTH_MAX but is one over this group limit, so
	 * the two checks are not interchangeable.
	 */
	public static final int PNAS_MAX_GROUP_BCD_NUMBER = 19;
	public static final int PNAS_MAX_GROUP_ID_BCD_NUMBER = 11;
	public static final int PNAS_MAX_GROUP_NAME = 32;

	/**
	 * URI类型 为0时，标识填写的是ip地址和端口号 为1时，标识填写的是域名
	 */
	public static class URIType {
		/**
		 * Value 0 selects the IP-and-port form and 1 the hostname form, per the class comment; no
		 * other value has a constant here.
		 */
		public static final int PNAS_URI_TYPE_USE_IP_PORT = 0;
		public static final int PNAS_URI_TYPE_USE_HOSTNAME = 1;
	}

	/**
	 * TypeofIP: IP type 1: IPv4
	 * 
	 * 2: IPv6 3: IPv4v6
	 * 
	 */
	public static class IPType {
		/**
		 * Three values, 1 to 3; 0 has no constant here.
		 */
		public static final int PNAS_TYPE_IPV4 = 1;
		public static final int PNAS_TYPE_IPV6 = 2;
		public static final int PNAS_TYPE_IPV4V6 = 3;
	}
	
	/**
	 * Authentication result codes
	 */
	public static class Authcode{
		/**
		 * Here 0 means success, the reverse of the top-level SUCCESS and FAIL, so a test written
		 * as result != Authcode.SUCCESS treats both FAIL and SYNC as not succeeded.
		 */
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
		/**
		 * SYNC is a third outcome besides success and failure, so a two-way branch on FAIL alone
		 * lets SYNC fall into the success path.
		 */
		public static final int SYNC = 2;
	}
	
	
	/**
	 * GPRS保活定时器的时间单位	 
	 */
	public static class GPRSTimerType {
		 /**
		  * Units 0, 1 and 2 are defined, then 7 for deactivated; 3 to 6 have no constant here. All
		  * of them fit in three bits, since 7 is binary 111.
		  */
		 public static final int PNAS_GPRS_TIMER_UNIT_2S = (0x00);
		 public static final int PNAS_GPRS_TIMER_UNIT_1M = (0x01);
		 public static final int PNAS_GPRS_TIMER_UNIT_1H = (0x02);
		 public static final int PNAS_GPRS_TIMER_DEACTIVATED = (0x07);
	}
	
	/**
	 * 0:	Poc 
	 * 1:	DMR 
	 * 2:	PDT 
	 * 3:	PDT_ZJ 
	 */
	public static class DialingRule {
		/**
		 * Four values, 0 to 3, without gaps, in the order the class comment lists them.
		 */
		public static final int PNAS_POC = 0;
		public static final int PNAS_DMR = 1;
		public static final int PNAS_PDT = 2;
		public static final int PNAS_PDT_ZJ = 3;
	}

	/**
	 * 0: 不启动认证功能  	       t: 检查
	 * 1: 启动认证功能            c: 校验
	 *                           n: 请求
	 */
	public static class ESNAuthType {
		/**
		 * The int pair marks authentication off (0) or on (1), while the String constants below
		 * are single-letter codes; compare those with equals, because a String built at run time
		 * is not guaranteed to be the same object as the constant.
		 */
		public static final int PNAS_ESNType_NODMR = 0;
		public static final int PNAS_ESNType_DMR = 1;
		public static final String PNAS_ESNType_jiancha = "t";
		public static final String PNAS_ESNType_jiaoyan = "c";
		public static final String PNAS_ESNType_req = "n";
	}
	
	/**
	 * UE's type of this service  : 
	 *           0 -- LTE-R; 
	 *           1 -- sip; 
	 *           2 -- roip; 
	 *           3 -- poc
	 */
	public static class UEType {
		/**
		 * Go by number, not by name: SIP_UE_TYPE_POC is 1 and PNAS_UE_TYPE_POC is 3, so swapping
		 * the two names changes the UE type, and 0 carries the BTRUNC name although the class
		 * comment lists it first.
		 */
		public static final int PNAS_UE_TYPE_BTRUNC = 0;
		public static final int SIP_UE_TYPE_POC = 1;
		public static final int PNAS_UE_TYPE_ROIP = 2;
		public static final int PNAS_UE_TYPE_POC = 3;
	}
	
	/**
	 *心跳报文类型
	 * 
	 * 0: 状态心跳 ;1：会话心跳
	 */
	public static class HeartBeatType {
		/**
		 * Two values only, 0 for status and 1 for session, as the class comment says.
		 */
		public static final int PNAS_STATUS_HEARTBEAT = 0;
		public static final int PNAS_SESSION_HEARTBEAT = 1;
	}
	
	
	/**
	 * Values of Cause IE
	 */
	public static class MsgCause {
		/* Normal Course*/
		 public static final int PNAS_CAUSE_SUCCESS = (0); //成功
		 /**
		  * Codes 0 to 53 run without gaps, and each code is a separate number space from Authcode
		  * and the top-level SUCCESS and FAIL.
		  */
		 public static final int PNAS_CAUSE_MISMATCH_PTI = (1); //PTI不匹配
		 public static final int PNAS_CAUSE_INVALIED_PTI = (2); //无效的PTI
		 public static final int PNAS_CAUSE_NETWORK_FAILED = (3); //网络侧发生故障
		 public static final int PNAS_CAUSE_CONGESTION = (4); //拥塞
		 public static final int PNAS_CAUSE_NO_RESOURCE = (5); //未知的资源不可用错误
		 public static final int PNAS_CAUSE_AUTHENTICATION_FAILED = (6); //认证错误
		 public static final int PNAS_CAUSE_UNDEFINE = (7); //未定义的  
		 public static final int PNAS_CAUSE_ESTABLISH_BEARER_FAILED = (8); //未定义的无线承载错误
		 public static final int PNAS_CAUSE_TIMEOUT = (9); //超时
		 public static final int PNAS_CAUSE_FORBIDDEN = (10); //禁止
		 public static final int PNAS_CAUSE_INVALID_USER = (11); //非法用户
		 public static final int PNAS_CAUSE_DONT_SUPPORT_THE_SERVICE = (12); //不支持该业务
		 public static final int PNAS_CAUSE_DONT_SUPPORT_THE_SERVICE_CURRENTLY = (13); //当前不支持该服务
		 public static final int PNAS_CAUSE_NO_SUBSCRIBE_THE_SERVICE = (14); //没有签约该服务
		 public static final int PNAS_CAUSE_USER_NO_AUTHORITY = (15); //用户没有权限
		 public static final int PNAS_CAUSE_PTI_OCCUPIED = (16); //PTI被占用
		 public static final int PNAS_CAUSE_PROCEDURE_CONFLICT = (17); //流程冲突
		 public static final int PNAS_CAUSE_MESSAGE_SYNTAX_ERROR= (18); //消息的语法错误，未定义
		 public static final int PNAS_CAUSE_INVALIED_MANDATORY_IE = (19); //无效的强制IE内容
		 public static final int PNAS_CAUSE_MISS_IE = (20); //缺少IE
		 public static final int PNAS_CAUSE_INVALIED_CONDITIONAL_IE = (21); //无效的条件IE内容
		 public static final int PNAS_CAUSE_MESSAGE_PROTOCOLSTATE_CONFLICT= (22); //消息与协议状态冲突
		 public static final int PNAS_CAUSE_ROAMING_NOT_ALLOWED = (23); //位置区内不允许漫游，但是位置区无效
		 public static final int PNAS_CAUSE_POWER_OFF_DEREGISTER = (24); //关机去注册
		 public static final int PNAS_CAUSE_NORMAL_DEREGISTER = (25); //正常的去注册
		 public static final int PNAS_CAUSE_REREGISTER_AFTER_DEREGISTER = (26); //提过去注册之后UE再次注册
		 public static final int PNAS_CAUSE_SUBSCRIBE_DATA_REMOVED= (27); //用户签约数据被移除
		 public static final int PNAS_CAUSE_GROUP_NOT_EXISTED = (28); //组不存在
		 public static final int PNAS_CAUSE_GROUP_FORBIDDEN_BY_MANAGER = (29); //UE所在组被调度台禁止
		 public static final int PNAS_CAUSE_CALLED_PARTY_NOT_EXISTED = (30); //被叫方不存在
		 public static final int PNAS_CAUSE_CALLED_PARTY_FORBIDDEN_BY_MANAGER = (31); //被叫方被调度台禁止
		 public static final int PNAS_CAUSE_INVALIED_GROUP_MEMBER = (32); //无效的组成员
		 public static final int PNAS_CAUSE_CALLED_PARTY_NO_CALL_PRIORITY = (33); //初始化用户呼叫优先级被调整为试呼叫，被叫方没有呼叫优先权限
		 public static final int PNAS_CAUSE_CALLED_PARTY_POWER_OFF = (34); //被叫方关机
		 public static final int PNAS_CAUSE_CALLED_PARTY_NO_RESPONSE = (35); //被叫方无响应
		 public static final int PNAS_CAUSE_NORMAL_CALL_RELEASE = (36); //正常呼叫释放
		 public static final int PNAS_CAUSE_SCHEDULER_RELEASE = (37); //调度台释放
		 public static final int PNAS_CAUSE_ABNORMAL_CALL_RELEASE = (38); //呼叫异常释放
		 public static final int PNAS_CAUSE_UE_BUSY = (39); //被叫被用户忙
		 public static final int PNAS_CAUSE_NO_ANSWER_AFTER_ALERTING = (40); //振铃后无应答
		 public static final int PNAS_CAUSE_CALLED_PARTY_REJECT = (41); //被叫方拒绝
		 public static final int PNAS_CAUSE_RELEASE_BY_HIGHER_PRIORITY_USER = (42); //被更高优先级用户呼叫
		 public static final int PNAS_CAUSE_NO_FLOOR_RIGHT = (43); //发言权限被禁止
		 public static final int PNAS_CAUSE_QUEUE_FULL = (44); //排队队列满
		 public static final int PNAS_CAUSE_QUEUE_TIMEOUT = (45); //排队超时
		 public static final int PNAS_CAUSE_QUEUE_KICKOUT = (46); //排队队列被踢
		 public static final int PNAS_CAUSE_UE_FLOOR_RELEASE = (47); //UE主动释放话权
		 public static final int PNAS_CAUSE_FLOOR_PREEMPTED = (48); //发言权被抢占
		 public static final int PNAS_CAUSE_SPEAKING_TIME_REMINDER = (49); //发言时间提醒
		 public static final int PNAS_CAUSE_ADD_GROUP_HAS_EXISTED = (50); //添加的组关系已经存在
		 public static final int PNAS_CAUSE_DEL_GROUP_NOT_EXISTED = (51); //删除的组关系不存在
		 public static final int PNAS_CAUSE_MOD_GROUP_NOT_EXISTED = (52); //修改的组关系不存在
		 /**
		  * The last code of the contiguous run; the next normal cause would be 54, well below the
		  * interworking block that starts at 240.
		  */
		 public static final int PNAS_CAUSE_EXCEEDED_MAX_QUANTITY_IN_UE = (53); //超出UE最大支持数量
		

		 /* Interwroking, unspecified */
		 public static final int PNAS_CAUSE_NO_PERMISSION= (240);
		 /**
		  * Codes from 240 up exceed 127, so stored in a Java byte they turn negative, for example
		  * (byte) 241 is -15; mask with PNAS_bit8 to read them back.
		  */
		 public static final int PNAS_CAUSE_NO_CALLED_USER = (241);
		 public static final int PNAS_CAUSE_INSIDE_ERROR= (242);
		 public static final int PNAS_CAUSE_UNKNOWN_ERROR = (243);
		 public static final int PNAS_CAUSE_NOT_SUPPORT_VIDEO_CALL = (244);
		 public static final int PNAS_CAUSE_CALLED_USER_REJECT = (245);
		 /**
		  * 246 has no constant, so this block is 240 to 245 and then 247.
		  */
		 public static final int PNAS_CAUSE_CALLSESSION_NOT_EXITS= (247);
		
	}
	
	/**
	 * 注册类型
	 *
	 */
	public static final class PNAS_REGISTER_TYPE_ENUM{
		
		/** 初始化注册**/
		public static final int PNAS_INITITE_REGISTER_TYPE = 0;
		/** 周期注册 **/
		public static final int PNAS_PERIOD_REGISTER_TYPE = 1;
		/** 身份证注册**/
		public static final int PNAS_USE_IDCARD_REGISTER_TYPE = 2;
		/** 带全域名注册 **/
		public static final int PNAS_USE_DOMAIN_REGISTER_TYPE = 3;
		/** 带SN注册 **/
		public static final int PNAS_USE_SN_REGISTER_TYPE = 4;
	}
	
	/**
	 * 注册的业务类型
	 */
	public static final class PNAS_REGISTER_SERVICE_TYPE_ENUM{
		/** 注册所有业务 **/
		public static final int PNAS_REGISTER_ALL = 0;
		/** 注册ROIP语音业务 **/
		public static final int PNAS_REGISTER_ROIP_VOICE = 1;
		/** 注册ROIP视频业务 **/
		public static final int PNAS_REGISTER_ROIP_VIDEO = 2;
	}
	
	/**
	 * MsgType of messages
	 */
	public static class MsgType {
		/*0x01~0x0f*/
		public static final int 	ID_PNAS_MSG_ZENLAVIO_REGISTER_REQUEST            =0x01;  //注册请求消息	终端---Trunk 
		/**
		 * Registration uses 0x01 to 0x06: request 0x01 is answered by accept 0x02 or reject 0x03,
		 * the terminal then sends complete 0x04, and deregistration uses 0x05 and 0x06. No two
		 * MsgType constants share a value, so all of them can be case labels of one switch, and
		 * javac rejects a duplicate label.
		 */
		public static final int 	ID_PNAS_MSG_ZENLAVIO_REGISTER_ACCEPT             =0x02;  //注册接受消息	Trunk===终端 
		public static final int 	ID_PNAS_MSG_ZENLAVIO_REGISTER_REJECT             =0x03;  //注册拒绝消息	Trunk===终端
		public static final int 	ID_PNAS_MSG_ZENLAVIO_REGISTER_COMPLETE           =0x04;  //注册完成消息	终端---Trunk
		public static final int 	ID_PNAS_MSG_ZENLAVIO_DEREGISTER_REQUEST          =0x05;  //去注册请求消息	终端---Trunk
		public static final int 	ID_PNAS_MSG_ZENLAVIO_DEREGISTER_ACCEPT           =0x06;  //去注册接受消息	Trunk===终端
		/**
		 * Call setup takes every value from 0x07 to 0x0f, then continues with group call
		 * indications at 0x10 and 0x11.
		 */
		public static final int 	ID_PNAS_MSG_CALL_REQUEST                         =0x07;  //呼叫请求消息	终端<==>Trunk
		public static final int 	ID_PNAS_MSG_CALL_ACCEPT                          =0x08;
		public static final int 	ID_PNAS_MSG_CALL_COMPLETE                        =0x09;
		public static final int 	ID_PNAS_MSG_CALL_PROCEEDING                      =0x0a;
		public static final int 	ID_PNAS_MSG_CALL_CONFIRMED                       =0x0b;
		public static final int 	ID_PNAS_MSG_CALL_REJECT                          =0x0c;
		public static final int 	ID_PNAS_MSG_CALL_CONNECT                         =0x0d;
		public static final int 	ID_PNAS_MSG_CALL_CONNECT_ACK                     =0x0e;
		public static final int 	ID_PNAS_MSG_CALL_ALERTING                        =0x0f;

		/**
		 * Setup and release indications are adjacent, 0x10 and 0x11, with no response codes of
		 * their own.
		 */
		public static final int 	ID_PNAS_MSG_GROUP_CALL_SETUP_INDICATION          =0x10; 
		public static final int 	ID_PNAS_MSG_GROUP_CALL_RELEASE_INDICATION        =0x11; 

		/**
		 * Here the response is the request plus one, 0x12 then 0x13, as it is for most REQUEST and
		 * RESPONSE pairs below.
		 */
		public static final int 	ID_PNAS_MSG_CALL_RELEASE_REQUEST                 =0x12;
		public static final int 	ID_PNAS_MSG_CALL_RELEASE_RESPONSE                =0x13;


		//0x14~0x1b  
		public static final int 	ID_PNAS_MSG_FLOOR_REQUEST                        =0x14; 
		/**
		 * Floor messages fill 0x14 to 0x1b without gaps; each ACK directly follows what it
		 * confirms, so grant 0x15 is acknowledged by 0x16 and release 0x1a by 0x1b.
		 */
		public static final int 	ID_PNAS_MSG_FLOOR_GRANT                          =0x15; 
		public static final int 	ID_PNAS_MSG_FLOOR_GRANT_ACK                      =0x16; 
		public static final int 	ID_PNAS_MSG_FLOOR_REJECT                         =0x17;
		public static final int 	ID_PNAS_MSG_FLOOR_WAIT                           =0x18;
		public static final int 	ID_PNAS_MSG_FLOOR_INFORM                         =0x19;
		public static final int 	ID_PNAS_MSG_FLOOR_RELEASE                        =0x1a;
		public static final int 	ID_PNAS_MSG_FLOOR_RELEASE_ACK                    =0x1b; 


		/**
		 * Declaration order is not numeric: 0x1f and 0x20 appear before 0x1c to 0x1e, which are
		 * declared further down.
		 */
		public static final int 	ID_PNAS_MSG_KILL_STUN_REVIVE_REQUEST          	=0x1f; 
		public static final int 	ID_PNAS_MSG_KILL_STUN_REVIVE_RESPONSE           =0x20; 


		
		/**
		 * 0x42 and 0x43 belong numerically to the run from 0x3e to 0x56, not to the nearby 0x1x
		 * and 0x2x codes.
		 */
		public static final int 	ID_PNAS_MSG_MESSAGE_REQUEST           			=0x42; 
		public static final int 	ID_PNAS_MSG_MESSAGE_RESPONSE           			=0x43; 


		/**
		 * 0x24 sits right after the group update codes 0x21 to 0x23, and 0x25 has no constant, so
		 * the next value used is 0x26.
		 */
		public static final int 	ID_PNAS_MSG_SPEAKING_TIMEOUT_INFORM              =0x24;

		//0x1c~0x1e
		public static final int 	ID_PNAS_MSG_VIDEO_SOURCE_INDICATION              =0x1c;
		/**
		 * Together with 0x1c above, uplink and downlink transport fill 0x1c to 0x1e, closing the
		 * gap between floor release ACK 0x1b and 0x1f.
		 */
		public static final int 	ID_PNAS_MSG_ZENLAVIO_UPLINK_TRANSPORT            =0x1d;
		public static final int 	ID_PNAS_MSG_ZENLAVIO_DOWNLINK_TRANSPORT          =0x1e;

		//Status Management Messages
		public static final int 	ID_PNAS_MSG_STATUS_REQUEST                       =0x3e;
		/**
		 * Report 0x3f answers request 0x3e; these two open a run that covers every value from 0x3e
		 * to 0x56.
		 */
		public static final int 	ID_PNAS_MSG_STATUS_REPORT                        =0x3f;
		
		/**
		 * Request and response follow the plus-one rule, 0x40 then 0x41.
		 */
		public static final int 	ID_PNAS_MSG_ZENLAVIO_AUTHENTICATION_REQUEST    	 = 0x40; //认证请求
		public static final int 	ID_PNAS_MSG_ZENLAVIO_AUTHENTICATION_RESPONSE     = 0x41; //认证响应

		
		//群组信息更新消息
		public static final int 	ID_PNAS_MSG_GROUP_INFORMATION_UPDATE_REQUEST     =0x21; 
		/**
		 * The command sits between request 0x21 and response 0x23, so for this flow the response
		 * is the request plus two, not plus one.
		 */
		public static final int 	ID_PNAS_MSG_GROUP_INFORMATION_UPDATE_COMMAND     =0x22;
		public static final int 	ID_PNAS_MSG_GROUP_INFORMATION_UPDATE_RESPONSE    =0x23;

		/**
		 * Three steps share the flow: request 0x26, response 0x27, then ACK 0x28; 0x29 to 0x3d
		 * have no constant here.
		 */
		public static final int 	ID_PNAS_MSG_CALL_MODIFY_REQUEST                      =0x26;  //Update请求消息	
		public static final int 	ID_PNAS_MSG_CALL_MODIFY_RESPONSE                     =0x27;  //Update响应消息	
		public static final int 	ID_PNAS_MSG_CALL_MODIFY_ACK  						 =0x28;  //Update确认消息	
		
		/**
		 * 0x44 and 0x45 sit between message 0x42 and 0x43 and heartbeat 0x46 and 0x47, all with
		 * the plus-one pairing.
		 */
		public static final int 	ID_PNAS_MSG_CALL_REFFER_REQUEST                 =0x44;  //Refer请求
		public static final int 	ID_PNAS_MSG_CALL_REFFER_RESPONSE                =0x45;  //Refer响应
		/**
		 * Heartbeat request 0x46 and response 0x47; the kind of heartbeat is carried separately,
		 * by the HeartBeatType values.
		 */
		public static final int 	ID_PNAS_MSG_HEARTBEAT_REQUEST    	 			=0x46; //心跳请求
		public static final int 	ID_PNAS_MSG_HEARTBEAT_RESPONSE     				=0x47; //心跳响应

		
		/**
		 * The six PDT codes cover 0x48 to 0x4d but are declared in the order 0x4c, 0x4a, 0x48,
		 * each request paired with the next odd value.
		 */
		public static final int 	ID_PNAS_MSG_GROUP_AFFILIATION_NOTIFY_REQUEST			=0x4c;  //PDT-组呼组通知请求
		public static final int 	ID_PNAS_MSG_GROUP_AFFILIATION_NOTIFY_RESPONSE			=0x4d;  //PDT-组呼组通知响应
		public static final int 	ID_PNAS_MSG_GROUP_INFO_UPDATE_REPORT_REQUEST			=0x4a;  //PDT-组信息更新请求
		public static final int 	ID_PNAS_MSG_GROUP_INFO_UPDATE_REPORT_RESPONSE			=0x4b;  //PDT-组信息更新响应
		public static final int 	ID_PNAS_MSG_GROUP_INFO_NOTIFY_REQUEST					=0x48;  //PDT-组信息获得请求
		public static final int 	ID_PNAS_MSG_GROUP_INFO_NOTIFY_RESPONSE					=0x49;  //PDT-组信息获得响应
		
		/**
		 * 0x4E and 0x4F are written in upper-case hex; case does not change the value.
		 */
		public static final int		ID_PNAS_MSG_ZENLAVIO_SYNC_REQUEST						=0x4E; //同步请求
		public static final int		ID_PNAS_MSG_ZENLAVIO_SYNC_RESPONSE						=0x4F; //同步回应
		
		/**
		 * Request 0x50 and response 0x51 pair as usual, while 0x52 is a one-way notice with no
		 * response constant.
		 */
		public static final int		ID_PNAS_MSG_ZENLAVIO_ESN_REQUEST						=0x50;  //请求ESN
		public static final int		ID_PNAS_MSG_ZENLAVIO_ESN_RESPONSE						=0x51;  //回应ESN 更新
		public static final int		ID_PNAS_MSG_ZENLAVIO_UNAUTHENTICATED					=0x52;  //未经过认证通知终端不能正常工作。

		/**
		 * Two request and response pairs fill 0x53 to 0x56, ending the contiguous run that began
		 * at 0x3e; 0x57 to 0x6f have no constant.
		 */
		public static final int		ID_PNAS_MSG_ZENLAVIO_CONFIG_REQUEST						=0x53;  //第三方配置信息请求
		public static final int		ID_PNAS_MSG_ZENLAVIO_CONFIG_RESPONSE					=0x54;	//第三方配置信息回应
		public static final int		ID_PNAS_MSG_ZENLAVIO_CONFIG_UPDATE_REQUEST				=0x55;	//第三方配置重刷
		public static final int		ID_PNAS_MSG_ZENLAVIO_CONFIG_UPDATE_RESPONSE				=0x56;	//第三方配置重刷回应

		//系统管理消息
		//STUN流程
		public static final int 	ID_PNAS_MSG_STUN_REPORT_REQUEST                   		=0x70;
		/**
		 * The system management block starts at 0x70 and pairs each request with the next value up
		 * to 0x7B.
		 */
		public static final int 	ID_PNAS_MSG_STUN_REPORT_RESPONSE                  		=0x71;
		//配置下发流程
		public static final int 	ID_PNAS_MSG_USER_CONFIG_NOTIFY_REQUEST            		=0x72;
		/**
		 * Request 0x72, response 0x73.
		 */
		public static final int 	ID_PNAS_MSG_USER_CONFIG_NOTIFY_RESPONSE           		=0x73;
		//重组配置流程
		public static final int 	ID_PNAS_MSG_USER_REGROUP_REQUEST                   		=0x74;
		/**
		 * Request 0x74, response 0x75.
		 */
		public static final int 	ID_PNAS_MSG_USER_REGROUP_RESPONSE                  		=0x75;
		//终端密码修改流程
		public static final int 	ID_PNAS_MSG_UE_CHANGE_PASSWORD_REQUEST           		=0x76;  //终端修改密码请求,手动修改设置UE-->PNAS
		/**
		 * Request 0x76, response 0x77.
		 */
		public static final int 	ID_PNAS_MSG_UE_CHANGE_PASSWORD_RESPONSE          		=0x77;  //终端修改密码响应
		//终端能力信息查询流程
		public static final int 	ID_PNAS_MSG_UE_CAPABILITY_NOTIFY_REQUEST			 	=0x78;  //终端能力信息查询请求
		/**
		 * Request 0x78, response 0x79.
		 */
		public static final int 	ID_PNAS_MSG_UE_CAPABILITY_NOTIFY_RESPONSE		     	=0x79;  //终端能力信息查询响应
		//重新分组流程
		public static final int 	ID_PNAS_MSG_REG_GROUP_UPDATE_REPORT_REQEUST		     	=0x7A;  //重新分组请求
		/**
		 * Request 0x7A, response 0x7B; the declared names use the spelling REQEUST, which callers
		 * must match exactly.
		 */
		public static final int 	ID_PNAS_MSG_REG_GROUP_UPDATE_REPORT_RESPONSE	      	=0x7B;  //重新分组响应
		//用户密钥通知流程
		public static final int 	ID_PNAS_MSG_USER_SECRET_NOTIFY_REQUEST		     		=0x80;  //用户密钥通知请求
		/**
		 * 0x80 and 0x81 follow 0x7E; 0x7F has no constant here.
		 */
		public static final int 	ID_PNAS_MSG_USER_SECRET_NOTIFY_RESPONSE		     		=0x81;  //用户密钥通知响应
		
		/**
		 * 0x7D and 0x7E pair as request and response, declared after 0x80 and 0x81 although they
		 * are lower.
		 */
		public static final int 	ID_PNAS_MSG_NOTIFY_REQUEST									=0x7D;
		public static final int 	ID_PNAS_MSG_NOTIFY_RESPONSE									=0x7E;
		
		/**
		 * The extended release has its own code, 0x7C, distinct from the plain release request
		 * 0x12, and no response constant is defined for it.
		 */
		public static final int 	ID_PNAS_MSG_CALL_RELEASE_REQUEST_EXTEND						=0x7C;
		
		
		//保活消息
		public static final int 	ID_PNAS_MSG_KEEP_ALIVE						     		=0xfe;
	}
	
	
	/**
	 * IE of PNAS messages
	 */
	public static class MsgIEI {
		
		/**
		 * Values 0x001 to 0x010 run without gaps. A leading zero after 0x still means hex, so
		 * 0x010 is 16, not ten. No two MsgIEI constants share a value, so all of them fit in one
		 * switch.
		 */
		public static final int		PNAS_IEI_AMR_PARAMETER                  = (0x001);		//AMR参数信息
		public static final int		PNAS_IEI_AUDIO_CODEC_CAPABILITY         = (0x002);		//音频编解码能力
		public static final int		PNAS_IEI_AUDIO_DESCRIPTION              = (0x003);		//音频参数描述
		public static final int		PNAS_IEI_CALL_ATTRIBUTE                 = (0x004);		//呼叫属性
		public static final int		PNAS_IEI_CALL_ID                		= (0x005);		//会话标识
		public static final int		PNAS_IEI_CALL_TYPE                      = (0x006);		//会话类型
		public static final int		PNAS_IEI_CALLED_UID                     = (0x007);		//被叫uid
		public static final int		PNAS_IEI_CALLING_UID                    = (0x008);		//主叫uid
		public static final int		PNAS_IEI_CAUSE                          = (0x009);		//原因值
		public static final int		PNAS_IEI_E2E_KEY                        = (0x00A);		//E2E key信息
		public static final int		PNAS_IEI_EMERGENCY_UID                  = (0x00B);		//紧急uid
		public static final int		PNAS_IEI_FLOOR_INFORM_TYPE              = (0x00C);		//话权通知类型
		public static final int		PNAS_IEI_FLOOR_STATUS                  	= (0x00D);		//话权信息
		public static final int		PNAS_IEI_GPRS_TIMER                     = (0x00E);		//GPRS定时器
		public static final int		PNAS_IEI_GROUP_ADD_INFORMATION          = (0x00F);		//群组增加信息
		public static final int		PNAS_IEI_GROUP_UID                      = (0x010);		//群组uid
		/**
		 * GROUP_ID_LIST 0x013 and GROUP_LIST 0x014 carry the same descriptive comment but are
		 * different identifiers.
		 */
		public static final int		PNAS_IEI_GROUP_ID_LIST                  = (0x013);		//群组列表
		public static final int		PNAS_IEI_GROUP_LIST                     = (0x014);		//群组列表
		public static final int		PNAS_IEI_GROUP_MOD_INFORMATION          = (0x015);		//群组更新信息
		public static final int		PNAS_IEI_GROUP_NAME                     = (0x016);		//群组名称
		/**
		 * 0x17, 0x18 and 0x1B have no constant, so the group IEIs jump from 0x016 to 0x019 and
		 * 0x01A.
		 */
		public static final int		PNAS_IEI_GROUP_SHORT_UID               	= (0x019);		//短类型唯一标识
		public static final int		PNAS_IEI_GROUP_UPDATE_FAIL_LIST         = (0x01A);		//群组更新失败信息
		/**
		 * Declared out of order, 0x011 fills the slot between GROUP_UID 0x010 and GROUP_ID 0x012,
		 * the latter declared further down.
		 */
		public static final int		PNAS_IEI_GROUP_DEL_INFORMATION          = (0x011);		//群组删除信息
		public static final int		PNAS_IEI_H264_PARAMETER                 = (0x01C);		//H264视频参数描述
		public static final int		PNAS_IEI_IP_ADDRESS                     = (0x01D);		//IP地址
		public static final int		PNAS_IEI_MESSAGE_CONTAINER              = (0x01E);		//消息容器
		public static final int		PNAS_IEI_MESSAGE_CONTAINER_TYPE         = (0x01F);		//消息容器类型
		public static final int		PNAS_IEI_NW_ZENLAVIO_CAPABILITY         = (0x020);		//集群属性
		public static final int		PNAS_IEI_PORT                          	= (0x021);		//端口
		public static final int		PNAS_IEI_PRIORITY                       = (0x022);		//优先级
		public static final int		PNAS_IEI_STUN_TYPE                      = (0x025);		//STUN类型
		public static final int		PNAS_IEI_SUBSCRIBER_NUMBER             	= (0x026);		//用户号码
		/**
		 * SUBSCRIBER_SHORT_UID 0x027 and GROUP_SHORT_UID 0x019 share a descriptive comment but are
		 * separate identifiers.
		 */
		public static final int		PNAS_IEI_SUBSCRIBER_SHORT_UID          	= (0x027);		//短类型唯一标识
		public static final int		PNAS_IEI_SUPPORT_AUDIO_CODEC_LIST   	= (0x028);		//编解码能力
		public static final int		PNAS_IEI_SUPPORT_VIDEO_CODEC_LIST   	= (0x029);		//编解码能力
		public static final int		PNAS_IEI_ZENLAVIO_REGISTER_TYPE   		= (0x02A);		//注册原因
		public static final int		PNAS_IEI_UE_ZENLAVIO_CAPABILITY        	= (0x02B);		//终端集群功能
		public static final int		PNAS_IEI_USER_NAME                     	= (0x02D);		//用户姓名
		public static final int		PNAS_IEI_VIDEO_CODEC_CAPABILITY         = (0x02E);		//视频编解码能力
		public static final int		PNAS_IEI_VIDEO_DESCRIPTION             	= (0x02F);		//视频描述
		/**
		 * 0x0DF belongs to the 0xD0 to 0xDF range used further down, even though it is declared
		 * among the low values.
		 */
		public static final int		PNAS_IEI_EVS_PARAMETER                  = (0x0DF);		//EVS参数描述
		public static final int		PNAS_IEI_AMBE_PARAMETER                 = (0x081);		//AMBE语音参数
		public static final int		PNAS_IEI_STUN_STATUS                    = (0x024);		//STUN状态 0表示无需STUN流程，1表示需要STUN流程
		public static final int		PNAS_IEI_GROUP_ID                       = (0x012);		//组ID
		public static final int		PNAS_IEI_SUBSCRIBER_UID                 = (0x04C);		//用户UID
		public static final int		PNAS_IEI_LOCATION_TYPE                  = (0x04B);		//定位类型
		public static final int		PNAS_IEI_KEEP_ALIVE_TIME                = (0x049);		//保活时间
		public static final int		PNAS_IEI_VIDEO_ATTRIBUTE                = (0x0C4);		//视频编解码类型
		/**
		 * Upper-case 0X is the same prefix as 0x, so 0X0C2 is 0xC2, one below
		 * VIDEO_CODEC_LIST_PRIORITY 0xC3 and two below VIDEO_ATTRIBUTE 0xC4.
		 */
		public static final int		PNAS_IEI_AUDIO_CODEC_LIST_PRIORITY      = (0X0C2);		//音频编解码优先级
		public static final int		PNAS_IEI_VIDEO_CODEC_LIST_PRIORITY      = (0X0C3);		//视频编解码优先级
		public static final int		PNAS_IEI_UE_PROPERTY                  	= (0x046);		//UE能力	

		public static final int		PNAS_IEI_ENCRYPT_TYPE              		= (0x043);		//加密类型
		public static final int		PNAS_IEI_ENCRYPT_ALGORITHM  			= (0x044);		//加密算法
		public static final int		PNAS_IEI_GPS_MAP                      	= (0x042);		//GPS地图类型
		public static final int		PNAS_IEI_CLIENT_VERSION                 = (0x040);		//终端软件版本号

		public static final int		PNAS_IEI_REGROUP_FLAG    				= (0x041);		//重新分组标识位
		
		public static final int		PNAS_IEI_REGROUP_INFORMATION  			= (0x03E);		//重新分组信息	
		public static final int		PNAS_IEI_ID_CARD						= (0x03C);		//唯一码信息
		public static final int		PNAS_IEI_ACTION_ID             		    = (0x03D);		//Action_ID
		public static final int		PNAS_IEI_TERMINAL_TYPE 		            = (0x03F);		//终端类型
		public static final int		PNAS_IEI_TERMINAL_VERSION 		        = (0x037);		//终端版本号
		public static final int		PNAS_IEI_MESSAGE_SQ_NUMBER 		        = (0x036);		//消息序列号

		public static final int		PNAS_IEI_AUDIO_TRAFFIC_MODE				= (0x045);		//音频码流类型
		public static final int		PNAS_IEI_UE_TYPE          				= (0x0D8);		//标识终端注册类型标志位
		public static final int		PNAS_IEI_USER_PASSWORD_LIMIT_TIME		= (0x038);		//用户密码有效期
		public static final int		PNAS_IEI_HA1							= (0x039);		//终端密码
		public static final int		PNAS_IEI_NEW_HA1						= (0x03A);		//终端新密码
		public static final int		PNAS_IEI_H265_PARAMETER                 = (0x03B);  	//H265视频参数描述

		/**
		 * 0x04A to 0x051 continue without gaps from LOCATION_TYPE 0x04B and SUBSCRIBER_UID 0x04C
		 * declared above.
		 */
		public static final int		PNAS_IEI_CALL_SEQ_NUM                   = (0x04A);  	//流水号
		public static final int		PNAS_IEI_PNAS_PROTO_VERSION             = (0x04D);  	//PNAS协议版本
		public static final int		PNAS_IEI_PERSON_CONTACT_SWITCH          = (0x04E);  	//个人联系人开关
		public static final int		PNAS_IEI_TERMINAL_CATEGORY              = (0x04F);  	//终端类别
		public static final int		PNAS_IEI_TERMINAL_MODEL                 = (0x050);  	//终端型号
		public static final int		PNAS_IEI_ONLINE_CALL_ID                 = (0x051);  	//扩容组的Call ID

		/**
		 * Values here drop the parentheses used elsewhere; parentheses around a literal do not
		 * change its value.
		 */
		public static final int		PNAS_IEI_ORGANIZE_SWITCH             	= 0x089;		//派接电话割接开关
		public static final int		PNAS_IEI_ENCRYPT_SWITCH		 			= 0x088;		//加密开关
		public static final int		PNAS_IEI_PDT_SYS_SWITCH		 			= 0x083;		//PDT系统开关
		public static final int		PNAS_IEI_KMS_HTTPS_PORT             	= 0x085;		//密钥管理服务器HTTPS端口
		public static final int		PNAS_IEI_KMS_IP_ADDRESS              	= 0x084;		//密钥管理服务器IP地址
		public static final int		PNAS_IEI_ENCRYPT_KEY_OPERATE    		= 0x086;		//密钥操作
		public static final int		PNAS_IEI_KEY_VERSION_LIST				= 0x087;		//密钥版本列表
		public static final int		PNAS_IEI_KEY_VERSION					= 0x090;		//密钥版本
		public static final int		PNAS_IEI_SYSTEM_NP						= 0x091;		//PDT用户NP
		public static final int		PNAS_IEI_DATA_CODEC_CAPABILITY			= 0x092;		//数据编解码能力
		public static final int		PNAS_IEI_LMESSAGE_DIVIDE_NUMBER			= 0x093;		//长短信分条数
		/**
		 * The four redundancy IEIs are declared in descending order, 0x080, 0x079, 0x077 and
		 * 0x076, with FLOOR_MEDIA_INDICATOR 0x078 declared below taking the slot between them.
		 */
		public static final int		PNAS_IEI_REDUNDANCY_SYSTEM_PNAS_SLAVE_PORT				= 0x080;		//冗余系统-备用PNAS-端口号
		public static final int		PNAS_IEI_REDUNDANCY_SYSTEM_PNAS_SLAVE_IP				= 0x079;		//冗余系统-备用PNAS-IP地址
		public static final int		PNAS_IEI_REDUNDANCY_SYSTEM_PNAS_MASTER_PORT				= 0x077;		//冗余系统-主用PNAS-端口号
		public static final int		PNAS_IEI_REDUNDANCY_SYSTEM_PNAS_MASTER_IP				= 0x076;		//冗余系统-主用PNAS-IP地址
		public static final int		PNAS_IEI_REALM_NAME				    					= 0x074;		//域名
		public static final int		PNAS_IEI_UID_TYPE				    					= 0x073;		//UID类型
		public static final int		PNAS_IEI_PERSON_CONTACT_POLICY				    		= 0x072;		//个人联系人策略
		public static final int		PNAS_IEI_FOACSU											= 0x075;		//FOA单点知识库,CSU逻辑模块ID
		/**
		 * 0x078 fills the gap left between the redundancy master port 0x077 and slave IP 0x079.
		 */
		public static final int		PNAS_IEI_FLOOR_MEDIA_INDICATOR							= (0x078);	//音视频话权标识符	
		public static final int		PNAS_IEI_AUDIO_RTP_RES									= (0x047);	//语音码流信息
		public static final int		PNAS_IEI_VIDEO_RTP_RES									= (0x048);	//视频码流信息

		/**
		 * 0x9F to 0xA4 run without gaps; 0xA5 is taken by AUTHENTIZATION_OLD, declared further
		 * down.
		 */
		public static final int		PNAS_IEI_STATUS_MESSAGE_TYPE             = (0x9F);//状态消息类型
		public static final int		PNAS_IEI_NOTIFY_TYPE                     = (0xA0);//通知类型
		public static final int		PNAS_IEI_LOG_COMMAND                     = (0xA1);//日志命令
		public static final int		PNAS_IEI_LOG_LEVEL_PARAMETER             = (0xA2);//日志级别参数
		public static final int		PNAS_IEI_LOG_PULL_PARAMETER              = (0xA3);//日志拉取参数
		public static final int		PNAS_IEI_LOG_ACCESS_TOKEN                = (0xA4);//日志访问令牌
		/**
		 * Presentation and log endpoints use 0x063 to 0x068, declared out of numeric order.
		 */
		public static final int		PNAS_IEI_LOG_HTTP_PORT                   = (0x066);  //日志服务器HTTP端口
		public static final int		PNAS_IEI_LOG_HTTPS_PORT                  = (0x067);  //日志服务器HTTPS端口
		public static final int		PNAS_IEI_PRES_HTTP_PORT                  = (0x063);  //呈现服务器HTTP端口
		public static final int		PNAS_IEI_PRES_HTTPS_PORT                 = (0x064);  //呈现服务器HTTPS端口
		public static final int		PNAS_IEI_PRES_IP_ADDRESS                 = (0x065);  //呈现服务IP地址
		public static final int		PNAS_IEI_LOG_IP_ADDRESS                  = (0x068);  //日志服务器IP地址
		/**
		 * Every literal here is hex even with a leading zero: 0x069 is 105 and 0x070 is 112, so
		 * 0x6A to 0x6F lie between these two and have no constant.
		 */
		public static final int		PNAS_IEI_FRS_HTTP_PORT                  = (0x069);   //文件服务器HTTP端口
		public static final int		PNAS_IEI_FRS_HTTPS_PORT                 = (0x070);   //文件服务器HTTPS端口
		public static final int		PNAS_IEI_FRS_IP_ADDRESS                 = (0x071);   //文件服务器IP地址

		/**
		 * 0x031 is the value whose low byte also appears in GIS_LOCTION 0x131 below.
		 */
		public static final int		PNAS_IEI_Emergency_Group_UID               = (0x031);   //紧急组UID

		
		/**
		 * File transfer IEIs cover 0xBC to 0xC0, declared out of order.
		 */
		public static final int		PNAS_IEI_FILE_NAME                       = (0xBC);   	//文件名称
		public static final int		PNAS_IEI_FILE_UPLOAD_INFO                = (0xBF);  	//文件上传信息
		public static final int		PNAS_IEI_MESSAGE_LENGTH                  = (0xC0);   	//消息长度
		public static final int		PNAS_IEI_THUMBNAIL_FILE_HASH             = (0xBE);  	//缩略图文件Hash
		public static final int		PNAS_IEI_MEDIA_FILE_HASH                 = (0xBD);  	//原始文件Hash
		/**
		 * 0xEC sits in the 0xE0 to 0xEF run, whose other members are declared below.
		 */
		public static final int		PNAS_IEI_AMR_WB_PARAMETER                = (0xEC);   //AMR-WB参数信息
		public static final int		PNAS_IEI_LOG_SERVER                 = (0xE7);   //日志服务器IP地址+端口号
		public static final int		PNAS_IEI_DUPLEX                     = (0xE1);
		public static final int		PNAS_IEI_METHOD_TYPE                = (0xE0);
		/**
		 * 0x127 does not fit in one byte; its low byte 0x27 equals SUBSCRIBER_SHORT_UID, so an IEI
		 * cast to byte or masked with PNAS_bit8 loses the difference and must be carried in a
		 * wider field.
		 */
		public static final int		PNAS_IEI_QUANTUM_SESSION_ID                 = (0x127);   //量子加密协商使用IEI

		/**
		 * Low byte 0x22 equals PRIORITY, so this IEI also needs more than eight bits to stay
		 * distinct.
		 */
		public static final int		PNAS_IEI_HOTLINE_UID                 = (0x122);   //一键举报热点组号
		public static final int		PNAS_IEI_GIS_SERVER                 = (0xCC);   //GIS服务器IP地址+端口号
		public static final int		PNAS_IEI_PRESENCE_SERVER            = (0xE6);   //呈现服务器IP地址+端口号
		/**
		 * 0xE0 to 0xEF are all assigned across this block and the SSRC group below.
		 */
		public static final int		PNAS_IEI_SESSION_TYPE               = (0xE2);   //呼叫类型用户标识该呼叫是组呼还是个呼。
		public static final int		PNAS_IEI_SERVICE_BCD_NUMBER         = (0xE3);   //业务BCD号码
		public static final int		PNAS_IEI_CALL_INDICATION            = (0xE4);   //RO设置的呼叫参数，由UE在对应的流程呼叫中直接传给MCC。
		public static final int		PNAS_IEI_HEARTBEAT_TYPE             = (0xE5);   //心跳类型
		public static final int		PNAS_IEI_DEFAULT_PUC_UID            = (0xE8);   //默认PUC UID
		public static final int		PNAS_IEI_DUTY_REPORT_UID            = (0xE9);   //值班上报UID
		public static final int		PNAS_IEI_EMERGENCY_ALARM_NUMBER     = (0xEA);   //紧急报警号码
		public static final int		PNAS_IEI_DIALING_RULE               = (0xEB);   //拨号规则
		/**
		 * 0x60 to 0x62 are declared in descending order; 0x052 to 0x05F have no constant.
		 */
		public static final int		PNAS_IEI_BUSINESS_ID             	= (0x62);   //BUSINESS ID
		public static final int		PNAS_IEI_MSG_TIMESTAMP            	= (0x61);   //消息时间戳
		public static final int		PNAS_IEI_CLIENT_FLOOR_SEQ           = (0x60);   //终端话权序号

		
		/**
		 * 0xC9 to 0xCB are adjacent; GIS_SERVER takes 0xCC and STATUS_PARAMETER 0xCD.
		 */
		public static final int		PNAS_IEI_AUTHENTIZATION            	= (0xC9);   //认证信息
		public static final int		PNAS_IEI_DEVICE_ID            		= (0xCA);   //设备ID
		public static final int		PNAS_IEI_GROUP_UPDATE_ID            = (0xCB);
		public static final int		PNAS_IEI_GROUP_INFORMATION          = (0xC6);
		public static final int		PNAS_IEI_REGROUP_OPERATE            = (0xC5);   //重组操作
		
		/**
		 * 0xC7 and 0xC8 complete the run 0xC5 to 0xCD; 0xCE has no constant.
		 */
		public static final int		PNAS_IEI_SUBSCRIBER_LIST            = (0xC7);   //用户列表
		public static final int		PNAS_IEI_WWW_AUTHENTICATE         	= (0xC8);
		public static final int		PNAS_IEI_SERVER_URI                 = (0xD2);   //服务器URI
		public static final int		PNAS_IEI_STATUS_PARAMETER           = (0xCD);   //状态参数0/1，终端点击保存和确定时，0：隐藏状态图标；1：显示状态图标；
		/**
		 * Low byte 0x31 equals Emergency_Group_UID, and 0x132 and 0x133 follow it, so all three
		 * need a field wider than one byte.
		 */
		public static final int		PNAS_IEI_GIS_LOCTION            	= (0x131);   //上报位置信息
		public static final int		PNAS_IEI_LOCATION_MODE            	= (0x132);   //定位方式
		public static final int		PNAS_IEI_IMEI_ID            	= (0x133);   //IMEI
		
		
		/**
		 * 0xDC to 0xDE sit just below EVS_PARAMETER 0x0DF.
		 */
		public static final int		PNAS_IEI_CAMERA_TYPE            	= (0xDD);   //摄像头类型
		public static final int		PNAS_IEI_SPARE_GIS_SERVER           = (0xDE);   //备用GIS服务器
		public static final int		PNAS_IEI_APP_VERSION_SERVER         = (0xDC);   //应用版本服务器

		/**
		 * Status configuration takes 0xDA and 0xDB, with request type 0xD9 and UE_TYPE 0xD8 just
		 * below them.
		 */
		public static final int		PNAS_IEI_STATUS_MESSAGE_CONFIGURATION_LIST            	= (0xDA);   //终端状态列表
		public static final int		PNAS_IEI_STATUS_MESSAGE_CONFIGURATION_ITEM            	= (0xDB);   //终端状态
		public static final int		PNAS_IEI_CONFIGURATION_REQUEST_TYPE            	= (0xD9);   //配置请求类型
		public static final int		PNAS_IEI_GROUP_AFFILIATION_LIST     = (0xD7);
		public static final int		PNAS_IEI_ESN_AUTHENTIFICATION_TYPE  = (0xD6);
		public static final int		PNAS_IEI_IMSI            			= (0xD5);
		public static final int		PNAS_IEI_CONTENT_TYPE               = (0xD4);
		public static final int		PNAS_IEI_AUTHORIZATION_GRAN_INFORMATION            = (0xD3);
		public static final int		PNAS_IEI_ORIGINAL_URL            	= (0xD1);
		/**
		 * CALLROLE 0xCF and THUMBNAIL_URL 0xD0 are adjacent and begin the 0xD0 to 0xDF run.
		 */
		public static final int		PNAS_IEI_CALLROLE                   = 0xCF;   //呼叫角色
		public static final int		PNAS_IEI_THUMBNAIL_URL              = 0xD0;   //缩略图URL
		/**
		 * 0xA5 continues the 0x9F to 0xA4 run declared higher up.
		 */
		public static final int		PNAS_IEI_AUTHENTIZATION_OLD         = (0xA5);
		/**
		 * The ESN IEIs together take every value from 0xF0 to 0xFE.
		 */
		public static final int		PNAS_IEI_ESN_REVERSE                = 0xF4;   //ESN reverse 预留
		public static final int		PNAS_IEI_ESN_VBASEID                =	0xFB;
		public static final int		PNAS_IEI_ESN_CHALLENGE              =	0xF3;	//认证请求消息随机数
		public static final int		PNAS_IEI_ESN_MUTUALAUTHINFO         =	0xF5;	//互认证数据集合
		public static final int		PNAS_IEI_ESN_SYNCINFO               = (0xF6);//同步信息 
		public static final int		PNAS_IEI_ESN_RESPONSE               = (0xF7);//认证响应消息
		public static final int		PNAS_IEI_ESN_MUTUALTOKEN            = (0xF8);//互认证认证码
		public static final int		PNAS_IEI_ESN_MSAUTHCODE             = (0xF9);//M网认证码
		public static final int		PNAS_IEI_ESN_SYNCRAND               = (0xFA);//同步随机数
		/**
		 * 0xFC and 0xFD sit just below SERIALNUMBER 0xFE; 0xFF has no constant.
		 */
		public static final int		PNAS_IEI_VENDERCODE                 = 0xFD;//厂商标识
		public static final int		PNAS_IEI_DEVICEMODEL                = 0xFC;//设备型号
		public static final int			PNAS_IEI_SERIALNUMBER                  	= (0xFE);	//序列号


		/**
		 * 0xED to 0xEF end the 0xE0 to 0xEF run.
		 */
		public static final int		PNAS_IEI_SSRC                       = (0xED);
		public static final int		PNAS_IEI_VIDEO_RESOLUTION_RATIO_PRIORITY = (0xEE);   //视频分辨率优先级
		public static final int		PNAS_IEI_Register_Service_Type      = (0xEF);   //注册的业务类型
		/**
		 * 0xF0 to 0xF2 start the ESN run that continues through 0xFE.
		 */
		public static final int		PNAS_IEI_ESN_AUTHORIZATION              = (0xF1);   //ESN授权请求
		public static final int		PNAS_IEI_ESN_AUTHENTICATE               = (0xF0);   //ESN认证请求
		public static final int			PNAS_IEI_ESN                  	 = (0xF2);
		
		
		/**
		 * 0x123 has low byte 0x23, which no IEI here uses, but it still needs a field wider than
		 * one byte to keep its value.
		 */
		public static final int			PNAS_IEI_ACCOUNT_PERMISSION                  	 = (0x123);//账号信息发送权限
		
		/**
		 * 0x115 to 0x118 skip 0x117. Their low bytes 0x15 and 0x16 equal GROUP_MOD_INFORMATION and
		 * GROUP_NAME, so these too must be carried in more than eight bits.
		 */
		public static final int			PNAS_IEI_LOCALREALM                  =  0x115;	//本端域
		public static final int			PNAS_IEI_PEERREALM                   =  0x116;	//对端域
		public static final int			PNAS_IEI_MANDATORY_REG               =  0x118;	//强制注册


	};
}
