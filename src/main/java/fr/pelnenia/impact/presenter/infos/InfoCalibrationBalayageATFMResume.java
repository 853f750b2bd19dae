/*
 * Builds the HTML summary of an ATFM scan calibration. listen passes to the inherited add the
 * configuration nodes of every scan kind under the model's BalayageNode, the emission transducer's
 * positioning node and the current transducer's sabot node. createBodyResume wraps the buffer in
 * an HTMLInfoBuilder and calls makePresentation. makePresentation reads the CalibrationBalayage
 * model and the global DefaultContext rather than the listened nodes. Output appears only when the
 * model's scan is an ATFM: a setup table with transducer offset and orientation, then a table of
 * profile-zone and inspection-zone sizes and depths.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * Typed with CalibrationBalayageNode as the node given to the constructor and CalibrationBalayage
 * as the model that createBodyResume renders.
 */
public class InfoCalibrationBalayageATFMResume extends
        AInfoTool<CalibrationBalayageNode, CalibrationBalayage> {
    /**
     * One shared bundle supplies every label through LocalizedResources keys.
     */
    private static final IResourceBundle resourceBundle = ResourceService
            .getDefault().getBundle();

    /**
     * Built once at class load with pattern "0.##", so at most two decimals and no trailing zeros:
     * 45.5 prints as 45.5 and 90.0 as 90. makePresentation shadows this name with a local
     * formatter, so only the orientation cell, which names the class explicitly, uses this one.
     */
    private static final DecimalFormat formatter = GekkoUtil.getApplication()
            .getLangManager().createLocalizedDecimalFormat("0.##");

    /**
     * Constructeur.
     */
    public InfoCalibrationBalayageATFMResume(final IActivity activity,
            final CalibrationBalayageNode node, final JComponent component) {
        super(activity, node, component);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void listen() {
        // configuration balayage
        final BalayageSectorielNode balayageSectorielNode = getModel().getBalayageNode().getBalayageSectorielNode();
        // Nodes of every scan kind are passed, not only those tied to ATFM, although
        // makePresentation reads none of these nodes directly.
        add(balayageSectorielNode);
        add(balayageSectorielNode.getAngleDebutNode());
        add(balayageSectorielNode.getAngleFinNode());
        add(balayageSectorielNode.getPasAngulaireNode());
        add(balayageSectorielNode.getNbTirNode());
        add(balayageSectorielNode.getApertureNode());
        // Both the standard and the custom aperture sub-nodes are passed, whichever of the two is
        // in use.
        add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getElementCountNode());
        add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getFirstElementNode());
        add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getEmissionElementsNode());
        add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getReceptionElementsNode());
        add(balayageSectorielNode.getPasAngulaireNode());
        add(balayageSectorielNode.getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode());
        add(balayageSectorielNode.getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode());
        add(balayageSectorielNode.getTypeOndeNode());

        // Resolves the positioning of the emission transducer of the current burst through the
        // root RafalesNode. makePresentation looks up the emission transducer from the global
        // context.
        final TransducerNode transducerNode = RootNodeUtilities.getRafaleNode(getModel()).getTransducerEmissionNode();
        final TransducerPositionningNode transducerEmission = RootNodeUtilities.getRootNode(getModel(),
                RafalesNode.class).
                getMapTransducerPositionningNode()
                .getElementNode(transducerNode);
        // This positioning node and its offset and orientation children hold the values that
        // makePresentation shows in the setup table.
        add(transducerEmission);
        add(transducerEmission.getOffsetNode());
        add(transducerEmission.getOrientationNode());

        // configuration lois focales
        final fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode balayageElectroniqueNode = getModel().
                getBalayageNode().getBalayageElectroniqueNode();

        // Electronic scan settings, including the depth nested under the ProfondeurBE node.
        add(balayageElectroniqueNode);
        add(balayageElectroniqueNode.getAngleNode());
        add(balayageElectroniqueNode.getDernierElementNode());
        add(balayageElectroniqueNode.getNbTirNode());
        add(balayageElectroniqueNode.getOuvertureNode());
        add(balayageElectroniqueNode.getPremierElementNode());
        add(balayageElectroniqueNode.getPasNode());
        add(balayageElectroniqueNode.getProfondeurBENode().getProfondeurNode());
        add(balayageElectroniqueNode.getTypeOndeNode());

        // Imported laws settings, including the path of the imported file.
        final BalayageImportCivaLawsNode balayageImportCivaLawsNode = getModel().
                getBalayageNode().getBalayageImportCivaLawsNode();
        add(balayageImportCivaLawsNode);
        add(balayageImportCivaLawsNode.getNbSequenceNode());
        add(balayageImportCivaLawsNode.getNbTirNode());
        add(balayageImportCivaLawsNode.getTypeOndeNode());
        add(balayageImportCivaLawsNode.getPathFileNode());

        final FTPNode ftpNode = getModel().getBalayageNode().getFTPNode();
        add(ftpNode);
        add(ftpNode.getHauteurNode());
        add(ftpNode.getLargeurNode());
        add(ftpNode.getModeNode());
        add(ftpNode.getProfondeurNode());

        // Taken from the global context's current transducer, not from the model, so the sabot
        // node is whichever belongs to the transducer current at the moment listen runs.
        add(DefaultContext.getGlobalContext().getCurrentTransducerNode()
                .getSabotNode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createBodyResume(final StringBuffer sb,
            final CalibrationBalayage model, final int indent) {
        // The builder writes into the caller's buffer at the given indent, so the summary is
        // appended to what sb already holds.
        final HTMLInfoBuilder builder = new HTMLInfoBuilder(sb, indent);
        makePresentation(model, builder);
        // The break is added even when makePresentation writes nothing because the scan is not an
        // ATFM.
        builder.addBreak();
    }

    /**
     * Genere la description du balayage.
     */
    private void makePresentation(final CalibrationBalayage model,
            final HTMLInfoBuilder builder) {
        // Any other scan type leaves the builder untouched.
        if (model.getBalayage() instanceof ATFM) {
            final ATFM atfm = (ATFM) model.getBalayage();

            // This is the emission transducer of the current burst. Its positioning entry
            // supplies the offset and orientation shown below.
            final TransducerNode transducerNode = DefaultContext.getGlobalContext()
                    .getCurrentRafaleNode().getTransducerEmissionNode();

            // Reaches the positioning map through the global context's impact, calibration and
            // rafales nodes. listen reaches the same map from the model's own root.
            final TransducerPositionningNode transducerEmission = DefaultContext
                    .getGlobalContext()
                    .getImpactNode()
                    .getCalibrationNode()
                    .getRafalesNode()
                    .getMapTransducerPositionningNode()
                    .getElementNode(transducerNode);

            // The number format comes from the preferences node. It shadows the static field and
            // formats the offset and every zone dimension.
            final DecimalFormat formatter = (DecimalFormat) getFacade()
                    .getPreferencesNode().getDecimalFormatNode(2, 3)
                    .getValue();

            builder.addRow();
            // The setup heading precedes the table holding offset and orientation.
            builder.addPIVText(resourceBundle
                    .getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_SETUP));
            builder.startTable();
            builder.addRow();
            builder.addText(resourceBundle
                    .getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_OFFSET));
            builder.addColumnSeparator();
            // The offset goes through MmInchConverter.convertForward and the preference format,
            // then a space and the localized label of the preferred distance unit.
            builder.addColumn(formatter.format(MmInchConverter.get()
                    .convertForward(transducerEmission.getOffsetNode()
                            .getValue()))
                    + " "
                    + UnitStringUtilities.createLocalizedUnit(
                    DefaultContext.getGlobalContext()
                            .getPreferencesNode().getDistanceUnitNode()
                            .getValue()).getValue());
            builder.addEndRow();
            builder.addRow();
            builder.addColumn(resourceBundle
                    .getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ORIENTATION));
            builder.addColumnSeparator();
            // Orientation is not passed through the distance converter. It is formatted with the
            // static "0.##" pattern and suffixed with the localized degree label, so 30.0 becomes
            // 30 followed by that label.
            builder.addColumn(InfoCalibrationBalayageATFMResume.formatter.format(transducerEmission
                    .getOrientationNode().getValue())
                    + " "
                    + UnitStringUtilities.createLocalizedUnit(
                    EnumUnit.DEGREE).getValue());
            builder.addEndRow();
            builder.finishTable();

            builder.addBreak();

            builder.addPIVText(resourceBundle
                    .getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM));
            // Zero spacing and padding keep this second table compact. The row opened and closed
            // at once leaves an empty row before the zone blocks.
            builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
            builder.addRow();
            builder.addEndRow();

            builder.addRow();
            // The profile block has a header row, then a zone size row and a depth row.
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE_PROFILE));
            builder.addEndRow();
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE));
            builder.addColumnSeparator();
            // Width and height are each converted and formatted, joined by " x ", and a single
            // unit label follows the pair, as in "20 x 10" then the unit.
            builder.addColumn(formatter.format(MmInchConverter.get().convertForward(atfm.getZoneProfileWidth()))
                    + " x "
                    + formatter.format(MmInchConverter.get().convertForward(
                            atfm.getZoneProfileHeight()))
                    + " "
                    + UnitStringUtilities.createLocalizedUnit(DefaultContext.
                    getGlobalContext()
                            .getPreferencesNode().getDistanceUnitNode()
                            .getValue()).getValue());
            builder.addEndRow();
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_PROFILE_DEPTH));
            builder.addColumnSeparator();
            builder.addColumn(formatter.format(MmInchConverter.get()
                    .convertForward(atfm.getZoneProfileDepth()))
                    + " "
                    + UnitStringUtilities.createLocalizedUnit(
                    DefaultContext.getGlobalContext()
                            .getPreferencesNode().getDistanceUnitNode()
                            .getValue()).getValue());
            builder.addEndRow();
            // An empty row separates the profile block from the inspection block.
            builder.addRow();
            builder.addEndRow();

            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE_INSPECTION));
            builder.addEndRow();
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE));
            builder.addColumnSeparator();
            // Same width x height layout as the profile zone, using the inspection zone values.
            builder.addColumn(formatter.format(MmInchConverter.get().convertForward(atfm.getZoneInspectionWidth()))
                    + " x "
                    + formatter.format(MmInchConverter.get().convertForward(
                            atfm.getZoneInspectionHeight()))
                    + " "
                    + UnitStringUtilities.createLocalizedUnit(DefaultContext.
                    getGlobalContext()
                            .getPreferencesNode().getDistanceUnitNode()
                            .getValue()).getValue());
            builder.addEndRow();
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM_INSPECTION_DEPTH));
            builder.addColumnSeparator();
            // The depth cell follows the offset pattern: converted value, space, distance unit
            // label.
            builder.addColumn(formatter.format(
                    MmInchConverter.get().convertForward(
                            atfm.getZoneInspectionDepth()))
                    + " "
                    + UnitStringUtilities
                            .createLocalizedUnit(
                                    DefaultContext.getGlobalContext()
                                    .getPreferencesNode().
                                    getDistanceUnitNode()
                                    .getValue()).getValue());
            builder.addEndRow();
            // Both tables are closed here. The trailing break belongs to createBodyResume.
            builder.finishTable();
        }
    }
}
