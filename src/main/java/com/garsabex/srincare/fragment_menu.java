/*
 * Builds the app's home menu screen. Its navigation buttons pass a menu id to a callback, and a
 * swipeable event banner shows one picture per event. Six product slots each open a product
 * screen. A worker thread started from onCreateView asks a NetClient for the event pages and then
 * for the shopping list. It hands every view change to the UI thread through runOnUiThread on the
 * activity it saved in m_Activity. A product screen that closes with the bottom-menu result code
 * has its chosen menu id passed back to the same callback.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

public class fragment_menu extends Fragment
{
    /**
     * Holds the image, name and order button of one product slot; slot k uses the layout ids
     * ending in _(k+1).
     */
    class Menu_Shopping_List
    {
        ImageView imgProduct;
        TextView txtName;
        Button btnOrder;
    }

    final private int KEY_CATEGORY = 1;
    final private int KEY_PRODUCT = 2;

    /**
     * Shared instance handed out by getInstance; once created, the same object is returned for the
     * rest of the process.
     */
    private static fragment_menu m_pThis = null;
    private Activity m_Activity = null;	// the activity the load began in, read by its worker
    /**
     * Set only through set_menu_callbacks, so it must be set before a product screen returns a
     * result, since onActivityResult calls it without checking.
     */
    private interface_menu_callbacks    m_menu_callbacks = null;

    private Button m_btn_MyPage, m_btn_Basket, m_btn_Event, m_btn_Payment, m_btn_Support, m_btn_Settings;
    private ImageView m_btn_Product;

    private Animation lInAnim, lOutAnim;

    private ViewFlipperIndicator m_flipper_event;

    /**
     * X positions of the last press and release on the banner, compared on release to pick the
     * swipe direction.
     */
    private float m_xAtDown, m_xAtUp;

    /**
     * Six slots, filled by onCreateView; their count bounds both the shopping-list loop and
     * MenuShopping_Hide.
     */
    private Menu_Shopping_List[] m_MenuShoppingList = new Menu_Shopping_List[6];

    /**
     * Only the first call creates the fragment and stores sectionNumber in its arguments; later
     * calls return that object unchanged, and menu_callbacks is never stored here, so callers must
     * use set_menu_callbacks.
     */
    public static fragment_menu getInstance(int sectionNumber, interface_menu_callbacks menu_callbacks)
    {
        if (m_pThis == null)
        {
            m_pThis = new fragment_menu();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            m_pThis.setArguments(args);
        }

        return m_pThis;
    }

    public void set_menu_callbacks(interface_menu_callbacks menu_callbacks)
    {
        m_menu_callbacks = menu_callbacks;
    }

    public fragment_menu()
    {
    }

    /**
     * Maps each button id to a navigation menu id, for example the product image button to
     * nav_category; ids not listed do nothing.
     */
    private View.OnClickListener m_btnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (m_menu_callbacks==null)
            {
                Logout.d("m_menu_callbacks is null");
            }
            else
            {
                switch (v.getId())
                {
                    case R.id.fragment_menu_btn_mypage:
                        m_menu_callbacks.onSetMenu(R.id.nav_mypage);
                        break;

                    case R.id.fragment_menu_btn_basket:
                        m_menu_callbacks.onSetMenu(R.id.nav_basket);
                        break;

                    case R.id.fragment_menu_btn_event:
                        m_menu_callbacks.onSetMenu(R.id.nav_event);
                        break;

                    case R.id.fragment_menu_btn_product:
                        m_menu_callbacks.onSetMenu(R.id.nav_category);
                        break;

                    case R.id.fragment_menu_btn_pay:
                        m_menu_callbacks.onSetMenu(R.id.nav_payment);
                        break;

                    case R.id.fragment_menu_btn_support:
                        m_menu_callbacks.onSetMenu(R.id.nav_support);
                        break;

                    case R.id.fragment_menu_btn_settings:
                        m_menu_callbacks.onSetMenu(R.id.nav_settings);
                        break;
                }
            }
        }
    };

    /**
     * Reads the category and product ids that LoadImage_MenuShopping tagged onto the button; slots
     * without an item are made invisible by MenuShopping_Hide, so only tagged buttons can be
     * tapped.
     */
    private View.OnClickListener m_btnClickMenuShopping = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int nCategory = (int) v.getTag(R.string.key_category);
            int nProductIdx = (int) v.getTag(R.string.key_product);

            Logout.d(String.format("Category:%d, Product:%d", nCategory, nProductIdx));

            Intent intent = new Intent(getActivity(), Activity_Product.class);
            intent.putExtra("Category_ID", nCategory);
            intent.putExtra("Product_ID", nProductIdx);
            // The bottom-menu code is sent as the request code, while onActivityResult switches on
            // the result code the product screen returns.
            startActivityForResult(intent, Activity_Main.RESULT_CODE_MENU_BOTTOM);
        }
    };

    /**
     * Binds the buttons and sets up the banner: indicator radius and margin 10, two dot colours,
     * left-push animations and a 3000 ms auto interval. It then creates the six slots and starts
     * the network load, which fills views already bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        m_btn_MyPage = rootView.findViewById(R.id.fragment_menu_btn_mypage);
        m_btn_Basket = rootView.findViewById(R.id.fragment_menu_btn_basket);
        m_btn_Event = rootView.findViewById(R.id.fragment_menu_btn_event);
        m_btn_Product = rootView.findViewById(R.id.fragment_menu_btn_product);
        m_btn_Payment = rootView.findViewById(R.id.fragment_menu_btn_pay);
        m_btn_Support = rootView.findViewById(R.id.fragment_menu_btn_support);
        m_btn_Settings = rootView.findViewById(R.id.fragment_menu_btn_settings);

        m_btn_MyPage.setOnClickListener(m_btnClick);
        m_btn_Basket.setOnClickListener(m_btnClick);
        m_btn_Event.setOnClickListener(m_btnClick);
        m_btn_Product.setOnClickListener(m_btnClick);
        m_btn_Payment.setOnClickListener(m_btnClick);
        m_btn_Support.setOnClickListener(m_btnClick);
        m_btn_Settings.setOnClickListener(m_btnClick);

        // Starting animations for auto-flipping; a swipe replaces them, so after a right swipe
        // auto-flipping keeps the right-push animations until the next left swipe.
        lInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
        lOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);

        m_flipper_event = rootView.findViewById(R.id.viewFlipper_event);
        m_flipper_event.setOnTouchListener(m_TouchListener);
        m_flipper_event.setRadius(10);
        m_flipper_event.setMargin(10);

        // Separate Paint objects, since the current-page dot and the other dots each keep their
        // own colour.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.login_title_bg));
        m_flipper_event.setPaintCurrent(paint);

        paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.darker_gray));
        m_flipper_event.setPaintNormal(paint);

        m_flipper_event.setInAnimation(lInAnim);
        m_flipper_event.setOutAnimation(lOutAnim);
        m_flipper_event.setAutoStart(true);
        m_flipper_event.setFlipInterval(3000);

        // Slot holders must exist before the view lookups below assign into them.
        for (int i=0;i<m_MenuShoppingList.length;i++)
        {
            m_MenuShoppingList[i] = new Menu_Shopping_List();
        }

        m_MenuShoppingList[0].imgProduct = rootView.findViewById(R.id.fragment_menu_shopping_img_1);
        m_MenuShoppingList[0].txtName = rootView.findViewById(R.id.fragment_menu_shopping_txt_1);
        m_MenuShoppingList[0].btnOrder = rootView.findViewById(R.id.fragment_menu_shopping_btn_1);

        m_MenuShoppingList[1].imgProduct = rootView.findViewById(R.id.fragment_menu_shopping_img_2);
        m_MenuShoppingList[1].txtName = rootView.findViewById(R.id.fragment_menu_shopping_txt_2);
        m_MenuShoppingList[1].btnOrder = rootView.findViewById(R.id.fragment_menu_shopping_btn_2);

        m_MenuShoppingList[2].imgProduct = rootView.findViewById(R.id.fragment_menu_shopping_img_3);
        m_MenuShoppingList[2].txtName = rootView.findViewById(R.id.fragment_menu_shopping_txt_3);
        m_MenuShoppingList[2].btnOrder = rootView.findViewById(R.id.fragment_menu_shopping_btn_3);

        m_MenuShoppingList[3].imgProduct = rootView.findViewById(R.id.fragment_menu_shopping_img_4);
        m_MenuShoppingList[3].txtName = rootView.findViewById(R.id.fragment_menu_shopping_txt_4);
        m_MenuShoppingList[3].btnOrder = rootView.findViewById(R.id.fragment_menu_shopping_btn_4);

        m_MenuShoppingList[4].imgProduct = rootView.findViewById(R.id.fragment_menu_shopping_img_5);
        m_MenuShoppingList[4].txtName = rootView.findViewById(R.id.fragment_menu_shopping_txt_5);
        m_MenuShoppingList[4].btnOrder = rootView.findViewById(R.id.fragment_menu_shopping_btn_5);

        m_MenuShoppingList[5].imgProduct = rootView.findViewById(R.id.fragment_menu_shopping_img_6);
        m_MenuShoppingList[5].txtName = rootView.findViewById(R.id.fragment_menu_shopping_txt_6);
        m_MenuShoppingList[5].btnOrder = rootView.findViewById(R.id.fragment_menu_shopping_btn_6);

        // All six order buttons share one listener and differ only in the tags set when an item
        // loads.
        for (int i=0;i<m_MenuShoppingList.length;i++)
        {
            m_MenuShoppingList[i].btnOrder.setOnClickListener(m_btnClickMenuShopping);
        }

        // Each new view starts a fresh load on a new thread.
        Event_List_Request();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Logout.d(String.format("%d", resultCode));

        // A result code of 101 returned from the product screen switches to the menu it names.
        switch (resultCode)
        {
            case Activity_Main.RESULT_CODE_MENU_BOTTOM:
                // The product screen puts the chosen menu id under the extra "Menu", and that id
                // is passed straight to onSetMenu.
                m_menu_callbacks.onSetMenu(data.getExtras().getInt("Menu"));
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Saves the activity and the banner on the calling thread, then starts a worker. The worker
     * reads the event pages, adds one banner image per event, fills up to six product slots, hides
     * the rest, disconnects and starts the banner. If GetEventList returns null, it only
     * disconnects: no shopping list is requested and the slots keep their layout state.
     */
    public void Event_List_Request()
    {
        m_Activity = getActivity();
        final ViewFlipperIndicator flipper = m_flipper_event;	// the banner this load fills, not that of a view made again meanwhile
        Thread thread = new Thread()
        {
            public void run()
            {
                super.run();

                NetClient client = new NetClient(null);
                NetProcess process = client.GetEventList();
                NET_GET_EVENT_LIST_RES res;
                String strFullUrl;

                if (process != null)
                {
                    // Reads at least one page and repeats until nPage equals nTotalPage, so with 3
                    // pages it stops after reading page 3. A null read leaves the loop, but the
                    // shopping-list step below still runs.
                    do
                    {
                        res = process.Read_Event_List();
                        if (res == null)
                        {
                            Logout.e("Read_Event_List err");
                            break;
                        }

                        // Bounded by both the count the server reports and the array actually
                        // received.
                        for (int i=0;i< res.nCount && i < res.event.length;i++)
                        {
                            String strMessage = Utils.byteToKorString(res.event[i].btMessage);
                            // Image address is WebUrl2() + "/image/" + file name; a file "a.png"
                            // becomes "<base>/image/a.png".
                            strFullUrl = String.format("%s/%s", Tag.WebUrl2() + "/image", Utils.byteToKorString(res.event[i].btFile));
                            Logout.d(strMessage);
                            Logout.d(strFullUrl);

                            LoadImage(flipper, strFullUrl, strMessage);
                        }

                    } while (res.nTotalPage!=res.nPage);

                    // Declared outside the loop so its final value is the number of slots filled.
                    // If the list is null it stays 0 and all six slots are hidden; with nCount 4
                    // it ends at 4, and slots 4 and 5 are hidden.
                    int i = 0;

                    NET_MENU_SHOPPING_LIST_RES shopping_list = client.GetMenuShoppingList();
                    if (shopping_list != null)
                    {
                        for (i=0;i< shopping_list.nCount && i < shopping_list.item.length && i < m_MenuShoppingList.length;i++)
                        {
                            String strProductName = Utils.byteToKorString(shopping_list.item[i].btProductName);
                            String strFile = String.format("%s/%s", Tag.WebUrl2() + "/image", Utils.byteToKorString(shopping_list.item[i].btFile));

                            Logout.d(String.format("%d, %d, %s, %s", i, shopping_list.item[i].nProductIdx, strProductName, strFile));

                            LoadImage_MenuShopping(i, shopping_list.item[i].nCategory, shopping_list.item[i].nProductIdx, strProductName, strFile);
                        }
                    }

                    // Hide the slots that received no item
                    MenuShopping_Hide(i);

                    // The connection is closed before the banner is started, once both requests
                    // are done.
                    client.Disconnect();

                    // Starting it changes the banner's views, so it runs on the UI thread.
                    m_Activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            flipper.startFlipping();
                        }
                    });
                }
                else
                {
                    client.Disconnect();
                }
            }
        };

        thread.start();
    }

    /**
     * From nPos to the last slot, it clears the name and makes the button and image INVISIBLE, so
     * they keep their layout space. The name view is emptied, not hidden, and nPos 6 changes
     * nothing.
     */
    private void MenuShopping_Hide(int nPos)
    {
        m_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i=nPos;i<m_MenuShoppingList.length;i++)
                {
                    m_MenuShoppingList[i].txtName.setText("");
                    m_MenuShoppingList[i].btnOrder.setVisibility(View.INVISIBLE);
                    m_MenuShoppingList[i].imgProduct.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills slot nPos on the UI thread with the picture, the name and the two tags the
     * order-button listener reads, then shows all three views.
     */
    private void LoadImage_MenuShopping(int nPos, int nCategory, int nProductIdx, String strName, String strUrl)
    {
        m_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logout.d(String.format("LoadImage_MenuShopping-%s", strUrl));
                ImageView image = m_MenuShoppingList[nPos].imgProduct;

                // Bypasses Glide's memory cache so the image is not served from an in-memory copy.
                // Once the fragment has left, no image is fetched: Glide refuses a destroyed activity.
                if (isAdded())
                    Glide.with(m_Activity)
                        .load(strUrl)
                        .skipMemoryCache(true)
                        .into(image);

                // Name and tags are set even when no image is fetched, so the slot still opens the
                // right product.
                m_MenuShoppingList[nPos].txtName.setText(strName);
                m_MenuShoppingList[nPos].btnOrder.setTag(R.string.key_category, nCategory);
                m_MenuShoppingList[nPos].btnOrder.setTag(R.string.key_product, nProductIdx);

                m_MenuShoppingList[nPos].txtName.setVisibility(View.VISIBLE);
                m_MenuShoppingList[nPos].btnOrder.setVisibility(View.VISIBLE);
                m_MenuShoppingList[nPos].imgProduct.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds a new ImageView to the banner captured by Event_List_Request. Posts from the one worker
     * run in order, so banner pages keep the order of the events.
     */
    private void LoadImage(ViewFlipperIndicator flipper, String strUrl, String strMessage)
    {
        m_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ImageView image = new ImageView(m_Activity);

                // The view is added even when no image is fetched, so the banner keeps one page
                // per event.
                flipper.addView(image);

                if (isAdded())	// Glide refuses the activity once it is destroyed
                    Glide.with(m_Activity)
                        .load(strUrl)
                        .skipMemoryCache(true)
                        .into(image);
            }
        });
    }

    // Swiping left shows the next event, swiping right the previous one
    View.OnTouchListener m_TouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returns true for the banner so the release that follows a press is delivered here;
            // touches on other views are left to them.
            if (v==m_flipper_event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m_xAtDown = event.getX();

                    // Auto-flipping stops on press and is not restarted by a swipe; only
                    // setUserVisibleHint or a finished load start it again.
                    m_flipper_event.stopFlipping();
                }
                else if (event.getAction()==MotionEvent.ACTION_UP)
                {
                    m_xAtUp = event.getX();

                    // A release at the same x as the press moves nothing.
                    if (m_xAtUp<m_xAtDown)
                    {
                        m_flipper_event.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
                        m_flipper_event.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));

                        m_flipper_event.showNext();
                    }
                    else if (m_xAtUp>m_xAtDown)
                    {
                        m_flipper_event.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
                        m_flipper_event.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));

                        m_flipper_event.showPrevious();
                    }
                }

                return true;
            }

            return false;
        }
    };

    /**
     * Restarts auto-flipping each time the pager shows this page, including after a swipe stopped
     * it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        Logout.d("fragment_menu : " + isVisibleToUser);
        if (isVisibleToUser && m_flipper_event != null)	// a pager may call this before the view is made
        {
            m_flipper_event.startFlipping();
        }
    }

    /**
     * Only logs the attach.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Logout.d("onAttach fragment_menu : ");
    }
}
