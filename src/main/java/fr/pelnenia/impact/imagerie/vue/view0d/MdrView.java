/*
 * Drives a Boolean alarm node from alarm algorithm results and holds a raised alarm for a minimum
 * time. An alarm result is always published and records its time; a later non-alarm result is held
 * back until more than the configured time has passed, after which it is published and the timer
 * reset. The node update and repaintDone run on the Swing event thread.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.imagerie.algo.encoder.MdrAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;

import javax.swing.SwingUtilities;

public class MdrView extends AViewAlgo0D<MdrAlgo.Result, MdrAlgo> {

    private final INode<Boolean> alarmNode;

    /**
     * Time in milliseconds of the last alarm result, or -1 when no alarm hold is running.
     */
    private long lastTime = -1;

    private final double timeAlarm;

    public MdrView(String code, IViewEssentials imageEssentials, INode<Boolean> alarmNode, MdrAlgo algo) {
        super(code, imageEssentials, algo);
        this.alarmNode = alarmNode;
        // The configured alarm time is multiplied by 1000 to match currentTimeMillis, so a setting
        // of 2 gives 2000 ms.
        this.timeAlarm = GekkoUtil.getApplication().getAppProperties().getMDRAlarmTime() * 1000.0;
    }

    @Override
    public void requestRepaintAlgoResult(MdrAlgo.Result algoResult) {
        final boolean valid;
        if (algoResult != null && algoResult.getAlarm()) {
            valid = true;
            lastTime = System.currentTimeMillis();
        } else {
            if (lastTime != -1) {
                // With 2000 ms, an alarm at t=0 keeps a false result at t=1500 from being
                // published, while one at t=2100 is published and clears lastTime; exactly 2000 ms
                // still holds.
                if (System.currentTimeMillis() - lastTime > timeAlarm) {
                    valid = true;
                    lastTime = -1;
                } else {
                    valid = false;
                }
            } else {
                valid = true;
            }
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Held-back results and null results leave the alarm node unchanged.
                if (valid && algoResult != null) {
                    alarmNode.setValue(algoResult.getAlarm());
                }
                repaintDone();
            }
        });
    }
}
