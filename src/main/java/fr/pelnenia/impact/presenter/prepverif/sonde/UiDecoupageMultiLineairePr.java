/*
 * Presents a linear multi-element cutting. Pitch, element count, gap and width are edited through
 * unit-aware fields, while the length field is output only: three one-way synchros recompute it
 * whenever the gap, pitch or element count changes. The static builders put the cutting's field
 * validators and a probe-type check into one multi-validator. buildProbeTypeValidatorNode is
 * public, so the matrix presenter reuses the same probe-type check. getValidatorNode caches one
 * built node in a static field. The private helpers resolve the cutting through the transducer
 * that is current in the global context at each call.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.MmInchValidatedNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMultiLineaire;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.Transducer;

import java.math.RoundingMode;

public class UiDecoupageMultiLineairePr extends APresenter<UiDecoupageMultiLineaire>
{
   /**
    * Shared by every instance of the class; it is built once on the first getValidatorNode call
    * and then reused.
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
    * Bound to the node tree of the given transducer rather than the current one. The six field
    * validators go in first and the probe-type check goes in last.
    */
   public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode)
   {  
      DecMultiLineaireNode decMultiLineaireNode = transducerNode.getSondeNode().getDecoupageNode().
            getDecMultiNode().getDecMultiLineaireNode();
      
      IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      validatorNode.addValidatorNode(decMultiLineaireNode.getPitchNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiLineaireNode.getNbElementNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiLineaireNode.getFirstChannelEmissionNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiLineaireNode.getFirstChannelReceptionNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiLineaireNode.getEspaceInterNode().getValidatorNode());
      validatorNode.addValidatorNode(decMultiLineaireNode.getLargeurNode().getValidatorNode());
      
      //Transducer Type
      validatorNode.addValidatorNode(buildProbeTypeValidatorNode(transducerNode));
      return validatorNode;
   }
   
   public UiDecoupageMultiLineairePr(IGlobalContext context, UiDecoupageMultiLineaire uiPresentedObject)
   {
      super(context, uiPresentedObject);
   }
   
   @Override
   public void install()
   {
      super.install();
 
      // The source value is ignored and serves only as a trigger. The converter re-reads the whole
      // cutting and shows its getLongueur result in the preferred unit, or 0 when the cutting node
      // holds no value.
      ForwardConverter<Double, Double> toLengthForwardConverter = new ForwardConverter<Double, Double>()
      {
         @Override
         public Double convertForward(Double sourceValue)
         {
            if(UiDecoupageMultiLineairePr.getDecMultiLineaireNode().getValue() ==  null)
               return 0.;
            else
               return MmInchConverter.get().convertForward(getDecMultiLineaireNode().getLongueur());
         }
      };

      // Same as above, but triggered by the element count, which is an Integer. Like the other
      // converter, the length is passed through MmInchConverter first.
      ForwardConverter<Integer, Double> toNbElmtsForwardConverter = new ForwardConverter<Integer, Double>()
      {
         @Override
         public Double convertForward(Integer sourceValue)
         {
            if(UiDecoupageMultiLineairePr.getDecMultiLineaireNode().getValue() ==  null)
               return 0.;
            else
               return  MmInchConverter.get().convertForward(getDecMultiLineaireNode().getLongueur());
         }
      };

      // Three uni-synchros feed the same length field, from the gap, the pitch and the element
      // count. Nothing typed there is written back to the model.
      addSynchro(NodeFactory.getInstance().createMmInchNode(getDecMultiLineaireNode().getEspaceInterNode()).
            createUniSynchro(getComponent().getFtfLength(), "value", toLengthForwardConverter));
      addSynchro(NodeFactory.getInstance().createMmInchNode(getDecMultiLineaireNode().getPitchNode()).
            createUniSynchro(getComponent().getFtfLength(), "value", toLengthForwardConverter));
      addSynchro(getDecMultiLineaireNode().getNbElementNode().
            createUniSynchro(getComponent().getFtfLength(), "value", toNbElmtsForwardConverter));

      // The editable fields are bound both ways through validated mm/inch nodes that are tied to
      // this presenter.
      addSynchro(new MmInchValidatedNode(getDecMultiLineaireNode().getLargeurNode(), 2, 3, this).createSynchro(getComponent().getFtfWidth(), "value"));
      addSynchro(new MmInchValidatedNode(getDecMultiLineaireNode().getPitchNode(), 2, 4, this).createSynchro(getComponent().getFtfPitch(), "value"));
      addSynchro(new MmInchValidatedNode(getDecMultiLineaireNode().getEspaceInterNode(), 2, 6, this).createSynchro(getComponent().getFtfGap(), "value"));
      addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 6).
      	      createSynchro(getComponent().getFtfLength(), "DecimalFormat"));
      
      // The integer element count is wrapped as a double so the formatted field can carry it. The
      // "0" format with HALF_UP then shows it with no decimals, so 7.5 would appear as 8.
      addSynchro(new ConvertedIntegerDoubleNode(getDecMultiLineaireNode().getNbElementNode(), NodeFactory.getInstance().getZeroOneConstNode(),this).
            createSynchro(getComponent().getFtfNbElmts(), "value"));
      addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP)).
	      createSynchro(getComponent().getFtfNbElmts(), "DecimalFormat"));
      
      // The four unit labels follow the distance unit preference, matching the mm/inch conversion
      // of the bound fields.
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitGap(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLength(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitPitch(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitWidth(), "value"));
     
      // The channel validity state flows one way onto the element count field, so an invalid
      // channel layout is flagged on that field.
      addSynchro(getContext().getTransducerChannelValidatyNode().createUniSynchro(getComponent().getFtfNbElmts(), "enumValidityState"));

   }
   
   /**
    * Reads the current transducer from the global context at every call, so the presenter follows
    * transducer switches without being rebuilt.
    */
   private static SondeNode getSondeNode()
   {
      return getGlobalContext().getCurrentTransducerNode().getSondeNode();
   }
   
   private static DecMultiLineaireNode getDecMultiLineaireNode()
   {
      return getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();
   }

   @Override
   public void preInitModel(){};

   @Override
   public void validateModel(){};
   
   
   /**
    * The check fails only when the probe configuration is a ConfigSondeTOFD and the cutting type
    * is neither DecMonoRectangle nor DecMonoCirculaire. A null transducer and any non-TOFD
    * configuration pass. Example: a TOFD configuration with a DecMultiLineaire cutting gives
    * false.
    */
   public static IValidatorNode<Transducer> buildProbeTypeValidatorNode(TransducerNode transducerNode)
   {
      // Captured as final, so the anonymous verify reads the cutting type at each evaluation and
      // not at build time.
      final IRONode decoupageTypeNode = transducerNode.getSondeNode().getDecoupageNode().getDecoupageTypeNode();
	  final AValidatorNode<Transducer> probeTypeValidatorNode = new AValidatorNode<Transducer>(transducerNode)
	  {
	      @Override
		  public boolean verify(Transducer transducer)
		  {
	  		if (transducer == null)
	  	 	 	return true;
	  	  	boolean retour = true;
	  	  	if (transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD)
	  	     	retour &= (decoupageTypeNode.getValue() == DecoupageNode.DecoupageType.DecMonoRectangle) || (decoupageTypeNode.getValue() == DecoupageNode.DecoupageType.DecMonoCirculaire);
   
	  	  	return retour;
		  }
	  };   
	  // These dependencies name the nodes whose changes should re-run verify: the cutting type,
	  // the probe configuration, the whole cutting and the SabotNode geometry.
	  probeTypeValidatorNode.addDependencies(decoupageTypeNode);
      probeTypeValidatorNode.addDependencies(transducerNode.getSondeNode().getConfigurationSondeNode());
      probeTypeValidatorNode.addDependencies(transducerNode.getSondeNode().getDecoupageNode());
      probeTypeValidatorNode.addDependencies(transducerNode.getSabotNode().getGeometrieSabotNode());
	      return probeTypeValidatorNode;
   }
   
   
   
}
