/*
 * Shows a fixed notice, written in code, on how personal information is collected, used and kept,
 * under a custom title bar in full-screen portrait. onCreate sets up the window, binds the title
 * bar's back button and the text view, fills the text, and sends OK clicks to the activity's own
 * onClick.
 */
package com.garsabex.srincare;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_Reg_Agree extends Activity_Base implements OnClickListener {
	Button		m_btnBack;

	TextView	m_txtAgree;

	Button		m_btnOK;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below, because Android
		// rejects window feature requests once content is set.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_reg_agree);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View viewTitle = findViewById(R.id.custom_title);
		// The back button lives inside the included title bar, so it is looked up from that view
		// and not from the activity.
		m_btnBack = (Button) viewTitle.findViewById(R.id.btn_menu);
		m_btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Reg_Agree.this.finish();
			}			
		});
		ImageView imgTitle =(ImageView)viewTitle.findViewById(R.id.img_title);
		imgTitle.setImageResource(R.drawable.login_reg_agree_title_bg);

		m_txtAgree = (TextView)findViewById(R.id.activity_reg_agree_text);
		m_btnOK = (Button)findViewById(R.id.activity_reg_agree_btnOK);

		// Each appended string begins with \r\n, so each one starts a new line; the \r\n\r\n
		// entries add blank lines between the three numbered sections.
		String strText = "1.개인정보의 수집 항목 및 수집 방법";
		strText+= "\r\n(1) “샘플컴퍼니”는 회원가입,세금 계산서 발행을 제공하기 위해 최초 회원가입 당시 아래와 같은 개인정보를 수집하고 있습니다.";
		strText+= "\r\n-일반 회원: 성명, 이메일, 휴대폰번호, 일반전화번호등";
		strText+= "\r\n-업체 회원: 성명, 이메일, 휴대폰번호, 일반전화번호, 주소, 사업자번호, 업태, 종목등\n";
		strText+= "\r\n(2) 어플리케이션 이용과정에서 쿠키, 어플 이용 기록, os버전, 단말기 기기명, 고유기기식별 값이 자동으로 생성되어 수집될 수 있습니다.";
		strText+= "\r\n(3) 회원이 어플리케이션을 통하여 지인에게 문자 메시지를 발송하는 서비스를 이용하는 경우 초대 메시지를 발송한 이용자의 휴대폰 단말기에 저장된 지인의 정보(등록이름 및 전화번호)가 수집될 수 있습니다.";
		strText+= "\r\n(“샘플컴퍼니”는 정보주체의 요구가 있으면 개인정보의 수집출처,처리목적,개인정보 처리의 정리를 요구할 권리가 있다는 사실을 고지합니다.)";
		strText+= "\r\n(4) 제품 결제 서비스 이용 과정에서 아래와 같은 정보의 입력이 추가로 요구될 수 있습니다.";
		strText+= "\r\n-신용카드 결제 시 : 카드사명,카드번호 등";
		strText+= "\r\n-휴대전화 결제 시 : 휴대폰번호,통신사,결제승인번호 등";
		strText+= "\r\n-실시간 계좌이체 시 : 은행명,계좌번호 등";
		strText+= "\r\n(5) 개인정보의 수집 방법";
		strText+= "\r\n-회원 가입 및 초대코드 발생 시 수집";
		strText+= "\r\n\r\n";
		strText+= "\r\n2.개인정보의 수집목적 및 이용목적";
		strText+= "\r\n“샘플컴퍼니”는 수집한 개인정보를 다음의 목적을 위해 활용합니다.";
		strText+= "\r\n(1) 서비스 제공에 관한 계약 이행 및 서비스 제공에 따른 요금 정산";
		strText+= "\r\n-콘텐츠 제공,구매 및 요금결제,물품배송 또는 청구지 등 발송";
		strText+= "\r\n(2) 회원 관리";
		strText+= "\r\n-회원제 서비스 이용에 따른 본인확인,개인 식별,불량회원의 부정 이용 방지와 비인가 사용 방지,불만처리 등 민원처리,공지사항 전달";
		strText+= "\r\n(3) 마케팅 및 광고에 활용";
		strText+= "\r\n-새로운 제품 개발 및 특화,이벤트 등 광고성 정보 전달,광고 게재,접속 빈도 파악 또는 회원의 서비스 이용에 대한 통계";

		strText+= "\r\n\r\n";

		strText+= "\r\n3.개인정보의 보유 및 이용기간";
		strText+= "\r\n회원님의 개인정보는 회원 탈퇴 시 지체 없이 파기 합니다.";

		m_txtAgree.setText(strText);
		
		m_btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the OK button reaches this handler, since the back button has its own listener;
		// both just close the screen.
		this.finish();
	}

}
