package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.effect.ITransitionEffect;
import fr.pelnenia.impact.core.effect.ITransitionEffectSupport;
import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.panel.JPanelWithConstraint;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.ImpactSlider;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.IPresenter;
import fr.pelnenia.impact.presenter.tools.IPresenterSupport;
import fr.pelnenia.impact.presenter.tools.PresenterFactory;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.group.LabelDoubleFieldUnit;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.ATabbedCardPanel;
import fr.pelnenia.impact.util.threads.ThreadTools;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Area;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

import unnamed.Application2;

/**
 * La classe APanel est une classe générale pour mettre en place des écrans avec des transition effects et de 
 * l'initialisation lazy<p>
 * 
 * 
 */
public abstract class APanel extends GradientPanel implements IPanel, ITransitionEffectSupport {
	/**
	 * Null only when built through the Void constructor; every presenter call in this class checks
	 * for null first.
	 */
	private final IPresenter<IPanel> presenter;

	/**
	 * Set once init() has run to the end; it gates init() so it runs a single time, and it gates
	 * updateI18n().
	 */
	private boolean constructionAchieved = false;

	/**
	 * Public and mutable: paint() and isTransitionRunning() read this field directly, so assigning
	 * it from outside skips the property change event.
	 */
	public ITransitionEffect transitionEffect = null;

	/**
	 * Stays null until init() runs; dispatchDoShowEvent treats null as an empty list.
	 */
	private List<ILazyPanel> registeredLazyPanels;

	/**
	 * Guards initDisplay so initIHM and the automatic naming run a single time, even when
	 * initDisplay is called before init().
	 */
	private boolean ihmInitialized = false;

	/**
	 * Nom de la propriété associée au ITransitionEffect.
	 */
	public static final String PN_TRANSITION_EFFECT = "transitionEffect";
	
	
	//-----------------------------------------------------------------
	// PUBLIC
	//-----------------------------------------------------------------

	/**
	 * Comme son nom l'indique, à utiliser avec précaution ! Le présenter ne sera pas initialisé.
	 * Cela signifie qu'il faudra gérer les GetX et SetX via le panel, par exemple en appelant directement
	 * les onglets. Les onglets, eux peuvent être basés sur un présenter.
	 */
	public APanel(Void nopresenter) {
		super();

		this.presenter = null;
	}
	
	
	
	/**
	 * Constructeur de l'écran, avec le contexte global par défaut
	 */
	public APanel() {
		// Reads the global context from the application facade at construction time, so the
		// application must already exist when a panel is built.
		this(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext());
	}
	
	/**
	 * Constructeur de l'écran, avec le contexte global par défaut
	 * @param gradientType le type de background
	 */
	public APanel(EnumGradientType gradientType) {
		this(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext(), gradientType);
	}

	/**
	 * Constructeur de l'écran
	 * @param globalContext le contexte global
	 */
	public APanel(IGlobalContext globalContext) {
		this(globalContext, IGlobalContext.class);
	}
	
	/**
	 * Constructeur de l'écran
	 * @param globalContext le contexte global
	 * @param gradientType le type de background
	 */
	public APanel(IGlobalContext globalContext, EnumGradientType gradientType) {
		this(globalContext, IGlobalContext.class, gradientType);
	}	

	/**
	 * Constructeur de l'écran
	 * @param context le contexte global
	 * @param globalContextType le type de contexte
	 */
	public <T extends IGlobalContext> APanel(IGlobalContext context, Class<T> globalContextType) {
		this(context, globalContextType, EnumGradientType.DEFAULT);
	}

	/**
	 * Constructeur de l'écran
	 * @param context le contexte global
	 * @param globalContextType le type de contexte
	 * @param gradientType le type de background
	 */
	public <T extends IGlobalContext> APanel(IGlobalContext context, Class<T> globalContextType, EnumGradientType gradientType) {
		super(gradientType);

		// The presenter is built inside the constructor and receives "this" before any subclass
		// field is set, so it must not rely on subclass state yet.
		this.presenter = buildPresenter(context, globalContextType);
	}

	
	
