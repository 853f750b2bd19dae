/*
 * Builds an HTML summary of a calibration sweep and lists the model nodes the summary depends on.
 * listen hands every node read by any branch of the summary to the inherited add, whichever sweep
 * type is active. createBodyResume wraps the caller's buffer in an HTMLInfoBuilder and calls
 * makePresentation, which dispatches on the runtime type of model.getBalayage(): an FTP goes to
 * makePresentationTFM, and any other type gets a common probe table followed by a table for the
 * electronic, CIVA-import, sectored or compound case. Values come from the global DefaultContext
 * (current salvo, transducer positioning, piece geometry) and from the facade preferences
 * (distance unit and decimal format). Distances pass through MmInchConverter before formatting,
 * while angles are formatted as stored.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.AMmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.io.File;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * Class explaining the node
 */
public class InfoCalibrationBalayageResume extends AInfoTool<CalibrationBalayageNode, CalibrationBalayage> {

    /**
     * Bundle containing the lang keys
     */
    private static final IResourceBundle resourceBundle     = ResourceService.getDefault().getBundle();

    /**
     * Formatter
     */
    private static final DecimalFormat   formatter          = GekkoUtil.getApplication().getLangManager()
                                                                    .createLocalizedDecimalFormat("0.##");

    /**
     * Passes the activity, the calibration sweep node and the host component unchanged to
     * AInfoTool, which holds them for getModel and the rendering calls.
     */
    public InfoCalibrationBalayageResume(final IActivity act, final CalibrationBalayageNode node, final JComponent comp) {
        super(act, node, comp);
    }

