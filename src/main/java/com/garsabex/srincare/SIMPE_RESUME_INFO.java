/*
 * Holds a resume summary: an ID, byte-coded career, gender, age and job fields, and byte buffers
 * for name and two address parts.
 */
package com.garsabex.srincare;

class SIMPE_RESUME_INFO
{
	int nResumeID;
	byte[] btName = new byte[30];
	byte	btJobCareer;
	byte	btGender;
	byte	btOld;
	byte	btHopeJobType;
	byte	btHopeJob;
	byte[] btAddr1 = new byte[20];
	byte[] btAddr2 = new byte[20];
}
