package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Base for implementing operators.
 *
 */
public abstract class ACaptureOperator implements ICaptureOperator {

    /* non-public elements *****************************************************/

    /** Indication à gérer */
    private final ICaptureIndication captureIndication;

    /* public access ***********************************************************/

    /**
     * Constructeur
     * @param captureIndication Indication à gérer
     */
    public ACaptureOperator(final ICaptureIndication captureIndication) {
        super();
        this.captureIndication = captureIndication;
        // Registering in the constructor keys the operator by its runtime class, so two operators
        // of the same class on one indication make attachOperator throw; the indication must not
        // be null.
        this.captureIndication.getOperatorService().attachOperator((Class<? extends ICaptureOperator>) getClass(),
                this);

    }

    /**
     * Contruit le composant graphique
     */
    public void postConstruct() {
        // The graphic contributor is added here and not in the constructor, so that it runs on a
        // fully built operator; callers must call this after construction.
        internalAddGraphicRoiContributor();

    }

    /**
     * 
     * @see fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperator#getCaptureIndication()
     */
    @Override
    public final ICaptureIndication getCaptureIndication() {
        return this.captureIndication;
    }

    /**
     * 
     * @see fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperator#releaseOerator()
     */
    @Override
    public final void releaseOerator() {
        // The graphic contributor is removed before the operator releases its own dependencies.
        internalRemoveGraphicRoiContributor();
        internalReleaseOperator();

    }

    /**
     * Ajoute un contributeur graphique
     */
    public abstract void internalAddGraphicRoiContributor();

    /**
     * Retire un contributeur graphique
     */
    public abstract void internalRemoveGraphicRoiContributor();

    /**
     * Nettoie les dépendances associées à ce ICaptureOperator.
     */
    public abstract void internalReleaseOperator();
}
