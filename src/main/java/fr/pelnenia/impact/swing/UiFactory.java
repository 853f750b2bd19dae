package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IUiField;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ImpactPageLayaredPaneButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.list.JSliderList;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberSliderTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.UiApplicationInfoPanel;
import fr.pelnenia.impact.gui.accueil.UiControlInfoPanel;
import fr.pelnenia.impact.gui.accueil.UiDateControlPopup;
import fr.pelnenia.impact.gui.accueil.UiListDestinations;
import fr.pelnenia.impact.gui.accueil.UiTimeControlPopup;
import fr.pelnenia.impact.gui.accueil.UiTimezoneControlPopup;
import fr.pelnenia.impact.gui.accueil.UiUpgradePopup;
import fr.pelnenia.impact.gui.accueil.preferences.UiPrefSystem;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.UiResumeCalibration;
import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart;
import fr.pelnenia.impact.gui.calibration.bart.UiNavigationCalibrationBartParameters;
import fr.pelnenia.impact.gui.calibration.bart.UiTestConv;
import fr.pelnenia.impact.gui.calibration.bart.UiTestExRy;
import fr.pelnenia.impact.gui.calibration.bart.UiTestIO;
import fr.pelnenia.impact.gui.calibration.bart.UiTestPA;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutConvPopup;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutExRyPopup;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutPaPopup;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartServer;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestConv;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestEmpty;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestPA;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestPAOneChannel;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibAmpHome;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibrationAmplitude;
import fr.pelnenia.impact.gui.calibration.calibamp.UiNavigationCalibAmpParameters;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiCalibrationAmplitudeMono;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiNavigationCalibAmpConvParameters;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageCompound;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageElectronique;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageSectoriel;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCivaLaws;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCompoundScanFocusingOptions;
import fr.pelnenia.impact.gui.calibration.calibbal.UiElectronicScanFocusingOptions;
import fr.pelnenia.impact.gui.calibration.calibbal.UiNavigationBalayageParameters;
import fr.pelnenia.impact.gui.calibration.calibbal.UiScanConfiguration;
import fr.pelnenia.impact.gui.calibration.calibbal.UiScanFocusing;
import fr.pelnenia.impact.gui.calibration.calibbal.UiSectorScanFocusingOptions;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTP;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTPOptions;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiBalayageATFMOptions;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiCalibrationBalayageATFM;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiNavigationBalayageATFMParameters;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.UiATFM;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiCalibrationTofdConv;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiGateBackPopup;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiGateLatPopup;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiNavigationCalibrationTofdConvParameters;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteMono;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteMulti;
import fr.pelnenia.impact.gui.calibration.portes.UiPortes;
import fr.pelnenia.impact.gui.calibration.portes.UiPortesMono;
import fr.pelnenia.impact.gui.calibration.portes.navigation.UiNavigationPortesConvParameters;
import fr.pelnenia.impact.gui.calibration.portes.navigation.UiNavigationPortesParameters;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionEndPopup;
import fr.pelnenia.impact.gui.controle.acquisition.UiNavigationAcquisitionParameters;
import fr.pelnenia.impact.gui.controle.acquisition.UiNavigationSwitcherAcquisitionDepart;
import fr.pelnenia.impact.gui.controle.rapport.ReportTextAreaPanelButtons;
import fr.pelnenia.impact.gui.controle.rapport.UiGenerationRapport;
import fr.pelnenia.impact.gui.controle.relecture.UiListeIndications;
import fr.pelnenia.impact.gui.controle.relecture.UiNavigationRelectureParameters;
import fr.pelnenia.impact.gui.controle.relecture.UiNavigationSwitcherRelecture;
import fr.pelnenia.impact.gui.controle.relecture.UiRelectureEndPopup;
import fr.pelnenia.impact.gui.main.UiBarreParamsHardware;
import fr.pelnenia.impact.gui.main.UiFPS;
import fr.pelnenia.impact.gui.main.UiImpact;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.UiResumePrepVerif;
import fr.pelnenia.impact.gui.prepverif.piece.UiNavigationSpecimenSpeedParameters;
import fr.pelnenia.impact.gui.prepverif.piece.weld.UiModifyWeld;
import fr.pelnenia.impact.gui.prepverif.sabot.UiNavigationAngleHeightParameters;
import fr.pelnenia.impact.gui.prepverif.sabot.UiNavigationWedgeSpeedParameters;
import fr.pelnenia.impact.gui.prepverif.sabot.UiNavigationZeroCalibrationParameters;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotGeometrie;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotIncline;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotPlat;
import fr.pelnenia.impact.gui.prepverif.sabot.UiVerifAngleHeight;
import fr.pelnenia.impact.gui.prepverif.sabot.UiVerifSpeed;
import fr.pelnenia.impact.gui.prepverif.sabot.UiZeroCalibration;
import fr.pelnenia.impact.gui.prepverif.sonde.UiConfigurationSonde;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupage;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMonoCirculaire;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMonoRectangulaire;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMultiLineaire;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMultiMatriciel;
import fr.pelnenia.impact.gui.prepverif.sonde.UiEquilibrage;
import fr.pelnenia.impact.gui.prepverif.sonde.UiEquilibragePopupInfo;
import fr.pelnenia.impact.gui.prepverif.sonde.UiNavigationEquilibrageParameters;
import fr.pelnenia.impact.gui.prepverif.sonde.UiNumberingPopup;
import fr.pelnenia.impact.gui.prepverif.sonde.UiReglageHardTransducer;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepere;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepereSabotDefault;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepereSabotIncline;
import fr.pelnenia.impact.gui.prepverif.sonde.UiSonde;
import fr.pelnenia.impact.gui.reglages.UiResumeReglage;
import fr.pelnenia.impact.gui.tools.CalculTCGPopup;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.ImageRecorderPopup;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelOK;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.IndicationAssessmentImageChooserPopup;
import fr.pelnenia.impact.gui.tools.IndicationImageChooserPopup;
import fr.pelnenia.impact.gui.tools.LogoChooserPopup;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.ModelImpactPopup;
import fr.pelnenia.impact.gui.tools.ProcessingWaitingPopup;
import fr.pelnenia.impact.gui.tools.ProcessingWaitingPopupCancel;
import fr.pelnenia.impact.gui.tools.UiNavigationBarre;
import fr.pelnenia.impact.gui.tools.UiSliderPanel;
import fr.pelnenia.impact.gui.tools.navigation.homebattery.UiHomeBattery;
import fr.pelnenia.impact.gui.tools.popup.ResumeAccueilPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.UiInfoSystem;
import fr.pelnenia.impact.gui.tools.popup.saveas.IndicationRemarkPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RecordingFilePopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.group.LabelTextAreaUnit;
import fr.pelnenia.impact.swing.jlist.ImpactSliderList;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.renderer.CellRenderer;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.pelnenia.impact.util.UiNameFactory;
import fr.m2m.hal.IHAL;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.EventBus;

/**
 * Fabrique de composants d'IHM.
 *
 */
public class UiFactory {

    /**
     * Crée une checkbox.
     *
     * @param label libellée de la checkbox.
     *
     * @return la checkbox contruite.
     */
    public static ImpactCheckBox createCheckBox(final String label) {
        // This overload always logs selection changes.
        final ImpactCheckBox checkBox = new ImpactCheckBox(label);
        initImpactCheckBox(checkBox, true);
        return checkBox;
    }

    /**
    * Crée une checkbox.
    *
    * @param label libellée de la checkbox.
    * @param logChanges if {@code true}, les changements de selection de la checkbox sont loggés, sinon il ne le sont pas.
    * @return la checkbox contruite.
    */
    public static ImpactCheckBox createCheckBox(final String label, final boolean logChanges) {
        final ImpactCheckBox checkBox = new ImpactCheckBox(label);
        initImpactCheckBox(checkBox, logChanges);
        return checkBox;
    }

    /**
     * Crée une checkbox.
     *
     * @param label libellée multilingue de la checkbox.
     *
     * @return la checkbox contruite.
     */
    public static ImpactCheckBox createCheckBox(final ILocalizedString label) {
        // The localized variant also sets the parameter font through its constructor, while the
        // String variants leave the font to ImpactCheckBox.
        final ImpactCheckBox checkBox = new ImpactCheckBox(label, FontType.FONT_PARAMETRE);
        initImpactCheckBox(checkBox, true);
        return checkBox;
    }

    /**
     * Retourne le Nom associé à l'objet passé en paramètre.
     *
     * @param obj l'obj dont on voudrait récupérer le Nom.
     *
     * @return la clef associé à l'objet dans la fabrique de Noms.
     *
     */
    public static final String getName(final Object obj) {
        return UiNameFactory.getSingleton().getName(obj);
    }

    /**
     * Retourne le champ associé à la clef passée en paramètre.
     *
     * @param key la clef dont on voudrait récupérer le Champ.
     *
     * @return le champ associé à la clef dans la fabrique de clefs.
     *
     */
    public static final IUiField<?, ?> getField(final String key) {
        return UiNameFactory.getSingleton().getField(key);
    }

