/*
 * Keeps the table's row contexts and a characteristic provider in step, in both directions.
 * buildContextFromProvider unbinds every row, then binds row i to characteristic i, publishes the
 * provider and selects row 0. buildProviderFromContext walks the bound rows and rebuilds one
 * characteristic for each row whose measure node maps to a known measure, then publishes the
 * result. The manager drives the first direction, and each bound row's node listener drives the
 * second.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.measurements.ACaptureMeasGeneralContext;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CaptureTableMeasureGeneralContext extends ACaptureMeasGeneralContext<ICaptureTableMeasureContext> implements ICaptureTableMeasureGeneralContext {

	
	private final ICaptureTableMeasureManager manager;
	private final INode<ICaptureCharacteristicProvider> caracteristicProviderNode;
	
	public CaptureTableMeasureGeneralContext(ICaptureTableMeasureManager manager) {
		super();
		this.manager = manager;
		
		//Default value
		this.getCursorVisibilityNode().setValue(false);
		this.getGateVisibilityNode().setValue(false);
		
		// Starts from the manager's provider value at construction; after that, only the two build
		// methods here update this node.
		this.caracteristicProviderNode = NodeFactory.getInstance().createExternalNode(manager.getCharacteristicProviderNode().getValue());
	}


	@Override
	public ICaptureTableMeasureContext buildMeasContext(final int index) {
		return new CaptureTableMeasureContext(index,manager);
	}
	
	@Override
	public ICaptureTableMeasureContext getSelectedContext() {
		final Integer index = getCurrentMeasIntegerContextNode().getValue();
		// Returns null when no row is selected.
		return  index != null ? getMeasContext(index):null;
	}

	@Override
	public void buildContextFromProvider(ICaptureCharacteristicProvider icaptureCharacteristicProvider) {
		//Unbind old Characteristic
		for(int index = 0; index < getCountMeasContext(); index++) {
			// Unbinding first detaches every row's listener, so the values written by bind below
			// do not fire rebuilds midway.
			getMeasContext(index).unBind();
		}	
		
		//Bind New Characteristic
		for(int index = 0; index < icaptureCharacteristicProvider.getCharacteristics().size(); index++) {
			getMeasContext(index).bind(icaptureCharacteristicProvider.getCharacteristics().get(index));
		}	
		
		caracteristicProviderNode.setValue(icaptureCharacteristicProvider);
		// The selection resets to the first row after every rebind.
		this.getCurrentMeasIntegerContextNode().setValue(0);
		
	}


	@Override
	public ICaptureCharacteristicProvider buildProviderFromContext() {
		final List<ICaptureCharacteristic> characteristics = new ArrayList<>();
		for(int index = 0; index < getCountMeasContext(); index++) {
			if(getMeasContext(index).isBind()) {
				final Optional<ICaptureTableMeasure> captureTableMeasure = manager.getMeasure(getMeasContext(index).getMeasureNode().getValue());
				// A bound row whose measure is not in the manager's displayable list is dropped,
				// so the result can hold fewer characteristics than there are bound rows.
				if(captureTableMeasure.isPresent()) {
					characteristics.add(captureTableMeasure.get().buildCaptureCharacteristic(getMeasContext(index)));	
				}
			}
		}		
		final ICaptureCharacteristicProvider imageCharacteristicProvider = new CaptureCharacteristicProvider(characteristics);
		caracteristicProviderNode.setValue(imageCharacteristicProvider);
		return 	imageCharacteristicProvider;
	}
	
	@Override
	public final IRONode<ICaptureCharacteristicProvider> getCharacteristicProviderEditionNode() {
		return this.caracteristicProviderNode;
	}
}
