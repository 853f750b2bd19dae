/*
 * General context over table-measure contexts: it exposes one selected context, builds the
 * contexts from an ICaptureCharacteristicProvider or a provider from the contexts, and publishes
 * the provider being edited as a read-only node.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

public interface ICaptureTableMeasureGeneralContext extends ICaptureMeasGeneralContext<ICaptureTableMeasureContext> {

	ICaptureTableMeasureContext getSelectedContext();

	void buildContextFromProvider(ICaptureCharacteristicProvider icaptureCharacteristicProvider);

	ICaptureCharacteristicProvider buildProviderFromContext();

	IRONode<ICaptureCharacteristicProvider> getCharacteristicProviderEditionNode();

}
