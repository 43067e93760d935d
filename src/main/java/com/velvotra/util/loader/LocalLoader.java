package com.velvotra.util.loader;

/**
 * This is the simplest Loader, which is suitable for loading from a single
 * class library.
 */
public class LocalLoader extends Loader {

   /**
    * Implements the loadClass method with a simple forName() call.
    */
   public Class loadClass(String className) throws ClassNotFoundException {
         // The name must be fully qualified; forName also initializes the class.
         return Class.forName(className);
   }
}
