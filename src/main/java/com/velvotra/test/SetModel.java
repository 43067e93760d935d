package com.velvotra.test;

import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SetModel extends AbstractModel
{
	private String _name			= null;
	private String _var				= null;
	private String _value			= null;
	/**
	 * Starts true so a node with no OnlyIf children still sets the value.
	 */
	private boolean _noBreak		= true;

	
	public SetModel()
	{
	}

	public void evaluate(Object[] result, Object obj)
			throws ModelEvaluationException
	{
		getAttributeValues();
		
		// Any exception in this block is printed and passed on, so the caller sees the failed set.
		try	// Generic Exception
		{
			result[0] = null;
			result[1] = null;

			// Create Iterator for evaluation
			Iterator it = findChildren();			// Contains OnlyIf
			// Only OnlyIf children are evaluated; the first false one stops the loop and skips the
			// assignment below.
			while (it.hasNext())
			{
				Object o = it.next();
				result[0] = null;
				result[1] = null;
			
				if (o instanceof OnlyIf)
				{
					_noBreak = ((OnlyIf) o).evaluate();
					if (!_noBreak) break;
				}
				else
					continue;
				
			}//evaluate for conditions
			
			if(_noBreak)
			{
				//Evaluate Var
				if (_var != null)
				{
					// A var name starting with "_" is read from the BSP interface, any other from
					// the context; with no var, the literal value attribute is used.
					if (_var.startsWith("_"))
						getBSPInterfaceValue(_var,result);
					else
						getContextValue(_var,result);
				}
				else
					getValueObject(_value,result);
					
				//Set	 Context Data
				putContextValue(_name,result);
			}
		}	
		catch(Exception e)
		{
			System.out.println("Error InputModel - evaluateActivity");
			throw new ModelEvaluationException(e, e.getMessage());
		}
	}

	/**
	 * Populate the private data properly
	 */
	private void getAttributeValues()
	{
		NamedNodeMap nodeList = 
			((Node) findAssociatedObject()).getAttributes();
			
		Attr attr = (Attr)nodeList.getNamedItem("name");
		_name = attr.getValue();
		
		attr = (Attr)nodeList.getNamedItem("var");
		try
		{
			_var = attr.getValue();
		}
		catch (Exception e)
		{
			_var = null;
		}
		
		attr = (Attr)nodeList.getNamedItem("value");
		try
		{
			_value = attr.getValue();
		}
		catch (Exception e)
		{
			_value = null;
		}
		
	}

}
