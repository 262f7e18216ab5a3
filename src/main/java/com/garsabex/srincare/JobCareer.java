package com.garsabex.srincare;

class JobCareer {
	/**
	 * Fixed 20-byte text fields; start and stop are year/month pairs.
	 */
	byte[]btName;	// 직종 이름
	byte[]btType;	// 근로형태
	int nStartYear;	// 시작년
	int nStartMonth;// 시작 월
	int nStopYear;
	int nStopMonth;
	
	JobCareer() {
		btName = new byte[20];
		btType = new byte[20];
	}
}
