/*
 * Describes one measure offered in a review indication table: its characteristic, availability and
 * display flags, identity, categories, units, cursors, gate types, order, licences and the
 * resource keys of its labels. Three overloads build an ICaptureCharacteristic: from a
 * table-measure context, from a unit, or with defaults. Applications and priorities are asked per
 * destination.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.m2m.resources.IResourceBundleKey;
import fr.pelnenia.impact.measurements.CaptureMeasApplication;
import fr.pelnenia.impact.measurements.CaptureMeasCategory;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGateType;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasLicence;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.uimodel.EnumUnit;
import java.util.List;

public interface ICaptureTableMeasure extends ICaptureMeas {

	CaptureCharacteristicUtil.CaptureCharacteristic getCaptureCharacteristic();

	boolean isAvailable();

	boolean isDisplayable();

	ICaptureCharacteristic buildCaptureCharacteristic(ICaptureTableMeasureContext context);

	ICaptureCharacteristic buildDefaultCaptureCharacteristic();

	ICaptureCharacteristic buildCaptureCharacteristic(EnumUnit unit);

	CaptureMeasIdentite getIdentite();

	List<CaptureMeasCategory> getCategories();

	List<EnumUnit> getEnumUnits();

	List<CaptureMeasCurseur> getCursors();

	List<CaptureMeasGateType> getTypeGate();

	CaptureMeasOrder getMeasOrder();

	/**
	 * The description key depends on both the destination and the cursor, so one measure can carry
	 * a different text for each pair.
	 */
	IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur);

	IResourceBundleKey getBundleKeyName();

	String getIdentifiant();

	IResourceBundleKey getBundleKeyIndicatorMainName();

	IResourceBundleKey getBundleKeyIndicatorSecName();

	IResourceBundleKey getBundleKeyTableName();

	List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination);

	/**
	 * The two priority overloads rank the measure within a destination, either for an application
	 * or for a category.
	 */
	int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application);

	int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category);

	List<CaptureMeasLicence> getPlatform();

}
