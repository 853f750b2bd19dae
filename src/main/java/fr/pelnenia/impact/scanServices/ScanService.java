package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactLayeredPane;

import javax.swing.Action;

/**
 * Type abstrait de service pour la partie scan.
 * 
 * @see ScanButtonService
 */
public abstract class ScanService {

  /** action contenant le comportement du bouton */
  private Action serviceAction;
  /** Retour sur l'état s'il est desinstallé. */
  private boolean uninstalled;
  /** Fenetre qui possede l'action. */
  private IScanLayeredPane owner;


  /**
   * Constructor.
   * 
   * @param owner pane parent du service
   */
  public ScanService(IScanLayeredPane owner) {
    // The owner may be null or may be replaced later by setOwner; callers should check isReady
    // before using the view.
    this.owner = owner;
  }
  
  /**
   * Sets the owner.
   * 
   * @param owner the owner to set
   */
  public void setOwner(IScanLayeredPane owner) {
    this.owner = owner;
  }

  /**
   * Gets the owner.
   * 
   * @return the owner
   */
  public IScanLayeredPane getOwner() {
    return this.owner;
  }
  
  /**
   * Sélecteur de l'action du bouton.
   * 
   * @param serviceAction
   */
  public void setServiceAction(Action serviceAction) {
    this.serviceAction = serviceAction;
  }

  /**
   * Accesseur de l'action du bouton.
   * 
   * @return l'action du bouton
   */
  public Action getServiceAction() {
    return this.serviceAction;
  }
  
  /**
   * Retourne l'ImpactLayeredPane de la fenêtre principale.
   * @return l'ImpactLayeredPane de la fenêtre principale
   */
  public ImpactLayeredPane getImpactLayeredPane() {
    // Always goes through the main frame, not through this service's owner, so the result is the
    // same whatever pane owns the service.
    return GekkoUtil.getFrame().getUiImpact().getLayeredPane();
  }
  
  /**
   * Cette méthode est à utiliser si tous les nœuds et objets internes doivent être effacés.
   * L'implémentation par défaut passe le flag {@link ScanService#uninstalled} à true.
   */
  public void uninstall() {
    // Only sets the flag; nothing here stops a later call to uninstall, and a second call simply
    // sets it again.
    this.uninstalled = true;
  }

  /**
   * Retourne l'état du flag de désinstallation.
   * @return {@code true} si les nœuds et objets internes ont été effacés.
   */
  public boolean isUninstalled() {
    return this.uninstalled;
  }
  
  /**
   * Permet de savoir si le pane parent et sa vue existent.
   * @return {@code true} si l'owner existe déjà et que sa vue de scan est renseignée.
   */
  public boolean isReady() {
    return (this.getOwner() != null) && (this.getOwner().getScanView() != null);
  }
} // ScanService
