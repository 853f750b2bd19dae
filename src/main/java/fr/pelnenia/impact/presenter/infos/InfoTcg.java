/*
 * Builds an HTML summary of an Impact model for display, covering amplitude calibration (DAC/TCG),
 * beam balancing, the focal-law scan, the first transducer and the parametric specimen. Everything
 * is written into one StringBuffer through an HTMLInfoBuilder. createBodyResume is the entry
 * point: it calls createInfoTcg, then makeTransducerInfo, then makeSpecimenText, in that order.
 * createInfoTcg compares the rafale being edited in the global context with the first stored
 * rafale, then dispatches to the mono, manual or multi builder. Localized labels and number
 * formats are shared statics. Distance units and formatters are read from preferences on each
 * call, so preference changes show up the next time the summary is built.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.piece.UiGeometrie;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.calibration.UiResumeCalibrationPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.manual.UiCalibrationAmplitudeManualPr;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.m2m.resources.IResourceBundle;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.beansbinding.Converter;

/**
 * Creates the formatted Tcg info.
 */
public class InfoTcg extends AInfoTool<ImpactNode, Impact> {
    /**
     * Bundle used for every localized label in the summary; it is resolved once, when the class
     * loads.
     */
    public static final IResourceBundle resourceBundle;
    /**
     * Pattern "0.##" drops trailing zeros and keeps at most two decimals, so 2.0 prints as "2" and
     * 2.5 as "2.5". It is used for PRF in kHz and probe frequency.
     */
    public static final DecimalFormat formatterTwoDecimal;
    /**
     * Pattern "0.#" keeps at most one decimal, so 40.0 prints as "40" and 12.34 as "12.3". It is
     * used for gains, angles and time values.
     */
    public static final DecimalFormat formatterOneDecimal;

    static {
        // Runs on first use of the class, so the resource service and the application's language
        // manager must already be reachable then. If they are not, class initialization fails.
        resourceBundle = ResourceService.getDefault().getBundle();
        formatterTwoDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
        formatterOneDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");
    }

    /**
     * Passes the activity, the impact node and the Swing container to the base class unchanged.
     */
    public InfoTcg(IActivity activity, ImpactNode impactNode, JComponent container) {
        super(activity, impactNode, container);
    }

    /**
     * Passes to the inherited add every node whose value this summary reads. It works on the first
     * transducer only.
     */
    @Override
    public void listen() {
        // Takes the transducer at index 0 and casts it to TransducerNode, so at least one
        // transducer node must exist.
        TransducerNode transducerNode = (TransducerNode) getModel().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, 0);
        SondeNode sondeNode = transducerNode.getSondeNode();
        DecoupageNode decoupageNode = sondeNode.getDecoupageNode();

        // Registers the size and pitch nodes of every cutting variant (mono circular, mono
        // rectangle, multi matrix, multi linear), whichever variant is active. The registrations
        // therefore stay valid when the cutting type changes.
        add(transducerNode.getIdNomNode());
        add(decoupageNode);
        add(decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
        add(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLargeurNode());
        add(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());

        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLargeurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());

        add(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
        add(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());

        add(sondeNode.getIdNomNode());
        add(sondeNode.getFreqCentraleNode());
        add(sondeNode.getConfigurationSondeNode());

        // The material node and its L and T wave velocities feed getSpeed and the velocity rows of
        // makeSpecimenText.
        add(getMateriauNode());
        add(getMateriauNode().getVitesseOndeLNode());
        add(getMateriauNode().getVitesseOndeTNode());
    }

    /**
     * Reaches the material through the parametric piece node of the prep-verif node of this info's
     * model.
     */
    public MateriauNode getMateriauNode() {
        return getModel().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
    }

    /**
     * True while the calibration resume presenter is showing. The value is the first argument of
     * the TCG compatibility check in createInfoTcg.
     */
    public boolean isExternal() {
        return getUiResumeCalibrationPr().isPresenterShowing();
    }

    /**
     * Looks up the presenter bound to the calibration resume view of the main frame and casts it
     * to UiResumeCalibrationPr.
     */
    private UiResumeCalibrationPr getUiResumeCalibrationPr() {
        return (UiResumeCalibrationPr) APresenter.getUiPresenter(GekkoUtil.getFrame().getUiCalibration().getUiResumeCalibration(), UiResumeCalibrationPr.class);
    }

    /**
     * Looks up the presenter of the manual amplitude calibration view under the calibration home.
     * getTypeMode uses it to detect manual mode.
     */
    private UiCalibrationAmplitudeManualPr getUiCalibrationAmplitudeManualPr() {
        return (UiCalibrationAmplitudeManualPr) APresenter.getUiPresenter(
                GekkoUtil.getFrame().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitudeManual(), UiCalibrationAmplitudeManualPr.class);
    }

