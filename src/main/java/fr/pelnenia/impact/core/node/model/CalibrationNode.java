package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.Rafales;

public class CalibrationNode extends EtapeNode<Calibration> {

	public CalibrationNode(IRONode<?> parentNode, IRONode<?> rootNode,
			Class<Calibration> modelClass) {
		super(parentNode, rootNode, modelClass);
	}
	
	public final RafalesNode getRafalesNode(){
		// Child nodes keyed "rafales" and "calibBart"; the casts rely on the factory mapping these
		// model classes to these node types.
		return (RafalesNode) getChildNode("rafales", Rafales.class);
	}
	
	public final CalibrationBartNode getCalibrationBartNode(){
		return (CalibrationBartNode) getChildNode("calibBart", CalibrationBart.class);
	}

}
