/*
 * Rejects a layout when any transducer would use more channels than the platform provides. Channel
 * limits are read from the hardware platform properties when the class loads. Each check picks a
 * limit from the platform and the scan mode of the current rafale, then walks every transducer of
 * the project and counts its elements. The validator is tied to each transducer's decoupage,
 * element counts and sonde configuration, and to the current rafale node; the private helpers
 * navigate the global context to reach these nodes.
 */
package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMatriciel;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.EnumPlatform;

/**
 * @brief Builder pour vérifier que le nombre d'éléments d'une sonde ne dépasse pas le nombre de canaux disponibles
 */
public class NbElementBuilder extends ABuilder<Integer> {

	/**
	 * Limite de canaux en émission
	 */
	private final static int MAX_CHANNEL_EMISSION = GekkoUtil.getApplication().getHAL().getPlatformProperties()
			.getCountOfPAChannelEmissionMax();
	/**
	 * Limite de canaux en réception
	 */
	private final static int MAX_CHANNEL_RECEPTION = GekkoUtil.getApplication().getHAL().getPlatformProperties()
			.getCountOfMUXPAChannelReceptionMax();
	/**
	 * Extra cap on the reception limit, applied only for ATFM scanning on the SALAMANDER
	 * platforms.
	 */
	private final static int MAX_CHANNEL_SALAMANDER_ATFM = 64;

	private static NbElementBuilder singleton;

	public static NbElementBuilder getSingleton() {
		if (singleton == null) {
			singleton = new NbElementBuilder();
		}
		return singleton;
	}

	private NbElementBuilder() {
		super();
	}

	/**
	 * Vérifier que le nombre d'éléments de chaque transducteur ne dépasse pas
	 * la limite de canaux
	 */
	@Override
	public IValidatorNode<Integer> create(INode<Integer> node) {

		// Récupération de tous les transducteurs du projet.
		final TransducersNode transducersNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
				.getTransducersNode();

		AValidatorNode<Integer> validatorNode = new AValidatorNode<Integer>(node) {

			/**
			 * Ne pas dépasser le nombre de cannaux dédiés en gestion intelligente au voies
			 * pour chaque transducteur
			 */
			@Override
			public boolean verify(Integer newValue) {
				// Récupération du super limiteur de canaux
				int maxChannel;
				// The input value is not used; the limit and the counts are read from the live
				// model on each check.
				EnumPlatform plat = GekkoUtil.getApplication().getHAL().getPlatform();
				// Limit selection, taking a reception limit of 128 as an example: SALAMANDER or
				// its emulator in ATFM uses min(128, 64) = 64; other platforms in ATFM use 128;
				// any non-ATFM scan uses the emission limit.
				if (plat == EnumPlatform.SALAMANDER || plat == EnumPlatform.SALAMANDER_EMU) {
					if (ImpactTools.isBalayageATFM(getCurrentRafaleNode().getValue())) {
						maxChannel = Math.min(MAX_CHANNEL_RECEPTION, MAX_CHANNEL_SALAMANDER_ATFM);
					} else {
						maxChannel = MAX_CHANNEL_EMISSION;
					}
				} else if (ImpactTools.isBalayageATFM(getCurrentRafaleNode().getValue())) {
					maxChannel = MAX_CHANNEL_RECEPTION;
				} else {
					maxChannel = MAX_CHANNEL_EMISSION;
				}

				// The transducer list is fetched anew on each check.
				for (Transducer t : getTransducersNode().getListTransducerNode()) {
					int count = ImpactTools.computeNbElements(t);
					// Sondes with a ConfigSondeTRL configuration count double, so 40 elements
					// become 80, which fails against a limit of 64.
					if (t.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL) {
						count *= 2;
					}
					// Mono-element decoupages are exempt whatever their count; the first
					// transducer over the limit makes the whole check fail.
					if (ImpactTools.isDecoupageMonoElem(t.getSonde().getDecoupage()) || count <= maxChannel) {
						continue;
					}
					return false;
				}
				return true;
			}
		};

		// Dépendances sur le découpage de chaque transducteur
		for (int i = 0; i < GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax(); i++) {

			// Récupération du transducteur actuel
			TransducerNode currentTransducerNode = transducersNode.getListTransducerNode().getNodeAt(Transducer.class,
					i);

			// Every slot up to the application's maximum transducer count is linked, whether in
			// use or not, starting with its decoupage and then its linear and matrix element
			// counts.
			validatorNode.addDependency(getDecoupageNode(currentTransducerNode));

			// Action sur les sondes pour connaitre le nombre d'éléments.
			validatorNode.addDependency(getDecMultiLineaireNode(currentTransducerNode).getNbElementNode());
			validatorNode.addDependency(getDecMultiMatricielNode(currentTransducerNode).getNbEltLargeurNode());
			validatorNode.addDependency(getDecMultiMatricielNode(currentTransducerNode).getNbEltLongueurNode());
			// The current transducer's counts are linked on each pass too, so edits made through
			// it are covered.
			validatorNode.addDependency(getDecMultiLineaireNode(getCurrentTransducersNode()).getNbElementNode());
			validatorNode.addDependency(getDecMultiMatricielNode(getCurrentTransducersNode()).getNbEltLargeurNode());
			validatorNode.addDependency(getDecMultiMatricielNode(getCurrentTransducersNode()).getNbEltLongueurNode());
			// The sonde configuration is linked because a ConfigSondeTRL doubles the element
			// count.
			validatorNode.addDependency(currentTransducerNode.getSondeNode().getConfigurationSondeNode());
		}

		// pour écoute changement rafale
		validatorNode.addDependency(getCurrentRafaleNode());

		return validatorNode;

	}
	
	/**
	 * Returns the one transducer the global context marks as current.
	 */
	private TransducerNode getCurrentTransducersNode() {
		return DefaultContext.getGlobalContext().getCurrentTransducerNode();
	}

	/**
	 * Resolves the project's transducer list through the global context on each call.
	 */
	private TransducersNode getTransducersNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
	}

	private RafaleNode getCurrentRafaleNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}

	private DecoupageNode<Decoupage> getDecoupageNode(TransducerNode t) {
		return t.getSondeNode().getDecoupageNode();
	}

	private DecMultiMatricielNode getDecMultiMatricielNode(TransducerNode t) {
		return getDecMultiNode(t).getDecMultiMatricielNode();
	}

	private DecMultiLineaireNode getDecMultiLineaireNode(TransducerNode t) {
		return getDecMultiNode(t).getDecMultiLineaireNode();
	}

	/**
	 * All decoupage helpers follow the path transducer, sonde, decoupage, multi decoupage.
	 */
	private DecMultiNode<DecMulti> getDecMultiNode(TransducerNode t) {
		return getDecoupageNode(t).getDecMultiNode();
	}

}
