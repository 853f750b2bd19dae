package fr.pelnenia.impact.gui.calibration.calibamp.manual;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Implémentation de la popup permettant d'ajouter ou d'éditer un point de la liste de points Dac
 */
public class UiEditPointPopup extends EmptyImpactPopupCancelValid {


    public enum EditPointMode {
        /**
         * Each constant carries the localized title that setMode pushes into the popup title bar,
         * so ADD_POINT and EDIT_POINT only differ by that title.
         */
        ADD_POINT(new LocalizedString(bundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.POPUP_ADD_POINT_TITLE)),
        EDIT_POINT(new LocalizedString(bundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.POPUP_EDIT_POINT_TITLE));
        public ILocalizedString ls;
        private EditPointMode(ILocalizedString ls) {
            this.ls=ls;
        }

        public ILocalizedString getLs() {
            return ls;
        }

    }

    private EditPointMode editMode;
    private ImpactCalibrationTools.TypeMode typeMode;
    /**
     * Static so the enum constants above can read it when the class is initialized; the enum is
     * initialized lazily on first use, after this field is set.
     */
    private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();

    private ImpactMatrixPanel panel;
    private ImpactLabel lblPoint;
    /**
     * Stays 0 until setPointId is called, so a popup shown before that keeps the plain point label
     * without a number.
     */
    private int pointId=0;

    private JLabel lblSoundpath;
    private NumberImpactTextField<Double> ftfSoundpath;
    private ImpactUnitLabel lblUnitSoundpath;
    private JLabel lblGain;
    private NumberImpactTextField<Double> ftfGain;
    private JLabel lblGainUnit;
    private final ILocalizedString lsLblPoint = new LocalizedString(bundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_POINT);


    /////////////////////
    // Constructeur(s) //
    /////////////////////

    /**
     * Constructeur par défaut
     */
    public UiEditPointPopup() {
        // The title defaults to the edit title; setMode replaces it, so callers should call
        // setMode before showing the popup to get the add title.
        super(new LocalizedString(bundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.POPUP_EDIT_POINT_TITLE), 240);
        setFixedWidth(520);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }


    //////////////////////////////
    // Ajout des GUI components //
    //////////////////////////////

    /**
     * Ajout des composantes de la fenêtre
     */
    private void initComponents() {

        // Définition des colonnes et lignes du panel
        int[] columnWidths = new int[]{60, 100, 70, 30, 100, 70, 30};
        // One row only: every component below is placed on row 0, so all seven columns line up on
        // a single line.
        int[] rowHeights = new int[]{0};

        // Layout du panel
        panel = new ImpactMatrixPanel();
        // The seven widths match the seven columns used below: point label, sound path label,
        // field, unit, gain label, field, unit, for a total of 460 inside the fixed width of 520.
        panel.setLayout(columnWidths, rowHeights);

        panel.addComponent(getLblPoint(),0,0, GridBagConstraints.WEST);
        panel.addComponent(getLblSoundpath(),1,0, GridBagConstraints.EAST);
        panel.addComponent(getFtfSoundpath(),2,0, GridBagConstraints.CENTER);
        panel.addComponent(getLblSoundpathUnit(),3,0, GridBagConstraints.WEST);

        panel.addComponent(getLblGain(),4,0, GridBagConstraints.EAST);
        panel.addComponent(getFtfGain(),5,0, GridBagConstraints.CENTER);
        panel.addComponent(getLblGainUnit(),6,0, GridBagConstraints.WEST);

        getContentPanel().add(panel, BorderLayout.WEST);
    }

    /**
     * Retourne le label du point
     * @return le lblPoint
     */
    public ImpactLabel getLblPoint() {
        if (lblPoint == null) {
            lblPoint = UiLabelFactory.createLabelParametre(lsLblPoint);
            lblPoint.setHorizontalAlignment(SwingConstants.TRAILING);
        }

        return lblPoint;
    }

