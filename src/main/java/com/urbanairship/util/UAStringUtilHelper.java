/*
 * Declares a public class in the util package that has no fields, constructors or methods.
 */
package com.urbanairship.util;

public class UAStringUtilHelper {

}
