/*
 * Computes a shot count with FTPTools.getNbTir from the FTP info of the FTP scan node, reached
 * from the rafale node through the calibration and balayage nodes. The only registered dependency
 * is that FTP info node, which is the same node the compute reads.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.FTPTools;

public class AtfmShotCountNode extends AComputeNode<Integer> {

	private final RafaleNode rafaleNode;

	public AtfmShotCountNode(final RafaleNode rafaleNode) {
		super(Integer.class);
		this.rafaleNode = rafaleNode;
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getFTPNode() //
						.getFtpInfoNode() //
		);
	}

	@Override
	public Integer computePropertyValue() {
		final FtpInfo ftpInfo = this.rafaleNode//
				.getCalibrationTirsNode()//
				.getCalibrationBalayageNode()//
				.getBalayageNode()//
				.getFTPNode()//
				.getFtpInfoNode()//
				.getValue();			
			if (ftpInfo != null) {
				return FTPTools.getNbTir(ftpInfo);
			}
		// No FTP info gives null, not 0.
		return null;
	}

}
