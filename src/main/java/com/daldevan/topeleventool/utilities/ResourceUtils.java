/*
 * Maps short position and speciality codes to drawable resource ids, returning -1 for any code it
 * does not know.
 */
package com.daldevan.topeleventool.utilities;

import com.daldevan.topeleventool.R;

public class ResourceUtils {
	
	/**
	 * Matching is exact and case-sensitive, so "gk" gives -1; a null position throws
	 * NullPointerException on the first equals.
	 */
	public static int getPositionId(String position) {
		if(position.equals("GK")) return R.drawable.pos_gk;
		if(position.equals("DC")) return R.drawable.pos_dc;
		if(position.equals("DL")) return R.drawable.pos_dl;
		if(position.equals("DR")) return R.drawable.pos_dr;
		if(position.equals("DMC")) return R.drawable.pos_dmc;
		if(position.equals("DML")) return R.drawable.pos_dml;
		if(position.equals("DMR")) return R.drawable.pos_dmr;
		if(position.equals("MC")) return R.drawable.pos_mc;
		if(position.equals("ML")) return R.drawable.pos_ml;
		if(position.equals("MR")) return R.drawable.pos_mr;
		if(position.equals("AMC")) return R.drawable.pos_amc;
		if(position.equals("AML")) return R.drawable.pos_aml;
		if(position.equals("AMR")) return R.drawable.pos_amr;
		if(position.equals("ST")) return R.drawable.pos_st;
		
		return -1;
	}
	
	/**
	 * Same rules as getPositionId; "DR" is also a position code but here maps to the speciality
	 * drawable, so callers must pick the method by the field the code came from.
	 */
	public static int getSpecialityId(String speciality) {
		if(speciality.equals("OS")) return R.drawable.spec_os;
		if(speciality.equals("PS")) return R.drawable.spec_ps;
		if(speciality.equals("AD")) return R.drawable.spec_ad;
		if(speciality.equals("DW")) return R.drawable.spec_dw;
		if(speciality.equals("CS")) return R.drawable.spec_cs;
		if(speciality.equals("PK")) return R.drawable.spec_pk;
		if(speciality.equals("FK")) return R.drawable.spec_fk;
		if(speciality.equals("DR")) return R.drawable.spec_dr;
		if(speciality.equals("PM")) return R.drawable.spec_pm;
		if(speciality.equals("SS")) return R.drawable.spec_ss;
		if(speciality.equals("OC")) return R.drawable.spec_oc;
		
		return -1;
	}

}
