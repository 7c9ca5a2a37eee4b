/*
 * Runs a game search screen made of one text field and three views: a grid of hot searches, a
 * suggestion list that fills as the user types, and a result list inside a pull-to-refresh frame.
 * Every text change passes through afterTextChanged, which picks the visible views and, unless
 * mRequestRecommendWord was cleared, asks for suggestions. Tapping a hot item or suggestion, the
 * search button, the keyboard action and pull-to-refresh all lead to toSearch. toSearch writes the
 * word back into the field and fetches results. That setText runs afterTextChanged again, so
 * callers set hasResult, mRequestRecommendWord or mIsSearchBtnClick to steer that echo. The
 * loading, content and reload views come from BaseActivity, and loadData either repeats the
 * current search or reloads hot searches.
 */
package com.ixdedex.yoyo.generic.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.HotSearchAdapter;
import com.ixdedex.yoyo.generic.adapter.NewSearchResultAdapter;
import com.ixdedex.yoyo.generic.adapter.RecommendWordAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.search.HotSearchBean;
import com.ixdedex.yoyo.generic.bean.search.NewSearchResultBean;
import com.ixdedex.yoyo.generic.bean.search.RecommendWordBean;
import com.ixdedex.yoyo.generic.common.LocalGameUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.SearchManager;
import com.ixdedex.yoyo.generic.widget.ListViewForScrollView;
import com.ixdedex.yoyo.generic.widget.MyGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the click, item-click, text, editor-action and key listener of
 * its widgets, so each callback below tells sources apart by view id or by which list is visible.
 */
public class NewSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, View.OnKeyListener {

    private ImageView mBackMgView;
    private ImageView mDelMgView;
    private TextView mSearchTv;
    private EditText mInputEdt;

    private ListView mSearchResLv;
    private ListViewForScrollView mRmdWordLv;
    private MyGridView mGridView;
    private PtrClassicFrameLayout mPtrFrame;

    private HotSearchAdapter mHotSearchAdapter;
    private RecommendWordAdapter mRmdWordAdapter;
    private NewSearchResultAdapter mAdapter;
    private List<HotSearchBean> mHotSearchList = new ArrayList<HotSearchBean>();
    private List<RecommendWordBean> mRecommendWordList = new ArrayList<RecommendWordBean>();
    private View mFootView;
    /**
     * Holds the last word passed to toSearch; afterTextChanged compares the field against it to
     * spot the echo of a repeated search.
     */
    private String searchedTv = "";
    /**
     * Set by the search button and by pull-to-refresh, and cleared by the next afterTextChanged
     * whose text equals searchedTv.
     */
    private boolean mIsSearchBtnClick = false;
    /**
     * When false, the next toSearch skips the full-screen loading view once and resets this to
     * true; only pull-to-refresh clears it, so its header is the only indicator.
     */
    private boolean mShowLoading = true;
    private boolean mNoReloading = false;
    /**
     * When true, the next toSearch swaps the suggestion list for the result list, enables
     * pull-to-refresh, then clears it. The search button, hot item taps, loadData and every
     * suggestion response set it.
     */
    private boolean hasResult;//是否生成结果
    /**
     * Cleared before a programmatic setText so afterTextChanged skips one suggestion request; that
     * skip branch sets it back to true.
     */
    private boolean mRequestRecommendWord = true;//是否请求联想接口
    private LinearLayout mNoDataTv;
    private View mFengeView;
    private LinearLayout mHotGamell;

