/*
 * Holds one mutable string, starting at a fixed value, with bean-style accessors.
 */
package com.dalnobex.BSPTest;

public class TestBean{
    public String value = "XXXXX";
    public void setValue(String s){
        value = s;
    }

    public String getValue(){
        return value;
    }

}
