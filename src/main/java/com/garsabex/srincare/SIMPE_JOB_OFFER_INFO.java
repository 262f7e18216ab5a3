/*
 * Holds a job offer summary: an ID, byte-coded gender, career and job fields, and fixed-size byte
 * buffers for name and two address parts.
 */
package com.garsabex.srincare;

class SIMPE_JOB_OFFER_INFO
{
	int nID;
	byte[] btName = new byte[30];
	byte btGender;
	byte btJobCareerType;
	byte btJobCareer;
	byte btHopeJobType;
	byte btHopeJob;
	byte[] btAddr1 = new byte[20];
	byte[] btAddr2 = new byte[20];
}
