/*
 * Decorates another IProtocolClient and checks isConnected before each request. When connected,
 * the call is forwarded. Otherwise it logs Not connected to HCM and returns a status built with
 * true (for alivePeriod, an IntegerRequestStatus with true and 0) without calling the inner
 * client. connect and isConnected are always forwarded, and disconnect is skipped when not
 * connected.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.LogSettings;
import fr.hcm.protocol.client.IProtocolClient;
import fr.hcm.protocol.client.IntegerRequestStatus;
import fr.hcm.protocol.client.ProtocolStatus;

public class HCMProtocolClientWrapper implements IProtocolClient  {

	private final IProtocolClient protocolClient;

	public HCMProtocolClientWrapper(IProtocolClient protocolClient) {
		this.protocolClient = protocolClient;
	}
	
	@Override
	public boolean connect() {
		return protocolClient.connect();
	}

	@Override
	public ProtocolStatus ready() {
		// The connection is queried on every call, so the wrapper follows the inner client's
		// current state instead of caching it.
		if(isConnected())
			return protocolClient.ready();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus alive() {
		if(isConnected())
			return protocolClient.alive();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus shutdown() {
		if(isConnected())
			return protocolClient.shutdown();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus reboot() {
		if(isConnected())
			return protocolClient.reboot();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public void disconnect() {
		if(isConnected())
			protocolClient.disconnect();
	}

	@Override
	public ProtocolStatus failure() {
		if(isConnected())
		{
			// Pre-set to the disconnected fallback, so any Throwable from the inner call,
			// including an Error, is logged as HCM Protocol error and still yields that status.
			ProtocolStatus ret = new ProtocolStatus(true);
			try {
				ret = protocolClient.failure();
			}catch(Throwable e) {
				LogSettings.printLn("HCM Protocol error");
			}
			return ret;
		}
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus touchScreenDrawTest() {
		if(isConnected())
			return protocolClient.touchScreenDrawTest();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus touchScreenCalibration() {
		if(isConnected())
			return protocolClient.touchScreenCalibration();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus touchScreenLinearization() {
		if(isConnected())
			return protocolClient.touchScreenLinearization();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public boolean isConnected() {
		return protocolClient.isConnected();
	}

	@Override
	public IntegerRequestStatus alivePeriod() {
		if(isConnected())
			return protocolClient.alivePeriod();
		LogSettings.printLn("Not connected to HCM");
		return new IntegerRequestStatus(true, 0);
	}

	@Override
	public ProtocolStatus startWatchdog() {
		if(isConnected())
			return protocolClient.startWatchdog();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}

	@Override
	public ProtocolStatus stopWatchdog() {
		if(isConnected())
			return protocolClient.stopWatchdog();
		LogSettings.printLn("Not connected to HCM");
		return new ProtocolStatus(true);
	}
}
