package com.velvotra.test;

/**
 * Leaves result untouched, unlike NullModel, which clears both slots.
 */
public class NothingModel extends AbstractModel {

	/**
	 * Stub, does nothing
	 * 
	 * @param result object[2], 0 = value 1 = class
	 * @param logObject log object 
	 * @throws ModelEvaluationException Thrown during evaluation exception
	 */
	public void evaluate(Object[] result, Object logObject) throws ModelEvaluationException {
	}

}
