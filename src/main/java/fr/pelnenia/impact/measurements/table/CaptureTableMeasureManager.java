/*
 * Decides which table measures are offered and holds the current characteristic provider.
 * validateManager sorts the catalog's measures into displayable and non-displayable lists by
 * license and availability, then installs a default provider built from the displayable ones.
 * Every provider set here passes through validProvider, which keeps at most COUNT_MAX
 * characteristics unless the pro feature is on. A change of that feature revalidates the current
 * provider and rebinds the general context. Save and load go through every available measure,
 * displayable or not.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.measurements.ACaptureMeasManager;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;
import fr.pelnenia.impact.measurements.table.impl.CaptureTableMeasureCatalog;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.uimodel.Indication;
import fr.m2m.capture.license.LICFeature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CaptureTableMeasureManager extends ACaptureMeasManager<ICaptureTableMeasure,ICaptureTableMeasureContext> implements ICaptureTableMeasureManager {

	/**
	 * License feature flag; validProvider unboxes its Boolean value directly.
	 */
	private final IRONode<Boolean> versionProNode;
	
	/**
	 * Cap on characteristics, applied only while the pro feature is off.
	 */
	public static final int COUNT_MAX = 10;
	
	private final INode<ICaptureCharacteristicProvider> caracteristicProviderNode;
	
	private final CaptureTableMeasureCatalog catalog;

	/**
	 * Measures that pass the license check and are available but not displayable: they are never
	 * offered in the table, yet they are still saved and loaded.
	 */
	private final List<ICaptureTableMeasure> listMeasNotDisplayable = new  ArrayList<>();
	
	public CaptureTableMeasureManager() {
		super(CaptureMeasDestination.Indication);
		
		catalog = new CaptureTableMeasureCatalog();
		versionProNode = GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_Indication_AdvancedEdition);
		caracteristicProviderNode = NodeFactory.getInstance().createExternalNode(CaptureCharacteristicProvider.buildEmpty());
		// Registered at construction, so license changes are handled for the manager's whole life.
		versionProNode.addPropertyChangeListener("value",listener);
	}
	
	@Override
	public void validateManager() {
		this.listMeas.clear();
		this.listMeasNotDisplayable.clear();
		for (final CaptureMeasIdentite identite : CaptureMeasIdentite.values()) {
			final ICaptureTableMeasure capture = catalog.getTableMeasure(identite);
			// Every identity must have a catalog entry; a missing one aborts validation with an
			// empty-message RuntimeException.
			if(capture == null) {
				throw new RuntimeException("");
			}
			// Identities that fail the license check go into neither list.
			if(CaptureMeasUtil.checkLicencePro(identite,versionProNode.getValue())) {
				if(capture.isAvailable() && capture.isDisplayable()) {
					listMeas.add(capture);
				}
				if(capture.isAvailable() && !capture.isDisplayable()) {
					listMeasNotDisplayable.add(capture);
				}
			}
		}
		// Each validation replaces the current provider with the default one.
		setCharacteristicProviderCurrent(buildDefaultProviderFromManager());
	}

	private final PropertyChangeListener listener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Re-applies the cap under the new license value: losing pro with 12 characteristics
			// keeps the first 10, while gaining pro keeps the provider as it is.
			final ICaptureCharacteristicProvider imageCharacteristicProviderValidate = validProvider(caracteristicProviderNode.getValue());
			caracteristicProviderNode.setValue(imageCharacteristicProviderValidate);
			((ICaptureTableMeasureGeneralContext) getMeasGeneralContext()).buildContextFromProvider(imageCharacteristicProviderValidate);
		}
	};
	

	private ICaptureCharacteristicProvider validProvider(final ICaptureCharacteristicProvider imageCharacteristicProvider) {
		// E.g. 12 characteristics without pro keeps the first 10 in order; with pro, all 12 are
		// returned unchanged.
		if(versionProNode.getValue() || imageCharacteristicProvider.getCharacteristics().size() <= COUNT_MAX) {
			return imageCharacteristicProvider;
		}else {
		
			final List<ICaptureCharacteristic> characteristics = new ArrayList<>(COUNT_MAX);
			for(int index = 0 ; index < COUNT_MAX; index++ ) {
				characteristics.add(imageCharacteristicProvider.getCharacteristics().get(index));
			}	
			return new CaptureCharacteristicProvider(characteristics);
		}
	}

	private ICaptureCharacteristicProvider buildDefaultProviderFromManager() {

		final List<ICaptureCharacteristic> characteristics = new ArrayList<>();
		// The index is tested after each add, so at most 12 characteristics are collected: the
		// break comes after the add at index 11. validProvider then trims them to 10 unless pro is
		// on.
		int index = 0;
		for(final ICaptureTableMeasure capture : listMeas) {
			characteristics.add(capture.buildDefaultCaptureCharacteristic());
			if(index > COUNT_MAX) {
				break;
			}
			index++;
		}	

		return validProvider(new CaptureCharacteristicProvider(characteristics));

	}

	@Override
	public ICaptureCharacteristic buildCaptureCharacteristic(final CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic) {
	
		// An unknown characteristic falls back to the first displayable measure's default.
		final Optional<ICaptureTableMeasure> captureTableMeasure = getMeasure(captureCharacteristic);
		if(captureTableMeasure.isPresent()) {
			return captureTableMeasure.get().buildDefaultCaptureCharacteristic();
		} 
		return buildDefaultCharacteristic();
	}
	
	private ICaptureCharacteristic buildDefaultCharacteristic() {
		// Requires at least one displayable measure; an empty listMeas makes get(0) throw.
		return listMeas.get(0).buildDefaultCaptureCharacteristic();
	}

	@Override
	public Optional<ICaptureTableMeasure> getMeasure(final CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic) {
		for(final ICaptureTableMeasure capture : listMeas) {
			// Matches by reference, returning the first match; measures in listMeasNotDisplayable
			// are never returned.
			if(capture.getCaptureCharacteristic() == captureCharacteristic) {
				return Optional.of(capture);
			}
		}	
		return Optional.empty();
	}
	

	@Override
	public ICaptureMeasGeneralContext<ICaptureTableMeasureContext> buildGeneralContext() {
		return new CaptureTableMeasureGeneralContext(this);
	}

	@Override
	public final IRONode<ICaptureCharacteristicProvider> getCharacteristicProviderNode() {
		return this.caracteristicProviderNode;
	}
	
	@Override
	public final void setCharacteristicProviderCurrent(final ICaptureCharacteristicProvider icaptureCharacteristicProvider) {
		final ICaptureCharacteristicProvider imageCharacteristicProviderValidate = validProvider(icaptureCharacteristicProvider);
		// This node is updated before the general context rebinds its rows and publishes the same
		// provider in its own node.
		caracteristicProviderNode.setValue(imageCharacteristicProviderValidate);
		((ICaptureTableMeasureGeneralContext) getMeasGeneralContext()).buildContextFromProvider(imageCharacteristicProviderValidate);
	}


	@Override
	public final  void saveCaptureCharacteristic(final ICaptureIndication indication, final Indication indicationModel) {
		
        for(final ICaptureTableMeasure capture : listMeas) {
        	// Each measure writes through the persistence of a freshly built default
        	// characteristic, not through the rows of the current provider.
        	capture.buildDefaultCaptureCharacteristic().getCharacteristicPersitance().saveCaptureCharacteristic(indication,indicationModel);
		}
        
        //Save measure deactivate
        for(final ICaptureTableMeasure capture : listMeasNotDisplayable) {
        	capture.buildDefaultCaptureCharacteristic().getCharacteristicPersitance().saveCaptureCharacteristic(indication,indicationModel);
		}
     
	}
	
	@Override
	public void loadCaptureCharacteristic(final ICaptureIndication indication, final Indication indicationModel) {
	
        for(final ICaptureTableMeasure capture : listMeas) {
        	// Loads in the same order as saveCaptureCharacteristic: displayable measures first,
        	// then the non-displayable ones.
        	capture.buildDefaultCaptureCharacteristic().getCharacteristicPersitance().loadCaptureCharacteristic(indication,indicationModel);
		}
        
        //Load measure deactivate
        for(final ICaptureTableMeasure capture : listMeasNotDisplayable) {
        	capture.buildDefaultCaptureCharacteristic().getCharacteristicPersitance().loadCaptureCharacteristic(indication,indicationModel);
		}
	}


}
