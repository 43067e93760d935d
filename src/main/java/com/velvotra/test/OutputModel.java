/*
 * Reads the name and optional setvar attributes of its DOM node, then acts by mode: evaluate
 * copies the named context value into result, evaluateFunction returns a new Object and its class,
 * and evaluateActivity only prints. Each mode reads the attributes again first.
 */
package com.velvotra.test;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class OutputModel extends AbstractModel
{
	private String _name = null;
	private String _setvar = null;

	

	public OutputModel()
	{
	}

	public void evaluate(Object[] result, Object obj)
			throws ModelEvaluationException
	{
		
		getAttributeValues();

		//Context Data
		getContextValue(_name,result);
			
	}

	public void evaluateFunction(Object[] result)
			throws ModelEvaluationException
	{
		
		getAttributeValues();

		Object retval = new Object();	
		result[0] = retval;
		result[1] = retval.getClass();
				
	}


	public void evaluateActivity(Object[] result)
			throws ModelEvaluationException
	{
		
		getAttributeValues();

		System.out.println("Invalid use of output tag for ->" + _setvar);
	}
	
	/**
	 * Populate the private data properly
	 */
	private void getAttributeValues()
	{
		NamedNodeMap nodeList = 
			((Node) findAssociatedObject()).getAttributes();
			
		// The name attribute must be present: getNamedItem gives null when it is absent, so
		// getValue throws here and nothing catches it, unlike setvar.
		Attr attr = (Attr)nodeList.getNamedItem("name");
		_name = attr.getValue();
				

		attr = (Attr)nodeList.getNamedItem("setvar");
		try
		{
			_setvar = attr.getValue();
		}
		catch (Exception e)
		{
			_setvar = null;
		}
		
	}
	
	public String getName()
	{
		return _name;
	}

	public String getSetVar()
	{
		return _setvar;
	}

}
