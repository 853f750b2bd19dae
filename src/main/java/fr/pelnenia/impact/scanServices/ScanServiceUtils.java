package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;

import java.util.List;

/**
 * Classe util pour les services de la partie scan.
 * 
 * @see ScanService
 */
public class ScanServiceUtils {

  /**
   * Déplace tous les services de {@code source} à {@code target}.
   * 
   * @param source paneuipanel source
   * @param target paneuipanel destination
   */
  public static void moveServices(IScanLayeredPane source, IScanLayeredPane target) {
    // les services changent de propriétaire
    List<ScanService> services = source.removeServices();

    // Owners are set before the services are added to the target, so listeners that fire while
    // they are added already see the new owner.
    for (ScanService scanService : services) {
      scanService.setOwner(target);
    }

    // Services already on the target are removed and then dropped without being uninstalled; the
    // caller is responsible for them.
    target.removeServices();
    target.addServices(services.toArray(new ScanService[services.size()]));
  }

  /**
   * Echange entre les deux paneuipanel {@code impactScanLayeredPane} et {@code newImpactScanLayeredPane} les services.
   * 
   * @param impactScanLayeredPane paneuipanel initial
   * @param newImpactScanLayeredPane nouveau paneuipanel
   */
  public static void swapServices(IScanLayeredPane impactScanLayeredPane, IScanLayeredPane newImpactScanLayeredPane) {
    List<ScanService> paneServices = impactScanLayeredPane.removeServices();
    List<ScanService> newPaneServices = newImpactScanLayeredPane.removeServices();

    // Services are added before their owner is changed, so during the add each one still reports
    // its previous pane as owner.
    impactScanLayeredPane.addServices(newPaneServices.toArray(new ScanService[newPaneServices.size()]));
    newImpactScanLayeredPane.addServices(paneServices.toArray(new ScanService[paneServices.size()]));

    for (ScanService scanService : paneServices) {
      scanService.setOwner(newImpactScanLayeredPane);
    }

    for (ScanService scanService : newPaneServices) {
      scanService.setOwner(impactScanLayeredPane);
    }
  }

  /**
   * Permet de désinstaller tous les services.
   * 
   * @param services les services à désinstaller
   */
  public static void uninstallServices(List<ScanService> services) {
    for (ScanService service : services) {
      service.uninstall();
    }
  }

  /**
   * If the frame is in full screen, searches and stops the fullscreen service of the current scan pane.
   */
  public static void stopFullScreen() {
    // Only the current scan pane is searched. The full-screen action is invoked with a null event,
    // so it must accept null.
    if (GekkoUtil.getFrame().isFullScreen()) {
      // recherche du service plein écran
      for (ScanService currentService : GekkoUtil.getFrame().getUiImpact().getLayeredPane().getScanLayeredPane().getScanServices()) {
        if (currentService instanceof ScanButtonService) {
          ScanButtonService serviceButton = (ScanButtonService) currentService;
          // Assumes every button service returns a non-null type; a null type would throw here.
          if (serviceButton.getEnumServiceType().equals(ScanButtonService.EnumServiceType.FullScreen)) {
            serviceButton.getServiceAction().actionPerformed(null);
          }
        }
      }
    }
  }

}
