/*
 * Stores one medical record as thirteen private strings, each set once through the constructor.
 * These cover visit time, name, check, prescription, notes, per-eye values, doctor name and
 * address.
 */
package com.fenvora.ophthalmology.bean;

/**
 * 医疗bean
 */
public class MedicalBean {
	private String time, name, check, prescription, more, vlefteyes,
			vrighteyes, ilefteyes, irighteyes, doctorname, address, visiontime, ioptime;

	/**
	 * Parameter order differs from field order. Here visiontime and ioptime come right after
	 * vrighteyes and before ilefteyes, so the eighth argument becomes visiontime and the tenth
	 * becomes ilefteyes.
	 */
	public MedicalBean(String time, String name, String check,
			String prescription, String more, String vlefteyes,
			String vrighteyes, String visiontime, String ioptime, String ilefteyes,
			String irighteyes, String doctorname, String address) {
		this.time = time;
		this.name = name;
		this.check = check;
		this.prescription = prescription;
		this.more = more;
		this.vlefteyes = vlefteyes;
		this.vrighteyes = vrighteyes;
		this.visiontime = visiontime;
		this.ioptime = ioptime;
		this.ilefteyes = ilefteyes;
		this.irighteyes = irighteyes;
		this.doctorname = doctorname;
		this.address = address;
	}

}
