package fr.pelnenia.impact.util;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.text.DecimalFormat;

import org.jdesktop.beansbinding.Converter;

/**
 * 
 *
 * Factory of converters used by impact to convert external model from presenter to gui and vice versa
 *
 */
public final class ImpactConverterFactory {
    
    
    private static ImpactConverterFactory singleton;
    
    /**
     * Getter of singleton
     * @return instance of impact converter factory
     */
    public static ImpactConverterFactory get(){
        // The lazy creation is unsynchronized, so two threads calling this at the same time can
        // each create an instance.
        if(singleton==null){
            singleton = new ImpactConverterFactory();
        }
        return singleton;
    }
        
    private Converter<MeasureNPoints.EnumMeasureMode, Boolean> measureModeConverter;
    
    /**
     * Converter to convert measure mode of tracer selection into boolean
     * @return MeasureNPoints.EnumMeasureMode to Boolean Converter
     */
    public Converter<MeasureNPoints.EnumMeasureMode, Boolean> getMeasureModeConverter(){
        if(measureModeConverter==null){
            // Created once and cached, so every binding shares the same converter instance.
            measureModeConverter = new AForwardConverterWithNullSource<MeasureNPoints.EnumMeasureMode, Boolean>(){
                @Override
                public Boolean getValueIfSourceNull() {
                    return false;
                }

                @Override
                public Boolean convertForward(MeasureNPoints.EnumMeasureMode source) {
                    // Only a finished measure, whether it succeeded or failed, maps to true; every
                    // other mode, and a null source, gives false.
                    return (MeasureNPoints.EnumMeasureMode.MeasureDone==source) ||
                            (MeasureNPoints.EnumMeasureMode.MeasureFailed==source);
                }
                
                
            };
        }
        return measureModeConverter;
    }

    private Converter<EnumUnit, EnumUnit> resolutionConverter;
    
    /**
     * Converter of Resolution
     * @return EnumUnit to EnumUnit converter
     */
    public Converter<EnumUnit, EnumUnit> getResolutionConverter(){
        if(resolutionConverter==null){
            resolutionConverter = new AForwardConverterWithNullSource<EnumUnit, EnumUnit>(){

                @Override
                public EnumUnit getValueIfSourceNull() {
                    return EnumUnit.POINT_PER_MILIMETER;
                }

                @Override
                public EnumUnit convertForward(EnumUnit source) {
                    // Angular axes always get points per degree, whatever the distance preference.
                    if(source==EnumUnit.DEGREE){
                        return EnumUnit.POINT_PER_DEGREE;
                    }
                    
                    // The distance preference is read on every conversion, so a preference change
                    // shows up on the next conversion without rebuilding the cached converter.
                    return getFacade().getPreferencesNode().getDistanceUnitNode().getValue()==EnumUnit.INCH?EnumUnit.POINT_PER_INCH:EnumUnit.POINT_PER_MILIMETER;
                }                
            };
        }
        return resolutionConverter;
    }
    
    private Converter<EnumUnit, EnumUnit> resolutionInvertedConverter;
    
    /**
     * Converter of Inverted Resolution
     * @return EnumUnit to EnumUnit converter
     */
    public Converter<EnumUnit, EnumUnit> getResolutionInvertedConverter(){
        if(resolutionInvertedConverter==null){
            resolutionInvertedConverter = new AForwardConverterWithNullSource<EnumUnit, EnumUnit>(){

                @Override
                public EnumUnit getValueIfSourceNull() {
                    return EnumUnit.MILIMETER_PER_POINT;
                }

                @Override
                public EnumUnit convertForward(EnumUnit source) {
                    // This mirrors the resolution converter with the ratio inverted: units per
                    // point instead of points per unit.
                    if(source==EnumUnit.DEGREE){
                        return EnumUnit.DEGREE_PER_POINT;
                    }

                    return getFacade().getPreferencesNode().getDistanceUnitNode().getValue()==EnumUnit.INCH?EnumUnit.INCH_PER_POINT:EnumUnit.MILIMETER_PER_POINT;
                }                
            };
        }
        return resolutionInvertedConverter;
    }
    
    /**
     * Not cached: each call to getFormatUnitConverter builds a new instance bound to its own unit
     * node.
     */
    class ImpactFormatUnitConverter extends AForwardConverterWithNullSource<Double, String>{
        
        public final IRONode<EnumUnit> unitNode;
        
        /**
         * Parametrized constructor of ImpactFormatUnitConverter
         * @param unitNode used to format value and unit
         */
        public ImpactFormatUnitConverter(final IRONode<EnumUnit> unitNode) {
            this.unitNode = unitNode;
        }

