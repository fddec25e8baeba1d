/*
 * Holds an integer status, status text and a list of medical records. Each record keeps eye
 * pressure, sight and dates as strings and photos in zhaopian as a string array. Its checks are a
 * list of CheckName objects.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

public class Patient {

	public int status;
	public String statusInfo;
	public List<MedicalData> data;

	/**
	 * The single sName field has package access, not public, unlike the other fields in this
	 * class.
	 */
	public class CheckName {
		String sName;
	}

	public class MedicalData {
		public  String caseId;
		public  String DoctorName;
		public  String DiagnoseHospital;
		public  String dtCreate;
		public  String REyePress;
		public  String LEyePress;
		public  String CheckDate;
		public  List<CheckName> CheckName;
		public  String miaoshu;
		public  String[] zhaopian;
		public  String Title;
		public  String type;
		public  String StatusVoice;
		public  String StatusPhoto;
		public  String LSight;
		public  String RSight;
		public  String Prescription;
	}
}
