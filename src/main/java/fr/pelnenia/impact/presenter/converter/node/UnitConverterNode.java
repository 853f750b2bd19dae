/*
 * Turns the unit held by a unit node into a Double converter, choosing the wrapper from the unit's
 * runtime type. A SectionsConverterUnit is unwrapped. If its target is multi-reflexive, that
 * target is paired with the unit's own converter; any other target leads to a UnitConverter around
 * the sections unit. A plain multi-reflexive unit gets a pass-through converter. Anything else,
 * null included, goes to UnitConverter.
 */
package fr.pelnenia.impact.presenter.converter.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.imagerie.ibst.unit.IMultiReflexiveUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SectionsConverterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.converter.unit.MultiReflexiveUnitConverter;
import fr.pelnenia.impact.presenter.converter.unit.UnitConverter;

import org.jdesktop.beansbinding.Converter;

public class UnitConverterNode extends AComputeNode<Converter<Double, Double>>
{
    private final IUnitNode unitNode;

    public UnitConverterNode(IImpactUnitNode unitNode)
    {
        super(null);
        this.unitNode = unitNode;
        addDependency(unitNode);
    }

    @Override
    public Converter<Double, Double> computePropertyValue()
    {
        IUnit unit = unitNode.getValue();
        // SectionsConverterUnit is tested before IMultiReflexiveUnit, so if a unit matched both
        // types, the sections branch would win.
        if (unit instanceof SectionsConverterUnit)
        {
            final SectionsConverterUnit nextGenUnitConverter = (SectionsConverterUnit) unit;
            if (nextGenUnitConverter.getTargetUnit() instanceof IMultiReflexiveUnit)
            {
                return new MultiReflexiveUnitConverter((IMultiReflexiveUnit) nextGenUnitConverter.getTargetUnit(), nextGenUnitConverter.getConverter());
            }
            else
            {
                // The sections unit itself is wrapped here, not its target unit.
                return new UnitConverter(nextGenUnitConverter);

            }
        }
        else if (unit instanceof IMultiReflexiveUnit)
        {
            return new MultiReflexiveUnitConverter((IMultiReflexiveUnit) unit);
        }
        return new UnitConverter(unit);
    }
}
