/*
 * Builds the validation tree for display layouts and handles the delete-layout popup. Validators
 * are composed bottom-up: per scan (rafale number, porte number, scan type), a per-scan check of
 * the chosen view type against the rafale and machine settings, then per layout, then per set of
 * four layouts. A static tree built from the global context is cached in validatorNode; a
 * per-instance tree built from this presenter's context is cached in validatorLocalNode. Its
 * per-layout validators are also appended to the static tab list that the left-hand presenter
 * binds to its tab buttons. The view-type check reads rafale, codeur and trajectory state, so it
 * registers dependencies on all of them to be re-evaluated when any of them changes.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.layouts.UiLayoutsFrameRightLayoutCard;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LicenseNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLayoutsFrameRightLayoutCardPr
  extends ALayoutsFrameRightLayoutCardPr<UiLayoutsFrameRightLayoutCard>
{
  /**
   * Built lazily from this presenter's own context on the first getValidatorLocalNode call.
   */
  private IMultiValidatorNode validatorLocalNode;
  /**
   * Shared by all instances, built lazily from the global context's layout acquisition node.
   */
  private static IMultiValidatorNode validatorNode;
  /**
   * Per-layout validators indexed like the left-hand tabs, appended in index order 0 to 3 by
   * getValidatorLocalNode.
   */
  private static List<IValidatorNode<?>> listValidatorTabNode;
  
  public UiLayoutsFrameRightLayoutCardPr(UiLayoutsFrameRightLayoutCard parComponent)
  {
    super(parComponent);
  }
  
  @Override
  public LayoutsContext createContext()
  {
    return ((UiLayoutsPr)getPresenter(getFrameImpact().getUiReglage().getUiLayouts(), UiLayoutsPr.class)).getContext();
  }
  
  @EventTopicSubscriber(topic="Configuration_Display_Delete")
  public void onLayoutsDeleteLayout(String topic, Object object)
  {
    // Only shows the confirmation popup with the current layout's name; the actual deletion waits
    // for the Validate topic.
    getComponent().setDeleteLayoutPopupMessage(((LayoutsContext)getContext()).getCurrentLayoutNode().getNomNode().getValue());
    getFrameImpact().putPanel(getComponent().getDeleteLayoutPopup());
  }
  
  @EventTopicSubscriber(topic="Configuration_Display_DeletePopup_Validate")
  public void onLayoutsDeleteLayoutValider(String topic, Object object)
  {
    // The layout is deleted before the popup is closed.
    deleteCurrentLayout();
    getFrameImpact().removePanel(getComponent().getDeleteLayoutPopup());
  }
  
  @EventTopicSubscriber(topic="Configuration_Display_DeletePopup_Cancel")
  public void onLayoutsDeleteLayoutAnnuler(String topic, Object object)
  {
    getFrameImpact().removePanel(getComponent().getDeleteLayoutPopup());
  }
  
  @Override
  public void addLayoutActions()
  {
    // Wires the popup buttons to the topics handled by the two subscribers above.
    addAction("Configuration_Display_DeletePopup_Cancel", getComponent().getDeleteLayoutPopup().getBtnAnnuler());
    addAction("Configuration_Display_DeletePopup_Validate", getComponent().getDeleteLayoutPopup().getBtnValider());
  }
  
  public static IMultiValidatorNode getValidatorNode()
  {
    // Built on the first call and reused by every later call.
    if (validatorNode == null) {
      validatorNode = buildLayoutsValidatorNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode());
    }
    return validatorNode;
  }
  
  public IMultiValidatorNode getValidatorLocalNode()
  {
    if (validatorLocalNode == null)
    {
      validatorLocalNode = buildLayoutsValidatorNode(getContext().getLayoutAcquisitionNode());
      // buildLayoutsValidatorNode already adds four layout validators, and this loop adds four
      // more built separately, so the local node holds eight children; only these last four are
      // published to the tab list.
      for(int i = 0; i < 4; i++)
      {
        IValidatorNode currentLayoutValidatorNode = buildLayoutValidatorNode(getContext().getLayoutAcquisitionNode().getLayoutsNode(), i);
        validatorLocalNode.addValidatorNode(currentLayoutValidatorNode);
        getListValidatorTabNode().add(currentLayoutValidatorNode);
      }
    }
    return validatorLocalNode;
  }
  
  private static IMultiValidatorNode buildLayoutsValidatorNode(LayoutAcquisitionNode parLayoutAcquisitionNode)
  {
    IMultiValidatorNode layoutAcquisitionValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    // Exactly four layout slots are validated, whatever the list's current size.
    for(int i = 0; i < 4; i++)
    {
      IValidatorNode currentLayoutValidator = buildLayoutValidatorNode(parLayoutAcquisitionNode.getLayoutsNode(), i);
      layoutAcquisitionValidatorNode.addValidatorNode(currentLayoutValidator);
    }
    return layoutAcquisitionValidatorNode;
  }
  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static IValidatorNode<?> buildLayoutValidatorNode(final ListPropertyNode<Layout> parLayoutsNode, final int parLayoutIndex)
  {
    final LayoutNode layoutNode = (LayoutNode) parLayoutsNode.getNodeAt(Layout.class, parLayoutIndex);
    
    // Validators exist for all nine scan slots, even when the layout type uses fewer; verify
    // consults only the first scanCount of them.
    final IMultiValidatorNode[] scanValidatorNode = new IMultiValidatorNode[9];
    final IValidatorNode[] scanTypeViewValidatorNode = new IValidatorNode[9];
    for(int i = 0 ; i < 9; i++)
    {
      // link Scan Validator with rafale number / porte
      scanValidatorNode[i] = buildScanValidatorNode(parLayoutsNode, parLayoutIndex, i);
      
      // link Scan.type with scan view
      scanTypeViewValidatorNode[i] = buildScanTypeViewValidatorNode(parLayoutsNode, parLayoutIndex, i);
    }
    
    // A layout is valid if layout type is valid and all scans also
    IValidatorNode<?> layoutValidatorNode = new AValidatorNode<Layout>(layoutNode)
    {
      @Override
      public boolean verify(Layout layout)
      {
        // An absent layout, or one that is not a LayoutConfigurable, has nothing to check and is
        // treated as valid.
        if (layout == null) {
          return true;
        }
        
        if (!(layout instanceof LayoutConfigurable)) {
          return true;
        }
        
        // For a type with 2 scans, only slots 0 and 1 are checked; an invalid slot 2 to 8 does not
        // affect the result.
        int scanCount = ImpactModelUtilities.countOfScan(((LayoutConfigurable)layout).getType());
        boolean scanTypeValidity = true;
        for(int i = 0 ; i < scanCount; i++)
        {
          // Once any slot is false, the && short-circuits and the result stays false; each
          // validator value is unboxed from Boolean.
          scanTypeValidity = scanTypeValidity && (Boolean) scanValidatorNode[i].getValue() && (Boolean) scanTypeViewValidatorNode[i].getValue();
        }
        return scanTypeValidity;
      }
    };
    // Depends on the layout type, because it sets how many slots verify reads, and on all nine
    // slot validators so that any slot change re-runs verify.
    layoutValidatorNode.addDependency(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());
    for(int i = 0 ; i < 9; i++)
    {
      layoutValidatorNode.addDependency(scanValidatorNode[i]);
      layoutValidatorNode.addDependency(scanTypeViewValidatorNode[i]);
    }
    return layoutValidatorNode;
  }
  
  private static IMultiValidatorNode buildScanValidatorNode(final ListPropertyNode<Layout> parLayoutsNode, final int parLayoutIndex, int parScanIndex)
  {
    LayoutNode layoutNode = (LayoutNode) parLayoutsNode.getNodeAt(Layout.class, parLayoutIndex);
    // Resolves the scan node at the given layout and slot before grouping its validators.
    ScanNode scanNode = (ScanNode) layoutNode.getScanListNode().getNodeAt(Scan.class, parScanIndex);
    
    return buildScanValidatorNode(scanNode);
  }
  
  private static IMultiValidatorNode buildScanValidatorNode(final ScanNode parScanNode)
  {
    // Groups three validators for one scan: rafale number, porte number and scan type.
    IMultiValidatorNode scanValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    
    // rafale exists
    IValidityNode numRafaleNodeValidatorNode = buildNumRafaleValidatorNode(parScanNode.getNumRafaleNode());
    scanValidatorNode.addValidatorNode(numRafaleNodeValidatorNode);
    // porte number is valid
    scanValidatorNode.addValidatorNode(parScanNode.getNumPorteNode().getValidatorNode());
    // scan type is valid
    scanValidatorNode.addValidatorNode(parScanNode.getScanTypeNode().getValidatorNode());
 
    return scanValidatorNode;
  }
  
  public static IValidityNode buildNumRafaleValidatorNode(IntegerPropertyNode parNumRafaleNode)
  {
    // Combines the rafale number node's own validator with a rule that depends on the model mode.
    IMultiValidatorNode  numRafaleValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    
    numRafaleValidatorNode.addValidatorNode(parNumRafaleNode.getValidatorNode());
    
    numRafaleValidatorNode.addValidatorNode(new AValidatorNode<Integer>(parNumRafaleNode) {
      private final IRONode<ModelMode> modelModeNode = DefaultContext.getGlobalContext().getModelModeNode();
      
      {
        // The mode node is registered as a dependency, so switching between acquisition and
        // Relecture re-validates the number.
        addDependencies(new INodeBinding[]{modelModeNode});
      }
      
      // Numéro de Rafale -1 impossible en acquisition
      @Override
      public boolean verify(Integer value)
      {
        // In acquisition, -1 is rejected while null or any other number passes; in Relecture every
        // value passes.
        boolean modeRelectureOrNotMinusOne = modelModeNode.getValue() == ModelMode.Relecture  || value == null || value != -1;
        return modeRelectureOrNotMinusOne;
      }
    });
    
    return numRafaleValidatorNode;
  }
  
  private static IValidatorNode<EnumScanType> buildScanTypeViewValidatorNode(final ListPropertyNode<Layout> parLayoutsNode, final int parLayoutIndex, final int parScanIndex)
  {
    LayoutNode myLayoutNode = (LayoutNode) parLayoutsNode.getNodeAt(Layout.class, parLayoutIndex);
    
    // Looks up the scan node and its type node, then delegates to the public overload, which
    // install also calls directly.
    final ScanNode mySNode = (ScanNode) myLayoutNode.getScanListNode().getNodeAt(Scan.class, parScanIndex);
    final INode<EnumScanType> thisNode = mySNode.getScanTypeNode();
    
    return buildScanTypeViewValidatorNode(thisNode, parLayoutsNode, mySNode, myLayoutNode);
  }
  
  public static IValidatorNode<EnumScanType> buildScanTypeViewValidatorNode(final INode<EnumScanType> thisNode, final ListPropertyNode<Layout> parLayoutsNode, final ScanNode parCurrentScanNode, final LayoutNode<?> parCurrentLayoutNode)
  {
    AValidatorNode<EnumScanType> scanTypeValidatorNode = new AValidatorNode<EnumScanType>(thisNode) {
      
      @SuppressWarnings({ "unchecked", "rawtypes" })
      @Override
      public boolean verify(EnumScanType scanType)
      {
        // PRE CONDITIONS
        // if porte is invalid, invalidate the type
        IValidatorNode<Integer> numPorteValidatorNode = parCurrentScanNode.getNumPorteNode().getValidatorNode();
        Boolean numPorteValidator = numPorteValidatorNode.getValue();
        // An invalid porte number makes the type invalid no matter which type is chosen.
        if (!numPorteValidator)
        {
          return false;
        }
        
        // if scan type is not set, the scan itself must not be set
        if(scanType == null) 
        {
          // No type with a scan value present is invalid; no type and no scan value is valid.
          if(parCurrentScanNode.getValue() != null)
          {
            return false;
          }
          else
          {
            return true;
          }
        }
        
        // an UNDEFINED scan type is invalid
        if(scanType == EnumScanType.UNDEFINED) 
        {
          return false;
        }
        
        // Retrieve the root scan node and its rafale / porte validators
        ScanNode rootNode = (ScanNode) getNode().getRootNode();
        IValidatorNode<Integer> rafaleValidityNode = rootNode.getNumRafaleNode().getValidatorNode();
        IValidatorNode<Integer> porteValidityNode = rootNode.getNumPorteNode().getValidatorNode();
        
        if(!rafaleValidityNode.getValue() || !porteValidityNode.getValue())
        {
          return false;
        }
        
        Impact currentImpact    = getImpactNode().getValue();
        Integer rafaleIndex     = rootNode.getNumRafaleNode().getValue();
        
        Rafale currentRafale;
        List<EnumScanType> scanTypeList;
        // Without a rafale number the available list is empty, so control falls through to the
        // final false.
        if(rafaleIndex != null)
        {
          currentRafale           = getListRafaleNode().getNodeAt(Rafale.class, rafaleIndex).getValue();
          scanTypeList = ImpactModelUtilities.getScanTypeAvailable(currentImpact, rafaleIndex, false);
        }
        else
        {
          currentRafale = null;
          scanTypeList = Collections.<EnumScanType>emptyList();
        }
        
        // Retrieves all the scan types available on Rafale
        if (scanTypeList.contains(scanType) && currentRafale != null)
        {
          // If scan type is VIEW_3D then there must be at most one scan with this type for all the layouts
          if (scanType == EnumScanType.VIEW_3_D) {
            // VIEW_3_D is decided only by its count across all layouts, so a second occurrence
            // anywhere makes every VIEW_3_D scan invalid.
            return checkView3DValidity(parLayoutsNode);
          }
          
          // Si le balayage de la Rafale est FTP or ATFM, or porte recording is numeric,
          // or the type is not D_SCAN, check the type against the axes
          if ( ImpactTools.isBalayageFTP(currentRafale)
              || ImpactTools.isBalayageATFM(currentRafale)
              || currentRafale.getPortes().isEnregistrementPorteNum()
              || scanType != EnumScanType.D_SCAN)
          {
            // With two axes, only FTP scanning restricts types: the expression rejects ECHO_H and
            // accepts every other type.
            if(ImpactTools.isTwoAxes(currentImpact))
            {
              if(ImpactTools.isBalayageFTP(currentRafale))
              {
                // Le type H ECHO ne doit pas être disponible dans le layout (seul le type V ECHO doit être disponible)
                return (scanType == EnumScanType.ECHO_H && scanType != EnumScanType.ECHO_V) ? false : true;
              }
            }
            else
            {
              // With one axis, D_SCAN_CUMUL needs a mechanical codeur or FTP/ATFM scanning; any
              // other type falls through to true.
              if(scanType == EnumScanType.D_SCAN_CUMUL)
              {
                boolean codeurIsMeca =              ImpactTools.isCodeurMeca(currentImpact)
                    ||  ImpactTools.isBalayageFTP(currentRafale)
                    ||  ImpactTools.isBalayageATFM(currentRafale);
                
                return codeurIsMeca;
              }
            }
            
            return true;
          }
          
          // control of the maximum number of D_SCAN per rafale
          return checkDScanValidity(parLayoutsNode);
        }
        
        // The type is not offered by the rafale, or there is no rafale.
        return false;
      }
    };
    // Direct inputs: porte validity, the layouts list, the current layout and its type, and this
    // scan's rafale and porte numbers.
    scanTypeValidatorNode.addDependency(parCurrentScanNode.getNumPorteNode().getValidatorNode());
    scanTypeValidatorNode.addDependency(parLayoutsNode);
    scanTypeValidatorNode.addDependency(parCurrentLayoutNode);
    scanTypeValidatorNode.addDependency(parCurrentLayoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());
    scanTypeValidatorNode.addDependency(parCurrentScanNode.getNumRafaleNode());
    scanTypeValidatorNode.addDependency(parCurrentScanNode.getNumPorteNode());
    
    // Every slot of every layout is a dependency because the D_SCAN count and VIEW_3_D uniqueness
    // look across all layouts.
    for(int i = 0 ; i < 4; i++)
    {
      LayoutNode layoutNode = (LayoutNode) parLayoutsNode.getNodeAt(Layout.class, i);
      
      // dependency on EnumLayoutConfigurableTypeNode for all Layouts
      scanTypeValidatorNode.addDependency(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());
      
      // dependency on type and limitation for all scans and layouts
      for(int j = 0 ; j < 9; j++)
      {
        ScanNode scanNode = (ScanNode) layoutNode.getScanListNode().getNodeAt(Scan.class, j);
        scanTypeValidatorNode.addDependency(scanNode.getScanTypeNode());
        scanTypeValidatorNode.addDependency(scanNode.getScanLimitationsNode());
        scanTypeValidatorNode.addDependency(scanNode.getScanLimitationsNode().getListLimitationsNode());
        // Only the first limitation entry of each scan is observed individually.
        scanTypeValidatorNode.addDependency(scanNode.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0));
        scanTypeValidatorNode.addDependency(scanNode.getNumRafaleNode());
        scanTypeValidatorNode.addDependency(scanNode.getNumPorteNode());
      }
    }
    
    // dependency on the settings of every rafale
    int salvoCount = GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax();
    // Every rafale up to the application's maximum is observed, since the scan may refer to any of
    // them by number.
    for(int i = 0 ; i < salvoCount; i++)
    {
      RafaleNode rN = (RafaleNode) getListRafaleNode().getNodeAt(Rafale.class, i);
      scanTypeValidatorNode.addDependency(rN.getCalibrationTirsNode());
      scanTypeValidatorNode.addDependency(rN.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
      scanTypeValidatorNode.addDependency(rN.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode());
      scanTypeValidatorNode.addDependency(rN.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getNbTirNode());
      scanTypeValidatorNode.addDependency(rN.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode().getCountShotsNode());
      scanTypeValidatorNode.addDependency(rN.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getModeNode());
      scanTypeValidatorNode.addDependency(rN.getTransducerEmissionNode());
      scanTypeValidatorNode.addDependency(rN.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
      scanTypeValidatorNode.addDependency(rN.getTransducerReceptionNode());
      scanTypeValidatorNode.addDependency(rN);
    }
    
    // dependency on the codeur axes and the trajectory axes
    scanTypeValidatorNode.addDependency(
        GekkoUtil.getApplication()
          .getImpactModelFacade()
          .getImpactNode()
          .getPrepVerifNode()
          .getCodeurNode()
          .getAxeListNode());
    
    
    scanTypeValidatorNode.addDependency(
        GekkoUtil.getApplication()
          .getImpactModelFacade()
          .getImpactNode()
          .getReglageNode()
          .getMotionNode()
          .getTrajectoryNode()
          .getFirstAxisNode());
    scanTypeValidatorNode.addDependency(
        GekkoUtil.getApplication()
          .getImpactModelFacade()
          .getImpactNode()
          .getReglageNode()
          .getMotionNode()
          .getTrajectoryNode()
          .getSecondAxisNode());
    
    return scanTypeValidatorNode;
  }
  
  @Override
  public void setModelComboBox(IntegerPropertyNode numRafaleNode, ListPropertyNode<ScanLimitation> scanLimitationsNode, ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> cboRafale)
  {
    LicenseNode  licenceNode = getApplication().getLicenseManager().getLicenseFeatureNode();
    PreferencesNode  prefNode = getFacade().getPreferencesNode();
    // The rafale combo's model is tied to this scan's rafale number and limitation nodes, plus
    // license and preference nodes.
    SalvoComboBoxModel scbm = new SalvoComboBoxModel(this, getContext().getImpactNode().getCalibrationNode().getRafalesNode(), getContext().getImpactNode().getPrepVerifNode().getTransducersNode() , numRafaleNode, scanLimitationsNode, licenceNode, prefNode, false);
    cboRafale.setModel(scbm);
  }
  
  private static ImpactNode getImpactNode()
  {
    return DefaultContext.getGlobalContext().getImpactNode();
  }
  
  private static ListPropertyNode<Rafale> getListRafaleNode() {
    return getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
  }
  
  /**
   * Groups the porte numbers of D_SCAN scans by rafale, counting a porte once per rafale. With a
   * maximum of 2, D_SCAN scans on rafale 0 with portes 1, 2, 2 and 3 give {1, 2, 3}, size 3 > 2,
   * so the check fails. All slots in the list size are scanned, not just the layout type's count.
   */
  private static boolean checkDScanValidity(ListPropertyNode<Layout> parLayoutsNode)
  {
    Map<Integer, Set<Integer>> dScanRafaleMap = new TreeMap<Integer, Set<Integer>>();
    for(int layoutIndex : MathUtil.count(parLayoutsNode.getSizeNode().getValue()))
    {
      ListPropertyNode<Scan> scanListNode = ((LayoutNode) parLayoutsNode.getNodeAt(Layout.class, layoutIndex)).getScanListNode();
      for(int scanIndex : MathUtil.count(scanListNode.getSizeNode().getValue()))
      {
        ScanNode scanNode = (ScanNode) scanListNode.getNodeAt(Scan.class, scanIndex);
        if(scanNode.getScanTypeNode().getValue() == EnumScanType.D_SCAN)
        {
          // A D_SCAN scan with its rafale or porte number still unset is not counted.
          Integer rafaleIndex = scanNode.getNumRafaleNode().getValue();
          Integer porteIndex  = scanNode.getNumPorteNode().getValue();
          // A D_SCAN whose rafale or porte is still unset is skipped and counted nowhere.
          if(rafaleIndex == null || porteIndex == null)
          {
            continue;
          }
          
          Set<Integer> rafalePorte = dScanRafaleMap.get(rafaleIndex);
          if(rafalePorte == null)
          {
            rafalePorte = new HashSet<Integer>();
            dScanRafaleMap.put(rafaleIndex, rafalePorte);
          }
          
          rafalePorte.add(porteIndex);
        }
      }
    }
    
    for(Set<Integer> dScanRafalePorte : dScanRafaleMap.values())
    {
      if(dScanRafalePorte.size() > GekkoUtil.getApplication().getAppProperties().getMaxDScanBySalvoCount())
      {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Counts VIEW_3_D scans over the slots used by each layout's type and returns false at the
   * second one; zero or one occurrence passes.
   */
  private static boolean checkView3DValidity(ListPropertyNode<Layout> parLayoutsNode)
  {
    int view3DCount = 0;
    for(int layoutIndex : MathUtil.count(parLayoutsNode.getSizeNode().getValue()))
    {
      LayoutNode currentLayoutNode = (LayoutNode) parLayoutsNode.getNodeAt(Layout.class, layoutIndex);
      
      ListPropertyNode<Scan> scanListNode = currentLayoutNode.getScanListNode();
      
      LayoutConfigurable value = (LayoutConfigurable) currentLayoutNode.getLayoutConfigurableNode().getValue();
      // Layouts without a configurable value are skipped entirely.
      if (value == null) {
        continue;
      }
      
      int countOfScan = ImpactModelUtilities.countOfScan(currentLayoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue());
      for (int i = 0 ; i < countOfScan; i++)
      {
        ScanNode nodeAt = (ScanNode) scanListNode.getNodeAt(Scan.class, i);
        EnumScanType enumScanType = nodeAt.getScanTypeNode().getValue();
        if (enumScanType == EnumScanType.VIEW_3_D) {
          if (view3DCount != 0) {
            return false;
          } else {
            view3DCount++;
          }
        }
      }
    }
    return true;
  }
  
  @Override
  public void install()
  {
    super.install();
    
    LayoutNode currentLayoutNode = ((LayoutsContext) getContext()).getCurrentLayoutNode();
    // Colours each of the nine view-type combos of the current layout with its own newly built
    // validator, registered as a synchro of this presenter.
    for(int scanIndex : MathUtil.count(9))
    {
      ScanNode scanNode = (ScanNode) currentLayoutNode.getScanListNode().getNodeAt(Scan.class, scanIndex);
      addSynchro(buildScanTypeViewValidatorNode(scanNode.getScanTypeNode(), getContext().getLayoutAcquisitionNode().getLayoutsNode(), scanNode, currentLayoutNode).createUniColorSynchro(getComponent().getLayoutViewConfiguration(scanIndex).getCboViewType()));
    }
    
    
  }

  public static List<IValidatorNode<?>> getListValidatorTabNode()
  {
    // Created on the first access; getValidatorLocalNode fills it and UiLayoutsFrameLeftPr reads
    // it by tab index.
    if (listValidatorTabNode == null) {
      listValidatorTabNode = new ArrayList<IValidatorNode<?>>();
    }
    return listValidatorTabNode;
  }
}
