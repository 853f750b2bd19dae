/*
 * Review-mode indicator that reads cursor positions. run looks up the snapshot of the cursorType
 * dimension and converts it to the consign unit when needed. It then picks a cursor value, or an
 * absolute difference between cursors, according to consign.cursorType and how many cursors are
 * placed. Finally it splits the Shot cursor index into sequence and shot before calling
 * computeResult.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class CaptureRelCursorAlgo extends ACaptureRelAlgo {

	public final EnumDimension cursorType;
	public final CaptureRelIndicatorConsign consign;

	public CaptureRelCursorAlgo(final EnumDimension cursorType, final CaptureRelIndicatorConsign consign) {
		this.cursorType = cursorType;
		this.consign = consign;
	}

	/**
	 * Hook that forces transformSnapShot even when units match; this class's transformSnapShot
	 * throws, so here a snapshot whose unit differs from consign.unit ends run with
	 * UnsupportedOperationException.
	 */
	public boolean needTransformSnapShot() {
		return false;
	}

	public CaptureMeasUtil.CursorSnapShot transformSnapShot(final CaptureMeasUtil.CursorSnapShot cursor,
			final EnumUnit targetUnit) throws InterruptedException {
		throw new UnsupportedOperationException("");

	}

	@Override
	public ICaptureRelIndicatorResult run() throws InterruptedException {
		if (consign == null) {
			return null;
		}
		final AmpTof setter = new AmpTof();
		Double result = null;

		// Combined mode applies only when the source has more than one sequence and more than one
		// shot; then the sequence is consign.skewIndex instead of coming from the cursor.
		boolean shotSkewShotEnable = false;
		if (consign.src.getNbSequence() > 1) {
			if (consign.src.getNbTir() > 1) {
				shotSkewShotEnable = true;
			}
		}
		result = Double.NaN;

		final CaptureMeasUtil.CursorSnapShot beforeCursor = consign.cursorAllSnapShot.mapCursor.get(cursorType);
		CaptureMeasUtil.CursorSnapShot cursor;
		if (beforeCursor.cursorUnit != consign.unit || needTransformSnapShot()) {
			cursor = transformSnapShot(beforeCursor, consign.unit);
		} else {
			cursor = beforeCursor;
		}
		int tirIndex = 0;
		int sequenceIndex = 0;
		final int sequenceTirIndex = (consign.cursorAllSnapShot).mapCursor.get(EnumDimension.Shot).cursorDataIndex;

		// Cursor counts gate each case: D needs one cursor, M and M_D need two, and R, M_R and R_D
		// need three. With exactly two cursors, M reads cursorReference rather than cursorMeasure.
		// The difference cases leave tirIndex at 0.
		switch (consign.cursorType) {
		case D:
			if (cursor.cursorCount == 0) {
				result = Double.NaN;
			} else {
				result = cursor.cursorData;
				tirIndex = sequenceTirIndex;
			}
			break;
		case M:
			if (cursor.cursorCount < 2) {
				result = Double.NaN;
			} else if (cursor.cursorCount == 2) {
				result = cursor.cursorReference;
				tirIndex = (consign.cursorAllSnapShot).mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
			} else {
				result = cursor.cursorMeasure;
				tirIndex = (consign.cursorAllSnapShot).mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
			}
			break;
		case R:
			if (cursor.cursorCount < 3) {
				result = Double.NaN;
			} else {
				result = cursor.cursorReference;
				tirIndex = (consign.cursorAllSnapShot).mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
			}
			break;
		case M_D:
			if (cursor.cursorCount < 2) {
				result = Double.NaN;
			} else if (cursor.cursorCount == 2) {
				result = Math.abs(cursor.cursorReference - cursor.cursorData);
			} else {
				result = Math.abs(cursor.cursorMeasure - cursor.cursorData);
			}
			break;
		case M_R:
			if (cursor.cursorCount < 3) {
				result = Double.NaN;
			} else {
				result = Math.abs(cursor.cursorMeasure - cursor.cursorReference);
			}
			break;
		case R_D:
			if (cursor.cursorCount < 3) {
				result = Double.NaN;
			} else {
				result = Math.abs(cursor.cursorReference - cursor.cursorData);
			}
			break;
		default:
			throw new RuntimeException();
		}

		// Example with 4 shots: tirIndex 6 and skewIndex 2 give shot 2 + 8 = 10 in combined mode;
		// otherwise tirIndex 6 splits into sequence 1 and shot 2.
		if (shotSkewShotEnable) {
			tirIndex = (tirIndex % consign.src.getNbTir()) + (consign.skewIndex * consign.src.getNbTir());
			sequenceIndex = consign.skewIndex;
			setter.sequence = sequenceIndex;
			setter.shot = tirIndex;
		} else {
			sequenceIndex = tirIndex / consign.src.getNbTir();
			tirIndex = tirIndex % consign.src.getNbTir();
			setter.sequence = sequenceIndex;
			setter.shot = tirIndex;
		}

		CaptureRelIndicatorResult preResult = this.computeResult(consign, result, setter);
		// seul le curseur D porte une valeur de tir
		if (this.consign.cursorType != CaptureMeasCurseur.D) {
			// The constructor takes shot, result and skew in that order, so the former skew value
			// moves into the shot slot and skew becomes null.
			preResult = new CaptureRelIndicatorResult(preResult.getSkewValue(), preResult.getResultValue(), null);
		}
		return preResult;
	}

}
