/*
 * Builds a form panel with three numeric entry fields: roof angle and gap stacked on the left,
 * squint on the right, and a horizontal separator below them, all placed on a GridBagLayout.
 * initIHM delegates to initComponents, which sets up the grid and separator and then calls each
 * field getter once. Each getter creates its field on first call and adds the label, field and
 * unit label at fixed grid cells. Later calls return the same instance without adding anything
 * again.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class UiTRLWedge extends APanel
{
    private JFormattedTextField ftfRoofAngle;
    /**
     * Declared as NumberImpactTextField<Double> while the other fields are JFormattedTextField,
     * yet filled from the same createDoubleTextField factory, so that factory's result fits both
     * types.
     */
    private NumberImpactTextField<Double> ftfGap;
    private JFormattedTextField ftfSquint;
    private JLabel lblUnitGap;

    public UiTRLWedge(final Void _model)
    {
        super(_model);
    }
    
    public UiTRLWedge(final IGlobalContext _gctx) 
    {
        super(_gctx);
    }

    /**
     * Default ctor
     */
    public UiTRLWedge() 
    {
        super();
    }

    @Override
    public void initIHM()
    {
        this.initComponents();
    }

    /**
     * Initialize component.
     */
    private void initComponents()
    {
        GridBagLayout gblThis = new GridBagLayout();
        // Eight columns, matching the separator's gridwidth of 8. Columns 0 to 2 hold label, field
        // and unit for roof angle and gap, column 3 is a 20-pixel spacer, and columns 4 to 6 hold
        // the squint group.
        gblThis.columnWidths = new int[] { 125, 73, 40, 20, 70, 70, 70, 10 };
        gblThis.rowHeights = new int[] { 0, 0 };
        // Only column 3 has a nonzero weight, so GridBagLayout gives it all spare horizontal
        // width, widening the gap between the left and right groups instead of centring the whole
        // grid.
        gblThis.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0, 0.0 };
        gblThis.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        this.setLayout(gblThis);

        // SEPARATEUR
        JSeparator jSeparator1 = new JSeparator();
        jSeparator1.setForeground(new Color(197, 197, 197));
        GridBagConstraints gbcName = new GridBagConstraints();
        gbcName.fill = GridBagConstraints.BOTH;
        gbcName.gridwidth = 8;
        gbcName.insets = new Insets(5, 10, 5, 10);
        gbcName.gridx = 0;
        // Row 2 sits below rows 0 and 1, which the getters fill, so the separator spans the full
        // width under both field rows.
        gbcName.gridy = 2;
        this.add(jSeparator1, gbcName);
        
        // These calls run only for their side effect of building and adding each field group.
        // Order does not affect placement because every constraint sets explicit gridx and gridy.
        this.getFtfRoofAngle();
        this.getFtfGap();
        this.getFtfSquint();
    }
    
    /**
     * @return ftfRoofAngle
     */
    public JFormattedTextField getFtfRoofAngle()
    {
        // Lazy guard. Components are added only on the first call, so repeated getter calls never
        // add duplicate labels or fields to the panel.
        if (this.ftfRoofAngle == null)
        {
        	this.ftfRoofAngle = UiFactory.createDoubleTextField();
            ImpactLabel lblRoofAngle = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_ROOF_ANGLE));
            GridBagConstraints gbcLblRoofAngle = new GridBagConstraints();
            gbcLblRoofAngle.anchor = GridBagConstraints.EAST;
            gbcLblRoofAngle.insets = new Insets(2, 5, 2, 5);
            gbcLblRoofAngle.gridx = 0;
            gbcLblRoofAngle.gridy = 0;
            this.add(lblRoofAngle, gbcLblRoofAngle);
            GridBagConstraints gbcRoofAngle = new GridBagConstraints();
            gbcRoofAngle.insets = new Insets(2, 5, 2, 5);
            gbcRoofAngle.fill = GridBagConstraints.HORIZONTAL;
            gbcRoofAngle.gridx = 1;
            gbcRoofAngle.gridy = 0;
            this.add(ftfRoofAngle, gbcRoofAngle);
            // Roof angle uses createLabelUniteDegreeUnit, while squint uses
            // createLabelClassicDegreeUnit.
            JLabel lblUnite = UnitStringUtilities.createLabelUniteDegreeUnit();
            GridBagConstraints gbcUnite = new GridBagConstraints();
            gbcUnite.anchor = GridBagConstraints.WEST;
            gbcUnite.insets = new Insets(2, 5, 2, 5);
            gbcUnite.gridx = 2;
            gbcUnite.gridy = 0;
            this.add(lblUnite, gbcUnite);
        }
        return this.ftfRoofAngle;
    }
    
    /**
     * @return ftfGap
     */
    public NumberImpactTextField<Double> getFtfGap()
    {
        if (this.ftfGap == null)
        {
        	this.ftfGap = UiFactory.createDoubleTextField();
            ImpactLabel lblGap = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_GAP));
            GridBagConstraints gbcLblGap = new GridBagConstraints();
            gbcLblGap.anchor = GridBagConstraints.EAST;
            gbcLblGap.insets = new Insets(2, 5, 2, 5);
            gbcLblGap.gridx = 0;
            gbcLblGap.gridy = 1;
            this.add(lblGap, gbcLblGap);
            GridBagConstraints gbcGap = new GridBagConstraints();
            gbcGap.insets = new Insets(2, 5, 2, 5);
            gbcGap.fill = GridBagConstraints.HORIZONTAL;
            gbcGap.gridx = 1;
            gbcGap.gridy = 1;
            this.add(ftfGap, gbcGap);
            GridBagConstraints gbcLabelUnit = new GridBagConstraints();
            gbcLabelUnit.anchor = GridBagConstraints.WEST;
            gbcLabelUnit.insets = new Insets(2, 5, 2, 5);
            gbcLabelUnit.gridx = 2;
            gbcLabelUnit.gridy = 1;
            // The unit label goes through its own getter, so the instance added here is the one
            // stored in lblUnitGap. If getLblUnitGap ran earlier, the existing label is reused and
            // only now added to the panel.
            this.add(this.getLblUnitGap(), gbcLabelUnit);
        }
        return this.ftfGap;
    }
    
    /**
     * @return lblUnitGap
     */
    public JLabel getLblUnitGap() {
        // Creates the label but does not add it to the panel. getFtfGap adds it to the layout.
        if (this.lblUnitGap == null) {
        	this.lblUnitGap = new ImpactDistanceUnitLabel();
        }
        return this.lblUnitGap;
    }

    /**
     * @return ftfSquint
     */
    public JFormattedTextField getFtfSquint()
    {
        if (this.ftfSquint == null)
        {
        	this.ftfSquint = UiFactory.createDoubleTextField();
            ImpactLabel lblSquint = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_SQUINT));
            GridBagConstraints gbcLblSquint = new GridBagConstraints();
            gbcLblSquint.anchor = GridBagConstraints.EAST;
            gbcLblSquint.insets = new Insets(2, 5, 2, 5);
            // The squint group occupies row 0, columns 4 to 6, to the right of spacer column 3.
            // Row 1 on that side stays empty.
            gbcLblSquint.gridx = 4;
            gbcLblSquint.gridy = 0;
            this.add(lblSquint, gbcLblSquint);
            GridBagConstraints gbcSquint = new GridBagConstraints();
            gbcSquint.insets = new Insets(2, 5, 2, 5);
            gbcSquint.fill = GridBagConstraints.HORIZONTAL;
            gbcSquint.gridx = 5;
            gbcSquint.gridy = 0;
            this.add(ftfSquint, gbcSquint);
            JLabel lblUnite = UnitStringUtilities.createLabelClassicDegreeUnit();
            GridBagConstraints gbcUnite = new GridBagConstraints();
            gbcUnite.anchor = GridBagConstraints.WEST;
            gbcUnite.insets = new Insets(2, 5, 2, 5);
            gbcUnite.gridx = 6;
            gbcUnite.gridy = 0;
            this.add(lblUnite, gbcUnite);
        }
        return this.ftfSquint;
    }
}
