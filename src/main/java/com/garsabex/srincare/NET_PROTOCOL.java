/*
 * Lists the message-type codes that packet classes put in btProtocol, e.g. ORDER_INFO for the
 * order-info packet and PRODUCT_LIST_V3 for the third product layout. Fields of an interface are
 * implicitly public static final, so these are compile-time constants inlined where they are used.
 * Values are not declared in numeric order, and versioned variants carry unrelated numbers, such
 * as PRODUCT_LIST 2, PRODUCT_LIST_V2 50 and PRODUCT_LIST_V3 56.
 */
package com.garsabex.srincare;

interface NET_PROTOCOL
{

    /**
     * Every value in this list is distinct, ranging from 0 to 114 with gaps; a new code has to
     * avoid all the existing ones, or two message kinds would share an id.
     */
    final static int LOGIN = 0;
    final static int LOGIN_RES = 3;
    final static int PRODCUT_LIST_REQUEST = 4;
    final static int PRODUCT_LIST = 2;
    final static int MODIFY_GROUP = 8;
    final static int GROUP_LIST_REQUEST = 6;
    final static int INVITATION_CODE_REQUEST = 9;
    final static int INVITATION_CODE = 10;
    final static int REG_SHOP_ACK = 12;

    final static int SHOP_LIST_REQUEST = 13;
    final static int SHOP_LIST = 14;
    final static int SHOP_MODIFY_MANAGER = 16;
    final static int SHOP_DELETE = 18;

    final static int ORDER_PRODUCT = 19;
    final static int ORDER_PRODUCT_ACK = 20;
    final static int ORDERED_LIST = 22;
    final static int ORDER_CANCEL = 23;
    final static int ORDER_COUNT_REQUEST = 24;
    final static int ORDER_COUNT = 25;
    final static int MAKE_GROUP_1 = 5;
    final static int GROUP_1_LIST = 7;
    final static int GROUP_2_LIST = 31;
    final static int MAKE_GROUP_2 = 30;
    final static int READY_SHOP_LIST_REQUEST = 28;
    final static int READY_SHOP_LIST = 29;

    final static int SALES = 27;
    final static int LOGIN_PHONE = 38;
    final static int UPDATE_SHOP_INFO_V2 = 39;
    final static int APP_VER = 40;
    final static int ORDERED_LIST_MANAGER = 36;
    final static int REG_SHOP_V3 = 37;
    final static int NOT_DEPOSIT_LIST = 34;
    final static int PRODUCT_LIST_V3 = 56;
    /**
     * The PRODCUT spelling is part of the identifier, and the detail packet classes reference it
     * as written.
     */
    final static int PRODCUT_DETAIL_REQUEST = 41;
    final static int PRODCUT_DETAIL = 42;
    final static int PRODCUT_DETAIL_IMAGE = 43;

    final static int ORDER_PRODUCT_V3 = 44;
    /**
     * Request codes often sit one below their partner, e.g. SALES_REQUEST_V2 61 and SALES_V2 62,
     * but not always: PRODCUT_LIST_REQUEST is 4 while PRODUCT_LIST is 2.
     */
    final static int NOTIFICATION_REQUEST = 45, SALES_V2 = 62, SALES_REQUEST_V2 = 61;
    final static int ORDERED_LIST_MANAGER_REQUEST_V2 = 53, ORDERED_LIST_MANAGER_V2 = 54;
    final static int NOT_DEPOSIT_REQUEST_V2 = 69, NOT_DEPOSIT_LIST_V2 = 70;
    final static int PRODUCT_LIST_V2 = 50;
    final static int SET_PUSH_NOTIFICATION = 72, GET_PUSH_NOTIFICATION = 71;
    final static int SET_PUSH_ORDER = 74, GET_PUSH_ORDER = 73;
    final static int REG_SHOP_V4 = 75, UPDATE_MEMBER_INFO_V4 = 86;
    final static int REQUEST_CATEGORY_V2 = 77, CATEGORY_LIST_V2 = 78, REG_SHOP_V2_2 = 79;
    final static int SET_JOB_RESUME = 80, GET_JOB_RESUME_LIST = 82, SET_JOB_OFFER = 83, GET_JOB_OFFER_LIST = 85;
    final static int GET_JOB_RESUME_v2 = 90, GET_JOB_OFFER_v2 = 91, REG_MEMBER_V2_4 = 87;

    final static int REQUEST_PRODUCT_V4 = 92;
    final static int SET_ARS_CARD_PAY = 93;
    final static int ORDERED_LIST_V3 = 95;
    final static int ORDERED_LIST_REQUEST_V3 = 94;
    final static int POINT = 102, GET_POINT_LIST = 96, GET_POINT_LIST_RES = 97;
    final static int GET_QA = 99, GET_EVENT_LIST = 100, GET_FRIEND_LIST = 98;
    final static int PARCEL_SERVICE_INFO = 101, RECOMMENDER_CONFIRM = 103;
    final static int MEMBER_INFO_REQUEST_V3 = 89, MEMBER_INFO_V3 = 88;
    final static int MENU_SHOPPING_LIST = 104;
    final static int CHANGE_ADDR = 105;			// 주소 변경
    final static int ORDERED_READY_LIST = 106;			// 주문한 제품의 정보와 입금, 배송 상태값

    final static int ORDERED_LIST_V4 = 108;			// 주문한 제품 리스트/id 값
    final static int EVENT_MSG_TEXT = 109;				// 새로운 이벤트 문자열 발송
    final static int EVENT_MSG_IMG = 110;				// 새로운 이벤트 로고 이미지 발송

    final static int CARD_INFO_SET = 112;				// 매칭 카드 정보 업로드
    final static int CARD_INFO_GET = 113;				// 매칭 카드 정보 download
    final static int CARD_INFO_DEL = 114;				// 매칭 카드 삭제

    final static int SET_ARS_CARD_PAY_V2 = 111;

    final static int NOTIFICATION_V2 = 64, GET_NOTIFICATION_V2 = 63;
    final static int NOTIFICATION_IMG = 66, GET_NOTIFICATION_IMG = 65;

    final static int GROUP_NOTIFICATION = 58, GET_GROUP_NOTIFICATION = 57;
    final static int GROUP_NOTIFICATION_IMG = 60, GET_GROUP_NOTIFICATION_IMG = 59;

    /**
     * ORDER_INFO is declared last but takes 107, between ORDERED_READY_LIST 106 and
     * ORDERED_LIST_V4 108.
     */
    final static int ORDER_INFO = 107;
}
