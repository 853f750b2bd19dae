/*
 * Holds one BART channel's number plus its emission and reception enable flags and delays, as read
 * and written by the table columns. A copy made with mirrorEmission true starts with reception
 * equal to emission. From then on, each emission setter call also writes the same value to
 * reception. Reception setters change only reception, and channels built with the five-value
 * constructor never mirror.
 */
package fr.privenex.impact.bart.table;

public class CaptureBartChannel {

    private int numChannel;
    private boolean enableReception;
    private boolean enableEmission;
    private double delayReception;
    private double delayEmission;
    // when set, reception state and delay follow the emission ones
    private boolean mirrorEmission;

    public CaptureBartChannel(int numChannel, boolean enableReception, boolean enableEmission, double delayReception,
            double delayEmission) {
        this.numChannel = numChannel;
        this.enableReception = enableReception;
        this.enableEmission = enableEmission;
        this.delayReception = delayReception;
        this.delayEmission = delayEmission;
    }
    
    /**
     * Copies another channel. With mirrorEmission true, the reception flag and delay are taken
     * from the source's emission values, so a source with emission delay 5.0 and reception delay
     * 8.0 gives a copy with both delays at 5.0.
     */
    public CaptureBartChannel(CaptureBartChannel channelToClone, boolean mirrorEmission){
        this(
                channelToClone.getNumChannel(),
                mirrorEmission ? channelToClone.isEnableEmission() : channelToClone.isEnableReception(),
                channelToClone.isEnableEmission(),
                mirrorEmission ? channelToClone.getDelayEmission() : channelToClone.getDelayReception(),
                channelToClone.getDelayEmission());
        this.mirrorEmission = mirrorEmission;
    }

    public void setNumChannel(int numChannel) {
        this.numChannel = numChannel;
    }

    public void setEnableReception(boolean enableReception) {
        this.enableReception = enableReception;
    }

    public final void setEnableEmission(boolean enableEmission) {
        this.enableEmission = enableEmission;
        if(mirrorEmission)
            setEnableReception(enableEmission);
    }

    public void setDelayReception(double delayReception) {
        this.delayReception = delayReception;
    }

    /**
     * With mirroring on, reception is set right after emission; the setter is final, so a subclass
     * cannot override it to skip that step.
     */
    public final void setDelayEmission(double delayEmission) {
        this.delayEmission = delayEmission;
        if(mirrorEmission)
            setDelayReception(delayEmission);
    }

    public int getNumChannel() {
        return numChannel;
    }

    public boolean isEnableReception() {
        return enableReception;
    }

    public boolean isEnableEmission() {
        return enableEmission;
    }

    public double getDelayReception() {
        return delayReception;
    }

    public double getDelayEmission() {
        return delayEmission;
    }
}
