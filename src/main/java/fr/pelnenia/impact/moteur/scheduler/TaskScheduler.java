package fr.pelnenia.impact.moteur.scheduler;

import fr.pelnenia.common.util.Chrono;
import fr.pelnenia.impact.util.observer.IObservable;
import fr.pelnenia.impact.util.observer.IObserver;
import fr.pelnenia.impact.util.observer.SupportObservable;

/**
 * TaskScheduler runs a sequence periodically in a dedicated thread and publishes its timing measures.
 */
public class TaskScheduler implements ITaskScheduler
{

    private final ITaskSchedulerSequence sequence;

    //! Période souhaitée du scheduler (en ms)
    private long period_ms;
    
    private final Object periodLock;
    
    //! Chronometre gerant la sequence
    private final Chrono chrono;

    //! Verification a l'interieur du thread
    private volatile boolean mustStopped = true;
    private volatile boolean isReady = false;
    private volatile boolean isOnError = false;

    private Thread thread;

    //! Sleep time observable
    private final IObservable sleepTimeObservable;
    //! Computation time observable
    private final IObservable computationTimeObservable;
    //! Periode réelle observable
    private final IObservable periodeReelleObservable;

    @Override
    public boolean isRunning() {
    	// Running means the thread has started the sequence, has not failed, and is still alive.
    	return isReady && !isOnError && thread != null && thread.isAlive();
    }

    public TaskScheduler(ITaskSchedulerSequence sequence, long period_ms)
    {
    	this.sequence = sequence;
        this.period_ms = period_ms;
        periodLock = new Object();
        
        thread = null;

        this.chrono = new Chrono();       
        this.sleepTimeObservable = new SupportObservable();
        this.computationTimeObservable = new SupportObservable();
        this.periodeReelleObservable = new SupportObservable();
       
    }