    /**
     * Retourne le Champ associé à l'objet passé en paramètre.
     *
     * @param obj l'obj dont on voudrait récupérer le champ.
     *
     * @return le champ associé à l'objet dans la fabrique de Noms.
     *
     */
    public static final IUiField<?, ?> getField(final Object obj) {
        // The object is first resolved to its key, then the key to its field. An unregistered
        // object therefore depends on how the name factory handles a missing name.
        return UiNameFactory.getSingleton().getField(getName(obj));
    }

    /**
     * Associe une clef à un champ de l'objet passé en paramètre.
     * <p>
     * Le paramètre {@code apmm} vaut {@code false}.
     *
     *
     * @param key la clef du champ
     * @param obj l'objet sur lequel mettre la clef.
     * @param addExtraParams option transmise à la fabrique de noms.
     * @return le champ associé à l'objet, null si l'objet est null.
     *
     * @exception Exception l'erreur lors de la création du champ.
     */
    public static final IUiField<?, ?> putNameOnUiField(final String key, final Object obj, final boolean addExtraParams) throws Exception {
        // This overload always passes apmm as false.
        return putNameOnUiField(key, obj, addExtraParams, false);
    }

    /**
     * Associe une clef à un champ de l'objet passé en paramètre.
     *
     * @param key la clef du champ
     * @param obj l'objet sur lequel mettre la clef.
     * @param addExtraParams option transmise à la fabrique de noms.
     * @param apmm option transmise à la fabrique de noms.
     * @return le champ associé à l'objet, null si l'objet est null.
     *
     * @exception Exception l'erreur lors de la création du champ.
     */
    public static final IUiField<?, ?> putNameOnUiField(final String key, final Object obj, final boolean addExtraParams, final boolean apmm) throws Exception {
        // A null object yields null without creating a field or touching the name factory.
        if (obj == null) {
            return null;
        }
        // Creation du IUiField
        final IUiField<?, ?> uiField = AUiField.createUiField(key, obj);
        // Only a created field is registered, so the name factory never maps a key to a null
        // field.
        if (uiField != null) {
            // Registration uses the same key as field creation. Afterwards getField(key) returns
            // this field and getName(obj) returns the key.
            UiNameFactory.getSingleton().putNameOnUiField(key, obj, uiField, addExtraParams, apmm);
        }
        return uiField;
    }

    //////////////////////////// IMPACT COMBO BOX FACTORY METHODS ///////////////////////////////

    /**
     * Creation de la {@link ImpactComboBox} non editable.
     *
     * @return
     * La {@link ImpactComboBox} creee.
     *
     */
    public static <T> ImpactComboBox<T> createComboBox() {
        // Each call gets its own renderer instance, since the renderer is bound to a single parent
        // combo.
        return UiFactory.<T>createComboBox(new ImpactComboBoxCellRenderer());
    }

    /**
     * Creation de la {@link ImpactComboBox} non focusable.
     * @param list
     * Liste des elements.
     *
     * @return
     * La {@link ImpactComboBox} creee.
     *
     */
    public static <T> ImpactComboBox<T> createComboBox(final T[] list) {
        // The combo built from a list is created non-focusable.
        return UiFactory.<T>createComboBox(list, new ImpactComboBoxCellRenderer(), false);
    }

    /**
     * Creation de la {@link ImpactComboBox}.
     * @param editable
     * {@code True} si editable, {@code false} sinon.
     *
     * @return
     * La {@link ImpactComboBox} creee.
     *
     */
    public static <T> ImpactComboBox<T> createComboBox(final boolean editable) {
        return UiFactory.<T>createComboBox(new ImpactComboBoxCellRenderer(), editable);
    }

    /**
     * Creation de la {@link ImpactComboBox} non editable.
     * @param renderer
     * Le render.
     *
     * @return
     * La {@link ImpactComboBox} creee.
     *
     */
    public static <T> ImpactComboBox<T> createComboBox(final CellRenderer<T> renderer) {
        return UiFactory.<T>createComboBox(renderer, false);
    }

