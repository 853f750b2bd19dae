/*
 * Reads FTP info, origin, depth, height and ray paths from a given model, so callers can switch
 * between the FTP source and the ATFM zone sources through one type.
 */
package fr.pelnenia.impact.imagerie.ibst.provider;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.INativeTrajet;

public interface IFtpInfoProvider {
	public FtpInfo getFtpInfo(IImmutableModelImpact impact);
	public EnumFTPOrigin getOrigin(IImmutableModelImpact impact);
	public double getDepth(IImmutableModelImpact impact);
	public double getHeight(IImmutableModelImpact impact);
	public INativeTrajet getNativeTrajet(IImmutableModelImpact impact);

}
