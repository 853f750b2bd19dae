package fr.pelnenia.impact.core.node.validator.builders.reglageHard;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumConnectorNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.IPlatformProperties;

/**
 * Ce {@link IValidatorBuilder} est utilisé pour obtenir le {@link IValidatorNode} associé à un Node 
 * en charge de la valeur de la tension.
 * 
 *
 */

public class TensionBuilder  extends ABuilder<Integer> {

	/**
	 * Created eagerly at class load, so the application and its HAL platform properties must
	 * already be available by then.
	 */
	private static TensionBuilder singleton=new TensionBuilder();

	
	/** La tension max utilisable en mode piezoelectriz array. */
	private final int paMaxVoltage;
	/** La tension min utilisable en mode piezoelectriz array. */
	private final int paMinVoltage;
	/** La tension max utilisable en mode conventionnel. */
	private final int cvMaxVoltage;
	/** La tension min utilisable en mode conventionnel. */
	private final int cvMinVoltage;
	
	private BasicIntegerValidator paValidator;
	
	private BasicIntegerValidator cvValidator;
	
	private TensionBuilder() {
		
		// Limits are read once and fixed for the singleton's lifetime.
		final IPlatformProperties properties=GekkoUtil.getApplication().getHAL().getPlatformProperties();
		this.paMaxVoltage=(int)properties.getPaPulseTensionMax();
		// Minimums are rounded up and maximums truncated, so the integer range stays within the
		// real limits: min 10.2 and max 99.8 give 11..99.
		this.paMinVoltage=(int)Math.ceil(properties.getPaPulseTensionMin());

		this.cvMaxVoltage=(int)properties.getConvPulseTensionMax();
		this.cvMinVoltage=(int)Math.ceil(properties.getConvPulseTensionMin());
	}
	
	/**
	 * Donne l'instance unique de TensionBuilder.
	 */
	public static TensionBuilder getSingleton(){
		return singleton;
	}
	
	
	@Override
	public IValidatorNode<Integer> create(INode<Integer> source) {
		// Instance initializers run after the field initializers, so decoupageNode is already set
		// when addDependency is called.
		return new AValidatorNode<Integer>(source) {
			
			//on ajoute comme dependence le découpage
				final DecoupageNode<Decoupage> decoupageNode=RootNodeUtilities.getRootNode(getNode(),TransducerNode.class).getSondeNode().getDecoupageNode();
				final EnumConnectorNode connectorNode;
			{
				addDependency(decoupageNode);
				// Assumes the découpage has a mono node; the connector is read from it even when
				// the multi-element découpage is in use.
				connectorNode=RootNodeUtilities.getRootNode(getNode(),TransducerNode.class).getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode();
				addDependency(connectorNode);
				
			}
	
			@Override
			public boolean verify(Integer v) {
				// With a mono-element découpage the connector type picks the range: a PA connector
				// uses the PA limits, otherwise the conventional ones.
				if(decoupageNode.getDecMonoNode().getValue()!=null){
					if(ImpactTools.isPAConnector(connectorNode.getValue()))
						return verifyMulti(v);
					else
						return verifyMono(v);
				}
				else if(decoupageNode.getDecMultiNode().getValue()!=null)
					return verifyMulti(v);
				//si decoupage non renseigné, on ne peut pas être sûr du type de connecteur, donc on accepte
				return true;
			}
		};
	}
	
	private boolean verifyMono(final Integer value) {
		// A null voltage is accepted; the bounds are inclusive.
		return value==null || (value>=cvMinVoltage && value<=cvMaxVoltage);
	}
	
	private boolean verifyMulti(final Integer value) {
		// A null voltage is accepted; the bounds are inclusive.
		return value==null || (value>=paMinVoltage && value<=paMaxVoltage);
	}
	
	
	private int getTensionMax(final EnumConnector connecter){
		return ImpactTools.isPAConnector(connecter)?paMaxVoltage:cvMaxVoltage; 
	}
	
	/**
	 * Donne la tension que l'on impact doit emettre.
	 * En découpage mono-élément, la tension est limitée à la tension max du connecteur.
	 * @param transducer
	 * @param connecterEmetteur
	 */
	public int getPulseTension(final Transducer transducer, final EnumConnector connecterEmetteur){
		final int tensionEmetteur = transducer.getReglageHardTransducer().getTensionEmetteur();
		final boolean monoElemDecoupage = ImpactTools.isDecoupageMonoElem(transducer.getSonde().getDecoupage());
		// Only mono-element découpage clamps the voltage: 200 with a connector max of 150 gives
		// 150. Multi-element returns the setting unchanged.
		return monoElemDecoupage ? Math.min(tensionEmetteur, getTensionMax(connecterEmetteur)) : tensionEmetteur;
	}
	
	/**
	 * Donne un {@link BasicIntegerValidator} utilisé pour la validation de la tension en mode multi- elem.
	 */
	public BasicIntegerValidator getPaValidator() {
		// Created once and then reused; the max is passed before the min.
		if(paValidator==null)
			paValidator = new BasicIntegerValidator(this.paMaxVoltage, this.paMinVoltage, 1);
		return paValidator;
	}

	/**
	 * Donne un {@link BasicIntegerValidator} utilisé pour la validation de la tension en mode conventionnel.
	 */
	public BasicIntegerValidator getCvValidator() {
		// Created once and then reused; the max is passed before the min.
		if(cvValidator==null)
			cvValidator = new BasicIntegerValidator(this.cvMaxVoltage, this.cvMinVoltage, 1);
		return cvValidator;
	}

	
	
	
	
}
