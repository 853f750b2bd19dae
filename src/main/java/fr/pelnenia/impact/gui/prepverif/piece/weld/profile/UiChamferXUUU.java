/*
 * Builds a transparent form panel of numeric entry fields for a chamfer weld profile: spacing,
 * heel, three angles, three radii, two heights and a heel width. Each value has a localized
 * caption, a Double text field and a unit label, either a distance unit or a degree unit. initIHM
 * hands off to initComponents, which sets up a GridBagLayout and places every trio in fixed cells,
 * two groups side by side. Fields and unit labels come from lazy getters that build the component
 * on the first call and return that same instance afterwards, so outside code that reads values
 * through the public getters works with the very components placed in the panel. The heel width
 * field is built disabled.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Extends APanelEx and overrides its initIHM hook to fill the panel. Until that hook or a getter
 * runs, the component fields below stay null.
 */
public class UiChamferXUUU extends APanelEx
{
    /*fields*/
    
    private NumberImpactTextField<Double> ftfRayon2;
    /**
     * Each component field is null until its getter first runs and then keeps that single
     * instance, so the getters, not the fields, should be used to reach a component.
     */
    private NumberImpactTextField<Double> ftfRayon1;
    private NumberImpactTextField<Double> ftfAngle2;
    private NumberImpactTextField<Double> ftfAngle1;
    private NumberImpactTextField<Double> ftfTalon;
    private NumberImpactTextField<Double> ftfEcartement;
    private JLabel lblEcartementUnit;
    private GridBagConstraints gbc_lblEcartementUnit;
    private JLabel lblAngle1Unit;
    private JLabel lblAngle2Unit;
    private JLabel lblHeelUnit;
    private JLabel lblRayon1Unit;
    private JLabel lblRayon2Unit;
    private GridBagConstraints gbc_lblAngle1Unit;
    private GridBagConstraints gbc_lblAngle2Unit;
    private GridBagConstraints gbc_lblRayon1Unit;
    private GridBagConstraints gbc_lblRayon2Unit;
    /**
     * ftfH is the field captioned by the LBL_H_1 key and is handed out by getFtfH1.
     */
    private NumberImpactTextField<Double> ftfH;
    /**
     * lblH2 holds the LBL_H_1 caption built by getLblH1. The LBL_H_2 caption lives in lblLabelH2
     * instead.
     */
    private JLabel lblH2;
    private JLabel lblHUnit;
    private GridBagConstraints gbc_lblH1;
    private GridBagConstraints gbc_ftfH;
    private GridBagConstraints gbc_lblHUnit;
    private JLabel lblAngle3;
    private JLabel lblRayon3;
    private NumberImpactTextField<Double> ftfAngle3;
    private NumberImpactTextField<Double> ftfRayon3;
    private JLabel lblAngle3Unit;
    private JLabel lblUnitRayon3;
    private JLabel lblLabelH2;
    private NumberImpactTextField<Double> ftfH2;
    private JLabel lblUnitH2;
    private JLabel lblHeelWidth;
    /**
     * Created disabled in getFieldHeelWidth. No shown code enables it, so the field only displays
     * whatever value is set on it.
     */
    private NumberImpactTextField<Double> fieldHeelWidth;
    private JLabel lblUnitHeelWidth;

   
    /*methods*/
        
    @Override
    public void initIHM() 
    {
        // All the layout work is in initComponents; this override only routes the panel's init
        // hook to it.
        this.initComponents();
    }
        
