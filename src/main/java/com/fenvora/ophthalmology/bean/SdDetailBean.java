/*
 * Holds a status, status text and one person record. The record has the same eight string fields
 * as each entry of SdManagerBean: visitId, name, sex, relation, isUser, phone, idCode and photo.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 视多详情
 */

public class SdDetailBean {
    public String status;
    public String statusInfo;
    public DetailBean data;

    public class DetailBean{
        public String visitId;
        public String name;
        public String sex;
        public String relation;
        public String isUser;//isUser 是否使用视多0:未使用      1:使用
        public String phone;
        public String idCode;
        public String photo;
    }
}
