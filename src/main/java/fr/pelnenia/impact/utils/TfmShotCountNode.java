/*
 * Computes a shot count with FTPTools.getNbTir from the FTP info of the ATFM inspection zone. The
 * dependency registered in the constructor and the value read in the compute are the same node, so
 * both must change together.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.FTPTools;

public class TfmShotCountNode extends AComputeNode<Integer> {

	private final RafaleNode rafaleNode;

	public TfmShotCountNode(final RafaleNode rafaleNode) {
		super(Integer.class);
		this.rafaleNode = rafaleNode;
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getATFMNode().getZoneInspectionFtpInfoNode() //
		);
	}

	@Override
	public Integer computePropertyValue() {
		final FtpInfo ftpInfo = this.rafaleNode//
				.getCalibrationTirsNode()//
				.getCalibrationBalayageNode()//
				.getBalayageNode()//
				.getATFMNode()//
				.getZoneInspectionFtpInfoNode()//
				.getValue();			
			if (ftpInfo != null) {
				return FTPTools.getNbTir(ftpInfo);
			}
		// A missing FTP info yields null, unlike ShotCountNode, which falls back to 0.
		return null;
	}

}
