/*
 * Handles the layout card of a display settings screen. It answers the delete-layout popup topics
 * and binds the view-type and gate combo boxes of the current layout's nine scans to validator
 * nodes. It also builds validator trees that check four layouts of nine scans each. A layout is
 * valid when, for each scan slot its layout type uses, the scan validator (salvo number, gate
 * number, scan type) and the scan-type-view validator are both true. Each validator re-evaluates
 * through dependencies registered on model nodes. The static validator is built once from the
 * global context; the local one is built from this presenter's context, and its extra per-layout
 * validators are also appended to a static list.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumScanTypeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.SoftGateMapNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.layouts.UiRelectureLayoutsFrameRightLayoutCard;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LicenseNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiRelectureLayoutsFrameRightLayoutCardPr extends ALayoutsFrameRightLayoutCardPr<UiRelectureLayoutsFrameRightLayoutCard> {
    /**
     * Built lazily by getValidatorLocalNode from the layout acquisition node of this presenter's
     * context; it is held per instance, unlike the two static fields below.
     */
    private IMultiValidatorNode validatorLocalNode;
    /**
     * Shared by all instances; it is assigned only while null, so it keeps the nodes of the global
     * layout acquisition node that existed at first use.
     */
    private static IMultiValidatorNode validatorNode;
    /**
     * Because the list is static, each instance whose local validator gets built appends four more
     * entries; nothing in this class removes entries.
     */
    private static List<IValidatorNode<?>> listValidatorTabNode;

    public UiRelectureLayoutsFrameRightLayoutCardPr(UiRelectureLayoutsFrameRightLayoutCard component) {
        super(component);
    }


    @Override
    public LayoutsContext createContext() {
        // Takes the context from the UiRelectureLayoutsPr presenter, so this card works on the
        // same LayoutsContext, and therefore the same current layout, as that screen.
        return getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext();
    }

    @EventTopicSubscriber(topic = "Configuration_Relecture_Display_Delete")
    public void onRelectureLayoutsDeleteLayout(String topic, Object data) {
        // The popup text is filled with the current layout's name before the panel is shown, so
        // the name matches the layout that deleteCurrentLayout will remove.
        getComponent().setDeleteLayoutPopupMessage(getContext().getCurrentLayoutNode().getNomNode().getValue());
        getFrameImpact().putPanel(getComponent().getDeleteLayoutPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_Relecture_Display_DeletePopup_Validate")
    public void onRelectureLayoutsDeleteLayoutValider(String topic, Object data) {
        // The layout is deleted first and the popup is closed afterwards; the cancel handler below
        // only closes the popup.
        deleteCurrentLayout();
        getFrameImpact().removePanel(getComponent().getDeleteLayoutPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_Relecture_Display_DeletePopup_Cancel")
    public void onRelectureLayoutsDeleteLayoutAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getDeleteLayoutPopup());
    }

    @Override
    public void addLayoutActions() {
        // The topic strings must match the @EventTopicSubscriber topics of the handlers above,
        // otherwise the popup buttons reach no handler.
        this.addAction("Configuration_Relecture_Display_DeletePopup_Cancel", getComponent().getDeleteLayoutPopup().getBtnAnnuler());
        this.addAction("Configuration_Relecture_Display_DeletePopup_Validate", getComponent().getDeleteLayoutPopup().getBtnValider());
    }


    @Override
    public void install() {
        // The base install runs before the synchros below are added.
        super.install();


        LayoutNode selectedLayout = getContext().getCurrentLayoutNode();

        // One pass per scan slot, 0 to 8. Each pass builds two fresh validators for slot i of the
        // current layout and binds them to that slot's combo boxes.
        for (int i : MathUtil.count(9)) {
            ScanNode scanNode = (ScanNode) selectedLayout.getScanListNode().getNodeAt(Scan.class, i);

            // Synchronisation de la cohérence du type de scan
            this.addSynchro(buildScanTypeViewValidatorNode(
                    scanNode.getScanTypeNode(),
                    getContext().getLayoutAcquisitionNode().getLayoutsNode(),
                    scanNode,
                    selectedLayout)
                    .createUniColorSynchro(getComponent().getLayoutViewConfiguration(i).getCboViewType()));

            // Synchronisation de la cohérence du numéro de salve et du numéro de porte
            this.addSynchro(buildNumPorteValidatorNode(
                    scanNode.getNumPorteNode(),
                    getContext().getLayoutAcquisitionNode().getSoftGateMapNode())
                    .createUniColorSynchro(getComponent().getLayoutViewConfiguration(i).getCboGate()));
        }

    }

    /**
     * Built from the global context's application layout acquisition node, not from this
     * presenter's context, so it checks the application-wide layouts.
     */
    public static IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = buildLayoutsValidatorNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode());
        }
        return validatorNode;
    }

    public IMultiValidatorNode getValidatorLocalNode() {
        if (validatorLocalNode == null) {
            // The multi-node returned here already holds four per-layout validators.
            validatorLocalNode = buildLayoutsValidatorNode(getContext().getLayoutAcquisitionNode());

            // Adds a second validator for each of the same four layout indices, so the local node
            // ends with eight children: two per layout. Only these extra four are also put in the
            // static list.
            for (int i = 0; i < 4; i++) {
                IValidatorNode<?> newValidatorNode=buildLayoutValidatorNode(getContext().getLayoutAcquisitionNode().getLayoutsNode(),getContext().getLayoutAcquisitionNode().getSoftGateMapNode(), i );
                validatorLocalNode.addValidatorNode(newValidatorNode);
                getListValidatorTabNode().add(newValidatorNode);
            }
        }

        return validatorLocalNode;
    }

    /**
     * Expects the layouts list to have entries for indices 0 to 3; the node holds one child per
     * layout.
     */
    private static IMultiValidatorNode buildLayoutsValidatorNode(LayoutAcquisitionNode applicationLayoutAcquisitionNode) {
        IMultiValidatorNode mNode = NodeFactory.getInstance().createMultiValidatorNode();

        for (int i = 0; i < 4; i++) {
            mNode.addValidatorNode(buildLayoutValidatorNode(
                    applicationLayoutAcquisitionNode.getLayoutsNode(),
                    applicationLayoutAcquisitionNode.getSoftGateMapNode(),
                    i));
        }

        return mNode;
    }

    /**
     * Builds two validators for each of the nine scan slots and combines them in one layout
     * validator. Each of those 18 validators is also registered as a dependency, so a change in
     * any scan re-runs verify.
     */
    private static IValidatorNode<?> buildLayoutValidatorNode(final ListPropertyNode<Layout> listLayoutNode, final SoftGateMapNode softGateMapNode, int layoutIndex) {

        final LayoutNode layoutNode = (LayoutNode) listLayoutNode.getNodeAt(Layout.class, layoutIndex);

        // Sized for all nine slots even when the layout type uses fewer, so dependencies exist on
        // every slot whatever the type.
        final IMultiValidatorNode[] scanValidatorNode = new IMultiValidatorNode[9];
        final IValidatorNode[] scanTypeViewValidatorNode = new IValidatorNode[9];

        // Pour chaque scan, on construit une synchro multiple de vue qui contient :
        // - La synchro du numéro de rafale
        // - La synchro du numéro de porte
        // Et une vue qui contient :
        // - La synchro du type de scan
        // Et on ajoute des dépendances en provenance des différentes synchro de scans
        for (int i = 0; i < 9; i++) {
            scanValidatorNode[i] = buildScanValidatorNode(listLayoutNode, softGateMapNode, layoutIndex, i);
            scanTypeViewValidatorNode[i] = buildScanTypeViewValidatorNode(listLayoutNode, layoutIndex, i);
        }

        AValidatorNode<Layout> validatorNode = new AValidatorNode<Layout>(layoutNode) {
            @Override
            public boolean verify(Layout value) {
                // A non-configurable layout (next check) is also accepted without looking at its
                // scans.
                if (value == null) {
                    // Si le layout est null, la synchro est forcément valide.
                    return true;
                }
                if (!(value instanceof LayoutConfigurable)) {
                    return true;
                }
                // Only the first countOfScan slots are checked; for example a count of 4 ANDs
                // slots 0 to 3 and ignores 4 to 8. The count must not exceed 9, the size of the
                // arrays.
                int countOfScan = ImpactModelUtilities.countOfScan(((LayoutConfigurable) value).getType());

                boolean validity = true;
                for (int i = 0; i < countOfScan; i++) {
                    // The && short-circuits, so once one slot is false the remaining validators
                    // are not read.
                    validity = validity && (Boolean) scanValidatorNode[i].getValue() && (Boolean) scanTypeViewValidatorNode[i].getValue();
                }
                return validity;
            }

        };

        // Ajoute de la depence en provenance du type de layout pour valider les différents scans
        validatorNode.addDependency(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());

        // Ajout des dépendances en provenance des différentes multi synchro de scan
        for (int i = 0; i < 9; i++) {
            validatorNode.addDependency(scanValidatorNode[i]);
            validatorNode.addDependency(scanTypeViewValidatorNode[i]);
        }
        return validatorNode;
    }


    /**
     * Resolves the scan node from the layout and slot indices, then delegates to the overload
     * below.
     */
    private static IMultiValidatorNode buildScanValidatorNode(final ListPropertyNode<Layout> listLayoutsNode, final SoftGateMapNode softGateMapNode, int layoutIndex, int scanIndex) {

        final LayoutNode layoutNode = (LayoutNode) listLayoutsNode.getNodeAt(Layout.class, layoutIndex);

        final ScanNode scanNode = (ScanNode) layoutNode.getScanListNode().getNodeAt(Scan.class, scanIndex);
        return buildScanValidatorNode(scanNode, softGateMapNode);
    }

    /**
     * Combines three checks into one multi-validator: the salvo number's own validator, a
     * gate-number validator built here, and the scan type's own validator.
     */
    private static IMultiValidatorNode buildScanValidatorNode(final ScanNode scanNode, final SoftGateMapNode softGateMapNode) {

        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(scanNode.getNumRafaleNode().getValidatorNode());
        // Validation
        validatorNode.addValidatorNode(buildNumPorteValidatorNode(scanNode.getNumPorteNode(), softGateMapNode));
        validatorNode.addValidatorNode(scanNode.getScanTypeNode().getValidatorNode());

        return validatorNode;
    }

    /**
     * A gate number is valid only if the scan's salvo number is valid and the number is among the
     * soft gate ids that ImpactModelUtilities returns for that salvo, scan type, soft gate map and
     * model mode.
     */
    private static IValidatorNode<Integer> buildNumPorteValidatorNode(final INode<Integer> numPortNode, final SoftGateMapNode softGateMapNode) {

        // The enclosing scan is resolved once here for the null check and the dependency wiring.
        final ScanNode scanNode = RootNodeUtilities.getRootNode(numPortNode, ScanNode.class);
        AValidatorNode<Integer> numPorteValidatorNode = new AValidatorNode<Integer>(numPortNode) {
            @Override
            public boolean verify(Integer numPorteValue) {
                if (numPorteValue == null) {
                    // An empty gate is accepted only when the whole scan is empty, so a defined
                    // scan must have a gate.
                    return (scanNode.getValue() == null);
                }

                // The scan is resolved again from the validated node at check time; its salvo
                // validator and scan type are read from it.
                ScanNode portNode = (ScanNode) getNode().getRootNode();
                // Si le numéro de rafale n'est pas valide ==> le numéro de porte n'est pas valide.
                if (!(Boolean) portNode.getNumRafaleNode().getValidatorNode().getValue()) {
                    return false;
                }

                // Récupération de l'identifiant de salve
                Integer idSalve = portNode.getNumRafaleNode().getValue();
                // Récupération du type de scan choisi
                EnumScanTypeNode scanTypeNode = portNode.getScanTypeNode();
                ModelMode modelMode = DefaultContext.getGlobalContext().getModelModeNode().getValue();
                // Récupération de la liste ordonné des portes
                return ImpactModelUtilities.getSoftGateIdAvailable(
                        getImpactNode().getValue(),
                        idSalve,
                        scanTypeNode.getValue(),
                        softGateMapNode.getValue(),
                        modelMode).contains(numPorteValue);

            }
        };
        // Ajout des dépendances
        // Le numéro de porte dépend du layout d'acquisition ainsi que de la carte des portes logicielles
        numPorteValidatorNode.addDependency((LayoutAcquisitionNode) RootNodeUtilities.getRootNode(numPortNode, LayoutAcquisitionNode.class));
        numPorteValidatorNode.addDependency(softGateMapNode);
        // Le numéro de porte dépend aussi du type de scan
        numPorteValidatorNode.addDependency(scanNode.getNumRafaleNode().getValidatorNode());
        numPorteValidatorNode.addDependency(scanNode.getScanTypeNode());
        for (int salveIndex = 0; salveIndex < GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax(); salveIndex++) {
            RafaleNode salvoNode = (RafaleNode) getListRafaleNode().getNodeAt(Rafale.class, salveIndex);
            // Gestion des dépendances en fonction des autres salves
            numPorteValidatorNode.addDependency(salvoNode);
            numPorteValidatorNode.addDependency(salvoNode.getPortesNode().getEnregistrementPorteNumNode());
            ListPropertyNode<Porte> listPorteNodeSalve = salvoNode.getPortesNode().getListPorteNode();
            for (int j = 0; j < HardwarePropertiesManager.getCountOfGateMax(); j++) {
                PorteNode porteNodeSalve = (PorteNode) listPorteNodeSalve.getNodeAt(Porte.class, j);
                numPorteValidatorNode.addDependency(porteNodeSalve.getEnregistrementNode());
            }
        }

        return numPorteValidatorNode;
    }

    @Override
    public void setModelComboBox(IntegerPropertyNode numRafaleNode, ListPropertyNode<ScanLimitation> listLimitationNode, ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> cboView) {
        // Builds a fresh SalvoComboBoxModel from the context's salvo and transducer nodes, the
        // license feature node and the preferences, and installs it on the given combo box.
        LicenseNode licenseFeatureNode = getApplication().getLicenseManager().getLicenseFeatureNode();
        PreferencesNode prefNode = getFacade().getPreferencesNode();
        SalvoComboBoxModel cboModel = new SalvoComboBoxModel(this,
                getContext().getImpactNode().getCalibrationNode().getRafalesNode(),
                getContext().getImpactNode().getPrepVerifNode().getTransducersNode(),
                numRafaleNode, listLimitationNode, licenseFeatureNode, prefNode, true);

        cboView.setModel(cboModel);
    }

    /**
     * Resolves the scan at (layoutIndex, scanTypeViewIndex) and delegates, passing that scan's
     * type node and the layout that holds it.
     */
    private static IValidatorNode<EnumScanType> buildScanTypeViewValidatorNode(ListPropertyNode<Layout> layoutsNode, int layoutIndex, int scanTypeViewIndex) {

        LayoutNode selectedLayout = (LayoutNode) layoutsNode.getNodeAt(Layout.class, layoutIndex);

        ScanNode scanNode = (ScanNode) selectedLayout.getScanListNode().getNodeAt(Scan.class, scanTypeViewIndex);
        return buildScanTypeViewValidatorNode(scanNode.getScanTypeNode(), layoutsNode, (ScanNode) selectedLayout.getScanListNode().getNodeAt(Scan.class, scanTypeViewIndex), selectedLayout);
    }

    /**
     * @param layoutsNode Liste des layouts
     * Cette synchronisation vérifie que la vue sélectionnée est cohérente par rapport aux informations de rafale,
     * de porte et de type de scan.
     */
    public static IValidatorNode<EnumScanType> buildScanTypeViewValidatorNode(final INode<EnumScanType> scanTypeNode, final ListPropertyNode<Layout> layoutsNode, final ScanNode scanNode, final LayoutNode<?> layoutNode) {
        AValidatorNode<EnumScanType> typeViewValidatorNode = new AValidatorNode<EnumScanType>(scanTypeNode) {

            @Override
            public boolean verify(EnumScanType viewType) {

                // Si le numéro de porte du scan n'est pas valide ==> Type de scan non valide
                if (!(Boolean) scanNode.getNumPorteNode().getValidatorNode().getValue()) {
                    return false;
                }

                if (viewType == null) {//null -> valide seulement si le scan est vide
                    return scanNode.getValue() == null;
                }

                // UNDEFINED is rejected in every case.
                if (viewType == EnumScanType.UNDEFINED){
                    return false;
                }

                ScanNode selectedScanNode = (ScanNode) getNode().getRootNode();
                //le numero de rafale et de porte doivent être cohérent
                //sinon le scan n'est pas valide
                if (!(Boolean) selectedScanNode.getNumRafaleNode().getValidatorNode().getValue() || !(Boolean) selectedScanNode.getNumPorteNode().getValidatorNode().getValue()) {
                    return false;
                }

                Impact impact = getImpactNode().getValue();
                Integer balayageIndex = selectedScanNode.getNumRafaleNode().getValue();
                Rafale balayage = null;

                List<EnumScanType> scanTypeAvailable = Collections.emptyList();

                if (balayageIndex != null) {
                    // The salvo value read here feeds the FTP, ATFM and gate-recording tests
                    // below.
                    balayage = getListRafaleNode().getNodeAt(Rafale.class, balayageIndex).getValue();
                    //check scantype available with selected rafale
                    scanTypeAvailable = ImpactModelUtilities.getScanTypeAvailable(impact, balayageIndex, true);
                }

                if (!scanTypeAvailable.contains(viewType)) {
                    // L'utilisateur a sélectionné un type de scan qui n'est pas par la rafale
                    return false;
                }

                //CHECK VIEW3D ONE TIME ONLY
                if (viewType == EnumScanType.VIEW_3_D &&
                        !check3DViewValidity(layoutsNode)) {
                    return false;
                }

                //CHECK DSCAN AND MAX GATES/SALVE
                if (!ImpactTools.isBalayageFTP(balayage) && !ImpactTools.isBalayageATFM(balayage) && !balayage.getPortes().isEnregistrementPorteNum() &&
                        viewType == EnumScanType.D_SCAN &&
                        !checkDScanValidity(layoutsNode)) {
                    return false;
                }

                // Si le banc d'essai est à 2 axes
                if (ImpactTools.isTwoAxes(impact)) {
                    if (ImpactTools.isBalayageFTP(balayage)) {
                        //et si le balayage est un balayage FTP, l'ECHO_H n'est pas permis
                        if (!(viewType != EnumScanType.ECHO_H || viewType == EnumScanType.ECHO_V)) {
                            return false;
                        }
                    }
                } else {
                    // Any other type reaches the final true.
                    if (viewType == EnumScanType.D_SCAN_CUMUL) {
                        //hors 2 axes, le D_SCAN_CUMUL n'est permis qu'avec un codeur méca ou un balayage FTP/ATFM
                        return ImpactTools.isCodeurMeca(impact) || ImpactTools.isBalayageFTP(balayage) || ImpactTools.isBalayageATFM(balayage);
                    }
                }

                return true;
            }
        };

        // Ajout des dépendances
        typeViewValidatorNode.addDependency(scanNode.getNumPorteNode().getValidatorNode());
        typeViewValidatorNode.addDependency(layoutsNode);
        typeViewValidatorNode.addDependency(layoutNode);
        typeViewValidatorNode.addDependency(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());
        typeViewValidatorNode.addDependency(scanNode.getNumRafaleNode());
        typeViewValidatorNode.addDependency(scanNode.getNumPorteNode());

        // Every scan of all four layouts is added, giving 4 × (1 + 9 × 6) = 220 dependencies. This
        // is needed because the 3D-view and D_SCAN rules read scans in other layouts.
        for (int layoutIndex = 0; layoutIndex < 4; layoutIndex++) {

            LayoutNode layoutElementNode = (LayoutNode) layoutsNode.getNodeAt(Layout.class, layoutIndex);

            typeViewValidatorNode.addDependency(layoutElementNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());

            //ajout en dépendance les scans de chaque layout
            for (int scanIndex = 0; scanIndex < 9; scanIndex++) {
                ScanNode scanElementNode = (ScanNode) layoutElementNode.getScanListNode().getNodeAt(Scan.class, scanIndex);
                typeViewValidatorNode.addDependency(scanElementNode.getScanTypeNode());
                typeViewValidatorNode.addDependency(scanElementNode.getScanLimitationsNode());
                typeViewValidatorNode.addDependency(scanElementNode.getScanLimitationsNode().getListLimitationsNode());
                // Only the first limitation entry of each scan is registered as a dependency.
                typeViewValidatorNode.addDependency(scanElementNode.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0));
                typeViewValidatorNode.addDependency(scanElementNode.getNumRafaleNode());
                typeViewValidatorNode.addDependency(scanElementNode.getNumPorteNode());
            }
        }

        // Des synchros dépendent des Balayages de toutes le salves
        for (int i = 0; i < GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax(); i++) {
            RafaleNode rafaleNode = (RafaleNode) getListRafaleNode().getNodeAt(Rafale.class, i);
            typeViewValidatorNode.addDependency(rafaleNode.getCalibrationTirsNode());
            typeViewValidatorNode.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
            typeViewValidatorNode.addDependency(rafaleNode.getTransducerEmissionNode());
            typeViewValidatorNode.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
            typeViewValidatorNode.addDependency(rafaleNode.getTransducerReceptionNode());
            typeViewValidatorNode.addDependency(rafaleNode);
        }

        // Changes to the encoder axes or the trajectory's first and second axes also re-run
        // verify.
        typeViewValidatorNode.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getPrepVerifNode().getCodeurNode().getAxeListNode());
        typeViewValidatorNode.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode());
        typeViewValidatorNode.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode());
        return typeViewValidatorNode;
    }


    private static ImpactNode getImpactNode() {
        // Read from the global context on each call, never cached.
        return DefaultContext.getGlobalContext().getImpactNode();
    }

    private static ListPropertyNode<Rafale> getListRafaleNode() {
        return getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
    }

    /**
     * Groups distinct gate numbers by salvo across every D_SCAN scan of every layout, then fails
     * if any salvo has more gates than the configured maximum. For example, with scans (salvo 1,
     * gate 2), (1, 3) and (1, 3), salvo 1 has {2, 3}, a size of 2, which fails when the maximum is
     * 1.
     */
    private static boolean checkDScanValidity(ListPropertyNode<Layout> layoutsNode) {
        //vérifier qu'on ne dépasse pas le nombre de portes maximum par salves autorisées
        Map<Integer, Set<Integer>> mGatesBySalves = new TreeMap<>();

        // Unlike check3DViewValidity, this loop covers the full list sizes, including unconfigured
        // layouts and slots beyond the layout type's scan count.
        for (int layoutIndex : MathUtil.count(layoutsNode.getSizeNode().getValue())) {
            LayoutNode layoutNode = (LayoutNode) layoutsNode.getNodeAt(Layout.class, layoutIndex);
            ListPropertyNode<Scan> listScanNode = layoutNode.getScanListNode();

            for (int scanIndex : MathUtil.count(listScanNode.getSizeNode().getValue())) {
                ScanNode scanNode = (ScanNode) listScanNode.getNodeAt(Scan.class, scanIndex);

                if (scanNode.getScanTypeNode().getValue() == EnumScanType.D_SCAN) {
                    // A D_SCAN scan with a null salvo or gate number is not counted.
                    Integer salveScan = scanNode.getNumRafaleNode().getValue();
                    Integer gateScan = scanNode.getNumPorteNode().getValue();
                    if (salveScan == null || gateScan == null) {
                        continue;
                    }
                    //on enregistre dans une map les salves et leurs portes associés
                    Set<Integer> gateSet = mGatesBySalves.get(salveScan);

                    if (gateSet == null) {
                        gateSet = new HashSet<>();
                        mGatesBySalves.put(salveScan, gateSet);
                    }

                    // The HashSet removes duplicates, so two D_SCAN views on the same salvo and
                    // gate count once.
                    gateSet.add(gateScan);
                }
            }
        }
        //on vérifie le nombre de portes par salves autorisées
        for (Set<Integer> salveSet : mGatesBySalves.values()) {
            if (salveSet.size() > GekkoUtil.getApplication().getAppProperties().getMaxDScanBySalvoCount()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts VIEW_3_D scans only in configured layouts and only in the slots their type uses. It
     * returns false as soon as a second one is found.
     */
    private static boolean check3DViewValidity(ListPropertyNode<Layout> layoutsNode) {
        boolean is3DviewPresent = false;

        for (int layoutIndex : MathUtil.count(layoutsNode.getSizeNode().getValue())) {
            LayoutNode layoutNode = (LayoutNode) layoutsNode.getNodeAt(Layout.class, layoutIndex);
            ListPropertyNode<Scan> listScanNode = layoutNode.getScanListNode();

            if (layoutNode.getLayoutConfigurableNode().getValue() != null)//seuls les layouts configurés sont comptés
            {
                int scanTabCount = ImpactModelUtilities.countOfScan(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue());

                for (int scanIndex = 0; scanIndex < scanTabCount; scanIndex++) {
                    ScanNode scanNode = (ScanNode) listScanNode.getNodeAt(Scan.class, scanIndex);

                    if (scanNode.getScanTypeNode().getValue() == EnumScanType.VIEW_3_D) {
                        if (is3DviewPresent) {
                            return false;
                        } else {
                            is3DviewPresent = true;
                        }
                    }
                }
            }
        }
        return true;
    }



    /**
     * Created lazily and never reset; entries are added only by getValidatorLocalNode.
     */
    public static List<IValidatorNode<?>> getListValidatorTabNode(){
        if (listValidatorTabNode==null){
            listValidatorTabNode=new ArrayList<>();
        }
        return listValidatorTabNode;
    }



}