    /**
     * Fills the panel row by row. Row 1 holds spacing on the left and heel on the right. Rows 2 to
     * 4 pair each angle with a radius. Row 5 pairs H1 with H2. Row 6 has heel width alone on the
     * left. Each entry spans three cells: right-aligned caption, field, then unit.
     */
    private void initComponents() 
    {
        // Not opaque, so whatever container holds the panel shows through behind the fields.
        setOpaque(false);
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Column 0 and column 4 are fixed 10 px gaps: a left margin and a separator between the
        // left group (columns 1–3) and the right group (columns 5–7). The 104/70/40 minimums give
        // captions, fields and units a stable width. Column 5 has no minimum and sizes to its
        // captions.
        gridBagLayout.columnWidths = new int[]{10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
        // Row 0 is a 10 px top margin. Rows 1 to 6 size to their content.
        gridBagLayout.rowHeights = new int[]{10, 0, 0, 0, 0, 0, 0, 0, 0};
        // Only column 8, which holds no component, takes weight, so extra width collects on the
        // right and the two groups stay packed at their preferred widths instead of stretching.
        // The trailing entry has a negligible weight.
        gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        // Row 7 is empty and takes all the extra height, which keeps the filled rows packed at the
        // top of the panel.
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        setLayout(gridBagLayout);

        // The first six captions are built inline and kept in locals only, so after layout no
        // getter can reach them. Later captions come from lazy getters.
        JLabel lblEcartementLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                            LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_SPACING));
        lblEcartementLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblEcartementLabel = new GridBagConstraints();
        // Insets of 5 px at the bottom and right give the spacing between rows and between
        // adjacent cells; the top and left edges rely on the margin row and column.
        gbc_lblEcartementLabel.insets = new Insets(0, 0, 5, 5);
        gbc_lblEcartementLabel.anchor = GridBagConstraints.EAST;
        gbc_lblEcartementLabel.gridx = 1;
        gbc_lblEcartementLabel.gridy = 1;
        add(lblEcartementLabel, gbc_lblEcartementLabel);

        GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
        gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
        // This field alone uses BOTH, so it also stretches vertically to the row height. The other
        // fields fill only horizontally.
        gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
        gbc_ftfEcartement.gridx = 2;
        gbc_ftfEcartement.gridy = 1;
        // Going through the getter ensures the field exists before it is added, and that callers
        // of getFtfEcartement later get this exact instance.
        add(getFtfEcartement(), gbc_ftfEcartement);

        // The constraint is anchored WEST, which keeps the unit next to its field even though the
        // label's own text is right-aligned inside its bounds.
        gbc_lblEcartementUnit = new GridBagConstraints();
        gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
        gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
        gbc_lblEcartementUnit.gridx = 3;
        gbc_lblEcartementUnit.gridy = 1;
        add(getLblUnitEcartement(), gbc_lblEcartementUnit);

