/*
 * Brings the part thickness from a saved soft-specimen configuration into the current part
 * settings when the transition terminates, and clears the soft-specimen node on flush.
 * terminateInternalTransition reads the soft specimen from the analysed application and asks
 * getThickness for the thickness of its piece. Only when that differs from the current thickness
 * node does it write the new value. Then, if UiPiecePr.computeLaws() returns true, it puts the
 * main frame into processing mode and queues a task on the computing thread that leaves that mode
 * again on the Swing event thread.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.SoftSpecimen;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import javax.swing.SwingUtilities;

public class CaptureTransitionRelToAcqSpecimen extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

  public final ImpactNode impactNode;

  public CaptureTransitionRelToAcqSpecimen(ICaptureTransitionManager transitionmanager, ImpactNode impactNode, Application application) {
    super(transitionmanager, application);
    this.impactNode = impactNode;
  }


  @Override
  public ICaptureContextTransition buildInternalContext() {
    return ICaptureContextTransition.DEFAULT_CONTEXT;
  }

  @Override
  public void prepareInternalTransition() {
    // no op
  }

  @Override
  public void flushTransition() {
    //Erase soft specimen configuration
    impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode().setValue(null);
  }

  @Override
  public void terminateInternalTransition() {
    if (this.isApplicationAnalyseValid()) {
      Application applicationAnalyse = this.getApplicationAnalyse().get();
      SoftSpecimen softSpecimen = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getSoftSpecimen();
      if (softSpecimen != null) {
        // Nothing changes when the part has no thickness node or its value is null; otherwise the
        // value is cast to Double and unboxed.
        INode thicknessNode = RelectureViewUtilities.getThicknessNode(impactNode.getPrepVerifNode().getPieceNode());
        if (thicknessNode != null && thicknessNode.getValue() != null) {
          double oldThickness = (Double)thicknessNode.getValue();
          Optional<Double> newThicknessop = getThickness(softSpecimen.getPiece());
          if (newThicknessop.isPresent()) {
            double newThickness = newThicknessop.get();
            // This is an exact double comparison: 10.0 against 10.0 skips both the update and the
            // law computation, while 10.0 against 12.5 writes 12.5.
            if (newThickness != oldThickness) {
              thicknessNode.setValue(newThickness);
              if (UiPiecePr.computeLaws()) {
                GekkoUtil.getFrame().enterProcessingMode();
                // The frame leaves processing mode only when this task runs on the computing
                // thread. invokeAndWait blocks that thread until the Swing event thread has run
                // exitProcessingMode, and an interruption or a failure inside it is rethrown
                // wrapped in a RuntimeException.
                ServicesCivaModel.getComputingThread().submit(new Runnable() {
                  @Override
                  public void run() {
                    try {
                      SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                          GekkoUtil.getFrame().exitProcessingMode();
                        }
                      });
                    } catch (InterruptedException | InvocationTargetException e) {
                      throw new RuntimeException(e);
                    }
                  }
                });
              }
              
            }
          }
        }

      }
    }
  }

  /**
   * Returns the thickness (epaisseur) for parametric pieces whose geometry is a Parallelepipede or
   * CylindreExterne. Nozzle, PieceTeeWeld and Cao2D5 geometries give an empty Optional, as does
   * any piece that is not a PieceParametrique, including null, since instanceof is false for null.
   */
  private static Optional<Double> getThickness(Piece piece) {
    if (piece instanceof PieceParametrique) {
      Geometrie geometrie = ((PieceParametrique)piece).getGeometrie();
      if (geometrie instanceof Parallelepipede) {
        return Optional.of(((Parallelepipede)geometrie).getEpaisseur());
      }
      if (geometrie instanceof CylindreExterne) {
        return Optional.of(((CylindreExterne)geometrie).getEpaisseur());
      }
      if (geometrie instanceof Nozzle) {
        //Nothing to do
        return Optional.empty();
      }
      if (geometrie instanceof PieceTeeWeld) {
        //Nothing to do
        return Optional.empty();
      }
      if (geometrie instanceof Cao2D5) {
        //Nothing to do
        return Optional.empty();
      }
      // Any other geometry type, including a null geometry, is rejected with an exception rather
      // than treated as having no thickness.
      throw new UnsupportedOperationException();
    } else {
      return Optional.empty();
    }

  }

}
