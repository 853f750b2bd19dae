/*
 * Builds the HTML summary of a parametric specimen for an info panel, and gives the inherited
 * AInfoTool the model nodes that summary reads. listen passes the piece-tree nodes to add.
 * createBodyResume writes the name, material rows, then geometry and weld rows through one
 * HTMLInfoBuilder that wraps the caller's StringBuffer. Each private makePresentation overload
 * writes one geometry or weld kind into that builder; the nozzle and tee-weld ones close the open
 * table and open their own headed tables. Lengths go through MmInchConverter and the preference
 * decimal format, while angles use the static one-decimal formatter.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.Cao2D5CylNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.Cao2D5PlaneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * The generic arguments bind this tool to a PieceNode holding a Piece, yet createBodyResume casts
 * that Piece to PieceParametrique, so other Piece kinds fail with ClassCastException.
 */
public class InfoPiece extends AInfoTool<PieceNode<Piece>, Piece> {
    /**
     * Resolved once when the class loads and shared by all instances; the localized labels in the
     * summary are looked up from it.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Static pattern shared by all instances for angles, showing at most one decimal: 37.56
     * becomes "37.6" and 90.0 becomes "90".
     */
    private static final DecimalFormat formatter = new DecimalFormat("0.#");

    /**
     * Passes activity, node and filtering panel straight to AInfoTool; this class keeps no
     * per-instance state of its own.
     */
    public InfoPiece(IActivity activity, PieceNode<Piece> modelNode, JComponent filteringPanel) {
        super(activity, modelNode, filteringPanel);
    }

