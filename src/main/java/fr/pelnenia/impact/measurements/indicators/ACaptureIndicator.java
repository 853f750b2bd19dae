/*
 * Base for capture indicators: it holds each indicator's data type and builds the short text shown
 * for it from the measurement order the subclass reports, which is a gate name, a cursor label, or
 * a gate name followed by the translated order in parentheses. Gate names come from the model
 * utilities, with gate 100 redirected to the global current gate index read at call time. Two
 * static helpers serve subclasses: one moves a preferred unit to the front of a unit list, the
 * other reads a time value from a profile and makes its interruption unchecked.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.measurements.ACaptureMeas;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.util.ArrayList;
import java.util.List;

public abstract class ACaptureIndicator extends ACaptureMeas implements ICaptureIndicator {
    /**
     * Fixed at construction; the manager finds an indicator by comparing this value, so two
     * indicators sharing it are told apart only by list order.
     */
    private final EnumDataType enumDataType;

    public ACaptureIndicator(CaptureMeasIdentite identite, EnumDataType enumDataType) {
        super(identite);
        this.enumDataType = enumDataType;
    }

    @Override
    public final EnumDataType getEnumDataType() {
        return enumDataType;
    }

    @Override
    public final String buildGateName(ICaptureIndicatorContext context) {
        // The gate value is unboxed, so a null gate throws NullPointerException; buildShortKeyName
        // checks for null before calling here.
        return buildTranslatedGateName((int) context.getGateNode().getValue());
    }

    @Override
    public final String buildTranslatedGateName(int gate) {
        // La porte 100 désigne la porte courante
        if(gate==100) {
            // Read on each call, so the returned name follows the current gate; the context
            // refreshes names by listening to that same global property.
            int porteCourante = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();
            return ImpactModelUtilities.getGateName(porteCourante).getValue();
        }else {
            return ImpactModelUtilities.getGateName(gate).getValue();
        }
    }

    /**
     * Returns the input list itself when preferUnit is absent, otherwise a new list with
     * preferUnit first and the rest in their order, e.g. [A, B, C] with C preferred gives [C, A,
     * B]; extra copies of preferUnit are dropped because the loop skips every element identical to
     * it.
     */
    public static List<EnumUnit> getOrganisedEnumUnits(List<EnumUnit> enumUnits, EnumUnit preferUnit) {
        if (!enumUnits.contains(preferUnit)) {
            return enumUnits;
        }
        List<EnumUnit> organisedEnumUnits = new ArrayList<>();
        organisedEnumUnits.add(preferUnit);
        for (EnumUnit enumUnit : enumUnits) {
            if (enumUnit != preferUnit) {
                organisedEnumUnits.add(enumUnit);
            }
        }
        return organisedEnumUnits;
    }

    @Override
    public ILocalizedString buildShortKeyName(ICaptureIndicatorContext context){
        StringBuilder sb = new StringBuilder();
        // Translated label of the measurement order, built up front but read only by the Cscan and
        // Area branches.
        ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(getMeasOrder()));
        if(getMeasOrder() == CaptureMeasOrder.Gate){
            if(context.getGateNode().getValue() != null){
                sb.append(buildGateName(context));
            }
        }else if(getMeasOrder() == CaptureMeasOrder.Cursor){
            // With no cursor selected nothing is appended and the result is empty.
            CaptureMeasCurseur captureMeasCurseur = (CaptureMeasCurseur) context.getCursorNode().getValue();
            if(captureMeasCurseur != null){
                sb.append(ResourceService.getDefault().getBundle().getString(captureMeasCurseur.getKey()));
            }
        }else if(getMeasOrder() == CaptureMeasOrder.Cscan){
            if(context.getGateNode().getValue() != null){
                sb.append(buildGateName(context));
            }
            // Appended even when no gate is set, which gives text starting with a space before the
            // parenthesis.
            sb.append(" (");
            sb.append(localizedString.getValue());
            sb.append(")");
        }else if(getMeasOrder() == CaptureMeasOrder.Area){
            if(context.getGateNode().getValue() != null){
                sb.append(buildGateName(context));
            }
            sb.append(" (");
            sb.append(localizedString.getValue());
            sb.append(")");
        }
        // Any order other than the four handled yields an empty string.
        return new LocalizedStringConstant(sb.toString());
    }



    /**
     * The third argument is always 0; the checked InterruptedException is rethrown wrapped in a
     * RuntimeException, so the method declares no checked exception.
     */
    public static double computeProfileTime(IIBSTSrc profil, int index,int gate,int type) {
        try {
            //remonte le Temps Max TIR du profil
            return profil.getTpsMaxTir(index, gate, 0, type);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
