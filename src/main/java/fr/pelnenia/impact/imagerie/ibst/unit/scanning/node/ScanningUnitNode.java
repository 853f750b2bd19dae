/*
 * Computes the display unit for one scanning axis from the trajectory axis, the piece geometry and
 * the orientation. A nested compute node picks the unit type, and computePropertyValue builds the
 * IUnit from that type. A time axis gives seconds. A degree axis uses a radial unit built on the
 * piece's cylinder radius. A distance axis may be turned into an arc-length mapping on the
 * nozzle's second cylinder, then wrapped for inches.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.scanning.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningRadialUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningUnit;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TransducerReference;

import java.util.EnumSet;

/**
 * UnitNode pour les axes de balayage.
 * Calcule l'unité utilisée pour les pas de balayage.
 * 
 */
public class ScanningUnitNode extends AImpactUnitNode {

	private final TrajectoryAxisNode	axisNode;
	private final int					axisIndex;
	private final GeometrieNode			geometrieNode;
	private final EnumOrientationNode	orientationNode;

	public ScanningUnitNode(
			PieceParametriqueNode pieceNode,
			TrajectoryAxisNode axisNode,
			ATransducerReferenceNode<? extends TransducerReference> transducerNode,
			PreferencesNode preferencesNode,
			EnumOrientationNode orientationNode,
			int axisIndex) {
		// The unit type node built by buildUnitNode is handed to the superclass, together with the
		// set of MILIMETER and SECONDS, and is later read back through getUnitTypeNode.
		super(buildUnitNode(axisNode, preferencesNode.getDistanceUnitNode()), EnumSet.of(EnumUnit.MILIMETER, EnumUnit.SECONDS));

		this.axisNode = axisNode;
		this.axisIndex = axisIndex;
		this.geometrieNode = pieceNode.getGeometrieNode();
		this.orientationNode = orientationNode;

		// Registers the unit type node, the axis, and the geometry and orientation nodes that
		// computePropertyValue reads, so that it can react to changes in them.
		addDependencies(getUnitTypeNode());
		addDependencies(axisNode);
		addDependencies(axisNode.getOrientationNode());
		addDependencies(geometrieNode.getCylindreExterneNode());
		addDependencies(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		addDependencies(geometrieNode.getCao2D5Node().getCao2D5CylNode());
		addDependencies(geometrieNode.getCao2D5Node().getCao2D5CylNode().getRayonRevolNode());
		addDependencies(geometrieNode.getNozzleNode());
		addDependencies(geometrieNode.getNozzleNode().getControlTypeNode());
		addDependencies(geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode());
		addDependencies(orientationNode);
	}

	/**
	 * Checks the time axis first, then the encoded axis, then the increment axis, and the first
	 * non-null one decides the unit. A millimetre unit on the axis is replaced by the preferred
	 * distance unit: an encoded axis in MILIMETER with INCH as preference gives INCH. Any other
	 * unit is returned as is, and with no sub-axis set the result is NONE.
	 */
	private static INode<EnumUnit> buildUnitNode(final TrajectoryAxisNode axisNode, final IRONode<EnumUnit> distanceUnitNode) {
		return new AComputeNode<EnumUnit>(EnumUnit.class) {
			{
				addDependency(axisNode);
				addDependency(axisNode.getEncodedAxisNode().getUnitNode());
				addDependency(axisNode.getIncrementAxisNode().getUnitNode());
				addDependency(distanceUnitNode);
			}

			@Override
			public EnumUnit computePropertyValue() {
				if(axisNode.getTimeAxisNode().getValue() != null) {
					return EnumUnit.SECONDS;
				} else if (axisNode.getEncodedAxisNode().getValue() != null) {
					if(axisNode.getEncodedAxisNode().getUnitNode().getValue() == EnumUnit.MILIMETER) {
						return distanceUnitNode.getValue();
					} else {
						return axisNode.getEncodedAxisNode().getUnitNode().getValue();
					}
				} else if (axisNode.getIncrementAxisNode().getValue() != null) {
					if (axisNode.getIncrementAxisNode().getUnitNode().getValue() == EnumUnit.MILIMETER) {
						return distanceUnitNode.getValue();
					} else {
						return axisNode.getIncrementAxisNode().getUnitNode().getValue();
					}
				}
				return EnumUnit.NONE;
			}
		};
	}

	@Override
	public IUnit computePropertyValue() {
		// A Time axis returns SecondUnit whatever the unit type node holds.
		if(axisNode.getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Time) {
			return SecondUnit.get();
		} else {
			// cylinderRadius is never reassigned, so the ScanningUnit constructors below receive
			// 0.
			double cylinderRadius = 0;
			EnumUnit unitType = getUnitTypeNode().getValue();
			IUnit result;
			// The radius comes from the external cylinder if it is present, otherwise from the
			// Cao2D5 cylinder's revolution radius. With neither, a plain ScanningUnit with radius
			// 0 is built.
			if(unitType == EnumUnit.DEGREE) {
				if(geometrieNode.getCylindreExterneNode().getValue() != null) {
					double externalRadius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();
					result = new ScanningRadialUnit(0, externalRadius); // En degré, côté virtuel
				} else if(geometrieNode.getCao2D5Node().getCao2D5CylNode().getValue() != null) {
					double revolRadius = geometrieNode.getCao2D5Node().getCao2D5CylNode().getRayonRevolNode().getValue();
					result = new ScanningRadialUnit(0, revolRadius); // En degré, côté virtuel
				}
				else{
					result = new ScanningUnit(unitType, cylinderRadius); // En degré, côté virtuel
				}
			} else {
				EnumOrientation orientation = orientationNode.getValue();
				boolean radialImage;
				ScanningUnit unit;

				// Détecte si l'image est radiale
				if(geometrieNode.getNozzleNode().getValue() != null && geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.SECOND) {
					if((orientation == EnumOrientation.ALONG && axisIndex == 0) || (orientation == EnumOrientation.ACROSS && axisIndex == 1)) {
						radialImage = true;
					} else {
						radialImage = false;
					}
				} else {
					radialImage = false;
				}
				if(radialImage) {
					// Image radiale
					final double radius = geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode().getValue();

					// Maps a raw angle in degrees to an arc length on the second cylinder, and
					// getRaw inverts it. With cylinderRadius at 0 and radius 50, 90 degrees
					// display as 50 × π/2 ≈ 78.54, and getRaw(78.54) gives back 90.
					unit = new ScanningUnit(unitType, cylinderRadius) {
						@Override
						public double getDisplayed(double length) { return radius * Math.toRadians(length) - cylinderRadius; }
						
						@Override
						public double getRaw(double angle) { return Math.toDegrees((cylinderRadius + angle) / radius); }
					};
				} else {
					unit = new ScanningUnit(unitType, cylinderRadius);
				}
				
				// Conversion millimètre -> pouces
				if(unitType == EnumUnit.INCH) {
					result = new MmToInchUnit(unit);
				} else {
					result = unit;
				}
			}
			return result;
		}
	}

}
