/*
 * Holds one editable set of acquisition settings built from another IBartServerModel and then
 * changed through setters. The constructor copies the shot count and timer frequency into final
 * fields. It builds new transducer emission and reception objects field by field and takes the
 * gains, gate, signal type, PRF, FIR and FIR centre frequency from the source. Most setters write
 * straight into the owned transducer objects or the gate, so the interface getters read back what
 * the setters stored. The three generator modes, the two active channel indices and the
 * per-channel delays are not read from the source and start as null, 0 or empty.
 */
package fr.pelnenia.impact.application.bart;

import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.implementations.generator.SalvoOneConvGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAOneChannelGenerator;
import fr.m2m.hal.settings.data.interfaces.base.EAverageMode;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Contains all data to feed a BART file
 */
public final class BartServerModel implements IBartServerModel {

	/**
	 * Both transducers are new instances created in the constructor, so the setters below change
	 * these objects and never the source model's transducer instances.
	 */
	private final TransducerEmission transducerEmission;
	private final TransducerReception transducerReception;
	
	// Frequence du timer de l'application en Herz
	private final double timerFrequency;
	
	// Pulse Repetition Frequence Freq.1/ Référence/ Unité : Hertz
	private double prf;
	
	private IFIR fir;
	
	// Centre de frequence référence. L'unité est en Hertz
	private double firCentralFrequency;
	
	private final ESignalType signalType;
	private SalvoOneConvGenerator.ModeConv modeConv;
	private SalvoPAAllChannelsGenerator.ModePA modePA;
	private SalvoPAOneChannelGenerator.ModePA1Chan modePA1Chan;
	
	/**
	 * Starts at 0 because the constructor does not read it from the source; isEmissionActive
	 * compares against this value.
	 */
	private int channelEmissionActiveIndex;
	
	// Voie active en réception.
	private int channelReceptionActiveIndex;
	
	// Nombre de tir en salve.
	private final int shotCount;
	
	// Gain analogique élémentaire.
	private double gainAnaElementaire;
	
	// Gain de sommation numérique.
	private double gainNumSomme;
	
	// Retards en émission par voie.
	private final Map<Integer, Double> delayEmissionMap = new TreeMap<>();
	
	// Retards en réception par voie.
	private final Map<Integer, Double> delayReceptionMap = new TreeMap<>();
	
	// Delai de numerisation
	private final Gate numerisationGate;
	
	/**
	 * Every value is read through the source's interface getters. A null transducer or gate from
	 * the source makes the matching block throw NullPointerException.
	 */
	public BartServerModel (IBartServerModel model) {
		// Constantes
		this.shotCount = model.getShotCount();
		this.timerFrequency = model.getTimerFrequency();
		
		final ITransducerEmission transducerEmission = model.getTransducerEmission();
		{
			this.transducerEmission = new TransducerEmission();
			this.transducerEmission.isPhasedArray = transducerEmission.isPhasedArray();
			// The mapping loop walks the source's active channels, so only active channels get a
			// mapping entry here.
			this.transducerEmission.activeChannels.addAll(transducerEmission.getActiveChannels());
			this.transducerEmission.pulseTension = transducerEmission.getPulseTension();
			this.transducerEmission.pulseWidth = transducerEmission.getPulseWidth();
			this.transducerEmission.centralFrequency = transducerEmission.getCentralFrequency();
			for (final int channelIndex : transducerEmission.getActiveChannels()) {
				this.transducerEmission.channelsMapping.put(channelIndex, transducerEmission.getChannelMapping(channelIndex));				
			}
		}
		final ITransducerReception transducerReception = model.getTransducerReception();
		{
			this.transducerReception = new TransducerReception();
			this.transducerReception.isPhasedArray = transducerReception.isPhasedArray();
			this.transducerReception.activeChannels.addAll(transducerReception.getActiveChannels());
			this.transducerReception.samplingFrequency = transducerReception.getSamplingFrequency();
			this.transducerReception.averageMode = transducerReception.getAverageMode();
			// TOFD is forced off here whatever the source held, and the source's value is never
			// read.
			this.transducerReception.tofd = false;
			for (final int channelIndex : transducerReception.getActiveChannels()) {
				this.transducerReception.channelsMapping.put(channelIndex, transducerReception.getChannelMapping(channelIndex));				
			}
		}
		this.gainAnaElementaire = model.getGainAnaElementaire();
		this.gainNumSomme = model.getGainNumSomme();
		// The cast requires cloneSettings to return a Gate; any other IGate implementation throws
		// ClassCastException at construction.
		this.numerisationGate = (Gate) model.getNumerisationGate().cloneSettings();
		
		// Initialisation
		this.signalType = model.getSignalType();
		this.prf = model.getPRF();
		this.fir = model.getFIR();
		this.firCentralFrequency = model.getFIRCenterFrequency();
	}
	
