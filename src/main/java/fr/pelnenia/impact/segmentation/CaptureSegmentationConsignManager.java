/*
 * Keeps one shared segmentation consign node for the whole application, filled with default
 * settings when the instance is first requested. The defaults take the reference amplitude from
 * the gain-threshold preference. They derive tempo, dt and temporal distance from the central
 * frequency of the first sectoral, electronic or compound scanning rafale in the calibration. Two
 * listeners keep the node current: a gain-threshold change copies the new value into the reference
 * amplitude, and a change of inspection data file rebuilds the whole consign from defaults.
 */
package fr.pelnenia.impact.segmentation;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.SegmentConsignNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;
import fr.pelnenia.impact.uimodel.EnumProcessingType;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public final class CaptureSegmentationConsignManager {
    private static CaptureSegmentationConsignManager s;
    
    public static synchronized CaptureSegmentationConsignManager getInstance() {
        // Built on the first call. The constructor reads the global context preferences and the
        // relecture utilities, so both must exist before this is first called.
        if (s ==  null) s = new CaptureSegmentationConsignManager();
        return s;
    }

    private final PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Reads the preference again instead of using the event's new value, and touches only
            // the reference amplitude sub-node, so the other settings keep their current values.
            segmentConsignNode.getAmpRefPctNode().setValue(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue());
        }
    };
    private final PropertyChangeListener dataFileChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Each data file change discards the current settings and recomputes the defaults, so
            // the tempo follows the rafales of the newly loaded data.
            initSegmentConsignNode();
        }
    };
    
    private final SegmentConsignNode segmentConsignNode;
    
    private CaptureSegmentationConsignManager() {
        SegmentConsign v = getInitSegmentConsignValue();
        segmentConsignNode = new SegmentConsignNode(null, null, SegmentConsign.class);
        segmentConsignNode.setValue(v);
        // The node already holds its default value before either listener is registered, so a
        // callback never meets an empty node.
        DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().addPropertyChangeListener("value", listener);
        RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode().addPropertyChangeListener("value", dataFileChangeListener);
    }
    
    public SegmentConsignNode getSegmentationNode() {
        return segmentConsignNode;
    }

    private SegmentConsign getInitSegmentConsignValue() {
        SegmentConsign c = new SegmentConsign();
        
        c.setAmpRefPct(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue());
        c.setDetectionThreshold(-10d);
        c.setCharacterizationThreshold(-14d);
        c.setProcessingSignalType(EnumProcessingSignalType.RECTIFIED);
        c.setNoiseThreshold(-24d);
        c.setValueMinimum(-10d);
        c.setDx(2);
        
        //Tempo et Distance temporelle resteront synchronisés dans l'outil
        double tempo = (getFrequencyCentralList().size() > 0) ? 1.05 * (1d / getFrequencyCentralList().get(0)) : 1;
        // Computed exactly like tempo on the line above, so tempo, dt and temporal distance start
        // equal. With a first central frequency of 5, each is 1.05 × 1/5 = 0.21; with no matching
        // rafale, each falls back to 1.
        double dt = (getFrequencyCentralList().size() > 0) ? 1.05 * (1d / getFrequencyCentralList().get(0)) : 1;
        
        c.setDt(dt);
        c.setTempo(tempo);
        c.setProcessingType(EnumProcessingType.ALL_MAX_SMOOTH);
        c.setTemporalDistance(dt);
        c.setDy(2);
        c.setScanningThreshold(0);
        return c;
    }
    
    private List<Double> getFrequencyCentralList() {
        // Only sectoral, electronic or compound scanning rafales are kept, in list order, so index
        // 0 of the result is the first such rafale.
        List<Rafale> rafales = (List<Rafale>) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue();
        List<Double> fr = new ArrayList<Double>();
        
        for (int i = 0; i < rafales.size(); i++) {
            Rafale r = rafales.get(i);
            if (ImpactTools.isBalayageSectoriel(r) || ImpactTools.isBalayageElectronique(r) || ImpactTools.isBalayageCompound(r)){
                fr.add(r.getTransducerEmission().getSonde().getFreqCentrale());
            }
        }
        return fr;
    }

    public void setSegmentConsignSignalType(EnumProcessingSignalType processingSignalType) {
        // Changes the held consign object in place, without calling setValue on the node.
        segmentConsignNode.getValue().setProcessingSignalType(processingSignalType);
    }

    public void initSegmentConsignNode() {
        segmentConsignNode.setValue(getInitSegmentConsignValue());
    }

    // Formatage des données de segmentation pour l'affichage
    public static String createTextFromModel(SegmentConsign model) {
        // Builds "Segmentation : <label> <detection> dB ; <label> <characterization> dB ; <label>
        // <amplitude> %". The labels come from the default resource bundle, and the doubles print
        // in Java form, such as -10.0.
        StringBuilder buffer = new StringBuilder();
        buffer.append("Segmentation");
        buffer.append(" : ");
        buffer.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_DETECTION_THRESHOLD));
        buffer.append(" ");
        buffer.append(model.getDetectionThreshold());
        buffer.append(" dB");
        buffer.append(" ; "); 
        buffer.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_CHARACTERIZATION_THRESHOLD));
        buffer.append(" ");
        buffer.append(model.getCharacterizationThreshold());
        buffer.append(" dB");
        buffer.append(" ; ");
        buffer.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_AMPLITUDEREF_THRESHOLD));
        buffer.append(" ");
        buffer.append(model.getAmpRefPct());
        buffer.append(" %");
        return buffer.toString();
    }

    public void initializeInstance(SegmentConsign segmentConsign) {
        // The caller's object is changed before it is stored: its reference amplitude is always
        // replaced by the current gain-threshold preference, whatever value it held.
        segmentConsign.setAmpRefPct(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue());
        segmentConsignNode.setValue(segmentConsign);
    }
}