    @Override
    protected void initView(LayoutInflater inflater) {
        // The top-bar views are looked up on the activity itself, while the lists and empty view
        // come from the inflated content layout before it is added.
        mSearchActivityTitle.setVisibility(View.VISIBLE);
        mBackMgView = (ImageView) findViewById(R.id.base_search_topbar_left_mgView);
        mInputEdt = (EditText) findViewById(R.id.activity_search_input_edt);
        mDelMgView = (ImageView) findViewById(R.id.activity_search_clear_mgView);
        mSearchTv = (TextView) findViewById(R.id.activity_search_right_btn);
        View view = inflater.inflate(R.layout.activity_new_search, null);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.activity_game_detail_new_ptr);
        mHotGamell = (LinearLayout) view.findViewById(R.id.activity_new_search_hothome_lay);
        mFengeView = view.findViewById(R.id.activity_new_search_fenge_view);
        mRmdWordLv = (ListViewForScrollView) view.findViewById(R.id.activity_new_search_result_lv);
        mSearchResLv = (ListView) view.findViewById(R.id.activity_new_search_game_result_lv);
        mGridView = (MyGridView) view.findViewById(R.id.activity_new_search_hot_gv);
        mNoDataTv = (LinearLayout) view.findViewById(R.id.activity_new_search_empty_tv);
        addToContentLayout(view);

        mHotSearchAdapter = new HotSearchAdapter(mContext, mHotSearchList);
        mGridView.setAdapter(mHotSearchAdapter);

        mRmdWordAdapter = new RecommendWordAdapter(mContext, mRecommendWordList);
        mRmdWordLv.setAdapter(mRmdWordAdapter);

        // setCompoundDrawables uses the drawable's own bounds, so setBounds must run first or the
        // search icon is drawn with empty bounds; the icon is a square of image_size pixels and
        // the padding is 8 pixels.
        Drawable drawable = getResources().getDrawable(R.mipmap.activity_search_title);
        int image_size = getResources().getDimensionPixelSize(R.dimen.activity_search_title_left_img_size);
        drawable.setBounds(0, 0, image_size, image_size);
        mInputEdt.setCompoundDrawables(drawable, null, null, null);
        mInputEdt.setCompoundDrawablePadding(8);