    public void start()
    {
    	// Vérification de la présence d'un thread d'execution
    	if(this.thread != null) {
    		throw new RuntimeException("TaskScheduler is already launched !");
    	}
    	
        mustStopped = false;
        isReady = false;
        isOnError = false;       
        thread = new Thread(new Runnable() {
			
        	private int compteur = 0;
        	
			@Override
			public void run() {
				// Set before sequence.start so the thread calling start stops waiting once the
				// thread begins.
				isReady = true;
				
				// Demarre la sequence d'execution
	            sequence.start();
	            
				try {
					
                    while (!mustStopped)
            		{
                        // Debut du chrono
            			chrono.start();	         					
            			
            			// On execute la sequence
            			sequence.run();                			

            			// Calcul le temps de pause pour respecter le respect de la période souhaité
            			// Qui n'est pas forcement respecté si le temps d'execution d'une SequenceScheduler est supérieur à la période souhaité
            			// On commence par calculer le temps effectif d'execution à l'aide d'un chromètre
                        
                        // Stop du chrono
                        chrono.stop(); // en nano secondes
                        // Chrono time is in nanoseconds; e.g. 3200000 ns gives 3200 us of
                        // computation.
                        long time_us = (long)(0.001*chrono.getTime());

                        // Temps de pause total qu'il reste pour permettre d'obtenir la durée voulue d'une frame de manière absolu
                        long sleepTimeTotal = -1;
                        
                        // On doit prendre en compte la base de temps
                        synchronized (periodLock) {
                            // Remaining sleep in microseconds; with a 20 ms period and 3200 us of
                            // work, 16800 us remain.
                            sleepTimeTotal = period_ms*1000 - time_us; // convertie en microseconds
						}
                        
            			// Permet d'attendre un temps permettant d'obtenir la framerate voulue
            			double timeMillisec = 0.;    
            			
            			// S'il reste du temps sur la période souhaitée
            			if (sleepTimeTotal > 0)
            			{						
            				chrono.start(); // Debut du chrono
       			
            				// Microseconds truncated to milliseconds, so 16800 us sleeps 16 ms and
            				// a remainder under 1000 us sleeps 0 ms.
            				Thread.sleep((int)(sleepTimeTotal*0.001));
            				
            				chrono.stop(); // Stop du chrono
            				timeMillisec = chrono.getTime()*(1e-6); // en milliseconds
            			}
            			// Pause minimale
            			else {
            				// When the run exceeds the period, a minimal sleep is still taken so
            				// the loop is not fully busy.
            				Thread.sleep(0,1);
            			}

            			// Temps de la période réelle
            			double periodeReelle = time_us*(0.001) + timeMillisec;
               		 
               		 	// On notifie périodiquement les temps du scheduler
                     	if (compteur++==10) {

		   		    	    computationTimeObservable.notifyObservers(IObservable.Message.MSG_TPS_CALCULS_SCHEDULER, new Double(time_us*(0.001)));
		   		    	    sleepTimeObservable.notifyObservers(IObservable.Message.MSG_SLEEP_TIME_SCHEDULER, new Double(timeMillisec));
		   		    	    periodeReelleObservable.notifyObservers(IObservable.Message.MSG_PERIODE_REELLE_SCHEDULER, new Double(periodeReelle));
		                	
		                	compteur = 0;
                     	}
                     	
					}

				} catch (Exception e) {
					isOnError = true;
					e.printStackTrace();
					// The sequence is stopped in finally and isRunning turns false, so waiting
					// tasks stop with an exception.
					throw new RuntimeException(e);
				}
				finally
				{		
					// Arrêt de la sequence d'execution
					sequence.stop();

					isReady = false;
				}
			}
		});
        
        thread.setName("Capture " + TaskScheduler.class.getSimpleName());
        thread.start();
        
        // Attente de l'initialisation du thread d'execution
        try {
			// Busy-polls in 1 ms steps until the worker thread is ready or has failed.
			while(!isReady && !isOnError) {
				Thread.sleep(1);
			}
			
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
        
        if(isOnError) {
        }
    }

    public void stop()
    {
    	if(thread != null)
    	{
        	// L'arrêt ne peut pas se faire si l'appel est fait depuis le thread du TaskScheduler
			if(Thread.currentThread().equals(thread)) {
				throw new RuntimeException("TaskScheduler can not stop himself !");
			}
        	
        	// The flag is only read between cycles, so join waits for the current cycle and
        	// sequence.stop to end.
        	mustStopped = true;
    		try {
    			thread.join();
    		} catch (InterruptedException e) {
    			throw new RuntimeException(e);
    		}
    		thread = null;
    	}
    }

    /**
     * Mise a jour de la période souhaité
     * La prise en compte de la mise à jour de la période est dynamique et se fait à la prochaine période d'execution du TaskScheduler
     */
    public void setSchedulerPeriod(long period) {
        synchronized (periodLock) {
            this.period_ms = period;
		}
    }

    public long getSchedulerPeriod() {
        synchronized (periodLock) {
            return period_ms;
		}
    }


    /**
     * Ajout d'un observeur au temps de sleep du scheduler qui permet de mesurer l'écart avec la période souhaité
     * @param o observeur du sleep du scheduler
     */
    public void addSchedulerSleepTimeObserver(IObserver o)
    {
        sleepTimeObservable.addObserver(o);
    }
    
    
    /**
     * Suppression de l'ajout d'un observeur au temps de sleep du scheduler qui permet de mesurer l'écart avec la période souhaité
     * @param o observeur du sleep du scheduler
     */
    public void removeSchedulerSleepTimeObserver(IObserver o)
    {
        sleepTimeObservable.removeObserver(o);
    }

    
    /**
     * Ajout d'un observeur au temps de calcul du scheduler qui permet de mesurer le temps d'excution de la séquence du TaskScheduler
     * @param o observeur du temps de calcul du scheduler
     */
    public void addSchedulerComputationTimeObserver(IObserver o)
    {
        this.computationTimeObservable.addObserver(o);
    }

    /**
     * Suppression d'un observeur au temps de calcul du scheduler qui permet de mesurer le temps d'excution de la séquence du TaskScheduler
     * @param o observeur du temps de calcul du scheduler
     */
    public void removeSchedulerComputationTimeObserver(IObserver o)
    {
        this.computationTimeObservable.removeObserver(o);
    }

    /**
     * Ajout d'un observeur à la période réelle du scheduler qui permet de mesurer l'écart avec la période souhaité
     * @param o observeur de la période réelle du scheduler
     */
    public void addPeriodeReelleSchedulerObserver(IObserver o)
    {
        this.periodeReelleObservable.addObserver(o);
    }

    /**
     * Suppression d'un observeur à la période réelle du scheduler qui permet de mesurer l'écart avec la période souhaité
     * @param o observeur de la période réelle du scheduler
     */
    public void removePeriodeReelleSchedulerObserver(IObserver o)
    {
        this.periodeReelleObservable.removeObserver(o);
    }

}
