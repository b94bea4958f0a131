/*
 * Log_Activity_Model under its own type name; adds no members.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ServiceReportActivityModel extends Log_Activity_Model {
}
