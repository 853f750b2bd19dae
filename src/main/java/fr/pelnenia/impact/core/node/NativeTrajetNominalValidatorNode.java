/*
 * Checks a Double value. A null value always passes. Otherwise the check fails only when the
 * calibration PE node has a value but its nominal path node does not.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.CalibrationTirsNode;
import fr.pelnenia.impact.uimodel.CalibrationTirs;

public class NativeTrajetNominalValidatorNode extends AValidatorNode<Double> {

    public final CalibrationTirsNode<CalibrationTirs> calibTirsNode;

    public NativeTrajetNominalValidatorNode(INumberNode<Double> valueNode, CalibrationTirsNode<CalibrationTirs> calibTirsNode) {
        super(valueNode);
        this.calibTirsNode = calibTirsNode;
        // Both the calibration PE node and the nominal path node are dependencies, so a change to
        // either re-runs this validator.
        this.addDependency(calibTirsNode.getCalibrationPENode());
        this.addDependency(calibTirsNode.getCalibrationPENode().getNativeTrajetNominalNode());
    }

    @Override
    public boolean verify(Double value) {
        if (value == null) {
            return true;
        }
        else if (calibTirsNode.getCalibrationPENode().getValue() != null){
            return calibTirsNode.getCalibrationPENode().getNativeTrajetNominalNode().getValue() != null;
        }
        return true;
    }
}
