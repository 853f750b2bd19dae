/*
 * Extends the amplitude calibration node with AVG-specific children: its own porte, the AVG mode,
 * its configuration and its calibration reference, each found by property key.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.CalibrationAVGRef;
import fr.pelnenia.impact.uimodel.ConfigurationAVG;
import fr.pelnenia.impact.uimodel.EnumAVGMode;
import fr.pelnenia.impact.uimodel.Porte;

public class AVGNode extends CalibrationAmplitudeNode<AVG>
{
	public AVGNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<AVG> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

	public final PorteNode getAVGPorteNode(){
		// This porte is a direct child of the AVG data, whereas a scan selects its porte by index
		// from a Rafale's list.
		return  getChildNode("porte", Porte.class);
	}

	public EnumAVGModeNode getEnumAVGModeNode() {
		return  getChildNode("modeAVG", EnumAVGMode.class);
	}

	public ConfigurationAVGNode getConfigurationAVGNode() {
		return  getChildNode("configurationAVG", ConfigurationAVG.class);
	}

	public CalibrationAVGRefNode getCalibrationAVGRefNode() {
		return  getChildNode("calibrationAVGRef", CalibrationAVGRef.class);
	}
 
}
