/*
 * Holds a status, status text and one expert's details. The details sit in a single nested object,
 * not a list, and every field is a string.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 专家详情
 */

public class DoctorDetailBean {

 public String status;
 public String statusInfo;

 public DoctorDetail data;

 public class DoctorDetail{
  public String doctorId;
  public String doctorName;
  public String hospitalName;
  public String doctorPhoto;
  public String professional;
  public String major;
  public String sIntroduce;
 }
}
