// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the views placed in the specimen (true views).
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.visudck.us.ibst.ui.serv.IProfilReflectionService;

/**
 * Base of the views whose axes are coordinates in the specimen (top, side and front views). Their
 * reflection service shows or hides the rays reflected on the specimen walls, through the
 * true-scan options of the view context.
 */
public abstract class AVraiScanBase extends AScan2D {

	private static final long serialVersionUID = 1L;

	public AVraiScanBase(EIbstTypeView typeView, final IIbstViewContext viewContext) {
		super(typeView, viewContext);
		registerServiceComponent(IProfilReflectionService.class, new IProfilReflectionService() {
			@Override
			public boolean isReflectionEnabled() {
				ITrueScanOptionNode options = viewContext.getTrueScanOptionNode();
				return options != null && options.isReflectionEnabled();
			}

			@Override
			public void setReflectionEnabled(boolean enabled) {
				ITrueScanOptionNode options = viewContext.getTrueScanOptionNode();
				if (options != null) {
					options.setReflectionEnabled(enabled);
				}
			}
		});
	}
}