    /**
     * @return l'id du point
     */
    public int getPointId() {
        return pointId;
    }

    /**
     * Définit l'id du point pour label et l'id interne
     * @param pointId l'id du point à définir
     */
    public void setPointId(int pointId) {
        this.pointId = pointId;
        // The label is rebuilt from the base localized string each time, so repeated calls never
        // stack numbers; for pointId 3 it reads the point label followed by " 3 :".
        getLblPoint().setLocalizedString(new LocalizedStringConcat(new ILocalizedString[]{lsLblPoint, new LocalizedStringConstant(" "+pointId), new LocalizedStringConstant(" :")}));
    }

    /**
     * Retourne le label SoundPath
     * @return le lblSoundpath
     */
    public JLabel getLblSoundpath() {
        if (lblSoundpath == null) {
            // The label text is read once from the A-scan unit preference on first creation; a
            // later change of that preference is not reflected until a new popup is built.
            lblSoundpath = UiLabelFactory.createUnlocalizedLabelParametre(DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue().value());
            lblSoundpath.setHorizontalAlignment(SwingConstants.TRAILING);
        }

        return lblSoundpath;
    }

    /**
     * Retourne le champ texte éditable SoundPath
     * @return le ftfSoundpath
     */
    public NumberImpactTextField<Double> getFtfSoundpath() {
        if (ftfSoundpath == null) {
            ftfSoundpath = UiFactory.createDoubleTextField();
        }

        return ftfSoundpath;
    }

    /**
     * Retourne le label de l'unité du SoundPath
     * @return le lblUnitSoundpath
     */
    public JLabel getLblSoundpathUnit() {
        if (lblUnitSoundpath == null) {
            // The unit label offers microseconds, millimeters and inches, and starts on
            // millimeters whatever the sound path label says.
            lblUnitSoundpath = new ImpactUnitLabel(EnumUnit.MICROSECONDS, EnumUnit.MILIMETER, EnumUnit.INCH);
            lblUnitSoundpath.setValue(EnumUnit.MILIMETER);
            lblUnitSoundpath.setHorizontalAlignment(SwingConstants.TRAILING);
        }

        return lblUnitSoundpath;
    }


    /**
     * Retourne le label Gain
     * @return le lblGain
     */
    public JLabel getLblGain() {
        if (lblGain == null) {
            lblGain = UiLabelFactory.createUnlocalizedLabelParametre("Gain");
            lblGain.setHorizontalAlignment(SwingConstants.TRAILING);
        }

        return lblGain;
    }

    /**
     * Retourne le champ texte éditable pour le Gain
     * @return le ftfGain
     */
    public NumberImpactTextField<Double> getFtfGain() {
        if (ftfGain == null) {
            ftfGain = UiFactory.createDoubleTextField();
        }

        return ftfGain;
    }

    /**
     * Retourne le label de l'unité du Gain
     * @return le lblGainUnit
     */
    public JLabel getLblGainUnit() {
        if (lblGainUnit == null) {
            lblGainUnit = UiLabelFactory.createUnlocalizedLabelParametre("dB");
            lblGainUnit.setHorizontalAlignment(SwingConstants.TRAILING);
        }

        return lblGainUnit;
    }

    /**
     * Définit le mode d'édition point ajout ou édition et le type affiché mono ou multi
     * @param editMode le mode d'édition
     * @param typeMode le type de mode (mono ou multi)
     */
    public void setMode(EditPointMode editMode, ImpactCalibrationTools.TypeMode typeMode) {
        // Only stores the two modes and the title; the fields are not cleared, so the caller must
        // reset the values when switching from edit to add.
        this.editMode = editMode;
        this.typeMode = typeMode;
        setPopupTitle(editMode.getLs());
    }

    public EditPointMode getEditMode() {
        return editMode;
    }

    public ImpactCalibrationTools.TypeMode getTypeMode() {
        return typeMode;
    }


}
