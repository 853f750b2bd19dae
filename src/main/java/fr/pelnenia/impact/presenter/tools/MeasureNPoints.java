/*
 * Drives a multi-echo measurement on an A-scan view: the peaks handed to computeMeasure get
 * coloured cross markers on the view, and the mode node records the stage reached. With one echo
 * the mode becomes SelectSecondEcho, and the next call adds a second echo next to the first. With
 * two or more echoes, updateEchoCross averages the subclass's computeMeasure over consecutive
 * pairs of times of flight and rounds the result. It then writes the result to the value node and
 * sets the mode to MeasureDone or MeasureFailed using checkMeasureValidity. The view and both
 * formatters must be set before peaks arrive, because each cross is built from them.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.awt.Color;

public abstract class MeasureNPoints implements IReleaseResources {
    /**
     * Measurement stages: selecting echoes, waiting for a second echo, and the two final outcomes.
     */
    public enum EnumMeasureMode {SelectOneOrManyEcho,SelectSecondEcho,MeasureDone,MeasureFailed}
    /**
     * Marker colours assigned by echo index, wrapping around, so a seventh echo is red again.
     */
    private static Color[] colors = new Color[]{Color.RED,Color.BLUE,Color.GREEN,Color.YELLOW,Color.MAGENTA,Color.CYAN};
    private IUnitFormatter xFormatter;

    private IUnitFormatter yFormatter;
    private IView view;
    private IPeak[] peak;
    private IGekkoGrObj[] peakCrosses;
    private INode<EnumMeasureMode> measureModeNode;
    private INode<Boolean> visibleNode;

    /**
     * Receives the averaged, rounded measure; supplied by the caller and never replaced.
     */
    private final INode<Double> measureValueNode;
    private IValidatorNode<EnumMeasureMode> measureModeValidatorNode;

    public MeasureNPoints(INode<Double> node){measureValueNode=node;}

    public void setView(IView view){this.view=view;}
    public void setXFormatter(IUnitFormatter xFormatter){this.xFormatter=xFormatter;}
    public void setYFormatter(IUnitFormatter yFormatter){this.yFormatter=yFormatter;}

    /**
     * Lazily built validator over the mode node that accepts only MeasureDone, so MeasureFailed
     * and the selection stages all fail validation.
     */
    public IValidatorNode<EnumMeasureMode> getMeasureModeValidatorNode(){
        if (measureModeValidatorNode==null)
           measureModeValidatorNode = new AValidatorNode<EnumMeasureMode>(this.getMeasureModeNode()){
                @Override
                public boolean verify(EnumMeasureMode value){return value==EnumMeasureMode.MeasureDone;}
            };
        return measureModeValidatorNode;
    }

    @Override
    public void releaseResources(){
       // Null entries are skipped because a cross array may contain them.
       if (peakCrosses!=null) for (IGekkoGrObj g:peakCrosses) if (g!=null) g.releaseResources();
    }

    /**
     * Builds one marker whose peak follows the signal form: the raw peak for WAVE, and its
     * absolute-amplitude copy for RECTIFIED and ENVELOPE. The marker is added to the view before
     * it is returned.
     */
    private IGekkoGrObj createPeakCross(Color color, IPeak peak, EnumSignalFormNode signalFormNode){
        ANode<IPeak> waveNode = (ANode<IPeak>)NodeFactory.getInstance().createExternalNode(peak);
        ANode<IPeak> rectfiedNode = (ANode<IPeak>)NodeFactory.getInstance().createExternalNode(createAbsPeak(peak));

        SwitchedNode<EnumSignalForm,IPeak> node=new SwitchedNode<>(IPeak.class,signalFormNode);
        node.addRefNode(EnumSignalForm.WAVE,waveNode);
        node.addRefNode(EnumSignalForm.RECTIFIED,rectfiedNode);
        // ENVELOPE reuses the rectified node, so both forms place the cross at the same positive
        // amplitude.
        node.addRefNode(EnumSignalForm.ENVELOPE,rectfiedNode);

        ANode<Color> colorNode=NodeFactory.getInstance().createExternalNode(color);
        AScanPeakGrObj grObj=new AScanPeakGrObj(node,yFormatter,xFormatter,colorNode,signalFormNode, NodeFactory.getInstance().getTrueConstNode());
        view.addGrObj(grObj);
        return grObj;
    }
    /**
     * Same time of flight with amplitude made positive, e.g. amplitude -0.4 becomes 0.4.
     */
    private IPeak createAbsPeak(IPeak peak){return new Peak(Math.abs(peak.getAmp()),peak.getTof());}
    private IGekkoGrObj[] createPeakCross(IPeak[] peaks,EnumSignalFormNode signalFormNode){
        // One marker per peak, coloured by index modulo the six colours.
        IGekkoGrObj[] result=new AScanPeakGrObj[peaks.length];
        for (int i=0;i<peaks.length;i++)
             result[i]=createPeakCross(colors[i%colors.length],peaks[i],signalFormNode);
        return result;
    }
    /**
     * Removes the marker from the view before releasing it, so the view never holds a released
     * object.
     */
    private void destroyPeakCross(IGekkoGrObj grObj){
        view.removeGrObj(grObj);
        grObj.releaseResources();
    }
    private void destroyPeakCross(IGekkoGrObj[] grObjs){
        if (grObjs != null) for (IGekkoGrObj g:grObjs) destroyPeakCross(g);
    }

    public abstract double computeMeasure(double echo0,double echo1);
    public abstract boolean checkMeasureValidity(double measure);
    public abstract double roundMeasure(double measure);
    
    /**
     * Acts in every mode; only the number of selected peaks decides the outcome.
     */
    private void updateEchoCross(){
        EnumMeasureMode mode;
        double commonMeasure;
        switch ((EnumMeasureMode)getMeasureModeNode().getValue()){
            case MeasureDone:
            case MeasureFailed:
            case SelectOneOrManyEcho:
            case SelectSecondEcho:
                // A null peak array is treated as zero peaks, which leaves the mode unchanged.
                switch (peak==null?0:peak.length){
                    case 0:break;
                    case 1:setMeasureMode(EnumMeasureMode.SelectSecondEcho);break;
                    default:
                        commonMeasure=0;
                        // Sums the measure of each consecutive pair, e.g. times of flight 10, 20
                        // and 30 give computeMeasure(10,20)+computeMeasure(20,30), then divide by
                        // 2 pairs.
                        for (int i=1;i<peak.length;i++){
                             if (peak[i-1].getTof()==peak[i].getTof()) setMeasureMode(EnumMeasureMode.MeasureFailed);
                             else commonMeasure+=computeMeasure(peak[i-1].getTof(),peak[i].getTof());
                        }
                        // Rounding happens after averaging, so the published value is the rounded
                        // mean of the pairs.
                        commonMeasure=roundMeasure(commonMeasure/(peak.length-1));
                        measureValueNode.setValue(commonMeasure);
                        // A value outside the subclass's accepted range is still published on the
                        // node, but the mode becomes MeasureFailed.
                        if (!checkMeasureValidity(commonMeasure)){
                            LogSettings.printLn("Calibration speed measure failed; value computed="+commonMeasure);
                            mode=EnumMeasureMode.MeasureFailed;
                        }
                        else mode=EnumMeasureMode.MeasureDone;
                        setMeasureMode(mode);
                        break;
                }
                break;
            default:throw new UnsupportedOperationException();
        }
    }
    public void computeMeasure(IPeak[] peaks, EnumSignalFormNode signalFormNode){
        // In SelectSecondEcho only the first new peak is used; it is paired with the stored first
        // echo, and an empty array changes nothing before the recompute.
        if (getMeasureModeNode().getValue()==EnumMeasureMode.SelectSecondEcho){
                if (peaks.length>0){
                    this.peak=new IPeak[]{this.peak[0],peaks[0]};

                    // Keeps the first cross and adds a blue one for the second echo, which is
                    // shown at once.
                    IGekkoGrObj[] newPeakCross=new IGekkoGrObj[]{peakCrosses[0],createPeakCross(colors[1],this.peak[1],signalFormNode)};
                    newPeakCross[1].setVisible(true);
                    peakCrosses=newPeakCross;
                }
        }
        else {
                // Any other mode starts over: every old cross leaves the view and is released
                // before new ones are drawn.
                destroyPeakCross(peakCrosses);
                peakCrosses=null;
                
                peak=peaks;
                if (peak!=null) peakCrosses=createPeakCross(peak,signalFormNode);
        }
        updateEchoCross();
    }
    public void setMeasureMode(EnumMeasureMode measureMode){measureModeNode.setValue(measureMode);}

    public void clear(){
        // Only hides the crosses; they stay in the view until the next selection destroys them.
        if (peakCrosses!=null)
            for (IGekkoGrObj g:peakCrosses) g.setVisible(false);
    }
    public void reset(){
        // Returning to the first stage also makes the visible node true again.
        measureModeNode.setValue(EnumMeasureMode.SelectOneOrManyEcho);
        clear();
    }
    public INode<Double> getMesureValueNode(){return measureValueNode;}
    /**
     * True while echoes are being selected and false once a result, good or failed, exists;
     * recomputed from the mode node it depends on.
     */
    public INode<Boolean> getVisibleNode(){
        if (visibleNode==null) visibleNode=new AComputeNode<Boolean>(Boolean.class, this.getMeasureModeNode()){
            @Override
            public Boolean computePropertyValue() {
                EnumMeasureMode mode=measureModeNode.getValue();
                switch (mode){
                    case MeasureDone:
                    case MeasureFailed: return false;
                    case SelectOneOrManyEcho:
                    case SelectSecondEcho: return true;
                    default:throw new UnsupportedOperationException();
                }
            }
        };
        return visibleNode;
    }
    public INode<EnumMeasureMode> getMeasureModeNode(){
        // Created on first access, starting in SelectOneOrManyEcho.
        if (measureModeNode==null) measureModeNode = NodeFactory.getInstance().createExternalNode(EnumMeasureMode.SelectOneOrManyEcho);
        return measureModeNode;
    }

    public boolean hasBeenMeasured(){
        EnumMeasureMode mode=(EnumMeasureMode)getMeasureModeNode().getValue();
        return mode==EnumMeasureMode.MeasureDone || mode==EnumMeasureMode.MeasureFailed;
    }
}
