/*
 * Shows the home screen: a paged header whose first two pages draw customer-addition and visit
 * completion as pie charts in WebViews, and a grid of function tiles that each open a module
 * screen. onCreateView builds the header and grid once, then asks HomeHeaderDataProvider for the
 * rate data. Its reply comes back through mhandler, which fills the pie pages and, when the reply
 * lists banner URLs, starts downloading them. Banner images arrive either through ImageLoader
 * callbacks or as Base64 data in a handler message. They are staged in mTempBannerList and replace
 * the rate pages in viewList once the batch is done. Tile clicks go to itemClick, which picks a
 * target screen from the tile's first URL entry or from its function code.
 */
package wa.android.yonyoucrm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.Contacts.activity.PhoneBookListActivity;
import wa.android.Contacts.data.PictureFromUrlVO;
import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.actiontrack.ActionTrackActivity;
import wa.android.crm.activity.CRMSettingActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.attachment.LocalAttchmentActivity;
import wa.android.crm.forecast.activity.NumForecastActivity;
import wa.android.crm.forecast.activity.SucessForecastActivity;
import wa.android.crm.forecast.activity.TransForecastActivity;
import wa.android.crm.funl.activity.FunlActivity;
import wa.android.crm.inquire.activity.InvListActivity;
import wa.android.crm.miniemail.activity.MiniEmailListActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.opportunity.activity.BOObjectListActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.schedule.activity.EventListActivity;
import wa.android.crm.surround.SurroundActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.UrlVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.nc631.message.activity.NotifyMsgListActivity;
import wa.android.nc631.message.dataprovider.PictureByUrlProvider;
import wa.android.task.activity.V63TaskListGroupActivity;
import wa.android.transaction.util.ImageLoaderIniter;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.uniteentrance.util.AppJumpUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.adapter.HomeGridAdapter;
import wa.android.yonyoucrm.data.HomeHeaderDataProvider;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.HeaderGridView;

