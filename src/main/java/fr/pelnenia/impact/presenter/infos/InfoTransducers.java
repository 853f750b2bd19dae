/*
 * Builds the HTML summary of every transducer in the current Impact model. Each transducer gets a
 * title, its cut pattern, its frequency and element count, its FIR filter info, its wedge geometry
 * with calibration tags, and its amplitude balancing state. listen registers this tool on each
 * property node whose change should refresh the text, including nodes of transducers added later,
 * through a listener on the transducer list that also clears the cached summary. createBodyResume
 * reads the transducer and burst lists from the model and writes rows through an HTMLInfoBuilder
 * into the shared StringBuffer, using localized decimal formats and the user's distance unit
 * preference.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.DecMonoNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

public class InfoTransducers extends AInfoTool<ImpactNode, Impact>
{
    // Members -----------------------------------------------------------------------------------
    private static final IResourceBundle resourceBundle                = ResourceService.getDefault().getBundle();
    /**
     * Shared by every instance. The pattern "0.##" prints at most two decimals and drops trailing
     * zeros, so a centre frequency of 5.0 prints as "5" and 2.25 prints as "2.25", with the
     * locale's decimal separator.
     */
    private static final DecimalFormat   formatterTwoDecimal           = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
    /**
     * The pattern "0.#" keeps one decimal and is used for the incident and refraction angles, so
     * 36.84 prints as "36.8" and 45.0 as "45".
     */
    private static final DecimalFormat   formatterOneDecimal           = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");
    
    // Constructors ------------------------------------------------------------------------------
    public InfoTransducers(IActivity activity, ImpactNode node, JComponent component) 
    {
        super(activity, node, component);
    }

    // Public methods -----------------------------------------------------------------------------
    @Override
    public void listen() 
    {
        // Transducers already in the list are registered here first, because the listener below
        // only reacts to later insertions.
        updateListenNode();
        // Keeps the registrations in step with the list. Additions register the new transducer's
        // nodes, and both additions and removals clear the cache so the next summary is rebuilt.
        // Replacements and element property changes do nothing here, since property nodes are
        // registered one by one.
        getListTransducerNode().addObservableListListener
        (
            new ObservableListListener()
            {
                @Override
                public void listElementsAdded(ObservableList sourceList, int index, int listElementsInsertedCount) 
                {
                    // An index at or past the list size registers nothing but still clears the
                    // cache. Otherwise the node at that position is taken from a fresh node list
                    // of the transducers, and its sub-nodes are registered.
                    if (index < sourceList.size())
                    {
                        TransducerNode newSondeNode = (TransducerNode) InfoTransducers.this.getListTransducerNode().createListOfNode(Transducer.class).get(index);
                        listenTransducerNode(newSondeNode);
                    }
                    InfoTransducers.this.doClearCache();
                }
                @Override
                public void listElementsRemoved(ObservableList sourceList, int index, List listElementsRemoved) 
                {
                    // A removal only invalidates the cached summary, so the removed transducer no
                    // longer appears on the next build.
                    InfoTransducers.this.doClearCache();
                }
                @Override
                public void listElementReplaced(ObservableList sourceList, int index, Object oldElement) 
                { }
                @Override
                public void listElementPropertyChanged(ObservableList sourceList, int index) 
                { }
            }
        );
        
        // The material and its L and T wave speed nodes are registered, so editing them refreshes
        // the summary. The summary passes the piece to the refraction angle computation.
        add(getMateriauNode());
        add(getMateriauNode().getVitesseOndeLNode());
        add(getMateriauNode().getVitesseOndeTNode());
    }
    
    // Private methods ----------------------------------------------------------------------------
    private MateriauNode getMateriauNode()
    {
        // Reaches the material through the facade's Impact node rather than through getModel(),
        // going via the piece and its parametric node.
        return getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
    }
    
    private ListPropertyNode<Rafale> getListRafaleNode()
    {
        // Burst list, read only to derive transducer display names in createBodyResume.
        return getModel().getCalibrationNode().getRafalesNode().getListRafaleNode();
    }

    private ListPropertyNode<Transducer> getListTransducerNode()
    {
        // Both listen and createBodyResume read this list, so the registered nodes and the summary
        // rows come from the same transducers.
        return getModel().getPrepVerifNode().getTransducersNode().getListTransducerNode();
    }
    
    /**
     * Registers every node of one transducer that can change its summary block. Nodes of every cut
     * variant (circular, rectangular, matrix, linear) are registered, not just the active one, so
     * edits in any variant or a switch of variant are tracked. The same holds for the flat and
     * inclined wedge nodes.
     */
    private void listenTransducerNode(TransducerNode transducerNode)
    {
        SondeNode sondeNode = transducerNode.getSondeNode();
        DecoupageNode decoupageNode = sondeNode.getDecoupageNode();
        DecMonoNode decMonoNode = decoupageNode.getDecMonoNode();
        DecMultiNode decMultiNode = decoupageNode.getDecMultiNode();

        add(decoupageNode);
        add(transducerNode.getIdNomNode());
        add(transducerNode.getSabotNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getVitesseNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getVitesseCalibratedNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getZeroCalibratedNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getAngleHeightCalibratedNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHaNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHbNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHcNode());
        add(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getEnumRepereConventionNode());
        
        // DecoupageNode 
        add(decMonoNode.getDecMonoCirculaireNode().getDiametreNode());
        add(decMonoNode.getDecMonoRectangleNode().getLargeurNode());
        add(decMonoNode.getDecMonoRectangleNode().getLongueurNode());
        add(decMultiNode.getDecMultiMatricielNode().getPitchLargeurNode());
        add(decMultiNode.getDecMultiMatricielNode().getNbEltLargeurNode());
        add(decMultiNode.getDecMultiMatricielNode().getPitchLongueurNode());
        add(decMultiNode.getDecMultiMatricielNode().getNbEltLongueurNode());
        add(decMultiNode.getDecMultiLineaireNode().getPitchNode());
        add(decMultiNode.getDecMultiLineaireNode().getNbElementNode());
        
        
        // Probe identity, centre frequency, configuration and FIR filter settings feed the first
        // rows of the block. The balancing nodes feed the dead element count and the balancing
        // row.
        add(sondeNode.getIdNomNode());
        add(sondeNode.getFreqCentraleNode());
        add(sondeNode.getConfigurationSondeNode());
        add(sondeNode.getFilterOnNode());
        add(sondeNode.getFirFilterNode());
        add(sondeNode.getFirFilterNode().getFirParametersNode().getTypeNode());
        add(sondeNode.getFirFilterNode().getFirParametersNode().getFrequenceMaxNode()); 
        add(sondeNode.getFirFilterNode().getFirParametersNode().getFrequenceMinNode()); 
        add(transducerNode.getEquilibrageNode().getDisabledChannelsNode());
        add(transducerNode.getEquilibrageNode().getCalibratedNode());
    }
    
    private void updateListenNode()
    {
        // createListOfNode is evaluated once, so this covers only the transducers present when
        // listen runs.
        for(ANode node : getListTransducerNode().createListOfNode(Transducer.class))
        {
            TransducerNode transducerNode = (TransducerNode)node;
            this.listenTransducerNode(transducerNode);
        }
    }
    
    @Override
    public void createBodyResume(StringBuffer resume, Impact source, int indent) 
    {
        // The builder appends into the caller's buffer at the given indent; nothing is returned.
        HTMLInfoBuilder tbl = new HTMLInfoBuilder(resume, indent);
        
        ListPropertyNode<Transducer> transducers = getListTransducerNode();
        ListPropertyNode<Rafale> rafales = getListRafaleNode();

        // One titled block per transducer, in list order; an empty list writes nothing.
        for(Transducer transducer : transducers)
        {
            ILocalizedString name;
            Sonde sonde = transducer.getSonde();
            // The display name depends on the whole transducer and burst lists, so it is computed
            // with both rather than from the transducer alone.
            name = ImpactModelUtilities.getTransducerName(transducer, transducers, rafales);
            // For a computed name "T1" and an id-name "Probe A", the title line reads "[T1] Probe
            // A".
            String title = "[" + name.getValue() + "] ";
            Decoupage decoupage = sonde.getDecoupage();
            tbl.addPIVText(title + transducer.getIdNom());
            tbl.startTable("cellspacing=\"0\" cellpadding=\"0\"",true); // Table head
            tbl.addRow();
            // The cut pattern label is the resource string whose key LangUtils derives from the
            // Decoupage object.
            tbl.addText(resourceBundle.getString(LangUtils.getBundleKey(decoupage)));
            tbl.addEndRow();
            tbl.addRow();
            // Stays empty when the transducer has no balancing data, so nothing follows the
            // element count.
            String deadElements = "";
            Equilibrage equilibrage = transducer.getEquilibrage();
            if (equilibrage != null)
            {
                // The dead element text is built from the number of disabled channels in the
                // balancing data.
                deadElements = InfoTransducer.getDeadElementsInfoResumeTransducers(equilibrage.getDisabledChannels().size()).getValue();
            }      
            // For a centre frequency of 5.0 and 64 elements, this row reads "5", the localized MHz
            // unit, " - 64 ", the localized elements unit, and then any dead element text.
            tbl.addText(formatterTwoDecimal.format(transducer.getSonde().getFreqCentrale()) + UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ).getValue() + " - " + ImpactTools.computeNbElements(transducer) + " " + UnitStringUtilities.createLocalizedElementsUnit().getValue() + " "+deadElements);
            tbl.addEndRow();

            tbl.addRow();
            tbl.addColumn(InfoTransducer.getFirInfo(transducer.getSonde()).getValue());
            tbl.addEndRow();
            tbl.addRow();
            // A transducer without a wedge gets a single "without wedge" label in place of the
            // geometry rows.
            if (transducer.getSabot() != null)
            {
                GeometrieSabot geometrie = transducer.getSabot().getGeometrieSabot();
                EnumUnit unit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
                DecimalFormat formatter = (DecimalFormat)getFacade().getPreferencesNode().getDecimalFormatNode(2,3).getValue(); 
                // These labels start empty. angleSabotRentrantInfo stays empty for a non-inclined
                // wedge, which later skips the incident angle row.
                String angleSabotRentrantInfo = "";
                boolean suffixCalibrationAngle = false;
                String preLbl = "";
                String prefixlbl = "";
                String vitesseLbl = "";
                // The wedge height from ImpactTools goes through the millimetre/inch converter and
                // is suffixed with the localized preferred distance unit.
                String hauteurLbl = formatter.format(MmInchConverter.get().convertForward(ImpactTools.computeHauteurSabot(geometrie))) + " " + UnitStringUtilities.createLocalizedUnit(unit).getValue();
                // isAssignableFrom sends subclasses of SabotIncline down the angled branch too;
                // any other geometry is shown as a flat wedge.
                if(SabotIncline.class.isAssignableFrom(geometrie.getClass()))
                {
                    SabotIncline sabotIncline = (SabotIncline)geometrie;
                    angleSabotRentrantInfo = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_INCIDENT) + " : " + formatterOneDecimal.format(sabotIncline.getAngle()) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                    // The angle-height calibration flag later also tags the incident angle and the
                    // height row as calibrated.
                    suffixCalibrationAngle = sabotIncline.isAngleHeightCalibrated();
                    EnumRepereConvention conventionRepere = ImpactTools.getRepereConventionSabotIncline(sabotIncline);
                    // Stays empty when the convention is null or is not A, B or C; otherwise it
                    // becomes a letter suffix such as " (B)".
                    String suffixRepere="";
                    if(conventionRepere != null)
                    {
                        switch(conventionRepere)
                        {
                            case A:
                                suffixRepere = " (A)";
                                break;
                            case B:
                                suffixRepere = " (B)";
                                break;
                            case C:
                                suffixRepere = " (C)";
                                break;
                        }
                    }
                    // The ONDE_L wave type gets the longitudinal label; every other wave type gets
                    // the shear label.
                    String typeOnde = (sabotIncline.getTypeOnde() == EnumTypeOnde.ONDE_L)
                                    ? resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_LW)
                                    : resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_SW);
                    // The refraction angle is computed from the wedge, the piece read from the
                    // facade node, and the wedge's own angle.
                    Piece piece = (Piece)getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getValue();
                    // prefixlbl is still empty at this point, so preLbl starts directly with the
                    // refraction label.
                    preLbl = prefixlbl + resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_REFRACTION) + " : " + typeOnde + " - "+ formatterOneDecimal.format(ImpactTools.computeRefractionAngle(sabotIncline,piece,sabotIncline.getAngle()))+ " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                    // The height label carries the convention suffix, for example "Height (B) : ".
                    prefixlbl = prefixlbl + resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_HEIGHT) + suffixRepere + " : ";  
                }
                else
                {
                    preLbl = prefixlbl + resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Summary.LBL_FLAT_WEDGE);
                    prefixlbl = prefixlbl + resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_HEIGHT) + " : ";
                }
                // Both branches end with a label like "Height (B) : 12.5 mm", using the preferred
                // unit.
                prefixlbl += hauteurLbl;
                // The velocity goes through the speed converter, and its unit label comes from
                // SpeedUnitConverter applied to the distance unit, so the speed unit follows the
                // distance preference.
                vitesseLbl += resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_VELOCITY) + " : " + formatter.format(SpeedMeterInchConverter.get().convertForward(geometrie.getVitesse())) + " " + UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(unit)).getValue();
                // Only an angled wedge writes the incident angle row, with a green calibrated tag
                // when angle-height is calibrated.
                if (!angleSabotRentrantInfo.isEmpty())
                {
                    tbl.addText(angleSabotRentrantInfo);
                    if(suffixCalibrationAngle)
                    {
                        tbl.addText(" [" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);
                    }
                    tbl.addRow();
                }
                tbl.addText(preLbl);
                tbl.addRow();
                tbl.addText(prefixlbl);
                // The height is tagged calibrated when either the zero or the angle-height
                // calibration is set.
                if(geometrie.isZeroCalibrated() || suffixCalibrationAngle)
                {
                    tbl.addText(" [" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);
                }

               tbl.addRow();
               tbl.addText(vitesseLbl);
               if(geometrie.isVitesseCalibrated())
               {
                   tbl.addText(" [" + resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED) + "]", AInfoTool.DARK_GREEN);
               }
            }
            else
            {
                tbl.addText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Summary.LBL_WITHOUT_WEDGE));
            }
            tbl.addEndRow();
            // The balancing row appears only when balancing data exists and is calibrated;
            // otherwise nothing is written.
            if(equilibrage != null && equilibrage.isCalibrated())
            {
                tbl.addRow();
                tbl.addText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING)+ " : ");
                tbl.addText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_OK),AInfoTool.DARK_GREEN);
                tbl.addEndRow();
            }
            // Each transducer is closed in its own table, so blocks never share rows.
            tbl.finishTable();
        }
    }
    
}
