package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * Index-axis cursor measure, available both in acquisition and in review, whose cursor values are
 * replaced by an increment position expressed in the requested unit.
 */
public class CaptureIndicatorIndexCursor extends ACaptureIndicator {
	
	public CaptureIndicatorIndexCursor() {
		super(CaptureMeasIdentite.MEASURE_INDEX_CURSOR, EnumDataType.INDEX_CURSOR);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	/**
	 * @return les unites de cette mesure
	 */
	@Override
	public List<EnumUnit> getEnumUnits() {
		// Cas particulier sur les unités
		if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())
				&& ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			// cas spécifique CODEUR activé eet 2 axes
			GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
					.getPieceParametriqueNode().getGeometrieNode();
			// Reached only with a mechanical encoder on two axes; degree is listed first whenever
			// the increment runs along theta.
			MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
					.getMotionNode().getTrajectoryNode();
			// The outer if has no braces, so the if/else below is its whole body; when the
			// increment is not along theta, the general preference-ordered list applies.
			if (ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), null))
				if (ImpactTools.isNozzle(geometrieNode.getValue())) {
					// incrément / theta et Buse
					List<EnumUnit> ret = new ArrayList<EnumUnit>();
					ret.add(EnumUnit.DEGREE); // degré seulement
					return ret;
				} else {
					List<EnumUnit> ret = new ArrayList<EnumUnit>();
					ret.add(EnumUnit.DEGREE); // degré en premier
					ret.add(EnumUnit.MILIMETER); // puis millimètre et pouce
					ret.add(EnumUnit.INCH);
					return ret;
				}
		}
		// cas general qui depend de la prefererence
		return getOrganisedEnumUnits(super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}
	
	
	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator,
			final CaptureAcqIndicatorConsign consign) {
		// Acquisition uses the Increment dimension; the snapshot is always rebuilt by
		// transformSnapShot rather than used as read.
		return new CaptureAcqCursorAlgo(EnumDimension.Increment, peakIndicator, consign) {

			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot cursorSnapShot, EnumUnit unit)
					throws InterruptedException {
				// Work on a copy so the caller's snapshot keeps its original values.
				CaptureMeasUtil.CursorSnapShot tw = new CaptureMeasUtil.CursorSnapShot();
				tw.setEqualTo(cursorSnapShot);
				// TOFD gives no index measure: all three cursors become NaN and no unit conversion
				// is applied.
				if (consign.isTofd) {
					tw.cursorData = Double.NaN;
					tw.cursorMeasure = Double.NaN;
					tw.cursorReference = Double.NaN;
					return tw;
				}
				// position mécanique issue du frameReaderManager, recalée sur l'index le plus proche
				int[] mecanicalPosition = consign.frameReaderManager.getEncoders();
				float time = consign.frameReaderManager.getTime();
				
				// The position read from encoders and time is snapped to the nearest stored index:
				// position to index, then index back to position.
				tw.cursorData = consign.incrementPositionExtractor.getPosition(time , new IntArrayList(mecanicalPosition));
				int index = consign.incrementPositionAccessor.getIndex(tw.cursorData);
				tw.cursorData = consign.incrementPositionAccessor.getPosition(index);
				
				// On one axis, the RPD measure of each cursor D, M and R is added to the
				// mechanical value. A NaN RPD result leaves that cursor unchanged.
				if (consign.isOneAxe) {
						CaptureIndicatorRpdCursor captureIndicatorRpdCursor = new CaptureIndicatorRpdCursor();
						// The RPD algorithms read consign.cursorType, which is shared, so it is
						// switched per cursor and must be restored after the three runs.
						CaptureMeasCurseur save = consign.cursorType; // sauvegarde du type de mesure
						{
							// RPD
							consign.cursorType = CaptureMeasCurseur.D;
							PeakIndicator peakIndicatorD = captureIndicatorRpdCursor.buildAcqAlgo(peakIndicator, consign).run();
							// bonus sur cet axe en plus du mecanique
							if (!Double.isNaN(peakIndicatorD.getValue()))
								tw.cursorData += peakIndicatorD.getValue();// on rajoute la valeur au bonus
						}
						{
							// RPD
							consign.cursorType = CaptureMeasCurseur.M;
							PeakIndicator peakIndicatorM = captureIndicatorRpdCursor.buildAcqAlgo(peakIndicator, consign).run();
							// bonus sur cet axe en plus du mecanique
							if (!Double.isNaN(peakIndicatorM.getValue()))
								tw.cursorMeasure += peakIndicatorM.getValue();// on rajoute la valeur au bonus
						}
						{
							// RPD
							consign.cursorType = CaptureMeasCurseur.R;
							PeakIndicator peakIndicatorR = captureIndicatorRpdCursor.buildAcqAlgo(peakIndicator, consign).run();
							// bonus sur cet axe en plus du mecanique
							if (!Double.isNaN(peakIndicatorR.getValue()))
								tw.cursorReference += peakIndicatorR.getValue();// on rajoute la valeur au bonus
						}
						// fin recuperation de la valeur du deuxieme axe seulement
						consign.cursorType = save; // on remet le type de mesure											
					} 
				// convert unit converion (référence=Increment)
				CaptureIndicatorScanCursor.convertCursorData(tw, consign.secondAxisUnitDataSrc, unit, consign.radius);
				return tw;
			} // transformSnapShot
		};
		
	}

	/**
	 * buildRelAlgo
	 * 
	 * @param consign
	 * @return l'algo de calcul des indicateurs en relecture
	 */
	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		// Review counterpart, built the same way as acquisition but converting from the unit
		// carried by the snapshot.
		return new CaptureRelCursorAlgo(EnumDimension.Increment, consign) {

			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot cursorSnapShot, EnumUnit nextUnit)
					throws InterruptedException {
				CaptureMeasUtil.CursorSnapShot tw = new CaptureMeasUtil.CursorSnapShot();
				tw.setEqualTo(cursorSnapShot);
				if (consign.isTofd) {
					tw.cursorData = Double.NaN;
					tw.cursorMeasure = Double.NaN;
					tw.cursorReference = Double.NaN;				
					return tw;
				}
				// traitement CODEUR
				if (consign.isOneAxe) {
					// valuBonus is reset before each cursor so one cursor's RPD value never spills
					// into the next; a null result adds 0.
					double valuBonus = 0;
					CaptureMeasCurseur cursorType = consign.cursorType;
					EnumUnit unitSave = consign.unit;
					CaptureIndicatorRpdCursor captureIndicatorRpdCursor = new CaptureIndicatorRpdCursor();
					{
						consign.cursorType = CaptureMeasCurseur.D;
						// RPD is asked for in millimetres so the sum is in a single unit;
						// cursorType and unit are both restored after the runs.
						consign.unit=EnumUnit.MILIMETER;
						ICaptureRelIndicatorResult peakIndicatorD = captureIndicatorRpdCursor.buildRelAlgo(consign).run();
						if (peakIndicatorD.getResultValue()!=null)
						valuBonus += peakIndicatorD.getResultValue();
						tw.cursorData += valuBonus;// on rajoute la valeur au bonus
					}
					{
						valuBonus = 0;
						consign.cursorType = CaptureMeasCurseur.M;
						ICaptureRelIndicatorResult peakIndicatorM = captureIndicatorRpdCursor.buildRelAlgo(consign).run();
						if (peakIndicatorM.getResultValue()!=null)
						valuBonus += peakIndicatorM.getResultValue();
						tw.cursorMeasure += valuBonus;// on rajoute la valeur au bonus
					}
					{
						valuBonus = 0;
						consign.cursorType = CaptureMeasCurseur.R;
						ICaptureRelIndicatorResult peakIndicatorR = captureIndicatorRpdCursor.buildRelAlgo(consign).run();
						if (peakIndicatorR.getResultValue()!=null)
						valuBonus += peakIndicatorR.getResultValue();
						tw.cursorReference += valuBonus;// on rajoute la valeur au bonus
					}					
					consign.cursorType = cursorType;				
					consign.unit=unitSave;		
					// After the RPD sum, a unitless snapshot is treated as millimetres so the
					// conversion below has a source unit.
					if (tw.cursorUnit==EnumUnit.NONE)
					tw.cursorUnit=EnumUnit.MILIMETER;
				}
				// travail en degré si demandé
				CaptureIndicatorScanCursor.convertCursorData(tw, tw.cursorUnit, nextUnit, consign.radius);
				return tw;
			}

		};
	}
	
	
}
