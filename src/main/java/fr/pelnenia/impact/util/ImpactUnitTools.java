package fr.pelnenia.impact.util;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.text.DecimalFormat;

/**
 * Impact Unit Tools
 *
 */
public final class ImpactUnitTools {
    
    private static ImpactUnitTools singleton;
    
    /**
     * Getter of Singleton
     * @return instance of Impact unit tools
     */
    public static ImpactUnitTools get(){
        // The lazy creation is unsynchronized, like the other singletons in this package.
        if(singleton==null){
            singleton = new ImpactUnitTools();
        }
        
        return singleton;
    }
    
    /**
     * Getter of depth unit for acquisition
     * @param rafale rafale containing ATFM
     * @return microseconds if mode is Civa else microseconds or mm depending on ascan axe type
     */
    public String getDepthUnitSuffix(Rafale rafale){
        final PreferencesNode preferencesNode = getFacade().getPreferencesNode();
        final EnumUnit ascanUnitNode = preferencesNode.getEnumUnitNode().getValue();

        String unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.MICROSECONDS).getValue();
        // Distance units are shown only when the A-scan preference is millimetres and the rafale
        // is neither in TOFD mode nor using imported Civa laws; otherwise microseconds are used.
        if (ascanUnitNode==EnumUnit.MILIMETER && !ImpactTools.isTOFDMode(rafale) && !ImpactTools.isBalayageImportCivaLaws(rafale)) {
            unit = UnitStringUtilities.createLocalizedUnit(preferencesNode.getDistanceUnitNode().getValue()).getValue();
        }
        
        return unit;
    }
    
    private IFacade getFacade(){
        return GekkoUtil.getApplication().getImpactModelFacade();
    }
    
    
    /**
     * Getter of unit node for amplitude with wizard unit
     * @param value
     * @return 
     */
    public IUnitNode getAmpUnitNode(double value){
        return new AmplitudeImpactUnitNode(DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode(), NodeFactory.getInstance().createExternalNode(value));
    }
    
    /**
     * is unit mm
     * @param unit
     * @return true if unit is in mm
     */
    public boolean isMmUnit(IUnit unit) {
        // Accepts the enum name, the literal "mm", or any MmToInchUnit instance, whatever name it
        // has.
        return unit.getName().equals(EnumUnit.MILIMETER.toString()) || unit.getName().equals("mm") || unit instanceof MmToInchUnit;
    }
    
    /**
     * is unit inch
     * @param unit
     * @return true if unit is in inch
     */
    public boolean isInchUnit(IUnit unit){
        return unit.getName().equals(EnumUnit.INCH.toString());
    }
    
    /**
     * is unit degree
     * @param unit
     * @return true if unit is in degree
     */
    public boolean isDegUnit(IUnit unit) {
        return unit.getName().equals(EnumUnit.DEGREE.toString());
    }
    
    public boolean useInch(){
        return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH;
    }
    
    /**
     * Getter of unit for display in planes
     * @param preferences impact model containing preference
     * @return Unit (mm, ms or inch)
     */
    public EnumUnit getDistanceDisplayUnit(final Preferences preferences) {

        final EnumAscanUnit ascanUnit = preferences.getAscanUnit();
        final EnumUnit distanceUnit = preferences.getDistanceUnit();
        
        // A null A-scan unit throws a NullPointerException at this switch.
        switch (ascanUnit) {
            case TOF:       // Temps de vol
                return EnumUnit.MICROSECONDS;
            case SOUNDPATH: // Trajet acoustique
            case TRUEDEPTH: // Profondeur
                return distanceUnit;
            default:
                throw new UnsupportedOperationException();
        }

    }
    
    /**
     * Getter of decimale format adapted to unit
     * @param unit Unit of the coordinate
     * @param value value of coordinate
     * @return Decimal format adapted to unit
     */
    public DecimalFormat getDecimalFormat(IUnit unit, Double value){
        // The unit name must exactly match an EnumUnit constant, otherwise valueOf throws
        // IllegalArgumentException.
        return getDecimalFormat(Enum.valueOf(EnumUnit.class, unit.getName()), value);
    }
    
    /**
     * Getter of decimale format adapted to unit
     * @param unit Unit of the coordinate
     * @param value value of coordinate
     * @return Decimal format adapted to unit
     */
    public DecimalFormat getDecimalFormat(EnumUnit unit, Double value){
        DecimalFormat decimalFormat;
        
        switch(unit){
            case MICROSECONDS:
            case SECONDS:
            case KILOHERZ:
                decimalFormat = new DecimalFormat("0.##");
                break;
            case MEGAHERZ:
            case DEGREE:
            case DECIBEL:
            case PERCENT:
                decimalFormat = new DecimalFormat("0.#");
                break;
            case MILIMETER:
                decimalFormat = getDecimalFormatMM(value);
                break;
            case INCH:
                decimalFormat = getDecimalFormatInch(value);
                break;
            case NONE:
                decimalFormat = new DecimalFormat("0.##");
                break;
            default:
                throw new UnsupportedOperationException();
        }
        
        return decimalFormat;
    }
    
    /**
     * Getter of decimal format adapted to millimeter
     * @param value of coordinate
     * @return Decimal format adapted to unit
     */
    public DecimalFormat getDecimalFormatMM(Double value){
        // A value of 0 gives log10 of -infinity, which casts to Integer.MIN_VALUE and so falls
        // through to the default case.
        final int floorLog10 = (int)Math.floor(Math.log10(Math.abs(value)));
        DecimalFormat decimalFormat;
        
        // Only values from 1000 to 9999 get one decimal; every other magnitude gets two.
        switch(floorLog10){
            case 3: decimalFormat = new DecimalFormat("0.#"); break;
            case 2: 
            case 1: 
            case 0: 
            case -1: 
            case -2: decimalFormat = new DecimalFormat("0.##"); break;
            default: decimalFormat = new DecimalFormat("0.##"); break;
        }
        return decimalFormat;
    }
    
    /**
     * Getter of decimal format adapted to US unit inch
     * @param value of coordinate
     * @return Decimal format adapted to unit
     */
    public DecimalFormat getDecimalFormatInch(Double value){
        final int floorLog10 = (int)Math.floor(Math.log10(Math.abs(value)));
        DecimalFormat decimalFormat;
        
        // Values from 1000 to 9999 get one decimal, 100 to 999 get two, and every other magnitude,
        // 0 included, gets three.
        switch(floorLog10){
            case 3: decimalFormat = new DecimalFormat("0.#"); break;
            case 2: decimalFormat = new DecimalFormat("0.##");break;
            case 1: 
            case 0: 
            case -1:
            case -2:
            case -3:
            case -4: decimalFormat = new DecimalFormat("0.###"); break;
            default: decimalFormat = new DecimalFormat("0.###"); break;
        }
        
        return decimalFormat;
    }
    
    public static ILocalizedString createLocalizedUnit(EnumUnit enumUnit) {
        return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(enumUnit));
    }

    
}
