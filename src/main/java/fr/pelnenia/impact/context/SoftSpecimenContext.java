/*
 * Manages editing of a soft specimen directly on its node, with no visualized copy. entry
 * snapshots the node value, undo restores that snapshot, and validate discards it. Modification is
 * judged only on piece thickness through ConfigPieceThicknessComparator, so other changes to the
 * specimen do not count as modified.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.comparator.ConfigPieceThicknessComparator;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SoftSpecimenNode;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.SoftSpecimen;

public class SoftSpecimenContext implements IManageContext {

	/** SoftSpecimenNode */
	private final SoftSpecimenNode softSpecimenNode;
	/** Entry SoftSpecimen*/
	private SoftSpecimen entryValue;

	/**
	 * Constructor.
	 *
	 * @param softSpecimenNode
	 */
	public SoftSpecimenContext(final SoftSpecimenNode softSpecimenNode)
	{
		this.softSpecimenNode = softSpecimenNode;
	}

	public SoftSpecimenNode getSoftSpecimenNode() {
		return this.softSpecimenNode;
	}

	public PieceNode<Piece> getPieceNode() {
		return getSoftSpecimenNode().getPieceNode();
	}
	/**
	 * @return get pieceNode
	 */
	public PieceParametriqueNode getPieceParametriqueNode() {
		return getPieceNode().getPieceParametriqueNode();
	}
	/** @return true if thickness maybe is modified */
	public boolean isThicknessModified() {
		// Before entry, or after undo or validate, entryValue is null, so this returns true
		// whenever the node holds a non-null value.
		return !isThicknessEqual(this.entryValue, this.softSpecimenNode.getValue());
	}

	/** @see #isThicknessEqual(Piece, Piece) */
	public static boolean isThicknessEqual(final SoftSpecimen softSpecimen1, final SoftSpecimen softSpecimen2) {
		final boolean result;
		// The same reference, including both null, counts as equal, and exactly one null counts as
		// different; otherwise the pieces are compared by thickness.
		if (softSpecimen1 == softSpecimen2) {
			result = true;
		} else if (softSpecimen1 == null || softSpecimen2 == null) {
			result = false;
		} else {
			result = isThicknessEqual(softSpecimen1.getPiece(), softSpecimen2.getPiece());
		}
		return result;
	}
	/** Compares the thickness of two pieces. */
	public static boolean isThicknessEqual(final Piece softSpecimenPiece1, final Piece softSpecimenPiece2) {
		final boolean result;
		if (softSpecimenPiece1 == softSpecimenPiece2) {
			result = true;
		} else if (softSpecimenPiece1 == null || softSpecimenPiece2 == null) {
			result = false;
		} else {
			result = ConfigPieceThicknessComparator.get().areEquivalent(softSpecimenPiece1, softSpecimenPiece2);
		}
		return result;
	}

	// Implémentation de iManageContext

	@Override
	public void entry() {
		// Must run before undo; the snapshot taken here is what undo restores.
		this.entryValue = this.softSpecimenNode.cloneValue();
	}

	@Override
	public void undo() {
		// Restores the snapshot and drops it. If entry was never called, this sets the node value
		// to null.
		this.softSpecimenNode.setValue(this.entryValue);
		this.entryValue = null;
	}

	@Override
	public void validate() {
		this.entryValue = null;
	}

	@Override
	public boolean isModified() {
		// Same thickness-only test as isThicknessModified, with the same null behavior.
		return !isThicknessEqual(this.entryValue, this.softSpecimenNode.getValue());
	}
}
