/*
 * Typed view of a PrepVerif step: each getter fetches the named child through the inherited
 * getChildNode and casts it to its node class, giving access to the transducers, piece, codeur and
 * both calibration children. A child of another node class under one of these names would make the
 * cast throw ClassCastException.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.CalibrationCodeur;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PrepVerif;
import fr.pelnenia.impact.uimodel.Transducers;

public class PrepVerifNode extends EtapeNode<PrepVerif>
{
	public PrepVerifNode(IRONode<?> parentNode, IRONode<?> otherNode, Class<PrepVerif> propertyType)
	{
		super(parentNode, otherNode, propertyType);
	}

	public final TransducersNode getTransducersNode()
	{
		return (TransducersNode) getChildNode("transducers", Transducers.class);
	}

	/**
	 * The cast to PieceNode<Piece> is unchecked, so its type argument is not verified at runtime.
	 */
	public final PieceNode<Piece> getPieceNode()
	{
		return (PieceNode<Piece>) getChildNode("piece", Piece.class);
	}

	public final CodeurNode getCodeurNode()
	{
		return (CodeurNode) getChildNode("codeur", Codeur.class);
	}

	public final CalibrationTempsNode getCalibrationTempsNode()
	{
		return (CalibrationTempsNode) getChildNode("calibTemps", CalibrationTemps.class);
	}

	public final CalibrationCodeurNode getCalibrationCodeurNode()
	{
		return (CalibrationCodeurNode) getChildNode("calibCodeur", CalibrationCodeur.class);
	}
}
