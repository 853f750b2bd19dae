package fr.pelnenia.impact.access.dataAccess;

/**
 * Soft gate on a total focusing image: each column of the image is a shot, and its peak is
 * detected again on the column seen as a signal.
 */
public class SoftGateFromFtpDataAccess extends SoftGateDataAccess {

	public SoftGateFromFtpDataAccess(FtpDataAccess ftpDataAccess) {
		// The image access is the source, so its columns are the signals detected on.
		super(ftpDataAccess);
	}

}