	@Override
	public double getGainAnaElementaire() {
		return gainAnaElementaire;
	}
	
	public void setGainAnaElementaire(double gainAnaElementaire) {
		this.gainAnaElementaire = gainAnaElementaire;
	}
	
	@Override
	public double getGainNumSomme() {
		return gainNumSomme;
	}
	
	public void setGainNumSomme(double gainNumSomme) {
		this.gainNumSomme = gainNumSomme;
	}

	@Override
	public TransducerEmission getTransducerEmission() {
		return transducerEmission;
	}

	public double getPulseTension() {
		return transducerEmission.getPulseTension();
	}
	
	public void setPulseTension(double pulseTension) {
		transducerEmission.pulseTension = pulseTension;
	}
	
	public double getPulseWidth() {
		return transducerEmission.getPulseWidth();
	}
	
	public void setPulseWidth(double pulseWidth) {
		transducerEmission.pulseWidth = pulseWidth;
	}

	/**
	 * After the non-phased-array branch of setActiveChannelEmission, the set holds only channel 0,
	 * so this returns 1 whatever physical channel is mapped.
	 */
	public int getChannelCountEmission() {
		return transducerEmission.getActiveChannels().size();
	}

	public boolean isPhasedArrayEmission() {
		return transducerEmission.isPhasedArray();
	}
	
	/**
	 * Set this before calling setActiveChannelEmission, which chooses its branch from this flag.
	 */
	public void setPhasedArrayEmission(boolean isPhasedArray) {
		transducerEmission.isPhasedArray = isPhasedArray;
	}
	
	@Override
	public ITransducerReception getTransducerReception() {
		return transducerReception;
	}
	
	@Override
	public double getSamplingFrequency() {
		return transducerReception.getSamplingFrequency();
	}
	
	public void setSamplingFrequency(double samplingFrequency) {
		transducerReception.samplingFrequency = samplingFrequency;
	}
	
	public int getChannelCountReception() {
		return transducerReception.getActiveChannels().size();
	}
	
	public Set<Integer> getActiveChannelEmission() {
		return transducerEmission.getActiveChannels();
	}

	public Set<Integer> getActiveChannelReception() {
		return transducerReception.getActiveChannels();
	}
	
	public void setActiveChannelEmission(Integer ... integers) {
		setActiveChannelEmission(Arrays.asList(integers));
	}

	/**
	 * Clears the set first. In phased-array mode it then adds every given channel; otherwise it
	 * keeps only logical channel 0 and maps it to the first element the collection yields. For
	 * example, a list [5, 7] gives the active set {0} and the mapping 0→5. In that branch,
	 * channels must hold at least one element, or toArray()[0] throws
	 * ArrayIndexOutOfBoundsException after the set has already been cleared.
	 */
	public void setActiveChannelEmission(Collection<Integer> channels) {
		transducerEmission.activeChannels.clear();	
		if (isPhasedArrayEmission()) {
			transducerEmission.activeChannels.addAll(channels);
		} else {
			transducerEmission.activeChannels.addAll(Arrays.asList(0));
			transducerEmission.channelsMapping.put(0, ((Integer) channels.toArray()[0]));
		}
	}
	
	public void setActiveChannelReception(Integer ... integers) {
		setActiveChannelReception(Arrays.asList(integers));
	}
	
	/**
	 * Follows the same rules as setActiveChannelEmission, driven by the reception flag that
	 * setPhasedArrayReception sets, so call that first.
	 */
	public void setActiveChannelReception(Collection<Integer> channels) {
		transducerReception.activeChannels.clear();		
		if(isPhasedArrayReception()) {
			transducerReception.activeChannels.addAll(channels);
		} else {
			transducerReception.activeChannels.addAll(Arrays.asList(0));
			transducerReception.channelsMapping.put(0, ((Integer) channels.toArray()[0]));
		}
	}
	
	public boolean isPhasedArrayReception() {
		return transducerReception.isPhasedArray();
	}
	
	public void setPhasedArrayReception(boolean isPhasedArray) {
		transducerReception.isPhasedArray = isPhasedArray;
	}
	
