/*
 * Builds the one-line label text for a cursor from its numeric value and the current unit, and
 * recomputes it when either node changes. The value node is a dependency given to the constructor,
 * and the unit node is added afterwards. The formatter is bound to that same unit node.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.ImpactUnitFormatter;
import fr.pelnenia.impact.util.ImpactUnitTools;

public class CursorLabelTextNode extends AComputeNode<String[]> {

	private final IRONode<Double> cursorValueNode;
    private final ImpactUnitFormatter unitFormatter;
    private final IImpactUnitNode unitNode;

	public CursorLabelTextNode(IRONode<Double> cursorValueNode, IImpactUnitNode unitNode) {
		super(String[].class, cursorValueNode);
		this.cursorValueNode = cursorValueNode;
		this.unitNode = unitNode;
		this.unitFormatter = new ImpactUnitFormatter(unitNode);

        // Without this dependency, a change of unit would not refresh the label.
        this.addDependency(this.unitNode);
	}

	@Override
	public String[] computePropertyValue() {
		final double cursorValue = cursorValueNode.getValue();
		final IUnit angleUnit = unitNode.getValue();
        String formattedText = unitFormatter.format(cursorValue);
        // Ajout de l'unité post formatage
        if ( ImpactUnitTools.get().isDegUnit(angleUnit)) {
        	// Only degree units get this sign appended after formatting; no other unit gets a
        	// suffix here.
        	formattedText += "\u00B0";
        }
		// The result is always an array of one element.
		return new String []{ formattedText };
	}

}
