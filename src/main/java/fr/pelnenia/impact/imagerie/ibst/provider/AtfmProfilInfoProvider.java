/*
 * Stateless singleton that answers IFtpInfoProvider queries from the profile zone of a model's
 * ATFM data. It mirrors the inspection-zone provider, except that its ray paths come from
 * getZoneProfileRayPaths.
 */
package fr.pelnenia.impact.imagerie.ibst.provider;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.INativeTrajet;

public class AtfmProfilInfoProvider implements IFtpInfoProvider {
	private static final AtfmProfilInfoProvider instance = new AtfmProfilInfoProvider();
	public static AtfmProfilInfoProvider get() { return instance; }
	private AtfmProfilInfoProvider() {}

	@Override
	public FtpInfo getFtpInfo(IImmutableModelImpact impact) {
		return impact.getATFM().getZoneProfileFtpInfo();
	}

	@Override
	public EnumFTPOrigin getOrigin(IImmutableModelImpact impact) {
		// Fixed origin, independent of the model passed in.
		return EnumFTPOrigin.CENTER;
	}

	@Override
	public double getDepth(IImmutableModelImpact impact) {
		return impact.getATFM().getZoneProfileDepth();
	}

	@Override
	public double getHeight(IImmutableModelImpact impact) {
		return impact.getATFM().getZoneProfileHeight();
	}

	@Override
	public INativeTrajet getNativeTrajet(IImmutableModelImpact impact) {
		// The cast fails with ClassCastException if the profile ray paths are not an
		// INativeTrajet.
		return (INativeTrajet) impact.getATFM().getZoneProfileRayPaths();
	}
}
