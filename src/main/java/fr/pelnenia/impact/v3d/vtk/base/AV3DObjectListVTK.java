/*
 * Groups a variable number of child 3D objects, one per element of a list state, under a single
 * vtkAssembly. buildVtkProp creates one child per element through the abstract createChild and
 * adds each child's prop as a part of the assembly. updateVtkProp then removes or appends children
 * at the end, so the children list and the assembly follow the state's size. The children list is
 * the shared state every other method walks. Menu and button providers, bounds and picking combine
 * the children's answers, while install, uninstall and resource release reach each child after
 * this object's own handling.
 */
package fr.pelnenia.impact.v3d.vtk.base;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;
import fr.pelnenia.xtools.contrib.buttons.IButtonAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vtk.vtkAssembly;
import vtk.vtkProp;
import vtk.vtkProp3D;

/**
 * S is the state type of each child, LS the list state whose getSize gives the child count, and P
 * the properties of the list object itself.
 */
public abstract class AV3DObjectListVTK<S extends IV3DState, LS extends IV3DListOfObjectsState, P extends IV3DProperties>
        extends AV3DObjectVTK<LS, P>
{

    /**
     * Kept in index order: the child at position i was created by createChild(i), and
     * updateVtkProp relies on this when it removes or appends by index. Only this class adds or
     * removes entries; outside code gets a read-only view.
     */
    private final  List<IV3DObjectVTK<S, ?>> children = new ArrayList<IV3DObjectVTK<S, ?>>();

    //------------------------------------------------------------------------//
    //-------------------------- INITIALISATION ------------------------------//
    //------------------------------------------------------------------------//

    public AV3DObjectListVTK(IV3DStateNode<LS> stateNode, P properties)
    {
        super(stateNode, properties);
    }

    //------------------------------------------------------------------------//
    //------------------------ GETTEURS ET SETTEURS --------------------------//
    //------------------------------------------------------------------------//

    public List<IV3DObjectVTK<S, ?>> getChildren()
    {
        // The returned list is a live read-only view, so it reflects children added or removed by
        // later state updates; trying to modify it throws UnsupportedOperationException.
        return Collections.unmodifiableList(children);
    }

    //------------------------------------------------------------------------//
    //------------------------- IMPLEMENTATION IV3DObject --------------------//
    //------------------------------------------------------------------------//

    @Override
    public vtkProp buildVtkProp(LS state)
    {
        // When reached through the base class getVtkProp, which caches its result, children starts
        // empty and ends with exactly getSize entries; e.g. a size of 3 gives children 0, 1 and 2
        // and three assembly parts.
        vtkAssembly assembly = new vtkAssembly();

        for (int i : MathUtil.count(state.getSize()))
        {
            IV3DObjectVTK<S, ?> child = createChild(i);
            children.add(child);
            // Asking the child for its prop builds it on first use; AddPart takes a vtkProp3D, so
            // a child prop of another type fails with ClassCastException.
            assembly.AddPart((vtkProp3D) child.getVtkProp());
        }
        return assembly;
    }

    @Override
    public vtkProp updateVtkProp(vtkProp oldProp, LS oldState, LS newState)
    {
        // Reuses the assembly built earlier instead of rebuilding it; children at indices present
        // in both the old and the new state are left as they are, and only the difference in count
        // is handled here.
        vtkAssembly assembly = (vtkAssembly) oldProp;

        int minSize = oldState.getSize();
        int maxSize = newState.getSize();

        // Shrinking case: children.remove shifts later entries down, so the indices given here
        // must run from the highest down for each removal to take the right child, matching the
        // descending step that starts at the last old index.
        for (int i : MathUtil.range(minSize - 1, maxSize, -1))
        {
            IV3DObjectVTK<S, ?> child = children.remove(i);
            assembly.RemovePart((vtkProp3D) child.getVtkProp());
            child.releaseResources();
        }
        // Growing case: new children are appended, so createChild receives the index each new
        // element will have, starting at the old size.
        for (int i : MathUtil.range(minSize, maxSize - 1))
        {
            IV3DObjectVTK<S, ?> child = createChild(i);
            children.add(child);
            assembly.AddPart((vtkProp3D) child.getVtkProp());
        }
        // stateChanged in the base class caches whatever is returned, so returning the same
        // instance keeps references already held to the assembly valid.
        return assembly;
    }

    //------------------- Abtraction des méthodes de création des enfants ----//

    public abstract IV3DObjectVTK<S, ?> createChild(int indexChild);

    //------------------------------------------------------------------------//
    //-------------------- IMPLEMENTATION IMenuActionProvider ----------------//
    //------------------------------------------------------------------------//

    @Override
    public String[] getMenuKeys()
    {
        // A set merges keys that several children share, so each menu key appears once; the order
        // of the returned array is not fixed.
        Set<String> keys = new HashSet<String>();
        for (IV3DObjectVTK<S, ?> child : children)
        {
            Collections.addAll(keys, child.getMenuKeys());
        }
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public IMenuAction[] getMenuActions(String key, IMenuActionDestinationView view)
    {
        // Actions are concatenated in child order, so a key offered by several children yields all
        // of their actions.
        ArrayList<IMenuAction> actions = new ArrayList<IMenuAction>();
        for (IV3DObjectVTK<S, ?> child : children)
        {
            Collections.addAll(actions, child.getMenuActions(key, view));
        }
        return actions.toArray(new IMenuAction[actions.size()]);
    }

    //------------------------------------------------------------------------//
    //---------------------- IMPLEMENTATION IButtonActionProvider ------------//
    //------------------------------------------------------------------------//

    @Override
    public String[] getButtonKeys()
    {
        // Unlike getMenuKeys, keys are kept in a list, so a key offered by two children appears
        // twice, in child order.
        ArrayList<String> keys = new ArrayList<String>();
        for (IV3DObjectVTK<S, ?> child : this.children)
        {
            String[] tab = child.getButtonKeys();
            for (String key : tab)
            {
                keys.add(key);
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public IButtonAction[] getButtonActions(String key)
    {
        // The base class default returns an empty array for any key; a null array from a child
        // would throw in the for-each loop below.
        ArrayList<IButtonAction> buttonActions = new ArrayList<IButtonAction>();
        for (IV3DObjectVTK<S, ?> child : this.children)
        {
            IButtonAction[] tab = child.getButtonActions(key);
            for (IButtonAction buttonAction : tab)
            {
                buttonActions.add(buttonAction);
            }
        }
        return buttonActions.toArray(new IButtonAction[buttonActions.size()]);
    }

    //------------------------------------------------------------------------//
    //------------------------ implementation IV3DObjectVTK ------------------//
    //------------------------------------------------------------------------//

    @Override
    public double[] getBounds()
    {
        // Bounds come from the children rather than from the assembly prop, and are null when this
        // object is hidden, has no children, or no child reports bounds.
        if (this.isVisible() && !children.isEmpty())
        {
            double[] bounds = null;

            for (IV3DObjectVTK<S, ?> child : children)
            {
                double[] childBounds = child.getBounds();
                if (childBounds != null)
                {
                    if (bounds == null)
                    {
                        // Sentinels of MAX_VALUE for each minimum and -MAX_VALUE for each maximum
                        // make the first child's values win every comparison.
                        bounds = new double[]{
                                Double.MAX_VALUE,
                                -Double.MAX_VALUE,
                                Double.MAX_VALUE,
                                -Double.MAX_VALUE,
                                Double.MAX_VALUE,
                                -Double.MAX_VALUE
                        };
                    }
                    // Entries follow the VTK layout xmin, xmax, ymin, ymax, zmin, zmax; e.g.
                    // children with x ranges [0, 1] and [-2, 0.5] give bounds[0] = -2 and
                    // bounds[1] = 1.
                    bounds[0] = Math.min(bounds[0], childBounds[0]);
                    bounds[1] = Math.max(bounds[1], childBounds[1]);
                    bounds[2] = Math.min(bounds[2], childBounds[2]);
                    bounds[3] = Math.max(bounds[3], childBounds[3]);
                    bounds[4] = Math.min(bounds[4], childBounds[4]);
                    bounds[5] = Math.max(bounds[5], childBounds[5]);
                }
            }
            return bounds;
        }
        return null;
    }

    @Override
    public PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext)
    {
        // Unlike the base class, which returns null when nothing is hit, this always returns an
        // array, empty when no child is hit.
        List<PickingInfo> infos = new ArrayList<PickingInfo>();

        for (IV3DObjectVTK<S, ?> child : children)
        {
            // Un enfant non visible ou non sélectionné renvoie null
            PickingInfo[] childInfos = child.getPickingInfos(pickingContext);
            if (childInfos != null)
            {
                infos.addAll(Arrays.asList(childInfos));
            }
        }

        return infos.toArray(new PickingInfo[infos.size()]);
    }

    //------------------------------------------------------------------------//
    //------------------ IMPLEMENTATION IV3DInstallable ----------------------//
    //------------------------------------------------------------------------//

    @Override
    public void installe(IV3DViewContext context)
    {
        // This object's own installation runs before its children's; uninstall and release below
        // use the same order.
        super.installe(context);
        for (IV3DObjectVTK<S, ?> child : children)
        {
            child.installe(context);
        }
    }

    @Override
    public void desinstalle(IV3DViewContext context)
    {
        super.desinstalle(context);
        for (IV3DObjectVTK<S, ?> child : children)
        {
            child.desinstalle(context);
        }
    }

    //------------------------------------------------------------------------//
    //------------ IMPLEMENTATION IV3DDesroyable ---------------------------------//
    //------------------------------------------------------------------------//

    @Override
    public void releaseResources()
    {
        super.releaseResources();
        // The children list is not cleared here, so the released children stay reachable through
        // getChildren.
        for (IV3DObjectVTK<S, ?> child : children)
        {
            child.releaseResources();
        }
    }
}
