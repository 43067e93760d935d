/*
 * Runs one test step that may execute a named activity and then call a named function on the
 * shared bspInterface by reflection. initialize reads the activity, function and package
 * attributes once. evaluate first walks the children: InputModel children set context values, an
 * OnlyIf child can stop everything that follows through _noBreak, and any other child is evaluated
 * with its errors ignored. The activity then runs through TestEngine or as a same-named
 * TestComponent peer. For the function, InputModel and OutputModel children fill positional
 * arguments, a ReturnModel child names the variable that receives the result, and output values
 * are copied back from hashOutput after the call.
 */
package com.velvotra.test;

import com.velvotra.util.peer.Peer;
import com.velvotra.util.peer.PeerContext;
import com.velvotra.util.peer.PeerInitializationException;
import com.dalnobex.BSPTest.ActivityLog;
import com.dalnobex.BSPTest.AssertionLog;
import com.dalnobex.BSPTest.BSPInterface;
import com.dalnobex.BSPTest.FunctionLog;
import com.dalnobex.BSPTest.InputLog;
import com.dalnobex.BSPTest.ReturnLog;
import com.dalnobex.BSPTest.TestEngine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class InvokeModel extends AbstractModel {
	private String _stringActivity = null;
	private String _stringFunction;
	private String _stringPackage;
	private String _stringReturn;
	/**
	 * When true, every argument type is recorded as Object; otherwise it is taken from result[1]
	 * of the child's pair.
	 */
	private boolean _useObject = false;
	/**
	 * Set only by an OnlyIf child. The value persists on the instance, so a false from an earlier
	 * call still blocks a later call unless an OnlyIf child resets it.
	 */
	private boolean _noBreak = true;

	/**
	 * Pairs a function output parameter name with the context variable that receives its value
	 * after the call.
	 */
	private class OutputParm {
		public String outputname;
		public String varname;
		public OutputParm(String outputname, String varname) {
			this.outputname = outputname;
			this.varname = varname;
		}
	}

	public void initialize(PeerContext peerContext, Object parsedNode) throws PeerInitializationException {
		super.initialize(peerContext,parsedNode);
		// An absent attribute makes getNamedItem return null, so each catch leaves its field null.
		Node objNode = (Node)findAssociatedObject();
		try {
			Attr attrActivity = (Attr) objNode.getAttributes().getNamedItem("activity");
			_stringActivity = attrActivity.getValue();
		} catch (Exception e) {
			_stringActivity = null;
		}
		try {
			Attr attrFunction = (Attr) objNode.getAttributes().getNamedItem("function");
			_stringFunction = attrFunction.getValue();
		} catch (Exception e) {
			_stringFunction = null;
		}
		try {
			Attr attrPackage = (Attr) objNode.getAttributes().getNamedItem("package");
			_stringPackage = attrPackage.getValue();
		} catch (Exception e) {
			_stringPackage = null;
		}
	}

	/**
	 * Under an AssertionLog, as in an assertion, no activity runs and the function's call is not
	 * logged; otherwise logObject is an ActivityLog.
	 */
	public void evaluate(Object[] result, Object logObject) throws ModelEvaluationException {
		System.out.println("Invoke Activity--->" + _stringActivity);
		if (_stringActivity != null) {

		    Iterator iterator = findChildren();
		    while (iterator.hasNext()) {
			    Object childObject = iterator.next();
				// Cleared for every child so that one child's pair does not leak into the next.
				result[0] = null;
				result[1] = null;
				
		        if (childObject instanceof InputModel) {
		            ((InputModel)childObject).evaluateActivity(result,null);
		        } else if (childObject instanceof OnlyIf) {
					// A false result stops the remaining children and also keeps both the activity
					// and the function below from running.
					_noBreak = ((OnlyIf)childObject).evaluate();
				    if (_noBreak == false) {
						break;
					}
		        } else {
		        	// Any other child is cast to AbstractModel and evaluated; every exception, a
		        	// failed cast included, is swallowed.
		        	try {
		                ((AbstractModel)childObject).evaluate(result,null);
		        	} catch (Exception e) {
		        	}
				}
		    }
		}
		// With a package, the activity runs externally. Otherwise, or in an assertion, where it is
		// skipped, it is found by name among the children of the parent's parent peer.
		if (_stringActivity != null && _stringPackage != null && _noBreak == true && !(logObject instanceof AssertionLog)) {
			try {
			    // Passes logObject as an ActivityLog, and any failure is rethrown wrapped in
			    // ModelEvaluationException.
			    TestEngine.runExternalActivity(_stringActivity,_stringPackage, (ActivityLog)logObject);
			} catch (Exception e) {
				throw new ModelEvaluationException(e,e.getMessage());
			}
		} else if (_stringActivity != null && _noBreak == true){
			Peer parentPeer = findParent();
			PeerContext peerContext = getPeerContext();
			// The activity is searched for among the children of this node's grandparent peer, so
			// it must be a sibling of the parent.
			Peer activityPeer = peerContext.findParentOf(parentPeer); 
			getPeerContext().findAssociatedObject(parentPeer);
			// if this is running as part of an assertion, cannot execute another activity 
			if (logObject instanceof AssertionLog) {
				
			} else {
			    System.out.println("------Start Internal Activity " + _stringActivity + "--------");
			    Iterator iterator2 = getPeerContext().findChildrenOf(activityPeer);
				while (iterator2.hasNext()) {
				    Object childObject = iterator2.next();
				    if (childObject instanceof TestComponent) {
					    TestComponent childActivityComponent= (TestComponent)childObject;
				 	   // Only the first TestComponent with a matching name runs, and then the
				 	   // search stops; when nothing matches, nothing runs and no error is raised.
				 	   if (_stringActivity.equals(childActivityComponent.getName())) {
				 	  	  try {
				             childActivityComponent.test( (ActivityLog)logObject);
				 	  	  } catch (Exception e) {
				 	  	  	// The wrapped exception has a null cause, so the activity's own
				 	  	  	// exception is not attached.
				 	  	  	throw new ModelEvaluationException(null,"Break on False");
				 	  	  }
					       break;
				 	   }
				    }
				}
			    System.out.println("------End Internal Activity " + _stringActivity + "--------");
			}		    
		} 
		if (_stringFunction != null && _noBreak == true) {
			System.out.println("Invoke Function--->" + _stringFunction);
			 FunctionLog functionLog = new FunctionLog();
			 functionLog.setFunctionName(_stringFunction);
		     Iterator iterator = findChildren();

		     Method methods[];
		     Method method = null;
		     int i;
  	         // The map gives each parameter name its 1-based position, and its size fixes the
  	         // length of the argument array.
  	         HashMap functionParameterMap = BSPInterface.getFunctionParameterMap(_stringFunction);
  	         LinkedList outputParmList = new LinkedList();
		    
		    // An empty map is treated as an unknown function: it is reported and the method
		    // returns without invoking anything or throwing.
		    if (functionParameterMap.size() == 0) {
			  System.out.println("Function->" + _stringFunction + " does not exist");
			  writeToTestPanel("ERROR - " + _stringFunction + " does not exists");
		      return;
		    }
			System.out.println("Function " + _stringFunction + " has " + functionParameterMap.size() + " parameters");
		    Object [] functionRgobject = new Object[functionParameterMap.size()];
		    Class [] functionRgclass = new Class[functionParameterMap.size()];
            String parameterName;
		    while (iterator.hasNext()) {
			    Object childObject = iterator.next();
				result[0] = null;
				result[1] = null;
				int paramNumber = 0;
				Object indexObject = null;
				if (childObject instanceof InputModel || 
				    childObject instanceof OutputModel) {
				    if (childObject instanceof InputModel) {
					    InputModel inputModel = (InputModel)childObject;
 		                // The input value and its name are logged even when the name turns out not
 		                // to be a parameter of the function.
 		                inputModel.evaluateFunction(result);
  					    parameterName = inputModel.getName();
		  			   try {
						   functionLog.inputLog.add(new InputLog(parameterName, result[0].toString()));
					   } catch (Exception e) {
					   		functionLog.inputLog.add(new InputLog(parameterName, "**OBJECT**"));
					   }
		            } else {
					    OutputModel outputModel = (OutputModel)childObject;
 		                outputModel.evaluateFunction(result);
  					    parameterName = outputModel.getName();
  					    String setVar = outputModel.getSetVar();
  					    System.out.println("Set Var - >" + setVar);
  					    // An output is logged with an empty value and the flag "O", and it is
  					    // queued for copying back only when it names a target variable.
  					    if (setVar != null) {
  					    	functionLog.inputLog.add(new InputLog(parameterName,"","O"));
  					    	
  					    	outputParmList.add(new OutputParm(parameterName, setVar));
  					    }
		            }
					indexObject = functionParameterMap.get(parameterName);
					// A child whose name is not in the map leaves no argument; that slot stays
					// null and is filled with a default later.
					if (indexObject == null) {
						continue;
					}
					// function parameters have a 1 based list.  The array is 0 based
					paramNumber = ((Integer)indexObject).intValue() - 1;
					System.out.println("Parameter ->" + parameterName + " ->" + paramNumber + "->" + result[0]);
					if (_useObject == true) {
						functionRgclass[paramNumber] = new Object().getClass();
					} else {
						functionRgclass[paramNumber] = (Class)result[1];
					}
					functionRgobject[paramNumber] = result[0];
		        } else {
  					// Any child that is neither Input nor Output must be a ReturnModel, or the
  					// cast fails. Its evaluate yields the return variable's name, and any existing
  					// context entry under that name is removed before the call.
  					result[0] = null;
					result[1] = null;
        			((ReturnModel)childObject).evaluate(result,null);
					_stringReturn = (String)result[0];
				    getContextValue(_stringReturn, result);
		        	System.out.println("Clearing ->" + _stringReturn + " - " + result[0] + " - " + result[1]);
					removeContextValue(_stringReturn,result);
				}
			}
 			try {
			    
				// The method is chosen by name alone, taking the first public match in getMethods
				// order, so overloads are not told apart. With no match, method stays null and the
				// next line throws, which the generic catch wraps.
				methods = bspInterface.getClass().getMethods();
			    for (i=0; i<methods.length; i++) {
			    	if (methods[i].getName().equals(_stringFunction)) {
				   method = methods[i];
				   break;
				}
			    }
			    Class[] parameterTypes = method.getParameterTypes();
			    for (i = 0; i < functionRgobject.length; i++) {
			    	// Slots no child filled get a default for their declared type: Integer 0,
			    	// Boolean false, byte[] (JVM name "[B") empty, and any other type an empty
			    	// String, which fits only String parameters.
			    	if (functionRgobject[i] == null)
			    	{
			    		System.out.println("param type->" + parameterTypes[i].getName());
			    		if (parameterTypes[i] == Integer.class) {
							functionRgobject[i] = new Integer(0);
			    		
			    		} else if (parameterTypes[i] == Boolean.class) {
							functionRgobject[i] = new Boolean(false);
			    		} else if ("[B".equals(parameterTypes[i].getName())) {
							functionRgobject[i] = new byte[0];
			    		} else {
							functionRgobject[i] = new String();
		    			
			    		}
						System.out.println("Got a null->" + i + "==>" + parameterTypes[i] + "->" + functionRgobject[i]);
			    	}			    	
			    }
  		        writeToTestPanel("Invoking....".concat(_stringFunction));
				result[0] = method.invoke(bspInterface,functionRgobject);
				// The declared return type is stored, not the runtime class of the returned
				// object.
				result[1] = method.getReturnType();
			    // _stringReturn is set only by a ReturnModel child and keeps its value between
			    // calls on this instance.
			    if (_stringReturn != null) {
				    System.out.println("Function returned->" + result[0] + "-" + result[1]);
				    putContextValue(_stringReturn,result);
					try {
						functionLog.returnLog = new ReturnLog(_stringReturn,result[0].toString());
					} catch (Exception e) {
						functionLog.returnLog = new ReturnLog(_stringReturn,"**OBJECT**");
					}
 			    }

			    for (i = 0; i < outputParmList.size(); i++) {
				    Object[] rgobject = new Object[2];
				    OutputParm outputParm = (OutputParm) outputParmList.get(i);
				    try {
    					// Each output is read from hashOutput by its parameter name and stored
    					// under its variable with its runtime class. A missing entry throws on
    					// getClass and is only reported.
    					rgobject[0] = InvokeModel.bspInterface.hashOutput.get(outputParm.outputname);
    					rgobject[1] =  InvokeModel.bspInterface.hashOutput.get(outputParm.outputname).getClass();	 	    	    
					    System.out.println("Out->" + outputParm.outputname + "---->"+ rgobject[0]  + " - " + rgobject[1]);
					    putContextValue(outputParm.varname,rgobject);
				    } catch (Exception e) {
					    System.out.println("Invoke-> Unable to set Output parameter " + outputParm.varname);
				    }
			    }
 		        // Reached only when the call and the copying above finish without an exception, so
 		        // a failed call is never added to dueLog.
 		        if (logObject instanceof ActivityLog)
 		        	((ActivityLog)logObject).dueLog.add(functionLog);

			} catch (InvocationTargetException e) {
    	        // Unwrapped so that the function's own exception, not the reflection wrapper,
    	        // becomes the cause.
    	        Throwable t = e.getTargetException();
				throw new ModelEvaluationException(t,t.getMessage());
			} catch (Exception e) {
				throw new ModelEvaluationException(e, e.getMessage());
			} 
		}
	}
  
}
