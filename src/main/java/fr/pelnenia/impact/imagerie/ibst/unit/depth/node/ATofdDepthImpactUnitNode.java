/*
 * Picks and builds the display unit for a TOFD depth axis. The static buildUnitNode yields a
 * unit-type node, and subclasses pass that node to this constructor. It shows microseconds unless
 * calibration is on and the TOFD unit is MM, in which case it follows the preferred distance unit.
 * computePropertyValue turns that choice into a unit object, building a millimetre depth
 * conversion from the TD, PCS and speed values that subclasses supply.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.TofdDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.EnumSet;

public abstract class ATofdDepthImpactUnitNode extends AImpactUnitNode implements ITofdNodeProvider {
    public ATofdDepthImpactUnitNode( INode<EnumUnit> node ) {
        // Only microseconds, millimetres and inches are passed to the base as allowed unit types,
        // matching the three branches of computePropertyValue.
        super( node, EnumSet.of( EnumUnit.MICROSECONDS, EnumUnit.MILIMETER, EnumUnit.INCH ) );
    }

    public abstract boolean hasDepthScale();

    public static INode<EnumUnit> buildUnitNode( final PreferencesNode preferenceNode,
            final IRONode<Boolean> calibratedNode, final INode<EnumTofdUnit> tofdUnitNode ) {
        return new AComputeNode<EnumUnit>( EnumUnit.class, preferenceNode.getDistanceUnitNode(), calibratedNode, tofdUnitNode ) {
            @Override
            public EnumUnit computePropertyValue() {
                // A null calibrated flag counts as uncalibrated, so the axis falls back to
                // microseconds; for example, calibrated true with TOFD unit MM and preference INCH
                // gives INCH.
                if ( calibratedNode.getValue() != null && calibratedNode.getValue() && tofdUnitNode.getValue() == EnumTofdUnit.MM ) {
                    return preferenceNode.getDistanceUnitNode().getValue();
                } else {
                    return EnumUnit.MICROSECONDS;
                }

            }
        };
    }

    @Override
    public IUnit computePropertyValue() {
        if ( unitNode.getValue() == EnumUnit.MICROSECONDS ) {
            return MicrosecondUnit.get();
        } else {
            // Speed, PCS and TD are read only for distance units; in microseconds mode they are
            // not touched.
            double speed = getSpeedNode().getValue().doubleValue();
            double pcs = getPCSNode().getValue().doubleValue();
            double td = getTDNode().getValue().doubleValue();
            if ( unitNode.getValue() == EnumUnit.INCH ) {
                // Inches wrap the millimetre unit, so both distance units share one depth
                // calculation.
                return new MmToInchUnit( new TofdDepthMilimeterUnit( td, pcs, speed ) );
            } else if ( unitNode.getValue() == EnumUnit.MILIMETER ) {
                return new TofdDepthMilimeterUnit( td, pcs, speed );
            } else {
                // Reached for any unit type other than the three handled above.
                throw new UnsupportedOperationException();
            }

        }

    }
}
