/*
 * Holds a single data string with a status and status text, all kept as strings.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 提交慢病信息
 */

public class ChronicChildBean {

    public String data;
    public String status;
    public String statusInfo;
}
