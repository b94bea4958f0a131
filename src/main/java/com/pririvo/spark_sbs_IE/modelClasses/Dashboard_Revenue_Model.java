/*
 * Holds one row of revenue figures for a time span: target, actual, percentage and an
 * inactive-list value. All values are text, and the class has only getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Dashboard_Revenue_Model {
     /**
      * The five fields are declared in one statement and all start null. Figures such as Target
      * and Percentage are strings, so formatting or parsing is up to the caller.
      */
     String TimeSpan,Target,Actual,Percentage,lstInactive;

    public String getActual() {
        return Actual;
    }

    public void setActual(String actual) {
        Actual = actual;
    }

    public String getLstInactive() {
        return lstInactive;
    }

    public void setLstInactive(String lstInactive) {
        this.lstInactive = lstInactive;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getTimeSpan() {
        return TimeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        TimeSpan = timeSpan;
    }
}
