/*
 * Supplies a base for measurements whose descriptive properties (applications, categories, units,
 * label keys, cursors, gate types, order, priorities and platform licences) are all read from one
 * CaptureMeasIdentite given at construction. Each accessor passes its arguments straight to that
 * identity and returns its answer. Every accessor except getEnumUnits is final, so a subclass can
 * replace the unit list but none of the other values shown here.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

import java.util.List;

public abstract class ACaptureMeas implements ICaptureMeas{
	
	/**
	 * Backs every accessor below; it is set once in the constructor and never replaced.
	 */
	private final CaptureMeasIdentite id;

	public ACaptureMeas(CaptureMeasIdentite identite) {
		super();
		this.id =identite;
	}


	@Override
	public final CaptureMeasIdentite getIdentite() {
		// Returns whatever the stored identity reports from its own getIdentite, not the field
		// itself.
		return id.getIdentite();
	}

	@Override
	public final List<CaptureMeasApplication> getApplications(CaptureMeasDestination dest) {
		return id.getApplications(dest);
	}

	@Override
	public final List<CaptureMeasCategory> getCategories() {
		return id.getCategories();
	}
	
	@Override
	public List<EnumUnit> getEnumUnits() {
		// The only non-final accessor here, so a subclass may supply a unit list that differs from
		// the identity's.
		return id.getEnumUnits();
	}

	@Override
	public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination dest, CaptureMeasCurseur cur) {
		return id.getBundleKeyDescription(dest, cur);
	}


	@Override
	public final IResourceBundleKey getBundleKeyName() {

		return id.getBundleKeyName();
	}

	@Override
	public final IResourceBundleKey getBundleKeyIndicatorMainName() {

		return id.getBundleKeyIndicatorMainName();
	}

	@Override
	public final IResourceBundleKey getBundleKeyIndicatorSecName() {

		return id.getBundleKeyIndicatorSecName();
	}


	@Override
	public final IResourceBundleKey getBundleKeyTableName() {

		return id.getBundleKeyTableName();
	}

	@Override
	public final String getIdentifiant() {

		return id.getIdentifiant();
	}

	@Override
	public final List<CaptureMeasCurseur> getCursors() {

		return id.getCursors();
	}

	@Override
	public final List<CaptureMeasGateType> getTypeGate() {
		return id.getTypeGate();
	}


	@Override
	public final CaptureMeasOrder getMeasOrder() {
		return id.getMeasOrder();
	}
	
	@Override
	public final int getPriority(CaptureMeasDestination captureMeasDestination, CaptureMeasApplication application) {
		// Priority is looked up per destination and per application; the overload below does the
		// same per category.
		return id.getPriority(captureMeasDestination, application);
	}
	

	@Override
	public final int getPriority(CaptureMeasDestination captureMeasDestination, CaptureMeasCategory category) {
		return id.getPriority(captureMeasDestination, category);
	}	
	
	@Override
	public final List<CaptureMeasLicence> getPlatform() {
		return id.getPlatform();
	}

}
