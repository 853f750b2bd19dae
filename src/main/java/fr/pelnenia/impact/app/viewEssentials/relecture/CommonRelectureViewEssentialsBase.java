package fr.pelnenia.impact.app.viewEssentials.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;

/**
 * Base for the relecture view essentials: a review view reads recorded data, so it has no frame
 * reader manager; it keeps the salvo (post) id it shows, -1 when it shows several.
 */
public abstract class CommonRelectureViewEssentialsBase extends CommonViewEssentials {

	/**
	 * A value of -1 stands for several salvos; check for it before using the id as one salvo.
	 */
	private final int postId;

	public CommonRelectureViewEssentialsBase(final IIbstViewContext context, final int postId) {
		super(context, null);
		this.postId = postId;
	}

	public int getPostId() {
		return postId;
	}
}
