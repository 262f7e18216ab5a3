/*
 * Holds one job-offer record and converts it to and from a fixed-length big-endian packet.
 * GetBuffer writes the base header and then the 1392-byte body, and Copy reads the same fields
 * back in the same order, starting just after the header. Text fields are raw fixed-size byte
 * arrays, so the length of each array and the write and read order together define the wire
 * layout. Changing a field's size or position means updating the array, both methods and nDataSize
 * together.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_JOB_OFFER extends NET_BASE_PROTOCOL {

	int nIdx = 0;
	int nMemberIdx = 0;
	byte[] btTitle = new byte[30];
	byte[] btName = new byte[30];
	byte btPeriod;
	byte[] btShopPhone = new byte[20];
	byte[] btManagerName = new byte[20];
	byte[] btPhone = new byte[20];
	byte[] btEmail_1 = new byte[20];
	byte[] btEmail_2 = new byte[20];
	byte[] btAddr_1 = new byte[20];
	byte[] btAddr_2 = new byte[20];
	byte[] btAddr_3 = new byte[20];
	byte[] btAddr_4 = new byte[40];
	byte btHopeJob;
	byte btHopeJobType;
	byte btHopeMoneyType;
	int nHopeMoney;
	byte btPersons;
	byte btGender;
	byte btOldMin;
	byte btOldMax;
	byte btOldNo;
	byte btSchool;
	byte btCareerType;
	byte btCareerYear;
	int nReserved1;
	int nReserved2;
	byte[] btShopIntroduction = new byte[500];
	byte[] btShopJobTime = new byte[100];
	byte[] btEducation = new byte[100];
	byte[] btBenefits = new byte[100];
	byte[] btRecuitProcess = new byte[100];
	byte[] btEtc = new byte[200];
	/**
	 * Sum of the body fields: 8 bytes of leading ints, 261 bytes from the title through the fourth
	 * address, 15 bytes of single bytes and nHopeMoney, 8 bytes of reserved ints and 1100 bytes of
	 * long text give 1392.
	 */
	int nDataSize = 1392;

	NET_JOB_OFFER() {
		// Copy starts reading the body after the 14-byte header, so the total here is 1406.
		nPacketSize = nDataSize + NET.HEADER_SIZE;
		btProtocol = NET_PROTOCOL.SET_JOB_OFFER;
	}

	@Override
	public int GetSize() {
		return nPacketSize;
	}

	public byte[] GetBuffer() {
		// Allocates the full packet size; ByteBuffer defaults to big-endian, so every int goes out
		// most significant byte first. The body lands right after whatever GetHeaderArray returns,
		// which lines up with Copy's offset only when that array is HEADER_SIZE bytes long.
		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		
		bytebuf.put(GetHeaderArray());
		bytebuf.putInt(nIdx);
		bytebuf.putInt(nMemberIdx);
		bytebuf.put(btTitle);
		bytebuf.put(btName);
		bytebuf.put(btPeriod);
		bytebuf.put(btShopPhone);
		bytebuf.put(btManagerName);
		bytebuf.put(btPhone);
		bytebuf.put(btEmail_1);
		bytebuf.put(btEmail_2);
		bytebuf.put(btAddr_1);
		bytebuf.put(btAddr_2);
		bytebuf.put(btAddr_3);
		bytebuf.put(btAddr_4);
		bytebuf.put(btHopeJob);
		bytebuf.put(btHopeJobType);
		bytebuf.put(btHopeMoneyType);
		bytebuf.putInt(nHopeMoney);
		bytebuf.put(btPersons);
		bytebuf.put(btGender);
		bytebuf.put(btOldMin);
		bytebuf.put(btOldMax);
		bytebuf.put(btOldNo);
		bytebuf.put(btSchool);
		bytebuf.put(btCareerType);
		bytebuf.put(btCareerYear);
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);
		bytebuf.put(btShopIntroduction);
		bytebuf.put(btShopJobTime);
		bytebuf.put(btEducation);
		bytebuf.put(btBenefits);
		bytebuf.put(btRecuitProcess);
		bytebuf.put(btEtc);
		
		// Returns the entire backing array, so its length is GetSize() however many bytes were
		// put.
		return bytebuf.array();
	}

	public void Copy(byte[] buffer) {
		
		// A buffer too short for header plus body is ignored and every field keeps its previous
		// value; a longer buffer is accepted and its extra bytes are not read.
		if(buffer.length < nDataSize + NET.HEADER_SIZE) {
			return;
		}
		
		CommonCopy(buffer);


		// The view starts at HEADER_SIZE and is limited to nDataSize bytes, so the reads below
		// begin at the first body byte, and their 1392 bytes exactly fill the view.
		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
		
		
		nIdx = bytebuf.getInt();
		nMemberIdx = bytebuf.getInt();
		bytebuf.get(btTitle, 0, btTitle.length);
		bytebuf.get(btName, 0, btName.length);
		btPeriod = bytebuf.get();
		bytebuf.get(btShopPhone, 0, btShopPhone.length);
		bytebuf.get(btManagerName, 0, btManagerName.length);
		bytebuf.get(btPhone, 0, btPhone.length);
		bytebuf.get(btEmail_1, 0, btEmail_1.length);
		bytebuf.get(btEmail_2, 0, btEmail_2.length);
		bytebuf.get(btAddr_1, 0, btAddr_1.length);
		bytebuf.get(btAddr_2, 0, btAddr_2.length);
		bytebuf.get(btAddr_3, 0, btAddr_3.length);
		bytebuf.get(btAddr_4, 0, btAddr_4.length);
		btHopeJob = bytebuf.get();
		btHopeJobType = bytebuf.get();
		btHopeMoneyType = bytebuf.get();
		nHopeMoney = bytebuf.getInt();
		btPersons = bytebuf.get();
		btGender  = bytebuf.get();
		btOldMin = bytebuf.get();
		btOldMax = bytebuf.get();
		btOldNo  = bytebuf.get();
		btSchool = bytebuf.get();
		btCareerType = bytebuf.get();
		btCareerYear = bytebuf.get();
		nReserved1 = bytebuf.getInt();
		nReserved2 = bytebuf.getInt();
		bytebuf.get(btShopIntroduction, 0, btShopIntroduction.length);
		bytebuf.get(btShopJobTime, 0, btShopJobTime.length);
		bytebuf.get(btEducation, 0, btEducation.length);
		bytebuf.get(btBenefits, 0, btBenefits.length);
		bytebuf.get(btRecuitProcess, 0, btRecuitProcess.length);
		bytebuf.get(btEtc, 0, btEtc.length);
		

	}




}
