/*
 * Creates an indication from a cursor consign: it finds the salvo's view context that matches the
 * consign, has the salvo's factory build an Indication, wraps it in a ROI view context registered
 * with the global graphical manager, builds the ICaptureIndication through the indication manager
 * and starts its operators. A null consign or an unmatched view context gives null, while a
 * missing factory or ROI throws UnsupportedOperationException. The static MODE_FULL flag, shared
 * by every instance, decides whether createIndication selects the new indication.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.service;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory.ConsignCreation;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory.SpecimenConsignCreation;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureRoiFactory;
import fr.pelnenia.impact.presenter.controle.relecture.roi.ICaptureRoiFactory;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;

public class CaptureCursorIndicationCreation implements ICaptureIndicationCursorCreationService {
	/**
	 * When false, the default, createIndication marks the new indication selected and clears the
	 * previous selection; when true it leaves it unselected and the selection untouched.
	 * createSpecimenIndication ignores it.
	 */
	public static boolean MODE_FULL = false;

	private final ICaptureIndicationManager indicationManager;
	private final ICaptureRoiFactory captureRoiFactory;

	public CaptureCursorIndicationCreation(ICaptureIndicationManager indicationManager) {
		this.indicationManager = indicationManager;
		captureRoiFactory = new CaptureRoiFactory(indicationManager);
	}

	private ICaptureCursorIndicationCreationFactory getFactoryFromContext(int salvoId) {
		// The factory comes from the global context's impact node for that salvo; both create
		// methods throw UnsupportedOperationException when none is found.
		return CaptureCursorIndicationCreationUtil.buildFactory(DefaultContext.getGlobalContext().getImpactNode(), salvoId);
	}

	@Override
	public ICaptureIndication createSpecimenIndication(SpecimenConsignCreation consignFinal) {
		if (consignFinal == null) return null;
		// Specimen indications always use the default ROI consign.
		CaptureConsignCreationROI roiConsignation = CaptureConsignCreationROI.buildDefault();

		IIbstViewContext viewContext = null;
		// viewContext is still null here, so specimen creation always searches the salvo's
		// contexts; the consign's view is used only as a filter at gate 29.
		if (viewContext == null) {

			boolean atfm = ImpactTools.isBalayageATFM(CaptureIndicationTools.getRafaleNode(consignFinal.getSalvo()).getValue());
			IIbstViewContext[] ibstViewContexts =  indicationManager.getViewContextToSourceUniqueIdAccessor().fromSalvo( new ICaptureViewContextToSourceUniqueIdAccessor.IFilterImpactViewContext() {
				@Override
				public boolean filter(String sourceUniqueId, IIbstViewContextImpact paramIbstTemp) {

					// Only contexts on the consign's salvo and gate pass; with a null source id
					// any such context is accepted.
					if (paramIbstTemp.getSalvoId() != consignFinal.getSalvo() || paramIbstTemp.getGateId() != consignFinal.getGate()){
						return false;
					}

					if (sourceUniqueId != null ) {

						// identifiant de source de la forme ...FDM<skewId>
						if (sourceUniqueId.contains("FDM")) {
							// A source id with FDM followed by a number is matched on that number,
							// e.g. "abcFDM3" splits into "abc" and "3" and passes only if skewId
							// is 3; the suffix must parse as an int. An id ending in FDM or
							// holding it twice splits into other than two parts and falls through
							// to the gate check.
							String[] split = sourceUniqueId.split("FDM");
							if (split != null && split.length == 2) {
								int skewId = Integer.parseInt(split[1]);
								return skewId == consignFinal.getSkewId();
							}
						}else {
							// A source id without FDM only matches a consign whose skewId is
							// UNDEFINED.
							if (consignFinal.getSkewId() != SpecimenConsignCreation.UNDEFINED)
								return false;
						}
						// For gate 29 on a salvo where isBalayageATFM holds, the context must be
						// the very object held by the consign's view.
						if (atfm && consignFinal.getGate()== 29
								&& consignFinal.getTypeView() != null){
							return paramIbstTemp == consignFinal.getTypeView().getViewEssentials().getViewContext();
						}
					}
					return true;
				}
			});
			if (ibstViewContexts != null && ibstViewContexts.length > 0) {
				// When several contexts pass, the first one returned is used.
				viewContext = ibstViewContexts[0];
			}
		}
		if (viewContext == null) {
			return null;
		}
		// The chosen context must also implement IIbstViewContextImpact for this cast.
		IIbstViewContextImpact impactViewContext = (IIbstViewContextImpact) viewContext;

		final ICaptureCursorIndicationCreationFactory indicationFactory = getFactoryFromContext( consignFinal.getSalvo());
		if (indicationFactory == null){
			throw new UnsupportedOperationException();
		}
		Indication indication = indicationFactory.buildIndication(consignFinal, impactViewContext, indicationManager);
		ICaptureRoiViewContext roiViewContext = captureRoiFactory.buildRoiViewContext(indication);
		if (roiViewContext == null)
			throw new UnsupportedOperationException();

		// The previous selection is cleared before the ROI is registered and wrapped.
		indicationManager.getIndicationSelection().selectOnlyIndication(null);
		CaptureRoiGrObjGlobalManager.getInstance().getContributorService().addContributor(roiViewContext);
		ICaptureIndication captureIndication = indicationManager.getIndicationFactory().buildIndication(roiViewContext, roiConsignation, CaptureIndicationTypeUtil.CaptureIndicationType.None);

		// Operators start right after creation, so the caller gets an indication whose computation
		// is already launched.
		CaptureOperatorUtil.launchAllOperators(captureIndication);
		return captureIndication;
	}

	@Override
	public ICaptureIndication createIndication(ConsignCreation consign) {
		return createIndication(consign, CaptureConsignCreationROI.buildDefault());
	}
	@Override
	public ICaptureIndication createIndication(ConsignCreation consign, CaptureConsignCreationROI roiConsignation) {
		if (consign == null) return null;
		// A null ROI consign is replaced by the default one, as in the one-argument overload.
		if (roiConsignation == null) roiConsignation = CaptureConsignCreationROI.buildDefault();

		IIbstViewContext viewContext = null;
		// A consign whose view already holds a view context skips the search; the filter below
		// runs only when that context is absent.
		if (consign.getTypeView() != null && consign.getTypeView().getViewEssentials() != null && consign.getTypeView().getViewEssentials().getViewContext() != null){
			viewContext = (IIbstViewContext) consign.getTypeView().getViewEssentials().getViewContext();
		}
		if (viewContext == null) {

			boolean atfm = ImpactTools.isBalayageATFM(CaptureIndicationTools.getRafaleNode(consign.getSalvo()).getValue());
			IIbstViewContext[] ibstViewContexts =  indicationManager.getViewContextToSourceUniqueIdAccessor().fromSalvo( new ICaptureViewContextToSourceUniqueIdAccessor.IFilterImpactViewContext() {
				@Override
				public boolean filter(String sourceUniqueId, IIbstViewContextImpact paramIbstTemp) {

					// Same filter as in createSpecimenIndication, keyed on this consign's salvo,
					// gate and skewId; the gate 29 check also needs the view's essentials to be
					// non-null.
					if (paramIbstTemp.getSalvoId() != consign.getSalvo() || paramIbstTemp.getGateId() != consign.getGate()){
						return false;
					}

					if (sourceUniqueId != null ) {

						// identifiant de source de la forme ...FDM<skewId>
						if (sourceUniqueId.contains("FDM")) {
							String[] split = sourceUniqueId.split("FDM");
							if (split != null && split.length == 2) {
								int skewId = Integer.parseInt(split[1]);
								return skewId == consign.getSkewId();
							}
						}else {
							if (consign.getSkewId() != ConsignCreation.UNDEFINED)
								return false;
						}
						if (atfm && consign.getGate()== 29
							&& consign.getTypeView() != null && consign.getTypeView().getViewEssentials() != null){
							return paramIbstTemp == consign.getTypeView().getViewEssentials().getViewContext();
						}
					}
					return true;
				}
			});
			if (ibstViewContexts != null && ibstViewContexts.length > 0) {
				viewContext = ibstViewContexts[0];
			}
		}
		if (viewContext == null) {
			return null;
		}
		IIbstViewContextImpact impactViewContext = (IIbstViewContextImpact) viewContext;

		final ICaptureCursorIndicationCreationFactory indicationFactory = getFactoryFromContext(consign.getSalvo());
		if (indicationFactory == null) throw new UnsupportedOperationException();
		Indication indication = indicationFactory.buildIndication(consign, impactViewContext, indicationManager);
		// setSelected is called on the Indication before its ROI is built; see MODE_FULL.
		if (MODE_FULL)
			indication.setSelected(false);
		else {
			indication.setSelected(true);
			indicationManager.getIndicationSelection().selectOnlyIndication(null);
		}
		ICaptureRoiViewContext roiViewContext = captureRoiFactory.buildRoiViewContext(indication);

		if (roiViewContext == null)
			throw new UnsupportedOperationException();

		CaptureRoiGrObjGlobalManager.getInstance().getContributorService().addContributor(roiViewContext);
		ICaptureIndication captureIndication  = indicationManager.getIndicationFactory().buildIndication(roiViewContext, roiConsignation, CaptureIndicationTypeUtil.CaptureIndicationType.None);
		CaptureOperatorUtil.launchAllOperators(captureIndication);
		return captureIndication;
	}
}