        JLabel lblHeelLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                      LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_HEEL));
        lblHeelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblHeelLabel = new GridBagConstraints();
        gbc_lblHeelLabel.anchor = GridBagConstraints.EAST;
        gbc_lblHeelLabel.insets = new Insets(0, 0, 5, 5);
        // Column 5 starts the right group, after the 10 px spacer in column 4.
        gbc_lblHeelLabel.gridx = 5;
        gbc_lblHeelLabel.gridy = 1;
        add(lblHeelLabel, gbc_lblHeelLabel);

        GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
        gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
        gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfTalon.gridx = 6;
        gbc_ftfTalon.gridy = 1;
        add(getFtfTalon(), gbc_ftfTalon);

        GridBagConstraints gbc_lblUnitTalon = new GridBagConstraints();
        gbc_lblUnitTalon.anchor = GridBagConstraints.WEST;
        gbc_lblUnitTalon.insets = new Insets(0, 0, 5, 5);
        gbc_lblUnitTalon.gridx = 7;
        gbc_lblUnitTalon.gridy = 1;
        add(getLblUnitTalon(), gbc_lblUnitTalon);

        JLabel lblAngle1Label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_ALPHA_1));
        lblAngle1Label.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblAngle1Label = new GridBagConstraints();
        gbc_lblAngle1Label.anchor = GridBagConstraints.EAST;
        gbc_lblAngle1Label.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle1Label.gridx = 1;
        gbc_lblAngle1Label.gridy = 2;
        add(lblAngle1Label, gbc_lblAngle1Label);

        GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
        gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
        gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfAngle1.gridx = 2;
        gbc_ftfAngle1.gridy = 2;
        add(getFtfAngle1(), gbc_ftfAngle1);

        gbc_lblAngle1Unit = new GridBagConstraints();
        gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
        gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle1Unit.gridx = 3;
        gbc_lblAngle1Unit.gridy = 2;
        add(getLblAngle1Unit(), gbc_lblAngle1Unit);

        JLabel lblRayon1Label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_RADIUS_1));
        lblRayon1Label.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblRayon1Label = new GridBagConstraints();
        gbc_lblRayon1Label.anchor = GridBagConstraints.EAST;
        gbc_lblRayon1Label.insets = new Insets(0, 0, 5, 5);
        gbc_lblRayon1Label.gridx = 5;
        gbc_lblRayon1Label.gridy = 2;
        add(lblRayon1Label, gbc_lblRayon1Label);

        GridBagConstraints gbc_ftfRayon1 = new GridBagConstraints();
        gbc_ftfRayon1.insets = new Insets(0, 0, 5, 5);
        gbc_ftfRayon1.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfRayon1.gridx = 6;
        gbc_ftfRayon1.gridy = 2;
        add(getFtfRayon1(), gbc_ftfRayon1);

        // Despite its name, this constraint places the LBL_RADIUS_1 unit label from
        // getLblUnitRayon1 at column 7, row 2.
        gbc_lblAngle2Unit = new GridBagConstraints();
        gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
        gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle2Unit.gridx = 7;
        gbc_lblAngle2Unit.gridy = 2;
        add(getLblUnitRayon1(), gbc_lblAngle2Unit);

        JLabel lblAngle2Label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_ALPHA_2));
        lblAngle2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblAngle2Label = new GridBagConstraints();
        gbc_lblAngle2Label.anchor = GridBagConstraints.EAST;
        gbc_lblAngle2Label.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle2Label.gridx = 1;
        gbc_lblAngle2Label.gridy = 3;
        add(lblAngle2Label, gbc_lblAngle2Label);

        GridBagConstraints gbc_lblAngle2 = new GridBagConstraints();
        gbc_lblAngle2.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle2.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblAngle2.gridx = 2;
        gbc_lblAngle2.gridy = 3;
        add(getFtfAngle2(), gbc_lblAngle2);

        // Despite its name, this constraint places the degree unit from getLblAngle2Unit at column
        // 3, row 3.
        gbc_lblRayon1Unit = new GridBagConstraints();
        gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
        gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
        gbc_lblRayon1Unit.gridx = 3;
        gbc_lblRayon1Unit.gridy = 3;
        add(getLblAngle2Unit(), gbc_lblRayon1Unit);

        JLabel lblRayon2Label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_RADIUS_2));
        lblRayon2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblRayon2Label = new GridBagConstraints();
        gbc_lblRayon2Label.anchor = GridBagConstraints.EAST;
        gbc_lblRayon2Label.insets = new Insets(0, 0, 5, 5);
        gbc_lblRayon2Label.gridx = 5;
        gbc_lblRayon2Label.gridy = 3;
        add(lblRayon2Label, gbc_lblRayon2Label);

        GridBagConstraints gbc_ftfRayon2 = new GridBagConstraints();
        gbc_ftfRayon2.insets = new Insets(0, 0, 5, 5);
        gbc_ftfRayon2.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfRayon2.gridx = 6;
        gbc_ftfRayon2.gridy = 3;
        add(getFtfRayon2(), gbc_ftfRayon2);

        gbc_lblRayon2Unit = new GridBagConstraints();
        gbc_lblRayon2Unit.anchor = GridBagConstraints.WEST;
        gbc_lblRayon2Unit.insets = new Insets(0, 0, 5, 5);
        gbc_lblRayon2Unit.gridx = 7;
        gbc_lblRayon2Unit.gridy = 3;
        add(getLblUnitRayon2(), gbc_lblRayon2Unit);

        // From row 4 onward the captions also come from lazy getters and are stored in fields
        // rather than locals.
        GridBagConstraints gbc_lblAngle3 = new GridBagConstraints();
        gbc_lblAngle3.anchor = GridBagConstraints.EAST;
        gbc_lblAngle3.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle3.gridx = 1;
        gbc_lblAngle3.gridy = 4;
        add(getLblAngle3(), gbc_lblAngle3);

        GridBagConstraints gbc_ftfAngle3 = new GridBagConstraints();
        gbc_ftfAngle3.insets = new Insets(0, 0, 5, 5);
        gbc_ftfAngle3.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfAngle3.gridx = 2;
        gbc_ftfAngle3.gridy = 4;
        add(getFtfAngle3(), gbc_ftfAngle3);

        GridBagConstraints gbc_lblAngle3Unit1 = new GridBagConstraints();
        gbc_lblAngle3Unit1.anchor = GridBagConstraints.WEST;
        gbc_lblAngle3Unit1.insets = new Insets(0, 0, 5, 5);
        gbc_lblAngle3Unit1.gridx = 3;
        gbc_lblAngle3Unit1.gridy = 4;
        add(getLblAngle3Unit(), gbc_lblAngle3Unit1);

        GridBagConstraints gbc_lblRayon3 = new GridBagConstraints();
        gbc_lblRayon3.anchor = GridBagConstraints.EAST;
        gbc_lblRayon3.insets = new Insets(0, 0, 5, 5);
        gbc_lblRayon3.gridx = 5;
        gbc_lblRayon3.gridy = 4;
        add(getLblRayon3(), gbc_lblRayon3);

        GridBagConstraints gbc_ftfRayon3 = new GridBagConstraints();
        gbc_ftfRayon3.insets = new Insets(0, 0, 5, 5);
        gbc_ftfRayon3.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfRayon3.gridx = 6;
        gbc_ftfRayon3.gridy = 4;
        add(getFtfRayon3(), gbc_ftfRayon3);

        GridBagConstraints gbc_UnitRayon3 = new GridBagConstraints();
        gbc_UnitRayon3.anchor = GridBagConstraints.WEST;
        gbc_UnitRayon3.insets = new Insets(0, 0, 5, 5);
        gbc_UnitRayon3.gridx = 7;
        gbc_UnitRayon3.gridy = 4;
        add(getLblUnitRayon3(), gbc_UnitRayon3);

        // Row 5's right group is added before its left group. Every constraint sets explicit gridx
        // and gridy values, so the order of add calls does not change which cell a component lands
        // in.
        GridBagConstraints gbc_lblH2Label = new GridBagConstraints();
        gbc_lblH2Label.anchor = GridBagConstraints.EAST;
        gbc_lblH2Label.insets = new Insets(0, 0, 5, 5);
        gbc_lblH2Label.gridx = 5;
        gbc_lblH2Label.gridy = 5;
        add(getLblH2(), gbc_lblH2Label);

        GridBagConstraints gbc_ftfH2 = new GridBagConstraints();
        gbc_ftfH2.insets = new Insets(0, 0, 5, 5);
        gbc_ftfH2.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfH2.gridx = 6;
        gbc_ftfH2.gridy = 5;
        add(getFtfH2(), gbc_ftfH2);

        GridBagConstraints gbc_UnitH2 = new GridBagConstraints();
        gbc_UnitH2.anchor = GridBagConstraints.WEST;
        gbc_UnitH2.insets = new Insets(0, 0, 5, 5);
        gbc_UnitH2.gridx = 7;
        gbc_UnitH2.gridy = 5;
        add(getLblUnitH2(), gbc_UnitH2);

        gbc_lblH1 = new GridBagConstraints();
        gbc_lblH1.insets = new Insets(0, 0, 5, 5);
        gbc_lblH1.anchor = GridBagConstraints.EAST;
        gbc_lblH1.gridx = 1;
        gbc_lblH1.gridy = 5;
        add(getLblH1(), gbc_lblH1);

        // gbc_ftfH and the constraint above it are kept in fields rather than locals; that does
        // not affect the placement here.
        gbc_ftfH = new GridBagConstraints();
        gbc_ftfH.insets = new Insets(0, 0, 5, 5);
        gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfH.gridx = 2;
        gbc_ftfH.gridy = 5;
        add(getFtfH1(), gbc_ftfH);

        gbc_lblHUnit = new GridBagConstraints();
        gbc_lblHUnit.anchor = GridBagConstraints.WEST;
        gbc_lblHUnit.insets = new Insets(0, 0, 5, 5);
        gbc_lblHUnit.gridx = 3;
        gbc_lblHUnit.gridy = 5;
        add(getLblUnitH(), gbc_lblHUnit);
        
        // The heel-width caption is fetched into a local only to pass it to add. Columns 5–7 of
        // row 6 stay empty.
        JLabel lblHeelWidth = getLblHeelWidth();
        GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
        gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
        gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
        gbc_lblHeelWidth.gridx = 1;
        gbc_lblHeelWidth.gridy = 6;
        add(lblHeelWidth, gbc_lblHeelWidth);
        
        GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
        gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
        gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
        gbc_fieldHeelWidth.gridx = 2;
        gbc_fieldHeelWidth.gridy = 6;
        add(getFieldHeelWidth(), gbc_fieldHeelWidth);
        
        GridBagConstraints gbc_lblUnitHeelWidth = new GridBagConstraints();
        gbc_lblUnitHeelWidth.anchor = GridBagConstraints.WEST;
        gbc_lblUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
        gbc_lblUnitHeelWidth.gridx = 3;
        gbc_lblUnitHeelWidth.gridy = 6;
        add(getLblUnitHeelWidth(), gbc_lblUnitHeelWidth);
    }

    /**
     * Lazy getter pattern shared by every getter below: a null field triggers creation through the
     * factory, and every later call returns the cached instance. Nothing in these getters is
     * synchronized.
     */
    public NumberImpactTextField<Double> getFtfAngle1()
    {
        if (ftfAngle1 == null)
        {
            // UiFactory.createDoubleTextField supplies the Double-typed field that is used for
            // every numeric entry in this panel.
            ftfAngle1 = UiFactory.createDoubleTextField();
        }
        
        return ftfAngle1;
    }
    
    public NumberImpactTextField<Double> getFtfAngle2()
    {
        if (ftfAngle2 == null)
        {
            ftfAngle2 = UiFactory.createDoubleTextField();
        }
        return ftfAngle2;
    }
    
    public NumberImpactTextField<Double> getFtfEcartement()
    {
        if (ftfEcartement == null)
        {
            ftfEcartement = UiFactory.createDoubleTextField();
        }

        return ftfEcartement;
    }
    
    public NumberImpactTextField<Double> getFtfRayon1()
    {
        if (ftfRayon1 == null)
        {
            ftfRayon1 = UiFactory.createDoubleTextField();
        }
        return ftfRayon1;
    }
    
    public NumberImpactTextField<Double> getFtfRayon2()
    {
        if (ftfRayon2 == null)
        {
            ftfRayon2 = UiFactory.createDoubleTextField();
        }
        return ftfRayon2;
    }
    
    public NumberImpactTextField<Double> getFtfTalon()
    {
        if (ftfTalon == null)
        {
            ftfTalon = UiFactory.createDoubleTextField();
        }
        return ftfTalon;
    }
    
    /**
     * Distance units use ImpactDistanceUnitLabel. Only the three angle units use the degree label
     * from UnitStringUtilities.
     */
    public JLabel getLblUnitEcartement()
    {
        if (lblEcartementUnit == null)
        {
            lblEcartementUnit = new ImpactDistanceUnitLabel();
            // Right alignment acts inside the label's own bounds; its position in the grid comes
            // from the WEST anchor set in initComponents.
            lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblEcartementUnit;
    }

    /**
     * Private, like the other angle-unit getters: these labels are reachable only through the
     * layout code, while the distance-unit getters are public.
     */
    private JLabel getLblAngle1Unit()
    {
        if (lblAngle1Unit == null)
        {
            lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
            lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblAngle1Unit;
    }
    
    private JLabel getLblAngle2Unit()
    {
        if (lblAngle2Unit == null)
        {
            lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
            lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblAngle2Unit;
    }
    
    public JLabel getLblUnitTalon()
    {
        if (lblHeelUnit == null)
        {
            lblHeelUnit = new ImpactDistanceUnitLabel();
            lblHeelUnit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblHeelUnit;
    }

    /**
     * Its constraint in initComponents is the field named gbc_lblAngle2Unit.
     */
    public JLabel getLblUnitRayon1()
    {
        if (lblRayon1Unit == null)
        {
            lblRayon1Unit = new ImpactDistanceUnitLabel();
            lblRayon1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblRayon1Unit;
    }

    public JLabel getLblUnitRayon2()
    {
        if (lblRayon2Unit == null)
        {
            lblRayon2Unit = new ImpactDistanceUnitLabel();
            lblRayon2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblRayon2Unit;
    }

    /**
     * Returns the field stored in ftfH; the getter name and the field name differ.
     */
    public NumberImpactTextField<Double> getFtfH1()
    {
        if (ftfH == null)
        {
            ftfH = UiFactory.createDoubleTextField();

        }
        return ftfH;
    }
    
    /**
     * Caches the LBL_H_1 caption in the field named lblH2. getLblH2 uses lblLabelH2 for the
     * LBL_H_2 caption, so the two never share an instance.
     */
    private JLabel getLblH1()
    {
        if (lblH2 == null)
        {
            lblH2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                          LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_H_1));
            lblH2.setHorizontalAlignment(SwingConstants.RIGHT);

        }
        return lblH2;
    }

    public JLabel getLblUnitH()
    {
        if (lblHUnit == null)
        {
            lblHUnit = new ImpactDistanceUnitLabel();
            lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblHUnit;
    }

    /**
     * Row 4's captions are built on demand here instead of inline, so repeated calls return the
     * same label.
     */
    private JLabel getLblAngle3()
    {
        if (lblAngle3 == null)
        {
            lblAngle3 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_ALPHA_3));
            lblAngle3.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return lblAngle3;
    }

    private JLabel getLblRayon3()
    {
        if (lblRayon3 == null)
        {
            lblRayon3 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_RADIUS_3));
            lblRayon3.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        
        return lblRayon3;
    }

    public NumberImpactTextField<Double> getFtfAngle3()
    {
        if (ftfAngle3 == null)
        {
            ftfAngle3 = UiFactory.createDoubleTextField();
        }
        return ftfAngle3;
    }

    public NumberImpactTextField<Double> getFtfRayon3()
    {
        if (ftfRayon3 == null)
        {
            ftfRayon3 = UiFactory.createDoubleTextField();
        }
        
        return ftfRayon3;
    }

    private JLabel getLblAngle3Unit()
    {
        if (lblAngle3Unit == null)
        {
            lblAngle3Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
            lblAngle3Unit.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblAngle3Unit;
    }
    
    public JLabel getLblUnitRayon3()
    {
        if (lblUnitRayon3 == null)
        {
            lblUnitRayon3 = new ImpactDistanceUnitLabel();
            lblUnitRayon3.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitRayon3;
    }

    /**
     * Stores the LBL_H_2 caption in lblLabelH2, separate from the lblH2 field that holds the
     * LBL_H_1 caption.
     */
    private JLabel getLblH2()
    {
        if (lblLabelH2 == null)
        {
            lblLabelH2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                 LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_H_2));
            lblLabelH2.setHorizontalAlignment(SwingConstants.RIGHT);

        }
        return lblLabelH2;
    }

    public NumberImpactTextField<Double> getFtfH2()
    {
        if (ftfH2 == null)
        {
            ftfH2 = UiFactory.createDoubleTextField();
        }
        return ftfH2;
    }

    public JLabel getLblUnitH2()
    {
        if (lblUnitH2 == null)
        {
            lblUnitH2 = new ImpactDistanceUnitLabel();
            lblUnitH2.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitH2;
    }

    /**
     * The caption key sits under the Weld resource group rather than the X_UUU chamfer group used
     * by every other caption in this panel.
     */
    public JLabel getLblHeelWidth()
    {
        if(lblHeelWidth == null)
        {
            lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
            // TRAILING follows the component orientation: it matches the RIGHT used elsewhere in
            // left-to-right layouts but would flip to the left in right-to-left ones.
            lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblHeelWidth;
    }
    
    
    /**
     * The field is disabled once, at creation. Since later calls return the cached instance, a
     * caller that enables it afterwards keeps it enabled.
     */
    public NumberImpactTextField<Double> getFieldHeelWidth()
    {
        if(fieldHeelWidth == null)
        {
            fieldHeelWidth = UiFactory.createDoubleTextField();
            fieldHeelWidth.setEnabled(false);
        }
        return fieldHeelWidth;
    }
    
    /**
     * Same distance-unit label type as the other length values, right-aligned within a cell
     * anchored WEST.
     */
    public JLabel getLblUnitHeelWidth()
    {
        if(lblUnitHeelWidth == null)
        {
            lblUnitHeelWidth = new ImpactDistanceUnitLabel();
            lblUnitHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitHeelWidth;
    }
}
