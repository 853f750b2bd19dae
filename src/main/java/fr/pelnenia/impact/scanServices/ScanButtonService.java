package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.xtools.util.ArraysUtil;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Service de scan associé à un bouton.
 * 
 * @see IScanLayeredPane
 */
public abstract class ScanButtonService extends ScanService {

  /**
   * Type du service.
   * Peut être retourner par la méthode {@link ScanButtonService#getEnumServiceType()}
   */
  public static enum EnumServiceType {
    AmpUnit("AmpUnit"), //$NON-NLS-1$
    HorizontalMirror("HorizontalMirror"), //$NON-NLS-1$
    Rotate("Rotate"), //$NON-NLS-1$
    VerticalMirror("VerticalMirror"), //$NON-NLS-1$

    Avg("Avg"), //$NON-NLS-1$
    CursorCount("CursorCount"), //$NON-NLS-1$
    DacDisplay("DacDisplay"), //$NON-NLS-1$
    DataType("DataType"), //$NON-NLS-1$
    DataLossEnable("DataLossEnable"), //$NON-NLS-1$
    ExportTxt("ExportTxt"), //$NON-NLS-1$
    FullScreen("FullScreen"), //$NON-NLS-1$
    GraphicVisibility("GraphicVisibility"), //$NON-NLS-1$
    Isometry("Isometry"), //$NON-NLS-1$
    PersistenceActivation("PersistenceActivation"), //$NON-NLS-1$
    PersistenceReset("PersistenceReset"), //$NON-NLS-1$
    ReflexionDisplay("ReflexionDisplay"), //$NON-NLS-1$
    Scan2DPalette("Scan2DPalette"), //$NON-NLS-1$
    /** type pour les services {@code SignalFormScanService}. */
    SignalForm("SignalForm"), //$NON-NLS-1$
    SignalFormTfm("SignalFormTfm"), //$NON-NLS-1$
    /** type pour les services {@code TimeScaleTofdScanService}. */
    TimeScaleTOFD("TimeScaleTOFD"), //$NON-NLS-1$
    ZoomIn("ZoomIn"), //$NON-NLS-1$
    ZoomOut("ZoomOut"), //$NON-NLS-1$

    SynchronizedGateInputEchoLinearizer("SynchronizedGateInputEchoLinearizer"); //$NON-NLS-1$

    /** Retour sous la forme d'une chaine de caractère. */
    public String str;
    
    /**
     * Each constant's text equals its own name, so fromString(x) returns the same constant as
     * valueOf(x), except that it returns null instead of throwing.
     */
    private EnumServiceType(String text) {
      this.str = text;
    }

    /**
     * Retourne le nom du type de service.
     * @return le nom du type de service
     */
    public String getString() {
      return this.str;
    }

    /**
     * Retourne le type correspondant à la chaine de caractère.
     * @param text chaine de caractère contenant le type du service
     * @return le type correspondant, ou {@code null} si aucun ne correspond.
     */
    public static EnumServiceType fromString(String text) {
      // Linear scan over all constants; the match is exact and case-sensitive, and a null or
      // unknown text yields null rather than an exception.
      for (EnumServiceType b : EnumServiceType.values()) {
        if (b.getString().equals(text)) {
          return b;
        }
      }
      return null;
    }
  }

  /** Icone de l'action. */
  private String serviceIconName;
  /** description de l'action. */
  private ILocalizedString serviceDescription = LocalizedStringEmpty.INSTANCE;
  /** Activation du bouton. */
  private final IRONode<Boolean> enableNode;
  /** listener des nœuds d'activation et de visibilité. */
  private final PropertyChangeListener enableListener;

  private final IRONode<Boolean> visibleNode;


  /**
   * Constructor.
   * 
   * @param pane pane concerné par le service
   */
  public ScanButtonService(IScanLayeredPane pane) {
    // With this constructor the button starts enabled and visible, using external nodes set to
    // true.
    this(pane, NodeFactory.getInstance().createExternalNode(true));
  }

  /**
   * Constructor. Fonction principale utilisée par les services.
   * 
   * @param pane pane concerné par le service
   * @param enableNode noeud d'activation du bouton
   */
  public ScanButtonService(IScanLayeredPane pane, IRONode<Boolean> enableNode) {
    this(pane, enableNode, NodeFactory.getInstance().createExternalNode(true));
  }
  
