/*
 * Turns a profile extrusion description into a commented piece shape by dispatching on its
 * extrusion kind to FactoryV3DPiece. Plane extrusions pass their length, and cylindrical ones pass
 * their opening angle and axis offset.
 */
package fr.pelnenia.v3d.scene.piece.states;

import fr.pelnenia.v3d.base.shapecao.IShapeCAO;
import fr.pelnenia.v3d.scene.piece.data.ProfileExtrusion;

public class V3DSpecimenFactory {

    /**
     * Gère la géométrie plane et cylindrique. Ne gère pas la géométrie sphérique.
     */
    public static IShapeCAO buildProfileExtrusion(String comment, ProfileExtrusion profileExtrusion) {
        switch (profileExtrusion.getExtrusion()) {
            case Plane:
                return FactoryV3DPiece.buildPieceCommentPlaneExtrusion(comment, 
                        profileExtrusion.getLength());
            case Cylindrical:
                return FactoryV3DPiece.buildPieceCommentCylindricalExtrusion(comment, 
                        profileExtrusion.getOpeningAngle(), profileExtrusion.getAxisOffset());
            // Any other extrusion kind ends here with an UnsupportedOperationException instead of
            // a shape, so callers that cannot handle it must check the kind first.
            default :
                throw new UnsupportedOperationException();
        }
    }
}
