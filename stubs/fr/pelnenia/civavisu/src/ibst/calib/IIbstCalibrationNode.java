// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): a node holding the amplitude calibration of a source.
package fr.pelnenia.civavisu.src.ibst.calib;

import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * A node holding the amplitude calibration of a source.
 */
public interface IIbstCalibrationNode extends IROValueNode<IbstSrcCalibration> {
}
