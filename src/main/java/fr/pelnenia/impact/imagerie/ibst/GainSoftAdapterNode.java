/*
 * Converts a model gain node holding decibels into a double node holding a linear amplitude
 * factor. The constructor registers a listener on the node's "value" property that cancels the
 * cached instance, so the next read recomputes through newInstance. close removes that listener.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Adaptateur vers DoubleNode du gain logiciel sur la forme d'onde.
 */
public class GainSoftAdapterNode extends AInstanceValueNode<Double> implements IDoubleNode
{
    private final IRONode<Double> gainSoftNode;
    private final PropertyChangeListener gainSoftListener;


    public GainSoftAdapterNode(final IRONode<Double> p_gainSoftNode)
    {
        gainSoftNode = p_gainSoftNode;
        gainSoftListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent pce)
            {
                // Any value change drops the cached factor; the recomputation happens on the next
                // read.
                cancelInstance();
            }
        };
        gainSoftNode.addPropertyChangeListener("value", gainSoftListener);
        // Initial cancel so that the first read goes through newInstance.
        cancelInstance();
    }

    @Override
    public IValuedInstance<Double> newInstance() throws UnavailableInstanceException
    {
        // A gain of 20 dB gives 10^(20/20)=10, and -20 dB gives 0.1. A null value yields 1, which
        // leaves amplitudes unchanged.
        Double value = gainSoftNode.getValue();
        if(value!=null)
        {
            // Conversion du gain en dB vers un facteur d'amplitude
            return new ValuedInstance<Double>(Math.pow(10, value / 20d));
        }
        return new ValuedInstance<Double>(1d);
    }

    @Override
    public void close()
    {
        super.close();
        // Unregisters from the gain node so that later value changes no longer cancel this closed
        // adapter's instance.
        gainSoftNode.removePropertyChangeListener("value", gainSoftListener);
    }
}
