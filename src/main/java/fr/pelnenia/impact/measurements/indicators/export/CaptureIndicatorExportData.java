/*
 * Converts indicator data into IndicatorsExport entries, each holding a name, a value rounded to
 * two decimals or NaN, a unit, a salvo, a gate and a skew. One overload reads an indicator node
 * already shown in the layout. The other two take a relecture result or an acquisition
 * PeakIndicator together with the consign that produced it. Those two wrap the consign's gate,
 * salvo and cursor in a ContextExport so the indicator can build its short name for that context,
 * and all three share the same rounding through FORMAT.
 */
package fr.pelnenia.impact.measurements.indicators.export;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.IndicatorsExport;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.IResourceBundleKey;

/**
 * Element résultant d'un objet d'export d'indicateur
 * 
 */
public class CaptureIndicatorExportData {
    
    
    /**
     * Contexte d'export<br>
     * Attributs :
     * <ul>
     * <li>(gate/salvo/cursor)</li>
     * </ul>
     * <p>
     */
    public static class ContextExport implements ICaptureIndicatorContext {
        
        /**
         * Plain values set by the constructor; the node fields below wrap these values once and do
         * not follow later changes to these public fields.
         */
        public int gate;
        public int salvo;
        public CaptureMeasCurseur cursor;
        
        public INode<Integer> gateNode;
        public INode<Integer> salvoNode;        
        public INode<CaptureMeasCurseur> cursorNode;
        
        // Constructeur
        public ContextExport(final int gate, final int salvo, final CaptureMeasCurseur cursor) {
            this.gate = gate;
            this.salvo = salvo;
            this.cursor = cursor;
            // Initialiser les noeuds
             gateNode = NodeFactory.getInstance().createExternalNode(gate);
            salvoNode = NodeFactory.getInstance().createExternalNode(salvo);
            cursorNode = NodeFactory.getInstance().createExternalNode(cursor);
        }
        
        public static ContextExport build(final int gate, final int salvo, final CaptureMeasCurseur cursor) {
            return new ContextExport(gate, salvo, cursor);
        }
       
        // OVERRIDE

        @Override
        public INode<Boolean> getEditionInProgressNode() { throw new UnsupportedOperationException(); }
        /**
         * Only the gate, salvo and cursor nodes are supported; reading the measure, unit, label or
         * edition node, or calling bind, unBind or undo on this context, throws
         * UnsupportedOperationException.
         */
        @Override
        public INode<CaptureMeasIdentite> getMeasureNode() { throw new UnsupportedOperationException(); }
        @Override
        public INode<Integer> getGateNode() { return gateNode; }
        @Override
        public INode<Integer> getSalvoNode() { return salvoNode; }
        @Override
        public INode<EnumUnit> getUnitNode() { throw new UnsupportedOperationException(); }
        @Override
        public INode<IResourceBundleKey> getLabelNode() { throw new UnsupportedOperationException(); }
        @Override
        public INode<CaptureMeasCurseur> getCursorNode() {return cursorNode;}
        
        
        @Override
        public void bind(IndicatorNode node) {throw new UnsupportedOperationException();}
        @Override
        public void unBind() {throw new UnsupportedOperationException();}
        
        @Override
        public void undo() {throw new UnsupportedOperationException();}
    }
    
    // Fonction de convertion
    private static interface ICaptureFormat {
        public double format(final double value);
    }
    /**
     * Rounds half up to two decimals whatever the unit: 1.236 gives Math.round(123.6) = 124, then
     * 124 / 100.0 = 1.24.
     */
    private static final ICaptureFormat FORMAT = new ICaptureFormat() {
        @Override
        public double format(final double value) {
            // On garde 2 chiffres après la virgule quelle que soit l'unité
            return Math.round(value * 100) / 100.0;
        } 
    };
    
    
    /**
     * Construire les données d'export à partir d'un noeud indicateur
     * @param indicator Indicateur (noeud)
     * @return Données d'export
     */
    public static IndicatorsExport get(final IndicatorNode indicator) {
        // The name is main name / secondary name / data type name, taken from the node's current
        // values and joined with " / ".
        final IndicatorsExport export = new IndicatorsExport();
        
        // Nom de l'indicateur
        final StringBuilder name = new StringBuilder();
        name.append(indicator.getIndicatorMainNameNode().getValue().getValue());
        name.append(" / ");
        name.append(indicator.getIndicatorSecNameNode().getValue().getValue());
        name.append(" / ");
        name.append(indicator.getDataTypeNameNode().getValue().getValue());
        export.setName(name.toString());
        
        // Valeur
        if (indicator.getValueNode().getValue() != null) {
           // A null node value is exported as NaN, so a missing value cannot be confused with
           // zero.
           export.setValue(FORMAT.format(indicator.getValueNode().getValue()));
        } else {
           export.setValue(Double.NaN);            
        }
        // unité
        export.setUnit(indicator.getUnitNode().getValue());
        // Tir
        export.setSalvo(indicator.getSalvoNode().getValue());
        // Numéro de porte
        export.setGate(indicator.getGateNode().getValue());
        // Angle
        final Rafale rafale = DefaultContext.getGlobalContext().getImpactNode().getValue().getCalibration().getRafales().getRafale().get(indicator.getSalvoNode().getValue());
        // The skew is not stored on the node: the salvo value is used as the index into the
        // calibration's salvo list, and the skew node value is resolved against that salvo.
        export.setSkew(ImpactModelUtilities.getSkew(rafale, indicator.getSkewNode().getValue()));
        
        return export;
    }
    
    

