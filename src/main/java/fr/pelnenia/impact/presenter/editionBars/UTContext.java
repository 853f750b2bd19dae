/*
 * Provides the transducer edition page with model nodes reached through the global default
 * context, and builds the derived nodes it needs for probe positions and the PRF. The plain
 * getters resolve the global context on each call. The cached getters build their node on first
 * call and return that same instance afterwards. The PRF nodes form a chain: getPrfNode registers
 * elements of getPrfListNode. Each element wraps one salvo's PRF together with that salvo's
 * maximum from getPrfMaxListNode and the minimum shared by all salvos from getPrfMinNode. Both
 * list nodes are sized by the salvo list and are registered with the activity given to the
 * constructor.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.AImpactContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANodeListNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeListNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PrfNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.controle.acquisition.information.SalvoInformationNode;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.utils.pos.IncrementPositionAccessorNode;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.m2m.hal.ISalvoAcquisitionInformation;

/*
 * UTContext s'occupe du contexte dans lequel est editée la page pour un émetteur 
 * il doit être crée à partir du node referent et de l'activité
 */
public class UTContext extends AImpactContext<Transducer>
{
   // #region Fields
   private final IActivity activity;
   /**
    * Built lazily in their getters and never reset in this class, so each accessor keeps the model
    * nodes it was built from on its first call.
    */
   private ScanningPositionAccessorNode scanningPositionAccessorNode;
   private IncrementPositionAccessorNode incrementPositionAccessorNode;

   /**
    * PRF cache chain: prfListNode holds one editable PRF node per salvo, prfMaxListNode the
    * matching read-only maxima, prfMaxNode the maximum at the current salvo index, prfMinNode a
    * single shared minimum, and prfNode the PRF exposed for the current salvo.
    */
   private INodeListNode<INumberNode<Double>, Double> prfListNode;
   private INodeListNode<IRONode<Double>, Double> prfMaxListNode;
   private IRONode<Double> prfMaxNode;
   private IRONode<Double> prfMinNode;
   private INumberNode<Double> prfNode;
   // #endregion

   public UTContext(INode<Transducer> originalNode, IActivity activity)
   {
      super(originalNode, Transducer.class);
      // The activity must be set here because the PRF list nodes pass it to their superclass and
      // register themselves with it when they are created.
      this.activity = activity;
   }

   // #region Getters
   public RafalesNode getRafalesNode()
   {
      // Unlike the cached accessors below, these getters resolve the global context on every call,
      // so they follow whichever salvo or transducer is current at the moment of the call.
      return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
   }

   public RafaleNode getCurrentRafaleNode()
   {
      return DefaultContext.getGlobalContext().getCurrentRafaleNode();
   }

   public FTPNode getFTPNode()
   {
      // Resolved through getCurrentRafaleNode, so this is the FTP node of the current salvo's
      // calibration sweep, not of a fixed salvo.
      return getCalibrationBalayageNode().getBalayageNode().getFTPNode();
   }

   public CalibrationBalayageNode getCalibrationBalayageNode()
   {
      return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
   }

   public TransducersNode getTransducersNode()
   {
      return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
   }

   public TransducerNode getTransducerNode()
   {
      return DefaultContext.getGlobalContext().getCurrentTransducerNode();
   }

   public ReglageHardTransducerNode getReglageHardTransducerNode()
   {
      return getTransducerNode().getReglageHardTransducerNode();
   }

   public JobRecordingNode getJobRecordingNode()
   {
      return getJobDetailsNode().getJobRecordingNode();
   }

   public JobDetailsNode getJobDetailsNode()
   {
      return  DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getJobDetailsNode();
   }

   public INumberNode<Double> getSWSpeedNode()
   {
      // Shear and longitudinal wave speeds both come from the material of the parametric part;
      // only the final getter differs.
      return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode();
   }

   public INumberNode<Double> getLWSpeedNode()
   {
      return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode();
   }

   public IRONode<Double> getSamplingFrequencyNode()
   {
      return getTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
   }

   public AcquisitionInformationNode getAcquisitionInformationNode()
   {
      return DefaultContext.getGlobalContext().getAcquisitionInformationNode();
   }

   // #region Getters - Accessors
   public ScanningPositionAccessorNode getScanningPositionAccessorNode()
   {
      if (scanningPositionAccessorNode == null)
      {
         // Built on first call from the motion's trajectory node; later calls return the same
         // instance.
         MotionNode motionNode = getImpactNode().getReglageNode().getMotionNode();
         scanningPositionAccessorNode =
               new ScanningPositionAccessorNode(motionNode.getTrajectoryNode());
      }
      return scanningPositionAccessorNode;
   }

