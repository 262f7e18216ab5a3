package com.garsabex.srincare;

/**
 * One product row. nCount is the quantity chosen in that row.
 */
class Adapter_item_product{
    int nProductID;
    String strName;
    String strDesc;

    int nPrice;

    int nPrice_Factory;   //공장도 가격
    int nPrice_Shop; //대리점 가격
    int nPrice_Consumer;   //소비자가

    int nInventory;   //재고
    int nCode;
    String strImgPath;
    int nCount;

}
