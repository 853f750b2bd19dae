/*
 * String constants that name internal GUI events: a touch-screen action ending, and a USB device
 * being added or removed.
 */
package fr.pelnenia.impact.presenter.tools;

public class CommandGUIInternal
{
    public static final String TouchScreenActionEnded = "TouchScreenActionEnded";
    public static final String USBDeviceAdded = "USBDeviceAdded";
    public static final String USBDeviceRemoved = "USBDeviceRemoved";
	
}
