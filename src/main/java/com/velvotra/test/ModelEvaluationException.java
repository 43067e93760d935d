/*
 * Wraps the cause of a failed model evaluation, optionally with a message; the cause may be null,
 * as InvokeModel passes.
 */
package com.velvotra.test;

import com.velvotra.util.WrappedThrowable;

public class ModelEvaluationException extends WrappedThrowable {

    public ModelEvaluationException(Throwable targetThrowable) {
        super(targetThrowable);
    }

    public ModelEvaluationException(Throwable targetThrowable, String msg) {
        super(targetThrowable, msg);
    }
}