        mBackMgView.setOnClickListener(this);
        mInputEdt.addTextChangedListener(this);
        mInputEdt.setOnEditorActionListener(this);
        mInputEdt.setOnClickListener(this);
        mInputEdt.setOnKeyListener(this);
        mDelMgView.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mRmdWordLv.setOnItemClickListener(this);
        // Pull-to-refresh starts disabled and is enabled only when toSearch shows the result list.
        initData();
        mPtrFrame.setEnabled(false);
        handerPullRefresh(mPtrFrame, mSearchResLv, inflater);
    }

    /**
     * 下拉刷新控制
     */
    private void handerPullRefresh(PtrClassicFrameLayout ptrFram,
                                   final ListView scrView, LayoutInflater inflater) {
        ptrFram.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull starts a refresh only when the result list is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        scrView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                String key = mInputEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    // mIsSearchBtnClick makes the setText echo inside toSearch return early in
                    // afterTextChanged, because the text matches searchedTv and results are
                    // visible, so the current list stays on screen while refreshing.
                    mShowLoading = false;
                    mIsSearchBtnClick = true;
                    // On a failed refresh, keep the current results instead of switching to the
                    // reload view. The flag is cleared when the response arrives.
                    mNoReloading = true;
                    toSearch(key);
                }
            }
        });
    }

    private void initData() {
        // When mNetState is 0 only a toast is shown; no request is made and the grid keeps
        // whatever it held.
        if (YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
        } else {
            showLoadingView();
            // The user id and the locally installed package list are sent with the hot-search
            // request.
            String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
            String packageNameListStr = LocalGameUtils.getLoaclPackages(mContext);
            SearchManager.getHotSearch(this, user_id, packageNameListStr, HotSearchBean.class, new SearchManager.OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    // The content view is shown and the list cleared on every response, so a
                    // failed request leaves an empty grid; showSoft then toggles the keyboard.
                    showContentView();
                    mHotSearchList.clear();
                    if (result && obj != null) {
                        @SuppressWarnings("unchecked")
                        List<HotSearchBean> list = (List<HotSearchBean>) obj;
                        if (list != null && list.size() > 0) {
                            mHotSearchList.addAll(list);
                        }
                    }
                    mHotSearchAdapter.notifyDataSetChanged();
                    showSoft();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id -1 are ignored.
        if (id != -1) {
            // Which list was tapped is taken from visibility, not from parent, with the suggestion
            // list checked first; position indexes straight into the matching backing list.
            if (mRmdWordLv.getVisibility() == View.VISIBLE) {
                String gameName = mRecommendWordList.get(position).getGame_name();
                if (!TextUtils.isEmpty(gameName)) {
                    toSearch(gameName);
                }
            } else if (mGridView.getVisibility() == View.VISIBLE) {
                String gameName = mHotSearchList.get(position).getGame_name();
                if (!TextUtils.isEmpty(gameName)) {
                    // Setting hasResult and clearing mRequestRecommendWord means the setText echo
                    // skips a suggestion request and toSearch then shows the result list.
                    hasResult = true;
                    mRequestRecommendWord = false;
                    toSearch(gameName);
                }
            }
        }
    }

    /**
     * 搜索
     *
     * @param gameName
     */
    private void toSearch(String gameName) {
        hideSoft();
        // setText runs afterTextChanged at once, which hides the result list and hot area; the
        // hasResult block below runs afterwards and shows the results again.
        mInputEdt.setText(gameName);
        mInputEdt.setSelection(gameName.length());
        mDelMgView.setVisibility(View.VISIBLE);
        // hasResult is also set by every suggestion response, so a search started after
        // suggestions arrived switches to the result list even without the search button.
        if (hasResult) {
            mRmdWordLv.setVisibility(View.GONE);
            mSearchResLv.setVisibility(View.VISIBLE);
            mPtrFrame.setEnabled(true);
            hasResult = false;
        }
        // searchedTv is updated only after setText, so the echo above compared the field with the
        // previous search word; a repeated search such as a refresh therefore matches.
        searchedTv = gameName;
        if (YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            // The reload view appears only when the loading view would have been used; a running
            // refresh is ended and mNoReloading cleared, so the flags match a finished request.
            if (mShowLoading) showReloadView();
            if (mPtrFrame.isRefreshing()) mPtrFrame.refreshComplete();
            mNoReloading = false;
            return;
        } else {
            if (mShowLoading) {
                showLoadingView();
            } else {
                mShowLoading = true;
            }
        }
        SearchManager.getSearchGameAndGift(this, gameName, NewSearchResultBean.class, new SearchManager.OnResultListener() {

            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && obj != null) {
                    NewSearchResultBean bean = (NewSearchResultBean) obj;
                    List<NewSearchResultBean.ListBean> list = bean.getList();
                    if (list != null && list.size() > 0) {
                        // With, for example, 20 results, only the first 15 are shown and a footer
                        // is attached once; its view is reused on later searches and its more link
                        // opens SearchMoreActivity.
                        if (list.size() >= 15) {
                            mAdapter = new NewSearchResultAdapter(NewSearchActivity.this, mContext, list.subList(0, 15));
                            // The footer is added before setAdapter so the list wraps the adapter
                            // with footer support.
                            if (mSearchResLv.getFooterViewsCount() == 0) {
                                mFootView = getLayoutInflater().inflate(R.layout.include_search_result_footview, null);
                                mSearchResLv.addFooterView(mFootView);
                            }
                            mSearchResLv.setAdapter(mAdapter);
                            mFootView.findViewById(R.id.activity_new_search_more_tv).setOnClickListener(NewSearchActivity.this);
                        } else {
                            // With fewer than 15 results no footer is added here.
                            mAdapter = new NewSearchResultAdapter(NewSearchActivity.this, mContext, list);
                            mSearchResLv.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result list shows the empty view and hides every list and the
                        // hot area; the next text change hides the empty view again.
                        mNoDataTv.setVisibility(View.VISIBLE);
                        mRmdWordLv.setVisibility(View.GONE);
                        mSearchResLv.setVisibility(View.GONE);
                        mHotGamell.setVisibility(View.GONE);
                        mFengeView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.GONE);
                    }
                    showContentView();
                } else {
                    // The server-check string always leads to the reload view with its own
                    // message, whatever mNoReloading holds.
                    if (obj != null && obj instanceof String && obj.toString().equalsIgnoreCase("servercheckexception")) {
                        mReloadTxt.setText("\u670d\u52a1\u5668\u51fa\u73b0\u4e86\u4e00\u4e2a\u95ee\u9898\n\u6211\u4eec\u6b63\u5728\u7d27\u5f20\u5730\u5bfb\u627e\u7b54\u6848");
                        showReloadView();
                    } else {
                        if (!mNoReloading) {
                            showReloadView();
                        } else {
                            mNoReloading = false;
                        }
                    }
                }
                // Runs after every response: the refresh flag is cleared and any running
                // pull-to-refresh is ended.
                mNoReloading = false;
                if (mPtrFrame.isRefreshing()) mPtrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_search_topbar_left_mgView:
                // With an empty field the back arrow leaves the screen with the exit animation.
                // Otherwise it clears the field, and afterTextChanged then restores the hot area.
                if (mInputEdt.getText().toString().isEmpty()) {
                    finish();
                    StartUtils.outActivityAnim(this);
                } else {
                    mInputEdt.setText("");
                    mDelMgView.setVisibility(View.GONE);
                    mPtrFrame.setEnabled(false);
                    showContentView();
                    // showSoft toggles the keyboard, so it is hidden first to make the toggle open
                    // it.
                    hideSoft();
                    showSoft();
                }
                break;
            case R.id.activity_search_clear_mgView:
                mInputEdt.setText("");
                mDelMgView.setVisibility(View.GONE);
                mPtrFrame.setEnabled(false);
                showContentView();
                hideSoft();
                showSoft();
                break;
            case R.id.activity_new_search_more_tv:
                // The trimmed field text is passed to SearchMoreActivity under the extra name
                // "key".
                String word = mInputEdt.getText().toString().trim();
                Intent intent = new Intent(this, SearchMoreActivity.class);
                intent.putExtra("key", word);
                startActivity(intent);
                break;
            case R.id.activity_search_input_edt:
                String keyWord = mInputEdt.getText().toString();
                // Tapping a non-empty field hides the results and requests suggestions for the
                // untrimmed text.
                if (!TextUtils.isEmpty(keyWord)) {
                    mSearchResLv.setVisibility(View.GONE);
                    getRecommendWord(keyWord);
                }
                break;
            case R.id.activity_search_right_btn://点击搜索
                String key = mInputEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    // Both flags are set before toSearch so its setText echo skips suggestions and
                    // the result list is shown.
                    mRequestRecommendWord = false;
                    hasResult = true;
                    toSearch(key);
                    // This is set after toSearch, so it only affects a later echo of the same
                    // word, as when the button is pressed again: that echo then returns early
                    // while results are visible.
                    mIsSearchBtnClick = true;
                } else {
                    ToastUtils.showToast(mContext, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String edtTexts = mInputEdt.getText().toString();
        // The caret is moved to the end after every change, including edits made in the middle of
        // the text.
        mInputEdt.setSelection(edtTexts.length());
        //文本与上次搜索的相同且刚点击了搜索，结果列表可见时直接return
        if (edtTexts.equals(searchedTv) && mIsSearchBtnClick) {
            // The flag is cleared even when the result list is hidden, in which case processing
            // carries on below.
            mIsSearchBtnClick = false;
            if(mSearchResLv.getVisibility() ==View.VISIBLE){
                return;
            }
        }
        if (mNoDataTv.getVisibility() == View.VISIBLE) {
            mNoDataTv.setVisibility(View.GONE);
        }
        // Any change that passes the early return drops the "more" footer, so a footer only stays
        // with the results it was added for.
        if (mSearchResLv.getFooterViewsCount() != 0) {
            mSearchResLv.removeFooterView(mFootView);
        }
        if (!TextUtils.isEmpty(edtTexts)) {
            mDelMgView.setVisibility(View.VISIBLE);
            // When mNetState is 0 only a toast is shown and the visible views are left as they
            // are.
            if (YoYoApplication.mNetState == 0) {
                ToastUtils.showToast(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            } else {
                // A skipped request restores the flag, so exactly one echo per programmatic
                // setText is spared from suggestions.
                if (mRequestRecommendWord) {
                    getRecommendWord(edtTexts);
                } else {
                    mRequestRecommendWord = true;
                }
                mSearchResLv.setVisibility(View.GONE);
                mHotGamell.setVisibility(View.GONE);
                mFengeView.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
            }
        } else {
            // Clearing the field restores the hot area, hides both lists and disables
            // pull-to-refresh.
            mDelMgView.setVisibility(View.GONE);
            mRmdWordLv.setVisibility(View.GONE);
            mSearchResLv.setVisibility(View.GONE);
            mHotGamell.setVisibility(View.VISIBLE);
            mFengeView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mPtrFrame.setEnabled(false);
        }
    }

    /**
     * 联想
     *
     * @param edtTexts
     */
    public void getRecommendWord(String edtTexts) {
        // The suggestion list is shown before the response arrives. Each response then clears the
        // list and refills it, and a failure leaves it empty.
        mRmdWordLv.setVisibility(View.VISIBLE);
        SearchManager.getRecommendWord(this, edtTexts, RecommendWordBean.class, new SearchManager.OnResultListener() {

            @Override
            public void OnResult(boolean result, Object obj) {
                mRecommendWordList.clear();
                // hasResult is set on every response, even a failed one, so the next toSearch
                // switches to the result list.
                hasResult = true;
                if (result && obj != null) {
                    @SuppressWarnings("unchecked")
                    List<RecommendWordBean> list = (List<RecommendWordBean>) obj;
                    if (list != null && list.size() > 0) {
                        mRecommendWordList.addAll(list);
                    }
                }
                mRmdWordAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared request queue to cancel what was registered under this activity when the
        // screen is destroyed.
        HttpClient.getQueue().cancelAll(this);
    }

    @Override
    protected void loadData() {
        // A non-empty field repeats the search with hasResult set so results are shown; an empty
        // one reloads hot searches.
        String key = mInputEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            hasResult = true;
            toSearch(key);
        } else {
            initData();
        }
    }

    @Override
    protected void onLeftMgViewClick() {
    }

    @Override
    protected void onRightMgViewClick() {
    }

    @Override
    protected void onMarginRighMgViewClick() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action ids 3 and 0 start a search with the trimmed text; other actions or an empty field
        // return false and leave the event unhandled.
        if ((actionId == 3 || actionId == 0)) {
            String keytag = mInputEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(keytag)) {
                // hasResult is not set here, so the result list only appears if a suggestion
                // response already set it.
                toSearch(keytag);
                return true;
            }
        }
        return false;
    }

    public void showSoft() {
        InputMethodManager imm = (InputMethodManager) mInputEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput opens the keyboard when hidden and closes it when shown, so the effect
        // depends on its current state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Hiding needs the focused view's window token; with no focused view nothing happens.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String content = mInputEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                if (content.endsWith(" ")) {

                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with an empty field leaves with the exit animation. With text it only clears
            // the field and, unlike the top-bar path, calls showSoft without hiding the keyboard
            // first.
            if (mInputEdt.getText().toString().isEmpty()) {
                finish();
                StartUtils.outActivityAnim(this);
                return true;
            } else {
                mInputEdt.setText("");
                mDelMgView.setVisibility(View.GONE);
                mPtrFrame.setEnabled(false);
                showContentView();
                showSoft();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String content = mInputEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                if (content.endsWith(" ")) {

                }
            }
        }
        // Always returns false, so every key still reaches the EditText's normal handling.
        return false;
    }

}
