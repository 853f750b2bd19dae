/*
 * Builds an HTML summary of a transducer and keeps helpers that phrase its FIR filter and
 * disabled-element details as localized strings. listen hands the base tool every model node whose
 * value the summary displays. createBodyResume then writes a probe table and a wedge table through
 * one HTMLInfoBuilder. The private helpers add rows to the wedge table: angled rows, then shared
 * geometry rows, then TRL rows. The static methods compose empty, single or concatenated localized
 * strings, and the FIR helpers call one another.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.sonde.UiFirPopup;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumFirFilterType;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FirFilter;
import fr.pelnenia.impact.uimodel.FirParameters;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoTransducer extends AInfoTool<TransducerNode, Transducer> {

    /**
     * Resolved once at class load and used for every label; getDisabledFirTFMInfo also uses it,
     * while the other static helpers fetch the default bundle again on each call.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Locale-aware patterns that drop trailing zeros: with "0.###", 0.6 prints as 0.6 and 1.23456
     * as 1.235; with "0.#", 3.0 prints as 3.
     */
    private static final DecimalFormat formatterThreeDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.###");
    private static final DecimalFormat formatterTwoDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
    private static final DecimalFormat formatterOneDecimal = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");


    public InfoTransducer(IActivity activity, TransducerNode node, JComponent rootcomponent) {
        super(activity, node, rootcomponent);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void listen() {

        // Every dicing variant is registered, as are the sub-nodes of both the flat and the angled
        // wedge, whichever variant the model currently holds.
        SondeNode prepVerifNode = this.getModel().getSondeNode();
        SabotNode sabotNode = this.getModel().getSabotNode();
        // The dicing node is reached through the probe node, not through the transducer model.
        DecoupageNode decoupageNode = prepVerifNode.getDecoupageNode();

        /* Sabot */
        GeometrieSabotNode geometrieSabotNode = sabotNode.getGeometrieSabotNode();
        // This is the transducer name node; createBodyResume shows its value as the heading of the
        // probe table.
        add(this.getModel().getIdNomNode());
        add(geometrieSabotNode);
        add(geometrieSabotNode.getVitesseNode());
        add(geometrieSabotNode.getVitesseCalibratedNode());
        add(geometrieSabotNode.getLargeurNode());
        add(geometrieSabotNode.getLongueurNode());
        add(geometrieSabotNode.getZeroCalibratedNode());
        add(geometrieSabotNode.getAngleHeightCalibratedNode());

        // sous noeud Plat
        add(geometrieSabotNode.getSabotPlatNode().getHauteurNode());

        // sous noeud Incliné
        add(geometrieSabotNode.getSabotInclineNode().getHaNode());
        // These are the angled-wedge values read by makeSourceSabotInclineText and by the height
        // label suffix in makeSourceGeometrieSabotText.
        add(geometrieSabotNode.getSabotInclineNode().getHbNode());
        add(geometrieSabotNode.getSabotInclineNode().getHcNode());
        add(geometrieSabotNode.getSabotInclineNode().getEnumRepereConventionNode());
        add(geometrieSabotNode.getSabotInclineNode().getTypeOndeNode());
        add(geometrieSabotNode.getSabotInclineNode().getAngleNode());

        // The TRL node and its three values match the rows written by createInfoTRLWedge.
        add(geometrieSabotNode.getWedgeTRLNode());
        add(geometrieSabotNode.getWedgeTRLNode().getRoofAngleNode());
        add(geometrieSabotNode.getWedgeTRLNode().getGapNode());
        add(geometrieSabotNode.getWedgeTRLNode().getSquintNode());

        // The wedge name is the heading of the wedge table.
        add(sabotNode.getIdNomNode());

        /* Decoupage */
        add(decoupageNode);


        // Mono dicing dimensions are registered here even though the summary only shows the dicing
        // label and the element count for them.
        add(decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
        add(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLargeurNode());
        add(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
        // The matrix pitches feed the length and width pitch row; the element counts feed
        // ImpactTools.computeNbElements.
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLargeurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
        add(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
        add(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());

        /* PrepVerif */
        add(prepVerifNode.getIdNomNode());
        // The FIR type and min/max frequency nodes are the values read by getRange and
        // getFilterType.
        add(prepVerifNode.getFreqCentraleNode());
        add(prepVerifNode.getConfigurationSondeNode());
        add(prepVerifNode.getFilterOnNode());
        add(prepVerifNode.getFirFilterNode());
        add(prepVerifNode.getFirFilterNode().getFirParametersNode().getTypeNode());
        add(prepVerifNode.getFirFilterNode().getFirParametersNode().getFrequenceMaxNode());
        add(prepVerifNode.getFirFilterNode().getFirParametersNode().getFrequenceMinNode());

        // The material is reached through the facade's part node rather than through the
        // transducer model; see getMateriauNode.
        add(this.getMateriauNode());
        add(this.getMateriauNode().getVitesseOndeLNode());
        add(this.getMateriauNode().getVitesseOndeTNode());
        // The size of the disabled-channel list is the dead-element count appended to the
        // element-count row.
        add(this.getModel().getEquilibrageNode().getDisabledChannelsNode());
    }


    /**
     * Pour revevoir le noeud part.
     */
    private MateriauNode getMateriauNode() {
        // Walks facade, impact node, probe preparation, part, parametric part and then material; a
        // null at any link throws a NullPointerException here.
        return this.getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void createBodyResume(final StringBuffer strbuffer, final Transducer transducer, final int level) {

        // Writes two sections into strbuffer at the given nesting level, each a heading plus a
        // table, and each only when its part of the transducer is non-null.
        HTMLInfoBuilder builder = new HTMLInfoBuilder(strbuffer, level);
        // With no probe, the whole probe section is skipped and only the wedge section can appear.
        Sonde prepVerif = transducer.getSonde();

        // Configuration Mono/Multi
        if (prepVerif != null) {
            final Decoupage decoupage = prepVerif.getDecoupage();
            // The heading comes from the model's name node, not from the transducer argument.
            builder.addPIVText(this.getModel().getIdNomNode().getValue());
            builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.LBL_DICING));
            builder.addColumnSeparator();
            // LangUtils maps the dicing object to a bundle key, so the label follows the dicing
            // type.
            builder.addColumn(resourceBundle.getString(LangUtils.getBundleKey(decoupage)));
            builder.addEndRow();

            // Fréquence
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_CENTRAL_FRENQUENCY));
            builder.addColumnSeparator();
            // A centre frequency of 5.0 prints as "5" followed by the megahertz unit, and 2.25
            // prints as "2.25".
            builder.addColumn(formatterTwoDecimal.format(prepVerif.getFreqCentrale()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ).getValue());
            builder.addEndRow();

            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_NUMBER_OF_ELEMENTS));
            builder.addColumnSeparator();
            // Stays empty when there is no balancing node. Otherwise the disabled-channel count is
            // formatted, for example 64 elements with 2 disabled gives "64 " plus the
            // disabled-element text; with 0 disabled the column ends in a trailing space.
            String deadChannels = "";
            if (this.getModel().getEquilibrageNode() != null) {
                deadChannels = getDeadElementsInfoResumeTransducers(this.getModel().getEquilibrageNode().getDisabledChannelsNode().size()).getValue();
            }
            builder.addColumn(String.valueOf(ImpactTools.computeNbElements(transducer)) + " " + deadChannels);
            builder.addEndRow();

            // Pitch rows exist only for linear or matrix multi-element dicing. They are always in
            // millimetres and ignore the distance-unit preference that the wedge rows follow.
            if (prepVerif.getDecoupage() instanceof DecMultiLineaire) {
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_PITCH));
                builder.addColumnSeparator();
                builder.addColumn(formatterThreeDecimal.format(((DecMultiLineaire) decoupage).getPitch()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue());
                builder.addEndRow();

            } else if (prepVerif.getDecoupage() instanceof DecMultiMatriciel) {
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_PITCH_LENGTH));
                builder.addColumnSeparator();
                // Length pitch comes first, then width: pitches of 0.6 and 0.5 give "0.6 mm - 0.5
                // mm", with the localized millimetre unit.
                builder.addColumn(formatterThreeDecimal.format(((DecMultiMatriciel) decoupage).getPitchLongueur()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue()
                        + " - " + formatterThreeDecimal.format(((DecMultiMatriciel) decoupage).getPitchLargeur()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue());
                builder.addEndRow();
            }

            // Closes the probe table so the wedge section starts its own heading and table.
            builder.finishTable();
        }


        // Source
        final Sabot sabot = transducer.getSabot();

        if (sabot != null) {

            // A geometry that is neither angled nor flat gets no height, speed or angle rows, but
            // its TRL rows are still checked.
            final GeometrieSabot source = sabot.getGeometrieSabot();

            builder.addPIVText(sabot.getIdNom());
            builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

            // Cas special sabot Incline
            if (source instanceof SabotIncline) {
                // Angled wedges get incidence and refraction rows before the shared height and
                // speed rows.
                this.makeSourceSabotInclineText((SabotIncline) source, builder);
            } else if (source instanceof SabotPlat) {
                this.makeSourceSabotPlatText((SabotPlat) source, builder);
            }

            // TRL
            if (source.getTrl() != null) {
                // TRL rows are appended to the same wedge table, after the geometry rows.
                createInfoTRLWedge(source.getTrl(), builder);
            }

            // Fin du cas special
            builder.finishTable();
        }

    }


    /**
     * Information sur le TRL d'un sabot
     *
     * @param trl
     * @param builder
     */
    private void createInfoTRLWedge(final WedgeTRL trl, final HTMLInfoBuilder builder) {

        // The number format comes from the user preferences, unlike the fixed roof-angle and
        // squint formatters.
        final DecimalFormat gapFormatter = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

        // Roof Angle
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_ROOF_ANGLE));
        builder.addColumnSeparator();
        // Angles are shown in degrees without unit conversion; a roof angle of 3.0 shows as 3.
        builder.addColumn(formatterOneDecimal.format(trl.getRoofAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        builder.addEndRow();


        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_GAP));
        builder.addColumnSeparator();
        // The gap passes through MmInchConverter, and its unit label is read from the
        // distance-unit preference.
        builder.addColumn(gapFormatter.format(MmInchConverter.get().convertForward(trl.getGap())) + " " + UnitStringUtilities.createLocalizedUnit(this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue()).getValue());
        builder.addEndRow();

        // Squint
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_SQUINT));
        builder.addColumnSeparator();
        builder.addColumn(formatterOneDecimal.format(trl.getSquint()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        builder.addEndRow();
    }


    /**
     * Sabot incliné
     *
     * @param sabot
     * @param builder
     */
    private void makeSourceSabotInclineText(final SabotIncline sabot, final HTMLInfoBuilder builder) {

        // The incidence angle row gets a green calibrated tag when the angle/height calibration
        // flag is set.
        builder.addRow();

        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_INCIDENT));
        builder.addColumnSeparator();
        builder.addColumn(formatterOneDecimal.format(sabot.getAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        if (sabot.isAngleHeightCalibrated()) {
            builder.addColumnSeparator();
            builder.addColumn("[" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);

        }
        builder.addEndRow();

        // Only longitudinal waves get the LW label; any other wave type is labelled SW.
        String deLOndeSw = "";
        if (sabot.getTypeOnde() == EnumTypeOnde.ONDE_L) {
            deLOndeSw = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_LW);
        } else {
            deLOndeSw = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_SW);
        }

        // The part is needed because ImpactTools.computeRefractionAngle takes it together with the
        // wedge and its incidence angle.
        final Piece piece = (Piece) this.getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getValue();

        // The two-argument addRow writes the label and value in one call; the value reads as wave
        // label, " - ", then the refraction angle in degrees.
        builder.addRow(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_REFRACTION),
                       deLOndeSw + " - " + formatterOneDecimal.format(ImpactTools.computeRefractionAngle(sabot, piece, sabot.getAngle())) + " " + UnitStringUtilities.createLocalizedUnit(
                           EnumUnit.DEGREE).getValue());
        // The shared height and speed rows follow the angle rows in the same table.
        this.makeSourceGeometrieSabotText(sabot, builder);
    }


    /**
     * Sabot plat.
     *
     * @param sabot
     * @param builder
     */
    private void makeSourceSabotPlatText(final SabotPlat sabot, final HTMLInfoBuilder builder) {
        // Flat wedges show only the shared height and speed rows.
        this.makeSourceGeometrieSabotText(sabot, builder);
    }


    /**
     * Ajoute des informations sur la géométrie du sabot.
     * <p/>
     * - Hauteur du wedge (zero ou angle calibrée) - Vitesse (calibrée)
     *
     * @param geometrieSabot
     * @param builder
     */
    private void makeSourceGeometrieSabotText(final GeometrieSabot geometrieSabot, final HTMLInfoBuilder builder) {

        // Préférences
        final EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        // Speed and height both use the same preference format node; the same call is made for
        // each.
        final DecimalFormat speedFormatter = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
        final DecimalFormat heightFormatter = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

        // Hauteur sabot
        final double hSabot = ImpactTools.computeHauteurSabot(geometrieSabot);

        // Hauteur sabot
        builder.addRow();

        // Suffixes the height label with the convention letter, such as " (B)". When ImpactTools
        // returns no convention the label has no suffix, and any other constant throws.
        String subIndex = "";
        final EnumRepereConvention repere = ImpactTools.getRepereConventionSabotIncline(geometrieSabot);
        if (null != repere) {
            switch (repere) {
                case A:
                    subIndex = " (A)";
                    break;
                case B:
                    subIndex = " (B)";
                    break;
                case C:
                    subIndex = " (C)";
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_HEIGHT) + subIndex);
        builder.addColumnSeparator();
        // The height comes from ImpactTools.computeHauteurSabot, then passes through
        // MmInchConverter and is labelled with the preferred distance unit.
        builder.addColumn(heightFormatter.format(MmInchConverter.get().convertForward(hSabot)) + " " + UnitStringUtilities.createLocalizedUnit(
            this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue()).getValue());
        // An angled wedge with its angle/height flag set is tagged here as well as on its
        // incidence row, even when it is not zero-calibrated.
        if (geometrieSabot.isZeroCalibrated() || (geometrieSabot instanceof SabotIncline && ((SabotIncline) geometrieSabot).isAngleHeightCalibrated())) {
            builder.addColumnSeparator();
            builder.addColumn("[" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);
        }
        builder.addEndRow();

        // Vitesse
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_VELOCITY));
        builder.addColumnSeparator();
        // The speed passes through SpeedMeterInchConverter, and SpeedUnitConverter maps the
        // distance unit to the speed unit used as its label.
        builder.addColumn(speedFormatter.format(SpeedMeterInchConverter.get().convertForward(geometrieSabot.getVitesse())) + " "
                + UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(distanceUnit)).getValue());
        if (geometrieSabot.isVitesseCalibrated()) {
            builder.addColumnSeparator();
            builder.addColumn("[" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);

        }
        builder.addEndRow();
    }


    /**
     * @param sonde
     */
    public static ILocalizedString getRange(Sonde sonde) {

        // A range is produced only when the filter is on and both the filter and its parameters
        // exist; otherwise the result is empty.
        final FirFilter firFilter = sonde.getFirFilter();
        if (sonde.isFilterOn() && firFilter != null && firFilter.getParameters() != null) {

            final FirParameters parameters = firFilter.getParameters();
            final EnumFirFilterType type = parameters.getType();

            ILocalizedString msg;
            // Low-pass shows only the maximum frequency and high-pass only the minimum, both in
            // the one-argument message. Band-pass puts minimum then maximum into the two-argument
            // message, so 1 and 10 fill its two slots in that order. Any other type throws.
            switch (type) {
                case LOWPASS:
                    msg = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.LBL_FIR_INFO_ONE, parameters.getFreqMax());
                    break;
                case HIGHPASS:
                    msg = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.LBL_FIR_INFO_ONE, parameters.getFreqMin());
                    break;
                case BANDPASS:
                    msg = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.LBL_FIR_INFO_TWO, parameters.getFreqMin(), parameters.getFreqMax());
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            // Wraps the single message in a concatenation, so the return type matches the other
            // composed results.
            return new LocalizedStringConcat(msg);

        }

        return LocalizedStringEmpty.INSTANCE;
    }


    /**
     * @param sonde
     */
    public static ILocalizedString getFilterType(Sonde sonde) {

        // Uses the same guard as getRange; UiFirPopup.convert supplies the bundle key for the
        // filter type's display name.
        final FirFilter firFilter = sonde.getFirFilter();
        if (sonde.isFilterOn() && firFilter != null && firFilter.getParameters() != null) {
            final EnumFirFilterType type = firFilter.getParameters().getType();
            return new LocalizedString(ResourceService.getDefault().getBundle(), UiFirPopup.convert(type).getBundleKey());
        }
        return LocalizedStringEmpty.INSTANCE;
    }


    /**
     * @param sonde
     */
    public static ILocalizedString getFirInfo(Sonde sonde) {

        // Type, a space, then the range. Both parts repeat the filter-object guard, so a filter
        // that is on but has no filter object or parameters yields just " ".
        if (sonde.isFilterOn()) {
            return new LocalizedStringConcat(getFilterType(sonde), new LocalizedStringConstant(" "), getRange(sonde));
        }
        return LocalizedStringEmpty.INSTANCE;
    }
    
    
    /**
     * @param rafale
     */
    public static ILocalizedString getDisabledFirTFMInfo(Rafale rafale) {
        
        // FTP scanning is tested first, so if both tests were true the TFM message would win over
        // the ATFM one; other scans get an empty string.
        if (ImpactTools.isBalayageFTP(rafale))
        {
            return new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_FILTER_DISABLED_TFM);
        }
        else if (ImpactTools.isBalayageATFM(rafale))
        {
            return new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_FILTER_DISABLED_ATFM);
        }
        return LocalizedStringEmpty.INSTANCE;
    }

    
    

    
    /**
     * @param sonde
     */
    public static ILocalizedString getFirInfoTransducer(Sonde sonde) {

        // Same composition as getFirInfo, but a filter that is off gives the "FIR off" label
        // instead of an empty string.
        if (sonde.isFilterOn()) {
            return new LocalizedStringConcat(getFilterType(sonde), new LocalizedStringConstant(" "), getRange(sonde));
        }
        else
        {
            return new LocalizedStringConcat(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR_OFF));
        }
    }
    
    
    /**
     * @param sonde
     */
    public static ILocalizedString getFirInfoResumeTransducers(Sonde sonde) {
        
        ILocalizedString firInfo = getFirInfoTransducer(sonde);
        // Prefixes the filter label and " : ", giving for example the label, " : ", the type, a
        // space and the frequency range.
        ILocalizedString resWithLabel = new LocalizedStringConcat(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_FILTER),
                new LocalizedStringConstant(" : "),
                firInfo);
        return resWithLabel;
    }

    
    /**
     * @param nbDeadElements
     */
    public static ILocalizedString getDeadElementsInfoResumeTransducers(int nbDeadElements)
    {
        // Only a positive count produces the formatted message, for example 3 is substituted into
        // the disabled-elements text; zero or a negative count stays empty.
        ILocalizedString deadElemInfo = LocalizedStringEmpty.INSTANCE;
        if (nbDeadElements > 0 )
        {
            deadElemInfo = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_DISABLED_ELEMENTS, nbDeadElements);
        }
        
        return deadElemInfo;
    }
}
