/*
 * Manages one media UDP RTP/RTCP socket through the media engine's transport API, with all state
 * kept in static fields. createUdpSocket opens the socket with the current ssrc and local IPv4
 * address, setRemoteAddr points it at a peer and remembers that peer, and sendNat2 sends NAT
 * packets and arms a timer that onNatReceived cancels. When sending fails, a one-second delayed
 * task rebuilds the socket, applies the remembered peer again and resends, repeating until it
 * succeeds or destroyUdpSocket cancels it.
 */
package app.talrovik.udp;

import app.timer.TimerConfig;
import app.timer.TimerUtil;
import app.net.TransportInstance;
import app.util2.LogUtil2;

import android.os.Handler;
import android.text.TextUtils;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.audio.RemoteAddrInfo;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;

import java.util.Random;

public class UdpSession {

	public static Handler handler = null;
	/**
	 * Read whenever a socket is built; call refreshSsrc first to use a new random value, which can
	 * be any int, including negative values and zero.
	 */
	public static int ssrc = 0;
	public static boolean socketCreated = false;
	public static String udnWithHomeid;
	/**
	 * Stored by setRemoteAddr so that recreateUdpSocket can apply the same peer again after
	 * rebuilding the socket.
	 */
	public static String ipPort;
	
	public static int refreshSsrc() {
		ssrc = randomSsrc();
		return ssrc;
	}
	
	public static int randomSsrc() {
		return new Random().nextInt();
	}

	
	public synchronized static boolean createUdpSocket() {
		// Any existing socket is torn down first, which also cancels a pending rebuild and the NAT
		// timer.
		destroyUdpSocket();
		LogUtil2.debug("PnasUDPSession", "createUDPSocket() called");
		
		SocketInfo socketInfo = new SocketInfo();
		long mt = 1;
		socketInfo.setMediaType(mt);
		socketInfo.setSsrc(ssrc);
		socketInfo.setIp4(IpAddressHelp.stringIP2integer(TransportInstance.getInstance().getIpAddress()));
		
		int ret = MediaEngineApiUtil.getInStance().getTransportApi().createUdpRtpRtcpSock(socketInfo);
		if (ret != 0) {
			LogUtil2.error("PnasUDPSession", "createUDPSocket failed, the status:" + ret);
		} else { 
        	socketCreated = true;
        }
		return ret == 0;
	}

	public synchronized static boolean setRemoteAddr(String udnWithHomeid, String ipPort) {
		UdpSession.udnWithHomeid = udnWithHomeid;
		UdpSession.ipPort = ipPort;
		
		RemoteAddrInfo remoteAddrInfo = new RemoteAddrInfo();
		long mt = 1;
		remoteAddrInfo.setMediaType(mt);
		
		String remoteIP = IpAddressHelp.getIpAddress(ipPort);
		String rtpPortString = IpAddressHelp.getPort(ipPort);
		
		int rtpPort = 0;
		// An empty or null port part falls back to 80, and a non-numeric one makes parseInt throw
		// NumberFormatException. RTCP uses the next port up, so an address ending in :5000 gives
		// RTP 5000 and RTCP 5001.
		if (TextUtils.isEmpty(rtpPortString)) {
			rtpPort = 80;
		} else {
			rtpPort = Integer.parseInt(rtpPortString);
		}
		
		remoteAddrInfo.setIp(remoteIP);
		remoteAddrInfo.setRtpPort(rtpPort);
		remoteAddrInfo.setRtcpPort(rtpPort + 1);
		LogUtil2.debug("PnasUDPSession", "udnWithHomeid: " + udnWithHomeid + " ip: " + remoteIP + " port: " + rtpPort);
		
		int ret = MediaEngineApiUtil.getInStance().getTransportApi().setRemoteUdpInfo(udnWithHomeid, remoteAddrInfo);
		if (ret != 0) {
			LogUtil2.error("PnasUDPSession", "setRemoteUDPInfo failed, the status:" + ret);
		}
		return ret == 0;
	}
	
	public static void resetNatTimer() {
		TimerUtil.getInstance().cancelTimer(35);
	}
	
