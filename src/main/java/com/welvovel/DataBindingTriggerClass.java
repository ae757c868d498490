/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.welvovel;

public class DataBindingTriggerClass {
}