    /**
     * Chooses the calibration mode for the compatibility check. A mono rafale is always MONO.
     * Otherwise the mode is MANUAL while the manual amplitude presenter is showing, else MULTI.
     * The mono test comes first, so a showing manual presenter has no effect on mono rafales.
     */
    private ImpactCalibrationTools.TypeMode getTypeMode(Rafale rafale) {
        final ImpactCalibrationTools.TypeMode mode;

        if (ImpactTools.isMono(rafale)) {
            mode = ImpactCalibrationTools.TypeMode.MONO;
        } else if (this.getUiCalibrationAmplitudeManualPr().isPresenterShowing()) {
            mode = ImpactCalibrationTools.TypeMode.MANUAL;
        } else {
            mode = ImpactCalibrationTools.TypeMode.MULTI;
        }
        return mode;
    }

    /**
     * Creates the formatted Tcg info.
     *
     * @param impact  the Impact object
     * @param builder the HTML text buffer
     */
    public void createInfoTcg(Impact impact, HTMLInfoBuilder builder) {
        // rafale is the first stored rafale of the impact's calibration, and the rest of the
        // summary describes it. inputRafale is the rafale currently held by the global context,
        // and it is compared with rafale for TCG compatibility.
        Rafale rafale = (Rafale) impact.getCalibration().getRafales().getRafale().get(0);
        Rafale inputRafale = this.getFacade().getGlobalContext().getCurrentRafaleNode().getValue();

        // Both flags come from the stored rafale. manual selects the manual builder for multi
        // calibrations. synchronised tells that builder whether points are measured from an
        // L0-synchronised gate.
        boolean manual = ImpactCalibrationTools.isManual(rafale.getCalibAmplitude());
        boolean synchronised = GateTools.hasSynchroL0(rafale);
        // The mode is derived from the current rafale, not the stored one, together with whether
        // the resume presenter is showing.
        ImpactCalibrationTools.EnumCompatibleTcg isTcgCompatible = ImpactCalibrationTools.matchTcg(this.isExternal(), this.getTypeMode(inputRafale), inputRafale, rafale);

        // Any result other than COMPATIBLE writes one red row: the non-compatible label, " - ",
        // then the reason for the three listed cases. For any other non-compatible value, only the
        // label and the dash appear.
        if (isTcgCompatible != ImpactCalibrationTools.EnumCompatibleTcg.COMPATIBLE) {
            builder.addRow();
            builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_NON_COMPATIBLE_TCG), Color.RED);
            builder.addPIVText(" - ", Color.RED);