    /**
     * Creation de la {@link ImpactComboBox}.
     * @param renderer
     * Le render.
     * @param editable
     * {@code True} si editable, {@code false} sinon.
     *
     * @return
     * La {@link ImpactComboBox} creee.
     *
     */
    public static <T> ImpactComboBox<T> createComboBox(final CellRenderer<T> renderer, final boolean editable) {
        final ImpactComboBox<T> impactComboBox = new ImpactComboBox<T>(editable);

        // Default Global Font
        impactComboBox.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE));

        //Default Backgroung
        impactComboBox.setBackground(UiColorFactory.IMPACT_WHITE);

        // The renderer is installed before it is given its parent, so both links exist when the
        // combo is returned.
        impactComboBox.setRenderer(renderer);

        // The renderer keeps a back reference to this combo. Sharing one renderer instance between
        // two combos leaves it pointing at the last one built.
        renderer.setParent(impactComboBox);

        return impactComboBox;
    }

    /**
     * Creation de la {@link ImpactComboBox}.
     * @param list
     * Liste des elements.
     * @param renderer
     * Le render.
     * @param isFocusable
     * Flag indiquant si le composant peut recuperer le focus.
     *
     *
     * @return
     * La {@link ImpactComboBox} creee.
     *
     */
    public static <T> ImpactComboBox<T> createComboBox(final T[] list, final CellRenderer<T> renderer, final boolean isFocusable) {
        // Unlike the other combo builders, this one is not given an editable flag, so it keeps
        // ImpactComboBox's default for the array constructor.
        final ImpactComboBox<T> impactComboBox = new ImpactComboBox<T>(list);

        // focusable mode
        impactComboBox.setFocusable(isFocusable);

        // Default Global Font
        impactComboBox.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE));

        //Default Backgroung
        impactComboBox.setBackground(UiColorFactory.IMPACT_WHITE);

        impactComboBox.setRenderer(renderer);

        renderer.setParent(impactComboBox);

        return impactComboBox;
    }

    /**
     * Creation de la {@link NumberImpactComboBox}.
     *
     * @return
     * La {@link NumberImpactComboBox} creee.
     *
     */
    public static <N extends Number & Comparable<N>> NumberImpactComboBox<N> createNumberComboBox() {
        final NumberImpactComboBox<N> combobox = new NumberImpactComboBox<N>();

        // Default Global Font
        combobox.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE));

        //Default Backgroung
        combobox.setBackground(UiColorFactory.IMPACT_WHITE);

        return combobox;
    }



    /**
     * Cree une combo box impact aves des items enums traduisibles
     *
     * @param values les valeurs de l'enum
     * @param bundle la bundle contenant les traductions pour ces valeurs
     *
     * @return la combo box.
     */
    public static <T extends Enum<?>>  ImpactComboBox<T> createEnumComboBox(final T[] values,
            final IResourceBundle bundle) {

        // on desactive l'edition
        final ImpactComboBox<T> combobox = new ImpactComboBox<T>(false);

        // Default Global Font
        combobox.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE));

        // Default Backgroung color
        combobox.setBackground(UiColorFactory.IMPACT_WHITE);

        // le modele des valeurs
        final DefaultComboBoxModel<T> model = new DefaultComboBoxModel<>(values);
        // The model is filled from values at construction, so later changes to the array are not
        // reflected in the combo.
        combobox.setModel(model);

        // le renderer
        final EnumListCellRenderer<T> renderer = new EnumListCellRenderer<>(bundle);
        // Items are rendered through the bundle's translations rather than the enum names.
        combobox.setRenderer(renderer);

        return combobox;
    }

    //////////////////////////// DOUBLE TEXT FIELD FACTORY METHODS ///////////////////////////////

    /**
     * Creation d'un NumberImpactTextField(Double) avec une action de click.
     *
     * @param pattern le pattern du format.
     * @param action l'action debclencher lors du click.
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final String pattern, final Runnable action) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat(pattern));

        // This passes true, so a mouse release runs the given action whenever the field is
        // editable.
        initNumberTextField(result, action, true);
        return result;
    }

    /**
     * Creation d'un NumberImpactTextField(Double) avec une action de click et une couleur différente si valeur impossible.
     *
     * @param pattern le pattern du format.
     * @param action l'action debclencher lors du click.
     * @param other la couleur lorsqu'une alerte furchée à vrai.
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final String pattern, final Runnable action, final Color other) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat(pattern), other);

        initNumberTextField(result, action, true);
        return result;
    }

    /**
     * Creation d'un NumberImpactTextField(Double) avec un format par defaut.
     *
     * @param action l'action debclencher lors du click.
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final Runnable action) {
        // "0.#" shows at least one integer digit and at most one fraction digit. 3.0 shows as "3",
        // 3.5 as "3.5", and 3.25 as "3.2" under DecimalFormat's default half-even rounding, with
        // the locale's decimal separator.
        return createDoubleTextField("0.#", action);
    }

    /**
     * Creation d'un NumberImpactTextField(Double) avec un format par defaut et une couleur différente si valeur impossible.
     *
     * @param action l'action debclencher lors du click.
     * @param other la couleur lorsqu'une alerte furchée à vrai.
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final Runnable action, final Color other) {
        return createDoubleTextField("0.#", action, other);
    }

    /**
     * Creation d'un NumberImpactTextField(Double).
     *
     * @param pattern le pattern du format.
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final String pattern) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat(pattern));

        // This overload uses the default action that opens the slider or keypad editor.
        initNumberTextField(result);
        return result;
    }

    /**
     * Creation d'un NumberImpactTextField(Double) avec un format par defaut.
     *
     */
    public static NumberImpactTextField<Double> createDoubleTextField() {
        // The format is created through the language manager, so the separator follows the current
        // application locale.
        return createDoubleTextField("0.#");
    }

    /**
     * Creation d'un NumberImpactTextField(Double).
     *
     * @param clickable
     * {@code True} si un click ouvre l'editeur, {@code false} sinon.
     * @param originalBorder
     * @param otherBorder
     *
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final boolean clickable, final Border originalBorder,
            final Border otherBorder) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"), originalBorder, otherBorder);

        // With clickable false, no mouse listener is added and only the font and margin are set.
        initNumberTextField(result, clickable);
        return result;
    }

    /**
     * Creation d'un NumberImpactTextField(Double).
     *
     * @param clickable
     * {@code True} si un click ouvre l'editeur, {@code false} sinon.
     *
     */
    public static NumberImpactTextField<Double> createDoubleTextField(final boolean clickable) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));

        initNumberTextField(result, clickable);
        return result;
    }

    public static NumberImpactTextField<Double> createDoubleTextFieldWithBorder(final String pattern, final Border border) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat(pattern), border);

        initNumberTextField(result);
        return result;
    }

    public static NumberImpactTextField<Double> createDoubleTextFieldWithBorder(final Border border) {
        return createDoubleTextFieldWithBorder("0.#", border);
    }

    public static NumberImpactTextField<Double> createDoubleTextField(final INumberValidator<Double> doubleNumberValidator) {
        final NumberImpactTextField<Double> result = new NumberImpactTextField<Double>(Double.class, doubleNumberValidator,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));

        initNumberTextField(result);
        return result;
    }

    //////////////////////////// INTEGER TEXT FIELD FACTORY METHODS ///////////////////////////////
    /**
     * Creation d'un NumberImpactTextField(Integer).
     *
     */
    public static NumberImpactTextField<Integer> createIntegerTextField() {
        // The integer field uses the same "0.#" pattern as the double fields. Which values are
        // accepted or shown is left to the Integer type given to the field.
        final NumberImpactTextField<Integer> result = new NumberImpactTextField<Integer>(Integer.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));

        initNumberTextField(result);
        return result;
    }

    /**
     * Creation d'un NumberImpactTextField(Integer).
     *
     * @param clickable
     * {@code True} si un click ouvre l'editeur, {@code false} sinon.
     *
     */
    public static NumberImpactTextField<Integer> createIntegerTextField(final boolean clickable) {
        final NumberImpactTextField<Integer> result = new NumberImpactTextField<Integer>(Integer.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));

        initNumberTextField(result, clickable);
        return result;
    }

    //////////////////////////// SLIDER TEXT FIELD FACTORY METHODS ///////////////////////////////

    /**
     * Creation d'un NumberSliderTextField(Integer).
     *
     */
    public static NumberSliderTextField<Integer> createSliderIntegerTextField() {
        final NumberSliderTextField<Integer> result = new NumberSliderTextField<Integer>(Integer.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));

        // The slider field carries its own click action instead of a mouse listener.
        initSliderTextField(result);
        return result;
    }

    /**
     * Creation d'un NumberSliderTextField(Double).
     *
     */
    public static NumberSliderTextField<Double> createSliderDoubleTextField() {
        final NumberSliderTextField<Double> result = new NumberSliderTextField<Double>(Double.class,
                GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));

        initSliderTextField(result);
        return result;
    }

    public static <T extends Component> JSliderLayeredPane<T> createSliderPane() {
        return new JSliderLayeredPane<T>();
    }

    public static <T extends Component> JSliderLayeredPane<T> createSliderPane(final T content) {
        return new JSliderLayeredPane<T>(content);
    }

    public static <E> JSliderLayeredPane<JList<E>> createSliderPane(final ADefaultSliderCellRenderer<E> cellRenderer) {
        // Slider panes created without a flag log selection changes.
        return createSliderPane(cellRenderer, true);
    }

    public static <E> JSliderLayeredPane<JList<E>> createSliderPane(final ADefaultSliderCellRenderer<E> cellRenderer,
            final boolean enableLogging) {
        // The list is built first so the renderer and the pane both wrap the same instance.
        final JList<E> content = UiFactory.<E>createSliderList(enableLogging);
        content.setCellRenderer(cellRenderer);
        final JSliderLayeredPane<JList<E>> pane = UiFactory.<JList<E>>createSliderPane(content);
        // The pane is made transparent like its list, so the background behind it shows through.
        pane.setOpaque(false);

        return pane;
    }

    /**
     * Creation d'une liste avec le slider gérant avec logging.
     *
     * @return la liste créée.
     *
     */
    public static <E> JList<E> createSliderList() {
        return createSliderList(true);
    }

    /**
     *
     * Creation d'une liste avec le slider.
     * @param
     * enableLogging.
     *
     * @return la liste créée.
     *
     */
    public static <E> JList<E> createSliderList(final boolean enableLogging) {

        final JList<E> result = new JSliderList<E>();
        // The list is transparent so the pane or renderer draws its background.
        result.setOpaque(false);

        if (enableLogging) {
            // The effectively final copy is what the anonymous listener captures for building the
            // log.
            final JList<E> finalResult = result;
            final ListSelectionListener createSliderListLog = new ListSelectionListener() {

                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    // Only the final, non-adjusting event of a selection change produces a log
                    // line, so a drag does not log every intermediate row.
                    if (!e.getValueIsAdjusting()) {
                        Logger.getLogger(getClass().getName()).info(UiFactory.buildListLog(finalResult));
                    }
                }
            };
            result.addListSelectionListener(createSliderListLog);
        }
        return result;
    }

    public static <E> ImpactSliderList<E> createImpactSliderList() {
        final ImpactSliderList<E> result = new ImpactSliderList<E>();
        result.setOpaque(false);

        // The log is built from the list created here, while the bounds check uses the event
        // source. Both refer to this list as long as the listener is not attached elsewhere.
        final ImpactSliderList<E> phaseList = result;
        final ListSelectionListener createSliderListLog = new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent e) {
                final ImpactSliderList<?> sourceList = (ImpactSliderList<?>) e.getSource();
                // Selection events report a range of changed indices. The larger bound is checked
                // against the model size so that an event raised while the model shrinks or is
                // empty is not logged.
                final int index = Math.max(e.getFirstIndex(), e.getLastIndex());
                // Adjusting events come in bursts while the user drags. Only the final event of a
                // change is logged.
                if (!e.getValueIsAdjusting() && 0 < sourceList.getModel().getSize() && sourceList.getModel().getSize() > index) {
                    Logger.getLogger(getClass().getName()).info(UiFactory.buildListLog(phaseList));
                }
            }
        };
        result.addListSelectionListener(createSliderListLog);
        return result;
    }

    /**
     * Creation d'une table avec le slider.
     * @param component la table.
     *
     * @return le panneau créé.
     *
     */
    public static <T extends JSliderTable> JSliderLayeredPane<T> createSliderTable(final T component) {
        final JSliderLayeredPane<T> pane = createSliderPane(component);
        // The pane is transparent so the table's surroundings show through.
        pane.setOpaque(false);

        return pane;
    }

    public static void initSliderTextField(final NumberSliderTextField<?> result) {
        // A fixed Arial bold 13 font is used here rather than the font manager, so these fields do
        // not follow a change of font factory.
        result.setFont(new Font("Arial", Font.BOLD, 13));
        // This gives a 7-pixel inner margin on all four sides.
        result.setMargin(new Insets(7, 7, 7, 7));
        result.setClickAction(new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // L'update de l'editeur doit se faire à chaquee fois que c'est demandé !
                GekkoUtil.getFrame().getUiSliderPanel().setPrecision(result.getPrecision());

                // The switch has no default branch. An editor value other than SLIDER or KEYPAD
                // opens nothing on click.
                switch (result.getEditor()) {
                    case SLIDER:
                        // The event topic string must match the subscriber's topic exactly, or the
                        // click has no effect.
                        EventBus.publish("SliderGlassPaneEnter", result);
                        break;

                    case KEYPAD:
                        EventBus.publish("NumericPadGlassPaneEnter", result);
                        break;
                }
            }
        });
    }

    /**
     * @param result
     * @param clickable
     */
    public static void initNumberTextField(final ImpactTextField result, final boolean clickable) {
        // The default action sets the slider panel's precision from the field on every click, then
        // opens the editor the field selects.
        initNumberTextField(result, new Runnable() {

            @Override
            public void run() {
                // L'update de l'editeur doit se faire à chaquee fois que c'est demandé !
                GekkoUtil.getFrame().getUiSliderPanel().setPrecision(result.getPrecision());
                switch (result.getEditor()) {
                    case SLIDER:
                        EventBus.publish("SliderGlassPaneEnter", result);
                        break;
                    case KEYPAD:
                        EventBus.publish("NumericPadGlassPaneEnter", result);
                        break;
                }
            }

        }, clickable);
    }

    /**
     * @param field {@link NumberImpactTextField} - Le champ de text
     */
    public static void initNumberTextField(final ImpactTextField field) {
        // This defaults to clickable, so each field gets a mouse listener that opens its editor.
        initNumberTextField(field, true);
    }

    /**
     * Initialise le {@link NumberImpactTextField}.
     *
     * @param result {@link NumberImpactTextField} - L'objet à initialiser
     * @param action l'action à lancer si clickable
     * @param clickable  indique s'il devient un clavier
     */
    public static void initNumberTextField(final ImpactTextField result, final Runnable action, final boolean clickable) {
        result.setFont(new Font("Arial", Font.BOLD, 13));
        result.setMargin(new Insets(7, 7, 7, 7));
        if (clickable) {
            // The action fires on release, not on press.
            result.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(final MouseEvent e) {
                    // A read-only field does not open an editor when clicked.
                    if (result.isEditable()) {
                        // action is not checked for null. Passing null with clickable true fails
                        // at the first click on an editable field.
                        action.run();
                    }
                }
            });
        }
    }

    /**
    * Initialise le {@link ImpactPasswordField}.
    *
    * @param result {@link ImpactPasswordField} - L'objet à initialiser
    * @param clickable  indique s'il devient un clavier
    */
    public static void initPasswordField(final ImpactPasswordField result, final boolean clickable) {
        result.setFont(new Font("Arial", Font.BOLD, 13));
        result.setMargin(new Insets(7, 7, 7, 7));
        // This sets the client property under the name "JPasswordField.cutCopyAllowed" to TRUE on
        // this field.
        result.putClientProperty("JPasswordField.cutCopyAllowed", Boolean.TRUE);

        if (clickable) {
            result.addMouseListener(new ImpactActionMouseAdapter(result, new Runnable() {

                @Override
                public void run() {
                    // The password field uses its own topic, separate from the plain text keyboard
                    // topic.
                    EventBus.publish("KeyboardPasswordFieldEnter", result);
                }
            }));
        }
    }

    /**
     * @param result {@link ImpactTextField} - Le champ de text
     * @param clickable  indique s'il devient un clavier
     */
    public static void initStringTextField(final ImpactTextField result, final boolean clickable) {
        result.setFont(new Font("Arial", Font.BOLD, 13));
        result.setMargin(new Insets(7, 7, 7, 7));
        if (clickable) {
            result.addMouseListener(new ImpactActionMouseAdapter(result, new Runnable() {

                @Override
                public void run() {
                    // A string field opens the text keyboard through this topic, while numeric
                    // fields use the slider or keypad topics.
                    EventBus.publish("KeyboardGlassPaneEnter", result);
                }
            }));
        }
    }

    /**
       * Creation de l'ui passée en paramètre par son constructeur déclaré prenant un {@link Void}.
       * <p>
       * Sert de factory classe pour les composants {@link APanel}.
       * @param panelType
       * type de la vue à créer.
       * @param v
       * argument passé au constructeur.
       *
       * @return l'ui créee.
       */
    public static final <U extends APanel> U createUi(final Class<U> panelType, final Void v) {
        try {
            // This finds a constructor declared with a single Void parameter, whatever its
            // visibility. This overload builds panels whose usual constructors do not take that
            // signature.
            final Constructor<U> constructor = panelType.getDeclaredConstructor(Void.class);
            // This is required when that constructor is not public, otherwise newInstance throws
            // IllegalAccessException.
            constructor.setAccessible(true);
            // Void has no instances, so v can only be null. The argument is what selects this
            // particular constructor.
            return constructor.newInstance(v);

        } catch (final Exception ex) {
            // Every reflective failure is rethrown unchecked: a missing constructor, an abstract
            // type, or an exception thrown inside the constructor (wrapped in
            // InvocationTargetException). Callers never see a checked exception.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creation de l'ui passée en paramètre.
     * <p>
     * Sert de factory classe pour les composants {@link APanelEx}.
     *
     * @param panelType
     * type de la vue à créer.
     *
     * @return l'ui créee.
     */
    public static final <U extends APanelEx> U createUiEx(final Class<U> panelType) {
        try {
            // This needs a public no-argument constructor. A non-public one fails with
            // NoSuchMethodException, wrapped below.
            return panelType.getConstructor().newInstance();

        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creation de l'ui passée en paramètre.
     * <p>
     * Sert de factory classe pour les composants {@link APanel}.
     *
     * @param panelType
     * type de la vue à créer.
     *
     * @return l'ui créee.
     */
    public static final <U extends APanel> U createUi(final Class<U> panelType) {
        try {
            // getConstructor() only sees public constructors. A panel whose no-argument
            // constructor is protected or private cannot be built here.
            return panelType.getConstructor().newInstance();

        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creation de l'ui passée en paramètre.
     * <p>
     * Sert de factory classe pour les composants {@link APanel}.
     *
     * @param panelType
     * type de la vue à créer.
     * @param globalContext
     * globalcontext à associer
     *
     * @return l'ui créee.
     */
    public static final <U extends APanel> U createUi(final Class<U> panelType, final IGlobalContext globalContext) {
        try {
            // getConstructor matches parameter types exactly. A panel whose constructor declares a
            // subtype of IGlobalContext is not found by this overload; use the variant taking the
            // context type.
            return panelType.getConstructor(IGlobalContext.class).newInstance(globalContext);

        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
       * Creation de l'ui passée en paramètre.
       * <p>
       * Sert de factory classe pour les composants {@link APanel}.
       * La seul valeur ajoutée par rapport à la méthodes {@link #createUi(Class, IGlobalContext)} est le typage d'entrée du globalContext.
       * @param panelType
       * type de la vue à créer.
       * @param globalContext
       * globalcontext à associer
       *
       * @param globalContextType
       * type du paramètre du constructeur
       *
       * @return l'ui créee.
       */
    public static final <U extends APanel, V extends IGlobalContext> U createUi(final Class<U> panelType,
            final IGlobalContext globalContext, final Class<V> globalContextType) {
        try {
            // The constructor is looked up by the declared subtype V. This reaches panels
            // declaring, for example, a navigation-context parameter.
            final Constructor<U> constructor = panelType.getConstructor(globalContextType);
            // If globalContext is not actually an instance of V, newInstance throws
            // IllegalArgumentException. That exception is wrapped into the RuntimeException below.
            return constructor.newInstance(globalContext);

        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creation de l'ui passée en paramètre ayant un seul label.
     * <p>
     * Sert de factory classe pour les composants {@link ModelImpactPopup}.
     *
     * @param ModelImpactPopupType
     * type de la vue à créer.
     * @param label
     * le label utilisé dans le popup.
     *
     * @return l'ui créee.
     */
    public static final <U extends ModelImpactPopup> U createImpactPopupUi(final Class<U> ModelImpactPopupType,
            final ILocalizedString label) {
        try {
            // The popup must have a public constructor taking exactly ILocalizedString.
            return ModelImpactPopupType.getConstructor(ILocalizedString.class).newInstance(label);

        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creation de l'ui passée en paramètre.
     * <p>
     * Sert de factory classe pour les composants {@link ModelImpactPopup}.
     *
     * @param ModelImpactPopupType
     * type de la vue à créer.
     *
     * @return l'ui créee.
     */
    public static final <U extends ModelImpactPopup> U createImpactPopupUi(final Class<U> ModelImpactPopupType) {
        try {
            // The popup must have a public no-argument constructor.
            return ModelImpactPopupType.getConstructor().newInstance();

        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Cree un item pour un menu.
     * @param label
     * Le libelle du composant.
     *
     * @return
     * L'item de menu.
     *
     */
    public static JMenuItem createMenuItem(final String label) {

        // Creation du label
        final JMenuItem itemMenu = new JMenuItem(label);

        // Style du label
        itemMenu.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE_TITRE_BOLD));
        itemMenu.setForeground(UiColorFactory.TITLE_1);

        itemMenu.setOpaque(false);
        // LEADING places the text before the icon in the reading direction.
        itemMenu.setHorizontalTextPosition(SwingConstants.LEADING);

        // Taille du label
        itemMenu.setPreferredSize(new Dimension(itemMenu.getPreferredSize().width, itemMenu.getPreferredSize().height + 20));

        return itemMenu;
    }

    //////////////////////////////// Button groups /////////////////////////////////
    /**
     * Create the Impact page layout button group for the given page pane.
     *
     * @param rightNavigation The page pane
     * @return the ImpactPageLayaredPaneButtonGroup
     */
    public static ImpactPageLayaredPaneButtonGroup createImpactPageLayoutButtonGroup(final JPageLayeredPane rightNavigation) {
        final ImpactPageLayaredPaneButtonGroup result = new ImpactPageLayaredPaneButtonGroup(rightNavigation);
        // The page group is its own owner, so its clicks are logged under the group's own name.
        initImpactButtonGroup(result, result);
        return result;
    }

    /**
     * Cree une impactButtonGroup.
     *
     * @return the ImpactButtonGroup
     */
    public static ImpactButtonGroup createImpactButtonGroup() {
        return createImpactButtonGroup(true);
    }

    /**
     * Cree une impactButtonGroup.
     * @param enableLogging true to log actions on buttons from this croup, false else.
     *
     * @return the ImpactButtonGroup
     */
    public static ImpactButtonGroup createImpactButtonGroup(final boolean enableLogging) {
        final ImpactButtonGroup result = new ImpactButtonGroup();
        // When logging is disabled, no logger is installed on the group at all.
        if (enableLogging) {
            initImpactButtonGroup(result, result);
        }
        return result;
    }

    /**
     * Cree une impactButtonGroup.
     * @param owner that manage this button group.
     *
     * @return the ImpactButtonGroup
     */
    public static ImpactButtonGroup createImpactButtonGroup(final Object owner) {
        return createImpactButtonGroup(owner, true);
    }

    /**
     * Cree une impactButtonGroup.
     * @param owner that manage this button group.
     * @param enableLogging true to log actions on buttons from this croup, false else.
     *
     * @return the ImpactButtonGroup
     */
    public static ImpactButtonGroup createImpactButtonGroup(final Object owner, final boolean enableLogging) {
        final ImpactButtonGroup result = new ImpactButtonGroup(owner);
        if (enableLogging) {
            // Log lines for this group use the owner's registered name.
            initImpactButtonGroup(result, owner);
        }
        return result;
    }




    ////////////////////// Panels Factory Methods ////////////////

    /**
     * Creer une page de navigation Home.
     *
     * @return un navigation home createur.
     */
    public static UiHomeBattery createUiHomeBattery() {
        return UiFactory.createUi(UiHomeBattery.class);
    }

    /**
     * Cree le left panel de la page Acquisition.
     *
     *
     * @return uiRelectureAcquisition le pannel
     */
    public static UiNavigationSwitcherRelecture createUiRelectureNavigationAcquisition() {
        return UiFactory.createUi(UiNavigationSwitcherRelecture.class);
    }

    /**
     * Cree le left panel de la page Acquisition.
     *
     *
     * @return uiAcquisitionDepart le pannel
     */
    public static UiNavigationSwitcherAcquisitionDepart createUiAcquisitionDepartNavigationAcquisition() {
        return UiFactory.createUi(UiNavigationSwitcherAcquisitionDepart.class);
    }

    /**
     * Cree le panel de la page Acquisition.
     *
     *
     * @return uiAcquisition le pannel
     */
    public static UiAcquisition createUiAcquisition() {
        return UiFactory.createUi(UiAcquisition.class);
    }

    /**
     * Cree le panel de la page Calibration.
     *
     *
     * @return uiCalibration le pannel
     */
    public static UiCalibration createUiCalibration() {

        return UiFactory.createUi(UiCalibration.class);
    }

    /**
     * Cree le panel de la page Configuration de la sonde.
     *
     * @return the UiConfigurationSonde
     */
    public static UiConfigurationSonde createUiConfigurationSonde() {
        return UiFactory.createUi(UiConfigurationSonde.class);
    }

    /**
     * Cree le panel de la page de reglage hard to transducer.
     *
     * @return the UiReglageHardTransducer
     */
    public static UiReglageHardTransducer createUiReglageHardTransducer() {
        // This panel is built directly with new rather than through createUi.
        return new UiReglageHardTransducer();
    }

    /**
     * Cree le panel de la page de Decoupage.
     *
     * @return uiDecoupage le pannel
     */
    public static UiDecoupage createUiDecoupage() {
        return UiFactory.createUi(UiDecoupage.class);
    }

    /**
     * Cree le popup de decoupage Multi ligne.
     *
     * @return le UiDecoupageMultiLineaire le popup
     */
    public static UiDecoupageMultiLineaire createUiDecoupageMultiLineaire() {
        return UiFactory.createUi(UiDecoupageMultiLineaire.class);
    }

    /**
     * Cree le popup de decoupage matricielle.
     *
     * @return le UiDecoupageMultiMatriciel le popup
     */
    public static UiDecoupageMultiMatriciel createUiDecoupageMultiMatriciel() {

        return UiFactory.createUi(UiDecoupageMultiMatriciel.class);
    }

    /**
     * Creation du popup de numerotation des voies.
     *
     *
     *
     * @return le popup de numerotation
     */
    public static UiNumberingPopup createUiNumberingPopup() {
        return UiFactory.createUi(UiNumberingPopup.class);
    }

    /**
     * Cree le panel de la page Equilibrage.
     *
     * @return the UiEquilibrage equilibrage
     */
    public static UiEquilibrage createUiEquilibrage() {
        return UiFactory.createUi(UiEquilibrage.class);
    }

    /**
     * Cree le panel de la page Impact.
     *
     * @return uiImpact le pannel
     */
    public static UiImpact createUiImpact() {
        return UiFactory.createUi(UiImpact.class);
    }

    /**
     * Creation du panel de la page Preparation Verification.
     *
     *
     * @return uiPrepVerif le pannel
     */
    public static UiPrepVerif createUiPrepVerif() {
        return UiFactory.createUi(UiPrepVerif.class);
    }

    /**
     * Creation du panel de la page Resume Preparation Verification.
     *
     *
     * @return uiResumePrepVerif le pannel
     */
    public static UiResumePrepVerif createUiResumePrepVerif() {
        return (UiResumePrepVerif) UiFactory.createUi(UiResumePrepVerif.class);
    }


    /**
     * Cree le panel de la page Geometrie du sabot.
     *
     * @return le pannel
     */
    public static UiSabotGeometrie createUiSabotGeometrie() {
        return UiFactory.createUi(UiSabotGeometrie.class);
    }


    /**
     * Cree le panel de la page Sabot Incliné.
     *
     * @return le pannel
     */
    public static UiSabotIncline createUiSabotIncline() {
        return UiFactory.createUi(UiSabotIncline.class);
    }

    /**
     * Cree le panel de la page Sabot Plat.
     *
     * @return le pannel
     */
    public static UiSabotPlat createUiSabotPlat() {
        return UiFactory.createUi(UiSabotPlat.class);
    }

    public static UiSliderPanel createUiSliderPanel() {
        // The slider panel is built directly, so it does not go through the createUi constructor
        // rules.
        return new UiSliderPanel();
    }

    public static UiSonde createUiSonde() {
        return UiFactory.createUi(UiSonde.class);
    }

    public static UiVerifAngleHeight createUiVerifAngleHeight() {
        return UiFactory.createUi(UiVerifAngleHeight.class);
    }

    public static UiZeroCalibration createUiZeroCalibration() {
        return UiFactory.createUi(UiZeroCalibration.class);
    }

    public static UiVerifSpeed createUiVerifSpeed() {
        return UiFactory.createUi(UiVerifSpeed.class);
    }

    /**
     * Cree le panel vue de la creation du barre navigation.
     *
     * @return le UiNavigationBarre barre de navigation
     */
    public static JComponent createBarreNavigation() {
        // The navigation bar is returned as a plain JComponent.
        return new UiNavigationBarre();
    }

    /**
       * Creation du panel de la page Resume.
       *
       * @return le panel
       */
    public static UiResumeCalibration createUiResumeCalibration() {
        return (UiResumeCalibration) UiFactory.createUi(UiResumeCalibration.class);
    }

    /**
     * Creation de la page de calibration balayage.
     *
     *
     * @return the UiCalibrationBalayage pannel
     */
    public static UiCalibrationBalayage createUiCalibrationBalayage() {
        return UiFactory.createUi(UiCalibrationBalayage.class);
    }

    /**
     * Creation de la page de calibration balayage pour le module ATFM.
     *
     *
     * @return the UiCalibrationBalayageATFM pannel
     */
    public static UiCalibrationBalayageATFM createUiCalibrationBalayageATFM() {
        return UiFactory.createUi(UiCalibrationBalayageATFM.class);
    }

    /**
     * Creation de la page de calibration amplitude.
     *
     *
     * @return the UiCalibrationAmplitude pannel
     */
    public static UiCalibrationAmplitude createUiCalibrationAmplitude() {
        return UiFactory.createUi(UiCalibrationAmplitude.class);
    }

    /**
     * Cree le panel de la page Calib Amplitude Home.
     *
     * @return the UiCalibAmpHome
     */
    public static UiCalibAmpHome createUiCalibAmpHome() {
        return UiFactory.createUi(UiCalibAmpHome.class);
    }

    /**
     * Creation de la page de calibration amplitude Mono.
     *
     * @return the UiCalibrationAmplitudeMono pannel
     */
    public static UiCalibrationAmplitudeMono createUiCalibrationAmplitudeMono() {

        return UiFactory.createUi(UiCalibrationAmplitudeMono.class);
    }

    /**
     * Creation de la page de calibration Tofd Conventionnel.
     *
     *
     * @return the UiCalibrationTofdConv pannel
     */
    public static UiCalibrationTofdConv createUiCalibrationTofdConv() {

        return UiFactory.createUi(UiCalibrationTofdConv.class);
    }

    /**
     * Creation de la page de calibration BART.
     *
     * @return the UiCalibrationBart pannel
     */
    public static UiCalibrationBart createUiCalibrationBart() {

        return UiFactory.createUi(UiCalibrationBart.class);
    }

    /**
     * Creation du panel de la page Resume reglage.
     *
     * @return le panel
     */
    public static UiResumeReglage createUiResumeReglage() {
        return (UiResumeReglage) UiFactory.createUi(UiResumeReglage.class);
    }

    /**
     * Cree le popup de decoupage voie unique.
     *
     * @return le UiDecoupageMonoCirculaire le popup
     */
    public static UiDecoupageMonoCirculaire createUiDecoupageMonoCirculaire() {
        return UiFactory.createUi(UiDecoupageMonoCirculaire.class);
    }

    /**
     * Cree le popup de decoupage voie unique.
     *
     * @return le UiDecoupageMonoRectangulaire le popup
     */
    public static UiDecoupageMonoRectangulaire createUiDecoupageMonoRectangulaire() {
        return UiFactory.createUi(UiDecoupageMonoRectangulaire.class);
    }

    /**
   * Creation du panel de la page Choix de type des portes.
   *
   * @return le panel
   */
    public static UiPortes createUiPortes() {
        return UiFactory.createUi(UiPortes.class);
    }

    /**
     * Creation du panel de la page Choix de type des portes en Mono.
     *
     * @return le panel
     */
    public static UiPortesMono createUiPortesMono() {
        return UiFactory.createUi(UiPortesMono.class);
    }

    /**
     * Creation du panel de la page Generation Rapport.
     *
     *
     * @return create le panel
     */
    public static UiGenerationRapport createUiGenerationRapport() {
        return UiFactory.createUi(UiGenerationRapport.class);
    }

    /**
     * Creation du panel de la page Acquisition Depart.
     *
     *
     * @return uiAcquisitionDepart le pannel
     */
    public static UiAcquisitionDepart createUiAcquisitionDepart() {
        return UiFactory.createUi(UiAcquisitionDepart.class);
    }

    /**
     * Cree le panel vue de la creation des portes Multi.
     *
     * @return le le panel
     */
    public static UiCreationPorteMulti createUiCreationPorteMulti() {
        return UiFactory.createUi(UiCreationPorteMulti.class);
    }

    /**
     * Cree le panel vue de la creation des portes Mono.
     *
     * @return le le panel
     */
    public static UiCreationPorteMono createUiCreationPorteMono() {
        return UiFactory.createUi(UiCreationPorteMono.class);
    }

    /**
     * Cree le panel de la page Home.

     *
     * @return uiAccueil le panel
     */
    public static UiAccueil createUiAccueil() {
        return UiFactory.createUi(UiAccueil.class);
    }

    public static ImpactTextField createStringTextField() {
        return createStringTextField(true);
    }

    public static ImpactPasswordField createPasswordField(final boolean clickable) {
        final ImpactPasswordField result = new ImpactPasswordField();
        initPasswordField(result, clickable);
        return result;
    }

    public static ImpactTextField createStringTextField(final boolean clickable) {
        final ImpactTextField result = new ImpactTextField();
        initStringTextField(result, clickable);
        return result;
    }

    /**
     * Cree le balayage sectoriel ui
     * @return uiBalayageSectoriel le panel
     */
    public static UiBalayageSectoriel createUiBalayageSectoriel() {
        return UiFactory.createUi(UiBalayageSectoriel.class);
    }

    /**
     * Cree le balayage electronique ui
     * @return uiBalayageElectronique le panel
     */
    public static UiBalayageElectronique createUiBalayageElectronique() {
        return UiFactory.createUi(UiBalayageElectronique.class);
    }

    /**
     * Cree le balayage compound ui
     * @return uiBalayageCompound le panel
     */
    public static UiBalayageCompound createUiBalayageCompound() {
        return UiFactory.createUi(UiBalayageCompound.class);
    }

    /**
     * Cree le left panel de la page Calibration - Balayages.
     *
     * @return uiScanConfiguration le pannel
     */
    public static UiScanConfiguration createUiScanConfiguration() {
        return UiFactory.createUi(UiScanConfiguration.class);
    }

    /**
     * Cree le left panel de la page Calibration - Balayages.
     *
     * @return uiScanFocusing le pannel
     */
    public static UiScanFocusing createUiScanFocusing() {
        return UiFactory.createUi(UiScanFocusing.class);
    }

    /**
     * Cree le right panel de la page Calibration - Balayage - Scan Focusing - Sectoriel.
     *
     * @return uiSectorScanFocusingOptions
     * Le panel.
     */
    public static UiSectorScanFocusingOptions createUiSectorScanFocusingOptions() {
        return UiFactory.createUi(UiSectorScanFocusingOptions.class);
    }

    /**
     * Cree le panel de la page Balayages - Scan Focusing - Compound.
     *
     * @return uiCompoundScanFocusingOptions le pannel
     */
    public static UiCompoundScanFocusingOptions createUiCompoundScanFocusingOptions() {
        return UiFactory.createUi(UiCompoundScanFocusingOptions.class);
    }

    /**
     * Cree le right panel de la page Calibration - Balayage - Scan Focusing - Electronic.
     *
     */
    public static UiElectronicScanFocusingOptions createUiElectronicScanFocusingOptions() {
        return UiFactory.createUi(UiElectronicScanFocusingOptions.class);
    }

    /**
     * Cree le left panel de la page Calibration - FTP.
     *
     * @return ftpCalibration the panel
     */
    public static UiFTP createUiFTP() {
        return UiFactory.createUi(UiFTP.class);
    }

    /**
    * Cree le right panel de la page Calibration - Balayage - FTP.
    *
    */
    public static UiFTPOptions createUiFTPOptions() {
        return UiFactory.createUi(UiFTPOptions.class);
    }

    /**
     * Cree le right panel de la page Calibration - Balayage - ATFM.
     *
     * @return uiATFM le panel
     */
    public static UiATFM createUiATFM() {
        return UiFactory.createUi(UiATFM.class);
    }

    /**
     * Cree le right panel de la page Calibration - Balayage - CIVA Laws.
     *
     * @return uiCivaLaws le panel
     */
    public static UiCivaLaws createUiCivaLaws() {
        return UiFactory.createUi(UiCivaLaws.class);
    }

    /**
     * Cree le componsant contenant une image et un label FPS.
     *
     * @return uiFPS le panel
     */
    public static UiFPS createUiFPS() {
        return UiFactory.createUi(UiFPS.class);
    }

    /**
     * Cree test pa ui
     * @return uiTestPA le panel
     */
    public static UiTestPA createUiTestPA() {
        return UiFactory.createUi(UiTestPA.class);
    }

    /**
     * Cree test conv ui
     * @return uiTestConv le panel
     */
    public static UiTestConv createUiTestConv() {
        return UiFactory.createUi(UiTestConv.class);
    }

    /**
     * Cree test ExRy ui
     * @return uiTestExRy le panel
     */
    public static UiTestExRy createUiTestExRy() {
        return UiFactory.createUi(UiTestExRy.class);
    }

    /**
     * Cree test IO ui
     * @return uiTestIO le panel
     */
    public static UiTestIO createUiTestIO() {
        return UiFactory.createUi(UiTestIO.class);
    }

    /**
     * Cree un bart server ui
     * @return UiBartServer le panel
     */
    public static UiBartServer createUiBartServer() {
        return UiFactory.createUi(UiBartServer.class);
    }

    /**
     * Cree un bart test PA ui
     * @return UiBartTestPA le panel
     */
    public static UiBartTestPA createUiBartTestPA() {
        return UiFactory.createUi(UiBartTestPA.class);
    }

    /**
     * Cree un conventional bart server ui
     * @return UiBartTestConv le panel
     */
    public static UiBartTestConv createUiBartTestConv() {
        return UiFactory.createUi(UiBartTestConv.class);
    }

    /**
     * Cree un bart test PA sur une seule voie ui
     * @return UiBartTestPAOneChannel le panel
     */
    public static UiBartTestPAOneChannel createUiBartTestPAOneChannel() {
        return UiFactory.createUi(UiBartTestPAOneChannel.class);
    }

    /**
     * Cree un bart test vide ui
     * @return UiBartTestEmpty le panel
     */
    public static UiBartTestEmpty createUiTestEmpty() {
        return UiFactory.createUi(UiBartTestEmpty.class);
    }

    public static void initImpactTextArea(final LabelTextAreaUnit result) {
        result.setFont(new Font("Arial", Font.BOLD, 13));
        result.setMargin(new Insets(7, 7, 7, 7));
        // The click action publishes the whole label, text area and unit group, not just the inner
        // text component.
        result.setClickAction(new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                EventBus.publish("KeyboardTextAreaEnter", result);
            }
        });

    }

    /**
    *
    * @param title the title to display.
    * @return the report text area panel.
    */
    public static ReportTextAreaPanelButtons createReportTextAreaPanelButtons(final ILocalizedString title) {
        final ReportTextAreaPanelButtons result = new ReportTextAreaPanelButtons(title);
        // The small border is applied before the text area is initialised.
        result.setSmallBorder();

        initReportTextAreaPanelButtons(result);
        return result;
    }

    /**
     *
     * @param result the widget to initialise.
     */
    public static void initReportTextAreaPanelButtons(final ReportTextAreaPanelButtons result) {
        // default font
        ((JTextArea) result.getCenterComponent()).setFont(new Font("Arial", Font.BOLD, 13));
        ((JTextArea) result.getCenterComponent()).setMargin(new Insets(0, 0, 0, 0));
        // click opening keyboard action
        ((JTextArea) result.getCenterComponent()).addMouseListener(new ImpactActionMouseAdapter(result, new Runnable() {

            @Override
            public void run() {
                EventBus.publish("KeyboardTextAreaEnter", result);
            }
        }));

    }

    public static UiPrefSystem createUiPrefSystem() {
        // APanelEx panels go through createUiEx, which requires a public no-argument constructor.
        return UiFactory.createUiEx(UiPrefSystem.class);
    }

    public static UiInfoSystem createUiInfoSystem() {
        return UiFactory.createUiEx(UiInfoSystem.class);
    }

    public static UiBarreParamsHardware createUiBarreParamsHardware() {
        return UiFactory.createUi(UiBarreParamsHardware.class);
    }

    public static UiRepere createUiRepere() {
        return UiFactory.createUi(UiRepere.class);
    }

    /**
     * Initialise la checkbox avec les icones appropriées.
     * @param result
     * Le composant.
     * @param enableLog
     * {@code true} pour logger les changements de selection.
     *
     */
    private static void initImpactCheckBox(final JCheckBox result, final boolean enableLog) {

        // Style du label
        result.setForeground(UiColorFactory.BORDER_COMPONENT_IMPACT);

        // The check box is transparent so only its icons and text are drawn over the parent.
        result.setOpaque(false);

        // Icones des boutons - differents etats
        result.setIcon(ResourceService.getDefault().getIconFor("iconEtapeActive.png", true));
        result.setSelectedIcon(ResourceService.getDefault().getIconFor("iconEtapeValid.png", true));
        result.setDisabledIcon(ResourceService.getDefault().getIconFor("iconEtapeActiveDisabled.png", true));
        result.setDisabledSelectedIcon(ResourceService.getDefault().getIconFor("iconEtapeValidDisabled.png", true));

        // Without logging, no action listener is added, so selection changes leave no trace in the
        // log.
        if (enableLog) {
            final JCheckBox finalResult = result;
            final ActionListener aListen = new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent arg0) {
                    // Action listeners run after the check box has already toggled. So the
                    // previous state is rebuilt as !isSelected(): ticking the box logs "FIELD name
                    // false true TIME ...".
                    Logger.getLogger(getClass().getName()).info("FIELD " + getName(result) + " " + !finalResult.isSelected() + " "
                            + finalResult.isSelected() + " TIME " + System.currentTimeMillis());
                }
            };
            result.addActionListener(aListen);
        }
    }

    /**
     * Initializes the {@link JShapedButton} so when the action is done, the result is logged.
     *
     * @param result the button to initialise.
     */
    public static void initImpactToggleButton(final JShapedButton result) {

        final ActionListener aListen = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {

                // The listener inverts the button's selection before logging. The logged pair is
                // then the opposite of the state just set, followed by that state, in the shared
                // "FIELD name old new TIME millis" format.
                result.setSelected(!result.isSelected());

                // The old value is rebuilt as !isSelected() because only the current state is
                // available here. A button now selected logs "false true".
                Logger.getLogger(getClass().getName()).info("FIELD " + getName(result) + " " + !result.isSelected() + " "
                        + result.isSelected() + " TIME " + System.currentTimeMillis());

            }
        };

        result.addActionListener(aListen);
    }

    private static void initImpactButtonGroup(final ImpactButtonGroup result, final Object owner) {
        // The log name comes from owner, not from the group. The group is therefore logged under
        // whatever name the name factory holds for its owner.
        result.setLogger(new ImpactButtonGroup.ImpactBGLogger() {

            @Override
            public void log(final int index) {
                // A button group has no previous index to report, so -1 stands in the old-value
                // slot. Selecting the third button logs "FIELD name -1 2 TIME ...".
                Logger.getLogger(getClass().getName()).info("FIELD " + UiFactory.getName(owner) + " " + -1 + " " + index + " TIME "
                        + System.currentTimeMillis());

            }
        });
    }

    public static UiEquilibragePopupInfo createUiEquilibragePopupInfo() {

        return UiFactory.createUi(UiEquilibragePopupInfo.class);
    }

    public static UiModifyWeld createUiModifyWeld() {
        return UiFactory.createUiEx(UiModifyWeld.class);
    }

    public static UiBartLayoutPaPopup createUiBartLayoutPaPopup() {
        return UiFactory.createUiEx(UiBartLayoutPaPopup.class);
    }

    public static UiBartLayoutConvPopup createUiBartLayoutConvPopup() {
        return UiFactory.createUiEx(UiBartLayoutConvPopup.class);
    }

    public static UiBartLayoutExRyPopup createUiBartLayoutExRyPopup() {
        return UiFactory.createUiEx(UiBartLayoutExRyPopup.class);
    }

    public static ProcessingWaitingPopup createProcessingWaitingPopup() {
        return UiFactory.createUi(ProcessingWaitingPopup.class);
    }

    public static ProcessingWaitingPopupCancel createProcessingWaitingPopupCancel() {
        return UiFactory.createUi(ProcessingWaitingPopupCancel.class);
    }

    public static MessageWaitingPopup createMessageWaitingPopup() {
        return UiFactory.createUi(MessageWaitingPopup.class);
    }

    /**
     * Cree a simple popup
     * @param label the message to display
     * @return
     * The popup.
     *
     */
    public static EmptyImpactPopupOK createEmptyImpactPopUp(final ILocalizedString label) {

        return UiFactory.createImpactPopupUi(EmptyImpactPopupOK.class, label);
    }


    public static RecordingFilePopup createRecordingFilePopup() {

        return UiFactory.createImpactPopupUi(RecordingFilePopup.class);
    }

    public static NewFolderPopup createNewFolderPopup() {
        return UiFactory.createImpactPopupUi(NewFolderPopup.class);
    }

    public static RenameFilePopup createRenameFilePopup() {
        return UiFactory.createImpactPopupUi(RenameFilePopup.class);
    }

    public static IndicationRemarkPopup createIndicationRemarkPopup() {
        return UiFactory.createImpactPopupUi(IndicationRemarkPopup.class);
    }

    public static CalculTCGPopup createCalculTCGPopup(final ILocalizedString label) {

        return UiFactory.createImpactPopupUi(CalculTCGPopup.class, label);
    }

    /**
     * Cree a popup question popup
     * @param label the message to display
     * @return
     * The popup.
     *
     */
    public static ImpactPopupCancelValid createImpactPopupCancelValid(final ILocalizedString label) {

        return UiFactory.createImpactPopupUi(ImpactPopupCancelValid.class, label);
    }

    /**
     * Cree a popup question popup
     * @param label the message to display
     * @return
     * The popup.
     *
     */
    public static ImpactPopupCancelOK createImpactPopupCancelOK(final ILocalizedString label) {
        return UiFactory.createImpactPopupUi(ImpactPopupCancelOK.class, label);
    }

    public static UiUpgradePopup createUiUpgradePopup() {
        return UiFactory.createUi(UiUpgradePopup.class);
    }

    public static UiTimeControlPopup createUiTimeControlPopup() {
        return UiFactory.createUiEx(UiTimeControlPopup.class);
    }

    public static UiDateControlPopup createUiDateControlPopup() {
        return UiFactory.createUiEx(UiDateControlPopup.class);
    }

    public static UiTimezoneControlPopup createUiTimezoneControlPopup() {
        return UiFactory.createUiEx(UiTimezoneControlPopup.class);
    }

    public static ImageRecorderPopup createImageRecorderPopup() {
        return UiFactory.createUi(ImageRecorderPopup.class);
    }

    /**
     *
     * @return un nouveeau message popup OUI NON.
     */
    public static MessagePopupYesNo createMessagePopupYesNo(final ILocalizedString label) {
        return UiFactory.createImpactPopupUi(MessagePopupYesNo.class, label);
    }

    public static ResumeAccueilPopup createResumeAccueilPopup() {
        return UiFactory.createImpactPopupUi(ResumeAccueilPopup.class);
    }

    public static UiGateLatPopup createUiGateLatPopup(final ILocalizedString label) {
        return UiFactory.createImpactPopupUi(UiGateLatPopup.class, label);
    }

    public static UiGateBackPopup createUiGateBackPopup(final ILocalizedString label) {
        return UiFactory.createImpactPopupUi(UiGateBackPopup.class, label);
    }

    /**
     * Cree le panel relatif au repere du sabot.
     *
     *
     * @return le panel
     */
    public static UiRepereSabotDefault createUiRepereSabotDefault() {
        return UiFactory.createUi(UiRepereSabotDefault.class);
    }

    /**
     * Cree le panel relatif au repere du sabot.
     *
     *
     * @return le panel
     */
    public static UiRepereSabotIncline createUiRepereSabotIncline() {
        return UiFactory.createUi(UiRepereSabotIncline.class);
    }


    /**
     * Cree le panel des options d'acquisition pour le balayage ATFM.
     *
     *
     * @return le panel
     */
    public static UiBalayageATFMOptions createUiBalayageATFMOptions() {
        return UiFactory.createUi(UiBalayageATFMOptions.class);
    }

    /**
     * Creation du panel list ds indications.
     *
     * @return create le panel
     */
    public static UiListeIndications createUiListeIndications() {
        return UiFactory.createUi(UiListeIndications.class);
    }

    /**
     * Cree le panel d info sur l application.
     *
     * @return le panel
     */
    public static UiApplicationInfoPanel createUiApplicationInfoPanel(final IHAL signalHAL) {
        // The panel receives the HAL at construction, so it is built with new rather than by
        // reflection.
        return new UiApplicationInfoPanel(signalHAL);
    }

    /**
     * Cree le panel d info sur le controle.
     *
     * @return le panel
     */
    public static UiControlInfoPanel createUiControlInfoPanel() {
        return new UiControlInfoPanel();
    }


    /**
     * Cree le popup de la liste des destinations.
     *
     *
     * @return le popup
     */
    public static UiListDestinations createListDestinationPopup() {
        return UiFactory.createUi(UiListDestinations.class);
    }

    public static ImageChooserPopup createImageChooserPopup() {
        return UiFactory.createUi(ImageChooserPopup.class);
    }

    public static ImageChooserPopup createIndicationImageChooserPopup() {
        // The declared return type is the base chooser popup, while the instance is the indication
        // subtype.
        return UiFactory.createUi(IndicationImageChooserPopup.class);
    }

    public static ImageChooserPopup createIndicationAssessmentImageChooserPopup() {
        return UiFactory.createUi(IndicationAssessmentImageChooserPopup.class);
    }

    public static ImageChooserPopup createLogoChooserPopup() {
        return UiFactory.createUi(LogoChooserPopup.class);
    }

    /**
     * Cree le popup de fin d acquisition.
     *
     * @return le popup
     */
    public static UiAcquisitionEndPopup createUiAcquisitionEndPopup() {
        return UiFactory.createUi(UiAcquisitionEndPopup.class);
    }

    /**
     * Cree le popup de fin de relecture.
     *
     * @return le popup
     */
    public static UiRelectureEndPopup createUiRelectureEndPopup() {
        return UiFactory.createUi(UiRelectureEndPopup.class);
    }

    //////////// FIELD LOG CREATION METHODS ///////////

    /**
     * Construit et retourne le log lié à la {@link JComboBox}.
     *
     * @param box la combo box
     *
     * @return le field log
     */
    public static final String buildComboBoxLog(final JComboBox<?> box) {

        // The empty string is returned whenever there is nothing valid to log. Callers receive ""
        // rather than null.
        String result = "";

        final Object selection = box.getSelectedItem();
        final int index = box.getSelectedIndex();

        // getSelectedIndex() returns -1 for an editable combo whose typed value is not in the
        // model. This guard also skips an index past the current model size. In both cases the
        // result stays the empty string.
        if (selection != null && index != -1 && index < box.getModel().getSize()) {
            // Creation du log format pour le counter
            result = "FIELD " + UiFactory.getName(box) + " " + -1 + " " + index + " TIME " + System.currentTimeMillis();
        }

        return result;
    }

    /**
     * Construit et retourne le log lié à la selection de la {@link JList}.
     *
     * @param list la liste.
     * @return le field log
     */
    public static final String buildListLog(final JList<?> list) {

        String result = "";

        final Object selection = list.getSelectedValue();

        // Only a selected value is logged. With an empty selection the method returns "", and the
        // index is read only once a selection exists.
        if (selection != null) {
            // Creation du log format pour le counter
            result = "FIELD " + UiFactory.getName(list) + " " + -1 + " " + list.getSelectedIndex() + " TIME "
                    + System.currentTimeMillis();
        }

        return result;
    }

    /**
     * Construit et retourne le log lié aux valeurs passées en parametre.
     *
     * @param value la première valeur
     * @param newValue la deuxieme valeur
     * @param key l'objet UI
     * @return le field log
     */
    public static final String buildLog(final Object value, final Object newValue, final Object key) {

        String result = "";

        // A null new value yields "". The old value may be null and is then printed as "null"
        // through string concatenation.
        if (newValue != null) {
            // Creation du log format pour le counter
            result = "FIELD " + UiFactory.getName(key) + " " + value + " " + newValue + " TIME " + System.currentTimeMillis();
        }

        return result;
    }

    ///////////FOOTER CREATION METHODS///////////
    /**
     * Creation du navigation footer equilibrage parameters.
     * @param context
     * Le context.
     *
     * @return La barre des navigation footer
     *
     */
    public static UiNavigationEquilibrageParameters createUiNavigationEquilibrageParmeters(final UiNavigationDefaultContext context) {
        // The context is handed to a constructor declared with IGlobalContext. A panel declaring
        // only the navigation context type would need the three-argument createUi.
        return UiFactory.createUi(UiNavigationEquilibrageParameters.class, context);
    }

    /**
     * Creation du panel left specimen speed.
     *
     * @return le left panel
     */
    public static UiNavigationSpecimenSpeedParameters createUiNavigationSpecimenSpeedParameters() {
        // This panel extends APanelEx and is therefore built without a context.
        return UiFactory.createUiEx(UiNavigationSpecimenSpeedParameters.class);
    }

    /**
     * Creation des components de la navigation wedge speed.
     * @param context Le context de navigation
     *
     * @return le left panel
     */
    public static UiNavigationWedgeSpeedParameters createUiNavigationWedgeSpeedParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationWedgeSpeedParameters.class, context);
    }

    /**
     * Creation des components de la navigation angle and height.
     * @param context Le context de navigation
     *
     * @return le left panel
     */
    public static UiNavigationAngleHeightParameters createUiNavigationAngleHeightParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationAngleHeightParameters.class, context);
    }

    /**
     * Creation des components de la navigation zeroCalibration.
     * @param context Le context de navigation
     *
     * @return le left panel
     */
    public static UiNavigationZeroCalibrationParameters createUiNavigationZeroCalibrationParameters(final UiNavigationDefaultContext context) {

        return UiFactory.createUi(UiNavigationZeroCalibrationParameters.class, context);
    }


    public static UiNavigationBalayageParameters createUiNavigationBalayageParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationBalayageParameters.class, context);
    }

    /**
     * Cree le panel de navigation balayage pour le module ATFM.
     *
     * @return le pannel
     */
    public static UiNavigationBalayageATFMParameters createUiNavigationBalayageATFMParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationBalayageATFMParameters.class, context);
    }

    public static UiNavigationCalibrationTofdConvParameters createUiNavigationCalibrationTofdConvParameters(
            final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationCalibrationTofdConvParameters.class, context);
    }

    public static UiNavigationCalibrationBartParameters createUiNavigationCalibrationBartParmeters(
            final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationCalibrationBartParameters.class, context);
    }

    /**
       * Creation de la barre navigation des portes Mono et Multi.
    * @param context Le context de navigation.
    *
       * @return le navigation barre
       */
    public static UiNavigationPortesParameters createUiNavigationPortesParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationPortesParameters.class, context);
    }

    /**
   * Creation de la barre navigation des portes Conv.
   * @param context Le context de navigation.
   *
   * @return le navigation barre
   */
    public static UiNavigationPortesConvParameters createUiNavigationPortesConvParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationPortesConvParameters.class, context);
    }

    /**
     * Creation du navigation amplitude.
     * @param context
     * Le context.
     *
     * @return
     * La barre navigation amplitude
     *
     */
    public static UiNavigationCalibAmpParameters createUiNavigationCalibAmpParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationCalibAmpParameters.class, context);
    }

    /**
     * Creation du navigation amplitude.
     * @param context
     * Le context.
     *
     * @return
     * La barre navigation amplitude
     */
    public static UiNavigationCalibAmpConvParameters createUiNavigationCalibAmpConvParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationCalibAmpConvParameters.class, context);
    }

    /**
     * Creation du navigation acquisition footer.
     * @param context
     * Le context.
     *
     * @return
     * La barre des navigation footer
     *
     */
    public static UiNavigationAcquisitionParameters createUiNavigationAcquisitionParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationAcquisitionParameters.class, context);
    }

    /**
     * Creation du navigation relecture footer.
     * @param context
     * Le context.
     *
     * @return
     * La barre des navigation footer
     *
     */
    public static UiNavigationRelectureParameters createUiNavigationRelectureParameters(final UiNavigationDefaultContext context) {
        return UiFactory.createUi(UiNavigationRelectureParameters.class, context);
    }
}
