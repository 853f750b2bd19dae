/*
 * Base for view descriptors. It keeps the view context and frame reader manager given at
 * construction. It names each instance once, from its view type and a shared counter. It also
 * derives the scan type from that view type and copies an amplitude unit choice into the context's
 * amp unit node. Concrete subclasses supply getViewType, which the naming and scan type both
 * depend on.
 */
package fr.pelnenia.impact.app.viewEssentials.common;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.ViewFactory;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;

public abstract class CommonViewEssentials implements IViewEssentials {

	private String idName;
	private final FrameReaderManager frameReaderManager;
	private final IIbstViewContext viewContext;

	public CommonViewEssentials( IIbstViewContext viewContext, FrameReaderManager frameReaderManager )
	{
		super();
		this.frameReaderManager = frameReaderManager;
		this.viewContext = viewContext;
	}

	public String getIdName()
	{
		// The name is built only on the first call and cached. Later calls return the same string,
		// and each first call takes one value from the static counter, so instances get distinct
		// suffixes.
		if (this.idName == null) {
			this.idName = getViewType().toViewType().name() + ViewFactory.VUES_CREEES++;
		}
		return this.idName;
	}

	public FrameReaderManager getFrameReaderManager()
	{
		return this.frameReaderManager;
	}

	@Override
	public IIbstViewContext getViewContext()
	{
		return this.viewContext;
	}

	@Override
	public EnumScanType getScanType()
	{
		return getViewType().getScanType();
	}

	@Override
	public boolean isManagerRoiAvailable()
	{
		return false;
	}

	public void updateViewContextAmpUnit( EnumUnit value )
	{
		if (value == EnumUnit.PERCENT) {
			getViewContext().getAmpUnitNode().setUnit("%");
		}
		else if (value == EnumUnit.DECIBEL) {
			getViewContext().getAmpUnitNode().setUnit("dB");
		}
		else {
			// Any value other than PERCENT or DECIBEL, including null, ends here with an
			// exception, so a unit node handed in must hold one of those two.
			throw new UnsupportedOperationException();
		}
	}
}