	public EAverageMode getAverageMode() {
		return transducerReception.getAverageMode();
	}
	
	public void setAverageMode(EAverageMode averageMode) {
		transducerReception.averageMode = averageMode;
	}
	
	@Override
	public double getPRF() {
		return prf;
	}

	public void setPRF(double prf) {
		this.prf = prf;
	}
	
	@Override
	public IFIR getFIR() {
		return fir;
	}

	public void setFIR(IFIR fir) {
		this.fir = fir;
	}
	
	@Override
	public double getTimerFrequency() {
		return timerFrequency;
	}

	@Override
	public ESignalType getSignalType() {
		return signalType;
	}

	/**
	 * The three setMode overloads are chosen at compile time by the enum type of the argument, so
	 * a bare null literal does not compile. Each overload stores only its own field, and the other
	 * two keep their previous value, which is null until set.
	 */
	public void setMode(SalvoOneConvGenerator.ModeConv modeConv) {
		this.modeConv = modeConv;
	}
	
	@Override
	public SalvoPAAllChannelsGenerator.ModePA getModePA() {
		return modePA;
	}
	
	public void setMode(SalvoPAAllChannelsGenerator.ModePA modePA) {
		this.modePA = modePA;
	}
	
	@Override
	public SalvoPAOneChannelGenerator.ModePA1Chan getModePA1Chan() {
		return modePA1Chan;
	}
	
	public void setMode(SalvoPAOneChannelGenerator.ModePA1Chan modePA1Chan) {
		this.modePA1Chan = modePA1Chan;
	}

	@Override
	public SalvoOneConvGenerator.ModeConv getModeConv() {
		return modeConv;
	}

	@Override
	public IGate getNumerisationGate() {
		return numerisationGate;
	}
	
	@Override
	public double getDigitDelay() {
		// Reads only the start of gate element 0, while setDigitDelay writes through setAllDelays.
		return numerisationGate.getStart(0);
	}

	public void setDigitDelay(double delay) {
		numerisationGate.setAllDelays(delay);
	}
	
	@Override
	public double getDepth() {
		// Reads only the length of gate element 0, while setDepth writes through setAllDepths.
		return numerisationGate.getLength(0);
	}

	public void setDepth(double depth) {
		numerisationGate.setAllDepths(depth);
	}

	@Override
	public double getDelayEmission(int index) {
		// Delays are kept in a TreeMap keyed by channel index. A channel never given a delay reads
		// as 0, so a stored 0 cannot be told apart from no delay at all.
		final Double delay = delayEmissionMap.get(index);
		if (delay != null) {
			return delay.doubleValue();
		}
		return 0;
	}
	
	public void setDelayEmission(int index, double delay) {
		// Putting the same index again replaces the earlier delay for that channel.
		delayEmissionMap.put(index, delay);
	}
	
	@Override
	public double getDelayReception(int index) {
		final Double delay = delayReceptionMap.get(index);
		if (delay != null) {
			return delay.doubleValue();
		}
		return 0;
	}
	
	public void setDelayReception(int index, double delay) {
		delayReceptionMap.put(index, delay);
	}
	
	@Override
	public int getChannelEmissionActiveIndex() {
		return channelEmissionActiveIndex;
	}
	
	public void setChannelEmissionActiveIndex(int channelEmissionActiveIndex) {
		this.channelEmissionActiveIndex = channelEmissionActiveIndex;
	}
	
	/**
	 * True only for the one index equal to the stored active index. That index is 0 on a fresh
	 * model, so channel 0 counts as active until the index is set.
	 */
	public boolean isEmissionActive(int index) {
		return (channelEmissionActiveIndex == index);
	}

	@Override
	public int getChannelReceptionActiveIndex() {
		return channelReceptionActiveIndex;
	}
	
	public void setChannelReceptionActiveIndex(int channelReceptionActiveIndex) {
		this.channelReceptionActiveIndex = channelReceptionActiveIndex;
	}
	
	public boolean isReceptionActive(int index) {
		return (channelReceptionActiveIndex == index);
	}
	
	public void setFIRCenterFrequency(double firCentralFrequency) {
		this.firCentralFrequency = firCentralFrequency;
	}

	@Override
	public double getFIRCenterFrequency() {
		return firCentralFrequency;
	}
	
	/**
	 * Fixed at construction; there is no setter for it.
	 */
	@Override
	public int getShotCount() {
		return shotCount;
	}

}
