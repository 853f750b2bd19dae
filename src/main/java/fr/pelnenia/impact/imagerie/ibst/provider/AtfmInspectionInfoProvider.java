/*
 * Stateless singleton that answers IFtpInfoProvider queries from the inspection zone of a model's
 * ATFM data. The origin is fixed at CENTER whatever the model holds.
 */
package fr.pelnenia.impact.imagerie.ibst.provider;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.INativeTrajet;

public class AtfmInspectionInfoProvider implements IFtpInfoProvider {
	/**
	 * Eager static instance; get() returns this one object, and the private constructor blocks any
	 * other.
	 */
	private static final AtfmInspectionInfoProvider instance = new AtfmInspectionInfoProvider();
	public static AtfmInspectionInfoProvider get() { return instance; }
	private AtfmInspectionInfoProvider() {}

	@Override
	public FtpInfo getFtpInfo(IImmutableModelImpact impact) {
		return impact.getATFM().getZoneInspectionFtpInfo();
	}

	@Override
	public EnumFTPOrigin getOrigin(IImmutableModelImpact impact) {
		return EnumFTPOrigin.CENTER;
	}

	@Override
	public double getDepth(IImmutableModelImpact impact) {
		return impact.getATFM().getZoneInspectionDepth();
	}

	@Override
	public double getHeight(IImmutableModelImpact impact) {
		return impact.getATFM().getZoneInspectionHeight();
	}

	@Override
	public INativeTrajet getNativeTrajet(IImmutableModelImpact impact) {
		// The ATFM path set is cast, so a value that is not an INativeTrajet fails here with
		// ClassCastException.
		return (INativeTrajet) impact.getATFM().getTrajets();
	}
}
