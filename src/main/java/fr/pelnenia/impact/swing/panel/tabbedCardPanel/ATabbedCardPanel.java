/*
 * Tabbed container in which each tab pairs a toggle button in a TabButtonPanel with a component
 * shown through a card layout. A LinkedHashMap from key to Value ties the two together in
 * insertion order. Selection flows both ways: a button click changes the ImpactButtonGroup's
 * selectedItem, whose listener calls setSelectedItem. setSelectedItem in turn updates the group,
 * shows the card named by the subclass's convertKeyToString and fires a selectedItem property
 * change. The button group, card layout and card panel are created lazily. entry, leave and doShow
 * forward to the card layout while event dispatch is enabled.
 */
package fr.pelnenia.impact.swing.panel.tabbedCardPanel;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersSelectable;
import fr.pelnenia.impact.core.swing.button.shape.TabToggleButtonDetachedShape;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.presenter.tools.IPresenterSupport;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactCardLayout;
import fr.pelnenia.impact.swing.panel.TabButtonPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class ATabbedCardPanel<T> extends JPanel implements ILazyPanel, IPresenterSupport{
	
	/**
	 * Per-tab record of the button, its card component and an enabled flag. addTab always sets the
	 * flag to true, and the field is final.
	 */
	private class Value {
		public final JShapedToggleButton button;
		public final Component comp;
		public final boolean isEnabled;
		
		public Value(Component comp,boolean isEnabled, JShapedToggleButton button) {
			super();
			this.button = button;
			this.comp = comp;
			this.isEnabled = isEnabled;
		}
	}
	
	/**
	 * Current key, where null means no tab is selected; only setSelectedItem assigns it.
	 */
	private T selectedItem = null; 
	
	private ImpactCardLayout cardlayout;
	private final TabButtonPanel panelBouton;
	private JPanel panelCard;

	private final int packPolicy;
	
	private ImpactButtonGroup buttonGroup;
	/**
	 * Tab records in insertion order. That order defines the indices used by setSelectedIndex and
	 * the search order in getFirstTabKeyVisible and removeTab.
	 */
	private final Map<T,Value> map;
	/**
	 * When false, entry, leave and doShow do not reach the card layout.
	 */
	private boolean dispatchEventsEnabled = true;
	/**
	 * Returned by isPresenterLeaving and passed to direct child components by setPresenterLeaving.
	 */
	private boolean childPresentersLeaving;
	/**
	 * Set from bloquageSouris and passed with this panel to UiFactory.createImpactButtonGroup when
	 * the group is first built.
	 */
	private boolean blog;
	
	public static final int DEFAULT_PACKPOLICY = 3;
	public static final int DEFAULT_ALIGNEMENT = 0;
	public static final int DEFAULT_HGAP = 8;
	public static final boolean DEFAULT_INLINE = true;
	public static final boolean DEFAULT_ONLYMODEL = false;
			
	private PropertyChangeListener pclBgSelectedItem;
	
	private T defaultTabKey;
	
	public ATabbedCardPanel() {
		this(DEFAULT_PACKPOLICY,DEFAULT_ALIGNEMENT,DEFAULT_HGAP,DEFAULT_INLINE,DEFAULT_ONLYMODEL);
	}
	
	public ATabbedCardPanel(int packPolicy,int alignement,int hgap,boolean inline,boolean isOnlyModel) {
		this(packPolicy, alignement, hgap, inline, isOnlyModel, true);
	}
	
	/**
	 * Every other constructor ends here. With isOnlyModel true, the button panel and map still
	 * exist but initComponents is skipped, so this panel itself holds no children.
	 */
	public ATabbedCardPanel(int packPolicy,int alignement,int hgap,boolean inline,boolean isOnlyModel,boolean bloquageSouris) {
		super();
		this.packPolicy = packPolicy;
		blog = bloquageSouris;
		this.panelBouton = new TabButtonPanel(alignement,hgap,inline);
		map = new LinkedHashMap<T,Value>();
		if(!isOnlyModel)
			initComponents();
	}
	
	public void setDispatchEventsEnabled(boolean b) {
		dispatchEventsEnabled = b;
	}
	
	private boolean isDispatchEventsEnabled(){
		return dispatchEventsEnabled;
	}

    /**
     * index is the button position given to TabButtonPanel. With -1 it becomes the button panel's
     * component count minus one after adding, so appending a third button returns 2. The button is
     * registered with the group under key, and comp is added as a card named key.toString(). The
     * tab is then recorded as enabled.
     */
    public int addTab(final Component comp,final T key,int index,final ILocalizedString title) {
    	
    	ATabbedCardPanel.TabbedCardButton button = new ATabbedCardPanel.TabbedCardButton(title);

    	getPanelBouton().addToggleButton(button,index);
    	
    	if(index==-1)
    		index = getPanelBouton().getComponentCount()-1;
    	
		getButtonGroup().addButtonForKey(key, button);
    	getPanelCard().add(comp,key.toString());
    	
    	map.put(key, new Value(comp,true,button));
    	return index;
    }
    
    /**
     * Reflects the button's visibility, and an unknown key gives false.
     */
    public boolean isTabVisible(final T key) { 
    
    	boolean isTabVisible = false;
    	
    	final Value value  = map.get(key);
    	if(value!=null)
    		isTabVisible = value.button.isVisible();
    	
    	return isTabVisible;
    }
    
    /**
     * Hiding the selected tab moves the selection to the first visible, enabled tab in insertion
     * order; if none is left, the hidden tab stays selected. Showing a tab never changes the
     * selection.
     */
    public void setTabVisible(final T key,boolean visible) {
    
    	final Value value  = map.get(key);
    	if(value!=null)
    		value.button.setVisible(visible);
    	
    	if(!visible && getSelectedItem()==key) {
    		final T firstTabKeyVisible = getFirstTabKeyVisible();
    		if(firstTabKeyVisible!=null)
    			setSelectedItem(firstTabKeyVisible);
    	}
    }
    
    public void setTabTitle(final T key,final ILocalizedString title) {
    	// Throws NullPointerException for a key with no tab, unlike the other key lookups in this
    	// class.
    	map.get(key).button.setLocalizedString(title);
    }
    
    /**
     * Returns null when no tab is both visible and enabled.
     */
    private T getFirstTabKeyVisible() { 
    	final Iterator<Entry<T, Value>> it = map.entrySet().iterator();

    	T key = null;
    	
    	while(it.hasNext()) {
    		final Entry<T, Value> entry = it.next();
    		// Checks the button's visibility, which is the one setTabVisible changes.
    		if(entry.getValue().button.isVisible() && entry.getValue().isEnabled) {
    			key = entry.getKey();
    			break;
    		}
    	}
    	
    	return key;
    }
    
    /**
     * Returns null for an unknown key. The parameter is typed Object, so callers need not hold a
     * T.
     */
    public JShapedToggleButton getButtonForKey(final Object key) {
    	
    	if(map.containsKey(key))
    		return map.get(key).button;
    	else
    		return null;
    }
    
	/**
	 * The listener is created once and cached. On each selectedItem change in the group, it casts
	 * the group's item to T without a check and routes it through setSelectedItem, so clicks
	 * follow the same path as programmatic selection.
	 */
	private PropertyChangeListener getBgSelectedItemPCL() {
		if (pclBgSelectedItem == null) {
			pclBgSelectedItem = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					setSelectedItem((T)getButtonGroup().getSelectedItem());
				}
			};
		}
		return pclBgSelectedItem;
	}

	/**
	 * Built on first use, with the listener registered immediately so no group selection change is
	 * missed. removeAllTabs and setSelectedItem test the field directly instead, so they never
	 * create the group.
	 */
	private ImpactButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
        	buttonGroup = UiFactory.createImpactButtonGroup(this, blog);
        	buttonGroup.addPropertyChangeListener("selectedItem", getBgSelectedItemPCL());
        }
        return buttonGroup;
    }
	
    private CardLayout getCardlayout() {
    	 if (cardlayout == null) {
         	// packPolicy is fixed at construction and is read only here.
         	cardlayout = new ImpactCardLayout(packPolicy);
         }
         return cardlayout;
	}
	
    public final TabButtonPanel getPanelBouton() {
		return panelBouton;
	}

	public JPanel getPanelCard() {
    	 if (panelCard == null) {
    		 // A gradient panel whose layout is the lazily created card layout, so the layout
    		 // exists before the first show.
    		 panelCard = UiPanelFactory.createGradientPanel();
    		 panelCard.setLayout(getCardlayout());    		 
         }
         return panelCard;
	}
	
    /**
     * The index comes from the button group, not from the map.
     */
    public Integer getSelectedIndex() {
    	return (Integer) getButtonGroup().getSelectedIndex();
    }    

	private void initComponents() {
        setLayout(new BorderLayout(0, 0));
        add(getPanelBouton(), BorderLayout.NORTH);
        add(getPanelCard());
	}

	public boolean isButtonOpaque() {
		return panelBouton.isOpaque();
	}
	
	public void removeTab(final T key) {
		
		if(map.containsKey(key)) {
			
			final T keyReplacement;
			// Removing another tab keeps the selection. When the selected tab is removed, the
			// replacement is the tab after it, or else the one before it. If nothing is selected,
			// indexOf is -1, so the first other key is picked. Removing the only tab clears the
			// selection.
			final T itemSelected = (T)getSelectedItem();
			// Snapshot of the keys in insertion order, still including key, so indexOf finds the
			// neighbours of the selected tab. With keys A, B, C: removing a selected B picks C,
			// and removing a selected C picks B.
			final List<T> listKey = new ArrayList<>(map.keySet());
			if(itemSelected==null)
				listKey.remove(key);

			if(itemSelected!=null && itemSelected!=key)
				keyReplacement = itemSelected;
			else if(listKey.indexOf(itemSelected)+1<listKey.size())
				keyReplacement = listKey.get(listKey.indexOf(itemSelected)+1);
			else if(listKey.indexOf(itemSelected)-1>=0)
				keyReplacement = listKey.get(listKey.indexOf(itemSelected)-1);
			else
				keyReplacement = null;
				
			// The tab leaves the button panel, the button group and the card panel before the map.
			// The replacement is selected last, once the removed key is gone.
			final Value value = map.get(key); 
			
			getPanelBouton().removeToggleButton(value.button);
			getButtonGroup().removeButtonForKey(key);
	    	getPanelCard().remove(value.comp);
	    	
	    	map.remove(key);
	    	
	    	// If keyReplacement is already the current selection, this call changes nothing.
	    	setSelectedItem(keyReplacement);
		}
	}
	
	/**
	 * Buttons, cards, group and map are all cleared before the selection; the group is cleared
	 * only if it was already built.
	 */
	public void removeAllTabs() {
	    getPanelBouton().removeAllToggleButton();
	    getPanelCard().removeAll();
	    
	    if(buttonGroup!=null)
	    	buttonGroup.clear();
	    
	    map.clear();
	    
	    setSelectedItem(null);
	}
	
	public int getTabCount() {
		return map.size();
	}
	
	public void setButtonOpaque(boolean isOpaque) {
		getPanelBouton().setOpaque(isOpaque);
	}
	
	public void setCardBorder(final Border border) {
		getPanelCard().setBorder(border);
	}	

	/**
	 * Walks the map in insertion order, so index 2 selects the third key added and a negative
	 * index selects the first. An index at or beyond getTabCount throws NoSuchElementException,
	 * and a null index throws NullPointerException on unboxing.
	 */
	public void setSelectedIndex(final Integer selectedIndex) {
		
		Iterator<T> it = map.keySet().iterator(); 

		for(int i=0;i<selectedIndex;i++)
			it.next();
		
		setSelectedItem(it.next());
	}
    
	/**
	 * These three forwarders drop the call while the card layout has not been created.
	 */
	private void updateEntryStatus() {
		if (cardlayout != null)
			cardlayout.updateEntryStatus();
	}
	
	private void updateLeaveStatus() {
		if (cardlayout != null)
			cardlayout.updateLeaveStatus();
	}
	
	private void updateShowStatus() {
		if (cardlayout != null)
			cardlayout.updateShowStatus();
	}

	public void setSelectedItem(final T selectedItem) {
			
		final Object oldItem = getSelectedItem(); 

		// Acts only when the new key differs by reference from the current one and is null, absent
		// from the map, or an enabled tab. Because keys are compared with !=, an equal but
		// distinct key object counts as a change.
		if(oldItem != selectedItem && (selectedItem==null || (map.get(selectedItem)==null || map.get(selectedItem).isEnabled))) {
			
			// The field is assigned before the group is updated. If the group's listener calls
			// back into setSelectedItem, it then sees this key as current and returns without
			// doing anything.
			this.selectedItem = selectedItem;
		
			if(buttonGroup!=null)
				buttonGroup.setSelectedItem(this.selectedItem);
			
			// When the selection is cleared, the card layout receives a null card name.
			if(this.selectedItem!=null)
				show(convertKeyToString(this.selectedItem));
			else
				show(null);
		
			// Fires with the caller's value as the new value, so listeners on this panel see every
			// accepted change, including changes started by a button click.
			firePropertyChange("selectedItem", oldItem, selectedItem);
		}
	}
	
   public void setSelectedItemByDefault() {
	   // Does nothing until setDefaultTab has supplied a key.
	   if(defaultTabKey!=null)
		   setSelectedItem(defaultTabKey);
	}
   
   public boolean isDefaultItemSelected() {
	   // Uses a reference comparison, like setSelectedItem.
	   return defaultTabKey!=null && getSelectedItem()==defaultTabKey;
   }
   
	/**
	 * Gives the card name that setSelectedItem passes to the card layout for key.
	 */
	public abstract String convertKeyToString(final T key);

	public T getSelectedItem() {
		return selectedItem;
	}

	private void show(String key) {
		getCardlayout().show(getPanelCard(),key);
	}
	
	@Override
	public void entry() {
		if(isDispatchEventsEnabled()){
			updateEntryStatus();
		}
	}

	@Override
	public void leave() {
		if(isDispatchEventsEnabled()) {
			updateLeaveStatus();
		}
	}
	
	@Override
	public void doShow() {
		if(isDispatchEventsEnabled()) {
			updateShowStatus();
		}
	}
	
	@Override
	public boolean isPresenterLeaving() {
		return childPresentersLeaving;
	}

	@Override
	public void setPresenterLeaving(boolean presenterLeaving ) {	//If we enter this, set it fo ourselves and for children.
		childPresentersLeaving = presenterLeaving;
		// Only direct children are visited; deeper components get the flag only if a child passes
		// it on itself.
		for (Component child : getComponents()) {
			if (IPresenterSupport.class.isAssignableFrom(child.getClass())) {
				((IPresenterSupport)child).setPresenterLeaving(presenterLeaving);
			}
		}
	}

	@java.lang.SuppressWarnings("squid:S2160")
	class TabbedCardButton extends JShapedToggleButton {

		private static final long serialVersionUID = 7843549596351798706L;
		
		/**
		 * Tab button using the form tab font, with null as the last constructor argument and a
		 * fixed height of 44.
		 */
		public TabbedCardButton(final ILocalizedString title) {
			super(title,IFontFactory.FontType.FONT_ONGLET_FORMULAIRE,null);
			setHauteur(44);
		}
		
		@Override
		public DrawCache2BordersSelectable getDrawing() {
			// A new shape object is returned on each call.
			return new TabToggleButtonDetachedShape(this);
		}
		
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// After normal painting, an unselected tab in an inline button panel gets a bottom
			// line in the component border colour; the selected tab gets no line.
			if(!isSelected()) {
				if(panelBouton.isInline()) {
					g.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
					g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
				}
			}
		}
	}

	public void setDefaultTab(T defaultTabKey) {
		// Key used by setSelectedItemByDefault and isDefaultItemSelected; it is stored without
		// checking that such a tab exists.
		this.defaultTabKey = defaultTabKey;
	}	
	
	public T getDefaultTab() {
		return defaultTabKey;
	}

}
