/*
 * Enumerates four probe configurations, each tied to a localized label key, and links them in both
 * directions to the ConfigurationSonde model classes. getFakeProbe builds a Transducer through the
 * application model facade, with the given Decoupage and a configuration of the class matching the
 * constant. getEnumConfigSonde maps a configuration instance back to its constant.
 * isLicenseAvailable reads the current transducer from the global context to decide whether TRL
 * and pitch-catch may be used. Each constant carries a mutable active flag.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundleKey;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Describe the EnumConfigSonde model :</p>
 * <ul>
 * <li>ConfigSondeSimple</li>
 * <li>ConfigSondeTOFD</li>
 * <li>ConfigSondeTRL</li>
 * <li>ConfigSondePitchCatch</li>
 * </ul>
 * 
 *
 */
public enum EnumConfigSonde implements IActivable, ILicenseInfo, IResourceBundleKey
{
	/**
	 * Configuration simple
	 */
	ConfigSondeSimple(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_SIMPLE),
	/**
	 * Configuration TOFD
	 */
	ConfigSondeTOFD(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_TOFD),
	/**
	 * Configuration TRL
	 */
	ConfigSondeTRL(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_TRL),
	/**
	 * Configuration Pitch-Catch
	 */
	ConfigSondePitchCatch(LocalizedResources.Specific.Equipment.Probe.LBL_CONFIG_PITCH_CATCH);

	/**
	 * Enum constants are single JVM-wide instances, so setActive changes this flag for every
	 * caller that uses the same constant.
	 */
	private boolean active = true;
	/**
	 * Label key given by the constant declaration; getKey delegates to it, so the enum reports the
	 * wrapped resource key rather than its own name.
	 */
	private IResourceBundleKey key;


	/**
	 * <p>ENUM METHODS PART</p>
	 */
	EnumConfigSonde(IResourceBundleKey key)
	{									
		this.key = key;
	}


	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.core.utils.IActivable#isActive()
	 */
	@Override
	public boolean isActive()
	{
		return active;
	}


	public void setActive(boolean active)
	{
		this.active = active;
	}


	// ILicenseInfo
	@Override
	public boolean isLicenseAvailable()
	{
		// The current transducer is read before the switch, so the global-context lookup runs even
		// for Simple and TOFD, which never use it.
		final Transducer value = DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue();

		switch(this)
		{
		case ConfigSondeSimple :
		case ConfigSondeTOFD :
			return true;
		case ConfigSondeTRL :
		case ConfigSondePitchCatch :
			// With no current transducer, TRL and pitch-catch are reported unlicensed.
			if(value == null)
				return false;

			// Allowed when ImpactTools.isDecMulti is false for the transducer; otherwise the
			// LICF_Probe_PA_Dual feature's validator value decides, and it is cast and unboxed to
			// a boolean.
			return !ImpactTools.isDecMulti(value) || (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Probe_PA_Dual).getValidatorNode().getValue();
		default :
			// Reached by no current constant, since all four have cases above.
			return false;
		}
	}


	/*
	 * (non-Javadoc)
	 * @see fr.m2m.resources.IResourceBundleKey#getKey()
	 */
	@Override
	public String getKey()
	{
		return key.getKey();
	}


	/**
	 * Per-constant map keyed by the constant itself; getFakeProbe only reads it, so a
	 * configuration is reused only if one was stored there.
	 */
	private final Map<EnumConfigSonde,ConfigurationSonde> mapFakeConfig = new HashMap<>();

	public Transducer getFakeProbe(Decoupage decoupage)
	{
		// A new Transducer is created on every call, so callers never share the returned probe.
		final Transducer transducer = getFacade().createModel(Transducer.class);
		transducer.getSonde().setDecoupage(decoupage);

		// A configuration stored for this constant is reused; otherwise the switch creates one of
		// the matching class.
		ConfigurationSonde sonde = mapFakeConfig.get(this);	

		if(sonde == null)
		{
			switch(this)
			{
			case ConfigSondeSimple :
				sonde = getFacade().createModel(ConfigSondeSimple.class);
				break;
			case ConfigSondeTOFD :
				sonde = getFacade().createModel(ConfigSondeTOFD.class);
				break;
			case ConfigSondeTRL :
				sonde = getFacade().createModel(ConfigSondeTRL.class);
				break;
			case ConfigSondePitchCatch :
				sonde = getFacade().createModel(ConfigSondePitchCatch.class);
				break;
			default :
				throw new UnsupportedOperationException();			
			}
		}

		transducer.getSonde().setConfigurationSonde(sonde); 

		return transducer;
	}


	private IFacade getFacade()
	{
		return GekkoUtil.getApplication().getImpactModelFacade();
	}


	/**
	 * Null matches no instanceof check and ends in UnsupportedOperationException, as does any
	 * configuration class not listed.
	 */
	public static EnumConfigSonde getEnumConfigSonde(ConfigurationSonde sonde)
	{				
		if(sonde instanceof ConfigSondeTOFD)
			return ConfigSondeTOFD;

		if(sonde instanceof ConfigSondeTRL)
			return ConfigSondeTRL;

		if(sonde instanceof ConfigSondePitchCatch)
			return ConfigSondePitchCatch;

		if(sonde instanceof ConfigSondeSimple)
			return ConfigSondeSimple;

		throw new UnsupportedOperationException();
	}
}