     /**
     * Construire les données d'export à partir d'un objet de relecture (result) associé à un indicateur.
     * @param captureIndicator Objet indicateur
     * @param result Objet de relecture
     * @param consign Contexte d'export
     * @return Données d'export
     */
    public static IndicatorsExport get(final ICaptureIndicator captureIndicator, 
                                           final ICaptureRelIndicatorResult result,                                            
                                           final CaptureRelIndicatorConsign consign) {
        
        final IndicatorsExport export = new IndicatorsExport();
        
        // Nom de l'indicateur
        final StringBuilder name = new StringBuilder();
        // Main and secondary names are looked up in the resource bundle; the third part is the
        // indicator's short name for the consign's gate, salvo and cursor.
        name.append(ResourceService.getDefault().getBundle().getString(captureIndicator.getBundleKeyIndicatorMainName()));
        name.append(" / ");
        name.append(ResourceService.getDefault().getBundle().getString(captureIndicator.getBundleKeyIndicatorSecName()));
        name.append(" / ");    
        name.append(captureIndicator.buildShortKeyName(ContextExport.build(consign.gate, consign.salvo, consign.cursorType)).getValue());
        export.setName(name.toString());      
       
        // Valeur
        if (result != null && result.getResultValue() != null) {
           export.setValue(FORMAT.format(result.getResultValue()));
        } else {
           export.setValue(Double.NaN);            
        }
        // Unité
        export.setUnit(consign.unit);
        
        // Tir
        export.setSalvo(consign.salvo);
        // Numéro de porte
        export.setGate(consign.gate);
        // Angle
        export.setSkew(ImpactModelUtilities.getSkew(consign.rafale, consign.skewIndex));       
        
        return  export;
    }
    
    /**
     * Construire les données d'export à partir d'un PeakIndicator associé à un indicateur.
     *
     * @param captureIndicator Objet indicateur
     * @param peakIndicator Valeur cible
     * @param consign Contexte d'export
     * @return Données d'export
     */
    public static IndicatorsExport get(final ICaptureIndicator captureIndicator, 
                                           final PeakIndicator peakIndicator,                                            
                                           final CaptureAcqIndicatorConsign consign) {
                
        final IndicatorsExport export = new IndicatorsExport();
        // Same gate, salvo and cursor context as in the relecture overload, built once here before
        // the name is assembled.
        final ContextExport context = ContextExport.build(consign.gate, consign.salvo, consign.cursorType);
        
        // Nom de l'indicateur
        final StringBuilder name = new StringBuilder();
        name.append(ResourceService.getDefault().getBundle().getString(captureIndicator.getBundleKeyIndicatorMainName()));
        name.append(" / ");
        name.append(ResourceService.getDefault().getBundle().getString(captureIndicator.getBundleKeyIndicatorSecName()));
        name.append(" / ");    
        name.append(captureIndicator.buildShortKeyName(context).getValue());
        export.setName(name.toString());
        
        // Valeur
        if (peakIndicator != null) {
           // Only a missing PeakIndicator gives NaN; otherwise its value goes through the same
           // two-decimal rounding.
           export.setValue(FORMAT.format(peakIndicator.getValue()));
        } else {
           export.setValue(Double.NaN);            
        }
        // Unité
        export.setUnit(consign.unit);
        // Tir
        export.setSalvo(consign.salvo);
        // Numéro de porte
        export.setGate(consign.gate);
        // Angle
        export.setSkew(ImpactModelUtilities.getSkew(consign.rafale, consign.skewIndex));       
            
        return export;
    }
}
