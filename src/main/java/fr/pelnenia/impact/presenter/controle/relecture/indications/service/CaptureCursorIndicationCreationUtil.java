/*
 * Turns a capture box described by a consign into an Indication: a rectangle ROI plus one quantity
 * entry per measurement dimension, tagged with gate, salvo, skew and source identifiers.
 * buildFactory reads the salvo's acquisition settings and returns one of three concrete factories:
 * one axis, two axes, or two axes with several shots or sequences. Each factory's buildIndication
 * fills the rectangle and the quantity list from the consign's ranges. The shared base class adds
 * a second entry point for specimen consigns; it reads the global impact context, picks a front,
 * top or side projection from the part geometry and orientation, and throws
 * UnsupportedOperationException for combinations it does not map. The multi-shot factory can also
 * trace ray paths through the view's source to turn a shot and time range into a distance and
 * depth box.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.service;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RoiDefinition;
import fr.pelnenia.impact.uimodel.RoiQuantities;
import fr.pelnenia.impact.uimodel.RoiQuantity;
import fr.pelnenia.impact.uimodel.RoiRectInstance;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.privenex.impact.roi.ICaptureAxisContext.TypeInterval;

import java.util.List;

/**
 * Holds the static entry point and the nested factory types; it keeps no state of its own.
 */
public final class CaptureCursorIndicationCreationUtil {

	/**
	 * Private so the holder cannot be instantiated; everything is reached through static members.
	 */
	private CaptureCursorIndicationCreationUtil() {
	}

	/**
	 * Picks the factory for one salvo of the given impact; the salvo's RafaleNode is fetched by id
	 * from the calibration tree. Single-axis impacts always get the one-axis factory, whatever
	 * their shot or sequence counts. Two-axis impacts are split by counts, checked in order:
	 * sequences first, then shots. Example: sequences 3 and shots 4 give the multi-shot factory
	 * with shot=false; sequences 1 and shots 4 give shot=true; 1 and 1 give the plain two-axis
	 * factory.
	 */
	public static ICaptureCursorIndicationCreationFactory buildFactory(final ImpactNode in_impactNode,
			final int in_salvoId) {
		RafaleNode l_rafaleNode = (RafaleNode) in_impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode()
				.getNodeAt(Rafale.class, in_salvoId);

		// The axis count is read from the impact value, while the counts below are read from the
		// salvo value.
		if (ImpactTools.isTwoAxes(in_impactNode.getValue())) {
			// Sequence count is tested before shot count, so a salvo with several sequences and
			// several shots still gets shot=false.
			if (ImpactTools.getSequenceCount(l_rafaleNode.getValue()) > 1)
				return new CaptureSavingIndication2AxesMultiShotFactory(false);
			else if (ImpactTools.getShotCount(l_rafaleNode.getValue()) > 1)
				return new CaptureSavingIndication2AxesMultiShotFactory(true);
			else
				return new CaptureSavingIndication2AxesFactory();
		} else
			return new CaptureSavingIndication1AxeFactory();
	}

	/**
	 * Base class for the three factories. Its final buildIndication handles
	 * SpecimenConsignCreation input, which carries X, Y and Z bounds in millimetres, and routes it
	 * to one of three private projection builders; subclasses supply the ConsignCreation overload.
	 * All three builders set the same header fields and emit exactly three quantities, Scan,
	 * Increment and Depth, each with its cursor at 0. They differ only in which consign ranges
	 * feed the rectangle and which quantity is left Extensible instead of being paired with a
	 * rectangle axis.
	 */
	public static abstract class ACaptureSavingIndicationFactory implements ICaptureCursorIndicationCreationFactory {