   public IncrementPositionAccessorNode getIncrementPositionAccessorNode()
   {
      if (incrementPositionAccessorNode == null)
      {
         CodeurNode codeurNode = getImpactNode().getPrepVerifNode().getCodeurNode();
         MotionNode motionNode = getImpactNode().getReglageNode().getMotionNode();
         // The current salvo is read only once, here, so the accessor and the transducer reference
         // looked up from its emission transducer stay bound to that salvo even if another salvo
         // becomes current later.
         RafaleNode currentRafale = getCurrentRafaleNode();
         ATransducerReferenceNode transducerReferenceNode = motionNode.getReferencesNode().getMapTransducerReferenceNode().getElementNode(currentRafale.getTransducerEmissionNode());
         incrementPositionAccessorNode = new IncrementPositionAccessorNode(codeurNode,
                 motionNode.getTrajectoryNode(), transducerReferenceNode.getOrientationNode(),currentRafale);
      }
      return incrementPositionAccessorNode;
   }
   // #endregion

   // #region Getters PRF
   public IRONode<Double> getPrfMaxNode()
   {
      if (prfMaxNode == null)
      {
         // Selects from the per-salvo maximum list the element at the current salvo index.
         prfMaxNode = new ListElementRONode<>(Double.class, getPrfMaxListNode(), getCurrentSalvoIndex());
      }
      return prfMaxNode;
   }

   private IRONode<Double> getPrfMinNode()
   {
      if (prfMinNode == null)
      {
         // Taken from the acquisition information of the Acquisition_Enregistrement mode rather
         // than from the global context's acquisition information node, and shared by every
         // salvo's PRF node.
         prfMinNode = UiNavigationParametersPr.getAcquisitionInformationNode(ModelMode.Acquisition_Enregistrement).getPrfMinNode();
      }
      return prfMinNode;
   }

   private INodeListNode<?, Double> getPrfMaxListNode()
   {
      if (prfMaxListNode == null)
      {
         ListPropertyNode rafaleListPropertyNode = getRafalesNode().getListRafaleNode();
         AcquisitionInformationNode acquisitionInformationNode = UiNavigationParametersPr.getAcquisitionInformationNode(ModelMode.Acquisition_Enregistrement);
         // Sized by the salvo list's size node, giving one element per salvo; the instance
         // initializer registers the list with the activity for updates.
         prfMaxListNode = new ANodeListNode<IRONode<Double>, Double>(Double.class, rafaleListPropertyNode.getSizeNode(), activity)
         {
            { UTContext.this.activity.addActivityUpdate(this); }

            @Override
            public IRONode<Double> createNodeAt(Class<Double> valueClass, int index)
            {
               // The element index matches the salvo index, so element i is the maximum PRF
               // reported for salvo i.
               SalvoInformationNode salvoInformationNode = (SalvoInformationNode) acquisitionInformationNode.getSalvoInformationListNode().getNodeAt(ISalvoAcquisitionInformation.class, index);
               return salvoInformationNode.getPRFShotUTMaxNode();
            }
         };
      }
      return prfMaxListNode;
   }

   private INodeListNode<INumberNode<Double>, Double> getPrfListNode()
   {
      if (prfListNode == null)
      {
         ListPropertyNode rafaleListPropertyNode = getRafalesNode().getListRafaleNode();
         prfListNode = new ANodeListNode<INumberNode<Double>, Double>(Double.class, rafaleListPropertyNode.getSizeNode(), activity)
         {
            { UTContext.this.activity.addActivityUpdate(this); }

            @Override
            public INumberNode<Double> createNodeAt(Class<Double> valueClass, int index)
            {
               // Pairs each salvo with the maximum at the same index and the single shared
               // minimum: for index 2 the PrfNode wraps salvo 2's PRF and calculation mode,
               // bounded by salvo 2's maximum. The result is passed through addToInternal before
               // it is returned.
               RafaleNode rafaleNode = (RafaleNode) rafaleListPropertyNode.getNodeAt(Rafale.class, index);
               return addToInternal(new PrfNode(
                       rafaleNode.getRafaleParamAcqNode().getPRFNode(),
                       rafaleNode,rafaleNode.getRafaleParamAcqNode().getPrfCalculationModeNode(),
                       UTContext.this.getPrfMaxListNode().getNodeAt(Double.class, index),
                       UTContext.this.getPrfMinNode(), UTContext.this.getPreferencesNode().getHideItemWithoutLicenseNode(), UTContext.this.activity));
            }
         };
      }
      return prfListNode;
   }

   public INumberNode<Double> getPrfNode()
   {
      if (prfNode == null)
      {
         prfNode = new SwitchedNumberNode<Integer, Double>(Double.class, getCurrentSalvoIndex())
         {
            {
               // Registers one PRF list element for each index that MathUtil.count yields over the
               // application's maximum salvo count, keyed by that index. The count comes from the
               // application properties, not from the current salvo list size.
               for (int index : MathUtil.count(GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax()))
               {
                  addRefNode(index, UTContext.this.getPrfListNode().getNodeAt(Double.class, index));
               }
            }
         };
      }
      return prfNode;
   }
   // #endregion
   // #endregion

   @Override
   public void undo()
   {
      super.undo();
   }
}
