package fr.pelnenia.impact.presenter.controle.relecture.roi;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ListModel;

/**
 *
 * Helper class to retrieve {@link EIbstTypeView} referenced in this bundle.
 *
 *
 */
public final class CaptureTypeViewsHelper {

	private CaptureTypeViewsHelper() {
	}

	/**
	 * gets the set of unique true C-scans.
	 *
	 * @return
	 */
	public static Set<EIbstTypeView> getTrueCScanViews() {
		return Arrays.stream(EIbstTypeView.values()).filter(view -> isTrueCScanView(view)).collect(Collectors.toSet());
	}

	/**
	 * gets the set of unique mechanical axis versus time views.
	 *
	 * @return
	 */
	public static Set<EIbstTypeView> getMechanicalTimeAxisViews() {
		return Arrays.stream(EIbstTypeView.values()).filter(view -> isMechanicalAxisTimeView(view))
				.collect(Collectors.toSet());
	}

	/**
	 * Test if an IBST view is A Cscan view of all UT measurements.<br>
	 *
	 * @param view
	 * @return
	 */
	public static boolean isCScanView(EIbstTypeView view) {
		// Both axes must be acquisition quantities (mechanical 6/7 or electronic 2/3) and the view
		// must not be a specimen view.
		return isIBSTAxisQuantity(getXAxis(view)) && isIBSTAxisQuantity(view.getYAxis())
				&& view.getSpecimenType() == EIbstTypeView.ESpecimenType.NOT_SPECIMEN;
	}
	
	
	
	/**
	 * A C-scan view counts as an XY map only when the salvo's scan type is sectorial, compound,
	 * non-L0 electronic or imported laws, and the impact has two axes.
	 */
	public static boolean isMapXYView(EIbstTypeView view, int raf, Impact im) {
		// Throws if raf is outside the salvo list; the cast assumes every entry is a Rafale.
		Rafale rafale = (Rafale) im.getCalibration().getRafales().getRafale().get(raf);
		if (isCScanView(view)) {
			// Balayage sectoriel
			if (ImpactTools.isBalayageSectoriel(rafale) && ImpactTools.isTwoAxes(im)) {
				return true;
			}		
			
			// Compound
			if (ImpactTools.isBalayageCompound(rafale) && ImpactTools.isTwoAxes(im)) {
				return true;
			}
			
			// Balayage électronique
			if (ImpactTools.isBalayageElectronique(rafale)) {
				// L0 electronic scans never qualify, even with two axes.
				if (ImpactTools.isBalayageL0(rafale) == false && ImpactTools.isTwoAxes(im)) {
					return true;
				}
			}
			
			if (ImpactTools.isBalayageImportCivaLaws(rafale) && ImpactTools.isTwoAxes(im)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Test if an IBST view is a true C-Scan.<br>
	 *
	 * @param view
	 * @return
	 */
	public static boolean isTrueCScanView(EIbstTypeView view) {
		// Opposite of isCScanView: both axes must be specimen quantities and the view must be a
		// specimen view.
		return isSpecimenAxisQuantity(getXAxis(view)) && isSpecimenAxisQuantity(view.getYAxis())
				&& view.getSpecimenType() != EIbstTypeView.ESpecimenType.NOT_SPECIMEN;
	}

	/**
	 * Test if an IBST View is a mechnical axis versus time.<br>
	 *
	 * @param view
	 * @return
	 */
	public static boolean isMechanicalAxisTimeView(EIbstTypeView view) {
		return isMechanicalAxisQuantity(getXAxis(view)) && isTimeAxisQuantity(view.getYAxis());
	}

	/**
	 * checks if the quantity is a mechanical quantity.
	 *
	 * @param axisQuantity
	 * @return
	 */
	private static boolean isMechanicalAxisQuantity(int axisQuantity) {
		// Accepted codes: 6 and 7.
		return axisQuantity == 6 || axisQuantity == 7;
	}
	
	private static boolean isElectronicalAxisQuantity(int axisQuantity) {
		return axisQuantity == 2 || axisQuantity == 3;
	}

	/**
	 * checks if the quantity is a Specimen quanity.<br>
	 *
	 * @param axisQuantity
	 * @return
	 */
	private static boolean isSpecimenAxisQuantity(int axisQuantity) {
		return axisQuantity == 17 || axisQuantity == 18 || axisQuantity == 19 || axisQuantity == 22
				|| axisQuantity == 20;
	}

	private static boolean isIBSTAxisQuantity(int axisQuantity) {
		return isMechanicalAxisQuantity(axisQuantity) || isElectronicalAxisQuantity(axisQuantity);
	}

	/**
	 * checks if the quantity is a temporal quantity.<br>
	 *
	 * @param axisQuantity
	 * @return
	 */
	private static boolean isTimeAxisQuantity(int axisQuantity) {
		return axisQuantity == 10;
	}

	/**
	 * gets the axis X quantity.
	 *
	 * @param view
	 * @return
	 */
	private static int getXAxis(EIbstTypeView view) {
		// Needs at least two axis quantities, so a one-element array also falls back to the
		// sentinel.
		if (view.getAxisQuantities() != null && view.getAxisQuantities().length > 1) {
			return view.getAxisQuantities()[0];
		}
		// Undefined axis.
		return -2147483647;
	}

	/**
	 * checks if this view is created from the digit gate, given the tab index and
	 * the gate index.
	 *
	 * @param tabIndex
	 * @param gateIndex
	 * @return
	 */
	public static boolean isViewFromDigitGate(int tabIndex, int gateIndex) {
		// tabIndex is not used; only gate index 32 counts as the digit gate.
		if (gateIndex == 32) {
			return true;
		}
		return false;
	}

	/**
	 * True when no gate of the salvo at tabIndex has a non-null detection mode differing from
	 * type; gates with no mode are ignored.
	 */
	public static boolean isAllGateSameTypeForSalvo(int tabIndex, EnumModeDetection type) {
		ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
		RafaleNode raf = (RafaleNode) impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode()
				.getNodeAt(Rafale.class, tabIndex);

		
		// The sync gate is checked first, then soft gates, then the regular gate list; the first
		// mismatch returns false.
		PorteNode pn = raf.getPortesNode().getPorteSynchroNode();
		if (pn != null) {
			IRONode ironodeType = pn.getDetectionNode();
			if (ironodeType != null && ironodeType.getValue() != null && ironodeType.getValue() != type) {
				return false;
			}
		}

		// Soft gates come from the global acquisition layout, not from the salvo, so they are
		// checked for every tabIndex.
		SoftGateMap softs = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
				.getSoftGateMapNode().getValue();
		if (softs != null) {
			// Raw cast assumes every element of getSoftGate() is a SoftGate.
			for (Iterator<SoftGate> iterator = ((List<SoftGate>) (List) softs.getSoftGate()).iterator(); iterator
					.hasNext();) {
				SoftGate softGate = iterator.next();
				if (softGate.getDetection() != null && softGate.getDetection() != type) {
					return false;
				}
			}
		}
		
		ListPropertyNode listPorteNode = raf.getPortesNode().getListPorteNode();
		if(listPorteNode != null){
			ListModel model = listPorteNode.getListModel();
			if(model != null){
				int count = model.getSize();
				for(int i = 0; i<count; i++){
					Porte porte = (Porte) model.getElementAt(i);
					if(porte != null && porte.getDetection() != null && porte.getDetection() != type){
						return false;
					}
				}
				
			}
		}

		// Also reached when there are no gates at all.
		return true;
	}
}
