package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.BasicImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.ImpactUnitFormatter;

/**
 * Wrapping an unit formatter into a converter.
 */
public class RapportUnitConverter implements IToStringConverter {
	/** Formatter used by the converter. */
	private final IUnitFormatter unitFormatter;

	/**
	 * @param _unit Unit the converter is handling.
	 */
	public RapportUnitConverter(AImpactUnit _unit) {
		// Convenience path: builds a basic formatter for a single unit.
		this(new ImpactUnitFormatter(new BasicImpactUnitNode(_unit)));
	}

	/**
	 * @param _unitFormatter Ref reading on a formatter
	 */
	public RapportUnitConverter(IUnitFormatter _unitFormatter) {
		unitFormatter = _unitFormatter;
	}

	@Override
	public String valueToString(Object _value) {
		// Only accepts Double values; any other type throws ClassCastException.
		return unitFormatter.formatWithUnit((Double) _value);
	}
}
