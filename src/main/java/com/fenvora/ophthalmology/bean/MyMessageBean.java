/*
 * Holds a numeric status, status text and one message page. The page has a nextPate int and a list
 * of notices, each with id, date and content strings. Data is an inner class nested inside the
 * inner class Message.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 我的消息
 */

public class MyMessageBean {

    public int status;
    public String statusInfo;
    public Message data;

    public class Message{
        public int nextPate;
        public List<Data> data;
        public class Data{
            public String noticeId;
            public String addDate;
            public String content;
        }
    }
}
