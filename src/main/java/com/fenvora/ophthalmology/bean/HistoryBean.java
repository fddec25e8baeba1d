/*
 * Holds a status, status text and one patient's history record. Its slowDis and eyeDis values are
 * plain strings.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 病史
 */

public class HistoryBean {

    public HistoryData data;
    public String status;
    public String statusInfo;

    public class HistoryData {
        public String patientId;
        public String patientName;
        public String slowDis;
        public String eyeDis;
    }

}
