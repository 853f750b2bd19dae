package fr.pelnenia.impact.util;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;

import java.util.List;

/**
 * Impact tools to deal with Motion Model
 */
public final class ImpactMotionTools {    
    
    private static Motion getMotion(Impact impact){
        return impact.getReglage().getMotion();
    }
    
    private static MotionTrajectory getMotionTrajectory(Impact impact){
        return getMotion(impact).getTrajectory();
    }
    
    private static TrajectoryTimeAxis getTrajectoryTimeAxis(Impact impact){
        final TrajectoryAxis trajectoryAxis = getMotionTrajectory(impact).getFirstAxis();
        
        // Returns null when the first axis is not time based.
        return trajectoryAxis instanceof TrajectoryTimeAxis? (TrajectoryTimeAxis)trajectoryAxis:null;
    }
    
    private static TrajectoryEncodedAxis getTrajectoryFirstAxis(Impact impact){
        final TrajectoryAxis trajectoryAxis = getMotionTrajectory(impact).getFirstAxis();
        
        return trajectoryAxis instanceof TrajectoryEncodedAxis? (TrajectoryEncodedAxis)trajectoryAxis:null;
    }
    
    /**
     * Getter of step in firstAxis mm or s depending of type of real scan
     * @param impact Impact model
     * @return step in mm or s if scan is an encoded scan or a timed scan
     */
    public static double getStep(Impact impact){
        double step = 0;
        
        final TrajectoryEncodedAxis trajectoryEncodedAxis = getTrajectoryFirstAxis(impact);
        final TrajectoryTimeAxis trajectoryTimeAxis = getTrajectoryTimeAxis(impact);
        
        // The encoded axis is checked first; a trajectory whose first axis has neither type
        // throws.
        if(trajectoryEncodedAxis != null){
            step = trajectoryEncodedAxis.getStep();
        }else if (trajectoryTimeAxis != null){
            step = trajectoryTimeAxis.getStep();
        }else{
            throw new RuntimeException();
        }
        
        return step;
    }
    
    /**
     * Getter nbSequences
     * @param reglage Reglage of Impact model
     * @param rafaleIndex index of rafale
     * @return nbSequences if recorded and 1 otherwise
     */
    public static int getNbSequences(final Reglages reglage, int rafaleIndex){
        // Sequences are always read for rafale 0; the rafaleIndex argument is ignored.
        return reglage!=null?reglage.getNbSequences(0):1;
    }
    
    /**
     * Getter nbTirsE
     * @param reglage Reglage of Impact model
     * @param rafaleIndex index of rafale
     * @param sequence index of sequence
     * @return nbTirsE if recorded and 1 otherwise
     */
    public static int getNbTirsE(final Reglages reglage, int rafaleIndex, int sequence){
        return reglage!=null?reglage.getNbTirsE(rafaleIndex, sequence):1;
    }
    
    /**
     * Getter of number of stored shots for a real scan
     * @param impact A Scan Impact model so there is a sequence and it's possible to compute number of shot.
     * @return number of stored shots
     */
    public static int getNbTir(final Impact impact){
        int nbShotTotal = 0;
        // Every rafale that is not a sweep calibration counts as a single shot.
        for (final Rafale rafale : impact.getCalibration().getRafales().getRafale()) {
            final CalibrationTirs cb = rafale.getCalibTirs();
            if (cb instanceof CalibrationBalayage) {
                final Reglages reglage = (Reglages) ((CalibrationBalayage) cb).getBalayage().getReglages();
                // Sequences and shots are always read at rafale index 0, whichever rafale is being
                // iterated.
                final int nbSequences = getNbSequences(reglage, 0);

                // With no reglage, getNbSequences and getNbTirsE each return 1, so the rafale adds
                // one shot.
                for (int j = 0; j < nbSequences; ++j) {
                        int nbTirsE = getNbTirsE(reglage, 0, j);
                        nbShotTotal += nbTirsE;
                }
            }else{
                ++nbShotTotal;
            }
            
        }
        
        return nbShotTotal;
    }
    
    /**
     * Compute max moving speed from impact model without motors, Be careful to have a coherent size (mm, mm/s or m, m/s or other (inch))
     * @param impact Impact task model
     * @param maxFreq maximun frequency of motors
     * @param step size of step
     * @return maximum moving speed
     */
    public static double getMaxMovingSpeed(Impact impact, double maxFreq, double step){
        List<Rafale> lRafales = impact.getCalibration().getRafales().getRafale();
        
        final double delayD1ToD2 = 5e-5,
                     oneBNumberInSecond = 1e9,
                     flightTime = 10;
        
        // A maxFreq of 0 makes the base period infinite, and the returned speed is then 0.
        double maxTime = 1./maxFreq,
               duration = 0.;
        
        for(int i = 0 ; i < lRafales.size() ; i++){
            
            final Rafale rafale = lRafales.get(i);
            
            double tempsFtp = maxTime;
            if(ImpactTools.isBalayageFTP(rafale)){
                final FTP ftpb = ImpactTools.getBalayageFTP(rafale);
                // Each FTP shot adds a 5e-5 s delay plus the pixel count times 10 ns flight time.
                // For example, 100x100 pixels adds 1e-4 s.
                tempsFtp += delayD1ToD2+ftpb.getFtpInfo().getCountOfPixelX()*ftpb.getFtpInfo().getCountOfPixelY()*flightTime/oneBNumberInSecond;
            }else if(ImpactTools.isBalayageATFM(rafale)){
                final ATFM atfmb = ImpactTools.getBalayageATFM(rafale);
                // An ATFM shot adds a fixed 1e-4 s delay plus the flight time of both its profile
                // zone and its inspection zone.
                tempsFtp += 0.0001+
                        atfmb.getZoneProfileFtpInfo().getCountOfPixelX()*atfmb.getZoneProfileFtpInfo().getCountOfPixelY()*flightTime/oneBNumberInSecond+
                        atfmb.getZoneInspectionFtpInfo().getCountOfPixelX()*atfmb.getZoneInspectionFtpInfo().getCountOfPixelY()*flightTime/oneBNumberInSecond;
            }
            
            int nbTirMax = ImpactTools.computeNbTirs(rafale);
            
            // duration sums the per-shot time over the shot count of every rafale, so it is the
            // time taken by one full sequence.
            duration += tempsFtp*nbTirMax;
        }
        
        LogSettings.printLn("Frq trig max Hz:"+1/duration);
        
        // The speed is the step covered in one full sequence; with no rafales, duration is 0 and
        // the result is infinite.
        return step/duration;
    }
        
}
