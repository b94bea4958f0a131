/*
 * Declares the LoginModel type with no fields or methods.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class LoginModel {
}
