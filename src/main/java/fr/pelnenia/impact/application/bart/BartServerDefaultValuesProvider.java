/*
 * Supplies default BART server models, reached through one eagerly created singleton that holds no
 * instance state. createDefaultValuesFor picks, from the test mode, whether the model is phased
 * array and how many shots it has, then returns a DefaultModel. That model rebuilds its emission,
 * reception and gate objects on every getter call from the static defaults. The static
 * PA_CHANNEL_COUNT is shared by every model and is refreshed only by the test-mode overload, so
 * that overload should run before PA models are used.
 */
package fr.pelnenia.impact.application.bart;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.m2m.bart.actions.EnumTestMode;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.implementations.base.FIROff;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.implementations.generator.SalvoOneConvGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAOneChannelGenerator;
import fr.m2m.hal.settings.data.interfaces.base.EAverageMode;
import fr.m2m.hal.settings.data.interfaces.base.EPeakDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.EThresholdType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

public class BartServerDefaultValuesProvider {

    // ================================================================== //
    // ======================== VALEURS / DEFAUTS ======================= //
    // ================================================================== //

    // --------------------------- ETATS GENERAUX ----------------------- //

    private static double GAIN_ANA_ELEMENTAIRE = 30.0;
    private static double GAIN_NUM_SOMME = 0 ;
    private static double TIMER_FREQUENCY  = 30;
    /**
     * Stays 0 until createDefaultValuesFor(testMode, ...) sets it; while it is 0, the PA channel
     * loops below add no channels.
     */
    private static int PA_CHANNEL_COUNT = 0 /* Sera mis à jour avec la valeur Max */;
    private static int CONV_CHANNEL_COUNT = 1;
	private static int FIRST_CHANNEL = 0;
    private static int CHANNEL_ACTIVE_INDEX = 0;

    /**
     * getPRF scales this by 1e-3, so 8 is returned as 0.008.
     */
    private static double PULSE_REPETTION_FREQUENCY = 8;
    
    private static double DIGITALIZING_DELAY = 0;
    private static double DIGITALIZING_DEPTH = 20;


    // --------------------------- TRANSMISSION --------------------------- //

    private static int TRANSMISSION_TRANSDUCER_PULSE_WIDTH = 300;

    // ---------------------------- RECEPTION ----------------------------- //

    private static double SAMPLING_FREQUENCY = 100.0;
    private static ESignalType  SIGNAL_TYPE = ESignalType.HF;

    
    // ---------------------------- FIR ----------------------------- //
    private static double TRANSMISSION_TRANSDUCER_CENTRAL_FREQUENCY = 5.0;
    
    /**
     * Created when the class loads; all defaults are static, so the instance only serves as the
     * entry point.
     */
    private static BartServerDefaultValuesProvider SINGLETON = new BartServerDefaultValuesProvider();

    /**
     * Maps channels one to one from FIRST_CHANNEL up to the channel count and marks each one
     * active; for example, the conventional count of 1 gives the mapping {0→0} and active channels
     * [0]. Pulse tension starts at the platform minimum for the chosen transducer type.
     */
    private static ITransducerEmission createTransducerEmission(boolean isPhasedArray, final IPlatformProperties properties) {
        final TransducerEmission emission = new TransducerEmission();

        emission.isPhasedArray = isPhasedArray;

        // Reads the static count at call time, so a PA emission reflects the most recent
        // mode-based createDefaultValuesFor call.
        final int channelCount = isPhasedArray ? PA_CHANNEL_COUNT : CONV_CHANNEL_COUNT;

        for (int index=FIRST_CHANNEL; index<channelCount; ++index) {
            emission.channelsMapping.put(index, index);
            emission.activeChannels.add(index);
        }

        emission.pulseTension = isPhasedArray ? properties.getPaPulseTensionMin() : properties.getConvPulseTensionMin();
        emission.pulseWidth = TRANSMISSION_TRANSDUCER_PULSE_WIDTH;
        emission.centralFrequency = TRANSMISSION_TRANSDUCER_CENTRAL_FREQUENCY;

        return emission;
    }

