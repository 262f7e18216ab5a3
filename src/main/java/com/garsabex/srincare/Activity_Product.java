/*
 * Shows the products of one category in a list, fetched from the server on a background thread
 * whenever the screen resumes with an empty adapter. onCreate reads the category and product IDs
 * from the intent extras and wires the back button and the bottom menu. onResume starts GetProduct
 * and refreshes the basket count from the basket database. GetProduct reads product records one by
 * one, writes each picture to private storage, and adds every product both to the application-wide
 * list and to a fresh adapter. UpdateProduct then puts that adapter on the list on the UI thread,
 * closes the loading dialog and scrolls to the requested product.
 */
package com.garsabex.srincare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.Logout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

// 제품 목록 Activity.

public class Activity_Product extends Activity_Base {

	/**
	 * Kept so the worker thread in GetProduct can pass the activity to the new adapter, since
	 * inside the anonymous Thread "this" is the thread.
	 */
	private Activity_Product m_pThis = null;
	private myApplication m_myApplication = null;
	private Button m_btnBack = null;
	
	private ListView m_list = null;

	/**
	 * Starts as an empty adapter from onCreate and is replaced by UpdateProduct after each load;
	 * onResume refetches while its count is zero.
	 */
	public Adapter_Product m_adapter = null;
	
	private ProgressDialog m_dlgLoading = null;
	
	/**
	 * All three stay -1 when the intent has no extras; m_nInitPos is written on the worker thread
	 * and read in UpdateProduct on the UI thread.
	 */
	private int m_nCategoryID = -1;
	private int m_nInitProductIdx = -1;
	private int m_nInitPos = -1;
	
