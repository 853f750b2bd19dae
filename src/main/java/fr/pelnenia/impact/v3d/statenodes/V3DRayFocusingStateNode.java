/*
 * Computes the ray display state for one rafale node. When the focusing view is visible, it
 * gathers the frame to draw from, specimen thickness and diameter, wave speeds and a rays
 * description into a V3DImpactRaysState; otherwise it returns null. The rays description comes
 * from computeRaysInfo, which subclasses may override. That method reads the rafale's calibration:
 * a mono rafale gives its nominal path and beam characteristics, while a CalibrationBalayage gives
 * its nominal paths, focal points and beam characteristics list. The constructor registers the
 * many nodes these computations read as dependencies.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.IRaysStateInfo;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.RaysStateInfo;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.V3DImpactBalayageContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerOriginFromBeamReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DImpactRaysState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * The Class V3DRayFocusingStateNode.
 */
public class V3DRayFocusingStateNode extends AV3DImpactStateNode<V3DImpactRaysState> {
	/**
	 * Transducer origin frame for the rafale's emission transducer, taken from the context; used
	 * for every geometry except Nozzle.
	 */
	private final IV3DReferenceNode referenceNode;
	/**
	 * Frame built from the emission transducer's beam reference at index 0, the piece and the
	 * rafale; used instead of referenceNode when the geometry is a Nozzle.
	 */
	private final IV3DReferenceNode pickageReferenceNode;
	private final IRONode<Boolean> visibilityNode;
	/**
	 * Public so that subclasses such as the relecture node can read the same rafale, skip count,
	 * reflection display and piece nodes.
	 */
	public final RafaleNode rafaleNode;
	/**
	 * Start and depth values from the rafale's scan calibration. They are private, so a subclass
	 * needing other values declares its own.
	 */
	private final IRONode<Double> departNode;
	private final IRONode<Double> profondeurNode;
	/**
	 * Scan plan setting for drawing beam spread; it is honoured only for a mono rafale.
	 */
	private final INode<Boolean> drawBeamSpreadNode;
	public final IntegerPropertyNode nbSkipsNode;
	public final EnumReflexionDisplayNode enumReflexionDisplayNode;
	public final PieceParametriqueNode pieceNode;

