/*
 * Reads the default constraint list from a general file plus a platform-specific file, and builds
 * single constraint entries for double or integer properties. getDefaultContraints loads both
 * files lazily through ModelImpactFileHelper, appends the platform entries to the general ones and
 * caches the result for later calls.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.uimodel.Contrainte;
import fr.pelnenia.impact.uimodel.EnumPropertyType;
import fr.pelnenia.impact.uimodel.ImpactConstraints;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImpactConstraintsSupport {

    public static final double PROFONDEUR_MAX = 640;
    private final ModelImpactFileHelper modelImpactFileHelper;

    private final File constraintsFile;
    private final File constraintsPlatformSpecific;

    private ImpactConstraints defaultConstraints;

    public ImpactConstraintsSupport(File constraintsFile, File constraintsPlatformSpecific,ModelImpactFileHelper modelImpactFileHelper) {
            this.constraintsFile = constraintsFile;
            this.constraintsPlatformSpecific =  constraintsPlatformSpecific;
            this.modelImpactFileHelper = modelImpactFileHelper;
    }

    /**
     * Any failure, not only I/O, is logged and mapped to null so the caller can fall back; nothing
     * is thrown.
     */
    private ImpactConstraints loadDefaultConstraints(File defaultContraints){
        try {
            return modelImpactFileHelper.load(ImpactConstraints.class, defaultContraints);
        } catch (Exception e) {
            final String message = "Can not read default constraints file <" + defaultContraints.getAbsolutePath() + "> : " + e.getMessage();
            LogSettings.printLn(message);
            e.printStackTrace();
            return null;
        }
    }

    private void saveDefaultConstraints(File defaultContraints,ImpactConstraints impactConstraints){

        try {
            modelImpactFileHelper.save(impactConstraints,ImpactConstraints.class,defaultContraints);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public List<Contrainte> getDefaultContraints() {
        // The cache is set only when the general file loads. If it fails, defaultConstraints stays
        // null and the next call reads both files again. If only the platform file fails, the
        // general list is cached without platform entries, and they are not retried.
        if( defaultConstraints == null ) {
            defaultConstraints = loadDefaultConstraints(constraintsFile);
            final ImpactConstraints platformConstraint = loadDefaultConstraints(constraintsPlatformSpecific);
            // Either file may be unreadable; loading then yields null
            if (defaultConstraints != null && platformConstraint != null) {
                defaultConstraints.getContrainte().addAll(platformConstraint.getContrainte());
            }
        }
        // On failure, a new empty list is returned on each call, so anything added to it is not
        // kept.
        return defaultConstraints == null ? new ArrayList<>() : defaultConstraints.getContrainte();
    }

    /**
     * The range is stored as one string with min and max joined by a space, e.g. min 0 and max 640
     * give "0.0 640.0". The class is recorded by its fully qualified name.
     */
    public Contrainte createContrainteDouble(Class<?> classe, String propertyName, double min, double max,double resolution){
        Contrainte contrainte = modelImpactFileHelper.getObjectFactory().createContrainte();
        contrainte.setProperty(propertyName);
        contrainte.setClasse(classe.getName());
        contrainte.setPropertyType(EnumPropertyType.DOUBLE);
        contrainte.setResolution(Double.toString(resolution));
        contrainte.getRange().add(Double.toString(min) + ' ' + Double.toString(max));
        return contrainte;
    }

    /**
     * Same layout with integer text, e.g. min 1, max 16 and resolution 1 give the range "1 16" and
     * the resolution "1".
     */
    public Contrainte createContrainteInteger(Class<?> classe, String propertyName, int min, int max, int resolution){
        Contrainte contrainte = modelImpactFileHelper.getObjectFactory().createContrainte();
        contrainte.setProperty(propertyName);
        contrainte.setClasse(classe.getName());
        contrainte.setPropertyType(EnumPropertyType.INTEGER);
        contrainte.setResolution(Integer.toString(resolution));
        contrainte.getRange().add(Integer.toString(min) + ' ' + Integer.toString(max));
        return contrainte;
    }

}