	private Button m_btnMyInfo = null;
	private Button m_btnBasket = null;
	private Button m_btnProduct = null;
	private Button m_btnSupport = null;
	private TextView m_txtBasketCount = null;
	private int m_nBasketCount = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_product);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        m_pThis = this;
        
        m_myApplication = (myApplication)getApplicationContext();
        
		View view = findViewById(R.id.custom_title);
		m_btnBack = (Button) view.findViewById(R.id.btn_menu);
		m_btnBack.setBackgroundResource(R.drawable.btn_back);
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnEvent = (Button) view.findViewById(R.id.btn_event);
		btnEvent.setVisibility(View.GONE);

        
        m_txtBasketCount = (TextView) findViewById(R.id.btn_basket_count);
        m_list = (ListView) findViewById(R.id.listViewProduct);
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 제품 클릭 했을 때...
			}
		});
        
        m_dlgLoading = new ProgressDialog(this);
        m_dlgLoading.setCancelable(true);
        m_dlgLoading.setTitle("로딩중...");
        
        // Bundle.getInt gives 0 for a missing key, so a bundle without these keys sets the IDs to
        // 0, not -1.
        Bundle b = getIntent().getExtras();
        if(b != null) {
        	m_nCategoryID = b.getInt("Category_ID");
        	m_nInitProductIdx = b.getInt("Product_ID");
        	Logout.d(String.format("Activity_Product KEY_CATEGORY_ID : %d, KEY_PRODUCT_ID : %d", m_nCategoryID, m_nInitProductIdx));
        }
        // Empty until the first load finishes, which is what makes the first onResume call
        // GetProduct.
        m_adapter = new Adapter_Product(this);
        
        m_btnMyInfo = (Button) findViewById(R.id.btn_my_info);
        m_btnBasket = (Button) findViewById(R.id.btn_basket);
        m_btnProduct = (Button) findViewById(R.id.btn_product);
        m_btnSupport = (Button) findViewById(R.id.btn_support);
        m_btnMyInfo.setOnClickListener(m_btnBottomMenuClick);
        m_btnBasket.setOnClickListener(m_btnBottomMenuClick);
        m_btnProduct.setOnClickListener(m_btnBottomMenuClick);
        m_btnSupport.setOnClickListener(m_btnBottomMenuClick);
        // The basket count text doubles as a basket button, mapped to the same menu as btn_basket.
        m_txtBasketCount.setOnClickListener(m_btnBottomMenuClick);
        
    }

    @Override
    public void onResume() {
    	super.onResume();
        
        // A load that produced no rows leaves the count at zero, so the next resume tries again.
        if(m_adapter.getCount() == 0) {
        	GetProduct();
        }
        UpdateBasketCount();
        Logout.d("Activity_Product - onResume");
    }
    
    /**
     * Ends this activity and hands the chosen menu ID back to Activity_Main under
     * RESULT_CODE_MENU_BOTTOM; a view not in the switch sends menu ID 0.
     */
    View.OnClickListener m_btnBottomMenuClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		int nMenuID = 0;
    		switch(v.getId()) {
    		case R.id.btn_my_info : nMenuID = R.id.nav_mypage; break;
    		case R.id.btn_basket_count :
    		case R.id.btn_basket : nMenuID = R.id.nav_basket; break;
    		case R.id.btn_product : nMenuID = R.id.nav_category; break;
    		case R.id.btn_support : nMenuID = R.id.nav_support; break;
    		}
			Intent intent = new Intent(Activity_Product.this, Activity_Main.class);
			intent.putExtra("Menu", nMenuID);
			setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
			finish();
    	}
    };
    
    // 제품 목록을 서버에서 읽는다.
    private void GetProduct() {
    	// Shown on the UI thread before the worker starts; UpdateProduct cancels it on every path,
    	// including a failed connection.
    	m_dlgLoading.show();
    	new Thread() {
    		public void run() {
    			super.run();
    			
    			// The product list is emptied before refetching so the items are not added twice.
    			// The rows go into an adapter of this load's own, which UpdateProduct puts on the
    			// list on the UI thread, so the adapter the list shows never changes off it.
    			m_myApplication.ClearProductList();
    			final Adapter_Product adapter = new Adapter_Product(m_pThis);

    			// When GetProduct returns null no rows are read, but the client is still
    			// disconnected and an empty adapter is shown, closing the dialog.
    			NetClient client = new NetClient(null);
    			NetProcess netProcess = client.GetProduct(m_nCategoryID);
    			if(netProcess != null) {
    				NET_PRODUCT_LIST_V3 res = null;
    				// Reading stops on a null record or after the record whose nNo equals
    				// nTotalCount.
    				do {
    					res = netProcess.Read_Prodcut();
    					if(res == null) break;
    					
    					// If decoding throws, the fields not yet decoded keep these empty strings.
    					// Name and description are EUC-KR; the extension uses the platform
    					// charset.
    					String strName = "", strDesc = "", strExt = "";
    					try {
    						strName = new String(res.btName, "EUC-KR").trim();
    						strDesc = new String(res.btDesc, "EUC-KR").trim();
    						strExt = new String(res.btExt).trim();
    					} catch (UnsupportedEncodingException e) {
    						e.printStackTrace();
    					}
    					
    					// For example ID 7 with extension "png" gives "Product_07.png"; IDs of
    					// three or more digits print in full.
    					String strImgFile = String.format("Product_%02d.%s", res.nID, strExt);

    					// With no image bytes nothing is written, yet the same path below is still
    					// stored for the row.
    					if(res.nImgSize > 0) {
        					try (FileOutputStream fos = m_myApplication.openFileOutput(strImgFile, Context.MODE_PRIVATE)) {
        					    fos.write(res.btImg, 0, res.nImgSize);
        					} catch (IOException e) {
        						e.printStackTrace();
        				        Logout.d(String.format("File write err - %s", e.toString()));
        				        // A part-written file is no picture: the row shows none.
        				        m_myApplication.deleteFile(strImgFile);
        					}
    					}

    					// The same file name, made absolute under the app's files directory, is
    					// what the list and the adapter receive.
    					strImgFile = String.format("%s/Product_%02d.%s", 
    							m_myApplication.getFilesDir().getAbsolutePath(),
    							res.nID, strExt);
    					Logout.d(String.format("LoadProdcut - ID:%d, Name:%s, Desc:%s, Price:%d/%d/%d, factory:%d, shop:%d,consumer:%d Inventory:%d, img size:%d, %s",
    							res.nID, strName, strDesc, 
    							res.nPrice_1, res.nPrice_2, res.nPrice_3, 
    							res.nPrice_Factory, res.nPrice_Shop, res.nPrice_Consumer, res.nInventory,
    							res.nImgSize, 
    							strImgFile));

    					// The shared list also keeps the second and third price and the shop
    					// cancel line, which the adapter row does not take.
    					m_myApplication.AddProduct_V2(strName, res.nID, strDesc, res.nPrice_1, res.nPrice_2, res.nPrice_3,
    							res.nPrice_Factory, res.nPrice_Shop, res.nPrice_Consumer, res.btPrice_Shop_Cancel_Line,
    							res.nInventory, res.nCode, strImgFile);
    					adapter.AddItem(res.nID, strName, strDesc, 
    							res.nPrice_1, res.nPrice_Factory, res.nPrice_Shop, res.nPrice_Consumer, 
    							res.nInventory, res.nCode, strImgFile);

    					// Position of the matching row in the new adapter; for example the third
    					// row read gives 2.
    					if(m_nInitProductIdx == res.nID)
    						m_nInitPos = adapter.getCount()-1;
					} while(res.nNo != res.nTotalCount);
    			} 
				// Reached whether or not the request opened, so the connection is closed before
				// the UI is updated.
				client.Disconnect();
				UpdateProduct(adapter);
    		}
    	}.start();
    }

    private void UpdateProduct(final Adapter_Product adapter) {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	// 제품 목록이 준비 되었으므로 리스트에 Adapter 적용
				m_adapter = adapter;
				m_list.setAdapter(m_adapter);
				m_adapter.notifyDataSetChanged();
				m_dlgLoading.cancel();
				
				// Position 0 is already the top of the list, so only a larger position needs a
				// scroll.
				if(m_nInitPos>0)
					m_list.setSelection(m_nInitPos);
			}
		});

    }

    /**
     * Counts the rows of the basket table and closes the cursor; with a null cursor the label
     * keeps its old text. Called from onResume, so coming back from the basket shows the new
     * count.
     */
    public void UpdateBasketCount() {
		Cursor cur = m_myApplication.m_DBBasket.GetAllList();
		if(cur != null) {
			String strText = String.format("장바구니(%d)", cur.getCount());
			m_txtBasketCount.setText(strText);
			cur.close();
		}
    }
    
    @Override
    protected void onStart() {
    	Logout.d("Activity_Product - onStart");
    	super.onStart();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	Logout.d("Activity_Product - onStop");
    }
}
