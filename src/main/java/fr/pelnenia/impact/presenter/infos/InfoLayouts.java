/*
 * Renders a layout acquisition as HTML summary text: for each layout, a heading with its name,
 * then a one-column table listing its scans by scan-type label and gate name. listen registers the
 * node's IdNom node and the layouts size node, and createBodyResume writes into the caller's
 * StringBuffer through an HTMLInfoBuilder at the given depth.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Scan;
import fr.m2m.resources.IResourceBundle;

import java.util.List;

import javax.swing.JComponent;

public class InfoLayouts extends AInfoTool<LayoutAcquisitionNode, LayoutAcquisition>
{

    private static final IResourceBundle resourceBundle = 
            ResourceService.getDefault().getBundle();
    
    public InfoLayouts(IActivity p_oActivity, LayoutAcquisitionNode p_oModel, 
            JComponent p_oMasterComponent)
    {
        super(p_oActivity, p_oModel, p_oMasterComponent);
    }

    @Override
    public void listen()
    {
        this.add(getModel().getIdNomNode());
        this.add(getModel().getLayoutsNode().getSizeNode());
    }

    @Override
    public void createBodyResume(StringBuffer p_oSB,
            LayoutAcquisition p_oSource, int p_nDepth)
    {
        // The source and its layout list must be non-null; an empty list writes nothing to the
        // buffer.
        List<Layout> layouts = p_oSource.getLayouts();
        
        HTMLInfoBuilder l_oHTMLInfoBuilder = new HTMLInfoBuilder(p_oSB, p_nDepth);

        for (Layout layout : layouts)
        {
            l_oHTMLInfoBuilder.addPIVText(layout.getNom());
            l_oHTMLInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

            for (Scan scan : layout.getScans())
            {
                // Scans of type UNDEFINED get no row, so a layout with three scans, one of them
                // UNDEFINED, shows two text rows.
                if (scan.getScanType() != EnumScanType.UNDEFINED)
                {
                    l_oHTMLInfoBuilder.addRow();
                    // The row text is the localized string for the scan type's bundle key, then "
                    // - ", then the gate name looked up from getNumPorte.
                    l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(
                                LangUtils.getBundleKey(scan.getScanType())) + " - "
                                + ImpactModelUtilities.getGateName(scan.getNumPorte()).getValue());
                    l_oHTMLInfoBuilder.addEndRow();
                }
            }
            // An empty row is added after the scan rows before the table closes, so a layout with
            // no defined scans still gets a table with one empty row.
            l_oHTMLInfoBuilder.addRow();
            l_oHTMLInfoBuilder.addEndRow();
            l_oHTMLInfoBuilder.finishTable();
        }
    }
}
