/*
 * Holds one detail record in data, with no status field. CheckImageOriginal, CheckImageSmall and
 * CheckNameAndReport appear twice. Each is a nested class with one package-access string, and each
 * is also a field of Detail typed as a plain string array, not an array of that class.
 */
package com.fenvora.ophthalmology.bean;

public class PatientDetail {

	public Detail data;

	public class CheckNameAndReport {
		String report;
	}

	public class CheckImageOriginal {
		String original;
	}

	public class CheckImageSmall {
		String small;
	}

	public class Detail{
		public String REyePress;
		public String type;
		public String DoctorName;
		public String DiagnoseHospital;
		public String DiagnoseDeal;
		public String[] CheckImageOriginal;
		public String title;
		public String Introduction;
		public String dtCreate;
		public String LEyePress;
		public String Speciality;
		/**
		 * Typed as String[], so its entries are strings and not instances of the nested
		 * CheckNameAndReport class.
		 */
		public String[] CheckNameAndReport;
		public String[] CheckImageSmall;
		public String miaoshu;
		public String CheckDate;
		public String CheckNameStr;
		public String Prescription;//处方
		public String RSight;
		public String voice;
		public String LSight;
	}
}
