/*
 * Builds info tools by reflection. A static initializer looks up AInfoTool's declared no-argument
 * listen method once. createInfo() builds the requested subclass through its (IActivity, node
 * class, JComponent) constructor and calls listen on it before returning it, so every returned
 * tool has already run listen. Every reflection failure, including exceptions thrown inside the
 * constructor or listen, is rethrown wrapped in a RuntimeException. A private nested class pairs a
 * tool with its node and activity.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.utils.IActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Create infos tool
 */
public class InfoFactory 
{
	private static Method method ;

	/*
	 * install information
	 */
	static
	{
		try
		{
			// If listen cannot be found, the RuntimeException thrown here makes InfoFactory's
			// class initialization fail, so no later call can use the factory.
			method =  AInfoTool.class.getDeclaredMethod("listen", new Class<?>[]{});
		}
		catch (SecurityException e) 
		{		
			throw new RuntimeException(e);
		} 
		catch (NoSuchMethodException e) 
		{			
			throw new RuntimeException(e);
		}
	}	
	
	/**
	 * Create et start the Info of node
	 * @param activity
	 * @param infoClass
	 * @param node
	 * @param parentComponent
	 * @return the created info
	 */
	@SuppressWarnings("unchecked")
	public static final <AI extends AInfoTool<? extends INode<? extends P>,P>,P extends Pojo> AI createInfo(IActivity activity,Class<AI> infoClass, INode<P> node, JComponent parentComponent)
	{		
		try 
		{
			// The constructor is matched on the node's exact runtime class. If the node is a
			// subclass of the type the constructor declares, no constructor is found, and the
			// NoSuchMethodException surfaces as a RuntimeException.
			final AInfoTool<?,?> info = infoClass.getDeclaredConstructor(new Class<?>[]{IActivity.class,node.getClass(),JComponent.class}).newInstance(activity,node,parentComponent);		
			method.setAccessible(true);
			// The call dispatches to the subclass's override of listen; setAccessible wraps it
			// because the lookup used getDeclaredMethod, which can return a non-public method.
			method.invoke(info, new Object[]{});
			method.setAccessible(false);				
			return (AI) info;
		}	
		catch (SecurityException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (NoSuchMethodException e) 
		{		
			throw new RuntimeException(e);
		} 
		catch (IllegalArgumentException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (InstantiationException e) 
		{			
			throw new RuntimeException(e);
		} 
		catch (IllegalAccessException e) 
		{			
			throw new RuntimeException(e);
		} 
		catch (InvocationTargetException e) 
		{		
			throw new RuntimeException(e);
		}		
	}	

	/**
	 * Information info activities by node
	 */
	private static class InfoToolEntry
	{
		//FIELDS
		private final AInfoTool<?,?> info;
		private final INode<?> node;
		private final IActivity activity;

		/**
		 * @param info
		 * @param node
		 * @param activity
		 */
		public InfoToolEntry(AInfoTool<?, ?> info, INode<?> node,IActivity activity)
		{			
			this.info = info;
			this.node = node;			
			this.activity = activity;
		}

		/**
		 * @return the node
		 */
		public INode<?> getNode()
		{
			return node;
		}		
		
		/**
		 * @return the info
		 */
		public AInfoTool<?,?> getInfo()
		{
			return info;
		}

		/**
		 * @return the activity
		 */
		public IActivity getActivity()
		{
			return activity;
		}		
	}
}
