/*
 * Marks a navigation parameters presenter as the equipment variant: it reports isEquipment as true
 * and fixes the lower bound of the time start at the factory's constant zero node, leaving
 * everything else to UiNavigationParametersPr.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;

public abstract class UiNavigationEquipmentParametersPr <Component extends UiNavigationParameters> extends UiNavigationParametersPr<Component> {

    public UiNavigationEquipmentParametersPr(IGlobalContext context, Component component) {
        super(context, component);
    }

    @Override
    public boolean isEquipment() {
        return true;
    }

    /**
     * A shared constant node, so this minimum never changes.
     */
    @Override
    public IRONode<Double> buildTimeStartMinNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }
}