    /**
     * Reaches sub-nodes through chained getters, so the parametric piece node and its material,
     * geometry, weld, nozzle, tee-weld and CAO sub-nodes must all be non-null, whatever geometry
     * the piece actually uses.
     */
    @Override
    public void listen() {
        PieceParametriqueNode pieceParametriqueNode = getModel().getPieceParametriqueNode();
        final MateriauNode materiauNode = pieceParametriqueNode.getMateriauNode();

        GeometrieNode geometrieNode = pieceParametriqueNode.getGeometrieNode();
        NozzleNode nozzleNode = geometrieNode.getNozzleNode();
        PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();

        // The tee-weld bead node is reached through the weld node, not the geometry node.
        TeeWeldNode teeWeldNode = pieceParametriqueNode.getWeldNode().getTeeWeldNode();

        // The CAO plane and cylinder nodes both come from the same Cao2D5 node, whichever
        // extrusion the piece has.
        Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
        Cao2D5PlaneNode cao2D5PlaneNode = cao2D5Node.getCao2D5PlaneNode();
        Cao2D5CylNode cao2D5CylNode = cao2D5Node.getCao2D5CylNode();

        // Order: weld node, name, cylinder and parallelepiped dimensions, material, nozzle
        // cylinders, tee-weld lengths, CAO values and tee-weld bead values; nodes for each
        // geometry kind are added even when the piece uses another.
        add(pieceParametriqueNode.getWeldNode());
        add(getModel().getIdNomNode());
        add(geometrieNode);
        add(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
        add(geometrieNode.getCylindreExterneNode().getLongueurNode());
        add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
        add(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
        add(geometrieNode.getParallelepipedeNode().getLongueurNode());
        add(geometrieNode.getParallelepipedeNode().getLargeurNode());
        add(materiauNode.getIdNomNode());
        add(materiauNode.getVitesseOndeLNode());
        add(materiauNode.getVitesseOndeTNode());
        add(materiauNode.getVitesseOndeLCalibratedNode());
        add(materiauNode.getVitesseOndeTCalibratedNode());
        add(materiauNode.getDensityNode());
        add(nozzleNode.getFirstCylinderNode().getLongueurNode());
        add(nozzleNode.getFirstCylinderNode().getEpaisseurNode());
        add(nozzleNode.getFirstCylinderNode().getRayonExterneNode());
        add(nozzleNode.getSecondCylinderNode().getLongueurNode());
        add(nozzleNode.getSecondCylinderNode().getEpaisseurNode());
        add(nozzleNode.getSecondCylinderNode().getRayonExterneNode());
        add(pieceTeeWeldNode.getL1Node());
        add(pieceTeeWeldNode.getL2Node());
        add(pieceTeeWeldNode.getL3Node());
        add(pieceTeeWeldNode.getL4Node());
        add(pieceTeeWeldNode.getAngleNode());
        add(cao2D5Node.getDxfContentNode());
        add(cao2D5PlaneNode.getDimExtrusionNode());
        add(cao2D5CylNode.getRayonRevolNode());
        add(cao2D5CylNode.getSecteurAngulaireNode());
        add(teeWeldNode.getA1Node());
        add(teeWeldNode.getHC1Node());
        add(teeWeldNode.getA2Node());
        add(teeWeldNode.getHC2Node());
        add(teeWeldNode.getTNode());
        add(teeWeldNode.getBackStrip1Node().getHNode());
        add(teeWeldNode.getBackStrip1Node().getLNode());
        add(teeWeldNode.getBackStrip2Node().getHNode());
        add(teeWeldNode.getBackStrip2Node().getLNode());
    }

    /**
     * Appends to strBuf, indented by indent, the specimen name followed by a table of material,
     * wave velocities, geometry rows and weld rows. Preferences are read on each call, so the unit
     * and precision in force at that moment are used.
     */
    @Override
    public void createBodyResume(final StringBuffer strBuf, final Piece piece, int indent) {
        // The distance unit picks the unit labels; speed labels derive theirs from it through
        // SpeedUnitConverter.
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        // Decimal format taken from preferences with arguments 2 and 3, used for lengths and
        // velocities; angles use the static formatter instead.
        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

        // Unchecked cast: a Piece that is not a PieceParametrique throws ClassCastException here,
        // before anything is written to strBuf.
        PieceParametrique pieceParametrique = (PieceParametrique) piece;
        final Geometrie geometrie = pieceParametrique.getGeometrie();
        final Materiau materiau = pieceParametrique.getMateriau();
        // The weld may be null; the weld section below checks for that, but the nozzle branch
        // passes it on unchanged.
        final Weld welding = pieceParametrique.getWeld();

        final HTMLInfoBuilder builder = new HTMLInfoBuilder(strBuf, indent);
        // The piece name is written before the table opens, as its heading.
        builder.addPIVText(piece.getIdNom());

        // This table stays open through the velocity, geometry and weld rows unless a nozzle or
        // tee-weld helper closes it first.
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_MATERIAL));
        builder.addColumnSeparator();
        builder.addColumn(materiau.getIdNom());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LW_VELOCITY));
        builder.addColumnSeparator();
        // The velocity is converted by SpeedMeterInchConverter and formatted with df; its unit
        // label is derived from the distance unit, so choosing a distance unit also chooses the
        // speed unit shown.
        builder.addColumn(df.format(SpeedMeterInchConverter.get().convertForward(materiau.getVitesseOndeL()))
                + " " + UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(distanceUnit)).getValue());
        // The calibrated flag adds a third, dark green cell to this row only; uncalibrated rows
        // keep two cells.
        if (materiau.isVitesseOndeLCalibrated()) {
            builder.addColumnSeparator();
            builder.addColumn("[" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);
        }
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_SW_VELOCITY));
        builder.addColumnSeparator();
        builder.addColumn(df.format(SpeedMeterInchConverter.get().convertForward(materiau.getVitesseOndeT()))
                + " " + UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(distanceUnit)).getValue());
        if (materiau.isVitesseOndeTCalibrated()) {
            builder.addColumnSeparator();
            builder.addColumn("[" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);
        }
        builder.addEndRow();

        // The first matching type wins. A geometry that matches none of these types adds no
        // geometry rows, and a PieceTeeWeld geometry gets its rows only from the weld section
        // below.
        if (geometrie instanceof CylindreExterne) {
            makePresentation(pieceParametrique, (CylindreExterne) geometrie, builder);
        } else if (geometrie instanceof Parallelepipede) {
            makePresentation(pieceParametrique, (Parallelepipede) geometrie, builder);
        } else if (((Object) geometrie) instanceof Nozzle) {
            // welding is cast to NozzleWeld without a check. A null weld passes through and makes
            // the helper show the fillet, while a weld of another type throws ClassCastException.
            makePresentation((Nozzle) (Object) geometrie, (NozzleWeld) welding, builder);
        } else if (geometrie instanceof Cao2D5) {
            makePresentation((Cao2D5) geometrie, builder);
        }

        // A null weld skips this section. WeldSTS is tested first, so a WeldSTS always gets the
        // single chamfer line, even on a tee or nozzle geometry.
        if (welding != null) {
            if (welding instanceof WeldSTS) {
                WeldSTS geometry = (WeldSTS) welding;
                builder.addRow();
                // The label and the localized chamfer name share one text line joined by a space,
                // rather than two columns.
                builder.addText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WELD) + ' ' + resourceBundle.getString(LangUtils.getBundleKey(geometry.getChamfer())));
                builder.addEndRow();
            } else if ((((Object) geometrie) instanceof PieceTeeWeld) && (welding instanceof TeeWeld)) {
                makePresentation(((PieceTeeWeld) (Object) geometrie), (TeeWeld) welding, builder);
            } else if (((Object) geometrie) instanceof Nozzle && welding instanceof NozzleWeld) {
                NozzleWeld nozzleWeld = (NozzleWeld) welding;

                // The nozzle weld gets its own heading and sub-table, written after the nozzle
                // helper has already closed the summary table and written the cylinder tables.
                builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WELD));

                builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_NOZZLE_WELD_TYPE));
                builder.addColumnSeparator();
                // The key for the weld type text is chosen from the weld by
                // LangUtils.getPositioningBundleKey.
                builder.addColumn(resourceBundle.getString(LangUtils.getPositioningBundleKey(nozzleWeld)));
                builder.addEndRow();
                builder.addRow();
                builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_PROFILE));
                builder.addColumnSeparator();
                // The profile is shown as a chamfer: UiWeldPr.getPseudoChamfer maps the nozzle
                // weld to a chamfer value, and the same LangUtils.getBundleKey lookup used for the
                // WeldSTS line names it.
                builder.addColumn(resourceBundle.getString(LangUtils.getBundleKey(UiWeldPr.getPseudoChamfer(nozzleWeld))));
                builder.addEndRow();

                builder.finishTable();
            }
        }

        // Matches the startTable at the top. On the nozzle and tee-weld paths the helpers have
        // already closed that table and their own tables, and this call follows those closes.
        builder.finishTable();
    }

    /**
     * Splits CAO geometry between planar extrusion and revolution. Any other Cao2D5 subtype throws
     * UnsupportedOperationException, which leaves createBodyResume with strBuf already partly
     * written.
     */
    private void makePresentation(final Cao2D5 cao2D5, final HTMLInfoBuilder builder) {
        if (cao2D5 instanceof Cao2D5Plane) {
            makePresentation((Cao2D5Plane) cao2D5,  builder);
        } else if (cao2D5 instanceof Cao2D5Cyl) {
            makePresentation((Cao2D5Cyl) cao2D5,  builder);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Writes two rows: the extrusion type, fixed to the planar label, then the extrusion length,
     * converted and formatted like the other lengths.
     */
    private void makePresentation(final Cao2D5Plane plane, final HTMLInfoBuilder builder) {
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_TYPE_EXTRUSION));
        builder.addColumnSeparator();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_PLANAR));
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Planar.LBL_LENGTH));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(plane.getDimExtrusion())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
    }

    /**
     * Writes three rows: revolution type, radius as a converted length, and angular sector in
     * degrees. The sector skips the length converter and uses the one-decimal formatter.
     */
    private void makePresentation(final Cao2D5Cyl cao2D5Cyl, final HTMLInfoBuilder builder) {
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_TYPE_EXTRUSION));
        builder.addColumnSeparator();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_REVOLUTION));
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_RADIUS));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(cao2D5Cyl.getRayonRevol())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_ANGULAR_SECTOR));
        builder.addColumnSeparator();
        builder.addColumn(formatter.format(cao2D5Cyl.getSecteurAngulaire()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        builder.addEndRow();
    }

    /**
     * Thickness comes from ImpactTools.getSpecimenThickness on the whole piece rather than from
     * the parallelepiped, while length and width are read from the geometry itself.
     */
    private void makePresentation(final PieceParametrique pieceParametrique, final Parallelepipede parallelepipede,
                                  final HTMLInfoBuilder builder) {
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_THICKNESS));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(ImpactTools.getSpecimenThickness(pieceParametrique))) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LENGTH));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(parallelepipede.getLongueur())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_WIDTH));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(parallelepipede.getLargeur())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
    }

    /**
     * Thickness uses the same source as the parallelepiped. The diameter row doubles the outer
     * radius before conversion, so a radius of 25 becomes 50 and is then converted and formatted.
     */
    private void makePresentation(final PieceParametrique pieceParametrique, final CylindreExterne cylindreExterne,
                                  final HTMLInfoBuilder builder) {
        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_THICKNESS));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(ImpactTools.getSpecimenThickness(pieceParametrique))) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(cylindreExterne.getRayonExterne() * 2.0)) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LENGTH));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(cylindreExterne.getLongueur())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
    }

    /**
     * Ends the current row and closes the summary table, then writes headed sub-tables: the first
     * cylinder, the second cylinder plus the nozzle angle, and the fillet radii only when there is
     * no weld. Each cylinder table lists thickness, length, and diameter as twice the outer
     * radius.
     */
    private void makePresentation(final Nozzle nozzleGeometry, final NozzleWeld weld, final HTMLInfoBuilder builder) {
        final Nozzle nozzle = nozzleGeometry;
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

        // Closes the summary table so that each heading written below starts its own table.
        builder.addEndRow();
        builder.finishTable();
        builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FIRST_CYLINDER));
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_THICKNESS));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getFirstCylinder().getEpaisseur()))
                + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getFirstCylinder().getLongueur()))
                + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getFirstCylinder().getRayonExterne() * 2.0))
                + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.finishTable();
        // The second cylinder repeats the first cylinder's three rows in a new table.
        builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_SECOND_CYLINDER));
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_THICKNESS));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getSecondCylinder().getEpaisseur()))
                + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getSecondCylinder().getLongueur()))
                + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER));
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getSecondCylinder().getRayonExterne() * 2.0))
                + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        // The nozzle angle sits in the second-cylinder table. It uses the one-decimal formatter
        // with a degree label and bypasses the length converter.
        builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_NOZZLE_ANGLE));
        builder.addColumnSeparator();
        builder.addColumn(formatter.format(nozzle.getNozzleAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        builder.addEndRow();
        builder.finishTable();
        // Fillet radii appear only when there is no weld; with a NozzleWeld, the caller writes the
        // weld type and profile instead.
        if (weld == null) {
            builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FILLET));
            builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_OUTER_RADIUS));
            builder.addColumnSeparator();
            builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getFillet().getOuterRadius()))
                    + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
            builder.addEndRow();
            builder.addRow();
            builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_INNER_RADIUS));
            builder.addColumnSeparator();
            builder.addColumn(df.format(MmInchConverter.get().convertForward(nozzle.getFillet().getInnerRadius()))
                    + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
            builder.addEndRow();
            builder.finishTable();
        }
    }

    /**
     * Reached only from the weld section, when the geometry is a PieceTeeWeld and the weld is a
     * TeeWeld that is not a WeldSTS. Closes the summary table, then writes a lengths table and an
     * angle and thickness table.
     */
    private void makePresentation(final PieceTeeWeld pieceWeld, final TeeWeld teeWeld, final HTMLInfoBuilder builder) {
        EnumUnit distanceUnit = this.getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        final DecimalFormat df = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

        builder.addEndRow();
        builder.finishTable();
        builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_LENGTHS));
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        builder.addRow();
        // The row labels L1 to L4, a, e1 and e2 are literal text, not looked up in the bundle, so
        // they read the same in every language.
        builder.addColumn("L1");
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(pieceWeld.getL1())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn("L2");
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(pieceWeld.getL2())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn("L3");
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(pieceWeld.getL3())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn("L4");
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(pieceWeld.getL4())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.finishTable();
        builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_ANGLE_THICKNESS));
        builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        builder.addRow();
        builder.addColumn("a");
        builder.addColumnSeparator();
        // The angle uses the one-decimal formatter, so 90.0 shows as "90"; e1 and e2 below are
        // lengths and go through the converter.
        builder.addColumn(formatter.format(pieceWeld.getAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn("e1");
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(pieceWeld.getE1())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        builder.addRow();
        builder.addColumn("e2");
        builder.addColumnSeparator();
        builder.addColumn(df.format(MmInchConverter.get().convertForward(pieceWeld.getE2())) + " " + UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
        builder.addEndRow();
        // Closes the angle and thickness table. One more close follows here, and createBodyResume
        // adds its own final close afterwards.
        builder.finishTable();
        builder.finishTable();
    }
}
