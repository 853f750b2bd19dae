/*
 * Renders a nozzle specimen as HTML summary tables. It shows thickness, length and diameter for
 * each of the two cylinders, then the nozzle angle, and, only when no nozzle weld is set, the
 * fillet's outer and inner radii. listen registers the model, the six cylinder dimension nodes and
 * the weld node. The weld node is fetched from the UiNozzlePr presenter's context, not from the
 * nozzle model. Lengths use the user's preferred distance unit and the decimal format taken from
 * the preferences.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiNozzlePr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoNozzle extends AInfoTool<NozzleNode, Nozzle>
{
    private static final IResourceBundle resourceBundle = 
            ResourceService.getDefault().getBundle();
    
    /**
     * The angle format keeps at most one decimal and drops a trailing zero, so 30.0 prints as 30
     * and 12.34 as 12.3.
     */
    private static final DecimalFormat formatter = new DecimalFormat("0.#"); 
    
    public InfoNozzle(IActivity p_oActivity, NozzleNode p_oModel, JComponent p_oMasterComponent)
    {
        super(p_oActivity,  p_oModel,  p_oMasterComponent);
    }

    @Override
    public void listen()
    {
        NozzleNode model = getModel();

        this.add(getModel());
        this.add(model.getFirstCylinderNode().getLongueurNode());
        this.add(model.getFirstCylinderNode().getEpaisseurNode());
        this.add(model.getFirstCylinderNode().getRayonExterneNode());
        this.add(model.getSecondCylinderNode().getLongueurNode());
        this.add(model.getSecondCylinderNode().getEpaisseurNode());
        this.add(model.getSecondCylinderNode().getRayonExterneNode());
        this.add(getNozzleWeldNode());
    }
    
    /**
     * Looks up the weld node on every call through the registered UiNozzlePr presenter. The
     * presenter's context must be a SpecimenContext, or the cast throws ClassCastException. Both
     * listen and createBodyResume call this, so each sees the weld node current at the time of the
     * call.
     */
    private NozzleWeldNode<NozzleWeld> getNozzleWeldNode()
    {
        UiNozzlePr l_oUiNozzlePr = APresenterEx.getPresenter(UiNozzlePr.class);
        SpecimenContext l_oContext = (SpecimenContext) l_oUiNozzlePr.getContext();
        NozzleWeldNode<NozzleWeld> l_oNozzleWeldNode = l_oContext.getNozzleWeldNode();
        return l_oNozzleWeldNode;
    }

    @Override
    public void createBodyResume(StringBuffer p_oSB, Nozzle p_oSource, int p_nDepth)
    {
        Nozzle l_oNozzle = p_oSource;
        
        // The unit and the pattern are read once per render, so every length row in one summary
        // uses the same unit label and digit pattern.
        EnumUnit unit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        DecimalFormat pattern = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
        
        HTMLInfoBuilder l_oHTMLInfoBuilder = new HTMLInfoBuilder(p_oSB, p_nDepth);
        l_oHTMLInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FIRST_CYLINDER));
        l_oHTMLInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_THICKNESS));
        l_oHTMLInfoBuilder.addColumnSeparator();
        // Each length goes through MmInchConverter.convertForward before pattern formatting, and
        // the preferred unit's localized label is appended after a space.
        l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getFirstCylinder().getEpaisseur()))
            + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH));
        l_oHTMLInfoBuilder.addColumnSeparator();
        l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getFirstCylinder().getLongueur())) 
            + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER));
        l_oHTMLInfoBuilder.addColumnSeparator();
        // The stored value is an outer radius, so it is doubled before conversion to show a
        // diameter; a radius of 25 is converted and printed as a diameter of 50 in the source
        // unit.
        l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getFirstCylinder().getRayonExterne() * 2d))
            + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        l_oHTMLInfoBuilder.finishTable();
        
        l_oHTMLInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_SECOND_CYLINDER));
        l_oHTMLInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_THICKNESS));
        l_oHTMLInfoBuilder.addColumnSeparator();
        l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getSecondCylinder().getEpaisseur())) 
            + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH));
        l_oHTMLInfoBuilder.addColumnSeparator();
        l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getSecondCylinder().getLongueur())) 
            + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER));
        l_oHTMLInfoBuilder.addColumnSeparator();
        // As for the first cylinder, the outer radius is doubled to give the displayed diameter.
        l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getSecondCylinder().getRayonExterne()*2d)) 
            + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_NOZZLE_ANGLE));
        l_oHTMLInfoBuilder.addColumnSeparator();
        // The angle skips MmInchConverter and always carries the degree label, whatever the
        // distance preference.
        l_oHTMLInfoBuilder.addColumn(formatter.format(l_oNozzle.getNozzleAngle()) 
        		+ " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        l_oHTMLInfoBuilder.addEndRow();
        l_oHTMLInfoBuilder.finishTable();
        
        // The fillet table appears only when the weld node holds null; when a weld is set, the
        // summary ends after the second cylinder table.
        if (getNozzleWeldNode().getValue() == null)
        {
            l_oHTMLInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FILLET));
            l_oHTMLInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

            l_oHTMLInfoBuilder.addRow();
            l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_OUTER_RADIUS));
            l_oHTMLInfoBuilder.addColumnSeparator();
            // getFillet must return non-null here, because its radii are read without a check.
            l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getFillet().getOuterRadius())) 
                    + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
            l_oHTMLInfoBuilder.addEndRow();
            
            l_oHTMLInfoBuilder.addRow();
            l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_INNER_RADIUS));
            l_oHTMLInfoBuilder.addColumnSeparator();
            l_oHTMLInfoBuilder.addColumn(pattern.format(MmInchConverter.get().convertForward(l_oNozzle.getFillet().getInnerRadius())) 
                    + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue());
            l_oHTMLInfoBuilder.addEndRow();
            l_oHTMLInfoBuilder.finishTable();
        }
    }
}