	/**
	 * Instantiates a new ray focusing state node.
	 * 
	 * @param activity
	 *            the activity
	 * @param context
	 *            the context
	 * @param rafaleNode
	 *            the rafale node
	 * @param v3dObjects
	 *            the v3d objects
	 */
	public V3DRayFocusingStateNode(IActivity activity, IV3DImpactContext context, RafaleNode rafaleNode, Registerer<IV3DStateNode<?>> v3dObjects) {
		super(activity, context, v3dObjects);
        this.referenceNode = context.getTransducerOriginReferenceNode(rafaleNode.getTransducerEmissionNode());
        this.pickageReferenceNode = new V3DTransducerOriginFromBeamReferenceNode(activity, context.getTransducerBeamReferenceNode(rafaleNode.getTransducerEmissionNode(), 0), context.getPieceNode(), rafaleNode);
		this.visibilityNode = context.getFocusingVisibilityNode();
		this.rafaleNode = rafaleNode;
		departNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getDepartNode();
		profondeurNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode();
		drawBeamSpreadNode = context.getScanPlanSettingsNode().getBeamSpreadDisplayNode();
		this.pieceNode = context.getPieceNode();
		// Skip count and reflection display mode come from the global context's acquisition
		// layout, not from the context passed in.
		this.nbSkipsNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode();
		this.enumReflexionDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode();
				
		// Registers the nodes read during computation, together with related piece geometry,
		// material speed, probe, wedge, calibration and selection nodes.
		addDependency(departNode);
		addDependency(profondeurNode);
		addDependency(referenceNode);
		addDependency(pickageReferenceNode);
		addDependency(visibilityNode);
		addDependency(drawBeamSpreadNode);
		addDependency(nbSkipsNode);
		addDependency(enumReflexionDisplayNode);
		addDependency(pieceNode);
		addDependency(pieceNode.getGeometrieNode());
		addDependency(pieceNode.getGeometrieNode().getEpaisseurNode());
		addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
		addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
		addDependency(rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode());
		addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getBeamCharacteristicsNode());
		addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode());
		addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNominalNode());
		addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode());
        addDependency(context.getSelectedRafaleNode());
        addDependency(context.getSelectedTransducerNode());
        addDependency(context.getPieceNode().getGeometrieNode().getParallelepipedeNode());
        addDependency(context.getPieceNode().getGeometrieNode().getParallelepipedeNode().getEpaisseurNode());
        addDependency(context.getPieceNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        addDependency(context.getPieceNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
    	addDependency(context.getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode());
    	addDependency(context.getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
		addDependency(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getEnumDBDropTresholdNode());
	}

	@Override
	public V3DImpactRaysState computeState() {
		// A hidden focusing view yields null, and no other node is read.
		if (visibilityNode.getValue()) {
			Rafale r = rafaleNode.getValue();
			boolean isSelected;
			// In a V3DImpactBalayageContext every rafale counts as selected. Otherwise a rafale is
			// selected only when its emission transducer id equals the selected transducer's id.
			if (getContext() instanceof V3DImpactBalayageContext) {
				isSelected = true;
			} else {
				isSelected = rafaleNode.getTransducerEmissionNode().getTransducerIdNode().getValue().equals(getContext().getSelectedTransducerNode().getTransducerIdNode().getValue());
			}
			IRaysStateInfo rayStateInfo = computeRaysInfo(r, isSelected);
			Repere3D reference;
			// Nozzle pieces draw from the pickage frame; all other geometries draw from the
			// transducer origin frame.
			if (pieceNode.getGeometrieNode().getValue() instanceof Nozzle) {
				reference = pickageReferenceNode.getValue();
			} else {
				reference = referenceNode.getValue();
			}
			double specimenThickness = ImpactTools.getSpecimenThickness(getContext().getPieceNode().getValue());
			// This value is a radius that is doubled into a diameter for the state: for example,
			// 50 becomes 100, and a null radius gives 0.
			Double diameter = getContext().getPieceNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue();
			// True only for the ALONG orientation; any other or null orientation gives false.
			boolean isHoriz = getContext().getPieceNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG ;
			EnumTypeOnde enumTypeOnde = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode().getValue();
			Double speedInCoupling = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();
			// The specimen speed is derived from the wave type set on the scan and from the
			// parametric piece.
			double speedInPieceParametrique = ImpactTools.computeSpecimenSpeed(enumTypeOnde, getContext().getPieceNode().getPieceParametriqueNode().getValue());
			boolean taHasMonoBeamselected = (Boolean) rafaleNode.getIsMonoNode().getValue();
			// Beam spread is drawn only when the rafale has a mono beam and the scan plan setting
			// is on. A null coupling speed is passed as 0.
			return new V3DImpactRaysState(reference, rayStateInfo, specimenThickness, ImpactTools.isTOFDMode(r),
					taHasMonoBeamselected && ((Boolean) drawBeamSpreadNode.getValue()).booleanValue(),
					diameter !=null ? diameter * 2. : 0.,
					isHoriz,
					speedInPieceParametrique,
					speedInCoupling == null ? 0. : speedInCoupling);
		}
		return null;
	}
	
	public IRaysStateInfo computeRaysInfo(Rafale r, boolean isSelected){
		// Reflection settings come from the display mode, the skip count, the rafale and the
		// piece. They supply the skip count and mirror flag used by both branches.
		ImpactTools.Trajets3DReflexionSettings trajets3DReflexionValues = ImpactTools.getTrajets3DReflexionSettings(enumReflexionDisplayNode.getValue(), nbSkipsNode.getValue(), r, pieceNode.getValue());
			if (ImpactTools.isMono(r)) {
				RafaleParamAcq rafaleParamAcq = rafaleNode.getRafaleParamAcqNode().getValue();
				// The mono beam angle is start plus depth from the acquisition parameters: for
				// example, 40 + 15 gives 55 degrees.
				double angleEnDegre = rafaleParamAcq.getDepart() + rafaleParamAcq.getProfondeur();
	
				BeamCharacteristics beamCharacteristics = rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getBeamCharacteristicsNode().getValue();
				INativeTrajet nativeTrajet = rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode().getValue();

				return new RaysStateInfo(nativeTrajet, trajets3DReflexionValues.getNbSKips(),
						null, // Mono et point focal ne peuvent pas etre utilise ensemble donc on peut mettre null ici
						false, isSelected, trajets3DReflexionValues.isMirror(), angleEnDegre, beamCharacteristics);
			} else {
				if (r.getCalibTirs() instanceof CalibrationBalayage) {
					// With no start value the angle defaults to 90; otherwise it is start plus
					// depth, for example 30 + 10 gives 40.
					double depart = departNode.getValue() == null ? 90. : departNode.getValue() + profondeurNode.getValue();
					
					// The beam characteristics value is cast, unchecked, to an ObservableListCore
					// of BeamCharacteristics for RaysStateInfo.
					@SuppressWarnings("unchecked")
					ObservableListCore<BeamCharacteristics> balayageIJK = (ObservableListCore<BeamCharacteristics>) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBeamCharacteristicsNode().getValue();

					Balayage b = ((CalibrationBalayage) r.getCalibTirs()).getBalayage();
					// Focal points are flagged as usable only when none of them lies at infinity
					// and the list is not empty.
					return new RaysStateInfo((INativeTrajet) b.getTrajetsNominal(), trajets3DReflexionValues.getNbSKips(),
							b.getFocalPoints(), !ImpactTools.hasFocalPointInfinity(b) && !b.getFocalPoints().isEmpty(), isSelected, trajets3DReflexionValues.isMirror(), depart, balayageIJK);
				} else {
					// A non-mono rafale whose calibration is not a CalibrationBalayage is not
					// supported and raises IllegalAccessError.
					throw new IllegalAccessError();
				}
			}
		}
}
