/*
 * Declares the entry point for creating, loading and saving the model: preference and impact
 * nodes, application and inspection data files, the palette manager and number validators. Saving
 * an inspection in place can fail with checked lock or full-disk exceptions, whereas the save-as
 * variant declares none and returns the resulting data file.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.ObjectFactory;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.util.CaptureFileLockedException;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.palette.PaletteManager;

import java.io.File;
import java.io.IOException;

public interface IFacade{
    <M> M createModel(Class<? extends M> modelClass);

    PreferencesNode getPreferencesNode();


    ImpactNode getImpactNode();

    ObjectFactory getFactoryModel();

    DefaultContext getGlobalContext();

    /**
     * Only this save method declares CaptureFileLockedException and FullDiskException, so callers
     * must handle both.
     */
    void saveInspection(InspectionImpactDataFile dataFile, boolean rewriteImageFiles) throws CaptureFileLockedException, FullDiskException;

    IImpactDataFile saveInspectionAs(InspectionImpactDataFile dataFile, File destFile, boolean rewriteImageFiles);

    void saveApplication(AImpactDataFile<?> dataFile);

    <T extends Pojo> void save(File fileApplication, T rootApplication, Class<T> classRootApplication);

    void saveRootFile(File rootFile);

    <N extends Number> INumberValidator<N> getNumberValidator(Class<?> modelClass, String modelPropertyName, Class<N> propertyClass);

    PaletteManager getPaletteManager();

    <T> T load(Class<T> classPojo, File rootFile) throws IOException;

    void savePreferences(Preferences preferences);

    ApplicationImpactDataFile loadApplication(File applicationFile, boolean rollbackApplication);

    InspectionImpactDataFile loadControl(File controleFile);

    void unloadModel();

    Impact loadModelForPreview(AImpactDataFile<?> dataFile) throws IOException;
}
