package fr.pelnenia.impact.swing.group;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;

/**
 * Component that owns its caption label and its unit label, laid out around it by its container.
 */
public interface ILabelComponentUnit {

	ImpactLabel getLbl();

	/**
	 * Unit label shown beside the component, placed by its container.
	 */
	ImpactUnitLabel getLblUnit();
}