	//-----------------------------------------------------------------
	// GETTERS, SETTERS & CO
	//-----------------------------------------------------------------
	
	/**
	 * @return l'application
	 */
	public final Application2 getApplication() {
		return GekkoUtil.getApplication();
	}
	
	/**
	 * @return l'accès aux propriétés de l'appli
	 */
	public final IAppProperties getAppProperties() {
		final Application2 app = getApplication();
		return app.getAppProperties();
	}
	
	/**
	 * @return la facade de l'application
	 */
	public final IFacade getFacade() {
		return getApplication().getImpactModelFacade();
	}
	
	
	@Override
	public Component getComponent() {
		return this;
	}	

	
	
	//-----------------------------------------------------------------
	// LazyPanel management
	//-----------------------------------------------------------------

	/**
	 * Appel le doShow de tous les panels qu'il contient. La méthode ne fait pas de récursion, cela 
	 * permet de maitriser plus précisément le déclenchement des méthodes sur les composants.
	 * @param list la liste des panels à afficher
	 */
	private static void dispatchDoShowEvent(List<ILazyPanel> list) {
		// Empty or null list: nothing to dispatch.
		if (list == null || list.size() == 0) {
			return;
		}

		// Only direct entries receive doShow; a lazy panel passes the call on to its own lazy
		// panels from its own doShow.
		for (ILazyPanel panel : list) {
			panel.doShow();
		}
	}

	
	/**
	 * Retourne la liste des écrans lazy associés à la classe. La liste est récupérée lors du 
	 * doShow. Ainsi tous les doShow de cet écran seront déclenché sur cette série.
	 * @return la liste des ILazyPanel
	 */
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Subclasses override this to declare lazy children. It is read once, in init(), so later
		// changes are never seen.
		return null;
	}
	
	/**
	 * Inscrit les panels lazy et transmet leurs presenters au presenter de l'écran
	 */
	private void initRegisteredLazyPanels() {
		// Always rebuilt as a fresh list so dispatchDoShowEvent never sees null after init(), even
		// when no component is declared.
		this.registeredLazyPanels = new ArrayList<ILazyPanel>();
		
		ILazyPanel[] components = getRegisteredLazyComponents();

		// Dans le cas ou des composants ont été déclarés :
		if (components != null && components.length > 0) {

			boolean hasPresenter = getPresenter() != null;

			// Anticipe un remplissage de presenter
			List<IPresenterSupport> supports = new ArrayList<IPresenterSupport>();

			// Every component is kept for doShow, whether or not it takes part in the presenter
			// lifecycle.
			for (ILazyPanel component : components) {
				registeredLazyPanels.add(component);

				// Inscription à la gestion de cycle de vie du présenter
				if (hasPresenter) {

					// Un composant peut ne pas être un panel et ne pas avoir de présenter,
					// il est alors inscrit directement s'il est IPresenterSupport.
					if (IPanel.class.isAssignableFrom(component.getClass())) {
						// A child panel built with the Void constructor has no presenter and is
						// skipped here.
						IPresenter<? extends IPanel> presenterCompoment = ((IPanel) component).getPresenter();
						if (presenterCompoment != null)
							supports.add(presenterCompoment);

					} else if (IPresenterSupport.class.isAssignableFrom(component.getClass())) {
						supports.add((IPresenterSupport) component);
					}
				}
			}

			// ré-init du presenter avec la liste finale
			if (hasPresenter) {
				// Called only when at least one component was declared; with none, the presenter
				// never receives an empty list.
				getPresenter().initRegisteredPresenterSupport(supports);
			}
		}
	}


	//-----------------------------------------------------------------
	// Initialisation IHM
	//-----------------------------------------------------------------

	/**
	 * Indique si le nommage automatique des composants a déjà été effectué
	 */
	private boolean searchAndPutNameAutoDone = false;

	/**
	 * Commande intermédiaire, aucune par défaut.
	 * @return la commande
	 */
	public Runnable getIntermediateCommand() {
		return null;
	}

	/**
	 * Nommage automatique des composants<p>
	 * 
	 * Chaque composant exposé par un getter public reçoit un name ce qui permet à presenter de l'identifier
	 * comme composant.
	 * 
	 */
	public void searchAndPutNameAuto() {
		// Class-level lookups run a single time; a second call would name the components again.
		if (searchAndPutNameAutoDone) {
			return;
		}

		final Class<?> listeComponent[] = {
				JTextComponent.class, 
				JComboBox.class, 
				JList.class, 
				JCheckBox.class, 
				AbstractButton.class,

				ATabbedCardPanel.class,
				BoolChoiceSelector.class, 
				DynamicSelectOneButton.class, 
				OneChoiceSelector.class, 
				ImpactButtonGroup.class,
				JLabel.class, 
				JSeparator.class,
				ResumePanel.class, 
				JPanelWithConstraint.class, 
				ImpactSlider.class,
				IBannerButton.class,
				LabelDoubleFieldUnit.class,
				ImpactComboSelector.class
		};

		final Class<?> clazz = this.getClass();

		// getMethods returns public methods only, inherited ones included, so a component exposed
		// through a private or protected getter is never named.
		final Method[] declaredMethods = clazz.getMethods();
		try {
			for (final Method method : declaredMethods) {
				// Any public no-argument "get" method whose return type matches the list is
				// invoked, so such getters must have no side effects.
				if (method.getName().startsWith("get")) {
					// Getters publics sans paramètre, en ignorant les méthodes bridge (0x40)
					if (method.getParameterTypes().length == 0
							&& (method.getModifiers() & 0x00000040) == 0) {
						final Class<?> classResult = method.getReturnType();

						// Je vérifie qu'une contrainte est bien associée à l'objet
						for (int idxC=0; idxC<listeComponent.length; idxC++) {
							// The first assignable type wins and the loop breaks, so a getter is
							// named at most once even when its type matches several entries.
							if (listeComponent[idxC].isAssignableFrom(classResult)) {
								createFieldConstraint(method);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any reflection failure aborts naming, and the done flag stays false, so the next
			// call starts over.
			throw new RuntimeException(e);
		}

		searchAndPutNameAutoDone = true;
	}

	private void createFieldConstraint(Method method) throws Exception,
	IllegalAccessException, InvocationTargetException {
		final Class<?> clazz = this.getClass();

		// Le composants à une couche d'abstraction donc on choppe la classe de la couche top
		final Class<?> classTag = clazz;
		// Example: a class MyScreen with getter getOkButton gives "MyScreen_OkButton".
		// replaceFirst only swaps the first "get".
		String conname = classTag.getSimpleName() + "_"	+ method.getName().replaceFirst("get", "");

		// positionne le nom
		final Object results = method.invoke(this);
		// isSingleton() is passed on to the factory; subclasses that create several instances may
		// override it to return false.
		Object component = UiFactory.putNameOnUiField(conname, results, isSingleton());
		// A null result is only logged; naming goes on with the other getters.
		if (component == null) {
			// Nom pas trouvé.
			LogSettings.printLn("ERR: field not found! {" + conname + "}");
		}
	}

	/**
	 * Retourne le composant qui devra "transiter". Par défaut c'est le parent ou lui-même si
	 * il n'y a pas de parent. Cette méthode peut être modifiée si le "vrai" composant graphique qui transite
	 * n'est pas le parent mais est éventuellement multi-parent.
	 * @return le composant
	 */
	public JComponent getComponentTransiting() {		
		if (getParent() != null) {
			// The cast fails if the parent is not a JComponent, for example a top-level window.
			return (JComponent)getParent();	
		} else {
			return this;
		}	
	}

	@Override
	public void paint(Graphics g) {		
		// Dans tous les cas où un prend en charge l'affichage, je ne déclenche pas le paint
		if (paintEffects(g) == false) {
			super.paint(g);
		}
	}

	
	public final void initDisplay() {
		if (ihmInitialized == false) {
			// initIHM runs before naming, because the getters must return components that have
			// already been built.
			initIHM();
			
			// Nommage des composants via ThreadTools.invokeNow
			ThreadTools.invokeNow(new Runnable() {
				@Override
				public void run() {
					searchAndPutNameAuto();

				}
			});
			
			validate();
			ihmInitialized = true;
		}
	}

	
	
	//-----------------------------------------------------------------
	// Système de gestion
	//-----------------------------------------------------------------

	/**
	 * Initialisation des objets graphiques mais également de la logique fonctionnelle (via le passage de valeur dans le presenter) :
	 * <ol>
	 * 	<li>Initialiser l'IHM</li>
	 * 	<li>Inscrire les composants lazy</li>
	 * 	<li>initialisation du Presenter</li>
	 *  <li>Internationalisation</li>
	 * </ol>
	 * 
	 * L'init n'est joué qu'une fois.
	 * 
	 * @return true si l'initialisation à été achevée
	 */
	public final boolean init() {

		// Order matters: components are built and named, then lazy panels register with the
		// presenter, then entry, install and bindAll run.
		if (!constructionAchieved) {

			initDisplay();

			// Prévient les panels lazy
			initRegisteredLazyPanels();

			// Dans le cas des écran 'pures', je ne passe pas le presenter 
			// pas besoin de :
			// * initialisation du Presenter
			// * Internationalisation
			if (getPresenter() != null) {
				getPresenter().entry();
				getPresenter().install();
				getPresenter().bindAll();
				// At this point constructionAchieved is still false, so this call does nothing;
				// the effective i18n reload is recursiveI18nReload below.
				updateI18n();
			}

			// Runs even for panels without a presenter, so every screen gets its texts loaded.
			APresenter.recursiveI18nReload(this);

			// Set last, so an exception thrown earlier lets init() run again on the next doShow.
			constructionAchieved = true;
			return true;
		}


		return false;
	}

	/**
	 * Construit le presenter
	 * @param context le contexte global
	 * @param globalContextType le type de contexte
	 * @return le presenter
	 */
	private <T extends IGlobalContext> IPresenter<IPanel> buildPresenter(IGlobalContext context, Class<T> globalContextType) {
		// The presenter is looked up by the concrete class, so each subclass gets its own
		// presenter.
		return PresenterFactory.getSingleton().create(this.getClass(), context, globalContextType, this);
	}

	/**
	 * @return le presenter
	 */
	@Override
	public final IPresenter<? extends IPanel> getPresenter() {
		return this.presenter;
	}
	
	
	//-----------------------------------------------------------------
	// Réplique du comportement du IPresenter
	//-----------------------------------------------------------------

	/**
	 * Construit les composants graphiques de l'écran. Appelée une seule fois par initDisplay.
	 */
	public abstract void initIHM();

	@Override
	public void updateI18n() {
		// Je ne déclenche rien tant que la construction n'est pas terminée.
		if (constructionAchieved && getPresenter() != null) {
			getPresenter().updateI18n();
		}
	}

	@Override
	public void doShow() {
		// La méthode init s'exécute seulement si elle n'a pas déjà été passée.
		// Si l'init passe alors le entry du presenter a déjà été joué.
		// En revanche, si l'init n'a pas à passer, j'appelle le entry du presenter.
		// Dans tous les cas, les composants lazy sont ensuite appelés.
		if (!init()) {
			if (getPresenter() != null) {
				getPresenter().entry();
			}
		}
		
		// Lazy panels are shown after this panel's own entry.
		dispatchDoShowEvent(this.registeredLazyPanels);
	}

	
	
	//-----------------------------------------------------------------
	// Settings
	//-----------------------------------------------------------------
	
	/**
	 * Utilitaire donnant accès au service de contexte global.
	 * @return le contexte global
	 */
	public final DefaultContext getGlobalContext() {
		return getFacade().getGlobalContext();
	}
	
	/**
	 * Donne l'accès à la frame principale
	 * @return la frame de l'IMPACT 
	 */
	public IFrameImpact getFrameImpact() {		
		return GekkoUtil.getFrame();
	}
	

	//-----------------------------------------------------------------
	// Animation (transition)
	//-----------------------------------------------------------------
	
	/**
	 * Lance une transition
	 * 
	 * @param newTransitionEffect l'effet souhaité
	 * @param actionsToProcess les actions à appliquer
	 */
	public void launchTransition(ITransitionEffect newTransitionEffect, Runnable ... actionsToProcess){

		// A busy effect is not reused: the actions still run, just without animation.
		if (newTransitionEffect!=null && !newTransitionEffect.isTransitionBusy()){
			
			setTransitionEffect(newTransitionEffect);
			// This effect instance is shared; setting this flag changes it for every panel that
			// uses it.
			this.transitionEffect.setAnimationTriggeredManually(true);
			this.transitionEffect.beginEffect(this, actionsToProcess);
		}else{
			// The actions run synchronously on this branch, before the error message is printed.
			for (Runnable action : actionsToProcess) {
				action.run();
			}

			System.err.println("The actions transmitted have been processed but the animation is already being used by some other object. Check the way you process to the animation and which may be using it");

			// With a busy effect the pending request is not completed here; the transition that is
			// running ends it.
			if (newTransitionEffect == null) {
				// Sans effet, aucune transition ne terminera la requête en attente : je la ferme ici.
				RequestService.instance().complete();
			}
		}
	}

	
	/**
	 * Positionner la technique de transition à opérer.
	 * @param transitionEffect
	 */
	private void setTransitionEffect(ITransitionEffect transitionEffect) {
		// Comparing references avoids firing an event when the same effect is set again.
		if (this.transitionEffect != transitionEffect) {
			ITransitionEffect _old = this.transitionEffect;
			this.transitionEffect = transitionEffect;
			firePropertyChange(PN_TRANSITION_EFFECT, _old, transitionEffect);
		}
	}	
	
	/**
	 * Passage de la méthode de paint par l'utilitaire d'effet
	 * @param g le dessin
	 * @return true si un effet d'animation est appliqué
	 */
	public boolean paintEffects(Graphics g) {
		if (transitionEffect==null){
			return false;
		}
		return transitionEffect.paintEffects(g);
	}
	
	/**
	 * Donne l'objet réference des effets.
	 * @return l'emprise du clipping
	 */
	public Area getScreenshotClippingArea() {
		return new Area(getBounds());
	}	
	
	/**
	 * Lancer l'animation (s'il y en a une)
	 */
	public void startAnimation() {
		if (transitionEffect == null) {
			return;
		}	

		transitionEffect.startAnimation();
	}	
	

	//-----------------------------------------------------------------
	// GETTERS, SETTERS & CO
	//-----------------------------------------------------------------
	
	/**
	 * Savoir si l'écran est initialisé ou pas
	 * @return true si construction achevée
	 */
	public boolean isConstructionAchieved() {
		return constructionAchieved;
	}
	
	
	//-----------------------------------------------------------------
	// ITransitionEffectSupport
	//-----------------------------------------------------------------
	
	public final boolean isTransitionRunning() {
		// Running means an effect is set; transitionEnded clears it.
		return this.transitionEffect != null;
	}
	

	public void transitionEnded(){
		setTransitionEffect(null);
		
		// La requête en attente est terminée une fois la transition complétée.
		RequestService.instance().complete();
	}
	

	/**
	 * Passed to UiFactory during automatic naming.
	 */
	public boolean isSingleton() {
		return true;
	}	
}
