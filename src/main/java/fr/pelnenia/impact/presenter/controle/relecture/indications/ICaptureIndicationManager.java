/*
 * Central access point for the review indications: the list and its count, add and remove, the
 * services, selection, persistence, table model, factory, groups, snapshots, conversion, averages
 * and operators, and closing. CaptureIndicationManagerEdt implements it by checking the Swing
 * thread before forwarding each call to another implementation.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureIndicationAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.conversion.ICaptureIndicationsConverter;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationModel;
import java.util.List;

/**
 * Gestionnaire des indications de la relecture : liste, sélection, services, modèle de table.
 */
public interface ICaptureIndicationManager {

    ICaptureIndicationRoiService getIndicationRoiService();

    ICaptureIndicationService getIndicationService();

    /**
     * The row accessor comes wrapped in an IRONode rather than being returned directly.
     */
    IRONode<ICaptureIndicationAccessor> getIndicationAccessorNode();

    ICaptureIndicationGeneratorId getIndicationGeneratorId();

    ICaptureUnitNodeProvider getUnitNodeProvider();

    ICaptureIndicationModel getIndicationModel();

    ICaptureIndicationFactory getIndicationFactory();

    ICaptureIndicationSelection getIndicationSelection();

    ICaptureIndicationPersistence getIndicationPersistence();

    List<ICaptureIndication> getIndications();

    int getCountIndications();

    void addIndication(ICaptureIndication indication);

    void removeIndication(ICaptureIndication indication);

    /**
     * Takes a whole list in one call, alongside removeIndication for a single indication.
     */
    void removeIndications(List<ICaptureIndication> listIndication);

    ICaptureViewContextToSourceUniqueIdAccessor getViewContextToSourceUniqueIdAccessor();

    void closeManager();

    ICaptureIndicationsConverter getIndicationsConverter();

    ICaptureIndicationSnapshotService getIndicationSnapshotService();

    ICaptureIndicationGroup getIndicationGroup();

    ICaptureIndicationAvgManager getIndicationAvgManager();

    ICaptureOperatorsFactory getOperatorsFactory();
}