  /**
   * Both nodes must be non-null: listeners are attached to them here without checks.
   */
  public ScanButtonService(IScanLayeredPane pane, IRONode<Boolean> enableNode, IRONode<Boolean> visibleNode) {
    super(pane);
    this.enableNode = enableNode;
    // Listener du nœud gérant l'activation du bouton
    this.enableListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        // A null enable value is skipped, so onEnableChange only ever sees true or false. The
        // visibility node shares this listener, so a visibility change also reports the enable
        // value, not the visibility value.
        if (ScanButtonService.this.enableNode != null && ScanButtonService.this.enableNode.getValue() != null) {
          ScanButtonService.this.onEnableChange(ScanButtonService.this.enableNode.getValue());
        }
        // raffraichissement du bouton sur l'onglet si besoin
        if (ArraysUtil.contains(ScanButtonService.this.getOwner().getScanServices(), ScanButtonService.this)) {
          ScanButtonService.this.getOwner().updateService(ScanButtonService.this);
        }
      }
    };
    // Registering the listener inside the constructor lets it fire before a subclass constructor
    // has finished setting its own fields.
    this.enableNode.addPropertyChangeListener("value", this.enableListener); //$NON-NLS-1$
    
    this.visibleNode = visibleNode;
    // The same listener instance is registered on both nodes, so uninstall must remove it from
    // both.
    this.visibleNode.addPropertyChangeListener("value", enableListener); //$NON-NLS-1$
  }
  
  /**
   * Appelé lorsque l'activation ou la visibilité du bouton change.
   * L'implémentation par défaut de cette méthode ne fait rien.
   * 
   * @param enabled booléen d'activation
   */
  public void onEnableChange(boolean enabled) {
  }


  /**
   * Sélecteur icone de l'action.
   * 
   * @param serviceIconName
   */
  public void setServiceIconName(String serviceIconName) {
    this.serviceIconName = serviceIconName;
  }

  /**
   * Accesseur icone de l'action.
   * 
   * @return le nom de l'icone
   */
  public String getServiceIconName() {
    return this.serviceIconName;
  }

  /**
   * Sélecteur de la description du bouton.
   * @param desc la description du bouton
   */
  public void setServiceDescription(ILocalizedString desc) {
    this.serviceDescription = desc;
  }

  /**
   * Accesseur de la description du bouton.
   * 
   * @return la description du bouton
   */
  public ILocalizedString getServiceDescription() {
    return this.serviceDescription;
  }

  /**
   * This method is final so that listener removal cannot be skipped; subclasses do their own
   * cleanup in uninstallInternal.
   */
  @Override
  public final void uninstall() {
    super.uninstall();
    this.enableNode.removePropertyChangeListener("value", this.enableListener); //$NON-NLS-1$
    this.visibleNode.removePropertyChangeListener("value", this.enableListener); //$NON-NLS-1$
    // Runs after the base flag is set and both listeners are removed, so subclass cleanup sees a
    // service that no longer reacts to enable or visibility changes.
    this.uninstallInternal();
  }
  
  /**
   * Méthode à dérivée pour réaliser un nettoyage si besoin.
   */
  public abstract void uninstallInternal();
  
  /**
   * Accesseur au node d'activation du bouton associé au service.
   * 
   * @return un node d'activité booléen
   */
  public final IRONode<Boolean> getEnableNode() {
    return this.enableNode;
  }
  
  /**
   * Accesseur au node de visibilité du bouton associé au service.
   * 
   * @return un node de visibilité booléen
   */
  public final IRONode<Boolean> getVisibleNode() {
    return this.visibleNode;
  }
  
  /**
   * Type du service.
   * @return le type du service
   */
  public abstract EnumServiceType getEnumServiceType();

  /**
   * Indique si l'action du bouton demande une confirmation de l'utilisateur.
   * L'implémentation par défaut de cette méthode suppose que ce n'est pas nécessaire (return false).
   * @return {@code true} si il y a besoin de confirmation de la part de l'utilisateur avant de lancer l'action.
   */
  public boolean needUserConfirmation() {
    return false;
  }

  
} // ScanButtonService
