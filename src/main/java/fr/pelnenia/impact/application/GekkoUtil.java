/*
 * Static holder for the single Application2 instance, set by initialize and read through shortcuts
 * to the frame and the client and server objects. Every getter except getApplication dereferences
 * the stored instance, so initialize must be called first.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.hcm.protocol.client.IProtocolClient;

import unnamed.Application2;

public class GekkoUtil {
	
	private static Application2 application;
	
	public static void initialize(Application2 application) {
		GekkoUtil.application = application;
	}
	
	public static Application2 getApplication() {
		return application;
	}
	
	public static IFrameImpact getFrame() {
		return getApplication().getFrame();
	}
	
	public static IProtocolClient getHCMProtocolClient() {
		return getApplication().getHCMProtocolClient();
	}
	
	public static IBartServer getBartServer(){
		return getApplication().getBartServer();
	}
	
	public static ICommandGuiServer getCommandGuiServer(){
		return getApplication().getCommandGuiServer();
	}
}