/**
 * 首页Fragment：头部完成率/banner轮播 + 功能宫格
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final int ACTIVITY_REQUEST_SETTING = 1;

    /**
     * 客户完成率返回成功
     */
    public static final int GET_COMPLETE_RATE_OK = 0;

    /**
     * 获取actionlist成功
     */
    public static final int HANDLER_ACTIONLIST = 20;

    /**
     * Asset page that draws a pie. Both header WebViews load this same page and differ only in the
     * rateData value that updateWebView injects just before loading it.
     */
    private static final String url = "file:///android_asset/pie/pie/index.html";

    /**
     * Pages shown by the header pager, read by position in HomeHeaderAdapter. It holds the two
     * rate pages until reloadBannerList swaps in the banner views, so it must not change while the
     * current adapter is still attached, or destroyItem would remove the wrong view.
     */
    private ArrayList<View> viewList;

    /**
     * Kept across view recreations. A later onCreateView detaches and returns this same tree
     * instead of inflating again, so the dialog, header, grid and data request are each set up
     * only once per fragment instance.
     */
    private View rootView;

    /**
     * Saved by onCreateView for the two header page builders, which inflate their layouts with it.
     */
    private LayoutInflater inflater;

    /** 首页头视图 ViewPage */
    private ViewPager homeHeader;

    /** 加载对话框 */
    private LoadingDialog dialog;

    /**
     * Thin display font loaded from assets and applied to the number labels of both rate pages.
     */
    private Typeface typeFace;

    /**
     * Labels of the first rate page: planned additions, customers added so far, and total
     * customers. updateWebView fills them.
     */
    private TextView plan_num1;
    private TextView complete_num1;
    private TextView all_num1;
    /**
     * Pie view of the first page; updateWebView injects rate1 into it.
     */
    private WebView webView1;

    /**
     * Fetches the completion-rate data and posts its reply to mhandler.
     */
    private HomeHeaderDataProvider hhdp;

    /**
     * Labels of the second rate page: planned and completed visits.
     */
    private TextView plan_num2;
    private TextView complete_num2;
    /**
     * Pie view of the second page; updateWebView injects rate2 into it.
     */
    private WebView webView2;

    /**
     * Staging list for the banner views of the current download batch. reloadBannerList moves its
     * views into viewList and then sets it to null.
     */
    private List<View> mTempBannerList;

    /**
     * Number of extranet banner loads that have finished, failures included. It is compared with
     * mBannerList.size() to detect the end of the batch.
     */
    private int mBannerLoadCount;

    /**
     * Current header adapter. It is replaced by a new instance whenever the page set changes.
     */
    private HomeHeaderAdapter mHomeHeaderAdapter;

    /**
     * Extranet display options. Empty and failed loads both show the banner_bg_shell2 placeholder,
     * so a failed banner still yields a page.
     */
    private DisplayImageOptions mDisplayImageOptions;

    /**图片下载器 */
    private ImageLoader mImgLoader;


    /**
     * Banner URLs taken from the rate reply's bannerlist entry. Each reply's entries are appended,
     * and downLoadBannerList loads every URL held here.
     */
    private ArrayList<String> mBannerList = new ArrayList<String>();

    /** 家页操作处理Handler */
    private Handler mhandler = new Handler() {
        // Every message first dismisses the loading dialog, so whichever reply comes first (error,
        // rate data or banner pictures) ends the spinner. The codes: -1 and 1 show a text,
        // GET_COMPLETE_RATE_OK carries the rate map, and 2 carries intranet banner pictures.
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
            // Error reply. It is shown only when it carries a text; a null obj just closes the
            // dialog.
            case -1:
                if (msg.obj != null) {
                    ToastUtil.toast(getActivity(), msg.obj.toString());
                }
                break;
            case GET_COMPLETE_RATE_OK: { // 完成率数据返回，取出banner列表并下载
                // The map must hold the five count keys read by updateWebView; bannerlist is
                // optional. updateWebView runs before the banner step, so the pie pages are filled
                // even when banners later replace them.
                completeRate = (HashMap<String, Object>) msg.obj;
                updateWebView();
                if (completeRate.containsKey("bannerlist")) {
                    // The bannerlist value must be an ArrayList; its elements are used as image
                    // addresses.
                    ArrayList<String> tempList = (ArrayList<String>) completeRate.get("bannerlist");
                    mBannerList.addAll(tempList);
                }

                // Banners are fetched only when there is at least one URL; otherwise the header
                // keeps the rate pages.
                if (!mBannerList.isEmpty()) {
                    downLoadBannerList();
                }
            }
                break;
            case 1:
                // Unlike case -1, this case reads obj without a null test.
                Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 2: {
                // Reply to the picture request made on the intranet path of downLoadBannerList.
                PictureFromUrlVO  picFromUrlVO = (PictureFromUrlVO)msg.obj;
                createBannerImgViewFromIntranet(picFromUrlVO);
            }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tiles shown by the grid. The same list is handed to the grid adapter and indexed by
     * onItemClick with the clicked position.
     */
    private ArrayList<FuncVO> gridList;

    /**
     * Value passed to the first pie: curraddedcustnum divided by planaddcustnum, or the raw added
     * count when the plan is zero.
     */
    private float rate1 = 0;

    /**
     * Value for the second pie: visits completed over visits planned, with the same zero-plan
     * rule.
     */
    private float rate2 = 0;

    /**
     * Last rate reply from the provider, keyed by the field names read in updateWebView.
     */
    private HashMap<String, Object> completeRate;

    /** 宫格整体显示 */
    public HomeGridAdapter homeGridAdapter;


    /** 屏幕宽度 */
    private int width;

    /**
     * 将完成率数据显示到饼装图上
     */
    private void updateWebView() {
        // Each of the five keys must be present, because a missing one makes get return null and
        // toString throw. Values go through toString, so both numbers and numeric strings are
        // accepted.
        complete_num1.setText(completeRate.get("curraddedcustnum")
                .toString());
        all_num1.setText(completeRate.get("allcustnum").toString());
        plan_num1.setText(completeRate.get("planaddcustnum").toString());

        plan_num2.setText(completeRate.get("planvisitcustnum").toString());
        complete_num2.setText(completeRate.get("completedvisitcustnum")
                .toString());

        // Worked example: planaddcustnum 8 and curraddedcustnum 6 give rate1 = 0.75. With a plan
        // of 0 the division is skipped and rate1 takes the added count itself, so 3 added against
        // no plan gives 3.0. Non-numeric text throws NumberFormatException.
        if (Float.parseFloat(completeRate.get("planaddcustnum").toString()) != 0) {
            rate1 = Float.parseFloat(completeRate.get("curraddedcustnum")
                    .toString()) / Float.parseFloat(completeRate.get("planaddcustnum")
                    .toString());
        } else {
            rate1 = Float.parseFloat(completeRate.get("curraddedcustnum").toString());
        }

        // Same rule for visits: 4 completed of 5 planned gives 0.8, and a plan of 0 gives the
        // completed count.
        if (Float.parseFloat(completeRate.get("planvisitcustnum").toString()) != 0) {
            rate2 = Float.parseFloat(completeRate.get("completedvisitcustnum")
                    .toString()) / Float.parseFloat(completeRate.get("planvisitcustnum")
                    .toString());
        } else {
            rate2 = Float.parseFloat(completeRate.get("completedvisitcustnum")
                    .toString());
        }

        // Each pie view first runs a script that assigns rateData, for example "javascript: var
        // rateData = 0.75;", and then loads the shared asset page. Both calls go to the same
        // WebView in this order.
        webView1.loadUrl("javascript: var rateData = " + rate1 + ";");
        webView1.loadUrl(url);

        webView2.loadUrl("javascript: var rateData = " + rate2 + ";");
        webView2.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Second and later calls reuse the cached tree. It is first removed from its old parent,
        // because a view cannot be added to a new container while it still has one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        this.inflater = inflater;
        // 加载对话框
        dialog = new LoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();

        // Fresh page list for this view tree; initHeaderView fills it.
        viewList = new ArrayList<View>();

        // The font file is read from the app's assets, and createFromAsset throws if it cannot be
        // found.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/System San Francisco Display Thin.ttf");
        // Inflated without a parent; the returned root is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.home_fragment, null);
        homeHeader = (ViewPager) rootView.findViewById(R.id.home_header);
        HeaderGridView gridView = (HeaderGridView) rootView.findViewById(R.id.grid);

        // Gives the header pager focus when the screen is built.
        homeHeader.setFocusable(true);
        homeHeader.setFocusableInTouchMode(true);
        homeHeader.requestFocus();

        // 获取首页模块列表
        ArrayList<FuncVO> funcList = FuncVO.getFuncList("main_list", getActivity());

        FuncVO.getFuncList("bottom_bar", getActivity());

        // Tiles copied into their own list, whose order fixes both the grid layout and the click
        // lookup.
        gridList = new ArrayList<FuncVO>();
        for (FuncVO f : funcList) {
            gridList.add(f);
        }

        // Screen width in pixels, passed to the grid adapter.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        homeGridAdapter = new HomeGridAdapter(gridList, getActivity(), width);
        gridView.setAdapter(homeGridAdapter);
        // Pressed-state drawable for the grid tiles.
        gridView.setSelector(getResources().getDrawable(R.drawable.gpsbtn_selector));
        // Clicks land in onItemClick, which forwards the tile to itemClick.
        gridView.setOnItemClickListener(this);

        // Must run before the data request below. The reply handler writes into the label and
        // WebView fields, and the header page builders are what assign them.
        initHeaderView();

        hhdp = new HomeHeaderDataProvider((BaseActivity)getActivity(), mhandler);
        // The result is delivered through mhandler rather than returned here.
        hhdp.getCompleteRateData();

        return rootView;
    }

    private void initHeaderView() {
        // ViewPager raises any limit below 1 to its default of 1, so with two pages both stay
        // attached.
        homeHeader.setOffscreenPageLimit(0);
        viewList.clear();
        View view1 = createHeaderView1();
        // The header starts with the two rate pages until banners arrive.
        viewList.add(0, view1);
        viewList.add(createHeaderView2());

        // The new adapter reads viewList through getCount and instantiateItem, so the pages follow
        // the list's current contents.
        mHomeHeaderAdapter = new HomeHeaderAdapter();
        homeHeader.setAdapter(mHomeHeaderAdapter);
    }

    // 下载bannerlist内容
    private void downLoadBannerList(){
        // The "fileserver" preference picks the download path. Any value other than "extranet" or
        // "intranet", or none, downloads nothing, and the header keeps the rate pages.
        String ds = PreferencesUtil.readPreference(getActivity(), "fileserver");
        // Extranet path: each banner URL is loaded by Universal Image Loader into its own
        // ImageView.
        if ("extranet".equals(ds)) {
            // The listener callbacks check their view against this list, so it must hold every
            // view of the batch. They count against mBannerList, the batch's full size, because a
            // cached or empty address calls back before the loop has added the later views.
            mTempBannerList = Collections.synchronizedList(new ArrayList<View>());
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.banner_bg_shell2) // 设置uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.banner_bg_shell2) // 设置图片加载或解码过程中发生错误显示的图片
                    .build(); // 构建完成

            // ImageLoaderIniter sets up the loader before the singleton is fetched and used below.
            ImageLoaderIniter.ImageLoaderInit(getActivity());
            mImgLoader = ImageLoader.getInstance();

            // Reset for each batch, so the end-of-batch check counts this batch only. Example:
            // with three URLs the reload happens after the third callback, whatever mix of
            // successes and failures came before it.
            mBannerLoadCount = 0;
            for (String banner : mBannerList) {
                // Full width, with height following the image.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(layoutParams);
                // 先缓存，全部下载结束后再统一加载
                mTempBannerList.add(imageView);
                // 失败和完成时都计数
                mImgLoader.displayImage(banner, imageView, mDisplayImageOptions, new ImageLoadListenerImpl());
            }

        } else if ("intranet".equals(PreferencesUtil.readPreference(getActivity(), "fileserver"))) {// 内网模式
            // Intranet path: the provider's picture reply is handled as message 2 in mhandler,
            // which passes it to createBannerImgViewFromIntranet to stage the views.
            mTempBannerList = new ArrayList<View>();
            PictureByUrlProvider pictureByUrlProvider = new PictureByUrlProvider(getActivity(), mhandler, 100);
            pictureByUrlProvider.getPictureByURL(mBannerList);
        }
    }

    // 重新加载Banner
    private void reloadBannerList() {
        // An empty staging list leaves the current pages in place, which is how an empty intranet
        // reply keeps the rate pages.
        if (!mTempBannerList.isEmpty()) {
            homeHeader.setOffscreenPageLimit(0);
            // The old adapter is detached first, so it destroys both rate pages while viewList
            // still holds them, even when fewer banners arrive.
            homeHeader.setAdapter(null);
            viewList.clear();
            // The banners replace the completion-rate pages entirely. A fresh adapter is set
            // instead of a notify, so the pager queries the new count and pages.
            viewList.addAll(mTempBannerList);
            // From here on the staged views are held only by viewList.
            mTempBannerList = null;
            mHomeHeaderAdapter = null;
            mHomeHeaderAdapter = new HomeHeaderAdapter();
            homeHeader.setAdapter(mHomeHeaderAdapter);
        }
    }

    /**
     * Counts every finished extranet load, successful or failed, and calls reloadBannerList once
     * the count reaches the batch size. Views not in the current staging list are ignored, so they
     * never add to the count.
     */
    private class ImageLoadListenerImpl extends SimpleImageLoadingListener {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failure still counts toward the batch. The failure placeholder from
            // mDisplayImageOptions is shown in the view, so the view still becomes a page.
            if (mTempBannerList.contains(view)) {
                mBannerLoadCount++;
                if (mBannerList.size() == mBannerLoadCount) {
                    reloadBannerList();
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            // Same counting as onLoadingFailed. With N URLs, the Nth finished callback of either
            // kind swaps in the banners.
            if (mTempBannerList.contains(view)) {
                mBannerLoadCount++;
                if (mBannerList.size() == mBannerLoadCount) {
                    reloadBannerList();
                }
            }
            super.onLoadingComplete(imageUri, view, bitmap);
        }
    }

    private void createBannerImgViewFromIntranet(PictureFromUrlVO picFromUrlVO) {
        // Each ParamItem value carries one picture as Base64 text, and list order sets page order.
        List<ParamItem> list = picFromUrlVO.getPicurllist();
        if (list != null) {
            for (int idx = 0; idx < list.size(); idx++) {
                ParamItem paramItem = list.get(idx);
                // Base64.decode throws IllegalArgumentException on malformed text. BitmapFactory
                // returns null for bytes it cannot decode, which leaves that page without an
                // image.
                byte[] data = Base64.decode(paramItem.getValue(), Base64.DEFAULT);
                ImageView imageView = new ImageView(getActivity());
                Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bitMap);
                // 加到bannerlist,生成bannerlist，用重构内网版数据
                mTempBannerList.add(imageView);
            }
            // Runs once after all pictures are staged. With a null list nothing is staged or
            // reloaded, and the rate pages stay.
            reloadBannerList();
        }
    }

    /**
     * Builds the first rate page and binds its labels and pie view to the fields that
     * updateWebView fills later.
     */
    private View createHeaderView1() {
        // Inflated without a parent so the pager can add it as a page.
        View view = inflater.inflate(R.layout.homeheader_1, null);
        plan_num1 = (TextView) view.findViewById(R.id.plan_num);
        complete_num1 = (TextView) view.findViewById(R.id.complete_num);
        all_num1 = (TextView) view.findViewById(R.id.all_num);
        webView1 = (WebView) view.findViewById(R.id.html_view);
        plan_num1.setTypeface(typeFace);
        complete_num1.setTypeface(typeFace);
        all_num1.setTypeface(typeFace);
        // The pie view renders in a software layer. setWebViewConfig sets the same layer type
        // again.
        webView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWebViewConfig(webView1);
        return view;
    }

    /**
     * Builds the second rate page. It has no total label, only planned and completed visits.
     */
    private View createHeaderView2() {
        View view = inflater.inflate(R.layout.homeheader_2, null);
        plan_num2 = (TextView) view.findViewById(R.id.plan_num);
        complete_num2 = (TextView) view.findViewById(R.id.complete_num);
        webView2 = (WebView) view.findViewById(R.id.html_view);
        plan_num2.setTypeface(typeFace);
        complete_num2.setTypeface(typeFace);

        webView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWebViewConfig(webView2);
        return view;
    }

    /**
     * Shared setup for both pie views: hidden scroll bars, a transparent background, JavaScript
     * and DOM storage turned on, and navigation kept inside the view.
     */
    private void setWebViewConfig(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // 设置webview背景
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        // JavaScript must be on for the injected rateData script and the asset page's drawing to
        // run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(40);// 设置缓存
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setSupportZoom(true);
        // Returning false lets the WebView load a navigated URL itself instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * 模块点击处理
     *
     * @param item
     */
    public void itemClick(MenuItemVO item) {
        // The cast requires every item passed here to be a FuncVO. Grid tiles and submenu children
        // both are.
        FuncVO func = (FuncVO) item;

        // FunInfoVO bundles the tile's name, business type, code, window id and current
        // organisation id. Most target screens receive it as the funInfo extra.
        String orgid = Constants.getOrgId(getActivity());

        FunInfoVO funInfo = new FunInfoVO();
        funInfo.setName(func.getName());
        funInfo.setBnstype(func.getBnstype());
        funInfo.setFuncode(func.getCode());
        funInfo.setOrgid(orgid);
        funInfo.setWinid(func.getwInid());

        // Only the first UrlVO is used. A non-empty URL routes by URL. An empty URL, like a tile
        // with no URL entries, falls through to the function-code chain, which is the same in both
        // places.
        if (func.getUrlVos() != null && func.getUrlVos().size() > 0) {
            UrlVO urlVO = func.getUrlVos().get(0);
            if (!TextUtils.isEmpty(urlVO.getUrl())) {
                // URLs listed in validationJumpApps open another app through AppJumpUtil. This
                // check runs before the h5+ test.
                if (validationJumpApps(urlVO)) {
                    AppJumpUtil appJumpUtil = new AppJumpUtil(getActivity());
                    // The tile builds its own AppItemVO for the jump.
                    AppItemVO appItemVO = func.createAppItem();
                    appJumpUtil.jumpIntent(appItemVO);
                } else if (urlVO.getUrl().trim().startsWith("h5+")) {// 判断是否跳转到Html5
                    Intent intent = new Intent(getActivity(), Html5Activity.class);
                    if (urlVO.getUrl().trim().equals("h5+")) {
                        intent.putExtra("url", JSPagesManager.getInstance(getActivity().getApplicationContext())
                                .getUrl(func.getCode()));
                    } else if (urlVO.getUrl().trim().startsWith("h5+:http://")) {// h5+:http://XXXX
                        String url = urlVO.getUrl().substring(4);
                        intent.putExtra("url", url);
                    }
                    startActivity(intent);
                } else {
                    // Any other non-empty URL opens in the web view screen, passed without
                    // trimming.
                    Intent intent = new Intent(getActivity(), WAWebViewActivity.class);
                    intent.putExtra("url", urlVO.getUrl());
                    // Parameters come from the same first UrlVO as the URL.
                    List<ParamItem> paramItems = func.getUrlVos().get(0).getParamItems();
                    if (paramItems != null) {
                        // Only the five listed ids are forwarded, as extras of the same name, and
                        // other ids are skipped. If an id repeats, the last value wins, because
                        // putExtra replaces.
                        for (ParamItem paramItem : paramItems) {
                            if ("url_cache".equals(paramItem.getId())) {
                                intent.putExtra("url_cache", paramItem.getValue());
                            } else if ("url_cookie".equals(paramItem.getId())) {
                                intent.putExtra("url_cookie", paramItem.getValue());
                            } else if ("url_navbar".equals(paramItem.getId())) {
                                intent.putExtra("url_navbar", paramItem.getValue());
                            } else if ("url_title".equals(paramItem.getId())) {
                                intent.putExtra("url_title", paramItem.getValue());
                            } else if ("url_leftbtn".equals(paramItem.getId())) {
                                intent.putExtra("url_leftbtn", paramItem.getValue());
                            }
                        }
                    }
                    startActivity(intent);
                }
            } else if (func.getCode().equals("CA330002")) {// 客户管理
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                // The objectType values used with MajorObjectListActivity in this chain are 1, 2,
                // 3, 5, 7, 8, 9 and, for unmatched codes, 6. BOObjectListActivity gets 4.
                intent.putExtra("objectType", "1");
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            } else if (func.getCode().equals("CA210002")) {// 联系人
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "2"); // 2
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            } else if (func.getCode().equals("CA330200")) {// 联系人
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "3"); // 3
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            } else if (func.getCode().equals("CA211010")) {// 机会
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "4"); // 4
                intent.putExtra("title", func.getName());
                // Code CA211010 goes to BOObjectListActivity rather than the generic object list.
                intent.setClass(getActivity(), BOObjectListActivity.class);
                startActivity(intent);
            } else if (func.getCode().equals("CA010008")) {// 订单
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "5");// 5
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            } else if ("M02".equals(func.getCode())) {// 本机附件
                Intent intent = new Intent(getActivity(), LocalAttchmentActivity.class);
                startActivity(intent);
            } else if (getResources().getString(R.string.message).equals(func.getName())
                    || "M01".equals(func.getCode())) {// 消息中心
                Intent intent = new Intent(getActivity(), NotifyMsgListActivity.class);
                startActivity(intent);
            } else if ("CA2120".equals(func.getCode())) {// 子菜单选择
                // Submenu: children flagged as removed are dropped, and the rest are shown in a
                // dialog through ShowAdapter.
                ArrayList<FuncVO> childListOG = func.getChildList();
                ArrayList<FuncVO> childList = new ArrayList<FuncVO>();

                if (childListOG != null) {
                    for (FuncVO fchild : childListOG) {
                        if (!fchild.isRemoved()) {
                            childList.add(fchild);
                        }
                    }
                }

                if (childList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] items = new String[childList.size()];
                    for (int i = 0; i < childList.size(); i++) {
                        items[i] = childList.get(i).getName();
                    }
                    builder.setAdapter(new ShowAdapter(childList),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FuncVO funcVO = childList.get(which);
                                    itemClick(funcVO);
                                }
                            });

                    builder.show();
                } else {
                    // With no visible children, a toast with the set_in_setting text appears
                    // instead of a dialog.
                    ToastUtil.toast(getActivity(),
                            getResources().getString(R.string.set_in_setting));
                }

            } else if ("CA212010".equals(func.getCode())) { // 成单预测
                Intent intent = new Intent(getActivity(), SucessForecastActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if ("CA212020".equals(func.getCode())) { // 业务预测
                Intent intent = new Intent(getActivity(), TransForecastActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if ("CA212030".equals(func.getCode())) { // 数量预测
                Intent intent = new Intent(getActivity(), NumForecastActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if ("CA340011".equals(func.getCode())) {// 日程
                Intent intent = new Intent(getActivity(), EventListActivity.class);
                // This screen gets the data under the key funInfoVO instead of funInfo.
                intent.putExtra("funInfoVO", funInfo);
                startActivity(intent);
            } else if ("CA211040".equals(func.getCode())) { // 漏斗
                Intent intent = new Intent(getActivity(), FunlActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if ("M05".equals(func.getCode())) { // 周边
                Intent intent = new Intent(getActivity(), SurroundActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if ("M04".equals(func.getCode())) { // 足迹
                Intent intent = new Intent(getActivity(), ActionTrackActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if (func.getCode().equals("CA402000")) {// 销售团队
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "7");
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            } else if ("M06".equals(func.getCode())) {// 代理订单
                Intent intent = new Intent(getActivity(), AgentOrderListActivity.class);
                // Sends a fresh FunInfoVO that copies six fields of funInfo, instead of funInfo
                // itself.
                FunInfoVO funInfoVO = new FunInfoVO();

                funInfoVO.setBnstype(funInfo.getBnstype());
                funInfoVO.setFuncode(funInfo.getFuncode());
                funInfoVO.setName(funInfo.getName());
                funInfoVO.setOrgid(funInfo.getOrgid());
                funInfoVO.setSubbnstype(funInfo.getSubbnstype());
                funInfoVO.setWinid(funInfo.getWinid());

                intent.putExtra("funInfo", funInfoVO);
                startActivity(intent);
            } else if ("M07".equals(func.getCode())) { // 可用量
                Intent intent = new Intent(getActivity(), InvListActivity.class);
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else if ("M08".equals(func.getCode())) { // 邮件
                // The mail list receives only the title, with no funInfo.
                Intent intent = new Intent(getActivity(), MiniEmailListActivity.class);
                intent.putExtra("title", func.getName());
                startActivity(intent);
            } else if (func != null && "CA213000".equals(func.getCode())) { // 代理
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "8");
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            }

            else if ("M10".equals(func.getCode())) {// 工作量
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                // The workload screen gets funInfo only, with no title or objectType.
                intent.setClass(getActivity(), V63TaskListGroupActivity.class);
                startActivity(intent);
            }

            else if ("M16".equals(func.getCode())) {// 通讯录
                Intent intent = new Intent();
                // Copy for the phone book. Besides the fields copied for M06, it maps objId to id
                // and templateType to type.
                FunInfoVO funInfoVO = new FunInfoVO();
                funInfoVO.setBnstype(funInfo.getBnstype());
                funInfoVO.setFuncode(funInfo.getFuncode());
                funInfoVO.setId(funInfo.getObjId());
                funInfoVO.setName(funInfo.getName());
                funInfoVO.setOrgid(funInfo.getOrgid());
                funInfoVO.setSubbnstype(funInfo.getSubbnstype());
                funInfoVO.setType(funInfo.getTemplateType());
                funInfoVO.setWinid(funInfo.getWinid());
                intent.putExtra("funInfo", funInfoVO);
                intent.setClass(getActivity(), PhoneBookListActivity.class);
                startActivity(intent);
            } else if ("M03".equals(func.getCode())) {// 设置
                Intent intent = new Intent(getActivity(), CRMSettingActivity.class);
                startActivity(intent);
            } else if ("CA340020".equals(func.getCode())) {// 潜在客户
                // The title comes from funInfo, which holds the same name as func.
                Intent intent = new Intent(getActivity(), MajorObjectListActivity.class);
                intent.putExtra("objectType", "9");
                intent.putExtra("title", funInfo.getName());
                intent.putExtra("funInfo", funInfo);
                startActivity(intent);
            } else {// 其他对象
                // Fallback for any other code: the generic object list with objectType 6.
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);

                intent.putExtra("objectType", "6");
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(), MajorObjectListActivity.class);
                startActivity(intent);
            }

        } else if (func.getCode().equals("CA330002")) {// 客户管理
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "1");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        } else if (func.getCode().equals("CA210002")) {// 联系人
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "2");

            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        } else if (func.getCode().equals("CA330200")) {// 联系人
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "3");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        }

        else if (func.getCode().equals("CA211010")) {// 机会
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "4");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), BOObjectListActivity.class);
            startActivity(intent);
        } else if (func.getCode().equals("CA010008")) {// 订单
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "5");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        }

        else if ("M02".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), LocalAttchmentActivity.class);
            startActivity(intent);
        } else if (getResources().getString(R.string.message).equals(func.getName())
                || "M01".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), NotifyMsgListActivity.class);

            startActivity(intent);
        } else if ("CA2120".equals(func.getCode())) {// 子菜单选择
            ArrayList<FuncVO> childListOG = func.getChildList();
            ArrayList<FuncVO> childList = new ArrayList<FuncVO>();
            if (childListOG != null) {
                for (FuncVO fchild : childListOG) {
                    if (!fchild.isRemoved()) {
                        childList.add(fchild);
                    }
                }
            }

            if (childList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = new String[childList.size()];
                for (int i = 0; i < childList.size(); i++) {
                    items[i] = childList.get(i).getName();
                }
                builder.setAdapter(new ShowAdapter(childList),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FuncVO funcVO = childList.get(which);
                                itemClick(funcVO);
                            }
                        });
                builder.show();
            } else {
                ToastUtil.toast(getActivity(),
                        getResources().getString(R.string.set_in_setting));
            }
        } else if ("CA212010".equals(func.getCode())) { // 成单预测
            Intent intent = new Intent(getActivity(), SucessForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("CA212020".equals(func.getCode())) { // 业务预测
            Intent intent = new Intent(getActivity(), TransForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("CA212030".equals(func.getCode())) { // 数量预测
            Intent intent = new Intent(getActivity(), NumForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("CA340011".equals(func.getCode())) {// 日程
            Intent intent = new Intent(getActivity(), EventListActivity.class);
            // Same funInfoVO key as in the URL-based chain.
            intent.putExtra("funInfoVO", funInfo);
            startActivity(intent);
        } else if ("CA211040".equals(func.getCode())) { // 漏斗
            Intent intent = new Intent(getActivity(), FunlActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("M05".equals(func.getCode())) { // 周边
            Intent intent = new Intent(getActivity(), SurroundActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("M04".equals(func.getCode())) { // 足迹
            Intent intent = new Intent(getActivity(), ActionTrackActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if (func.getCode().equals("CA402000")) {// 销售团队
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "7");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        } else if ("M06".equals(func.getCode())) {// 代理订单
            Intent intent = new Intent(getActivity(), AgentOrderListActivity.class);
            FunInfoVO funInfoVO = new FunInfoVO();

            funInfoVO.setBnstype(funInfo.getBnstype());
            funInfoVO.setFuncode(funInfo.getFuncode());
            funInfoVO.setName(funInfo.getName());
            funInfoVO.setOrgid(funInfo.getOrgid());
            funInfoVO.setSubbnstype(funInfo.getSubbnstype());
            funInfoVO.setWinid(funInfo.getWinid());

            intent.putExtra("funInfo", funInfoVO);
            startActivity(intent);
        } else if ("M07".equals(func.getCode())) { // 可用量
            Intent intent = new Intent(getActivity(), InvListActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("M08".equals(func.getCode())) { // 邮件
            Intent intent = new Intent(getActivity(), MiniEmailListActivity.class);
            intent.putExtra("title", func.getName());
            startActivity(intent);
        } else if (func != null && "CA213000".equals(func.getCode())) { // 代理
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "8");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        }

        else if ("M10".equals(func.getCode())) {// 工作量
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.setClass(getActivity(), V63TaskListGroupActivity.class);
            startActivity(intent);
        }

        else if ("M16".equals(func.getCode())) {// 通讯录
            Intent intent = new Intent();
            FunInfoVO funInfoVO = new FunInfoVO();
            funInfoVO.setBnstype(funInfo.getBnstype());
            funInfoVO.setFuncode(funInfo.getFuncode());
            funInfoVO.setId(funInfo.getObjId());
            funInfoVO.setName(funInfo.getName());
            funInfoVO.setOrgid(funInfo.getOrgid());
            funInfoVO.setSubbnstype(funInfo.getSubbnstype());
            funInfoVO.setType(funInfo.getTemplateType());
            funInfoVO.setWinid(funInfo.getWinid());
            intent.putExtra("funInfo", funInfoVO);
            intent.setClass(getActivity(), PhoneBookListActivity.class);
            startActivity(intent);
        } else if ("M03".equals(func.getCode())) {// 设置
            Intent intent = new Intent(getActivity(), CRMSettingActivity.class);
            startActivity(intent);
        } else if ("CA340020".equals(func.getCode())) {// 潜在客户
            Intent intent = new Intent(getActivity(), MajorObjectListActivity.class);
            intent.putExtra("objectType", "9");
            intent.putExtra("title", funInfo.getName());
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else {// 其他对象
            // The fallback again uses objectType 6.
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "6");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 判断地址是否为可直接跳转的应用
     *
     * @param urlVO
     * @return
     */
    private boolean validationJumpApps(UrlVO urlVO) {
        // Exact, case-sensitive match against ten package names. Any other text returns false,
        // including one of these names with surrounding spaces. Callers reach it only with a
        // non-empty URL.
        return urlVO.getUrl().equals("wa.android.app.task")
                || urlVO.getUrl().equals("wa.android.app.customer")
                || urlVO.getUrl().equals("wa.android.nc.salesorder")
                || urlVO.getUrl().equals("wa.android.nc.availabilityinquire")
                || urlVO.getUrl().equals("wa.android.app.salesorder")
                || urlVO.getUrl().equals("wa.android.crm")
                || urlVO.getUrl().equals("wa.android.module.nc631")
                || urlVO.getUrl().equals("wa.android.app.analysis")
                || urlVO.getUrl().equals("wa.android.app.dailyreport")
                || urlVO.getUrl().equals("wa.android.app.message");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes gridList directly, so the grid adapter must present tiles in
        // gridList order.
        itemClick(gridList.get(position));
    }

    /**
     * 打开列表权限
     *
     * @param obj
     *            权限list
     */
    @SuppressWarnings("rawtypes")
    private void actionsHandler(Map obj) {
        // The actionList entry must be a BOActionList.
        String s = (String) obj.get("objectName");
        @SuppressWarnings("unchecked")
        List<BOAction> actionList = ((BOActionList) obj.get("actionList"))
                .getActionlist();

        // Writes Y only for the duplicatecheck and add types and ignores other types. If a type is
        // absent, any value already stored stays as it was.
        for (BOAction action : actionList) {
            if (action.getType().equals("duplicatecheck")) {// 是否有查重
                PreferencesUtil.writePreference(getActivity(), "duplicatecheck", "Y");
            } else if (action.getType().equals("add")) {// 是否有增加
                PreferencesUtil.writePreference(getActivity(), "add", "Y");
            }
        }
    }

    /**
     * Rows for the submenu dialog, each showing a child's icon and name.
     */
    public static class ShowAdapter extends BaseAdapter {

        private ArrayList<FuncVO> data;

        public ShowAdapter(ArrayList<FuncVO> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call builds a new row layout; convertView is not reused.
            Context context = parent.getContext();
            FuncVO funcVO = data.get(position);

            LinearLayout l = new LinearLayout(context);
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            TextView textView = new TextView(context);

            imageView.setImageDrawable(funcVO.getPic(context));
            textView.setText(funcVO.getName());
            textView.setTextSize(16);
            textView.setTextColor(0xFF1F1F1F);
            // 8 dp converted to pixels by screen density: at density 2.0 this is 16 px.
            textView.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
            l.addView(imageView);
            l.addView(textView);

            // The same 8 dp padding on all four sides of the row.
            l.setPadding(
                    (int) (8 * context.getResources().getDisplayMetrics().density),
                    (int) (8 * context.getResources().getDisplayMetrics().density),
                    (int) (8 * context.getResources().getDisplayMetrics().density),
                    (int) (8 * context.getResources().getDisplayMetrics().density));
            return l;
        }
    }

    /**
     * Pager adapter backed by viewList. Each page object is the view itself, so isViewFromObject
     * is an identity check and views are added and removed directly.
     */
    class HomeHeaderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up by position in viewList when the page is destroyed, so the list
            // must still hold the page that was shown at that position.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added as it is, so it must not already have a parent. viewList entries
            // are created without one.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

}
