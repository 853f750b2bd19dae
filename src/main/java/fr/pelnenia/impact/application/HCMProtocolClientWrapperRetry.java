/*
 * Decorates another IProtocolClient by repeating each request until it returns without a
 * RuntimeException. Each time, the exception's stack trace is printed and the call is made again
 * at once, with no delay or attempt limit. connect, isConnected and disconnect are forwarded once,
 * without retry. Other throwables, such as an Error, are not caught and reach the caller.
 */
package fr.pelnenia.impact.application;

import fr.hcm.protocol.client.IProtocolClient;
import fr.hcm.protocol.client.IntegerRequestStatus;
import fr.hcm.protocol.client.ProtocolStatus;

public class HCMProtocolClientWrapperRetry implements IProtocolClient  {

	private final IProtocolClient protocolClient;
	
	public HCMProtocolClientWrapperRetry(IProtocolClient protocolClient) {
		this.protocolClient = protocolClient;
	}
	
	/**
	 * Not retried: its result or exception passes straight to the caller.
	 */
	@Override
	public boolean connect() {
		return protocolClient.connect();
	}

	@Override
	public boolean isConnected() {
		return protocolClient.isConnected();
	}

	@Override
	public ProtocolStatus ready() {
		// Returning from inside the try is the only way out of the loop; a RuntimeException falls
		// through to the next attempt.
		while(true) {
			try {
				return protocolClient.ready();	
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus failure() {
		while(true) {
			try {
				return protocolClient.failure();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus shutdown() {
		while(true) {
			try {
				return protocolClient.shutdown();	
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus reboot() {
		while(true) {
			try {
				return protocolClient.reboot();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus alive() {
		while(true) {
			try {
				return protocolClient.alive();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IntegerRequestStatus alivePeriod() {
		while(true) {
			try {
				return protocolClient.alivePeriod();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus startWatchdog() {
		while(true) {
			try {
				return protocolClient.startWatchdog();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus stopWatchdog() {
		while(true) {
			try {
				return protocolClient.stopWatchdog();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void disconnect() {
		protocolClient.disconnect();
	}

	@Override
	public ProtocolStatus touchScreenDrawTest() {
		while(true) {
			try {
				return protocolClient.touchScreenDrawTest();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus touchScreenCalibration() {
		while(true) {
			try {
				return protocolClient.touchScreenCalibration();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ProtocolStatus touchScreenLinearization() {
		while(true) {
			try {
				return protocolClient.touchScreenLinearization();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
