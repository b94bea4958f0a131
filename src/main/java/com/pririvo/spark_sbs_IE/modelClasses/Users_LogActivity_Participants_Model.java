/*
 * Users_LogActivity_Model under its own type name; adds no members.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Users_LogActivity_Participants_Model extends Users_LogActivity_Model {
}
