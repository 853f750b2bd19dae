/*
 * Maps coder model objects to node-side enum values by testing their runtime class with
 * instanceof, one check per supported subtype, and falls back to a default mode for non-mechanical
 * coders.
 */
package fr.pelnenia.impact.core.utils;

import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.NozzleCoder;
import fr.pelnenia.impact.uimodel.OneAxisCoder;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;

public class PropertyTypes {

	public static CodeurNode.CoderType getCoderType(Codeur coder) {
		if (coder instanceof CodeurTemps)
			return CodeurNode.CoderType.Time;
		if (coder instanceof CodeurMeca)
			return CodeurNode.CoderType.Mechanic;
		
		// Any Codeur that is neither CodeurTemps nor CodeurMeca ends here, null included, since
		// instanceof is false for null.
		throw new UnsupportedOperationException();
	}

	/**
	 * Checks run in the order listed, so a coder matching several subtypes gets the first match;
	 * unmatched or null input throws.
	 */
	public static CodeurMecaNode.CoderMecaType getCoderMecaType(CodeurMeca coder) {
		if (coder instanceof OneAxisCoder)
			return CodeurMecaNode.CoderMecaType.OneAxis;
		if (coder instanceof TwoAxisCoder)
			return CodeurMecaNode.CoderMecaType.TwoAxis;
		if (coder instanceof NozzleCoder)
			return CodeurMecaNode.CoderMecaType.Nozzle;
		if (coder instanceof BrasSinus)
			return CodeurMecaNode.CoderMecaType.BrasSinus;
		if (coder instanceof RollScanCoder)
			return CodeurMecaNode.CoderMecaType.RollScan;
		
		throw new UnsupportedOperationException();
	}
	
	public static EnumMode getCoderMode(Codeur coder) {
		// QUADRATURE is the result for any coder that is not a CodeurMeca, including null.
		EnumMode mCodeur = EnumMode.QUADRATURE;
		if (coder instanceof CodeurMeca)
			mCodeur = ((CodeurMeca) coder).getMode();
		return mCodeur;
	}
}
