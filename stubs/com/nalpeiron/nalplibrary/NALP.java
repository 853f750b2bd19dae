// Replacement for the outside library com.nalpeiron (licence library): a stand-in that always refuses, no licence and no activation.
package com.nalpeiron.nalplibrary;

/**
 * Stand-in for the licence library entry. Every call fails with {@link #NO_LICENSE}; nothing
 * changes that.
 */
public class NALP {

	/** The only result code of this stand-in: no licence library, no licence. */
	public static final int NO_LICENSE = -1;

	public NALP() {
	}

	/** Library initialisation: always refused. */
	public int a(boolean trackUsage, boolean checkConnection, int retryCount, String tempPath, int timeoutSeconds, int gracePeriodDays, int trialDays,
			int warningDays, int reserved, String firstName, String lastName, String company, String email, String phone, String address, String city,
			String country, int randomFactor) {
		return NO_LICENSE;
	}

	/** Library status: always refused. */
	public int a() {
		return NO_LICENSE;
	}

	/** The message of an error code. */
	public String a(int errorCode) {
		return "No licence library available (code " + errorCode + ")";
	}

	/** Library session end: always refused. */
	public int b() {
		return NO_LICENSE;
	}
}
