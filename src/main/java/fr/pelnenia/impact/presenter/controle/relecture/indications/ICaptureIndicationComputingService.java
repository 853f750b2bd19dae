package fr.pelnenia.impact.presenter.controle.relecture.indications;

public interface ICaptureIndicationComputingService  {
    /**
     * Calcul l'ensemble des indications et d'enveloppes.
     * 
     * @param nature
     *            La nature d'une indication d&apos;un nouveau lot.
     */
    public default  void computingAllIndications(   final String nature) {
        // Same as the two-argument version with no follow-up action.
        computingAllIndications(null,nature );
    }

    /**
     * Calcul l'ensemble des indications et d'enveloppes.
     * 
     * @param afterComputing
     *            action executee apres le calcul, peut etre null.
     * @param nature
     *            La nature d'une indication d&apos;un nouveau lot.
     */
    public void computingAllIndications(Runnable afterComputing,  final String nature) ;


}
