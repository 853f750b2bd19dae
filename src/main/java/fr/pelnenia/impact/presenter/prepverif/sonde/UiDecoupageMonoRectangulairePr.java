/*
 * Presents the length and width of a single-element rectangular cutting, and builds the validators
 * that check it. The static builders combine the length and width validators with the inherited
 * channel-choice and connector validators into one multi-validator, either for a given transducer
 * node or for one looked up by index, and getValidatorNode caches such a node. install binds the
 * model values, the decimal format and the unit labels to the form. validateModel may rewrite the
 * connector and channels, but only on a desktop platform.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecMonoRectangleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMonoRectangulaire;
import fr.pelnenia.impact.uimodel.EnumConnector;

public class UiDecoupageMonoRectangulairePr extends ADecoupageMonoPr<UiDecoupageMonoRectangulaire>
{
   /**
    * Shared by every instance of the class; it is built on the first getValidatorNode call and is
    * never rebuilt afterwards.
    */
   private static IMultiValidatorNode validatorNode;
   
   public static IMultiValidatorNode getValidatorNode()
   {  
      if(validatorNode == null)
         validatorNode = buildValidatorNode(-1);
      return validatorNode;
   }
   
   public static IMultiValidatorNode buildValidatorNode(int transducerIndex)
   {  
      return buildValidatorNode(getTransducerNodeAt(transducerIndex)); 
   }
   
   
   /**
    * The result is bound to the node tree of the given transducer, so it keeps checking that
    * transducer even after another one becomes current.
    */
   public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode)
   {  
      DecMonoRectangleNode decMonoRectangleNode = transducerNode.getSondeNode().getDecoupageNode().
            getDecMonoNode().getDecMonoRectangleNode();
      
      IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      validatorNode.addValidatorNode(decMonoRectangleNode.getLongueurNode().getValidatorNode());
      validatorNode.addValidatorNode(decMonoRectangleNode.getLargeurNode().getValidatorNode());
      validatorNode.addValidatorNode(buildChannelChoiceValidatorNode(transducerNode));
      validatorNode.addValidatorNode(buildConnnectorValidatorNode(transducerNode));
      return validatorNode;
   }

      
   public UiDecoupageMonoRectangulairePr(IGlobalContext context, UiDecoupageMonoRectangulaire uiPresentedObject)
   {
      super(context, uiPresentedObject);
   }
   
   @Override
   public void install()
   {
      super.install();
      // Length and width pass through an mm/inch node, so each field shows the current
      // transducer's value in the preferred distance unit and edits flow back to the model.
      addSynchro(NodeFactory.getInstance().createMmInchNode(getDecMonoRectangleNode().getLongueurNode()).
            createSynchro(getComponent().getFtfLongueur(), "value"));
      addSynchro(NodeFactory.getInstance().createMmInchNode(getDecMonoRectangleNode().getLargeurNode()).
            createSynchro(getComponent().getFtfLargeur(), "value"));
      
      // Each field gets its own synchro to a preference format node, so a format preference change
      // reaches both fields.
      addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
         	      createSynchro(getComponent().getFtfLargeur(), "DecimalFormat"));
      addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
   	      createSynchro(getComponent().getFtfLongueur(), "DecimalFormat"));
      
      // The unit labels follow the distance unit preference, which keeps them in step with the
      // mm/inch conversion above.
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblMmLargeur(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblMmLongueur(), "value"));
   }

   /**
    * Resolved through the inherited getDecMonoNode at each call, so it always reflects the
    * transducer that is current at that moment.
    */
   private static DecMonoRectangleNode getDecMonoRectangleNode()
   {
      return getDecMonoNode().getDecMonoRectangleNode();
   }
   
   @Override
   public void preInitModel(){};

   @Override
   public void validateModel()
   {      
      // On a desktop platform, a UT_LEMO_CHANNELS connector on the current transducer is replaced
      // by PANTHER_LEMO_CHANNELS, and its emission and reception channels are set to 124 and 125.
      // Any other connector, or any other platform, leaves the model unchanged.
      if (GekkoUtil.getApplication().getHAL().getPlatform().isDesktop())
      {
         if (getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue() == EnumConnector.UT_LEMO_CHANNELS)
         {
            getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().setValue(EnumConnector.PANTHER_LEMO_CHANNELS);
            getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode().setValue(124);
            getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().setValue(125);
         }   
      }
   }
}
