/*
 * Picks the A-scan axis unit from the display mode: time of flight in microseconds, depth along
 * the ray path, or true depth. A unit-type node built from the mode and the distance unit sets the
 * unit kind. computePropertyValue builds a millimetre depth unit from the current ray path and
 * wraps it in a SectionsConverterUnit with the imperial converter and the chosen distance unit.
 * The node creates its own imperial converter node and closes it in close.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.CartesianDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.CylinderDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SectionsConverterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SoundpathDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.presenter.converter.node.ImperialUnitConverterNode;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.EnumSet;

import org.jdesktop.beansbinding.Converter;

/**
 * Unit managing depth and measurement according to the user selection on inputs and mode of unit
 * 
 */
public class DepthImpactUnitNode extends AImpactUnitNode {
    private final PieceParametriqueNode pieceNode;
    private final IRONode<EnumAscanUnit> modeNode;
    private final IRONode<EnumUnit> distanceUnitNode;
    private final IRONode<RayPath3D> raypathNode;
    private final IRONode<Integer> inputIndexNode;
    /**
     * Created in the constructor from the distance unit node and closed together with this node.
     */
    private final IRONode<? extends Converter<Double, Double>> imperialUnitConverterNode;

    public DepthImpactUnitNode( PieceParametriqueNode pieceNode, final IRONode<EnumAscanUnit> modeNode,
            final IRONode<EnumUnit> distanceUnitNode,
            IRONode<RayPath3D> raypathNode, IRONode<Integer> inputIndexNode ) {
        // The unit-type node must exist before the super call completes, so it comes from a static
        // helper that cannot touch instance fields.
        super( createUnitTypeNode( modeNode, distanceUnitNode ), EnumSet.of( EnumUnit.MICROSECONDS, EnumUnit.MILIMETER, EnumUnit.INCH ) );
        addToInternal( unitNode );

        this.modeNode = modeNode;
        this.distanceUnitNode = distanceUnitNode;
        this.raypathNode = raypathNode;
        this.inputIndexNode = inputIndexNode;
        this.pieceNode = pieceNode;
        imperialUnitConverterNode = new ImperialUnitConverterNode( distanceUnitNode );
        // Each node read in computePropertyValue is a dependency, including cylinder orientation
        // and outer radius, so changing any of them rebuilds the unit.
        addDependencies( modeNode );
        addDependencies( raypathNode );
        addDependencies( inputIndexNode );
        addDependencies( imperialUnitConverterNode );
        addDependencies( pieceNode.getGeometrieNode().getCylindreExterneNode() );
        addDependencies( pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode() );
        addDependencies( pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode() );
    }

    private static IRONode<EnumUnit> createUnitTypeNode( final IRONode<EnumAscanUnit> modeNode,
            final IRONode<EnumUnit> distanceUnitNode ) {
        // The instance initializer registers mode and distance unit as dependencies of the
        // anonymous compute node, so it recomputes when either changes.
        return new AComputeNode<EnumUnit>( EnumUnit.class ) {
            {
                addDependency( modeNode );
                addDependency( distanceUnitNode );
            }

            @Override
            public EnumUnit computePropertyValue() {
                // TOF always gives microseconds; SOUNDPATH and TRUEDEPTH take whatever distance
                // unit the user selected.
                switch( modeNode.getValue() ) {
                    case TOF:
                        return EnumUnit.MICROSECONDS;

                    case SOUNDPATH:
                    case TRUEDEPTH:
                        return distanceUnitNode.getValue();

                    default:
                        throw new UnsupportedOperationException();
                }
            }
        };
    }

    @Override
    public void close() {
        // The base is closed first, then the converter node that only this class created.
        super.close();
        imperialUnitConverterNode.close();
    }

    @Override
    public IUnit computePropertyValue() {
        RayPath3D raypath = raypathNode.getValue();
        int inputIndex = inputIndexNode.getValue();

        // Converter and cylinder are fetched before the switch, even though the TOF branch uses
        // neither.
        Converter<Double, Double> converter = imperialUnitConverterNode.getValue();
        CylindreExterne cylindre = pieceNode.getGeometrieNode().getCylindreExterneNode().getValue();

        switch( modeNode.getValue() ) {
            case TOF:
                return MicrosecondUnit.get();

            case SOUNDPATH:
                // Sound-path depth is the only conversion that uses the input index.
                return new SectionsConverterUnit( new SoundpathDepthMilimeterUnit( raypath, inputIndex ), converter,
                        distanceUnitNode.getValue() );

            case TRUEDEPTH:
                // Only a cylinder oriented ALONG uses the radius-based depth; a null cylinder or
                // any other orientation falls through to the Cartesian depth.
                if( cylindre != null && cylindre.getOrientation() == EnumOrientation.ALONG ) {
                    // centered
                    return new SectionsConverterUnit(
                            new CylinderDepthMilimeterUnit( raypath, cylindre.getRayonExterne() ), converter,
                            distanceUnitNode.getValue() );
                } else {
                    return new SectionsConverterUnit( new CartesianDepthMilimeterUnit( raypath ), converter,
                            distanceUnitNode.getValue() );
                }

            default:
                // Reached for any mode other than TOF, SOUNDPATH or TRUEDEPTH.
                throw new UnsupportedOperationException();
        }

    }
}
