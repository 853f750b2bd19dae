package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.gui.tools.ServiceThread;

import java.util.Collections;
import java.util.List;

/**
 * Manager de démarrage du nettoyage des données de capture 
 *
 */
public final class CaptureCleanUpManager
{
    
    /**
     * Created lazily by the synchronized getInstance, so only one manager exists per class loader.
     */
    private static CaptureCleanUpManager instance;
    private final IStrategyCleanUp strategyCleanUp;
    
    /**
     * 
     * @return l'instance unique du manager
     */
    public static synchronized CaptureCleanUpManager getInstance(){
        // Because getInstance is synchronized, two threads calling it at the same time cannot both
        // create an instance.
        if(instance==null) {
            instance=new CaptureCleanUpManager();
        }
        return instance;
    }
    
    private CaptureCleanUpManager() {
          // The strategy is fixed at construction; the private constructor together with
          // getInstance means every launch goes through this single-thread strategy.
          strategyCleanUp=new StrategySingleThread();
    }
    
    /**
     * Interface de la stratégie de lancement du nettoyage des données
     *
     */
    private interface IStrategyCleanUp
    {
      
        /**
         * Méthode de démarrage du nettoyage des données
         * @param startTaskRunnable Runnable exécuté avant le nettoyage (peut être null)
         * @param captureCleanUps Liste de lancement du nettoyage des données 
         * @param endTaskRunnable  Runnable exécuté à la fin du nettoyage, même en cas d'erreur (peut être null)
         */
        void process(Runnable startTaskRunnable,List<CaptureCleanUp> captureCleanUps,Runnable endTaskRunnable);
    }
    
    /**
     * stratégie de traitement dans un thread
     *
     */
    private class StrategySingleThread implements IStrategyCleanUp{

        /*
         * (non-Javadoc)
         * @see fr.pelnenia.impact.presenter.controle.acquisition.CaptureCleanUpManager.IStrategyCleanUp#process(java.lang.Runnable, java.util.List, java.lang.Runnable)
         */
        @Override
        public void process(final Runnable startTaskRunnable,final List<CaptureCleanUp> captureCleanUps, final Runnable endTaskRunnable) {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The whole sequence runs on the service thread, not on the caller's thread.
                    // launch returns before any cleanup has run.
                    try {
                        if (startTaskRunnable != null) {
                            startTaskRunnable.run();
                        }
                        // Cleanups run one after another in list order. The first failure skips
                        // the rest of the list.
                        for (final CaptureCleanUp up : captureCleanUps) {
                            up.buidCleanUpTask().run();
                        }
                    }                                                        
                    catch (Exception e){
                        // The checked failure is wrapped and rethrown on the service thread, so
                        // the caller of launch never sees it.
                        throw new RuntimeException(e);
                    } finally {
                        // The end task always runs, after success or failure, so callers can rely
                        // on it to restore their state (for example to re-enable the UI).
                        if (endTaskRunnable != null) {
                            endTaskRunnable.run();
                        }
                    }
                }
            };
            //lancement du nettoyage des données dans un thread
            ServiceThread.SERVICE.execute(task);
        }
    }
    
    /**
     * Démarrage du nettoyage des données
     * @param up Object initialisant le nettoyage des données({@link CaptureCleanUp})
     * @param startTaskRunnable Runnable exécuté avant le nettoyage (peut être null)
     * @param endTaskRunnable Runnable exécuté à la fin du nettoyage (peut être null)
     */
    public void launch(final CaptureCleanUp up, final Runnable startTaskRunnable, final Runnable endTaskRunnable) {
        // A single cleanup is wrapped in a one-element list, so it follows exactly the same path
        // and rules as a list.
        launch(Collections.singletonList(up), startTaskRunnable, endTaskRunnable);
    }
    

    /**
     * Démarrage du nettoyage des données
     * @param captureCleanUps Liste des objets initialisant le nettoyage des données
     * @param startTaskRunnable Runnable exécuté avant le nettoyage (peut être null)
     * @param endTaskRunnable Runnable exécuté à la fin du nettoyage (peut être null)
     */
    public void launch(final List<CaptureCleanUp> captureCleanUps, final Runnable startTaskRunnable,
        final Runnable endTaskRunnable) {
        // The argument order differs from launch: the start task comes first, then the list, then
        // the end task.
        strategyCleanUp.process(startTaskRunnable,captureCleanUps,endTaskRunnable);
    }

}
