/*
 * Computes a shot count with FTPTools.getNbTir from the FTP info of the ATFM profile zone. That
 * info is reached from the rafale node through the calibration tirs, calibration balayage and
 * balayage nodes, and the same profile node is the only registered dependency.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.FTPTools;

public class AtfmProfileShotCountNode extends AComputeNode<Integer> {

	private final RafaleNode rafaleNode;

	public AtfmProfileShotCountNode(final RafaleNode rafaleNode) {
		super(Integer.class);
		this.rafaleNode = rafaleNode;
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getATFMNode() //
						.getZoneProfileFtpInfoNode() //
		);
	}

	@Override
	public Integer computePropertyValue() {
		final FtpInfo ftpInfo = this.rafaleNode//
				.getCalibrationTirsNode()//
				.getCalibrationBalayageNode()//
				.getBalayageNode()//
				.getATFMNode()//
				.getZoneProfileFtpInfoNode()//
				.getValue();			
			if (ftpInfo != null) {
				return FTPTools.getNbTir(ftpInfo);
			}
		// With no profile FTP info the value is null rather than 0.
		return null;
	}

}
