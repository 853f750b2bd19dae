/*
 * Enum mapping three wedge reference choices onto EnumRepereSabot values. Each constant stores its
 * EnumRepereSabot, a resource bundle key derived from that value when the constant is built, and
 * an active flag, and it reports its license as always available.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.m2m.resources.IResourceBundleKey;

public enum EnumWedgeReference implements IActivable, ILicenseInfo, IResourceBundleKey
{
	FrontReference(EnumRepereSabot.AVANT),
	BeamExit(EnumRepereSabot.EMERGENCE),
	BackReference(EnumRepereSabot.ARRIERE);

	/**
	 * Enum constants are singletons, so setActive on a constant changes the flag seen by every
	 * user of that constant; it starts true.
	 */
	private boolean active = true;
	private IResourceBundleKey key;
	private EnumRepereSabot value;

	private EnumWedgeReference(EnumRepereSabot value)
	{
		this.key = LangUtils.getBundleKey(value);
		this.value = value;
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	@Override
	public boolean isLicenseAvailable()
	{
		return true;
	}

	@Override
	public String getKey()
	{
		return key.getKey();
	}

	public EnumRepereSabot getValue()
	{
		return this.value;
	}
}
