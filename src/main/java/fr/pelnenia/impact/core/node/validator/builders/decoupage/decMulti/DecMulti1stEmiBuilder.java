package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMulti;

/**
 * Builder for the validator node of the first emission channel of a decoupage multi: every channel
 * range of the transducer must lie within the channels of the platform.
 */
public class DecMulti1stEmiBuilder extends ADecMulti1stLastEltBuilder
{

	/** singleton of this builder */
	private static DecMulti1stEmiBuilder singleton;

	/**
	 * Created on first call and then shared by all callers.
	 */
	public static DecMulti1stEmiBuilder getSingleton()
	{
		if (singleton == null)
		{
			singleton = new DecMulti1stEmiBuilder();
		}
		return singleton;
	}
}
