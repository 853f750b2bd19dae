/*
 * A CardLayout that can size its container from the visible card only, and that tells panels when
 * they are shown or left. The show method records the last card name and panel, calls leave on the
 * previous panel's presenter before switching, and calls doShow on the new card when it is an
 * APanel or APanelEx. Showing the same name again calls entry instead. The pack option decides,
 * for each axis, whether the size comes from the visible card or from the standard CardLayout
 * size.
 */
package fr.pelnenia.impact.swing.panel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class ImpactCardLayout extends CardLayout {
	private static final long serialVersionUID = -6041689632807678744L;

	// Mask pour le parametre du Constructeur
	public static final int PACK_NONE = 0;
	public static final int PACK_HORIZONTAL = 1;
	public static final int PACK_VERTICAL = 2;
	public static final int PACK_BOTH = 3;

	// type d'info
	private static final int TYPE_PREFERRED_SIZE = 0;
	private static final int TYPE_MINIMUM_SIZE = 1;
	private static final int TYPE_MAXIMUM_SIZE = 2;

	private final int packOption;
	/**
	 * Final and never null; it keeps the name and panel of the last card passed to show.
	 */
	private final RecordCardLayout lastRecord = new RecordCardLayout();
	/**
	 * When false, the three update methods do nothing, but show still calls doShow directly.
	 */
	private boolean dispatchEntryLeaveEvents = true;

	// *******************************************************************************************************************
	// *******************************************************************************************************************
	// Internal Class
	private class RecordCardLayout {
		public String name;
		public IPanel component;
	}

	public ImpactCardLayout() {
		this(PACK_BOTH);
	}

	public ImpactCardLayout(int packOption) {
		super();
		this.packOption = packOption;
	}

	public ImpactCardLayout(int hgap, int vgap) {
		this(hgap, vgap, PACK_BOTH);
	}

	public ImpactCardLayout(int hgap, int vgap, int packOption) {
		super(hgap, vgap);
		this.packOption = packOption;
	}

	public void setDispatchEntryLeaveEvents(boolean dispatchEntryLeaveEvents) {
		this.dispatchEntryLeaveEvents = dispatchEntryLeaveEvents;
	}

	private boolean isDispatchEntryLeaveEvents() {
		return dispatchEntryLeaveEvents;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return getLayoutSize(parent, TYPE_PREFERRED_SIZE);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return getLayoutSize(parent, TYPE_MINIMUM_SIZE);
	}

	@Override
	public Dimension maximumLayoutSize(Container parent) {
		return getLayoutSize(parent, TYPE_MAXIMUM_SIZE);
	}

	private Dimension getLayoutSize(Container parent, int typSize) {
		Dimension layoutSize = null;

		synchronized (parent.getTreeLock()) {
			int width = 0;
			int height = 0;

			// For any option other than PACK_BOTH, at least one axis falls back to the CardLayout
			// preferred size, based on the largest preferred size among all cards, even when a
			// minimum or maximum size is asked for.
			if (packOption != PACK_BOTH) {
				Dimension superSize = super.preferredLayoutSize(parent);
				width = superSize.width;
				height = superSize.height;
			}

			Insets insets = parent.getInsets();
			int currentComponentWidth = 0;
			int currentComponentHeight = 0;
			if (packOption != PACK_NONE) {
				Dimension size = getCurrentComponentSize(parent, typSize);
				// Example: a 200x100 card with insets of 2 on each side, hgap 5 and vgap 3 gives
				// 200+2+2+10 = 214 by 100+2+2+6 = 114.
				currentComponentWidth = size.width + insets.left + insets.right + 2 * getHgap();
				currentComponentHeight = size.height + insets.top + insets.bottom + 2 * getVgap();
			}

			// With PACK_HORIZONTAL (1), only the width comes from the visible card and the height
			// keeps the CardLayout value.
			width = (packOption & PACK_HORIZONTAL) != 0 ? currentComponentWidth : width;
			height = (packOption & PACK_VERTICAL) != 0 ? currentComponentHeight : height;

			layoutSize = new Dimension(width, height);
		}

		return layoutSize;
	}

	private Dimension getCurrentComponentSize(Container parent, int typSize) {
		Dimension dim;
		Component cpt = getCurrentComponent(parent);
		if (cpt != null) {
			// Invalidated first so the card recomputes its size.
			cpt.invalidate();
			switch (typSize) {
			case TYPE_PREFERRED_SIZE:
				dim = cpt.getPreferredSize();
				break;
			case TYPE_MINIMUM_SIZE:
				dim = cpt.getMinimumSize();
				break;
			case TYPE_MAXIMUM_SIZE:
				dim = cpt.getMaximumSize();
				break;
			default:
				throw new UnsupportedOperationException();
			}
		} else {
			// When no card is visible the size is 0x0, so packed axes shrink to insets plus gaps.
			dim = new Dimension(0, 0);
		}
		return dim;
	}

	public Component getCurrentComponent(Container parent) {
		Component cpt = null;
		int nbComponent = parent.getComponentCount();
		for (int i = 0; i < nbComponent; i++) {
			cpt = parent.getComponent(i);
			// CardLayout keeps only the shown card visible, so the first visible child is the
			// current card; the method returns null when no child is visible.
			if (cpt.isVisible()) {
				return cpt;
			}
		}
		return null;
	}

	/**
	 * Call the entry of the presenter of the IPanel currently shown in the card
	 * layout, unless that presenter is leaving
	 */
	public void updateEntryStatus() {
		if (isDispatchEntryLeaveEvents()) {
			if (lastRecord != null && lastRecord.component != null) {
				if (!lastRecord.component.getPresenter().isPresenterLeaving()) {
					lastRecord.component.getPresenter().entry();
				}
			}
		}
	}

	/**
	 * Call the leave of the presenter of the IPanel currently shown in the card
	 * layout
	 */
	public void updateLeaveStatus() {
		if (isDispatchEntryLeaveEvents()) {
			if (lastRecord.component != null) {
				lastRecord.component.getPresenter().leave();
			}
		}
	}

	/**
	 * Call doShow on the IPanel currently shown in the card layout when it is an
	 * ILazyPanel
	 */
	public void updateShowStatus() {
		if (isDispatchEntryLeaveEvents()) {
			if (lastRecord.component != null) {
				if (ILazyPanel.class.isAssignableFrom(lastRecord.component.getClass())) {
					lastRecord.component.doShow();
				}
			}
		}
	}

	@Override
	public void show(Container parent, String name) {
		// Re-showing the current name does not switch cards; it only calls entry on the recorded
		// panel.
		if (lastRecord.name != null && lastRecord.name.equals(name)) {
			updateEntryStatus();
		} else {
			// Close le panel actuel
			updateLeaveStatus();
			lastRecord.name = name;
			// le layout card layout fait son travail
			super.show(parent, name);
			// recherche le panel visible
			Component componentVisible = getCurrentComponent(parent);
			// if not null but type IPanel
			if (componentVisible instanceof APanel) {
				lastRecord.component = (APanel) componentVisible;
				// S'ouvrir
				((APanel) componentVisible).doShow();
			} else if (componentVisible instanceof APanelEx) {
				lastRecord.component = (APanelEx) componentVisible;
				// S'ouvrir
				((APanelEx) componentVisible).doShow();
			} else {
				lastRecord.component = null;
			}
		}

	}

	/**
	 * Null until show has been called once.
	 */
	public Object getSelectedItemName() {
		if (lastRecord == null) {
			return null;
		}

		return lastRecord.name;
	}

}
