/*
 * Presenter for the second-axis edition bar in analysis mode. Like the first-axis presenter, it
 * shares the context of UiAnalysisAreaEditionBarPr and does nothing on a start change. It exposes
 * both the encoded step and the increment step of the second axis as converted number nodes, both
 * using the unit converter of axis index 1.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisAreaSecondAxisEditionBar;

/**
 * Presenter spécifique à l'analyse du 2ème axe.
 */
public class UiAnalysisAreaSecondAxisEditionBarPr extends UiAreaSecondAxisEditionBarPr {

   /**
    * @param component la barre d'édition du 2ème axe
    */
   public UiAnalysisAreaSecondAxisEditionBarPr( UiAnalysisAreaSecondAxisEditionBar component ) {
      super( component );
   }

   /** {@inheritDoc} */
   @Override
   public AreaEditionBarMotionContext createContext() {
      // The same context instance as the parent analysis bar, so edits made here are validated or
      // undone by that bar's handlers.
      return getPresenter( UiAnalysisAreaEditionBarPr.class ).getContext();
   }
   
   /** {@inheritDoc} */
   @Override
   public void onStartChanged() {
   }
   
   /** {@inheritDoc} */
   @Override
   public INumberNode<Double> createEncodedStepNode() {
      INumberNode stepNode = getSecondAxisNode().getEncodedAxisNode().getStepNode();
      // The encoded step uses resolution (1, 2) and the unit converter of axis index 1.
      return new ConvertedNumberNode<>( Double.class,
                                              stepNode,
                                              getContext().getPreferencesNode().getResolutionNode( 1, 2 ),
                                              getContext().getAxisUnitConverterNode( 1 ), this );
   }
   
   /** {@inheritDoc} */
   @Override
   public INumberNode<Double> createIncrementStepNode() {
      DoublePropertyNode incrementNode = getSecondAxisNode().getIncrementAxisNode().getStepNode();
      // The increment step uses the preferences' default resolution rather than an indexed one,
      // and the same axis-1 converter as the encoded step.
      return new ConvertedNumberNode<>( Double.class, incrementNode, getContext().getPreferencesNode().getResolutionNode(), getContext().getAxisUnitConverterNode( 1 ), this );
   }
   
}
