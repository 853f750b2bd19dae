/*
 * Shows the scan's cursor count (0 to 3) on a toolbar button. A listener on the node's "value"
 * property reruns update, which picks one of four icons and asks the owning pane to redraw this
 * button. The constructor draws the initial state and then attaches a switch action over the
 * values 0 to 3. uninstallInternal detaches the listener.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Service qui indique le nombre de curseurs possibles sur un scan.
 */
public class CursorCountService extends ScanButtonService {
    private final INode<Integer> cursorCountNode;
    /**
     * Held in a field so that uninstallInternal removes this exact instance from the same "value"
     * property.
     */
    private final PropertyChangeListener cursorCountListener;



    public CursorCountService(final IScanLayeredPane owner, final INode<Integer> cursorCountNode) {
        super(owner);
        this.cursorCountNode = cursorCountNode;
        this.cursorCountListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                update();
            }
        };
        cursorCountNode.addPropertyChangeListener("value", cursorCountListener);
        update();

        setServiceAction(new SwitchAction<Integer>(cursorCountNode, new Integer[]{0,1,2,3}));
    }


    /**
     * A null value leaves the icon unchanged. Any other value outside 0 to 3, for example 4,
     * throws UnsupportedOperationException, including when called from the constructor. The owner
     * is refreshed only when the CursorCountService it finds is this very instance.
     */
    private final void update() {
        if (cursorCountNode.getValue() != null) {
            switch (cursorCountNode.getValue()) {
            case  0 : setServiceIconName("cursor0Button.png"); break;
            case  1 : setServiceIconName("cursor1Button.png"); break;
            case  2 : setServiceIconName("cursor2Button.png"); break;
            case  3 : setServiceIconName("cursor3Button.png"); break;
            default : throw new UnsupportedOperationException();
            }
            if (getOwner() != null && getOwner().findService(CursorCountService.class) == this) {
                getOwner().updateService(this);
            }
        }
    }



    @Override
    public void uninstallInternal() {
        cursorCountNode.removePropertyChangeListener("value", cursorCountListener);
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.CursorCount;
    }
}
