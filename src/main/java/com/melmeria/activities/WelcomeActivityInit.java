/*
 * Declares a class in the activities package that has no fields or methods.
 */
package com.melmeria.activities;

public class WelcomeActivityInit {

}
