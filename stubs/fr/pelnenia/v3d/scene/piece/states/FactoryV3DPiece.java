// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): builds the CAD shapes of a specimen; with no CAD engine, a shape only holds its description.
package fr.pelnenia.v3d.scene.piece.states;

import fr.pelnenia.v3d.base.shapecao.IShapeCAO;

/**
 * Builds the extruded specimen shapes. Stand-in: no CAD engine, the shape holds its comment and
 * extrusion parameters and draws nothing.
 */
public final class FactoryV3DPiece {

	private FactoryV3DPiece() {
	}

	/** A profile extruded along a line of the given length. */
	public static IShapeCAO buildPieceCommentPlaneExtrusion(String comment, double length) {
		return new Extrusion(comment, length, 0, 0);
	}

	/** A profile turned around an axis at the given offset, over the given opening angle. */
	public static IShapeCAO buildPieceCommentCylindricalExtrusion(String comment, double openingAngle, double axisOffset) {
		return new Extrusion(comment, 0, openingAngle, axisOffset);
	}

	private static final class Extrusion implements IShapeCAO {

		private final String comment;
		private final double length;
		private final double openingAngle;
		private final double axisOffset;

		Extrusion(String comment, double length, double openingAngle, double axisOffset) {
			this.comment = comment;
			this.length = length;
			this.openingAngle = openingAngle;
			this.axisOffset = axisOffset;
		}

		@Override
		public String toString() {
			return comment + " (length " + length + ", angle " + openingAngle + ", offset " + axisOffset + ")";
		}
	}
}
