/*
 * Supplies a single native handle, the transducer-use model, to the UT control API for a
 * transducer placed at a caller-given point and skew. getModUtilisationTraducteur passes this
 * object to APIControlUT.buildModUtilisationTraducteur, and getDataUtilisationTraducteur builds
 * the data from the stored piece, transducer, positioning, position and skew. Every other handle
 * or data getter here throws UnsupportedOperationException.
 */
package fr.pelnenia.impact.access.model.api;

import fr.pelnenia.apiCivaUT.APIControlUT;
import fr.pelnenia.apiCivaUT.IModelControlUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.math.geom3d.Point3D;

public class ModelRepereUT implements IModelControlUT {
	
	
	private final PieceParametrique piece;
	private final Transducer transducer;
	private final TransducerPositionning transducerPositionning;
	private final Point3D pos;
	private final double skew;
	
	public ModelRepereUT(PieceParametrique piece,
			Transducer transducer,
			TransducerPositionning transducerPositionning,
			Point3D pos, double skew) {
		this.piece = piece;
		this.transducer = transducer;
		this.transducerPositionning = transducerPositionning;
		this.pos = pos;
		this.skew = skew;
	}
	
	public long getModPiece() { throw new UnsupportedOperationException(); }

	public long getModPieceSimple() { throw new UnsupportedOperationException(); }

	@Override
	public long getModUtilisationTraducteur() { return APIControlUT.buildModUtilisationTraducteur(this); }

	public long getModUtilisationTraducteurPieceSimple() { throw new UnsupportedOperationException(); }

	public long getDataPiece() { throw new UnsupportedOperationException(); }

	public long getDataPieceCtrl() { throw new UnsupportedOperationException(); }

	/**
	 * Unlike ModelUT, this passes the full piece rather than a simplified one, puts null where
	 * ModelUT passes its Rafale, and uses the stored position and skew instead of derived ones.
	 * Nothing is cached, so each call computes a new value.
	 */
	public long getDataUtilisationTraducteur() {
		return ImpactDataModelServices.computeDataUtilisationTraducteur(
				piece,
				transducer,
				null,
				transducerPositionning,
				pos, skew);
	}

	public long getDataUtilisationTraducteurPieceSimple() { throw new UnsupportedOperationException(); }

	public long getDataPieceSimple() { throw new UnsupportedOperationException(); }

}
