/*
 * Keeps a single shared table of numbered channels, each with emission and reception enable flags
 * and delays, in step with the TestExRy held by a TestExRyNode. setContext resizes the node's
 * lists to the line count, builds one CaptureBartChannel per row, makes sure only one channel per
 * mux group stays enabled, then publishes the rows and matching attributes through accessorNode
 * and attributProviderNode. Every editing method changes the channels, fires a table data change
 * and calls updateExRy, which copies all rows back into a fresh clone of the TestExRy and stores
 * it in the node. setContext has to run before any editing method or getColor, because the mux
 * lookups use the IHALHelper it stores; release detaches the node again.
 */
package fr.privenex.impact.bart.table;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.model.TestExRyNode;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.privenex.impact.table.CaptureLineSelectable;
import fr.privenex.impact.table.CaptureLineSelectableAccessor;
import fr.privenex.impact.table.CaptureTableBuilder;
import fr.privenex.impact.table.ICaptureLineSelectable;
import fr.privenex.impact.table.ICaptureLineSelectableAccessor;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableModel;
import fr.privenex.impact.table.attribut.CaptureAttributProvider;
import fr.privenex.impact.table.attribut.ICaptureAttributProvider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class CaptureBartTableManager
{
    /**
     * The instance is created lazily on the first call; synchronized stops two threads that arrive
     * together from each building one.
     */
    public static synchronized CaptureBartTableManager getInstance()
    {
        if(instance == null)
            instance = new CaptureBartTableManager();
        return instance;
    }

    /**
     * Built once in the constructor around the two nodes below, so replacing a node's value
     * changes what the table shows without rebuilding the context.
     */
    private final ICaptureTableContext context;
    /**
     * Its value is swapped between the two attribute sets from CaptureBartAttributUtil, depending
     * on the emission-equal-reception flag.
     */
    private final INode<ICaptureAttributProvider> attributProviderNode;
    /**
     * Holds the current rows; setContext, applyER and release replace its value, while the other
     * editors change the channel objects it already holds.
     */
    private final INode<ICaptureLineSelectableAccessor> accessorNode;
    /**
     * Pointed at the TestExRyNode's emission-equal-reception node in setContext; its value decides
     * the attribute set and whether emission, not just reception, is kept to one channel per mux.
     */
    private final RefNode<Boolean> eEqualRNode;
    /**
     * Null before setContext and after release; updateExRy writes nothing back while it is null.
     */
    private TestExRyNode testExRyNode;
    /**
     * Supplies getOtherChannelsOnSameMux for every mux rule, so it must be set by setContext
     * before any edit or colour lookup.
     */
    private IHALHelper iHALHelper;
    /**
     * Created on the first getBartEnable call and reused after that.
     */
    private ICaptureBartEnable captureBartEnable;

    /**
     * Identifier handed to CaptureTableBuilder when the table context is built.
     */
    private static final String ID_TABLE = "BART_TABLE";
    private static CaptureBartTableManager instance;

    public IRONode<Boolean> getEEqualRNode()
    {
        return this.eEqualRNode;
    }

    //region Constructor
    private CaptureBartTableManager()
    {
        // Starts with the default attribute set and an empty accessor; setContext later replaces
        // both values.
        ICaptureAttributProvider attributProvider = CaptureAttributProvider.build(CaptureBartAttributUtil.buildAttributs());
        this.attributProviderNode = NodeFactory.getInstance().createExternalNode(attributProvider);
        this.accessorNode = NodeFactory.getInstance().createExternalNode(CaptureLineSelectableAccessor.buildEmpty());
        this.context = CaptureTableBuilder.buildTableContext(ID_TABLE,
                                                             this.accessorNode,
                                                             this.attributProviderNode);

        // Instance field initializers run before the constructor body, so tableChanged is already
        // set here; from now on, any change to the displayed model is written back to the TestExRy
        // through updateExRy.
        this.context.getTableModelToDisplay().addNotifierTableChanged(tableChanged);
        // Exposed read-only through getEEqualRNode; it gets its target only in setContext.
        this.eEqualRNode = new RefNode<>(Boolean.class);
    }
    //endregion

    //region ICaptureTableChanged
    private final ICaptureTableModel.ICaptureTableChanged tableChanged = new ICaptureTableModel.ICaptureTableChanged()
    {
        @Override
        public void changed()
        {
            // Table edits made through the UI reach the TestExRy by this path; the apply methods
            // call updateExRy themselves as well.
            updateExRy();
        }
    };
    //endregion

    //region private -> updateExRy(); 
    private void updateExRy()
    {
        // Does nothing until setContext has supplied a node, and again after release.
        if (this.testExRyNode != null)
        {
            ICaptureLineSelectableAccessor accessor = this.accessorNode.getValue();

            // Works on a deep clone, so the node receives a new object through setValue rather
            // than a change made in place.
            TestExRy exRy = this.testExRyNode.getValue().deepClone();
            // The four lists are emptied and refilled in row order, so index i in each list always
            // describes row i of the table.
            exRy.getChannelEmission().clear();
            exRy.getChannelReception().clear();
            exRy.getDelayEmission().clear();
            exRy.getDelayReception().clear();

            boolean atLeastOneReception = false;
            for (int i = 0; i < accessor.getCountLines(); i++)
            {
                CaptureBartChannel channel = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();
                exRy.getChannelEmission().add(channel.isEnableEmission());
                exRy.getChannelReception().add(channel.isEnableReception());
                // Channel delays are doubles and the TestExRy lists hold floats, so precision is
                // narrowed here.
                exRy.getDelayEmission().add((float)channel.getDelayEmission());
                exRy.getDelayReception().add((float)channel.getDelayReception());
                if(channel.isEnableReception())
                    atLeastOneReception = true;
            }

            // Keeps at least one reception channel: if no row has reception on and the table is
            // not empty, row 0 is switched on in the channel and in the clone. Example: three rows
            // all off give the reception list [true, false, false].
            if(!atLeastOneReception && accessor.getCaptureLines().size() > 0)
            {
                CaptureBartChannel channel = (CaptureBartChannel)accessor.getCaptureLines(0).getCaptureLine();
                channel.setEnableReception(true);
                exRy.getChannelReception().set(0,true);
            }

            // Publishing the clone replaces the node's value; the table itself is not refreshed
            // here.
            this.testExRyNode.setValue(exRy);
        }
    }
    //endregion

    //region public -> getContext();
    public ICaptureTableContext getContext()
    {
        return this.context;
    }
    //endregion

    //region public -> setContext();
    public void setContext(TestExRyNode exRyNode, int nbLines, IHALHelper iHalHelper)
    {
        this.testExRyNode = exRyNode;
        this.iHALHelper = iHalHelper;

        // From here on, getEEqualRNode reads the flag held by this TestExRyNode.
        this.eEqualRNode.setRefNode(this.testExRyNode.getEmissionEqualReceptionNode());

        // The lists below belong to the node's current value and are resized in place, not copied.
        TestExRy testExRy = exRyNode.getValue();

        List<Boolean> enableEmission = testExRy.getChannelEmission();
        List<Boolean> enableReception = testExRy.getChannelReception();
        List<Float> delayEmission = testExRy.getDelayEmission();
        List<Float> delayReception = testExRy.getDelayReception();

        // Only the emission list's size drives the loops, so the four lists are assumed to have
        // equal lengths. New rows start with both flags on and zero delays; for example, size 2
        // and nbLines 4 append two entries to each list.
        if (enableEmission.size() < nbLines)
        {
            do
            {
                enableEmission.add(true);
                enableReception.add(true);
                delayEmission.add(0.0f);
                delayReception.add(0.0f);
            } while (enableEmission.size() < nbLines);
        }
        else if (enableEmission.size() > nbLines)
        {
            do
            {
                // With an int argument, List.remove drops the element at index nbLines, so each
                // pass cuts the tail until the size equals nbLines.
                enableEmission.remove(nbLines);
                enableReception.remove(nbLines);
                delayEmission.remove(nbLines);
                delayReception.remove(nbLines);
            } while (enableEmission.size() > nbLines);
        }

        // Stops with an exception if resizing did not reach nbLines, before any rows are built.
        if (nbLines != enableEmission.size())
            throw new RuntimeException();

        List<ICaptureLineSelectable> lines = new ArrayList<>();
        for (int i = 0; i < enableEmission.size(); i++)
        {
            // Channel numbers are 1-based (row 0 is channel 1), and reception values come before
            // emission values in the constructor.
            CaptureBartChannel channel = new CaptureBartChannel(i + 1,
                                                                enableReception.get(i),
                                                                enableEmission.get(i),
                                                                delayReception.get(i),
                                                                delayEmission.get(i));
            // When the emission-equal-reception flag is set, each channel is rebuilt through the
            // same copy constructor that applyER(true) uses.
            if(exRyNode.getEmissionEqualReceptionNode().getValue())
            {
                channel = new CaptureBartChannel(channel, true);
            }
            lines.add(new CaptureLineSelectable(channel));
        }

        // With the flag set, emission is kept to one channel per mux; without it, reception is.
        // Rows are scanned upward, and each enabled row switches off the others on its mux, so the
        // lowest enabled row wins. Example: rows 0 and 1 share a mux and are both on, so row 0
        // turns row 1 off, and row 1, now off, changes nothing. Indices outside the row range are
        // ignored.
        if (this.getEEqualRNode().getValue())
        {
            for (int i = 0; i < lines.size(); i++)
            {
                CaptureBartChannel captureBartLine = (CaptureBartChannel)lines.get(i).getCaptureLine();
                if (captureBartLine.isEnableEmission())
                {
                    List<Integer> listOthers = iHalHelper.getOtherChannelsOnSameMux(i);
                    for (Integer otherChannel : listOthers)
                    {
                        if (otherChannel >= 0 && otherChannel < lines.size())
                        {
                            CaptureBartChannel captureBartLineOther = (CaptureBartChannel)lines.get(otherChannel).getCaptureLine();
                            captureBartLineOther.setEnableEmission(false);
                        }
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < lines.size(); i++)
            {
                CaptureBartChannel captureBartLine = (CaptureBartChannel)lines.get(i).getCaptureLine();
                if (captureBartLine.isEnableReception())
                {
                    List<Integer> listOthers = iHalHelper.getOtherChannelsOnSameMux(i);
                    for (Integer otherChannel : listOthers)
                    {
                        if (otherChannel >= 0 && otherChannel < lines.size())
                        {
                            CaptureBartChannel captureBartLineOther = (CaptureBartChannel)lines.get(otherChannel).getCaptureLine();
                            captureBartLineOther.setEnableReception(false);
                        }
                    }
                }
            }
        }

        // The attribute set follows the flag; buildAttributs(true) is used only when emission
        // equals reception.
        if (this.getEEqualRNode().getValue())
        {
            this.attributProviderNode.setValue(CaptureAttributProvider.build(CaptureBartAttributUtil.buildAttributs(true)));
            this.accessorNode.setValue(new CaptureLineSelectableAccessor(lines));
        }
        else
        {
            this.attributProviderNode.setValue(CaptureAttributProvider.build(CaptureBartAttributUtil.buildAttributs()));
            this.accessorNode.setValue(new CaptureLineSelectableAccessor(lines));
        }

        // Writes the resized and mux-filtered state back into the node right away.
        this.updateExRy();
    }
    //endregion
    
    //region public -> getBartEnable();
    public ICaptureBartEnable getBartEnable()
    {
        // getColor reads accessorNode on every call, so the single cached instance always reflects
        // the current rows.
        if(this.captureBartEnable == null)
        {
            this.captureBartEnable = new ICaptureBartEnable() 
            {
                // Colours a row light grey when its reception is off and another channel on the
                // same mux has reception on. A row with reception on, a row with no such
                // neighbour, or a row index out of range is white.
                @Override
                public Color getColor(int row)
                {
                    ICaptureLineSelectableAccessor accessor = accessorNode.getValue();
                    if(row >= 0 && row < accessor.getCountLines())
                    {
                        CaptureBartChannel captureLineChannel = (CaptureBartChannel)accessor.getCaptureLines(row).getCaptureLine();
                        if(captureLineChannel.isEnableReception())
                            return Color.WHITE;
                        List<Integer> otherChannels = iHALHelper.getOtherChannelsOnSameMux(row);
                        boolean grey = false;
                        for(Integer idx : otherChannels)
                        {
                            if(idx >= 0 && idx < accessor.getCountLines())
                            {
                                captureLineChannel = (CaptureBartChannel)accessor.getCaptureLines(idx).getCaptureLine();
                                if(captureLineChannel.isEnableReception())
                                {
                                    grey = true;
                                    break;
                                }
                            }
                        }
                        if(grey)
                            return Color.LIGHT_GRAY;
                        return Color.WHITE;
                    }
                    return Color.WHITE;
                }
            };
        }

        return this.captureBartEnable;
    }
    //endregion

    //region public -> applyER();
    public void applyER(boolean emission)
    {
        // Replaces every row with a new channel built by the copy constructor, with the flag equal
        // to emission, and keeps each row's selection state.
        ICaptureLineSelectableAccessor currentAccessor = this.accessorNode.getValue();
        List<ICaptureLineSelectable> updateLines = new ArrayList<>();
        if(emission)
        {
            for(int i = 0;i<currentAccessor.getCountLines();i++)
            {
                ICaptureLineSelectable line = currentAccessor.getCaptureLines(i);
                CaptureBartChannel oldChannel = (CaptureBartChannel)line.getCaptureLine();
                CaptureBartChannel newChannel = new CaptureBartChannel(oldChannel,
                                                                       true);
                updateLines.add(new CaptureLineSelectable(newChannel, line.isSelected()));
            }
        }
        else
        {
            for(int i = 0;i<currentAccessor.getCountLines();i++)
            {
                ICaptureLineSelectable line = currentAccessor.getCaptureLines(i);
                CaptureBartChannel oldChannel = (CaptureBartChannel)line.getCaptureLine();
                CaptureBartChannel newChannel = new CaptureBartChannel(oldChannel,
                                                                       false);
                updateLines.add(new CaptureLineSelectable(newChannel, line.isSelected()));
            }
        }

        // Here the emission mux rule applies whenever emission is true, whatever the
        // emission-equal-reception flag says; otherwise reception is filtered. As in setContext,
        // the lowest enabled row on a mux wins.
        if(emission)
        {
            for (int i = 0; i < updateLines.size(); i++)
            {
                CaptureBartChannel captureBartLine = (CaptureBartChannel)updateLines.get(i).getCaptureLine();
                if (captureBartLine.isEnableEmission())
                {
                    List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                    for (Integer otherChannel : listOthers)
                    {
                        if (otherChannel >= 0 && otherChannel < updateLines.size())
                        {
                            CaptureBartChannel captureBartLineOther = (CaptureBartChannel)updateLines.get(otherChannel).getCaptureLine();
                            captureBartLineOther.setEnableEmission(false);
                        }
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < updateLines.size(); i++)
            {
                CaptureBartChannel captureBartLine = (CaptureBartChannel)updateLines.get(i).getCaptureLine();
                if (captureBartLine.isEnableReception())
                {
                    List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                    for (Integer otherChannel : listOthers)
                    {
                        if (otherChannel >= 0 && otherChannel < updateLines.size())
                        {
                            CaptureBartChannel captureBartLineOther = (CaptureBartChannel)updateLines.get(otherChannel).getCaptureLine();
                            captureBartLineOther.setEnableReception(false);
                        }
                    }
                }
            }
        }

        // The emission branch sets the rows before the attributes; the reception branch sets the
        // attributes first.
        if(emission)
        {
            this.accessorNode.setValue(new CaptureLineSelectableAccessor(updateLines));
            this.attributProviderNode.setValue(CaptureAttributProvider.build(CaptureBartAttributUtil.buildAttributs(true)));
        }
        else
        {
            this.attributProviderNode.setValue(CaptureAttributProvider.build(CaptureBartAttributUtil.buildAttributs()));
            this.accessorNode.setValue(new CaptureLineSelectableAccessor(updateLines));
        }

        // Refreshes the display before the state is written back to the TestExRy.
        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region public -> applyPlus();
    public void applyPlus(boolean emission)
    {
        // Moves the chosen flag down one row in place, with wrap-around: row i takes the old value
        // of row i-1, and row 0 takes the last row's. copy holds each row's value before it is
        // overwritten. Example: [T, F, F] becomes [F, T, F]. With no rows the loop never runs, so
        // the last row is read only when at least one row exists.
        ICaptureLineSelectableAccessor accessor = this.accessorNode.getValue();
        CaptureBartChannel captureBartChannel;
        boolean previousValue = false;
        boolean copy = false;
        for(int i = 0;i<accessor.getCountLines();i++)
        {
            if(i-1 < 0)
            {
                captureBartChannel = (CaptureBartChannel)accessor.getCaptureLines(accessor.getCountLines()-1).getCaptureLine();
                if(emission)
                    previousValue = captureBartChannel.isEnableEmission();
                else previousValue = captureBartChannel.isEnableReception();
            }
            else
            {
                previousValue = copy;
            }

            captureBartChannel = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();

            if(emission)
            {
                copy = captureBartChannel.isEnableEmission();
                captureBartChannel.setEnableEmission(previousValue);
            }
            else
            {
                copy = captureBartChannel.isEnableReception();
                captureBartChannel.setEnableReception(previousValue);
            }
        }

        // After the move, the mux rule is applied again: for emission only when the
        // emission-equal-reception flag is set, for reception always, with the lowest enabled row
        // winning.
        if(emission)
        {
            if (this.getEEqualRNode().getValue())
            {
                for (int i = 0; i < accessor.getCountLines(); i++)
                {
                    CaptureBartChannel captureBartLine = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();
                    if (captureBartLine.isEnableEmission())
                    {
                        List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                        for (Integer otherChannel : listOthers)
                        {
                            if (otherChannel >= 0 && otherChannel < accessor.getCountLines())
                            {
                                CaptureBartChannel captureBartLineOther = (CaptureBartChannel)accessor.getCaptureLines(otherChannel).getCaptureLine();
                                captureBartLineOther.setEnableEmission(false);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < accessor.getCountLines(); i++)
            {
                CaptureBartChannel captureBartLine = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();
                if (captureBartLine.isEnableReception())
                {
                    List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                    for (Integer otherChannel : listOthers)
                    {
                        if (otherChannel >= 0 && otherChannel < accessor.getCountLines())
                        {
                            CaptureBartChannel captureBartLineOther = (CaptureBartChannel)accessor.getCaptureLines(otherChannel).getCaptureLine();
                            captureBartLineOther.setEnableReception(false);
                        }
                    }
                }
            }
        }

        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region public -> applyMinus();
    public void applyMinus(boolean emission)
    {
        // Moves the chosen flag up one row in place, with wrap-around: row i takes the old value
        // of row i+1, and the last row takes row 0's. Row 0 is read first, before the loop
        // overwrites it last. Example: [T, F, F] becomes [F, F, T].
        ICaptureLineSelectableAccessor accessor = this.accessorNode.getValue();
        CaptureBartChannel captureBartChannel;
        boolean previousValue = false;
        boolean copy = false;

        for(int i = accessor.getCountLines() -1;i>=0;i--)
        {
            if(i+1 > accessor.getCountLines() -1)
            {
                captureBartChannel = (CaptureBartChannel)accessor.getCaptureLines(0).getCaptureLine();
                if(emission)
                    previousValue = captureBartChannel.isEnableEmission();
                else previousValue = captureBartChannel.isEnableReception();
            }
            else
            {
                previousValue = copy;
            }

            captureBartChannel = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();

            if(emission)
            {
                copy = captureBartChannel.isEnableEmission();
                captureBartChannel.setEnableEmission(previousValue);
            }
            else
            {
                copy = captureBartChannel.isEnableReception();
                captureBartChannel.setEnableReception(previousValue);
            }
        }

        // Applies the same mux rule as applyPlus after the move.
        if(emission)
        {
            if(this.getEEqualRNode().getValue())
            {
                for(int i = 0;i<accessor.getCountLines();i++)
                {
                    CaptureBartChannel captureBartLine = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();
                    if(captureBartLine.isEnableEmission())
                    {
                        List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                        for (Integer otherChannel : listOthers)
                        {
                            if (otherChannel >= 0 && otherChannel <  accessor.getCountLines())
                            {
                                CaptureBartChannel captureBartLineOther = (CaptureBartChannel)accessor.getCaptureLines(otherChannel).getCaptureLine();
                                captureBartLineOther.setEnableEmission(false);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            for(int i = 0;i<accessor.getCountLines();i++)
            {
                CaptureBartChannel captureBartLine = (CaptureBartChannel)accessor.getCaptureLines(i).getCaptureLine();
                if(captureBartLine.isEnableReception())
                {
                    List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                    for (Integer otherChannel : listOthers)
                    {
                        if (otherChannel >= 0 && otherChannel <  accessor.getCountLines())
                        {
                            CaptureBartChannel captureBartLineOther = (CaptureBartChannel)accessor.getCaptureLines(otherChannel).getCaptureLine();
                            captureBartLineOther.setEnableReception(false);
                        }
                    }
                }
            }
        }

        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region public -> applyStateActivation();
    public void applyStateActivation(boolean emission, boolean enabled, boolean enabledEmission)
    {
        // enabledEmission picks the target rows: selected rows when true, unselected rows when
        // false. Each target gets the chosen flag set to enabled. Switching a flag on turns off
        // the other channels on its mux (for emission, only with the emission-equal-reception
        // flag); switching it off changes nothing else. Rows are handled in order, so when two
        // targets share a mux the higher row wins. Example: rows 0 and 1 share a mux and both are
        // turned on, so row 1 ends on and row 0 ends off.
        List<ICaptureLineSelectable> lines = this.context.getLineAccessor().getCaptureLines();
        ICaptureLineSelectable line;
        CaptureBartChannel channel;
        for(int i = 0;i<lines.size();i++)
        {
            line = lines.get(i);
            channel = (CaptureBartChannel)line.getCaptureLine();
            if(enabledEmission && line.isSelected())
            {
                if(emission)
                {
                    channel.setEnableEmission(enabled);

                    if (this.getEEqualRNode().getValue() && enabled)
                    {
                        List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                        for (Integer otherChannel : listOthers)
                        {
                            if (otherChannel >= 0 && otherChannel < this.context.getLineAccessor().getCountLines())
                            {
                                CaptureBartChannel captureBartLineOther = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(otherChannel).getCaptureLine();
                                captureBartLineOther.setEnableEmission(false);
                            }
                        }
                    }
                }
                else
                {
                    channel.setEnableReception(enabled);
                    if(enabled)
                    {
                        List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                        for (Integer otherChannel : listOthers)
                        {
                            if (otherChannel >= 0 && otherChannel < this.context.getLineAccessor().getCountLines())
                            {
                                CaptureBartChannel captureBartLineOther = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(otherChannel).getCaptureLine();
                                captureBartLineOther.setEnableReception(false);
                            }
                        }
                    }
                }
            }
            else if(!enabledEmission && !line.isSelected())
            {
                if(emission)
                {
                    channel.setEnableEmission(enabled);

                    if (this.getEEqualRNode().getValue() && enabled)
                    {
                        List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                        for (Integer otherChannel : listOthers)
                        {
                            if (otherChannel >= 0 && otherChannel < this.context.getLineAccessor().getCountLines())
                            {
                                CaptureBartChannel captureBartLineOther = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(otherChannel).getCaptureLine();
                                captureBartLineOther.setEnableEmission(false);
                            }
                        }
                    }
                }
                else
                {
                    channel.setEnableReception(enabled);
                    if(enabled)
                    {
                        List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(i);
                        for (Integer otherChannel : listOthers)
                        {
                            if (otherChannel >= 0 && otherChannel < this.context.getLineAccessor().getCountLines())
                            {
                                CaptureBartChannel captureBartLineOther = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(otherChannel).getCaptureLine();
                                captureBartLineOther.setEnableReception(false);
                            }
                        }
                    }
                }
            }
        }

        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region public -> applyStateActivation();
    public void applyStateActivation(boolean emission, int index)
    {
        // Toggles one row's chosen flag. When the flag turns on, the other channels on the same
        // mux are turned off first (for emission, only with the emission-equal-reception flag).
        // index is not range-checked here.
        CaptureBartChannel captureBartChannel;
        if(!emission)
        {
            captureBartChannel = (CaptureBartChannel) this.context.getLineAccessor().getCaptureLines(index).getCaptureLine();
            boolean enableReception = !captureBartChannel.isEnableReception();
            if (enableReception)
            {
                List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(index);
                for (Integer otherChannel : listOthers)
                {
                    if (otherChannel >= 0 && otherChannel < this.context.getLineAccessor().getCountLines())
                    {
                        CaptureBartChannel captureBartLineOther = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(otherChannel).getCaptureLine();
                        captureBartLineOther.setEnableReception(false);
                    }
                }
            }
            captureBartChannel.setEnableReception(enableReception);
        }
        else
        {
            captureBartChannel = (CaptureBartChannel) this.context.getLineAccessor().getCaptureLines(index).getCaptureLine();
            boolean enableEmission = !captureBartChannel.isEnableEmission();
            if (this.getEEqualRNode().getValue() && enableEmission)
            {
                List<Integer> listOthers = iHALHelper.getOtherChannelsOnSameMux(index);
                for (Integer otherChannel : listOthers)
                {
                    if (otherChannel >= 0 && otherChannel < this.context.getLineAccessor().getCountLines())
                    {
                        CaptureBartChannel captureBartLineOther = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(otherChannel).getCaptureLine();
                        captureBartLineOther.setEnableEmission(false);
                    }
                }
            }
            captureBartChannel.setEnableEmission(enableEmission);
        }

        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region public -> setDelay();
    public void setDelay(boolean emission, String newValue)
    {
        // Expects "row:value"; for example, "2:1.5" sets row 2's delay to 1.5. With fewer than two
        // parts the method returns without refreshing. Parts after the second are ignored, parse
        // errors raise NumberFormatException, and the value is stored without the clamp used by
        // applyOperation.
        String [] tab = newValue.split(":");
        if(tab == null || tab.length < 2)
            return;
        int row = Integer.parseInt(tab[0]);
        double number = Double.parseDouble(tab[1]);
        CaptureBartChannel captureChannel = (CaptureBartChannel)this.context.getLineAccessor().getCaptureLines(row).getCaptureLine();
        if(emission)
            captureChannel.setDelayEmission(number);
        else captureChannel.setDelayReception(number);
        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region public -> applyOperation();
    public void applyOperation(boolean emission, boolean onlySelect, boolean plus, boolean minus, boolean multiply, boolean divide, double value)
    {
        // onlySelect picks the target rows the same way enabledEmission does in
        // applyStateActivation: selected rows when true, unselected rows when false. The chosen
        // delay of each target is recomputed by actionNumeric.
        List<ICaptureLineSelectable> lines = this.context.getLineAccessor().getCaptureLines();
        ICaptureLineSelectable line;
        CaptureBartChannel channel;
        for (int i = 0; i < lines.size(); i++)
        {
            line = lines.get(i);
            channel = (CaptureBartChannel)line.getCaptureLine();

            if(onlySelect && line.isSelected())
            {
                if(emission)
                {
                    channel.setDelayEmission(actionNumeric(channel.getDelayEmission(), value, plus, minus, multiply, divide));
                }
                else
                {
                    channel.setDelayReception(actionNumeric(channel.getDelayReception(), value, plus, minus, multiply, divide));
                }
            }
            else if(!onlySelect && !line.isSelected())
            {
                if(emission)
                {
                    channel.setDelayEmission(actionNumeric(channel.getDelayEmission(), value, plus, minus, multiply, divide));
                }
                else
                {
                    channel.setDelayReception(actionNumeric(channel.getDelayReception(), value, plus, minus, multiply, divide));
                }
            }
        }

        this.context.getTableModelToDisplay().fireCaptureTableDataChanged();
        this.updateExRy();
    }
    //endregion

    //region private -> actionNumeric(); 
    private static double actionNumeric(double previousValue, double newValue, boolean plus, boolean minus, boolean multiply, boolean divide)
    {
        // The first flag set, in the order plus, minus, multiply, divide, picks the operation;
        // with none set, value replaces the delay. The result is clamped at zero, so 5 minus 8
        // gives 0. Division follows double arithmetic: 5 divided by 0 gives Infinity, and 0
        // divided by 0 gives NaN, which passes the clamp.
        if(plus)
            previousValue = previousValue+newValue;
        else if(minus)
            previousValue = previousValue -newValue;
        else if(multiply)
            previousValue = previousValue*newValue;
        else if(divide)
            previousValue = previousValue/newValue;
        else previousValue = newValue;

        if(previousValue < 0)
            previousValue = 0;
        return previousValue;
    }
    //endregion

    //region public -> release();
    public void release()
    {
        // Only the node link and the rows are reset; iHALHelper, the attribute set and the
        // eEqualRNode link stay as setContext left them.
        this.testExRyNode = null;
        this.accessorNode.setValue(CaptureLineSelectableAccessor.buildEmpty());
    }
    //endregion

    //region ICaptureBartEnable
    public interface ICaptureBartEnable
    {
        /**
         * Implemented by getBartEnable; row is a table row index.
         */
        Color getColor(int row);
    }
    //endregion
}