		/**
		 * Front projection: the consign X range becomes the rectangle's horizontal extent and the
		 * Z range its vertical extent. Scan therefore pairs with dimX and Depth with dimY, while
		 * Increment stays Extensible with the Y range.
		 */
		private Indication buildIndicationToFrontView(final ViewType in_viewType,
				final SpecimenConsignCreation in_consign, final IIbstViewContextImpact in_viewContext,
				final ICaptureIndicationManager in_captureIndicationManager) {
			// A new indication starts selected, visible and unlocked; gate and salvo come from the
			// consign, skew from the view context.
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			// The source id is looked up through the manager's accessor from the view context
			// rather than taken from the consign.
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			// The ROI view type is the name of the view type passed in, so choosing front, top or
			// side changes only how ranges map to axes, not the stored view type.
			l_roiDefinition.setRoiTypeView(in_viewType.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				// Angle zero keeps the rectangle axis-aligned.
				l_roiRectInstance.setAngle(0.);

				// The center is min plus half the span, and the origin works out equal to min.
				// Example: X from 10 to 30 mm gives center 20, origin 10 and half-width 10. Bounds
				// are used as given; if max were below min, the half-width would come out
				// negative.
				double l_pos = (in_consign.getXMaxMm() - in_consign.getXMinMm()) / 2.d
						+ in_consign.getXMinMm();
				double l_dim = (in_consign.getXMaxMm() - in_consign.getXMinMm()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				// The vertical extent comes from the Z range here, with the same arithmetic; e.g.
				// Z from 4 to 10 gives center 7, origin 4 and half-height 3.
				double l_pos = (in_consign.getZMaxMm() - in_consign.getZMinMm()) / 2.d
						+ in_consign.getZMinMm();
				double l_dim = (in_consign.getZMaxMm() - in_consign.getZMinMm()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add x
			{
				// Each quantity is active, with a valid interval equal to the consign range and a
				// cursor at 0. Its status records which rectangle axis (dimX or dimY) it is paired
				// with, matching how the rectangle was built above.
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getXMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getXMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add y
			{
				// Increment is the Extensible quantity in this projection: its Y range is stored,
				// but neither rectangle axis uses it.
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				l_roiQuantity.setStatus(TypeInterval.Extensible.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getYMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getYMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add z
			{
				// Depth pairs with dimY because the rectangle's vertical extent came from the Z
				// range.
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Depth.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getZMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getZMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}

		/**
		 * Top projection: the X range is used horizontally and the Y range vertically. Scan pairs
		 * with dimX and Increment with dimY, and Depth is the Extensible quantity carrying the Z
		 * range.
		 */
		private Indication buildIndicationToTopView(final ViewType in_viewType,
				final SpecimenConsignCreation in_consign, final IIbstViewContextImpact in_viewContext,
				final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(in_viewType.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				double l_pos = (in_consign.getXMaxMm() - in_consign.getXMinMm()) / 2.d
						+ in_consign.getXMinMm();
				double l_dim = (in_consign.getXMaxMm() - in_consign.getXMinMm()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				// The vertical extent comes from the Y range here, not from Z as in the front
				// projection.
				double l_pos = (in_consign.getYMaxMm() - in_consign.getYMinMm()) / 2.d
						+ in_consign.getYMinMm();
				double l_dim = (in_consign.getYMaxMm() - in_consign.getYMinMm()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add x
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getXMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getXMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add y
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				// dimY here because the rectangle's vertical extent is the Y range.
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getYMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getYMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add z
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Depth.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				// Depth is Extensible in this projection; its Z range is kept but not used by the
				// rectangle.
				l_roiQuantity.setStatus(TypeInterval.Extensible.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getZMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getZMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}

		/**
		 * Side projection: the Y range is used horizontally and the Z range vertically. Increment
		 * pairs with dimX and Depth with dimY, and Scan is the Extensible quantity carrying the X
		 * range.
		 */
		private Indication buildIndicationToSideView(final ViewType in_viewType,
				final SpecimenConsignCreation in_consign, final IIbstViewContextImpact in_viewContext,
				final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(in_viewType.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				// The horizontal extent is the Y range; e.g. Y from 0 to 50 mm gives center 25,
				// origin 0 and half-width 25.
				double l_pos = (in_consign.getYMaxMm() - in_consign.getYMinMm()) / 2.d
						+ in_consign.getYMinMm();
				double l_dim = (in_consign.getYMaxMm() - in_consign.getYMinMm()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				double l_pos = (in_consign.getZMaxMm() - in_consign.getZMinMm()) / 2.d
						+ in_consign.getZMinMm();
				double l_dim = (in_consign.getZMaxMm() - in_consign.getZMinMm()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add x
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				// Scan is Extensible here since X is not one of the rectangle's axes.
				l_roiQuantity.setStatus(TypeInterval.Extensible.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getXMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getXMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add y
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				// Increment pairs with dimX because the rectangle's horizontal extent came from
				// the Y range.
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getYMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getYMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add z
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Depth.name());
				l_roiQuantity.setPosCursor((double) 0.f);
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getZMinMm());
				l_roiQuantity.setIntervalMax(in_consign.getZMaxMm());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}

		/**
		 * Entry point for specimen consigns; it is final, so subclasses cannot change the routing.
		 * It reads the impact and the geometry from the global DefaultContext rather than from the
		 * view context, so that context must already hold the impact node. TOP_VIEW is tested
		 * before D_SCAN_CUMUL, and that branch always returns or throws, so the cumulative D-scan
		 * path runs only when no top view is available. If neither scan type is available, or the
		 * resolved view type or geometry combination is not handled, it throws
		 * UnsupportedOperationException.
		 */
		@Override
		public final Indication buildIndication(SpecimenConsignCreation in_consign, IIbstViewContextImpact in_viewContext,
				ICaptureIndicationManager in_captureIndicationManager) {
			Impact l_impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
			List<EnumScanType> l_scanTypeAvailable = ImpactModelUtilities.getScanTypeAvailable(l_impact,
					in_viewContext.getSalvoId(), true);
			// Top-view branch: the view type resolved for the salvo decides between the
			// cylindrical and the flat top-view rules.
			if (l_scanTypeAvailable.contains(EnumScanType.TOP_VIEW)) {
				GeometrieNode l_geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
						.getPieceNode().getPieceParametriqueNode().getGeometrieNode();

				// la vue en coupe d'abord
				ViewType l_viewType = ViewType.getViewType(EnumScanType.TOP_VIEW,
						DefaultContext.getGlobalContext().getImpactNode().getValue(),
						ImpactTools.getRafaleForImpactFile(l_impact, in_viewContext.getSalvoId()));
				// Cylindrical top view: the front projection is used only when a nozzle is present
				// and its control type is MAIN; otherwise the top projection is used.
				if (l_viewType == ViewType.TopViewCyl) {
					// The nozzle value is checked for null first, so the control type node is read
					// only when a nozzle exists.
					if (l_geometrieNode.getNozzleNode().getValue() != null && l_geometrieNode.getNozzleNode()
							.getControlTypeNode().getValue() == EnumControlType.MAIN) {
						return buildIndicationToFrontView(l_viewType, in_consign, in_viewContext,
								in_captureIndicationManager);
					}

					return buildIndicationToTopView(l_viewType, in_consign, in_viewContext,
							in_captureIndicationManager);

				} else if (l_viewType == ViewType.TopView) {
					// Inspection face of the transducer that emits for this salvo, looked up
					// through the transducer positioning map.
					EnumInspectionFaceNode l_enumInspectionFaceNode = DefaultContext.getGlobalContext().getImpactNode()
							.getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
							.getElementNode(CaptureIndicationTools.getRafaleNode(in_viewContext.getSalvoId())
									.getTransducerEmissionNode())
							.getEnumInspectionFaceNode();

					// Flat top view: the top projection is used unless there is a tee weld and the
					// face is P_2_A or P_2_B, in which case front is used. Example: a tee weld
					// with face P_2_A gives front; no tee weld gives top whatever the face.
					if (l_geometrieNode.getPieceTeeWeldNode().getValue() == null || (l_enumInspectionFaceNode.getValue() != EnumInspectionFace.P_2_A
							&& l_enumInspectionFaceNode.getValue() != EnumInspectionFace.P_2_B)) {
						return buildIndicationToTopView(l_viewType, in_consign, in_viewContext,
								in_captureIndicationManager);
					} else
						return buildIndicationToFrontView(l_viewType, in_consign, in_viewContext,
								in_captureIndicationManager);
				} else
					throw new UnsupportedOperationException();
			}
			// Reached only when no top view is available. Only the DScanBalMecTpsCumul view type
			// is handled; the projection depends on the trajectory orientation and on whether the
			// geometry holds a cylinder, a nozzle or a tee weld.
			if (l_scanTypeAvailable.contains(EnumScanType.D_SCAN_CUMUL)) {
				// Orientation of the motion trajectory; it is either compared with the cylinder's
				// orientation or used alone below.
				EnumOrientationNode l_orientationNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
						.getMotionNode().getTrajectoryNode().getOrientationNode();

				EnumInspectionFaceNode l_enumInspectionFaceNode = DefaultContext.getGlobalContext().getImpactNode()
						.getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
						.getElementNode(CaptureIndicationTools.getRafaleNode(in_viewContext.getSalvoId())
								.getTransducerEmissionNode())
						.getEnumInspectionFaceNode();

				GeometrieNode l_geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
						.getPieceNode().getPieceParametriqueNode().getGeometrieNode();

				// la vue en coupe d'abord
				ViewType l_viewType = ViewType.getViewType(EnumScanType.D_SCAN_CUMUL,
						DefaultContext.getGlobalContext().getImpactNode().getValue(),
						ImpactTools.getRafaleForImpactFile(l_impact, in_viewContext.getSalvoId()));
				// An external cylinder takes precedence over the nozzle and tee-weld checks.
				if (l_viewType == ViewType.DScanBalMecTpsCumul) {
					if (l_geometrieNode.getCylindreExterneNode().getValue() != null) {
						// With a cylinder, equal cylinder and trajectory orientations give the
						// side projection and differing ones give front. Example: cylinder ACROSS
						// with trajectory ALONG gives front; both ACROSS gives side.
						switch (l_geometrieNode.getCylindreExterneNode().getOrientationNode().getValue()) {
						case ALONG:

							switch (l_orientationNode.getValue()) {
							case ALONG:
								return buildIndicationToSideView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							case ACROSS:
								return buildIndicationToFrontView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							default:
								throw new UnsupportedOperationException();
							}
						// There is no fall-through from the ALONG case, because each inner branch
						// returns or throws.
						case ACROSS:
							switch (l_orientationNode.getValue()) {
							case ALONG:
								return buildIndicationToFrontView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							case ACROSS:
								return buildIndicationToSideView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							default:
								throw new UnsupportedOperationException();
							}
						default:
							throw new UnsupportedOperationException();
						}
					} else if (l_geometrieNode.getNozzleNode().getValue() == null) {
						// Neither cylinder nor nozzle: unless a tee weld is inspected from face
						// P_2_A or P_2_B, trajectory ALONG gives front and ACROSS gives side. With
						// such a tee weld, the top projection is used regardless of orientation.
						if ((l_geometrieNode.getPieceTeeWeldNode().getValue() == null || (l_enumInspectionFaceNode
								.getValue() != EnumInspectionFace.P_2_A
								&& l_enumInspectionFaceNode.getValue() != EnumInspectionFace.P_2_B))) {
							switch (l_orientationNode.getValue()) {
							case ALONG:
								return buildIndicationToFrontView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							case ACROSS:
								return buildIndicationToSideView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							default:
								throw new UnsupportedOperationException();
							}
						} else {
							return buildIndicationToTopView(l_viewType, in_consign, in_viewContext,
									in_captureIndicationManager);
						}
					} else {
						// Nozzle present: only control type SECOND is mapped, using the same rule
						// of ALONG to front and ACROSS to side; MAIN and any other value throw.
						if (l_geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.SECOND) {
							switch (l_orientationNode.getValue()) {
							case ALONG:
								return buildIndicationToFrontView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							case ACROSS:
								return buildIndicationToSideView(l_viewType, in_consign, in_viewContext,
										in_captureIndicationManager);
							default:
								throw new UnsupportedOperationException();
							}
						} else
							throw new UnsupportedOperationException();
					}
				} else
					throw new UnsupportedOperationException();
			}
			// Neither TOP_VIEW nor D_SCAN_CUMUL is available for this salvo.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Factory for one-axis impacts. It chooses between a time-based B-scan ROI and a shot-based
	 * C-scan ROI from the view's source id and the consign's view type.
	 */
	public static class CaptureSavingIndication1AxeFactory extends ACaptureSavingIndicationFactory {
		@Override
		public Indication buildIndication(ConsignCreation in_consign, IIbstViewContextImpact in_viewContext,
				final ICaptureIndicationManager in_captureIndicationManager) {

			// The source id is fetched here only for the test below; each builder fetches it again
			// to store on the indication.
			String sourceUniqueId = in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor()
					.getSourceUniqueId(in_viewContext);
			// The B-scan path needs a non-null source id containing "C", a non-null view type and
			// scan type D_SCAN_CUMUL. The null checks come first, so contains is never called on
			// null and getViewEssentials is called only on a non-null view type. Every other case
			// falls back to the C-scan builder.
			if (sourceUniqueId != null && sourceUniqueId.contains("C") && in_consign.getTypeView() != null
					&& in_consign.getTypeView().getViewEssentials().getScanType() == EnumScanType.D_SCAN_CUMUL) {
				return buildIndicationCustomInternal(in_consign, in_viewContext, in_captureIndicationManager);
			} else
				return buildIndicationBasicInternal(in_consign, in_viewContext, in_captureIndicationManager);
		}

		/**
		 * B-scan ROI: the rectangle spans the scan range horizontally and the time range in
		 * microseconds vertically. Scan and Soundpath are active, with cursors at their midpoints.
		 * Increment and Shot are inactive and Fixed, with no interval, and their cursors sit at
		 * the consign's minimum increment and minimum shot id.
		 */
		private Indication buildIndicationCustomInternal(ConsignCreation in_consign,
				IIbstViewContextImpact in_viewContext, final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			// Notes are set to an empty string here, as in the other ConsignCreation builders
			// except the two multi-shot ones.
			l_indication.setNotes("");
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(ViewType.BScanBalMecTps.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				double l_pos = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin();
				double l_dim = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				// Example: time from 2 to 8 us gives center 5, origin 2 and half-height 3.
				double l_pos = (in_consign.getTpsMaxUs() - in_consign.getTpsMinUs()) / 2.d
						+ in_consign.getTpsMinUs();
				double l_dim = (in_consign.getTpsMaxUs() - in_consign.getTpsMinUs()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add scan
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				// The cursor sits at the scan midpoint, the same value as the rectangle's
				// horizontal center.
				l_roiQuantity.setPosCursor(
						(double) (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin());
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getBalMin());
				l_roiQuantity.setIntervalMax(in_consign.getBalMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add increment
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);
				// Increment is pinned to the consign's minimum increment, and no interval bounds
				// are set.
				l_roiQuantity.setPosCursor(in_consign.getIncMin());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add shot
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Shot.name());
				l_roiQuantity.setPosCursor(in_consign.getShotIdMin());
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add soundpath
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Soundpath.name());
				// The Soundpath cursor sits at the time midpoint and pairs with dimY, matching the
				// rectangle's vertical axis.
				l_roiQuantity
						.setPosCursor((double) (in_consign.getTpsMaxUs() - in_consign.getTpsMinUs()) / 2.d
								+ in_consign.getTpsMinUs());
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getTpsMinUs());
				l_roiQuantity.setIntervalMax(in_consign.getTpsMaxUs());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}

		/**
		 * C-scan ROI: the rectangle spans the scan range horizontally and the shot id range
		 * vertically. Scan and Shot are active with midpoint cursors. Soundpath is active but
		 * Extensible, carrying the time range, and Increment is inactive and Fixed.
		 */
		private Indication buildIndicationBasicInternal(ConsignCreation in_consign,
				IIbstViewContextImpact in_viewContext, final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setNotes("");
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(ViewType.CScanBalMecNumTir.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				double l_pos = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin();
				double l_dim = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				// Example: shot ids 0 to 4 give center 2, origin 0 and half-height 2; equal min
				// and max give a zero half-height.
				double l_pos = (in_consign.getShotIdMax() - in_consign.getShotIdMin()) / 2.d
						+ in_consign.getShotIdMin();
				double l_dim = (in_consign.getShotIdMax() - in_consign.getShotIdMin()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add scan
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor((double) (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d
						+ in_consign.getBalMin());
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getBalMin());
				l_roiQuantity.setIntervalMax(in_consign.getBalMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add increment
			{
				// Unlike the B-scan builder, this one sets no cursor for Increment.
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add shot
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Shot.name());
				// Shot pairs with dimY and takes the midpoint as its cursor, e.g. 2 for shots 0 to
				// 4.
				l_roiQuantity.setPosCursor((double) (in_consign.getShotIdMax() - in_consign.getShotIdMin()) / 2.d
						+ in_consign.getShotIdMin());
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getShotIdMin());
				l_roiQuantity.setIntervalMax(in_consign.getShotIdMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add soundpath
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Soundpath.name());
				l_roiQuantity
						.setPosCursor((double) (in_consign.getTpsMaxUs() - in_consign.getTpsMinUs()) / 2.d
								+ in_consign.getTpsMinUs());
				// Soundpath keeps the time range but is Extensible, since time is not a rectangle
				// axis in this view.
				l_roiQuantity.setStatus(TypeInterval.Extensible.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getTpsMinUs());
				l_roiQuantity.setIntervalMax(in_consign.getTpsMaxUs());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}
	}

	/**
	 * Factory for two-axis salvos with at most one sequence and one shot. It builds a C-scan ROI
	 * spanning the scan and increment ranges, with the Shot quantity inactive and the time range
	 * kept as an Extensible Soundpath.
	 */
	public static class CaptureSavingIndication2AxesFactory extends ACaptureSavingIndicationFactory {

		@Override
		public Indication buildIndication(ConsignCreation in_consign, IIbstViewContextImpact in_viewContext,
				final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setNotes("");
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(ViewType.CScanIncMecBalMec.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				double l_pos = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin();
				double l_dim = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				// The vertical extent comes from the increment range; e.g. 3 to 9 gives center 6,
				// origin 3 and half-height 3.
				double l_pos = (in_consign.getIncMax() - in_consign.getIncMin()) / 2.d + in_consign.getIncMin();
				double l_dim = (in_consign.getIncMax() - in_consign.getIncMin()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add scan
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor(
						(double) (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin());
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getBalMin());
				l_roiQuantity.setIntervalMax(in_consign.getBalMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add increment
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setPosCursor(
						(double) (in_consign.getIncMax() - in_consign.getIncMin()) / 2.d + in_consign.getIncMin());
				// Increment pairs with dimY and Scan with dimX, matching the rectangle.
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getIncMin());
				l_roiQuantity.setIntervalMax(in_consign.getIncMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add shot
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Shot.name());
				// buildFactory selects this factory only when neither the sequence count nor the
				// shot count exceeds 1, and the Shot cursor is pinned at 0.
				l_roiQuantity.setPosCursor(0.);
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add soundpath
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Soundpath.name());
				l_roiQuantity
						.setPosCursor((double) (in_consign.getTpsMaxUs() - in_consign.getTpsMinUs()) / 2.d
								+ in_consign.getTpsMinUs());
				l_roiQuantity.setStatus(TypeInterval.Extensible.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getTpsMinUs());
				l_roiQuantity.setIntervalMax(in_consign.getTpsMaxUs());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}
	}

	/**
	 * Factory for two-axis salvos with several sequences or several shots; the shot flag is true
	 * when several shots led to this choice and false for several sequences. buildIndication sends
	 * consigns whose shot ids differ to the ray-path builder, and all others to the C-scan
	 * builder.
	 */
	public static class CaptureSavingIndication2AxesMultiShotFactory extends ACaptureSavingIndicationFactory {

		/**
		 * Public and not final, so it can be reassigned after construction; each build reads its
		 * current value.
		 */
		public boolean shot = false;

		public CaptureSavingIndication2AxesMultiShotFactory(boolean in_shot) {
			shot = in_shot;
		}

		/**
		 * True for any nonzero difference, including a reversed range; e.g. ids 2 to 2 give false
		 * and 2 to 5 give true.
		 */
		private boolean isDeltaShot(ConsignCreation in_consign) {
			return (in_consign.getShotIdMax() - in_consign.getShotIdMin()) != 0;
		}

		/**
		 * Same layout as the two-axis factory's C-scan ROI; it differs only in the Shot cursor,
		 * and it leaves notes unset.
		 */
		private Indication buildIndicationInternalFromCscan(ConsignCreation in_consign,
				IIbstViewContextImpact in_viewContext, final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(ViewType.CScanIncMecBalMec.name());

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				double l_pos = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin();
				double l_dim = (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				double l_pos = (in_consign.getIncMax() - in_consign.getIncMin()) / 2.d + in_consign.getIncMin();
				double l_dim = (in_consign.getIncMax() - in_consign.getIncMin()) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add scan
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor(
						(double) (in_consign.getBalMax() - in_consign.getBalMin()) / 2.d + in_consign.getBalMin());
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getBalMin());
				l_roiQuantity.setIntervalMax(in_consign.getBalMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add increment
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setPosCursor(
						(double) (in_consign.getIncMax() - in_consign.getIncMin()) / 2.d + in_consign.getIncMin());
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getIncMin());
				l_roiQuantity.setIntervalMax(in_consign.getIncMax());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add shot
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Shot.name());
				// With shot=true the cursor takes the consign's shot position; with shot=false it
				// stays at 0.
				l_roiQuantity.setPosCursor(shot ? in_consign.getShotPosData() : 0.);
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add soundpath
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Soundpath.name());
				l_roiQuantity
						.setPosCursor((double) (in_consign.getTpsMaxUs() - in_consign.getTpsMinUs()) / 2.d
								+ in_consign.getTpsMinUs());
				l_roiQuantity.setStatus(TypeInterval.Extensible.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(in_consign.getTpsMinUs());
				l_roiQuantity.setIntervalMax(in_consign.getTpsMaxUs());

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}

		/**
		 * B-scan ROI in physical space. It traces the ray for the minimum shot id and the ray for
		 * the maximum, both at the consign's increment and scan positions. It then takes the point
		 * at the minimum time on the first ray and at the maximum time on the second, and boxes
		 * the two points in X and Z. Scan and Increment become inactive Fixed quantities at those
		 * positions, while Distance and Depth carry the box.
		 */
		private Indication buildIndicationInternalFromScan(ConsignCreation in_consign,
				IIbstViewContextImpact in_viewContext, final ICaptureIndicationManager in_captureIndicationManager) {
			Indication l_indication = new Indication();

			l_indication.setGateId(in_consign.getGate());
			l_indication.setLocked(false);
			l_indication.setSalvoId(in_consign.getSalvo());
			l_indication.setSelected(true);
			l_indication.setSkewId(in_viewContext.getSkewId());
			l_indication.setSourceNameId(
					in_captureIndicationManager.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(in_viewContext));
			l_indication.setVisible(true);

			RoiDefinition l_roiDefinition = new RoiDefinition();
			l_roiDefinition.setRoiTypeView(ViewType.BScanVrai_Tir_Temps.name());

			// The shot id goes into the fourth argument of the ray-path call when shot=true and
			// into the third when shot=false, with the other argument set to 0. Example: with
			// ShotIdMin 2, shot=true gives t1 0 and t2 2, while shot=false gives t1 2 and t2 0.
			int l_distanceTurn = shot ? 0 : in_consign.getShotIdMin();
			int l_shotTurn = shot ? in_consign.getShotIdMin() : 0;

			RayPath3D l_rayPathMin = computeRayPath3DLocal(in_viewContext, in_consign.getIncPosData(),
					in_consign.getBalPosData(), l_distanceTurn, l_shotTurn);
			// getPosition is evaluated at TpsMinUs for both coordinates of the first point.
			double l_xMin = l_rayPathMin.getPosition(in_consign.getTpsMinUs()).getX();
			double l_zMin = l_rayPathMin.getPosition(in_consign.getTpsMinUs()).getZ();

			// Applies the same split to the maximum shot id, reusing the two locals.
			l_distanceTurn = shot ? 0 : in_consign.getShotIdMax();
			l_shotTurn = shot ? in_consign.getShotIdMax() : 0;

			RayPath3D l_rayPathMax = computeRayPath3DLocal(in_viewContext, in_consign.getIncPosData(),
					in_consign.getBalPosData(), l_distanceTurn, l_shotTurn);
			double l_xMax = l_rayPathMax.getPosition(in_consign.getTpsMaxUs()).getX();
			double l_zMax = l_rayPathMax.getPosition(in_consign.getTpsMaxUs()).getZ();

			// Sorting makes x1 and z1 the lower bounds whatever the ray geometry, so the half
			// sizes are never negative. Example: xMin 12 and xMax 5 give x1 5, x2 12, center 8.5
			// and half-width 3.5.
			double l_x1 = Math.min(l_xMin, l_xMax);
			double l_x2 = Math.max(l_xMin, l_xMax);

			double l_z1 = Math.min(l_zMin, l_zMax);
			double l_z2 = Math.max(l_zMin, l_zMax);

			RoiRectInstance l_roiRectInstance = new RoiRectInstance();
			{
				l_roiRectInstance.setAngle(0.);

				double l_pos = (l_x2 - l_x1) / 2.d + l_x1;
				double l_dim = (l_x2 - l_x1) / 2.d;
				l_roiRectInstance.setPosCenterX(l_pos);
				l_roiRectInstance.setPosOriginX(l_pos - l_dim);
				l_roiRectInstance.setHalfWidth(l_dim);
			}
			{
				double l_pos = (l_z2 - l_z1) / 2.d + l_z1;
				double l_dim = (l_z2 - l_z1) / 2.d;
				l_roiRectInstance.setPosCenterY(l_pos);
				l_roiRectInstance.setPosOriginY(l_pos - l_dim);
				l_roiRectInstance.setHalfHeight(l_dim);
			}
			l_roiDefinition.setRoiRectInstance(l_roiRectInstance);

			RoiQuantities l_roiQuantities = new RoiQuantities();
			// add Scan
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Scan.name());
				l_roiQuantity.setPosCursor(in_consign.getBalPosData());
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add Increment
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(false);
				l_roiQuantity.setKey(EnumDimension.Increment.name());
				l_roiQuantity.setPosCursor(in_consign.getIncPosData());
				l_roiQuantity.setStatus(TypeInterval.Fixed.name());
				l_roiQuantity.setIntervalValid(false);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add Distance
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Distance.name());
				// The Distance cursor sits at the lower X bound, whereas the Depth cursor below
				// uses the midpoint.
				l_roiQuantity.setPosCursor(l_x1);
				l_roiQuantity.setStatus(TypeInterval.dimX.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(l_x1);
				l_roiQuantity.setIntervalMax(l_x2);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			// add Depth
			{
				RoiQuantity l_roiQuantity = new RoiQuantity();
				l_roiQuantity.setActivity(true);
				l_roiQuantity.setKey(EnumDimension.Depth.name());
				// The Depth cursor sits at the Z midpoint, the rectangle's vertical center.
				l_roiQuantity.setPosCursor((double) (l_z2 - l_z1) / 2.d + l_z1);
				l_roiQuantity.setStatus(TypeInterval.dimY.name());
				l_roiQuantity.setIntervalValid(true);
				l_roiQuantity.setIntervalMin(l_z1);
				l_roiQuantity.setIntervalMax(l_z2);

				l_roiQuantities.getRoiQuantity().add(l_roiQuantity);
			}
			l_roiDefinition.setRoiQuantities(l_roiQuantities);
			l_indication.setRoiDefinition(l_roiDefinition);

			return l_indication;
		}

		/**
		 * Returns the ray path for the given increment and scan positions, with its points moved
		 * into the local control frame. The source instance is cast to IIBSTSrc, and the increment
		 * position is mapped to a line number. That line number and the scan position then give a
		 * rafale number, and t1 and t2 are handed straight to getRayPath3D. The path's time array
		 * is reused unchanged.
		 */
		private RayPath3D computeRayPath3DLocal(IIbstViewContextImpact in_viewContext, double incPos, double balPos, int t1,
				int t2) {
			try {
				IIBSTSrc src = null;
				src = (IIBSTSrc) in_viewContext.getSourceNode().getInstance();
				int numligne = src.getNumLigne(incPos);
				int numrafale = src.getNumRafale(numligne, balPos);
				RayPath3D rp = src.getRayPath3D(numligne, numrafale, t1, t2);
				Repere3D repControle = Repere3D.fromArray(src.getRepereControle(numligne, numrafale));
				// The trajectory array is cloned before the in-place transform, so the path
				// returned by the source is left unmodified.
				double[] pts = rp.trajectoires.clone();
				// The inverse of the control frame is applied to pts.length / 3 points of three
				// values each; e.g. 12 doubles give 4 points.
				Transformation3D.repereInv(repControle).applyOnPoints(pts, 0, pts.length / 3, 3);
				return new RayPath3D(pts, rp.tps);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Indication buildIndication(ConsignCreation in_consign, IIbstViewContextImpact in_viewContext,
				final ICaptureIndicationManager in_captureIndicationManager) {
			// Differing shot ids take the ray-path B-scan; equal ones take the C-scan over the
			// consign's scan and increment ranges.
			return isDeltaShot(in_consign)
					? buildIndicationInternalFromScan(in_consign, in_viewContext, in_captureIndicationManager)
					: buildIndicationInternalFromCscan(in_consign, in_viewContext, in_captureIndicationManager);
		}
	}
}