    /**
     * Uses the same identity channel mapping as emission, a fixed sampling frequency, and TOFD and
     * averaging switched off.
     */
    private static ITransducerReception createTransducerReception(final boolean isPhasedArray) {
        final TransducerReception reception = new TransducerReception();

        reception.isPhasedArray = isPhasedArray;

        final int channelCount = isPhasedArray ? PA_CHANNEL_COUNT : CONV_CHANNEL_COUNT;

        for (int index=FIRST_CHANNEL; index<channelCount; ++index) {
            reception.channelsMapping.put(index, index);
            reception.activeChannels.add(index);
        }

        reception.samplingFrequency = SAMPLING_FREQUENCY;
        reception.tofd = false;
        reception.averageMode = EAverageMode.DISABLED;

        return reception;

    }

    /**
     * Digitizing gate for the given shot number, with a fixed id, no synchronization, an absolute
     * threshold of zero and max-peak detection.
     */
    private static IGate createNumerisationGate(final int shotNumber) {
        final Gate gate = new Gate(shotNumber);

        gate.id = 32;
        gate.synchroId = 0;
        gate.isReferentGateForSynchro = false;
        gate.isSynchronized = false;
        gate.thresholdType = EThresholdType.ABSOLUTE;
        gate.peakDetectionMode = EPeakDetectionMode.PEAK_MAX;
        gate.threshold = 0 ;

        gate.setAllDelays(DIGITALIZING_DELAY); 
        gate.setAllDepths(DIGITALIZING_DEPTH); 

        // A single decimation factor of 1 is the only entry added.
        gate.decimationFactors.add(1);

        gate.setSignalEnabled(1, true);
        gate.setPeakEnabled(true);

        return gate;
    }

    // ====================================================================== //
    // ======================== DEFAULT MODEL CLASS ========================= //
    // ====================================================================== //

    private static class DefaultModel implements IBartServerModel {

        // --------------------- ATTRIBUTS -------------------------- //

        private final boolean isPA;
        /**
         * For models from the test-mode overload this is the channel count or 1; for the int
         * overload it is whatever the caller passes.
         */
        private final int shotCount;
        private final IPlatformProperties platformProperties;

        // ---------------------- CONSTRUCTOR -------------------------- //

        public DefaultModel(final boolean isPA, final int shotCount, final IPlatformProperties platformProperties) {
            this.isPA = isPA;
            this.shotCount = shotCount;
            this.platformProperties = platformProperties;
        }

        // -------------------- INTERFACE IMPLEMENTATION --------------- //

        @Override
        public int getShotCount() {
            return this.shotCount;
        }

        @Override
        public ITransducerEmission getTransducerEmission() {
            // Each call builds a new emission object, so changing a returned object does not
            // affect the next call.
            return createTransducerEmission(this.isPA,this.platformProperties);
        }

        @Override
        public ITransducerReception getTransducerReception() {
            return createTransducerReception(this.isPA);
        }

        @Override
        public double getPRF() {
            return PULSE_REPETTION_FREQUENCY * 1e-3;
        }

        @Override
        public double getSamplingFrequency() {
            return SAMPLING_FREQUENCY;
        }

        @Override
        public IFIR getFIR() {
            return new FIROff();
        }

        @Override
        public double getFIRCenterFrequency() {
        	// Goes through the global application HAL to derive the frequency from the default
        	// pulse width of 300, instead of returning TRANSMISSION_TRANSDUCER_CENTRAL_FREQUENCY;
        	// it builds a fresh emission just to read that width.
        	return GekkoUtil.getApplication().getHAL().getPlatformTools().computeCentralFrequency(getTransducerEmission().getPulseWidth());
        }

		@Override
		public double getGainAnaElementaire() {
			return GAIN_ANA_ELEMENTAIRE;
		}

		@Override
		public double getGainNumSomme() {
			return GAIN_NUM_SOMME;
		}

		@Override
		public double getTimerFrequency() {
			return TIMER_FREQUENCY;
		}
		
	    @Override
	    public ESignalType getSignalType() {
	        return SIGNAL_TYPE;
	    }
	    
		@Override
		public IGate getNumerisationGate() {
			 // The gate is numbered with this model's shot count.
			 return createNumerisationGate(this.shotCount);
		}

		@Override
		public SalvoPAAllChannelsGenerator.ModePA getModePA() {
			// Default models supply no generator modes, so callers must not request any of these
			// three.
			throw new UnsupportedOperationException();
		}

		@Override
		public SalvoPAOneChannelGenerator.ModePA1Chan getModePA1Chan() {
			throw new UnsupportedOperationException();
		}

