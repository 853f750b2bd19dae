/*
 * Builds a fixed-width dialog for a custom sectorial angle range. It holds a start angle, an end
 * angle and an angular step, all in degrees, plus an integer shot count and an automatic-angle
 * checkbox. Every widget is created lazily by its getter and cached in a field, so initComponents
 * and outside callers share one instance. initIHM runs the parent setup, fixes the width, then
 * places a three-row grid in the center of the content panel. The number fields and the checkbox
 * have public getters so a caller can fill and read them; the labels stay private.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp;

import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Custom Sectorial Scan Popup
 */
public class UiCustomSectorialTFMPopup extends EmptyImpactPopupCancelValidEx{

    /**
     * Read once when the class is initialized and shared by every label and checkbox getter in
     * this popup.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private ImpactMatrixPanel panel;
    private JLabel lblAngleDebut;
    private NumberImpactTextField<Double> ftfAngleDebut;
    private JLabel lblAngleDebutUnit;
    private JLabel lblAngleFin;
    private NumberImpactTextField<Double>  ftfAngleFin;
    private JLabel lblAngleFinUnit;
    private JLabel lblPasAngulaire;
    private NumberImpactTextField<Double>  ftfPasAngulaire;
    private JLabel lblPasAngulaireUnit;
    private JLabel lblNbTir;
    private NumberImpactTextField<Integer>  ftfNbTir;
    private JCheckBox autoAngleCheckbox;

    /**
     * The title comes from the custom sectorial angle resource key; the second argument is passed
     * unchanged to the parent constructor.
     */
    public UiCustomSectorialTFMPopup() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PWI.CUSTOM_SECTORIAL_ANGLE_TTL),
                350);
    }

    @Override
    public void initIHM() {
        // The parent setup runs first; only then is the width fixed at 500 and the grid built, so
        // the components are added after whatever the parent prepares.
        super.initIHM();
        setFixedWidth(500);
        initComponents();
    }

    /**
     * Row 0 holds the start angle with the checkbox spanning columns 3 and 4, row 1 the end angle,
     * and row 2 the step with the shot count in columns 3 and 4. Labels in column 0 and the
     * shot-count label are anchored east so they sit against their fields.
     */
    private void initComponents(){
        int y = 0;
        final int[] columnWidths = new int[]{100, 80, 60, 120, 60, 60};
        final int[] columnWeights = new int[]{0,0,0,0,0,0,0};

        panel = new ImpactMatrixPanel();
        panel.setDefaultInsets(new Insets(5, 5, 5, 5));
        panel.setLayout(true, columnWidths,columnWeights);
        panel.addComponent(getLblAngleDebut(),0,y, GridBagConstraints.EAST);
        panel.addComponent(getFtfAngleDebut(),1,y);
        panel.addComponent(getLblAngleDebutUnit(),2,y);
        panel.addComponent(getAutoAngleCheckbox(),3,y,2,1, GridBagConstraints.WEST);
        y++;

        panel.addComponent(getLblAngleFin(),0,y, GridBagConstraints.EAST);
        panel.addComponent(getFtfAngleFin(),1,y);
        panel.addComponent(getLblAngleFinUnit(),2,y);
        y++;

        panel.addComponent(getLblPasAngulaire(),0,y, GridBagConstraints.EAST);
        panel.addComponent(getFtfPasAngulaire(),1,y);
        panel.addComponent(getLblPasAngulaireUnit(),2,y);
        panel.addComponent(getLblNbTir(),3,y, GridBagConstraints.EAST);
        panel.addComponent(getFtfNbTir(),4,y);

        getContentPanel().add(panel,BorderLayout.CENTER);

    }
    private JLabel getLblAngleDebut() {
        if(lblAngleDebut == null) {
            lblAngleDebut = UiLabelFactory.createLabelParametre(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_INIT)
            );
            lblAngleDebut.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblAngleDebut;
    }

    /**
     * Returns the same double field on every call. A caller that reads or sets it before initIHM
     * gets the instance that is later placed in the grid.
     */
    public NumberImpactTextField<Double> getFtfAngleDebut() {
        if(ftfAngleDebut == null) {
            ftfAngleDebut = UiFactory.createDoubleTextField();
        }
        return ftfAngleDebut;
    }

    private JLabel getLblAngleDebutUnit() {
        if(lblAngleDebutUnit == null) {
            // Each of the three unit labels is its own degree label instance, because a Swing
            // component can have only one parent container.
            lblAngleDebutUnit = new ImpactUnitLabel(EnumUnit.DEGREE);
        }
        return lblAngleDebutUnit;
    }

    private JLabel getLblAngleFin() {
        if(lblAngleFin == null) {
            lblAngleFin = UiLabelFactory.createLabelParametre(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_FINAL)
            );
            lblAngleFin.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblAngleFin;
    }

    public NumberImpactTextField<Double> getFtfAngleFin() {
        if(ftfAngleFin == null) {
            ftfAngleFin = UiFactory.createDoubleTextField();
        }
        return ftfAngleFin;
    }

    private JLabel getLblAngleFinUnit() {
        if(lblAngleFinUnit == null) {
            lblAngleFinUnit = new ImpactUnitLabel(EnumUnit.DEGREE);
        }
        return lblAngleFinUnit;
    }

    private JLabel getLblPasAngulaire() {
        if(lblPasAngulaire == null) {
            lblPasAngulaire = UiLabelFactory.createLabelParametre(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_STEP)
            );
            lblPasAngulaire.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblPasAngulaire;
    }

    public NumberImpactTextField<Double> getFtfPasAngulaire() {
        if(ftfPasAngulaire == null) {
            ftfPasAngulaire = UiFactory.createDoubleTextField();
        }
        return ftfPasAngulaire;
    }

    private JLabel getLblPasAngulaireUnit() {
        if(lblPasAngulaireUnit == null) {
            lblPasAngulaireUnit = new ImpactUnitLabel(EnumUnit.DEGREE);
        }
        return lblPasAngulaireUnit;
    }

    public NumberImpactTextField<Integer> getFtfNbTir() {
        if(ftfNbTir == null) {
            ftfNbTir = UiFactory.createIntegerTextField();
        }
        return ftfNbTir;
    }

    private JLabel getLblNbTir() {
         // No trailing alignment is set on this label; its position against the shot-count field
         // comes from the east anchor used in initComponents.
         if(lblNbTir == null) {
             lblNbTir = UiLabelFactory.createLabelParametre(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SHOT_NUMBER)
            );
        }
        return lblNbTir;
    }

    /**
     * Created once with the automatic-angle text and a black foreground; callers read or change
     * its selected state through this getter.
     */
    public JCheckBox getAutoAngleCheckbox() {
        if(autoAngleCheckbox == null) {
            autoAngleCheckbox =  UiFactory.createCheckBox(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PWI.AUTO_ANGLE_LBL));
            autoAngleCheckbox.setForeground(Color.BLACK);
        }
        return autoAngleCheckbox;
    }

}
