/*
 * Declares the indication list model that links the rows, the sort provider, the indication and
 * characteristic managers and two table models, one for display and one for edition. Selection and
 * data changes are exposed as IRONode values.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;

/**
 * Modèle de la liste des indications : lignes, tri, sélection et tables affichées.
 */
public interface ICaptureIndicationModel {

    IRONode<ICaptureIndicationSelected> getIndicationSelectedNode();

    IRONode<Boolean> getDataChangedNode();

    ICaptureIndicationSelectableAccessor getIndicationAccessor();

    ICaptureIndicationManager getIndicationManager();

    ICaptureTableMeasureManager getTableCharacteristicManager();

    ICaptureTableModel getTableModelToDisplay();

    /**
     * CaptureProviderSorter reads getTableModelToDisplay and getIndicationAccessor from here to
     * sort the rows and refresh the table.
     */
    ICaptureProviderSorter getProviderSorter();

    ICaptureTableModel getTableModelToDisplayEdition();
}
