/*
 * Holds one resume and converts it to and from a fixed-length big-endian packet. GetBuffer writes
 * the header and body, and Copy reads the body back from just after the header in the identical
 * field order. Personal, contact, school and preference fields come first, then a career count and
 * five career records, then the self-introduction and the reserved ints.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_JOB_RESUME extends NET_BASE_PROTOCOL{


	/**
	 * Number of career slots written and read by both loops; nDataSize is a literal and must be
	 * changed along with it.
	 */
	static final int MAX_CAREER_COUNT = 5;

	int nIdx = 0;
	int nMemberIdx = 0;
	byte[] btName = new byte[30];
	int nYear  = 0;
	int nMonth = 0;
	int nDay   = 0;
	byte btGender;

	byte[] btPhone  = new byte[20];
	byte[] btAddr1  = new byte[20];
	byte[] btAddr2  = new byte[20];
	byte[] btAddr3  = new byte[20];

	byte[] btEmail1 = new byte[20];
	byte[] btEmail2 = new byte[20];

	byte[] btHopeAddr1 = new byte[20];
	byte[] btHopeAddr2 = new byte[20];

	byte[] btSchool      = new byte[20];
	byte[] btSchoolMajor = new byte[20];
	byte   btSchoolGraduration = 0;

	byte btCurStatus  = 0;
	byte btHopeJob    = 0;
	byte btHopeJobType= 0;
	byte btJobCareer  = 0;

	int  nHopeMoney = 0;

	int  nSchoolStartYear  = 0;
	int  nSchoolStartMonth = 0;
	int  nSchoolStopYear   = 0;
	int  nSchoolStopMonth  = 0;

	/**
	 * Sent and received as a plain number; it does not limit how many career slots go on the wire.
	 */
	int nCareerCount = 0;
	JobCareer[] Career = new JobCareer[MAX_CAREER_COUNT];

	byte[] btSelfIntrolduction = new byte[500];

	int nReserved1 = 0;
	int nReserved2 = 0;
	/**
	 * The fixed fields add up to 788 bytes (280 before the career block, 508 after). That leaves
	 * 280 bytes for five career records, 56 each: 16 bytes of dates plus the name and type arrays,
	 * which must therefore total 40 bytes.
	 */
	int nDataSize = 1068;

	NET_JOB_RESUME() {
		nPacketSize = nDataSize + NET.HEADER_SIZE;
		btProtocol = (byte) 0XFF;

		// Every slot gets an object here, so GetBuffer and Copy never dereference null, even when
		// nCareerCount is below five.
		for(int i = 0; i< Career.length; i++) {
			Career[i] = new JobCareer();
		}
	}

	public byte[] GetBuffer() {


		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());

		bytebuf.put(GetHeaderArray());
		bytebuf.putInt(nIdx);
		bytebuf.putInt(nMemberIdx);

		bytebuf.put(btName);
		bytebuf.putInt(nYear);
		bytebuf.putInt(nMonth);
		bytebuf.putInt(nDay);

		bytebuf.put(btGender);
		bytebuf.put(btPhone);
		bytebuf.put(btAddr1);
		bytebuf.put(btAddr2);
		bytebuf.put(btAddr3);

		bytebuf.put(btEmail1);
		bytebuf.put(btEmail2);

		bytebuf.put(btHopeAddr1);
		bytebuf.put(btHopeAddr2);

		bytebuf.put(btSchool);
		bytebuf.put(btSchoolMajor);
		bytebuf.put(btSchoolGraduration);

		bytebuf.put(btCurStatus);
		bytebuf.put(btHopeJob);
		bytebuf.put(btHopeJobType);
		bytebuf.put(btJobCareer);

		bytebuf.putInt(nHopeMoney);

		bytebuf.putInt(nSchoolStartYear);
		bytebuf.putInt(nSchoolStartMonth);
		bytebuf.putInt(nSchoolStopYear);
		bytebuf.putInt(nSchoolStopMonth);

		bytebuf.putInt(nCareerCount);
		// All five slots are written whatever nCareerCount says, and unused ones carry their zero
		// or previous contents, which keeps the body length constant.
		for(int i = 0; i< Career.length; i++) {
			bytebuf.put(Career[i].btName);
			bytebuf.put(Career[i].btType);
			bytebuf.putInt(Career[i].nStartYear);
			bytebuf.putInt(Career[i].nStartMonth);
			bytebuf.putInt(Career[i].nStopYear);
			bytebuf.putInt(Career[i].nStopMonth);	
		}

		bytebuf.put(btSelfIntrolduction);
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);

		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nPacketSize;
	}

	public void Copy(byte[] buffer) {
		// A short buffer is ignored and leaves all fields untouched.
		if(buffer.length < nDataSize + NET.HEADER_SIZE) {
			return;
		}

		CommonCopy(buffer);


		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
		
		nIdx = bytebuf.getInt();
		nMemberIdx = bytebuf.getInt();
		
		bytebuf.get(btName, 0, btName.length);
		
		nYear  = bytebuf.getInt();
		nMonth = bytebuf.getInt();
		nDay   = bytebuf.getInt();		
		
		btGender = bytebuf.get();
		
		bytebuf.get(btPhone,  0, btPhone.length);
		bytebuf.get(btAddr1,  0, btAddr1.length);
		bytebuf.get(btAddr2,  0, btAddr2.length);
		bytebuf.get(btAddr3,  0, btAddr3.length);

		bytebuf.get(btEmail1,  0, btEmail1.length);
		bytebuf.get(btEmail2,  0, btEmail2.length);

		bytebuf.get(btHopeAddr1,  0, btHopeAddr1.length);
		bytebuf.get(btHopeAddr2,  0, btHopeAddr2.length);

		bytebuf.get(btSchool,       0, btSchool.length);
		bytebuf.get(btSchoolMajor,  0, btSchoolMajor.length);
		btSchoolGraduration = bytebuf.get();

		btCurStatus   = bytebuf.get();
		btHopeJob     = bytebuf.get();
		btHopeJobType = bytebuf.get();
		btJobCareer = bytebuf.get();

		nHopeMoney = bytebuf.getInt();

		nSchoolStartYear  = bytebuf.getInt();
		nSchoolStartMonth = bytebuf.getInt();
		nSchoolStopYear   = bytebuf.getInt();
		nSchoolStopMonth  = bytebuf.getInt();

		nCareerCount = bytebuf.getInt();
		// Reads the same five fixed slots back into the existing JobCareer objects and overwrites
		// them in place; the nCareerCount just read is stored but does not bound the loop.
		for(int i = 0; i< Career.length; i++) {
			bytebuf.get(Career[i].btName, 0, Career[i].btName.length);
			bytebuf.get(Career[i].btType, 0, Career[i].btType.length);
			Career[i].nStartYear  = bytebuf.getInt();
			Career[i].nStartMonth = bytebuf.getInt();
			Career[i].nStopYear   = bytebuf.getInt();
			Career[i].nStopMonth  = bytebuf.getInt();	
		}

		bytebuf.get(btSelfIntrolduction, 0, btSelfIntrolduction.length);
		nReserved1 = bytebuf.getInt();
		nReserved2 = bytebuf.getInt();

	}
}
