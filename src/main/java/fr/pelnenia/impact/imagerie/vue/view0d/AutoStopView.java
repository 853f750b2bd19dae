/*
 * Reacts to auto-stop algorithm results by asking the acquisition to stop. Only a change of the
 * stop flag from false to true queues autoStopAcquisition on the Swing event thread. Every request
 * also calls repaintDone directly.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.AutoStopAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;

import javax.swing.SwingUtilities;

public class AutoStopView extends AViewAlgo0D<AutoStopAlgo.Result, AutoStopAlgo> {

  private final IAutoStop autoStop;

  /**
   * Last stop flag seen, starting false, which makes the request act on edges rather than levels.
   */
  private boolean previousState = false;

  public AutoStopView(String code, IViewEssentials imageEssentials, AutoStopAlgo algo, IAutoStop autoStop) {
    super(code, imageEssentials, algo);
    this.autoStop = autoStop;
  }

  @Override
  public void requestRepaintAlgoResult(AutoStopAlgo.Result algoResult) {
    if(algoResult != null) {
      // Repeated true results do not call autoStopAcquisition again until a false result has reset
      // the state.
      if(previousState != algoResult.getStopAcquisition()){
        previousState = algoResult.getStopAcquisition();
        if(algoResult.getStopAcquisition()) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              autoStop.autoStopAcquisition();
              repaintDone();
            }
          });
        }
      }
    }
    // Called on the caller's thread for every request, including null results and unchanged flags.
    repaintDone();
  }
}
