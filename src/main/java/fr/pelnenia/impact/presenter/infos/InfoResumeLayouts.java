/*
 * Renders an HTML summary of the acquisition layouts: one titled table per layout, listing each
 * scan's translated type beside its salvo, gate and, where relevant, skew angle. createBodyResume
 * reads layouts, salvos and transducers from the Impact it is given. Skew values are read through
 * getModel()'s calibration node tree. listen registers layout, scan and configurable-part nodes
 * with the base tool over fixed index ranges.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutConfigurableNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.ScanMultiPlan;
import fr.m2m.resources.IResourceBundle;

import java.util.List;

import javax.swing.JComponent;

public class InfoResumeLayouts extends AInfoTool<ImpactNode, Impact> {
	
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle() ;

	public InfoResumeLayouts(IActivity pActivity, ImpactNode pModel, JComponent pLinkedComponent) {
		super(pActivity, pModel, pLinkedComponent);
	}

	@Override
	public void createBodyResume(final StringBuffer sb, final Impact model, final int pMaxLength) {
		final LayoutAcquisition layoutAcquisition = model.getApplication().getFamilleApp().getLayoutAcquisition();
		final List<Rafale> rafales = model.getCalibration().getRafales().getRafale();
		final List transducers = model.getPrepVerif().getTransducers().getTransducer();
		// Layouts are numbered from 1 in the heading. For example, the second layout shows the
		// layout label, 2, the separator and its name.
		int nLayout = 1;
		for (Layout layout: layoutAcquisition.getLayouts()) {
			// A fresh builder for each layout, all appending to the shared sb, so each layout gets
			// its own heading and table.
			final HTMLInfoBuilder htmlInfoBuilder = new HTMLInfoBuilder(sb, pMaxLength);
			htmlInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Configuration.Display.Interior.LBL_INFO_LAYOUT) +
					" " + (nLayout++) + " " + HTMLInfoBuilder.SEPARATOR + " " + layout.getNom());
			htmlInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
			
			for (Scan scan: layout.getScans()) {
				final EnumScanType scanType = scan.getScanType();
				final int nN = scan.getNumRafale();
				final int nP = scan.getNumPorte();
				// A salvo index past the end of the list ends this layout's table. Later scans of
				// the same layout are not written, though the following layouts still are.
				if (nN >= rafales.size())
					break;
				final StringBuilder scanGate = new StringBuilder();
				// An index of -1 shows the not-available label. Otherwise the salvo's name is
				// built from the salvo, its emitting transducer and the full salvo and transducer
				// lists. The gate name follows after a slash, giving "<salvo>/<gate>".
				scanGate.append(nN == -1 ? ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE) + "" : 
					ImpactModelUtilities.getSalvoName(rafales.get(nN), rafales.get(nN).getTransducerEmission(), rafales, transducers).getValue());
				scanGate.append("/" + ImpactModelUtilities.getGateName(nP).getValue());
				// A multi-plan scan adds one skew note from its own index. Any other scan adds one
				// note per SEQUENCE limitation, using that limitation's max as the index, and adds
				// nothing when no limitations are set.
				if (ScanMultiPlan.class.isAssignableFrom(((Object) scan).getClass())) {
					ScanMultiPlan scanMultiPalan = ((ScanMultiPlan) (Object) scan);
					scanGate.append(getSkewInfo(scan, scanMultiPalan.getIndex()));
				}
				else if (scan.getScanLimitations() != null && scan.getScanLimitations().getLimitations() != null) {
					for (ScanLimitation limitation: scan.getScanLimitations().getLimitations()) {
						if (limitation.getType() != EnumScanLimitationType.SEQUENCE)
							continue;
						scanGate.append(getSkewInfo(scan, limitation.getMax()));
					}
				}
				htmlInfoBuilder.addRow();
				htmlInfoBuilder.addColumn(LangUtils.translate(scanType), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
				htmlInfoBuilder.addColumnSeparator();
				htmlInfoBuilder.addColumn(scanGate.toString(), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
				htmlInfoBuilder.addEndRow();
			}
			htmlInfoBuilder.finishTable();
			htmlInfoBuilder.addBreak();
		}
	}
	
	/**
	 * Formats a skew of 30.0 as " ( " + plan label + " 30.0 " + degree unit + ")". The double is
	 * appended in Java's default text form.
	 */
	private String getSkewInfo(Scan scan, int index) {
		return  " ( " + resourceBundle.getString(LocalizedResources.Specific.Configuration.Display.Interior.LBL_INFO_PLAN) + " " +
				getSkew(scan, index) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue() + ")";
	}
	
	/**
	 * The salvo comes from the model node tree by the scan's salvo index, not from the Impact
	 * passed to createBodyResume. The plan index then selects the skew within that salvo.
	 */
	private double getSkew(Scan scan, int index) {
		final RafaleNode rafale =  getModel().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, scan.getNumRafale());
		return ImpactModelUtilities.getSkew(rafale, index);
	}

	@Override
	public void listen() {
		final LayoutAcquisitionNode layoutAcquisitionNode = getModel().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
		this.add(layoutAcquisitionNode);
		this.add(layoutAcquisitionNode.getLayoutsNode());
		// Fixed ranges: layout indices 0 to 3 and, within each layout, scan indices 0 to 8,
		// whatever the current list sizes. For each scan, the salvo, gate and type nodes are
		// watched, the three values that feed each table row.
		for (int i=0;i<4;i++) {
			final LayoutNode<Layout> layoutNode = layoutAcquisitionNode.getLayoutsNode().getNodeAt(Layout.class, i);
			this.add(layoutNode);
			this.add(layoutNode.getScanListNode());
			for (int j=0;j<9;j++) {
				final ScanNode scanNode = layoutNode.getScanListNode().getNodeAt(Scan.class, j);
				this.add(scanNode);
				this.add(scanNode.getNumRafaleNode());
				this.add(scanNode.getNumPorteNode());
				this.add(scanNode.getScanTypeNode());
			}
			// Each layout's configurable part and its type node are watched as well.
			final LayoutConfigurableNode configurablePartNode = layoutNode.getLayoutConfigurableNode();
			this.add(configurablePartNode);
			add(configurablePartNode.getEnumLayoutConfigurableTypeNode());
		}
	}

}
