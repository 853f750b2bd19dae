/*
 * Builds the converter for radial values. When the unit is DEGREE, it returns a RadialConverter on
 * the outer radius of the outer cylinder, or failing that on the outer radius of the nozzle's
 * second cylinder. Every other case returns a pass-through NoneDoubleConverter. The unit node and
 * both radius nodes are registered as dependencies, so a change to the unit or to either radius
 * produces a new converter.
 */
package fr.pelnenia.impact.presenter.converter.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.unit.RadialConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

public class RadialConverterNode extends AComputeNode<Converter<Double, Double>>
{
    private final IRONode<EnumUnit> unitNode;
    private final GeometrieNode geometrieNode;

    public RadialConverterNode(IRONode<EnumUnit> unitNode, GeometrieNode geometrieNode)
    {
        super(null);
        this.unitNode = unitNode;
        this.geometrieNode = geometrieNode;
        // Dependencies are added by hand because the radii sit two or three levels deep in the
        // geometry. Registration is on the radius nodes, not on the cylinder nodes whose null
        // check chooses the branch.
        addDependency(unitNode);
        addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
        addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode());
    }

    @Override
    public Converter<Double, Double> computePropertyValue()
    {
        switch (unitNode.getValue())
        {
            case DEGREE:
                // The outer cylinder takes priority: whenever it is non-null, its radius is used,
                // even if the nozzle's second cylinder also exists.
                if (geometrieNode.getCylindreExterneNode().getValue() != null)
                {
                    // If the cylinder is present but its radius value is null, unboxing with
                    // doubleValue throws a NullPointerException.
                    double r = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue();
                    return new RadialConverter(r);
                }
                else if (geometrieNode.getNozzleNode().getSecondCylinderNode().getValue() != null)
                {
                    double r = geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode().getValue().doubleValue();
                    return new RadialConverter(r);
                }
                else
                {
                    // In degrees but with no cylinder to give a radius, values pass through
                    // unchanged.
                    return NoneDoubleConverter.get();
                }
            default:
                return NoneDoubleConverter.get();
        }
    }
}
