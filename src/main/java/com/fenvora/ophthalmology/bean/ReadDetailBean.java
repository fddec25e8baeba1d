/*
 * Holds an integer status, status text and one read record. Status and payment each come as a code
 * paired with a display name, both strings. Photos come as a string array.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 待阅详情
 */

public class ReadDetailBean {

    public ReadData data;
    public int status;
    public String statusInfo;
    public class ReadData{
        public String appointCode;
        public String doctorName;//数据中对应是string
        public String patientName;
        public String nStatus;
        public String nID;
        public String[] photo;
        public String nStatusName;
        public String payStatus;
        public String dtCreate;
        public String payStatusName;
        public String readAdvise;
        public String photoDescribe;
        public String readDiagnose;
        public String checkName;//准备的是：眼底照,数据中对应是string
        public String sRejectReason;
    }
}