		@Override
		public SalvoOneConvGenerator.ModeConv getModeConv() {
			throw new UnsupportedOperationException();
		}

		@Override
		public int getChannelEmissionActiveIndex() {
			// Emission and reception both default to active index 0.
			return CHANNEL_ACTIVE_INDEX;
		}

		@Override
		public int getChannelReceptionActiveIndex() {
			return CHANNEL_ACTIVE_INDEX;
		}

	    @Override
	    public double getDigitDelay() {
	        return DIGITALIZING_DELAY;
	    }

	    @Override
	    public double getDepth() {
	        return DIGITALIZING_DEPTH;
	    }

		 /**
		  * No per-channel delay for reception or emission; both return 0 for any channel.
		  */
		 @Override
		    public double getDelayReception(int channel) {
		        return 0.0;
		    }
		 
		 @Override
		    public double getDelayEmission(int channel) {
		        return 0.0;
		    }

    }

    // ======================================================= //
    // ======================== CONSTRUCTOR ================== //
    // ======================================================= //

    private BartServerDefaultValuesProvider() {
    }

    // ================================================================== //
    // ======================== IMPLEMENTATION ========================== //
    // ================================================================== //
    
	public static BartServerDefaultValuesProvider getBartServerDefaultValuesProvider() {
		return SINGLETON;
	}
	
    public IBartServerModel createDefaultValuesFor(final EnumTestMode testMode, final IPlatformProperties platformProperties) {

        // Refreshed before the switch so that PA cases use the platform maximum. Because models
        // rebuild emission and reception on each call, this write also changes what
        // earlier-returned PA models produce from now on.
        PA_CHANNEL_COUNT = platformProperties.getCountOfPAChannelMax();

        switch (testMode) {
            case CONV_TX_NO_RX_ALL :
            case NO_DISPLAY_CONV_TX_NO_RX_ALL :
            case CONV_TX_ALL_RX_ALL :
            case NO_DISPLAY_CONV_TX_ALL_RX_ALL :
            	// Conventional modes that receive get one shot per conventional channel, which is
            	// 1.
            	return new DefaultModel(false, CONV_CHANNEL_COUNT, platformProperties);
            case CONV_TX_ALL_RX_NO :
            case NO_DISPLAY_CONV_TX_ALL_RX_NO :
            	return new DefaultModel(false, 1, platformProperties);
            case PA_TX_ALL_RX_SCAN_ELTS :
            case NO_DISPLAY_PA_TX_ALL_RX_SCAN_ELTS :
            case PA_TX_SCAN_ELTS_RX_SCAN_ELTS :
            case NO_DISPLAY_PA_TX_SCAN_ELTS_RX_SCAN_ELTS :
            case PA_TX_NO_RX_SCAN_ELTS :
            case NO_DISPLAY_PA_TX_NO_RX_SCAN_ELTS :
            	// Element-scanning reception modes get one shot per PA channel; for example, 64
            	// platform channels give 64 shots.
            	return new DefaultModel(true, PA_CHANNEL_COUNT, platformProperties);

            case PA_TX_ALL_RX_NO :
            case NO_DISPLAY_PA_TX_ALL_RX_NO :
            case PA_TX_1_CH_RX_NO :
            case NO_DISPLAY_PA_TX_1_CH_RX_NO :
            case PA_TX_SCAN_ELTS_RX_NO :
            case NO_DISPLAY_PA_TX_SCAN_ELTS_RX_NO :
            case PA_TX_NO_RX_ALL :
            case NO_DISPLAY_PA_TX_NO_RX_ALL :
            case PA_TX_NO_RX_1_CH :
            case NO_DISPLAY_PA_TX_NO_RX_1_CH :
            case PA_TX_1_CH_RX_1_CH :
            case NO_DISPLAY_PA_TX_1_CH_RX_1_CH :
            	// Remaining PA modes, including the single-channel ones, use a single shot.
            	return new DefaultModel(true, 1 /* represente un channel */, platformProperties);
            default :
            	// Any mode not listed returns null, so callers must check the result.
            	return null;
        }
    }

    /**
     * Always builds a PA model and does not refresh PA_CHANNEL_COUNT, so its channel lists come
     * from the last mode-based call, and they are empty if no such call has been made.
     */
    public IBartServerModel createDefaultValuesFor(int shotCount, final IPlatformProperties platformProperties) {
        return new DefaultModel(true, shotCount, platformProperties);
    }


}
