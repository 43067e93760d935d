/*
 * Holds a name and a value as a plain pair with bean-style accessors; both fields are public and
 * transient, so Java serialization skips them.
 */
package com.dalnobex.BSPTest;

public class ReturnLog {
    public transient String returnName;
    public transient String returnValue;

    public ReturnLog(String name, String value){
        this.returnName = name;
        this.returnValue = value;
    }
    /**
     * Leaves both fields null until the setters are called.
     */
    public ReturnLog(){

    }

    public void setReturnName(String returnName){
        this.returnName = returnName;
    }
    public String getReturnName(){
        return returnName;
    }
    public void setReturnValue(String returnValue){
        this.returnValue = returnValue;
    }
    public String getReturnValue(){
        return returnValue;
    }
}
