/*
 * Presenter for the first-axis edition bar in analysis mode. It reuses the context of
 * UiAnalysisAreaEditionBarPr instead of creating its own, so both bars edit the same nodes. A
 * change of start triggers no action, and the encoded step is shown through a converted node that
 * uses the axis-0 unit converter.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisAreaFirstAxisEditionBar;

/**
 * Presenter spécifique à l'analyse du premier axe
 */
public class UiAnalysisAreaFirstAxisEditionBarPr extends UiAreaFirstAxisEditionBarPr {

   /**
    * @param component la barre d'édition du premier axe
    */
   public UiAnalysisAreaFirstAxisEditionBarPr( UiAnalysisAreaFirstAxisEditionBar component ) {
      super( component );
   }

   /** {@inheritDoc} */
   @Override
   public AreaEditionBarMotionContext createContext() {
      // Requires the analysis area bar presenter to be reachable through getPresenter; its context
      // object is shared rather than copied.
      return getPresenter( UiAnalysisAreaEditionBarPr.class ).getContext();
   }
   
   /** {@inheritDoc} */
   @Override
   public void onStartChanged() {
   }

   /** {@inheritDoc} */
   @Override
   public INumberNode<Double> createEncodedStepNode() {
      INumberNode stepNode = getFirstAxisNode().getEncodedAxisNode().getStepNode();
      // The display value applies resolution (2, 2) and the unit converter of axis index 0 to the
      // first axis's encoded step node.
      return new ConvertedNumberNode<>( Double.class,
                                              stepNode,
                                              getContext().getPreferencesNode().getResolutionNode( 2, 2 ),
                                              getContext().getAxisUnitConverterNode( 0 ), this );
   }

   
}
