package com.velvotra.test;

/**
 * Both slots end null, so a caller reading result afterwards sees no value and no class.
 */
public class NullModel extends AbstractModel {

	/**
	 * Clears the result
	 * 
	 * @param result object[2], 0 = value 1 = class
	 * @param logObject log object 
	 * @throws ModelEvaluationException Thrown during evaluation exception
	 */
	public void evaluate(Object[] result, Object logObject) throws ModelEvaluationException {
		result[0] = null;
		result[1] = null;

	}

}