	public static void scheduleNat() {
		// Arms timer 35 for three times the configured timeout; onNatReceived cancels it.
		TimerUtil.getInstance().startTimer(35, 3 * TimerConfig.timeout);
	}
	
	public synchronized static boolean destroyUdpSocket() {
        stopRecreateDelay();    // cancel recreate action
        resetNatTimer();
		// The pending rebuild and the NAT timer are cancelled even when no socket exists;
		// socketCreated is cleared even if the engine reports failure, so the next create starts
		// fresh.
		if (!socketCreated) {
			return false;
		}
		LogUtil2.debug("PnasUDPSession", "destoryUDPSocket() called");
		
		final int MADIA_UDP = 1;
		int ret = MediaEngineApiUtil.getInStance().getTransportApi().destoryUdpRtpRtcpSock(MADIA_UDP);
		if (ret != 0) {
			LogUtil2.error("PnasUDPSession", "destoryUDPSocket failed, the status:" + ret);
		}
		socketCreated = false;
		return ret == 0;
	}
	
	public synchronized static boolean sendNat2() {
		if (!socketCreated) {
			return false;
		}

		LogUtil2.debug("PnasUDPSession", "sendNat() called");
		int times = 3;
		// On failure a rebuild is scheduled instead of the timer, so the next attempt comes from
		// recreateRunnable one second later.
		int ret = MediaEngineApiUtil.getInStance().getTransportApi().sendNatPacketTimes(times);
		if (ret != 0) {
			LogUtil2.error("PnasUDPSession", "send nat fail:" + ret);
            startRecreateDelay();
        } else {
			scheduleNat();
		}
		return ret == 0;
	}
	
	public synchronized static void onNatReceived() {
		LogUtil2.debug("PnasUDPSession", "receivedNat() called");
		resetNatTimer();
	}

    public synchronized static void recreateUdpSocket() {
	    // socketCreated stays true even when creation fails here, so the retry posted below keeps
	    // firing every second until a create succeeds or destroyUdpSocket cancels it.
	    if (socketCreated) {
            LogUtil2.info("PnasUDPSession", "recreateUDPSocket");

			final int MADIA_UDP = 1;
			int ret = MediaEngineApiUtil.getInStance().getTransportApi().destoryUdpRtpRtcpSock(MADIA_UDP);
			stopRecreateDelay();
			resetNatTimer();
			if (ret != 0) {
				LogUtil2.error("PnasUDPSession", "recreateUDPSocket destoryUDPSocket failed, the status:" + ret);
			}

			SocketInfo socketInfo = new SocketInfo();
			long mt = 1;
			socketInfo.setMediaType(mt);
			socketInfo.setSsrc(ssrc);
			socketInfo.setIp4(IpAddressHelp.stringIP2integer(TransportInstance.getInstance().getIpAddress()));

			ret = MediaEngineApiUtil.getInStance().getTransportApi().createUdpRtpRtcpSock(socketInfo);
			if (ret != 0) {
				LogUtil2.error("PnasUDPSession", "recreateUDPSocket createUDPSocket failed, the status:" + ret);
				startRecreateDelay();
			} else {
				setRemoteAddr(udnWithHomeid, ipPort);
				sendNat2();
			}
		}
    }

    public synchronized static Handler getHandler() {
        if (handler == null) {
            // Created lazily on the first calling thread, so that thread needs a Looper, and every
            // later post runs there.
            handler = new Handler();
        }
        return handler;
    }

	public static void startRecreateDelay() {
        LogUtil2.debug("PnasUDPSession", "startRecreateUdpDelayRunnable() called");

	    // Removing the runnable first keeps at most one rebuild pending, so repeated failures do
	    // not stack up retries.
	    getHandler().removeCallbacks(recreateRunnable);
        getHandler().postDelayed(recreateRunnable, 1000);
    }

    public static void stopRecreateDelay() {
        LogUtil2.debug("PnasUDPSession", "stopRecreateUdpDelayRunnable() called");

        getHandler().removeCallbacks(recreateRunnable);
    }

	public static Runnable recreateRunnable = new Runnable() {
		@Override
		public void run() {
			recreateUdpSocket();
		}
	};
}
