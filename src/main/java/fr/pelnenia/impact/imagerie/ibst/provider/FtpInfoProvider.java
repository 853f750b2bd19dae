/*
 * Stateless singleton that answers IFtpInfoProvider queries from a model's FTP object, fetching it
 * again on every call.
 */
package fr.pelnenia.impact.imagerie.ibst.provider;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.INativeTrajet;

public class FtpInfoProvider implements IFtpInfoProvider {
	private static final FtpInfoProvider instance = new FtpInfoProvider();
	public static FtpInfoProvider get() { return instance; }
	private FtpInfoProvider() {}

	@Override
	public FtpInfo getFtpInfo(IImmutableModelImpact impact) {
		FTP ftp = impact.getFTP();
		// A model without an FTP yields null here and from getOrigin and getNativeTrajet, and 0
		// from getDepth and getHeight, so callers must handle those defaults.
		return ftp != null ? ftp.getFtpInfo() : null;
	}

	@Override
	public EnumFTPOrigin getOrigin(IImmutableModelImpact impact) {
		FTP ftp = impact.getFTP();
		return ftp != null ? ftp.getOrigin() : null;
	}

	@Override
	public double getDepth(IImmutableModelImpact impact) {
		FTP ftp = impact.getFTP();
		return ftp != null ? ftp.getProfondeur() : 0;
	}

	@Override
	public double getHeight(IImmutableModelImpact impact) {
		FTP ftp = impact.getFTP();
		return ftp != null ? ftp.getHauteur() : 0;
	}

	@Override
	public INativeTrajet getNativeTrajet(IImmutableModelImpact impact) {
		// getFTP is called twice, once for the null test and once to read the paths.
		return impact.getFTP() != null ? (INativeTrajet) impact.getFTP().getTrajets() : null;
	}
}
