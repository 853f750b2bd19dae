/*
 * Reads and writes the characteristics table as an XML list of entries, each holding an
 * identifiant and an optional unit, and tags it with model version 1.0 through the base class.
 * Loading turns each entry back into a characteristic through the measure that the table
 * characteristic manager holds for that identifiant. It drops entries it cannot resolve and falls
 * back to the measure's default unit when needed. Saving writes the provider's characteristics in
 * iteration order and replaces any existing file.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.measurements.table.ICaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.uimodel.Characteristic;
import fr.pelnenia.impact.uimodel.Characteristics;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Implémentation de la persistance pour les caractéristiques de table.
 *
 */
public class CaptureSaveLoadCharacteristicsV1 extends ACaptureSaveLoad implements ICaptureSaveLoadCharacteristics {

    private final static String VERSION = "1.0"; //$NON-NLS-1$
    private final static String FILE_NAME_CHARACTERISTICS_DEFAULT = "characteristics.xml";

    /**
     * Constructeur.
     * 
     * @param manager le service de gestion des indications.
     */
    public CaptureSaveLoadCharacteristicsV1(ICaptureIndicationManager manager) {
	super(VERSION, manager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultFileName() {
	return FILE_NAME_CHARACTERISTICS_DEFAULT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICaptureCharacteristicProvider load(File fileToLoad) throws IOException {
	final Characteristics characteristicsLoaded = ModelImpactFileHelper.getSingleton().load(Characteristics.class,
		fileToLoad);
	final List<ICaptureCharacteristic> allCharacteritics = new ArrayList<>();

	// Entries are processed in file order, so the provider receives characteristics in the order
	// they were saved.
	for (Characteristic characteristicSaved : characteristicsLoaded.getCharacteristic()) {
	    final Optional<CaptureCharacteristicUtil.CaptureCharacteristic> characteristicIdOpt = CaptureCharacteristicUtil.CaptureCharacteristic
		    .findCharacteristic(characteristicSaved.getId());
	    // An identifiant that findCharacteristic does not know is dropped without error.
	    if (characteristicIdOpt.isPresent()) {
		final Optional<ICaptureTableMeasure> measureOpt = this.getIndicationManager()
			.getIndicationModel().getTableCharacteristicManager().getMeasure(characteristicIdOpt.get());
		// A known characteristic with no measure in the current table is also dropped.
		if (measureOpt.isPresent()) {
		    // The unit is chosen in three cases. No saved unit gives the default. A saved unit
		    // listed in getEnumUnits() is kept. Any other unit, including one saved when
		    // getEnumUnits() returns null, falls back to the default characteristic.
		    if (characteristicSaved.getUnit() == null) {
			allCharacteritics.add(measureOpt.get().buildDefaultCaptureCharacteristic());
		    } else if (measureOpt.get().getEnumUnits() != null
			    && measureOpt.get().getEnumUnits().contains(characteristicSaved.getUnit())) {
			allCharacteritics
				.add(measureOpt.get().buildCaptureCharacteristic(characteristicSaved.getUnit()));
		    } else {
			// L'unité sauvegardée ne correspond à aucune unité déclarée dans la liste,
			// on prend donc l'unité par défaut
			allCharacteritics.add(measureOpt.get().buildDefaultCaptureCharacteristic());
		    }
		}
	    }
	}
	// The provider can be smaller than the file but never holds an entry the current table cannot
	// build.
	return new CaptureCharacteristicProvider(allCharacteritics);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(final File fileToSave, ICaptureCharacteristicProvider caracrteristicProvider) throws IOException {
	// Supprimer le fichier s'il existe
	if (fileToSave.exists()) {
	    // The old file is deleted first, so entries from a previous save never survive in the new
	    // one.
	    fileToSave.delete();
	}

	final Characteristics characteristicsModel = new Characteristics();
	for (ICaptureCharacteristic caracrteristic : caracrteristicProvider.getCharacteristics()) {
	    final Characteristic characteristicModel = new Characteristic();
	    // Only the identifiant and the enum unit are written, which is exactly what load reads
	    // back.
	    characteristicModel.setId(caracrteristic.getIdentifiant());
	    characteristicModel.setUnit(caracrteristic.getEnumUnit());
	    characteristicsModel.getCharacteristic().add(characteristicModel);
	}
	ModelImpactFileHelper.getSingleton().save(characteristicsModel, Characteristics.class, fileToSave);
    }

}
