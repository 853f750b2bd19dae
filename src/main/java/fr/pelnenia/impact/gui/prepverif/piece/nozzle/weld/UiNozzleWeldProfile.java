/*
 * Builds a Swing form for the numeric dimensions of a nozzle weld profile, with lengths and
 * angles, each shown as a localized caption, a Double text field and a unit label, plus a
 * variable-angle checkbox. initIHM calls initComponents, which gets every widget through a lazy
 * public getter and places it on a six-column GridBagLayout as two side-by-side groups of caption,
 * field and unit. Each getter builds its component on the first call and caches it, so callers
 * that read or wire the fields get the same instances that are on screen, whether they call before
 * or after the layout is built. The class is abstract, and concrete profile panels extend it and
 * call its initIHM.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Declared abstract, so only subclasses are instantiated; the three subclasses in this package add
 * no components of their own and show this exact form.
 */
public abstract class UiNozzleWeldProfile extends APanelEx {

	/**
	 * Resolved once when the class loads and shared by every caption and the checkbox; each
	 * LocalizedString pairs it with one resource key.
	 */
	private static final IResourceBundle bundle =  ResourceService.getDefault().getBundle();

    /**
     * Nine quantities each get a caption label, a Double field and a unit label in the three field
     * groups below; all start null and are filled by their getters on first use.
     */
    private JLabel lblAngle1;
    private JLabel lblAngle2;
    private JLabel lblGap;
    private JLabel lblHeight;
    private JLabel lblHeel;
    private JLabel lblPenetration;
    private JLabel lblAngle;
    private JLabel lblLength;
    private JLabel lblThroat;

    private NumberImpactTextField<Double> ftfAngle1;
    private NumberImpactTextField<Double> ftfAngle2;
    private NumberImpactTextField<Double> ftfGap;
    private NumberImpactTextField<Double> ftfHeight;
    private NumberImpactTextField<Double> ftfHeel;
    private NumberImpactTextField<Double> ftfPenetration;
    private NumberImpactTextField<Double> ftfAngle;
    private NumberImpactTextField<Double> ftfLength;
    private NumberImpactTextField<Double> ftfThroat;

    private ImpactLabel lblUnitAngle1;
    private ImpactLabel lblUnitAngle2;
    private ImpactLabel lblUnitGap;
    private ImpactLabel lblUnitHeight;
    private ImpactLabel lblUnitHeel;
    private ImpactLabel lblUnitPenetration;
    private ImpactLabel lblUnitAngle;
    private ImpactLabel lblUnitLength;
    private ImpactLabel lblUnitThroat;
    
    private ImpactCheckBox chbVariableAngle;