        @Override
        public String getValueIfSourceNull() {
            return "";
        }

        @Override
        public String convertForward(Double value) {
            // The unit is read from the node on each conversion, so the label follows later unit
            // changes. For example, 12.345 with millimetres gives "12.35" followed by the
            // localized millimetre label.
            return String.format("%s %s",
                (new DecimalFormat("0.##")).format(value), 
                UnitStringUtilities.createLocalizedUnit((EnumUnit)unitNode.getValue()).getValue()
            );
            
        }        
    }
    
    /**
     * Getter of converter adding unit at the end of any double value
     * @param unitNode to get the unit added at the end of double formatted into String
     * @return Double to String Converter
     */
    public Converter<Double, String> getFormatUnitConverter(final IRONode<EnumUnit> unitNode){
        return new ImpactFormatUnitConverter(unitNode);
    }
    
    private Converter<EnumAxisName, EnumUnit> name2UnitConverter;
            
    /**
     * Converter of Axis name to its corresponding unit
     * @return EnumAxisName to EnumUnit Converter
     */
    public Converter<EnumAxisName, EnumUnit> getName2UnitConverter(){
        
        if(name2UnitConverter==null){
            name2UnitConverter = new AForwardConverterWithNullSource<EnumAxisName, EnumUnit>(){

                @Override
                public EnumUnit getValueIfSourceNull() {
                    return EnumUnit.MILIMETER;
                }

                @Override
                public EnumUnit convertForward(EnumAxisName source) {
                    // A null source never reaches this switch, because the base class returns
                    // millimetres for it.
                    switch(source){
                        case FIRST_AXIS:
                        case SECOND_AXIS:
                        case RADIUS_AXIS:
                        case X_AXIS:
                        case Y_AXIS:
                            // Linear axes follow the user's distance preference, while angular
                            // axes below are always in degrees.
                            return getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
                        case THETA_AXIS:
                        case THETA3_AXIS:
                        case SKEW_AXIS:
                            return EnumUnit.DEGREE;
                        // Any axis not listed here falls back to millimetres.
                        default:
                            return EnumUnit.MILIMETER;
                            
                    }
                }
                
                
            };
            
        }
        return name2UnitConverter;
    }
    
    
    private Converter<Double, Double> positionConverter;
    
    private boolean isNozzle(){
        // The piece geometry is looked up on every call, so the answer tracks the current model.
        return ImpactTools.isNozzle(
                getFacade().getImpactNode()
                    .getPrepVerifNode()
                    .getPieceNode()
                    .getPieceParametriqueNode()
                    .getGeometrieNode()
                    .getValue()
        );
    }
    
    private IFacade getFacade(){
        return GekkoUtil.getApplication().getImpactModelFacade();
    }

    /**
     * Return a Converter for axis position values, converted between mm and inch unless the piece is a nozzle
     * @return a Converter from Double to Double
     */
    public Converter<Double, Double> getAxisPositionConverter() {
        if(positionConverter==null){
            positionConverter = new Converter<Double, Double>(){

                @Override
                public Double convertForward(Double source) {
                    // For a nozzle piece, positions pass through unchanged in both directions;
                    // otherwise they go through the mm/inch converter.
                    return isNozzle()?source:MmInchConverter.get().convertForward(source);
                }

                @Override
                public Double convertReverse(Double source) {
                    return isNozzle()?source:MmInchConverter.get().convertReverse(source);
                }
                
            };
        }
        return positionConverter;
    }
    
    private static Converter<Integer, Double> intToDoubleConverter;

    /**
     * Return a Converter so it can convert axis number value between encoder system (linked to axial steps) and user system (0 encoder step, user is 1)
     * @return a Converter from Integer to Double
     */
    public static Converter<Integer, Double> getIntToDoubleConverter() {
        // Unlike the other converters, this one is held in a static field.
        if(intToDoubleConverter==null){
            intToDoubleConverter = new Converter<Integer, Double>(){

                @Override
                public Double convertForward(Integer source) {
                    // Encoder step 0 is shown to the user as 1. For example, 4 becomes 5.0.
                    return (double)(source+1);
                }

                @Override
                public Integer convertReverse(Double source) {
                    // The cast truncates toward zero, so 5.7 gives 4; a null source throws a
                    // NullPointerException when it is unboxed.
                    return (int)(source-1.);
                }
            };
        }
        return intToDoubleConverter;
    }

}
