/*
 * Builds a capture Indication from a CivaIndication for the review view. convert looks up the IBST
 * view context registered for the indication's source id, copies identity and display flags, and
 * fills the measured values as DataResult objects with units. It then delegates to convertRoi for
 * the region of interest and to convertPeakOperator for the amplitude peak. The view context found
 * in convert is passed on to convertPeakOperator, which needs its amplitude reference and source
 * node; convertRoi works from the CivaIndication alone.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumTypePic;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.OperatorPeakResult;
import fr.pelnenia.impact.uimodel.PeakResult;
import fr.pelnenia.impact.uimodel.RoiDefinition;
import fr.pelnenia.impact.uimodel.RoiQuantities;
import fr.pelnenia.impact.uimodel.RoiQuantity;
import fr.pelnenia.impact.uimodel.RoiRectInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class CivaToCaptureIndicationConverter {

	public Indication convert(ICaptureIndicationManager manager, CivaIndication civaIndication) {
		// The cast throws ClassCastException if the context for this source is not an
		// IIbstViewContextImpact. The salvo and gate ids below come from this context, not from
		// the CIVA indication.
		IIbstViewContextImpact ibstViewContext = (IIbstViewContextImpact) manager.getViewContextToSourceUniqueIdAccessor().getViewContext(civaIndication.getSourceUniqueId());
		Indication indication = new Indication();
		// A fresh random UUID becomes the identifier while setId keeps the CIVA id, so converting
		// the same indication twice gives two different identifiers.
		indication.setIdentifiant(UUID.randomUUID().toString());
		indication.setId(civaIndication.getId()); 
		indication.setSalvoId(ibstViewContext.getSalvoId());
		indication.setGateId(ibstViewContext.getGateId());
		indication.setSourceNameId(civaIndication.getSourceUniqueId());
		indication.setNotes(civaIndication.getComment());
		indication.setTag(civaIndication.getTypeName());
		// Converted indications always start unselected; lock and visibility are carried over as
		// they are.
		indication.setSelected(false);
		indication.setLocked(civaIndication.isLocked());
		indication.setVisible(civaIndication.isVisible());

		// One scratch DataResult is reused for every measure. Each setter gets the result of
		// deepClone, not the scratch object that the next setValue call changes.
		DataResult dataResult = new DataResult();

		dataResult.setValue(civaIndication.getAmplitudeMaxPercent());
		dataResult.setUnit(EnumUnit.PERCENT);
		indication.setAmpPic(dataResult.deepClone());

		// The CIVA indication supplies no TCG, DAC, depth or soundpath values, so these are set to
		// NaN but still carry their unit.
		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.PERCENT);
		indication.setAmpTcg(dataResult.deepClone());

		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.PERCENT);
		indication.setAmpDac(dataResult.deepClone());

		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setDepthAverageArea(dataResult.deepClone());

		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setDepthMaxArea(dataResult.deepClone());

		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setDepthMinArea(dataResult.deepClone());

		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setDepthPic(dataResult.deepClone());

		// The angle is taken from shotMax and tagged in degrees.
		dataResult.setValue(civaIndication.getShotMax());
		dataResult.setUnit(EnumUnit.DEGREE);
		indication.setAngle(dataResult.deepClone());

		dataResult.setValue(civaIndication.getScanningMax());
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setScan(dataResult.deepClone());

		dataResult.setValue(civaIndication.getIncMax());
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setIndex(dataResult.deepClone());

		dataResult.setValue(Double.NaN);
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setSoundpath(dataResult.deepClone());

		dataResult.setValue(civaIndication.getxMax());
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setX(dataResult.deepClone());

		dataResult.setValue(civaIndication.getyMax());
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setY(dataResult.deepClone());

		dataResult.setValue(civaIndication.getzMax());
		dataResult.setUnit(EnumUnit.MILIMETER);
		indication.setZ(dataResult.deepClone());

		// The ROI needs only the CIVA indication; the peak result also needs the view context
		// fetched above.
		indication.setRoiDefinition(convertRoi(civaIndication));
		indication.setOperatorPeakResult(convertPeakOperator(civaIndication,ibstViewContext));
		return indication;
	}

	/**
	 * Copies the region definition and turns each enum into its name. The type view, ROI type, ROI
	 * instance and its center are used without null checks, so they must be set. The plan,
	 * coordinate system and origin are optional and stay unset when null.
	 */
	private RoiDefinition convertRoi(CivaIndication civaIndication) {
		RoiDefinition roiDefinition = new RoiDefinition();
		roiDefinition.setRoiTypeView(civaIndication.getIbstTypeView().name());
		EPlanRelecture roiPlan = civaIndication.getRoiPlan();
		if (roiPlan != null) {
			roiDefinition.setRoiPlan(roiPlan.name());
		}
		roiDefinition.setRoiType(civaIndication.getRoiType().name());

		EIbstCoordinateSystemRelecture coordinateSystem = civaIndication.getCoordinateSystem();
		if (coordinateSystem != null) {
			roiDefinition.setCoordinateSystem(coordinateSystem.name());
		}
		RoiRectInstance roiRectInstance = new RoiRectInstance();
		RectangleRoiInstanceRelecture civaRoiRectInstance = civaIndication.getRoiInstance();
		roiRectInstance.setHalfWidth(civaRoiRectInstance.getHalfWidth());
		roiRectInstance.setHalfHeight(civaRoiRectInstance.getHalfHeight());
		roiRectInstance.setPosCenterX(civaRoiRectInstance.getCenter().getX());
		roiRectInstance.setPosCenterY(civaRoiRectInstance.getCenter().getY());
		RectangleRoiInstanceRelecture.Point origin = civaRoiRectInstance.getOrigin();
		if (origin != null) {

			roiRectInstance.setPosOriginX(origin.getX());
			roiRectInstance.setPosOriginY(origin.getY());
		}
		roiRectInstance.setAngle(civaRoiRectInstance.getAngle());
		roiDefinition.setRoiRectInstance(roiRectInstance);

		// Adds one RoiQuantity per entry of the quantity map, and an empty map gives an empty
		// list. The order follows HashMap iteration, so it is not tied to the axes.
		RoiQuantities roiQuantities = new RoiQuantities();
		HashMap<EIbstAxisRelecture, IbstQtyContextRelecture> qtyContext = civaIndication.getQtyContext();
		for (Iterator iterator = qtyContext.keySet().iterator(); iterator.hasNext();) {
			EIbstAxisRelecture key = (EIbstAxisRelecture) iterator.next();
			IbstQtyContextRelecture ibstQtyContextRelecture = qtyContext.get(key);
			RoiQuantity roiQuantity = new RoiQuantity();
			roiQuantity.setKey(key.name());
			roiQuantity.setActivity(ibstQtyContextRelecture.isActivity()); 
			roiQuantity.setPosCursor(ibstQtyContextRelecture.getCursor());
			roiQuantity.setIntervalMin(ibstQtyContextRelecture.getIntervalMin());
			roiQuantity.setIntervalMax(ibstQtyContextRelecture.getIntervalMax());
			roiQuantity.setIntervalValid(ibstQtyContextRelecture.isIntervalValid());
			roiQuantity.setStatus(ibstQtyContextRelecture.getStatus());

			roiQuantities.getRoiQuantity().add(roiQuantity);
		}
		roiDefinition.setRoiQuantities(roiQuantities);
		return roiDefinition;
	}

	/**
	 * Builds the maximum-amplitude peak, converting the percentage to an absolute value and the
	 * positions to acquisition indices through the IBST source.
	 */
	private OperatorPeakResult convertPeakOperator(CivaIndication civaIndication, IIbstViewContextImpact ibstViewContext) {
		
		OperatorPeakResult operatorPeakResult = new OperatorPeakResult();
		
		PeakResult peakResultAmplitude = new PeakResult();

		
		// Unboxing throws NullPointerException if the reference node holds null. Example: 80
		// percent with a reference of 50 gives 80*50/100 = 40.
		double refNode = (Double) ibstViewContext.getAmpRefNode().getValue();
		peakResultAmplitude.setValue(civaIndication.getAmplitudeMaxPercent()*refNode/100.);
		
		peakResultAmplitude.setBalayage(civaIndication.getScanningMax());
		peakResultAmplitude.setIncrement(civaIndication.getIncMax());
		peakResultAmplitude.setPosX(civaIndication.getxMax());
		peakResultAmplitude.setPosY(civaIndication.getyMax());
		peakResultAmplitude.setPosZ(civaIndication.getzMax());
		peakResultAmplitude.setTps(civaIndication.getTimeMax());
		peakResultAmplitude.setTypePic(EnumTypePic.PEAK_MAX);
		
		// The source node's instance must be an IIBSTSrc. It maps incMax to a line number, then
		// maps that line and scanningMax to the value stored as NumBalayage.
		IIBSTSrc iibstSrc = (IIBSTSrc) ibstViewContext.getSourceNode().getInstance(); 
		try {			
			int numLigne = iibstSrc.getNumLigne(civaIndication.getIncMax());
			peakResultAmplitude.setNumIncrement(numLigne);
			peakResultAmplitude.setNumBalayage(iibstSrc.getNumRafale(numLigne, civaIndication.getScanningMax()));
			// Shot and sequence are rounded to the nearest int, so 2.5 gives 3 and 2.4 gives 2.
			// The channel is always set to 0.
			peakResultAmplitude.setNumTir((int) Math.round(civaIndication.getShotMax()));
			peakResultAmplitude.setNumChannel(0);
			peakResultAmplitude.setNumSequence((int) Math.round(civaIndication.getSeqMax()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		
		operatorPeakResult.setPeakResultAmplitude(peakResultAmplitude);		
		
		return operatorPeakResult;
	}
}
