package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMulti;

/**
 * Builder for the validator node of the first reception channel of a decoupage multi: every channel
 * range of the transducer must lie within the channels of the platform.
 */
public class DecMulti1stRecBuilder extends ADecMulti1stLastEltBuilder
{

	/** singleton of this builder */
	private static DecMulti1stRecBuilder singleton;

	/**
	 * Created on first call and then shared by all callers.
	 */
	public static DecMulti1stRecBuilder getSingleton()
	{
		if (singleton == null)
		{
			singleton = new DecMulti1stRecBuilder();
		}
		return singleton;
	}
}
