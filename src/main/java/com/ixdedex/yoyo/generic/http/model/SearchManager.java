/*
 * Issues the search-related GET requests and returns each reply as a bean of a caller-supplied
 * class. A method URL-encodes the keyword as UTF-8 when there is one, adds the other arguments to
 * a query string as given, and appends YoYoApplication's shared context parameters through
 * UrlUtils.joinUrls. The HttpClient singleton parses the reply into that class, either as a list
 * (request_array) or as a single object (request_class). Results come back through
 * OnResultListener as true with the parsed object, or false with null. The exception is
 * getSearchGameAndGift, which can also report a server-check marker string.
 */
package com.ixdedex.yoyo.generic.http.model;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.bean.search.GiftSearchBean;
import com.ixdedex.yoyo.generic.bean.search.HotSearchBean;
import com.ixdedex.yoyo.generic.bean.search.NewSearchResultBean;
import com.ixdedex.yoyo.generic.bean.search.RecommendWordBean;
import com.ixdedex.yoyo.generic.bean.search.ZiXunSearchBean;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.HttpClient.OnHttpRespListener;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**与搜索相关的网络请求
 * 
 *
 */
public class SearchManager {

    /**
     * Same shape as OperationManager's listener but a separate type. The result is a List or a
     * single bean depending on which request method was used.
     */
    public interface OnResultListener {
        public void OnResult(boolean isSuccess, Object result);
    }

    /** 获取搜索热词
     * 
     * @param- uid 用户id
     * @param- gameids 游戏id
     *       
     */
    public static void getHotSearch(Object tag, String uid,
            String gameids, Class HotSearchBean,
            final OnResultListener listener) {
      // uid and gameids are concatenated without encoding, so they must already be query-safe.
      String params ="uid=" + uid +
      				"&gameids="+ gameids;
        String url = UrlUtils.joinUrls("http://ka.giftbox.example/ajax_activity/"
                + "json_local_prize_concern_serach", params, YoYoApplication.getContextParam());
        HttpClient.getInstance().request_array(tag, url, HotSearchBean,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            List<HotSearchBean> list = (List<HotSearchBean>) obj;
                            listener.OnResult(true, list);
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });

    }

    /** 输入的推荐词,连词
     * 
     * @param- s 用户输入的关键词
     *      
     */
    public static void getRecommendWord( Object tag, String s,
            Class RecommendWordBean, final OnResultListener listener) {
    	// temp starts empty, so if encoding ever failed the request would send an empty s. UTF-8
    	// is always supported in Java, so the catch is not expected to run. Example: "a b" encodes
    	// to "a+b".
    	String temp = "";
        try {
			temp = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        String params = "s=" +temp;
        String url = UrlUtils.joinUrls("http://ka.giftbox.example/search/"
                + "search_word_for_gamename", params, YoYoApplication.getContextParam());
        HttpClient.getInstance().request_array(tag, url, RecommendWordBean,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            List<RecommendWordBean> list = ((List<RecommendWordBean>) obj);
                            listener.OnResult(true, list);
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });

    }

    /** 搜索礼包列表
     * 
     * @param- kw 搜索礼包的关键字
     * 
     */
    public static void getSearchGiftList(Object tag,
            String kw, String uid, String pi,String ps, Class GiftSearchBean,
            final OnResultListener listener) {
    	String temp = "";
        try {
			temp = URLEncoder.encode(kw, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        // Only the keyword is encoded; uid and the page index and size are inserted exactly as
        // passed.
        String params = "kw=" + temp +
                "&uid=" + uid + 
                "&pi="+ pi + 
                "&ps=" + ps;
        String url = UrlUtils.joinUrls("http://ka.giftbox.example/search/"
                + "search_word_for_app", params, YoYoApplication.getContextParam());
        // request_class parses the reply into one object of the given class rather than a list.
        HttpClient.getInstance().request_class(tag, url, GiftSearchBean,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            // The cast sits inside the try, so a parsed object of a different
                            // class raises ClassCastException and is reported as failure instead
                            // of propagating.
                            try {
                                GiftSearchBean bean =(GiftSearchBean)obj;
                                listener.OnResult(true, bean);
                            } catch (RuntimeException e) {
                                listener.OnResult(false, null);
                            }
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });

    }

    /** 搜索资讯列表
     * @param- word 搜索资讯的关键字
     * @param- order 排序
     * @param- page_index 获取列表中的第几页
     * @param- page_size 每页显示的结果数
     */
    public static void getSearchZiXunList(Object tag, String word,
            String order, String page_index,String page_size, Class ZiXunSearchBean,
            final OnResultListener listener) {

        String temp = "";
        try {
			temp = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        // The action, method and format values are fixed, and the encoded word, order and paging
        // values follow them in a single query string.
        String params = "action=search.news&" +
                "request_method=GET&" + 
                "format=JSON&"+ 
                "word="+ temp+ 
                "&order="+order+
                "&page_index=" + page_index+
                "&page_size=" + page_size;
        String url = UrlUtils.joinUrls("http://ka.giftbox.example/open_api/request",params,YoYoApplication.getContextParam());
        HttpClient.getInstance().request_class(tag, url, ZiXunSearchBean,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            ZiXunSearchBean bean =(ZiXunSearchBean)obj;
                            listener.OnResult(true, bean);
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });
    }

    /** 搜索游戏、礼包列表
     * @param- word 搜索游戏的关键字
     */
    public static void getSearchGameAndGift(Object tag, String word,
            Class NewSearchResultBean, final OnResultListener listener) {
    String temp = "";
    try {
        temp = URLEncoder.encode(word, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
    }    
    String params = "kw=" + temp;
    String url = UrlUtils.joinUrls("http://ka.giftbox.example/search/"
            + "search_for_game_activity", params, YoYoApplication.getContextParam());
    HttpClient.getInstance().request_class(tag, url, NewSearchResultBean,
            new OnHttpRespListener() {
                @Override
                public void onHttpResp(boolean isSuccess, String msg,
                        Object obj) {
                    if (isSuccess && null != obj) {
                        NewSearchResultBean bean =(NewSearchResultBean)obj;
                        listener.OnResult(true, bean);
                    } else if(msg!=null&&msg.startsWith("servercheckexception")){
                        listener.OnResult(false, "servercheckexception");
                    }else{
                        listener.OnResult(false, null);
                    }
                }
            });
    }
    
    /** 搜索更多游戏
     * @param- word 搜索游戏的关键字
     */
    public static void getSearchMoreData (Object tag, String word,Class GameListBean,
            final OnResultListener listener) {
        String temp = "";
        try {
            temp = URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }    
        // Uses the same encoded kw parameter as getSearchGameAndGift but a separate endpoint, and
        // the reply is parsed as a list.
        String params = "kw=" + temp;
        String url = UrlUtils.joinUrls("http://ka.giftbox.example/search/"
                + "search_for_game_activity_more", params, YoYoApplication.getContextParam());
        HttpClient.getInstance().request_array(tag, url,GameListBean,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            List<GameListBean> lists=(List<GameListBean>)obj;
                            listener.OnResult(true, lists);
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });
    }   
    
    

}