            if (isTcgCompatible == ImpactCalibrationTools.EnumCompatibleTcg.DIFFERENT_SALVO) {
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_SALVO_TYPE), Color.RED);
            } else if (isTcgCompatible == ImpactCalibrationTools.EnumCompatibleTcg.DIFFERENT_NB_SHOT) {
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_NB_SHOT), Color.RED);
            } else if (isTcgCompatible == ImpactCalibrationTools.EnumCompatibleTcg.DIFFERENT_GATE_SYNCHRO) {
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_GATE_SYNCHRO), Color.RED);
            }
            builder.addEndRow();

        } else if (!manual) {
            if (!ImpactCalibrationTools.isSameAperture(inputRafale, rafale)) {
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_APERTURE), Color.RED);
            } else if (!ImpactCalibrationTools.isSameAngles(inputRafale, rafale)) {
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_ANGLES), Color.RED);
            }
        }

        builder.addBreak();

        // infoFcp is the number of DAC curves in the stored calibration. The multi builder prints
        // it as the curve count.
        CalibrationAmplitude calibAmplitude = rafale.getCalibAmplitude();
        int infoFcp = rafale.getCalibAmplitude().getDac().getCurve().size();

        // Mono calibrations go to buildCalibAmpMono. Multi calibrations go to the manual or the
        // multi builder depending on the manual flag. Both multi builders get showPrefix true, so
        // they write their own section titles. Other calibration types add nothing here.
        if (calibAmplitude instanceof CalibrationAmplitudeMono) {
            buildCalibAmpMono(builder, infoFcp, impact, rafale);
        } else if (calibAmplitude instanceof CalibrationAmplitudeMulti) {
            if (manual) {
                buildCalibAmpManual(builder, infoFcp, impact, rafale, synchronised, true);
            } else {
                this.buildCalibAmpMuti(builder, infoFcp, rafale, true);
            }
        }

        // Closes the table that the mono and manual builders open and leave open. The scan section
        // is then appended below it.
        builder.finishTable();
        this.makeCalibrationBalayageInfo(rafale, builder);
    }

    /**
     * Writes a header row saying whether the mono calibration is shown as DAC or TCG, then one row
     * per point of the first DAC curve. The table opened here is left open for the caller to
     * finish.
     */
    public void buildCalibAmpMono(HTMLInfoBuilder builder, int infoFcp, Impact impact, Rafale rafale) {
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

        CalibrationAmplitudeMono calibAmp = (CalibrationAmplitudeMono) rafale.getCalibAmplitude();
        // unitPreferences is the raw unit preference and only configures the depth converter. unit
        // is the display distance unit, which chooses between distance and time formatting and
        // supplies the label.
        EnumUnit unitPreferences = DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode().getValue();
        EnumUnit unit = ImpactUnitTools.get().getDistanceDisplayUnit(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
        String unitLabel = UnitStringUtilities.createLocalizedUnit(unit).getValue();
        // Converts each time of flight into a depth in unitPreferences units for the distance
        // display branch.
        Converter<Double, Double> converter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(impact, unitPreferences, rafale, false);

        builder.addRow();
        if (calibAmp.getDisplayDacMode() == EnumDisplayDac.DAC) {
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DAC));
            builder.addColumnSeparator();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_MONO));
        } else {
            builder.addColumn(resourceBundle.getString(LocalizedResources.General.PopUp.Generic.LBL_TCG));
            builder.addColumnSeparator();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_MONO));
        }
        builder.addEndRow();

        // With no DAC curve, only the header row is written.
        if (!calibAmp.getDac().getCurve().isEmpty()) {
            Curve curve = (Curve) calibAmp.getDac().getCurve().get(0);
            for (int i = 0; i < curve.getNbPoints(); i++) {
                builder.addRow();
                // Point labels are 1-based: the first point is labelled with the point word
                // followed by " 1".
                String infoPoint = resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_POINT) + " " + (i + 1);
                builder.addColumn(infoPoint);
                builder.addColumnSeparator();
                String formatPoint;
                // target is computed for every point, but it is used only for millimetre or inch
                // display. In time display the raw time of flight is printed instead, for example
                // 12.34 becomes "[12.3 " plus the unit label plus ", ".
                double target = converter.convertForward(curve.getTofs().get(i));

                if (unit == EnumUnit.MILIMETER || unit == EnumUnit.INCH) {
                    // The converted depth goes through MmInchConverter and then the preference
                    // distance formatter, so the number matches the unit label.
                    formatPoint = "[" + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(target)) + " " + unitLabel + ", ";
                } else {
                    formatPoint = "[" + formatterOneDecimal.format(curve.getTofs().get(i)) + " " + unitLabel + ", ";
                }

                if (calibAmp.getDisplayDacMode() == EnumDisplayDac.DAC) {
                    // In DAC mode the stored dB gain is converted to a percentage by dbToPercent,
                    // using the gain threshold preference as the reference. It is printed with one
                    // decimal and "%". In TCG mode the dB gain is printed directly, for example
                    // 6.0 gives "6 dB]".
                    double gain = ImpactCalibrationTools.dbToPercent((Double) curve.getGains().get(i), DefaultContext.getGlobalContext()
                            .getPreferencesNode()
                            .getSeuilGainNode()
                            .getValue()
                            .doubleValue());
                    formatPoint = formatPoint.concat(formatterOneDecimal.format(gain) + " %]");
                } else {
                    formatPoint = formatPoint.concat(formatterOneDecimal.format(curve.getGains().get(i)) + " dB]");
                }
                builder.addColumn(formatPoint);
            }
        }
    }

    /**
     * Inserts in the HTML buffer the multi Tcg info.
     *
     * @param builder    the HTML buffer
     * @param infoFcp    the number of DAC curves
     * @param rafale     the rafale object
     * @param showPrefix true to add the section titles and close the table.
     */
    public void buildCalibAmpMuti(HTMLInfoBuilder builder, int infoFcp, Rafale rafale, boolean showPrefix) {
        // The stored calibration must be a CalibrationAmplitudeMulti, otherwise this cast throws
        // ClassCastException.
        CalibrationAmplitudeMulti calibAmpMulti = (CalibrationAmplitudeMulti) rafale.getCalibAmplitude();
        DecimalFormat formatter = getDistanceFormatter();
        // Distance unit preference used only for the label of the zone centre rows.
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        // Advanced TCG layout is used only when a DAC exists and holds at least one curve.
        // Otherwise a "none" TCG row is written.
        boolean hasZone2d = calibAmpMulti.getDac() != null && calibAmpMulti.getDac().getCurve() != null && calibAmpMulti.getDac().getCurve().size() > 0;
        // In the "none" layout, decides whether the PRF row is still shown.
        boolean hasBeams = ImpactCalibrationTools.hasBalancedBeam(calibAmpMulti);

        // The beam balancing section always comes before the TCG table. When no beam is balanced,
        // it contributes only a table close and a break.
        buildBeamBalancing(builder, rafale, showPrefix);

        if (showPrefix) {
            builder.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.SaveAs.LBL_TCG));
        }
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

        if (hasZone2d) {
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.General.PopUp.Generic.LBL_TCG));
            builder.addColumnSeparator();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_ADVANCED));
            builder.addEndRow();

            // Unchecked cast of the raw zone list so that it can be iterated as Zone2D.
            List<Zone2D> zones = (List<Zone2D>) (List) calibAmpMulti.getZones();

            // The curve count row takes its number from the caller's infoFcp and appears only when
            // there is at least one zone.
            if (zones != null && zones.size() > 0) {
                builder.addRow();
                builder.addColumn(infoFcp + "");
                builder.addColumnSeparator();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_CURVES));
                builder.addEndRow();
            }

            // Zones are numbered from 1 in list order. Each row shows the zone's Y centre from
            // Zone2DNode.computeCenterYZone, passed through MmInchConverter and the preference
            // formatter. Three zones give rows "Zone 1" to "Zone 3".
            int index = 1;

            for (Zone2D zone : zones) {
                double center = Zone2DNode.computeCenterYZone(zone);

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_ZONE) + " " + index);
                builder.addColumnSeparator();
                builder.addColumn(formatter.format(MmInchConverter.get().convertForward(center)) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
                builder.addEndRow();

                index++;
            }

            // The stored PRF is divided by 1000 for a kHz label, so 2500 is shown as "2.5 kHz".
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Navigation.LBL_PRF));
            builder.addColumnSeparator();
            builder.addColumn(formatterTwoDecimal.format(calibAmpMulti.getTcgPrf() / 1000d) + " kHz");
            builder.addEndRow();
        } else {
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.General.PopUp.Generic.LBL_TCG));
            builder.addColumnSeparator();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE));
            builder.addEndRow();

            // Without TCG curves, a PRF row is written only if beams are balanced.
            if (hasBeams) {
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Navigation.LBL_PRF));
                builder.addColumnSeparator();
                builder.addColumn(formatterTwoDecimal.format(calibAmpMulti.getTcgPrf() / 1000d) + " kHz");
                builder.addEndRow();
            }
        }

        // With showPrefix false the table stays open, and the caller must finish it.
        if (showPrefix) {
            builder.finishTable();
        }
    }

    /**
     * Writes the beam balancing table for a multi calibration: the mode, the count of
     * non-interpolated beams, and in N_BEAMS mode their list. finishTable and addBreak run whether
     * or not any beam is balanced.
     */
    private void buildBeamBalancing(HTMLInfoBuilder builder, Rafale rafale, boolean showPrefix) {
        CalibrationAmplitudeMulti calibAmpMulti = (CalibrationAmplitudeMulti) rafale.getCalibAmplitude();
        boolean hasBalancedBeam = ImpactCalibrationTools.hasBalancedBeam(calibAmpMulti);

        if (hasBalancedBeam) {
            if (showPrefix) {
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING));
            }
            builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
            BeamBalancing beamBalancing = calibAmpMulti.getBeamBalancing();

            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING));
            builder.addColumnSeparator();

            // N_BEAMS mode gets the N-beams label. Every other mode gets the all-beams label.
            if (beamBalancing.getMode() == EnumBeamBalancingMode.N_BEAMS) {
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NBEAMS));
            } else {
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_ALLBEAMS));
            }

            builder.addEndRow();

            // Only non-interpolated beams are counted and listed, so the count row can be lower
            // than the total number of beams.
            List<Beam> beams = ImpactCalibrationTools.getNonInterpolatedBeams(beamBalancing);
            int numBeams = beams.size();
            builder.addRow();
            builder.addColumn(numBeams + "");
            builder.addColumnSeparator();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_SHOTS));
            builder.addEndRow();

            // The list starts with "[". Each beam except the last adds ", " after its value, and
            // the last adds "]". With zero beams the text stays "[" alone.
            builder.addRow();
            StringBuilder beamsInfo = new StringBuilder();
            beamsInfo.append("[");

            // For electronic scans, beams are identified by 1-based shot numbers, so shot ids 0, 4
            // and 9 give "[1, 5, 10]". Other scans list the steering angle of each shot from
            // ImpactModelUtilities.getAngle, for example "[40°, 55.5°]". In all-beams mode no list
            // text is written.
            if (ImpactTools.isBalayageElectronique(rafale)) {
                if (beamBalancing.getMode() == EnumBeamBalancingMode.N_BEAMS) {
                    for (int i = 0; i < numBeams; i++) {
                        Beam beam = beams.get(i);
                        if (i < numBeams - 1) {
                            beamsInfo.append((beam.getShotId() + 1) + ", ");
                        } else {
                            beamsInfo.append((beam.getShotId() + 1) + "]");
                        }
                    }
                    builder.addText(beamsInfo.toString());
                    builder.addEndRow();
                }
            } else {
                if (beamBalancing.getMode() == EnumBeamBalancingMode.N_BEAMS) {
                    // Non-electronic balanced rafales are expected to carry a CalibrationBalayage,
                    // whose scan gives each beam's angle.
                    CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
                    for (int i = 0; i < numBeams; i++) {
                        Beam beam = beams.get(i);
                        if (i < numBeams - 1) {
                            beamsInfo.append(formatterOneDecimal.format(ImpactModelUtilities.getAngle(calibrationBalayage.getBalayage(), beam.getShotId())) + "\u00b0, ");
                        } else {
                            beamsInfo.append(formatterOneDecimal.format(ImpactModelUtilities.getAngle(calibrationBalayage.getBalayage(), beam.getShotId())) + "\u00b0]");
                        }
                    }
                    builder.addText(beamsInfo.toString());
                    builder.addEndRow();
                }
            }
        }

        builder.finishTable();
        builder.addBreak();
    }

    /**
     * Writes the manual multi calibration: beam balancing, then a TCG table with the points of the
     * first DAC curve or a "none" row, and finally a PRF row that is always present. The table is
     * left open for the caller.
     */
    public void buildCalibAmpManual(HTMLInfoBuilder builder, int infoFcp, Impact impact, Rafale rafale, boolean synchronised, boolean showPrefix) {
        CalibrationAmplitudeMulti calibAmpMulti = (CalibrationAmplitudeMulti) rafale.getCalibAmplitude();
        boolean hasTcg = ImpactCalibrationTools.hasTCG(calibAmpMulti);

        // Same split as in the mono builder: unitPreferences configures the depth converter, while
        // unit chooses the display branch and the label.
        EnumUnit unitPreferences = DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode().getValue();
        EnumUnit unit = ImpactUnitTools.get().getDistanceDisplayUnit(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
        String unitLabel = UnitStringUtilities.createLocalizedUnit(unit).getValue();

        // In TFM mode, points are shown in millimetres instead of microseconds
        if ((Boolean) DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue() && unit == EnumUnit.MICROSECONDS) {
            // Setting both variables makes the converter output millimetres and routes the points
            // through the distance branch. The label comes from the distance unit preference,
            // because MmInchConverter may turn the values into inches.
            unit = unitPreferences = EnumUnit.MILIMETER;
            unitLabel = UnitStringUtilities.createLocalizedUnit(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue()).getValue();
        }
        // Built after the TFM override so that it uses the final unitPreferences.
        Converter<Double, Double> converter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(impact, unitPreferences, rafale, false);


        // The beam balancing section precedes the TCG title and table, as in the multi builder.
        this.buildBeamBalancing(builder, rafale, showPrefix);

        if (showPrefix) {
            builder.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.SaveAs.LBL_TCG));
        }

        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

        if (hasTcg) {
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.General.PopUp.Generic.LBL_TCG));
            builder.addColumnSeparator();
            String str = resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_BASIC);

            // A synchronised gate appends two spaces and the synchronised label to the basic-mode
            // text.
            if (synchronised) {
                str = str + "  " + resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE);
            }

            builder.addColumn(str);
            builder.addEndRow();

            Curve curve = (Curve) calibAmpMulti.getDac().getCurve().get(0);

            for (int i = 0; i < curve.getNbPoints(); i++) {
                builder.addRow();
                String infoPoint = resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_POINT) + " " + (i + 1);
                builder.addColumn(infoPoint);
                builder.addColumnSeparator();

                // With a synchronised gate, distance display uses tof times velocity over two
                // instead of the converter. A value of 20 with an L velocity of 5900 gives a speed
                // of 5.9 from getSpeed, and a target of 20 × 5.9 / 2 = 59. In time display the raw
                // value is kept. Without synchronisation the depth converter is used.
                double target = 0;
                if (synchronised) {
                    if (unit == EnumUnit.MILIMETER || unit == EnumUnit.INCH) {
                        double celerity = this.getSpeed(impact, ImpactTools.getTypeOnde(rafale));
                        target = (Double) curve.getTofs().get(i) * celerity / 2;
                    } else {
                        target = (Double) curve.getTofs().get(i);
                    }
                } else {
                    target = converter.convertForward(curve.getTofs().get(i));
                }

                // Distances go through MmInchConverter and the preference formatter, and times are
                // printed with one decimal. Gains are always shown in dB here, even though the
                // mono builder can show percentages.
                if (unit == EnumUnit.MILIMETER || unit == EnumUnit.INCH) {
                    builder.addColumn("[" + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(target)) + " " + unitLabel + ", " + formatterOneDecimal.format(curve.getGains().get(i)) + " dB]");
                } else {
                    builder.addColumn("[" + formatterOneDecimal.format(target) + " " + unitLabel + ", " + formatterOneDecimal.format(curve.getGains().get(i)) + " dB]");
                }
            }
        } else {
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.General.PopUp.Generic.LBL_TCG));
            builder.addColumnSeparator();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE));
            builder.addEndRow();
        }

        // The PRF row is written whether or not a TCG exists, with Hz divided by 1000 for kHz.
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Navigation.LBL_PRF));
        builder.addColumnSeparator();
        builder.addColumn(formatterTwoDecimal.format(calibAmpMulti.getTcgPrf() / 1000d) + " kHz");
        builder.addEndRow();
    }

    /**
     * Returns the material's L or T velocity divided by 1000, so 3240 becomes 3.24. The piece must
     * be a PieceParametrique. Any other wave type, including null, throws
     * UnsupportedOperationException.
     */
    public double getSpeed(Impact impact, EnumTypeOnde currentTypeOnde) {
        double speed = 0;

        PieceParametrique pieceParam = (PieceParametrique) impact.getPrepVerif().getPiece();

        if (currentTypeOnde == EnumTypeOnde.ONDE_L) {
            speed = pieceParam.getMateriau().getVitesseOndeL() / 1000.0;
        } else if (currentTypeOnde == EnumTypeOnde.ONDE_T) {
            speed = pieceParam.getMateriau().getVitesseOndeT() / 1000.0;
        } else {
            throw new UnsupportedOperationException();
        }
        return speed;
    }

    /**
     * Creates the scan information summary.
     *
     * @param rafale  the rafale object
     * @param builder the HTML buffer
     */
    private void makeCalibrationBalayageInfo(Rafale rafale, HTMLInfoBuilder builder) {
        // Writes one titled table for the scan type of the stored rafale. If the shot calibration
        // is not a CalibrationBalayage, or its scan matches none of the handled types, only the
        // break is added.
        builder.addBreak();
        // Matrix cutting on the emission transducer adds skew rows to the sectorial and TFM
        // tables.
        boolean isMatricial = ImpactTools.isDecoupageMatriciel(rafale.getTransducerEmission());

        if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
            CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();

            // Linear electronic scan: aperture in elements, angle in degrees, and focal depth.
            // When no depth object is set, the "without" label replaces the depth.
            if (calibrationBalayage.getBalayage() instanceof BalayageElectronique) {
                BalayageElectronique beam = (BalayageElectronique) calibrationBalayage.getBalayage();

                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_LINEAR_SCAN));
                builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_APERTURE));
                builder.addColumnSeparator();
                builder.addColumn(ImpactTools.getAperture(beam) + " " + UnitStringUtilities.createLocalizedElementsUnit().getValue());
                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ANGLE));
                builder.addColumnSeparator();
                builder.addColumn(formatterOneDecimal.format(beam.getAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH));
                builder.addColumnSeparator();

                if (beam.getProfondeurBE() != null) {
                    builder.addColumn(this.getDistanceFormatter().format(MmInchConverter.get().convertForward(beam.getProfondeurBE().getProfondeur()))
                            + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue()
                    );
                } else {
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC));
                }
                builder.addEndRow();
                builder.finishTable();
            } else if (calibrationBalayage.getBalayage() instanceof BalayageImportCivaLaws) {
                BalayageImportCivaLaws civaImport = (BalayageImportCivaLaws) calibrationBalayage.getBalayage();

                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SCAN_CIVA_IMPORT));
                builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SOURCE_PATH));
                builder.addColumnSeparator();
                // Shows the name of the directory two levels above the imported law file, so
                // "a/b/c/laws.txt" shows "b". A path with fewer parent levels makes getParentFile
                // return null and the call chain throw.
                File parent = new File(civaImport.getPathfile());
                builder.addColumn(parent.getParentFile().getParentFile().getName());
                builder.addEndRow();
                builder.finishTable();

            } else if (calibrationBalayage.getBalayage() instanceof BalayageSectoriel) {
                BalayageSectoriel sectorial = (BalayageSectoriel) calibrationBalayage.getBalayage();
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SECTOR_SCAN));
                builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

                builder.addRow();

                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_APERTURE));
                builder.addColumnSeparator();
                builder.addColumn(ImpactTools.getAperture(sectorial) + " " + UnitStringUtilities.createLocalizedElementsUnit().getValue());

                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ANGLE));
                builder.addColumnSeparator();
                // The angle range is printed as "[ start° - end° ]", for example "[ 30° - 70° ]".
                builder.addColumn("[ " + formatterOneDecimal.format(sectorial.getAngleDebut()) + "\u00b0 - " + formatterOneDecimal.format(sectorial.getAngleFin()) + "\u00b0 ]");

                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH));
                builder.addColumnSeparator();

                // A depth range is shown only for FocalisationProfondeur, since the instanceof
                // test is already false for null. Any other focalisation shows the "without"
                // label.
                if (sectorial.getFocalisation() != null && sectorial.getFocalisation() instanceof FocalisationProfondeur) {
                    FocalisationProfondeur fp = (FocalisationProfondeur) sectorial.getFocalisation();
                    builder.addColumn("[ " + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(fp.getProfondeurDebut()))
                            + " - " + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(fp.getProfondeurFin()))
                            + " ] " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
                } else {
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC));
                }
                builder.addEndRow();

                // Skew only matters for matrix probes. The desorientation range is printed when
                // set, otherwise the "without" label.
                if (isMatricial) {
                    builder.addRow();
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SKEW));
                    builder.addColumnSeparator();
                    if (sectorial.getDesorientation() != null) {
                        builder.addColumn("[ " + formatterOneDecimal.format(sectorial.getDesorientation().getAngleDebut()) + "\u00b0- "
                                + formatterOneDecimal.format(sectorial.getDesorientation().getAngleFin()) + "\u00b0 ] ");
                    } else {
                        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC));
                    }

                    builder.addEndRow();
                }

                builder.finishTable();

            } else if (calibrationBalayage.getBalayage() instanceof BalayageCompound) {
                BalayageCompound compound = (BalayageCompound) calibrationBalayage.getBalayage();
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_COMPOUND_SCAN));
                builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

                builder.addRow();

                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_APERTURE));
                builder.addColumnSeparator();
                builder.addColumn(ImpactTools.getAperture(compound) + " " + UnitStringUtilities.createLocalizedElementsUnit().getValue());

                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ANGLE));
                builder.addColumnSeparator();
                builder.addColumn("[ " + formatterOneDecimal.format(compound.getAngleDebut()) + "\u00b0 - " + formatterOneDecimal.format(compound.getAngleFin()) + "\u00b0 ]");

                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH));
                builder.addColumnSeparator();

                // Same rule as the sectorial scan: only a FocalisationProfondeur yields a depth
                // range.
                if (compound.getFocalisation() != null && compound.getFocalisation() instanceof FocalisationProfondeur) {
                    FocalisationProfondeur fp = (FocalisationProfondeur) compound.getFocalisation();
                    builder.addColumn("[ " + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(fp.getProfondeurDebut())) + " - " + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(fp.getProfondeurFin())) + " ] " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
                } else {
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC));
                }
                builder.addEndRow();

                builder.finishTable();
            } else if (calibrationBalayage.getBalayage() instanceof FTP) {
                // TFM scan: mode text from FTPTools, zone size as width x height, depth, and skew
                // for matrix probes.
                FTP ftp = (FTP) calibrationBalayage.getBalayage();
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM));
                builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_MODE));
                builder.addColumnSeparator();
                builder.addColumn(FTPTools.getTextMode(ftp, false));
                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_ZONE));
                builder.addColumnSeparator();
                // Both dimensions use the same converter, formatter and unit label, so width 40
                // and height 25 in millimetres read "40 x 25" followed by the unit.
                builder.addColumn(this.getDistanceFormatter().format(MmInchConverter.get().convertForward(ftp.getLargeur()))
                        + " x " + this.getDistanceFormatter().format(MmInchConverter.get().convertForward(ftp.getHauteur()))
                        + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_DEPTH));
                builder.addColumnSeparator();
                builder.addColumn(this.getDistanceFormatter().format(MmInchConverter.get().convertForward(ftp.getProfondeur())) + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
                builder.addEndRow();

                if (isMatricial) {
                    builder.addRow();
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SKEW));
                    builder.addColumnSeparator();
                    builder.addColumn(formatterOneDecimal.format(ftp.getSkewAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
                    builder.addEndRow();
                }

                builder.finishTable();
            }
        }
    }

    /**
     * Entry point for the summary body: TCG and scan info first, then the transducer, then the
     * specimen, all written into the same buffer at the given depth.
     */
    @Override
    public void createBodyResume(StringBuffer buffer, Impact impact, int depth) {
        HTMLInfoBuilder builder = new HTMLInfoBuilder(buffer, depth);

        this.createInfoTcg(impact, builder);
        this.makeTransducerInfo(impact, builder);
        // The piece must be a PieceParametrique, otherwise this cast throws.
        this.makeSpecimenText((PieceParametrique) impact.getPrepVerif().getPiece(), builder);
    }

    /**
     * Creates the transducer summary.
     *
     * @param impact  the Impact object
     * @param builder the HTML buffer
     */
    private void makeTransducerInfo(Impact impact, HTMLInfoBuilder builder) {
        // Describes only the first transducer. Without a probe, only the break is written.
        builder.addBreak();
        Transducer transducer = (Transducer) impact.getPrepVerif().getTransducers().getTransducer().get(0);
        Sonde sonde = transducer.getSonde();

        if (sonde != null) {
            Decoupage decoupage = sonde.getDecoupage();
            builder.addPIVText(transducer.getIdNom());
            builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
            builder.addRow();
            // The cutting label comes from the bundle key that LangUtils derives from the cutting
            // object.
            builder.addColumn(resourceBundle.getString(LangUtils.getBundleKey(decoupage)));
            builder.addColumnSeparator();
            // Frequency and element count share one cell, for example 5 and 64 give "5" plus the
            // MHz label, then " - 64 " plus the elements label.
            String freqWithElt = formatterTwoDecimal.format(sonde.getFreqCentrale()) + UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ).getValue() + " - "
                    + ImpactTools.computeNbElements(transducer) + " " + UnitStringUtilities.createLocalizedElementsUnit().getValue();
            builder.addColumn(freqWithElt);
            builder.addEndRow();

            // Linear multi-element probes get one pitch row, and matrix probes get width and
            // length pitch rows. Other cuttings get neither.
            if (ImpactTools.isDecoupageMultiLineaire(transducer)) {
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH));
                builder.addColumnSeparator();
                DecMultiLineaire linear = (DecMultiLineaire) sonde.getDecoupage();
                String pitch = this.getDistanceFormatter().format(MmInchConverter.get().convertForward(linear.getPitch())) + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue();
                builder.addColumn(pitch);
                builder.addEndRow();

            } else if (ImpactTools.isDecoupageMatriciel(transducer)) {
                builder.addRow();
                DecMultiMatriciel matrix = (DecMultiMatriciel) sonde.getDecoupage();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH_WIDTH));
                builder.addColumnSeparator();
                builder.addColumn(this.getDistanceFormatter().format(MmInchConverter.get().convertForward(matrix.getPitchLargeur())) + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
                builder.addEndRow();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH_LENGTH));
                builder.addColumnSeparator();
                builder.addColumn(this.getDistanceFormatter().format(MmInchConverter.get().convertForward(matrix.getPitchLongueur())) + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
                builder.addEndRow();
            }
            builder.addRow();

            if (transducer.getSabot() != null) {
                GeometrieSabot wedgeObj = transducer.getSabot().getGeometrieSabot();

                // isAssignableFrom also treats subclasses of SabotIncline as angled wedges. Every
                // other wedge geometry shows the flat wedge label.
                if (SabotIncline.class.isAssignableFrom(wedgeObj.getClass())) {
                    SabotIncline wedge = (SabotIncline) wedgeObj;
                    String typeOnde;

                    // ONDE_L shows the LW label. Every other wave type shows the SW label.
                    if (wedge.getTypeOnde() == EnumTypeOnde.ONDE_L) {
                        typeOnde = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_LW); // ONDE_L == LW
                    } else {
                        typeOnde = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_SW); // ONDE_T == SW
                    }
                    // The piece for the refraction angle is read from the facade's impact node,
                    // not from the impact passed to createBodyResume.
                    Piece piece = (Piece) this.getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getValue();

                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Summary.LBL_ANGLED_WEDGE));
                    builder.addColumnSeparator();

                    // The refraction angle in the piece is computed from the wedge, the piece and
                    // the wedge angle, then printed with one decimal and degrees.
                    double degreeRefraction = ImpactTools.computeRefractionAngle(wedge, piece, wedge.getAngle());
                    String message = typeOnde + " - " + formatterOneDecimal.format(degreeRefraction) + " " +
                            UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();

                    builder.addColumn(message);
                } else {
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Summary.LBL_FLAT_WEDGE));
                }
            } else {
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Summary.LBL_WITHOUT_WEDGE));
            }
            builder.addEndRow();
            builder.finishTable();
        }
    }

    /**
     * Preference formatter for distances, fetched again on each call so that a changed preference
     * applies the next time the summary is built.
     */
    private DecimalFormat getDistanceFormatter() {
        return (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
    }

    /**
     * Distance unit preference used as the label next to values passed through MmInchConverter.
     */
    private EnumUnit getUnit() {
        return this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
    }

    /**
     * Creates the specimen summary.
     *
     * @param pieceParametric the specimen object
     * @param builder         the HTML buffer
     */
    private void makeSpecimenText(PieceParametrique pieceParametric, HTMLInfoBuilder builder) {
        // Writes the specimen name as a title, then shape, optional cylinder rows, material name
        // and both wave velocities.
        builder.addBreak();
        builder.addPIVText(pieceParametric.getIdNom());
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.SHAPE));
        builder.addColumnSeparator();
        builder.addColumn(UiGeometrie.getGeometryName(pieceParametric));

        builder.addEndRow();

        Geometrie geometrie = pieceParametric.getGeometrie();

        if (geometrie instanceof CylindreExterne) {
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_EXTERNAL_DIAMETER));
            builder.addColumnSeparator();
            // The external cylinder stores a radius, so a radius of 50 is shown as a diameter of
            // 100 after unit conversion.
            builder.addColumn(this.getDistanceFormatter().format(MmInchConverter.get().convertForward(((CylindreExterne) geometrie).getRayonExterne() * 2)) + " " + UnitStringUtilities.createLocalizedUnit(this.getUnit()).getValue());
            builder.addEndRow();

            // The weld row appears only when a weld exists. ALONG orientation shows the
            // longitudinal label, and every other orientation the circular one.
            if (pieceParametric.getWeld() != null) {
                EnumOrientation orientation = ((CylindreExterne) geometrie).getOrientation();

                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.LBL_WELD));
                builder.addColumnSeparator();

                if (orientation == EnumOrientation.ALONG) {
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TGLBTN_LONGI));
                } else {
                    builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TGLBTN_CIRCULAR));
                }
            }
        }
        Materiau material = pieceParametric.getMateriau();

        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_MATERIAL));
        builder.addColumnSeparator();
        builder.addColumn(material.getIdNom());
        builder.addEndRow();

        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LW_VELOCITY));
        builder.addColumnSeparator();
        // Velocities go through SpeedMeterInchConverter, and the unit label comes from
        // SpeedUnitConverter applied to the distance unit, so number and label follow the same
        // preference.
        builder.addColumn(this.getDistanceFormatter().format(SpeedMeterInchConverter.get().convertForward(material.getVitesseOndeL())) + " " +
                UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(this.getUnit())).getValue());
        builder.addEndRow();

        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_SW_VELOCITY));
        builder.addColumnSeparator();
        builder.addColumn(this.getDistanceFormatter().format(SpeedMeterInchConverter.get().convertForward(material.getVitesseOndeT())) + " " +
                UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(this.getUnit())).getValue());
        builder.addEndRow();
    }
}