    /**
     * add listener
     */
    @Override
    public void listen() {

        // sectoriel
        final BalayageSectorielNode balayageSectorielNode = getModel().getBalayageNode().getBalayageSectorielNode();
        {
            // The parent sectored node and each child field are registered. Nodes for every sweep
            // type are added, not only the active one, so the registered set is the same whichever
            // branch makePresentation later takes.
            add(balayageSectorielNode);
            add(balayageSectorielNode.getAngleDebutNode());
            add(balayageSectorielNode.getAngleFinNode());
            add(balayageSectorielNode.getPasAngulaireNode());
            add(balayageSectorielNode.getNbTirNode());
            // Both the standard and the custom aperture children are registered. The sectored
            // summary shows the value from ImpactTools.getTrueAperture, which receives the whole
            // sweep model rather than either child.
            add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getElementCountNode());
            add(balayageSectorielNode.getApertureNode().getStandardApertureNode().getFirstElementNode());
            add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getEmissionElementsNode());
            add(balayageSectorielNode.getApertureNode().getCustomApertureNode().getReceptionElementsNode());
            // One node per focalisation variant is registered: depth start and end, sound path,
            // and distance with inclination angle. These match the three focalisation cases that
            // the sectored and compound summaries print.
            add(balayageSectorielNode.getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode());
            add(balayageSectorielNode.getFocalisationNode().getFocalisationProfondeurNode()
                    .getProfondeurFinNode());
            add(balayageSectorielNode.getFocalisationNode().getFocalisationParcoursUTNode()
                    .getProfondeurTrajetNode());
            add(balayageSectorielNode.getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode());
            add(balayageSectorielNode.getFocalisationNode().getFocalisationDistanceNode()
                    .getAngleInclinaisonNode());
            add(balayageSectorielNode.getTypeOndeNode());
        }
        // Resolves the emission transducer of the salvo that holds this tool's model, then its
        // entry in the salvo positioning map. That entry supplies the offset and orientation shown
        // in both probe tables.
        final TransducerNode transducerEmissionNode = RootNodeUtilities
                .getRafaleNode(getModel()).getTransducerEmissionNode();
        final TransducerPositionningNode elementNode = RootNodeUtilities
                .getRootNode(getModel(), RafalesNode.class).getMapTransducerPositionningNode()
                .getElementNode(transducerEmissionNode);
        {
            // elementNode is dereferenced without a null check, so the positioning map must hold
            // an entry for the emission transducer, or listen throws.
            add(elementNode);
            add(elementNode.getOffsetNode());
            add(elementNode.getOrientationNode());
        }

        // composite
        final BalayageCompoundNode balayageCompoundNode = getModel().getBalayageNode().getBalayageCompoundNode();
        {
            // The compound sweep registers more fields than its summary prints. Resolution and
            // first and last element are tracked even though only aperture, angle range, shot
            // count and focalisation are rendered.
            add(balayageCompoundNode);
            add(balayageCompoundNode.getAngleDebutNode());
            add(balayageCompoundNode.getAngleFinNode());
            add(balayageCompoundNode.getOuvertureNode());
            add(balayageCompoundNode.getPremierElementNode());
            add(balayageCompoundNode.getDernierElementNode());
            add(balayageCompoundNode.getResolutionNode());
            add(balayageCompoundNode.getTypeOndeNode());
            add(balayageCompoundNode.getFocalisationNode().getFocalisationProfondeurNode()
                    .getProfondeurDebutNode());
            add(balayageCompoundNode.getFocalisationNode().getFocalisationProfondeurNode()
                    .getProfondeurFinNode());
            add(balayageCompoundNode.getFocalisationNode().getFocalisationParcoursUTNode()
                    .getProfondeurTrajetNode());
            add(balayageCompoundNode.getFocalisationNode().getFocalisationDistanceNode()
                    .getDistanceDebutNode());
            add(balayageCompoundNode.getFocalisationNode().getFocalisationDistanceNode()
                    .getAngleInclinaisonNode());
        }

        // electronique
        final BalayageElectroniqueNode balayageElectroniqueNode = getModel().getBalayageNode()
                .getBalayageElectroniqueNode();
        {
            // Electronic sweep fields: the summary reads aperture, angle and the depth held in
            // ProfondeurBE. The remaining nodes are registered alongside them.
            add(balayageElectroniqueNode);
            add(balayageElectroniqueNode.getAngleNode());
            add(balayageElectroniqueNode.getDernierElementNode());
            add(balayageElectroniqueNode.getNbTirNode());
            add(balayageElectroniqueNode.getOuvertureNode());
            add(balayageElectroniqueNode.getPremierElementNode());
            add(balayageElectroniqueNode.getPasNode());
            // Only the depth child of ProfondeurBE is registered. The summary prints the localized
            // "without" label when getProfondeurBE() itself is null.
            add(balayageElectroniqueNode.getProfondeurBENode().getProfondeurNode());
            add(balayageElectroniqueNode.getTypeOndeNode());
        }

        // import civa
        final BalayageImportCivaLawsNode balayageImportCivaLawsNode = getModel().getBalayageNode()
                .getBalayageImportCivaLawsNode();
        {
            // The path node is tracked because the CIVA-import summary prints the file name taken
            // from that path.
            add(balayageImportCivaLawsNode);
            add(balayageImportCivaLawsNode.getNbSequenceNode());
            add(balayageImportCivaLawsNode.getNbTirNode());
            add(balayageImportCivaLawsNode.getTypeOndeNode());
            add(balayageImportCivaLawsNode.getPathFileNode());
        }

        // FTP
        final FTPNode ftpNode = getModel().getBalayageNode().getFTPNode();
        {
            // Width, height and depth feed the zone and depth rows of the FTP area table. Mode and
            // aperture feed the setup table.
            add(ftpNode);
            add(ftpNode.getHauteurNode());
            add(ftpNode.getLargeurNode());
            add(ftpNode.getModeNode());
            add(ftpNode.getProfondeurNode());
            add(ftpNode.getApertureNode());
            add(ftpNode.getFirstElementNode());
        }

        // sabot
        add(DefaultContext.getGlobalContext().getCurrentTransducerNode().getSabotNode());
    }

    /**
     * Output is appended in place to the caller's buffer at the given nesting level. The trailing
     * break is written after the whole presentation, so each helper ends on finishTable without a
     * break of its own.
     */
    @Override
    public void createBodyResume(final StringBuffer buffer, final CalibrationBalayage model, final int level) {
        final HTMLInfoBuilder presentationBuilder = new HTMLInfoBuilder(buffer, level);

        makePresentation(model, presentationBuilder);

        presentationBuilder.addBreak();
    }

    /**
     * Get transducers node
     * 
     * @return transducers node
     */
    private TransducersNode getTransducersNode() {
        // Supplies the transducer list that getSalvoName needs to build the salvo heading in the
        // non-FTP summary. No other code here uses it.
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    /**
     * Get the positionning node of the current salvo
     * 
     * @return Transducer positionning node
     */
    private TransducerPositionningNode getTransducerPositionningNode() {
        // Get current transducer position
        return DefaultContext.getGlobalContext().getCurrentRafaleTransducerPositionningNode();
    }

    /**
     * Renders the FTP summary as three titled tables: setup (mode, boost mode, aperture), area
     * (zone, depth, resolution, an optional skew row and an optional grid verification row) and
     * probe (offset, orientation and an optional inspection face row). Precondition:
     * model.getBalayage() is an FTP, because the cast below throws ClassCastException otherwise.
     * makePresentation only calls this method in that case.
     */
    private void makePresentationTFM(CalibrationBalayage model, final HTMLInfoBuilder presentationBuilder) {
        // Get the transducer and positionning
        TransducerNode transducerNode = DefaultContext.getGlobalContext().getCurrentRafaleNode()
                .getTransducerEmissionNode();
        // The positioning entry is looked up in the calibration node's salvo map, keyed by the
        // current salvo's emission transducer. It supplies the offset and orientation in the probe
        // table.
        TransducerPositionningNode positionningNode = DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(transducerNode);

        // The preferred distance unit labels the distance rows. The numbers are converted
        // separately by MmInchConverter.
        EnumUnit unit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        // Distances use this preference format, built from the arguments 2 and 3. Angles and the
        // aperture use the static "0.##" formatter, which prints 30.0 as "30" and 45.5 as "45.5".
        final DecimalFormat df = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3)
                .getValue();

        // A tee weld piece counts as selected exactly when its geometry node holds a non-null
        // value. This flag gates the inspection face row.
        final boolean isTee_TopSelected = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
                        .getPieceNode().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode()
                        .getValue() != null;

        // Computed from the current salvo's emission transducer. It only gates the skew row.
        final boolean isMatricielle = ImpactTools.isDecoupageMatriciel(DefaultContext.getGlobalContext()
                .getCurrentRafaleNode().getValue().getTransducerEmission());

        // Unchecked cast; safe only under the precondition that the caller has already tested for
        // FTP.
        FTP ftpModel = (FTP) model.getBalayage();

        // Each titled section is a PIV heading followed by a table built with the same zero
        // spacing and padding attributes.
        presentationBuilder.addPIVText( resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_SETUP ) );
        presentationBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        // The mode text comes entirely from FTPTools.getTextMode for this model, called with the
        // flag false.
        presentationBuilder.addRow( resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_MODE ), FTPTools.getTextMode( ftpModel, false ) );
        
        // A SectorialSweep emission sweep takes precedence over the boost flag. For example, a
        // sectorial sweep shows the SECTORIAL label even when boost is enabled. Otherwise the fast
        // label is shown when boost is enabled and the standard label when it is not.
        String boostMode = resourceBundle.getString( ( ftpModel.getEmissionSweep() instanceof SectorialSweep ) ? 
                LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SECTORIAL : 
                ( ftpModel.isBoostEnabled() ? LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_FAST
                : LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_STANDARD  )
                                                                                        );        
        presentationBuilder.addRow( resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_BOOST_MODE ), boostMode );
        
        // The aperture is formatted with "0.##" (16 prints as "16") and followed by the localized
        // elements unit.
        presentationBuilder.addRow( 
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_APERTURE ),
                formatter.format( ftpModel.getAperture() ) + " " + UnitStringUtilities.createLocalizedElmtsUnit().getValue() );
        
        // Each table is finished and followed by a break before the next heading, so the three
        // sections stay separate blocks.
        presentationBuilder.finishTable();
        presentationBuilder.addBreak();
        
        presentationBuilder.addPIVText( resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_AREA ) );        
        presentationBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        
        // Width and height are each converted and formatted, then joined as "<width> x <height>
        // <unit>". For example, a 60 by 40 area prints its two converted figures around " x ",
        // followed by one unit label.
        presentationBuilder.addRow( 
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_ZONE ), 
                df.format( MmInchConverter.get().convertForward( Double.valueOf( ftpModel.getLargeur() ) ).doubleValue() ) 
                    + " x " 
                    + df.format( MmInchConverter.get().convertForward( Double.valueOf( ftpModel.getHauteur() ) ).doubleValue() )
                    + " " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
        
        presentationBuilder.addRow( 
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_DEPTH ),
                df.format( MmInchConverter.get().convertForward( Double.valueOf( ftpModel.getProfondeur() ) ).doubleValue() )
                    + " " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
        
        // The resolution row uses its own one-decimal pattern "0.#", created on each call. For
        // example, 12.34 prints as "12.3".
        DecimalFormat df_resolution = GekkoUtil.getApplication().getLangManager().
        										createLocalizedDecimalFormat("0.#");
	    
        // The resolution unit follows the converter's unit system: points per inch in the inch
        // system, points per millimetre otherwise.
        final EnumUnit resolutionUnit = AMmInchConverter.isInchSystem() ? EnumUnit.POINT_PER_INCH : EnumUnit.POINT_PER_MILIMETER;
        
        // The resolution is derived in three steps: FTPTools.computeZoneStep from the model and
        // its FTP info, then computeZoneResolution from that step, then a forward conversion by
        // PointPerInchConverter before formatting.
        presentationBuilder.addRow( 
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_RESOLUTION ),        
        		df_resolution.format(PointPerInchConverter.get().convertForward( Double.valueOf( 
                					FTPTools.computeZoneResolution( 
                							FTPTools.computeZoneStep( ftpModel, ftpModel.getFtpInfo() ) 
                					) ) ).doubleValue()) + " " +
                UnitStringUtilities.createLocalizedUnit( resolutionUnit ).getValue() );
        
        // The skew row appears only for a matrix emission transducer. The skew angle is shown in
        // degrees without conversion.
        if ( isMatricielle )
        {
        	presentationBuilder.addRow( 
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SKEW ),
        		formatter.format( ftpModel.getSkewAngle() ) + " " +
                UnitStringUtilities.createLocalizedUnit( EnumUnit.DEGREE ).getValue() );
        }
        
        // The null test runs first so isCalibrated is never called on a missing verification. The
        // row is built cell by cell because its value cell uses the DARK_GREEN colour.
        if ( ftpModel.getGridVerification() != null && ftpModel.getGridVerification().isCalibrated() ) {
            presentationBuilder.addRow();
            presentationBuilder.addColumn( 
                    resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_GRID_VERIFICATION ) );
            presentationBuilder.addColumnSeparator();
            presentationBuilder.addColumn( "Ok", DARK_GREEN );
            presentationBuilder.addEndRow();
        }
        
        presentationBuilder.finishTable();
        presentationBuilder.addBreak();
        
        // The probe section repeats the offset and orientation rows of the non-FTP summary for the
        // FTP case.
        presentationBuilder.addPIVText( resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_TFM_PROBE ) );
        presentationBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        
        // The offset goes through MmInchConverter like the other distances. The orientation that
        // follows is printed as stored, in degrees.
        presentationBuilder.addRow( 
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_OFFSET ),
                df.format( MmInchConverter.get().convertForward( positionningNode.getOffsetNode().getValue() ).doubleValue() )
                                                + " " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
        
        presentationBuilder.addRow(
                resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ORIENTATION ),  
                formatter.format( positionningNode.getOrientationNode().getValue() )
                                                + " " + UnitStringUtilities.createLocalizedUnit( EnumUnit.DEGREE ).getValue() );

        // The inspection face is read from the current salvo positioning node in the global
        // context, not from positionningNode above. Its enum value is mapped to a bundle key by
        // LangUtils.getBundleKey and then localized.
        if ( isTee_TopSelected ) {
            presentationBuilder.addRow( 
                    resourceBundle.getString( LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE ),
                        resourceBundle.getString( 
                                LangUtils.getBundleKey( 
                                        getTransducerPositionningNode().getEnumInspectionFaceNode().getValue() ) ) );
        }
        
        // Ends without a break because createBodyResume appends one after the whole presentation.
        presentationBuilder.finishTable();
    }
    
    /**
     * Present the node
     * 
     * @param model
     * @param presentationBuilder
     */
    private void makePresentation(CalibrationBalayage model, final HTMLInfoBuilder presentationBuilder) {
        // Not all equipment require the same set of information
        
        // TFM
        if ( model.getBalayage() instanceof FTP ) {
        	
        	// The FTP test comes first. Every other sweep type goes through the common probe table
        	// and then the type-specific chain below.
        	makePresentationTFM(model, presentationBuilder);
        	
        } else {
        	
            // Get the transducer and positionning
            TransducerNode transducerNode = DefaultContext.getGlobalContext().getCurrentRafaleNode()
                    .getTransducerEmissionNode();
            // Same lookup as in the FTP path: the positioning entry for the current salvo's
            // emission transducer, taken from the calibration salvo map.
            TransducerPositionningNode positionningNode = DefaultContext.getGlobalContext().getImpactNode()
                    .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                    .getElementNode(transducerNode);
            
            // The unit labels distance rows, and df formats their converted values. This is the
            // same pair used by the FTP summary.
            EnumUnit unit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
            final DecimalFormat df = (DecimalFormat) getFacade().getPreferencesNode()
                    .getDecimalFormatNode(2, 3).getValue();
            final TransducersNode transducersNode = getTransducersNode();
            
            // Add specific "Inspection Face" labels when a tee weld piece is selected
            final boolean isTee_TopSelected = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
                    .getPieceNode().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode()
                    .getValue() != null;
            
            // Display the salvo name and the position of the transducer inside it
            presentationBuilder.addPIVText( ImpactModelUtilities
                    .getSalvoName(
                            DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue(),
                            DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue()
                                    .getTransducerEmission(),
                            DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                                    .getRafalesNode().getListRafaleNode(),
                            transducersNode.getListTransducerNode() ).getValue() );
            // The heading above this table is the salvo name from
            // ImpactModelUtilities.getSalvoName, built from the current salvo, its emission
            // transducer, the list of all salvos and the list of transducers.
            presentationBuilder.startTable( "cellspacing=\"0\" cellpadding=\"0\"", true );
            presentationBuilder.addRow();
            presentationBuilder.addText( resourceBundle.getString(
                    LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_OFFSET ) );
            presentationBuilder.addColumnSeparator();
            // The offset is converted and formatted with df, then followed by the localized
            // distance unit.
            presentationBuilder.addColumn( df
                    .format( MmInchConverter.get().convertForward( positionningNode.getOffsetNode().getValue() )
                            .doubleValue() )
                    + " " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
            presentationBuilder.addEndRow();
            
            presentationBuilder.addRow();
            presentationBuilder.addColumn( resourceBundle.getString(
                    LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ORIENTATION ) );
            presentationBuilder.addColumnSeparator();
            // The orientation is printed as stored, with "0.##" and the localized degree unit. For
            // example, 90.0 prints as "90".
            presentationBuilder.addColumn( formatter.format( positionningNode.getOrientationNode().getValue() )
                    + " " + UnitStringUtilities.createLocalizedUnit( EnumUnit.DEGREE ).getValue() );
            presentationBuilder.addEndRow();
            
            // Same rule as the FTP path: the row is added only when a tee weld piece is selected.
            if ( isTee_TopSelected ) {
                presentationBuilder.addRow();
                presentationBuilder.addColumn(
                        resourceBundle.getString( LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE ) );
                presentationBuilder.addColumnSeparator();
                presentationBuilder.addColumn( resourceBundle
                        .getString( LangUtils.getBundleKey( getTransducerPositionningNode()
                                .getEnumInspectionFaceNode().getValue() ) ) );
                presentationBuilder.addEndRow();
            }
            
            // The common table is closed with a break before the sweep-specific section starts.
            presentationBuilder.finishTable();
            presentationBuilder.addBreak();
            
            // Only the sectored branch reads this flag, to add its skew row.
            final boolean isMatricielle = ImpactTools.isDecoupageMatriciel(DefaultContext.getGlobalContext()
                    .getCurrentRafaleNode().getValue().getTransducerEmission());
            
            // Branches are tested in order: electronic, CIVA import, sectored, compound. A sweep
            // of any other type gets only the common table.
            if (model.getBalayage() instanceof BalayageElectronique) {
                final BalayageElectronique balayageModel = (BalayageElectronique) model.getBalayage();
                // linear scan
                presentationBuilder.addPIVText(
                        resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_LINEAR_SCAN ) );
                
                presentationBuilder.startTable( "cellspacing=\"0\" cellpadding=\"0\"", true );
              
                presentationBuilder.addRow();
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_APERTURE ) );
                presentationBuilder.addColumnSeparator();
                // The aperture is concatenated directly, so it prints as the value's own string
                // form rather than through a formatter.
                presentationBuilder.addColumn( balayageModel.getOuverture() + " "
                        + UnitStringUtilities.createLocalizedElementsUnit().getValue() );
                presentationBuilder.addEndRow();
                
	        	presentationBuilder.addRow();
	            presentationBuilder.addColumn( resourceBundle.getString(
	                    LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ANGLE ) );
	            presentationBuilder.addColumnSeparator();
	            // The electronic sweep has a single angle, so no interval is shown.
	            presentationBuilder.addColumn( formatter.format( balayageModel.getAngle() ) + " "
                        + UnitStringUtilities.createLocalizedUnit( EnumUnit.DEGREE ).getValue() );
	            presentationBuilder.addEndRow();
	        
                presentationBuilder.addRow();
	            presentationBuilder.addColumn( resourceBundle.getString( 
	                    LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_TITLE ) );
	            presentationBuilder.addColumnSeparator();
                // When ProfondeurBE is present, the focal depth label is joined directly to the
                // converted depth and the unit. Otherwise the "without" label from the amplitude
                // calibration bundle is shown.
                if ( balayageModel.getProfondeurBE() != null ) {
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH )
                            + df.format( MmInchConverter.get().convertForward( Double.valueOf( balayageModel.getProfondeurBE().getProfondeur() ) ).doubleValue() )
                            + " " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
                } else {
                    presentationBuilder.addColumn(resourceBundle.getString(
                            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC ) );
                }
	            presentationBuilder.addEndRow();
	            
	            presentationBuilder.finishTable();
            } else if (model.getBalayage() instanceof BalayageImportCivaLaws) {
                // The CIVA-import summary shows a single row holding the source file name.
                final BalayageImportCivaLaws balayageCivaModel = (BalayageImportCivaLaws) model.getBalayage();
                
                presentationBuilder.addPIVText(
                        resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SCAN_CIVA_IMPORT ) );
                
                presentationBuilder.startTable( "cellspacing=\"0\" cellpadding=\"0\"", true );

	        
                presentationBuilder.addRow();
	            presentationBuilder.addColumn( resourceBundle.getString(
	                    LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SOURCE_PATH ) );
	            presentationBuilder.addColumnSeparator();
                // File.getName keeps only the last path component. For example, "/laws/set1.txt"
                // prints as "set1.txt". A null path makes the File constructor throw
                // NullPointerException.
                presentationBuilder.addColumn( new File( balayageCivaModel.getPathfile() ).getName() );
	            presentationBuilder.addEndRow();
	        
	            presentationBuilder.finishTable();
            } else if (model.getBalayage() instanceof BalayageSectoriel) {
                // The sectored summary shows aperture, angle interval and focalisation, plus a
                // skew row for matrix transducers.
                final BalayageSectoriel balayageModel = (BalayageSectoriel) model.getBalayage();
                // sectored scan
                presentationBuilder.addPIVText(
                        resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SECTOR_SCAN ) );

                presentationBuilder.startTable( "cellspacing=\"0\" cellpadding=\"0\"", true );

                
                presentationBuilder.addRow();
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_APERTURE ) );
                presentationBuilder.addColumnSeparator();
                // The aperture comes from ImpactTools.getTrueAperture applied to the whole sweep
                // model, then the localized elements unit is added.
                presentationBuilder.addColumn( ImpactTools.getTrueAperture(balayageModel) + " " + UnitStringUtilities.createLocalizedElementsUnit().getValue() );
                presentationBuilder.addEndRow();
                presentationBuilder.addRow();

                // present an interval
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ANGLE ) );
                presentationBuilder.addColumnSeparator();
                // The angle interval uses "0.##" and a literal "deg" suffix. For example, 35 and
                // 70.5 print as "[ 35 - 70.5 ] deg".
                presentationBuilder.addColumn( "[ " + formatter.format( balayageModel.getAngleDebut() )
                        + " - " + formatter.format( balayageModel.getAngleFin() ) + " ] deg" );

                presentationBuilder.addEndRow();

                presentationBuilder.addRow();
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_TITLE ) );
                presentationBuilder.addColumnSeparator();
                // Three focalisation types are checked in turn. instanceof is already false for
                // null, so a null focalisation always reaches the final else.
                if ( balayageModel.getFocalisation() != null
                        && balayageModel
                            .getFocalisation() instanceof FocalisationProfondeur ) {
                    final FocalisationProfondeur focalisation = (FocalisationProfondeur) balayageModel
                            .getFocalisation();
                    // Depth mode prints a converted range. For example, start 10 and end 30 print
                    // as "<label> [ 10 - 30 ] <unit>", with each figure passed through
                    // MmInchConverter and df.
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH )
                            + " [ "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getProfondeurDebut() ) ).doubleValue() )
                            + " - "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getProfondeurFin() ) ).doubleValue() )
                            + " ] " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
                } else if ( balayageModel.getFocalisation() != null
                        && balayageModel
                            .getFocalisation() instanceof FocalisationParcoursUT ) {
                    final FocalisationParcoursUT focalisation = (FocalisationParcoursUT) balayageModel
                            .getFocalisation();
                    // Sound path mode prints a single converted value, with the unit inside the
                    // brackets.
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_SOUNDPATH )
                            + " [ "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getProfondeurTrajet() ) ).doubleValue() )
                            + " "
                            + UnitStringUtilities.createLocalizedUnit( unit ).getValue()
                            + " ] " );
                } else if ( balayageModel.getFocalisation() != null
                        && balayageModel
                            .getFocalisation() instanceof FocalisationDistance ) {
                    final FocalisationDistance focalisation = (FocalisationDistance) balayageModel
                            .getFocalisation();
                    // Distance mode appends the unit directly after the converted distance, then "
                    // ; " and the inclination angle. The angle is formatted with df and not
                    // converted.
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DISTANCE )
                            + " "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getDistanceDebut() ) ).doubleValue() )
                            + UnitStringUtilities.createLocalizedUnit( unit ).getValue() + " ; "
                            + df.format( focalisation.getAngleInclinaison() )
                            + " deg" );
                } else {
                    // The "without" label from the amplitude calibration bundle is reused when no
                    // known focalisation type is set.
                    presentationBuilder.addColumn(resourceBundle.getString(
                            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC ) );
                }
                presentationBuilder.addEndRow();

                // Skew is an interval taken from the desorientation start and end angles, with
                // "deg" attached to each value. When no desorientation is set, the "without" label
                // is shown instead.
                if (isMatricielle) {
                    presentationBuilder.addRow();
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SKEW ) );
                    presentationBuilder.addColumnSeparator();
                    if ( balayageModel.getDesorientation() != null ) {
                        presentationBuilder.addColumn( "[ " + formatter.format(
                                balayageModel.getDesorientation().getAngleDebut() ) + "deg" + " - "
                                + formatter.format( balayageModel.getDesorientation().getAngleFin() )
                                + "deg" + " ] " );
                    }
                    else {
                        presentationBuilder.addColumn(resourceBundle.getString(
                                LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC ) );
                    }
                    presentationBuilder.addEndRow();
                }
                presentationBuilder.finishTable();
            } else if (model.getBalayage() instanceof BalayageCompound) {
                // The compound summary adds a computed shot count row between the angle interval
                // and the focalisation row.
                final BalayageCompound balayageCModel = (BalayageCompound) model.getBalayage();
                
                // compound scan
                presentationBuilder.addPIVText(
                        resourceBundle.getString( LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_COMPOUND_SCAN ) );
                
                presentationBuilder.startTable( "cellspacing=\"0\" cellpadding=\"0\"", true );
                
                presentationBuilder.addRow();
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_APERTURE ) );
                presentationBuilder.addColumnSeparator();
                presentationBuilder.addColumn( balayageCModel.getOuverture() + " "
                        + UnitStringUtilities.createLocalizedElementsUnit().getValue() );
                presentationBuilder.addEndRow();
                presentationBuilder.addRow();
                
                // present an interval
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ANGLE ) );
                presentationBuilder.addColumnSeparator();
                presentationBuilder.addColumn( "[ " + formatter.format( balayageCModel.getAngleDebut() )
                        + " - " + formatter.format( balayageCModel.getAngleFin() ) + " ] deg" );
                
                presentationBuilder.addEndRow();
                
                presentationBuilder.addRow();
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_SHOT_COUNT ) );
                presentationBuilder.addColumnSeparator();
                // The shot count is derived by ImpactTools.computeNbTirs from the compound model,
                // then formatted with "0.##".
                presentationBuilder.addColumn( formatter.format( ImpactTools.computeNbTirs( balayageCModel ) ) );
                presentationBuilder.addEndRow();
                
                presentationBuilder.addRow();
                presentationBuilder.addColumn( resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_TITLE ) );
                presentationBuilder.addColumnSeparator();
                // The same three-way focalisation rendering as the sectored branch, applied to the
                // compound model's focalisation.
                if ( balayageCModel.getFocalisation() != null
                        && balayageCModel
                            .getFocalisation() instanceof FocalisationProfondeur ) {
                    final FocalisationProfondeur focalisation = (FocalisationProfondeur) balayageCModel
                            .getFocalisation();
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH )
                            + " [ "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getProfondeurDebut() ) ).doubleValue() )
                            + " - "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getProfondeurFin() ) ).doubleValue() )
                            + " ] " + UnitStringUtilities.createLocalizedUnit( unit ).getValue() );
                } else if ( balayageCModel.getFocalisation() != null
                        && balayageCModel
                            .getFocalisation() instanceof FocalisationParcoursUT ) {
                    final FocalisationParcoursUT focalisation = (FocalisationParcoursUT) balayageCModel
                            .getFocalisation();
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_SOUNDPATH )
                            + " [ "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getProfondeurTrajet() ) ).doubleValue() )
                            + " "
                            + UnitStringUtilities.createLocalizedUnit( unit ).getValue()
                            + " ] " );
                } else if ( balayageCModel.getFocalisation() != null
                        && balayageCModel
                            .getFocalisation() instanceof FocalisationDistance ) {
                    final FocalisationDistance focalisation = (FocalisationDistance) balayageCModel
                            .getFocalisation();
                    presentationBuilder.addColumn( resourceBundle.getString(
                            LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DISTANCE )
                            + " "
                            + df.format( MmInchConverter.get().convertForward(
                                    Double.valueOf( focalisation.getDistanceDebut() ) ).doubleValue() )
                            + UnitStringUtilities.createLocalizedUnit( unit ).getValue() + " ; "
                            + df.format( focalisation.getAngleInclinaison() )
                            + " deg" );
                } else {
                    // Falls back to the "without" label when no known focalisation type is set.
                    presentationBuilder.addColumn(resourceBundle.getString(
                            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC ) );
                }
                presentationBuilder.addEndRow();
                
                // As in the other branches, no break follows, because createBodyResume writes the
                // final break.
                presentationBuilder.finishTable();
            }
        }
    }
}
