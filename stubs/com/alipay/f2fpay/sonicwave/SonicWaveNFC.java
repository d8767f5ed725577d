// Stand-in for the sound-wave receiver device and its native library; see the class comment.
package com.alipay.f2fpay.sonicwave;

/**
 * Stand-in for the sound-wave receiver: the binding to a microphone and a vendor's native decoding
 * library that DynamicCodeDialog (pay by sound wave) calls. It has no device: after
 * startReceiveData it reports started and info, then hands over the code given by the system
 * property sonicwave.code (e.g. -Dsonicwave.code=286512345678901234) as received data after a
 * second, or, when none is set, calls the timeout callback once the timeout has passed.
 */
public class SonicWaveNFC {

	public static final SonicWaveNFC INSTANCE = new SonicWaveNFC();

	/** The system property holding the code a receive session hands over. */
	public static final String CODE_PROPERTY = "sonicwave.code";

	public interface SonicWaveOnDataReceived {
		void invoke(String data);
	}

	public interface SonicWaveOnReceiveDataInfo {
		void invoke(String info);
	}

	public interface SonicWaveOnReceiveDataTimeout {
		void invoke();
	}

	public interface SonicWaveOnReceiveDataStarted {
		void invoke();
	}

	public interface SonicWaveOnSendDataStarted {
		void invoke();
	}

	public interface SonicWaveOnSendDataInfo {
		void invoke(String info);
	}

	private SonicWaveOnDataReceived dataReceived;
	private SonicWaveOnReceiveDataInfo receiveDataInfo;
	private SonicWaveOnReceiveDataTimeout receiveDataTimeout;
	private SonicWaveOnReceiveDataStarted receiveDataStarted;
	// Kept for the caller's sake; the stand-in never sends.
	private SonicWaveOnSendDataStarted sendDataStarted;
	private SonicWaveOnSendDataInfo sendDataInfo;
	// The running receive session (null when none) and the time its timeout falls due.
	private Object session;
	private long deadline;

	public void create() {
	}

	/**
	 * Ends the running session. A session whose timeout has already fallen due still reports it,
	 * so a caller that destroys at the same moment the timeout passes gets the callback once.
	 */
	public void destroy() {
		if (end(session) && System.currentTimeMillis() >= deadline && receiveDataTimeout != null) {
			receiveDataTimeout.invoke();
		}
	}

	public String getMicrophoneName() {
		return "SonicWaveNFC stand-in (no microphone)";
	}

	/**
	 * @param timeoutSeconds
	 *            seconds to wait for a code before the timeout callback
	 * @param option
	 *            accepted and not used by the stand-in
	 */
	public void startReceiveData(int timeoutSeconds, short option) {
		final Object current = new Object();
		synchronized (this) {
			session = current;
			deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
		}
		new Thread(() -> {
			if (receiveDataStarted != null) {
				receiveDataStarted.invoke();
			}
			if (receiveDataInfo != null) {
				receiveDataInfo.invoke("receiving");
			}
			String code = System.getProperty(CODE_PROPERTY);
			boolean hasCode = code != null && !code.isEmpty();
			try {
				Thread.sleep(hasCode ? Math.min(1000L, timeoutSeconds * 1000L) : timeoutSeconds * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			if (!end(current)) {
				return;
			}
			if (hasCode && dataReceived != null) {
				dataReceived.invoke(code);
			} else if (!hasCode && receiveDataTimeout != null) {
				receiveDataTimeout.invoke();
			}
		}, "SonicWaveNFC").start();
	}

	// Ends the given session if it is still the running one; true when it was.
	private synchronized boolean end(Object which) {
		if (which == null || which != session) {
			return false;
		}
		session = null;
		return true;
	}

	public void setDataReceivedCallback(SonicWaveOnDataReceived callback) {
		dataReceived = callback;
	}

	public void setReceiveDataInfoCallback(SonicWaveOnReceiveDataInfo callback) {
		receiveDataInfo = callback;
	}

	public void setReceiveDataTimeoutCallback(SonicWaveOnReceiveDataTimeout callback) {
		receiveDataTimeout = callback;
	}

	public void setReceiveDataStartedCallback(SonicWaveOnReceiveDataStarted callback) {
		receiveDataStarted = callback;
	}

	public void setSendDataStartedCallback(SonicWaveOnSendDataStarted callback) {
		sendDataStarted = callback;
	}

	public void setSendDataInfoCallback(SonicWaveOnSendDataInfo callback) {
		sendDataInfo = callback;
	}
}
