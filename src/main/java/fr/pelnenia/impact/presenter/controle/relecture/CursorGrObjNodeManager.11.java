package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import java.util.Map;
import java.util.Optional;

public class CursorGrObjNodeManager
{
    // map of behaviour of cursors tied to map of projected raypath list node. Both are mapped with the same key4.
    private final Map<MapKey4<Integer,Integer,Integer,Integer>, CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;
	private final Map<MapKey4<Integer,Integer,Integer,Integer>, ProjectedRaypathListNode> mapProjectedRayPath;

    /**
     * Looks up the behaviour for the default comparison slot (comparInd 0), with the skew taken
     * from the install skew of the cursor column.
     */
    public final Optional<CursorBehaviourUtil.ICursorCallBack> getCursorDataBehaviour(int colCursor,int tgrIndex)
    {
        int skew=getInstallSkew(colCursor);
        return getCursorBehaviour(colCursor, tgrIndex, skew,0);
    }

	/**
	 * Returns empty when no behaviour is registered for this key, otherwise the callback of the
	 * stored behaviour.
	 */
	public final Optional<CursorBehaviourUtil.ICursorCallBack> getCursorBehaviour(int colCursor,int tgrIndex,int skew,int comparInd)
    {
        // The key is built from all four values, so a lookup only matches when column, tgr index,
        // skew and comparInd are all equal to the stored entry.
        CursorBehaviourUtil.ICursorBehaviour cursorB = mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(colCursor, tgrIndex, skew,comparInd));
        if (cursorB != null) 
        {
            return Optional.of(cursorB.getCursorCallBack());
        } 
        else 
        {
            return Optional.empty();
        }
    }
    
    /**
     * Uses the same four-part key as the behaviour map, so one key can reach both a cursor
     * behaviour and its projected raypath node.
     */
    public final Optional<ProjectedRaypathListNode> getProjectedRayPathListNode(int colCursor,int tgrIndex,int skew,int comparInd)
    {
    	ProjectedRaypathListNode prln = mapProjectedRayPath.get(new MapKey4<Integer, Integer, Integer, Integer>(colCursor, tgrIndex, skew,comparInd));
    	if (prln != null) 
    	{
    		return Optional.of(prln);
    	} 
    	else 
    	{
    		return Optional.empty();
    	}
    }

	public interface ITypeSynchroSrc
    {
        EnumTypeSynchronisation getSynchronisation();
    }
}
