package com.pririvo.spark_sbs_IE;

public final class Manifest {
    public static final class permission {
        /**
         * permission for cloud to device messaging
         */
        public static final String C2D_MESSAGE="com.pririvo.spark_sbs_IE.permission.C2D_MESSAGE";
    }
}
