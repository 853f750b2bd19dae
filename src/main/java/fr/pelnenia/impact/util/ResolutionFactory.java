package fr.pelnenia.impact.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Factory of resolution which is the min value of the data
 */
public final class ResolutionFactory {
    
    private static ResolutionFactory INSTANCE;
    
    /**
     * Getter of instance of Resolution factory
     * @return instance of Resolution factory
     */
    public static ResolutionFactory get(){
        if(INSTANCE==null){
            INSTANCE = new ResolutionFactory();
        }
        return INSTANCE;
    } 
    
    private final Map<Integer, Double> mapResolution = new HashMap<>();
    private final Map<Integer, DecimalFormat> mapDF = new HashMap<>();
    
    /**
     * Getter of resolution value depending of decimal
     * @param decimal value used to get resolution value
     * @return resolution value
     */
    public Double getResolution(Integer decimal){
        Double rez = mapResolution.get(decimal);
        if(rez == null){
            String zero = "";
            // Builds decimal-1 zeros and then a 1. For example, 3 gives 0.001; 0 or a negative
            // value gives 0.1.
            for(int i = 0; i<decimal-1; i++){
                zero = zero.concat("0");
            }
            zero = zero.concat("1");
            rez = Double.parseDouble("0."+zero);
            mapResolution.put(decimal, rez);
        }
        return rez;
    }
    
    /**
     * Getter of Decimal format of data accounting its decimal value
     * @param decimal value used to get decimal format value
     * @return Decimal Format
     */
    public DecimalFormat getDecimalFormat(Integer decimal){
        DecimalFormat rez = mapDF.get(decimal);        
        // The symbols are rebuilt on every call but only used when a new format is created.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        dfs.setDecimalSeparator('.');
        dfs.setNaN("NA"); // TODO: internationalize.
        
        if(rez == null){
            String d = "";
            for(int i = 0; i<decimal; i++){
                d = d.concat("#");
            }
            // For example, 2 gives "#####.##"; the separator is always '.' and NaN is printed as
            // "NA", whatever the locale.
            String format = "#####."+d;
            rez = new DecimalFormat(format, dfs);
            mapDF.put(decimal, rez);
        }
        return rez;
    }
    
    /**
     * Getter of hash code accounting its decimal value
     * @param digit initial digit number
     * @param decimal digit after radix point
     * @return adapted hash code
     */
    public int getHashCodeDecimal(int digit, int decimal){
        // Decimal values of 37 or more can collide with a neighbouring digit count.
        return 37*digit+decimal;
    }
    
}