    /**
     * Delegates to initComponents, which adds all widgets; a subclass overriding this must call
     * super or the panel stays empty.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    private void initComponents() {

        // Non-opaque, so the parent container's background shows through the form.
        setOpaque(false);
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Minimum widths for two groups of caption (50), field (100) and unit (35): columns 0 to 2
        // form the left group, columns 3 to 5 the right.
        gridBagLayout.columnWidths = new int[] {50, 100, 35, 50, 100, 35};
        // Seven rows, of which widgets use rows 0 to 4 at most; row 6 stays empty and has the only
        // nonzero weight, so it absorbs all spare height and keeps the form at the top.
        gridBagLayout.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
        gridBagLayout.rowWeights = new double[] {0, 0, 0, 0, 0, 0, 1};
        setLayout(gridBagLayout);

        // One Insets object gives every cell a 5-pixel gap below and to the right; sharing it is
        // harmless because GridBagLayout keeps its own copy of the constraints passed to add.
        Insets commonInsets = new Insets(0, 0, 5, 5);

        // Three constraint templates, one per column role: captions anchored right against their
        // field, fields stretched to fill their cell, unit labels anchored left beside the field;
        // all start at row 0 of the left group.
        GridBagConstraints constraintsLabel = new GridBagConstraints();
        constraintsLabel.insets = commonInsets;
        constraintsLabel.anchor = GridBagConstraints.EAST;
        constraintsLabel.gridwidth = 1;
        constraintsLabel.gridheight = 1;
        constraintsLabel.gridx = 0;
        constraintsLabel.gridy = 0;

        GridBagConstraints constraintsTxt = new GridBagConstraints();
        constraintsTxt.insets = commonInsets;
        constraintsTxt.fill = GridBagConstraints.BOTH;
        constraintsTxt.gridwidth = 1;
        constraintsTxt.gridheight = 1;
        constraintsTxt.gridx = 1;
        constraintsTxt.gridy = 0;

        GridBagConstraints constraintsUnit = new GridBagConstraints();
        constraintsUnit.insets = commonInsets;
        constraintsUnit.anchor = GridBagConstraints.WEST;
        constraintsUnit.gridwidth = 1;
        constraintsUnit.gridheight = 1;
        constraintsUnit.gridx = 2;
        constraintsUnit.gridy = 0;

        // Because the layout copies constraints on each add, incrementing gridy afterwards only
        // affects the next triple. Left group, top to bottom: gap, angle 1, angle, throat, height
        // in rows 0 to 4.
        add(getLblGap(),constraintsLabel);
        add(getFtfGap(),constraintsTxt);
        add(getLblUnitGap(),constraintsUnit);
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        add(getLblAngle1(),constraintsLabel);
        add(getFtfAngle1(),constraintsTxt);
        add(getLblUnitAngle1(),constraintsUnit);
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        add(getLblAngle(),constraintsLabel);
        add(getFtfAngle(),constraintsTxt);
        add(getLblUnitAngle(),constraintsUnit);
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        add(getLblThroat(),constraintsLabel);
        add(getFtfThroat(),constraintsTxt);
        add(getLblUnitThroat(),constraintsUnit);
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        add(getLblHeight(),constraintsLabel);
        add(getFtfHeight(),constraintsTxt);
        add(getLblUnitHeight(),constraintsUnit);
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;

        // Shift all templates three columns right (caption 0 to 3, field 1 to 4, unit 2 to 5) and
        // back to row 0 to start the right group.
        constraintsLabel.gridx+=3;
        constraintsTxt.gridx+=3;
        constraintsUnit.gridx+=3;
        constraintsLabel.gridy=0;
        constraintsTxt.gridy=0;
        constraintsUnit.gridy=0;

        // Right group: heel at row 0, angle 2 at row 1, checkbox at row 2, length at row 3.
        add(getLblHeel(),constraintsLabel);
        add(getFtfHeel(),constraintsTxt);
        add(getLblUnitHeel(),constraintsUnit);
        
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        add(getLblAngle2(),constraintsLabel);
        add(getFtfAngle2(),constraintsTxt);
        add(getLblUnitAngle2(),constraintsUnit);

        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        // Cloned so the three-column span applies to the checkbox alone; setting gridwidth on
        // constraintsLabel would also widen the length caption in the next row. The clone keeps
        // anchor EAST, so the box sits at the right end of columns 3 to 5.
        GridBagConstraints constraintsCheckbox = (GridBagConstraints)constraintsLabel.clone();
        constraintsCheckbox.gridwidth=3;
        add(getChbVariableAngle(),constraintsCheckbox);
                
        // Field and unit templates advance too, although the checkbox row used neither, so all
        // three land on row 3 together for length.
        constraintsLabel.gridy++;
        constraintsTxt.gridy++;
        constraintsUnit.gridy++;
        add(getLblLength(),constraintsLabel);
        add(getFtfLength(),constraintsTxt);
        add(getLblUnitLength(),constraintsUnit);
    }

    //// LABELS ////
    public JLabel getLblAngle1() {
        // Shared lazy pattern for every caption: built on the first call from the bundle and a
        // resource key through the label factory, then the same instance is returned on each later
        // call.
        if (lblAngle1 == null) {
        	lblAngle1 = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_ANGLE_1));
        }
        return lblAngle1;
    }

    public JLabel getLblAngle2() {
        if (lblAngle2 == null) {
        	lblAngle2 = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_ANGLE_2));
        }
        return lblAngle2;
    }

    public JLabel getLblGap() {
        if (lblGap == null) {
        	lblGap = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_GAP));
        }
        return lblGap;
    }

    public JLabel getLblHeight() {
        if (lblHeight == null) {
        	lblHeight = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_HEIGHT));
        }
        return lblHeight;
    }

    public JLabel getLblHeel() {
        if (lblHeel == null) {
        	lblHeel = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_HEEL));
        }
        return lblHeel;
    }

    public JLabel getLblPenetration() {
        if (lblPenetration == null) {
        	lblPenetration = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_PENETRATION));
        }
        return lblPenetration;
    }

    public JLabel getLblAngle() {
        if (lblAngle == null) {
        	lblAngle = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_ANGLE));
        }
        return lblAngle;
    }

    public JLabel getLblLength() {
        if (lblLength == null) {
        	lblLength = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_LENGTH));
        }
        return lblLength;
    }

    public JLabel getLblThroat() {
        if (lblThroat == null) {
        	lblThroat = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_THROAT));
        }
        return lblThroat;
    }

    //// FIELDS ////
    public NumberImpactTextField<Double> getFtfAngle1() {
        // Every field comes from the factory as a Double text field with modify-on-adjusting
        // switched off; this happens only at creation, so later getter calls never reset settings
        // made by callers.
        if (ftfAngle1 == null) {
        	ftfAngle1 = UiFactory.createDoubleTextField();
        	ftfAngle1.setModifyOnAdjusting(false);
        }
        return ftfAngle1;
    }

    public NumberImpactTextField<Double> getFtfAngle2() {
        if (ftfAngle2 == null) {
        	ftfAngle2 = UiFactory.createDoubleTextField();
        	ftfAngle2.setModifyOnAdjusting(false);
        }
        return ftfAngle2;
    }

    public NumberImpactTextField<Double> getFtfGap() {
        if (ftfGap == null) {
        	ftfGap = UiFactory.createDoubleTextField();
        	ftfGap.setModifyOnAdjusting(false);
        }
        return ftfGap;
    }

    public NumberImpactTextField<Double> getFtfHeight() {
        if (ftfHeight == null) {
        	ftfHeight = UiFactory.createDoubleTextField();
        	ftfHeight.setModifyOnAdjusting(false);
        }
        return ftfHeight;
    }

    public NumberImpactTextField<Double> getFtfHeel() {
        if (ftfHeel == null) {
        	ftfHeel = UiFactory.createDoubleTextField();
        	ftfHeel.setModifyOnAdjusting(false);
        }
        return ftfHeel;
    }

    public NumberImpactTextField<Double> getFtfPenetration() {
        if (ftfPenetration == null) {
        	ftfPenetration = UiFactory.createDoubleTextField();
        	ftfPenetration.setModifyOnAdjusting(false);
        }
        return ftfPenetration;
    }

    public NumberImpactTextField<Double> getFtfAngle() {
        if (ftfAngle == null) {
        	ftfAngle = UiFactory.createDoubleTextField();
        	ftfAngle.setModifyOnAdjusting(false);
        }
        return ftfAngle;
    }

    public NumberImpactTextField<Double> getFtfLength() {
        if (ftfLength == null) {
        	ftfLength = UiFactory.createDoubleTextField();
        	ftfLength.setModifyOnAdjusting(false);
        }
        return ftfLength;
    }

    public NumberImpactTextField<Double> getFtfThroat() {
        if (ftfThroat == null) {
        	ftfThroat = UiFactory.createDoubleTextField();
        	ftfThroat.setModifyOnAdjusting(false);
        }
        return ftfThroat;
    }

    //// UNITS ////

    public ImpactLabel getLblUnitAngle1() {
        // Angle units come from the degree-unit helper, while distance units are
        // ImpactDistanceUnitLabel instances; both kinds get right-aligned text, set once at
        // creation.
        if (lblUnitAngle1 == null) {
        	lblUnitAngle1=UnitStringUtilities.createLabelParametreDegreeUnit();
        	lblUnitAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitAngle1;
    }

    public ImpactLabel getLblUnitAngle2() {
        if (lblUnitAngle2 == null) {
        	lblUnitAngle2=UnitStringUtilities.createLabelParametreDegreeUnit();
        	lblUnitAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitAngle2;
    }

    public ImpactLabel getLblUnitGap() {
        if (lblUnitGap == null) {
        	// Gap, height, penetration, heel, length and throat all use a distance unit label in
        	// place of the degree label used for the three angles.
        	lblUnitGap = new ImpactDistanceUnitLabel();
        	lblUnitGap.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitGap;
    }

    public ImpactLabel getLblUnitHeight() {
        if (lblUnitHeight== null) {
        	lblUnitHeight = new ImpactDistanceUnitLabel();
        	lblUnitHeight.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitHeight;
    }

    public ImpactLabel getLblUnitPenetration() {
        if (lblUnitPenetration == null) {
        	lblUnitPenetration = new ImpactDistanceUnitLabel();
        	lblUnitPenetration.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitPenetration;
    }

    public ImpactLabel getLblUnitAngle() {
        if (lblUnitAngle == null) {
        	lblUnitAngle = UnitStringUtilities.createLabelParametreDegreeUnit();
        	lblUnitAngle.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitAngle;
    }

    public ImpactLabel getLblUnitHeel() {
        if (lblUnitHeel == null) {
        	lblUnitHeel = new ImpactDistanceUnitLabel();
        	lblUnitHeel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitHeel;
    }

    public ImpactLabel getLblUnitLength() {
        if (lblUnitLength == null) {
        	lblUnitLength = new ImpactDistanceUnitLabel();
        	lblUnitLength.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitLength;
    }

    public ImpactLabel getLblUnitThroat() {
        if (lblUnitThroat == null) {
        	lblUnitThroat = new ImpactDistanceUnitLabel();
        	lblUnitThroat.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblUnitThroat;
    }
    
    /**
     * Created lazily with its caption from the same bundle; returned as a plain JCheckBox although
     * the field holds an ImpactCheckBox.
     */
    public JCheckBox getChbVariableAngle() {
    	if (chbVariableAngle ==null) {
    		chbVariableAngle = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_VARIABLE_ANGLE));    			
    	}
		return chbVariableAngle;
	}
	
}
