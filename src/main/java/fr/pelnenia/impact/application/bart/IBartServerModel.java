package fr.pelnenia.impact.application.bart;

import fr.m2m.hal.settings.data.implementations.generator.SalvoOneConvGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAOneChannelGenerator;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

/**
 * This gives read-only access to the parameters used to fill a BART file. BartServerModel copies
 * an instance of this interface in its constructor.
 */
public interface IBartServerModel {

	public ITransducerEmission getTransducerEmission();
	
	public ITransducerReception getTransducerReception();
	
	// Pulse Repetition Frequence Freq.1/ Référence/ Unité : Hertz
	public double getPRF();
	
	public IFIR getFIR();
	
	// Centre de frequence référence. L'unité est en Hertz
	public double getFIRCenterFrequency();

	// Gain analogique élémentaire.
	public double getGainAnaElementaire();
	
	// Gain de sommation numérique.
	public double getGainNumSomme();
	
	public double getTimerFrequency();
	
	public double getSamplingFrequency();
	
	public ESignalType getSignalType();

	/**
	 * Digitisation delay and depth are both derived from this gate.
	 */
	public IGate getNumerisationGate();
	
	public SalvoPAAllChannelsGenerator.ModePA getModePA();
	
	public SalvoPAOneChannelGenerator.ModePA1Chan getModePA1Chan();
	
	public SalvoOneConvGenerator.ModeConv getModeConv();
	
	// Index de la voie active en émission.
	public int getChannelEmissionActiveIndex();
	
	// Voie active en réception.
	public int getChannelReceptionActiveIndex();
	
	// Delai de numerisation
	public double getDigitDelay();
	
	/**
	 * This is the length of the digitisation gate, taken from its first gate in BartServerModel.
	 */
	public double getDepth();
	
	// Retard en réception de la voie.
	public double getDelayReception(int index);
	
	// Retard en émission de la voie.
	public double getDelayEmission(int index);

	// Nombre de tir en salve.
	public int getShotCount();
	
}
