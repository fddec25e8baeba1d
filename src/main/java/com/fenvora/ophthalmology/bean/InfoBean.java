/*
 * Holds a status, status text and one personal info record. Every field is a string, including age
 * and birthday, so callers must parse any numbers or dates themselves.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 个人信息
 */

public class InfoBean {

    public InfoData data;
    public String status;
    public String statusInfo;

    public class InfoData {
        public String id;
        public String mphoto;
        public String mage;
        public String mbirthday;
        public String mName;
        public String mSex;
        public String flag;
        public String mphone;
    }
}
