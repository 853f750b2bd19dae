/*
 * Number validator for a tee weld back strip's E value as typed into a numeric field. verify
 * accepts a value between a computed lower bound and TeeWeldTools.getMaxE, and the getters give
 * the field's range, step and type. Both node references are resolved once in the constructor from
 * the piece's parametric node, and verify reads their current values on each call.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.converter.unit.AMmInchConverter;
import fr.pelnenia.impact.util.TeeWeldTools;

public class BackStripEValidator implements INumberValidator<Double> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public BackStripEValidator(final PieceParametriqueNode node) {
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
    }

    @Override
    public boolean verify(Double value) {
        // Until both the weld and the piece geometry have values, no bound can be computed, so any
        // input is accepted.
        if (teeWeldNode.getValue() == null) {
            return true;
        }
        if (pieceTeeWeldNode.getValue() == null) {
            return true;
        }
        // The lower bound is the larger of the negated E1 and TeeWeldTools.getMinE. For example,
        // with E1 = 10 and getMinE = -4 it is -4, while getMinE = -12 gives -10.
        double minE = Math.max(-pieceTeeWeldNode.getE1Node().getValue().doubleValue(), TeeWeldTools.getMinE(pieceTeeWeldNode.getValue(), teeWeldNode.getValue()));
        return value <= TeeWeldTools.getMaxE(teeWeldNode.getValue()) && value >= minE;
    }

    @Override
    public Double getMinValue() {
        return 0.;
    }

    @Override
    public Double getMaxValue() {
        double maxE = TeeWeldTools.getMaxE(teeWeldNode.getValue());
        // A zero maximum is returned as 0; otherwise the maximum is reduced by 0.1, so getMaxE = 5
        // gives 4.9.
        return maxE == 0 ? 0 : maxE - 0.1;
    }

    @Override
    public Double getResolution() {
        // The step follows the unit system: 0.001 in inch mode and 0.1 otherwise.
        if (AMmInchConverter.isInchSystem()) {
            return 1e-3;
        } else {
            return 1e-1;
        }
    }

    @Override
    public Double formatValue(Number value) {
        // A plain cast with no conversion, so a Number that is not a Double throws
        // ClassCastException.
        return (Double) value;
    }

    @Override
    public Class<? extends Double> getType() {
        return Double.class;
    }
}
