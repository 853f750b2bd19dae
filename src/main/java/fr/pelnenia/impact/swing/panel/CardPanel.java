/*
 * Holds enum-keyed cards in an ImpactCardLayout and switches between them by selected item or by
 * first, next, previous and last. Children are added under the enum constant's name, and show,
 * entry and leave status go to the layout. The leaving flag and locale reloads are pushed down to
 * child panels.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.IPresenterSupport;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardPanel<E extends Enum<E>> extends JPanel implements ILazyPanel, IPresenterSupport, I18nSupport
{
	private final ImpactCardLayout layout;
	private E selectedItem = null;
	private boolean cardMoved = false;
	/**
	 * Null is ignored, and so is the already selected item unless first, next, previous or last
	 * changed the card since, so the card is not shown again.
	 */
	public void setSelectedItem(E item) {
		// Example: with A selected, next() moves to B and sets cardMoved, so setSelectedItem(A)
		// shows A again instead of being ignored.
		if ((this.getSelectedItem() != item || cardMoved) && item != null)
		{
			this.selectedItem = item;
			cardMoved = false;
			showProcess();
		}
	}
	public E    getSelectedItem() {

		return selectedItem;
	}
	public ImpactCardLayout getCardLayout() {
		return layout;
	}
	public CardPanel()
	{
		this(3);
	}
	public CardPanel(int pack)
	{
		this.layout = new ImpactCardLayout(pack);
		super.setLayout(this.layout);
	}
	private void showProcess() {
		layout.show(this, selectedItem.toString());
	}
	public void setDispatchEntryLeaveEvents(boolean dispatch) {
		getCardLayout().setDispatchEntryLeaveEvents(dispatch);
	}
	public void first()
	{
		layout.first(this);
		cardMoved = true;
	}
	public void next() // Passage au composant suivant
	{
		layout.next(this);
		cardMoved = true;
	}
	public void previous()
	{
		layout.previous(this);
		cardMoved = true;
	}
	public void last()
	{
		layout.last(this);
		cardMoved = true;
	}
	public Component getCurrentCard()
	{
		return layout.getCurrentComponent(this);
	}

	@Override
	public void entry() {
		layout.updateEntryStatus();
	}
	@Override
	public void leave() {
		layout.updateLeaveStatus();
	}
	@Override
	public void doShow() {
		layout.updateShowStatus();
	}
	private boolean childPresentersLeaving = false;
	@Override
	public void add(Component comp, Object constraints) {
		// Constraints must be an enum constant: any other type throws ClassCastException, and null
		// throws NullPointerException.
		super.add(comp, ((Enum<?>)constraints).name());
	}
	@Override
	public boolean isPresenterLeaving() {
		return childPresentersLeaving;
	}
	@Override
	public void setPresenterLeaving(boolean presenterLeaving) {
		this.childPresentersLeaving= presenterLeaving;
		// Only children implementing IPanel are reached, and their presenter must implement
		// IPresenterSupport or the cast fails.
		for (Component c : getComponents()) {
			if (IPanel.class.isAssignableFrom(c.getClass()))
				((IPresenterSupport) ((IPanel)c).getPresenter()).setPresenterLeaving(presenterLeaving);
		}
	}
	@Override
	public void updateI18n() {
		for (Component comp : this.getComponents())
		{
			if (comp instanceof JComponent) {
				// Each Swing child is reloaded recursively; children that are not JComponents are
				// skipped.
				APresenter.recursiveI18nReload((JComponent) comp);
			}
		}
	}
}
