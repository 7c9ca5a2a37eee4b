/*
 * Static helpers that each build one request to the gift, game and reservation backend, send it
 * through the shared HttpClient singleton, and turn the reply into one OnResult(isSuccess, obj)
 * call on the caller's listener. Query-style calls put their arguments into a query string and let
 * HttpClient build either one object of the given bean class (request_class) or a list
 * (request_array). The remaining calls use the plain request and read the raw JSON reply
 * themselves, checking for a result key and falling back to an error key. Signed calls fill a
 * parameter map and a matching list, pass the list to KeyGenerator or KeyGeneratorV2, add the
 * returned sign to the map and send the map. Every URL goes through UrlUtils.joinUrls with
 * YoYoApplication.getContextParam(), and no state is kept between calls, so the methods can be
 * called in any order.
 */
package com.ixdedex.yoyo.generic.http.model;

import android.text.TextUtils;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
import com.ixdedex.yoyo.generic.bean.gift.ConcernStateBean;
import com.ixdedex.yoyo.generic.bean.gift.ConnectGiftBean;
import com.ixdedex.yoyo.generic.bean.gift.GameDetailBean;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHeJiBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeViewPagerBean;
import com.ixdedex.yoyo.generic.bean.gift.StoreRecordBean;
import com.ixdedex.yoyo.generic.bean.gift.TaoHaoBean;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.KeyGeneratorV2;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and the callback interface and has no fields, so concurrent calls
 * share nothing but HttpClient.getInstance().
 */
public class GiftManager {

    /**
     * Fetches one page of the gift home list: ps and pi are copied into the query as given, pf is
     * a fixed literal, and uid, vip and cost follow, so ps=10 and pi=2 produce
     * ps=10&pf=...&pi=2&uid=...&vip=...&cost=....
     */
    public static void getGiftHomeData(Object tag, String ps, String pi, String uid, String vip,
            String cost, Class beanClass, final OnResultListener listener) {

        String pf = "andriod";//platform 客户端类型
        String params = "ps=" + ps + "&pf=" + pf + "&pi=" + pi + "&uid=" + uid + "&vip=" + vip
                        + "&cost=" + cost;

        String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_page",
                params, YoYoApplication.getContextParam());

        // The listener parameter is final so the anonymous callback below can capture it;
        // request_class hands back an object built from beanClass, or reports failure.
        HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                // A reply that arrived but cannot be cast to GiftHomeBean still counts as success,
                // with null as the object, so callers must null-check even when isSuccess is true;
                // only a failed or empty reply gives false.
                if (isSuccess && obj != null) {
                    try {
                        GiftHomeBean bean = (GiftHomeBean) obj;
                        listener.OnResult(true, bean);
                    } catch (Exception e) {
                        listener.OnResult(true, null);
                    }

                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }
    
    
    
    /**
     * Chooses between the alternate address in YoYoApplication.mTestUrl[2], used when mTestIsExist
     * is set, and the fixed page address otherwise.
     */
    public static void getGiftHomeViewPager(Object tag, Class beanClass,
            final OnResultListener listener) {
    	String url;
    	 if(YoYoApplication.mTestIsExist){
 	        // The timestamp is appended with an ampersand, so the alternate address must already
 	        // carry a query string; it also makes each request URL distinct from the last.
 	        url = UrlUtils.joinUrls(YoYoApplication.mTestUrl[2]+ "&t=" + TimeUtils.getTimeStamp(), YoYoApplication.getContextParam());
 	    }else{
 	        url = UrlUtils.joinUrls("http://sdk.yoyojie.com/html_data/9451.html",
 	                  YoYoApplication.getContextParam());
 	    }
        

        HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                // ClassCastException is a RuntimeException, so a reply of the wrong class lands in
                // the catch and is reported as success with null, the same contract as
                // getGiftHomeData.
                if (isSuccess && obj != null) {
                    try {
                      GiftHomeViewPagerBean bean = (GiftHomeViewPagerBean) obj;
                        listener.OnResult(true, bean);
                    } catch (RuntimeException e) {
                        listener.OnResult(true, null);
                    }

                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }
    
    
  //游戏首页的viewpager数据
    public static void getGameHomeViewPager(Object tag, Class beanClass,
            final OnResultListener listener) {


     // Same flow and result handling as getGiftHomeViewPager, but always the fixed address, with
     // no alternate branch and no timestamp; the reply is also expected as GiftHomeViewPagerBean.
     String  url = UrlUtils.joinUrls("http://sdk.yoyojie.com/html_data/9398.html",
                  YoYoApplication.getContextParam());
            

        HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                if (isSuccess && obj != null) {
                    try {
                    	GiftHomeViewPagerBean bean = (GiftHomeViewPagerBean) obj;
                        listener.OnResult(true, bean);
                    } catch (RuntimeException e) {
                        listener.OnResult(true, null);
                    }

                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /**
     * The only input is gameids, copied into the query as one value; request_array is used, so
     * HttpClient hands back a list rather than a single bean.
     */
    public static void getGameListData(Object tag, String gameids, Class beanClass,
            final OnResultListener listener) {
        String params = "gameids=" + gameids;

        String url = UrlUtils.joinUrls(
                "http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_localgame_rank", params,
                YoYoApplication.getContextParam());

        HttpClient.getInstance().request_array(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                if (isSuccess && obj != null) {
                    // The cast to List<GameListBean> is unchecked: generics are erased, so a list
                    // of another element type passes here and only fails when the caller reads an
                    // element as GameListBean.
                    List<GameListBean> list = (List<GameListBean>) obj;
                    listener.OnResult(true, list);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    public static void getGiftDetail(Object tag, String activity_id, String vip_id, String uid, Class beanClass,
            final OnResultListener listener) {
    	 String params;
    	
		 // vip_id wins over activity_id: with vip_id "12" and activity_id "5" the query is
		 // vip_id=12&uid=..., and activity_id is sent only when vip_id is null or empty, which
		 // TextUtils.isEmpty treats alike.
		 if(!TextUtils.isEmpty(vip_id)){
			 params = "vip_id=" + vip_id + "&uid=" + uid;
    	 }else{
		        params= "activity_id=" + activity_id + "&uid=" + uid;
    	     } 
		
        String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_activityid", params,
                YoYoApplication.getContextParam());

        HttpClient.getInstance().request_array(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                if (isSuccess && obj != null) {
                    // Unchecked list cast, as in getGameListData; the element type is only checked
                    // when the caller reads an entry.
                    List<GiftDetailBean> list = (List<GiftDetailBean>) obj;
                    listener.OnResult(true, list);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }
    
    
    
    /**
     * 礼包连接(jumpflag==yo)
     * @param tag
     * @param game_id
     * @param uid
     * @param activity_id
     * @param num
     * @param beanClass
     * @param listener
     */
    public static void getConnectGift(Object tag, String game_id, String uid, String activity_id, String num,
            Class beanClass, final OnResultListener listener) {

        // The query key is gameid here while getGameDetail sends game_id, so copy the key from a
        // method that targets the same endpoint rather than unifying them.
        String params = "gameid=" + game_id + "&uid=" + uid + "&activity_id=" + activity_id+"&num="+num;

        String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_app_by_gameid", params,
                YoYoApplication.getContextParam());

        HttpClient.getInstance().request_array(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                if (isSuccess && obj != null) {
                    // Unchecked list cast; a successful reply always arrives as a List, never a
                    // single bean.
                    List<ConnectGiftBean> list = (List<ConnectGiftBean>) obj;
                    listener.OnResult(true, list);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });

    }
    
    
    /**
     * 游戏信息接口
     * @param tag
     * @param game_id
     * @param listener
     */
    public static void getGameDetail(Object tag,  String game_id,
            Class beanClass, final OnResultListener listener) {

    	String params = "game_id=" + game_id;

        String url = UrlUtils.joinUrls("http://i.yoyokx.com/interface/get_game_app_info", params,
                YoYoApplication.getContextParam());


        // Unlike the list calls, this one asks request_class for a single object built from
        // beanClass.
        HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                if (isSuccess && obj != null) {
                    try {
                    	GameDetailBean bean = (GameDetailBean) obj;
                        listener.OnResult(true, bean);
                    } catch (RuntimeException e) {
                    	// Unlike the gift home calls, a reply that cannot be cast to
                    	// GameDetailBean is reported as failure after its stack trace is printed.
                    	e.printStackTrace();
                        listener.OnResult(false, null);
                    }
                    
                } else {                
                    listener.OnResult(false, null);
                }
            }
        });
        
    }
    
    
    /**
     * 全部礼包接口
     * @param tag
     * @param game_id
     * @param listener
     */
    public static void getGameConnectGiftAll(Object tag,  String game_id,String uid,String pi,String ps,
            Class beanClass, final OnResultListener listener) {

    	String params = "gameid=" + game_id + "&uid=" + uid + "&pi=" + pi+"&ps="+ps;
        String url = UrlUtils.joinUrls(" http://ka.yoyokx.com/ajax_activity/json_app_by_gameid_all", params,
                YoYoApplication.getContextParam());


        // The plain request builds no bean: the listener gets the raw reply text from toString()
        // and must parse it itself.
        HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                if (isSuccess && obj != null) {
                    listener.OnResult(true, obj.toString());
                } else {                
                    listener.OnResult(false, null);
                }
            }
        });
        
    }
    
    /**
    * 历史领取
    * @param tag
    * @param game_id
    * @param page_size
    * @param page_index
    * @param uid
    * @param beanClass
    * @param listener
    */
   public static void getHistorylist(Object tag, String game_id,String page_size,
		   String page_index,String uid,Class beanClass,final OnResultListener listener) {

       // Paging uses page_size and page_index as given, and view=1 is always appended after uid.
       String params = "game_id=" + game_id + "&page_size=" + page_size +
               "&page_index=" + page_index+"&uid="+uid+ "&view=1";

       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_history_by_gameid", params,
               YoYoApplication.getContextParam());


       HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {

           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               // The only method with three outcomes: the bean on success, true with null when
               // HttpClient reports success without an object, and false otherwise; the cast has
               // no guard, so beanClass must yield a StoreRecordBean.
               if (isSuccess && obj != null) {
                   StoreRecordBean bean = (StoreRecordBean) obj;
                   listener.OnResult(true, bean);
               } else if (isSuccess &&  obj== null) {
            	   listener.OnResult(true, null);
               } else {                
                   listener.OnResult(false, null);
               }
           }
       });
       
   }
   
   //获取预约游戏列表
   public static void getConcernGameList(Object tag,String uid,Class beanClass,final OnResultListener listener){
	   // The server key is user_id although the argument is named uid.
	   String  params = "user_id=" + uid;

       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/game_concern/user_concerns", params,
               YoYoApplication.getContextParam());

       HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {
           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               // The cast is unguarded, so beanClass must yield a ConcernGameBean or the callback
               // throws.
               if (isSuccess && obj != null) {
                      ConcernGameBean bean = (ConcernGameBean) obj;
                      listener.OnResult(true, bean);

               } else {
                   listener.OnResult(false, null);
               }
           }
       });
	   
	   
   }
   
   //预约游戏
   public static void ConcernGame(Object tag,String user_id,String game_id,Class beanClass,final OnResultListener listener){
	   
	   // device_id is read from YoYoApplication.getDeviceId_2() on every call rather than passed
	   // in by the caller.
	   String  params = "user_id=" + user_id+"&game_id="+game_id+"&device_id="+YoYoApplication.getDeviceId_2();

       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/game_concern/add", params,
               YoYoApplication.getContextParam());

       HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {
                   // Success is decided by the body as well as the transport: only a reply whose
                   // JSON holds a result key is passed on, as the raw string, with true.
                   try {
					JSONObject jsonObj = new JSONObject(obj.toString());
					// throws when the response has no "result"
					jsonObj.get("result");
					listener.OnResult(true, obj.toString());
				} catch (JSONException e) {
					
					e.printStackTrace();
					  // When result is missing the body is parsed again for error.code, and the
					  // int is reported boxed as an Integer with false; a body of
					  // {"error":{"code":3}} gives OnResult(false, 3).
					  try {
						  JSONObject jsonObj = new JSONObject(obj.toString());
						  JSONObject errors = jsonObj.getJSONObject("error");
						  int errorCode = errors.getInt("code");
						  
						  
						  listener.OnResult(false, errorCode);
						  
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
                   

               } else {
                   listener.OnResult(false, null);
               }
           }
       });
   }
   //取消预约游戏
   public static void CancelConcernGame(Object tag,String user_id,String game_id,Class beanClass,final OnResultListener listener){
	   
	   // Same request shape and reply handling as ConcernGame, against the cancel endpoint; keep
	   // the two in step when changing either.
	   String  params = "user_id=" + user_id+"&game_id="+game_id+"&device_id="+YoYoApplication.getDeviceId_2();

       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/game_concern/cancel", params,
               YoYoApplication.getContextParam());

       HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {
                   try {
					JSONObject jsonObj = new JSONObject(obj.toString());
					// throws when the response has no "result"
					jsonObj.get("result");
					listener.OnResult(true, obj.toString());
				} catch (JSONException e) {
					
					e.printStackTrace();
					  try {
						  JSONObject jsonObj = new JSONObject(obj.toString());
						  JSONObject errors = jsonObj.getJSONObject("error");
						  int errorCode = errors.getInt("code");
						  
						  
						  // The code reaches the listener as an Integer, so callers tell this
						  // apart from the String passed on success by its type.
						  listener.OnResult(false, errorCode);
						  
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
               } else {
                   listener.OnResult(false, null);
               }
           }
       });
   }
   
   /**
    * 
    * 查询用户对游戏的预约状态
    */
   public static void getConcernState(Object tag,String user_id,String game_id,Class beanClass,final OnResultListener listener){
	   
	   // Unsigned query by user_id and game_id through request_class.
	   String params = "user_id=" + user_id+"&game_id="+game_id;
       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/game_concern/user_game_status", params,
               YoYoApplication.getContextParam());
       
       HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {
           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {
               if (isSuccess && obj != null) {
            	   ConcernStateBean bean = (ConcernStateBean) obj;
                   // Only the status from ConcernStateBean is passed on, not the bean, so the
                   // listener receives whatever getStatus() returns.
                   listener.OnResult(true, bean.getStatus());
               } else {
                   listener.OnResult(false, null);
               }
           }
       });
   }
   
   /**
    * 
    * 获取礼包
    */
   public static void getGift(Object tag,String uid, String activity_id, String code, Class beanClass,
           final OnResultListener listener) {

       // Device id and timestamp are read once and used in both the posted map and the signed
       // list, so the sign is computed over the same values that are sent.
       String deviceid = YoYoApplication.getDeviceId_2();
       String timestamp = TimeUtils.getTimeStamp();

       HashMap<String, String> requestMap = new HashMap<String, String>();
       requestMap.put("uid", uid);
       requestMap.put("device_id", deviceid);
       requestMap.put("activity_id", activity_id);
       // code is optional and must be left out of the map and the signed list together; with a
       // null or empty code the signature covers four fields: uid, device_id, activity_id and
       // timestamp.
       if(!TextUtils.isEmpty(code)){
           requestMap.put("code", code);
       }
       requestMap.put("timestamp", timestamp);
       List<KeyGeneratorV2.UrlParameterBean> paramsList = new ArrayList<KeyGeneratorV2.UrlParameterBean>();
       KeyGeneratorV2.UrlParameterBean userBean = new KeyGeneratorV2.UrlParameterBean("uid", uid);
       KeyGeneratorV2.UrlParameterBean iBean = new KeyGeneratorV2.UrlParameterBean("device_id", deviceid);
       KeyGeneratorV2.UrlParameterBean sigBean = new KeyGeneratorV2.UrlParameterBean("activity_id", activity_id);
       paramsList.add(userBean);
       paramsList.add(iBean);
       paramsList.add(sigBean);
       if(!TextUtils.isEmpty(code)){
           KeyGeneratorV2.UrlParameterBean cidBean = new KeyGeneratorV2.UrlParameterBean("code", code);
           paramsList.add(cidBean);
       }
       
       KeyGeneratorV2.UrlParameterBean tBean = new KeyGeneratorV2.UrlParameterBean("timestamp", timestamp);
       paramsList.add(tBean);
       // KeyGeneratorV2.getSign reduces the ordered parameter list to one string, which is added
       // to the map under the key sign.
       String urlParams = KeyGeneratorV2.getSign(paramsList);
       requestMap.put("sign", urlParams);

       // No query string is joined onto this URL; every field travels in requestMap.
       String urlPost = UrlUtils.joinUrls("http://ka.yoyokx.com/activity_api/getappverifyactivity",
               YoYoApplication.getContextParam());
       HttpClient.getInstance().request(tag, urlPost, requestMap, true, new HttpClient.OnHttpRespListener() {

           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {

                   try {
                       // Success needs result.card_id: getJSONObject and getString throw
                       // JSONException when a key is missing, which sends control to the error
                       // path, and only the card id string goes to the listener.
                       JSONObject jsonObj = new JSONObject(obj.toString());
                       JSONObject restuls = jsonObj.getJSONObject("result");
                       String cardCode = restuls.getString("card_id");
                       if (restuls != null) {
                           listener.OnResult(true, cardCode);
                       } else {
                            listener.OnResult(false, null);
                        }


                   } catch (JSONException e) {
                       e.printStackTrace();
                       // On failure the error JSONObject itself, not its code or message, is
                       // handed to the listener with false; a body with neither result nor error
                       // gives false with null.
                       try {
                           JSONObject jsonObj = new JSONObject(obj.toString());
                           JSONObject errors = jsonObj.getJSONObject("error");
                           if (errors != null) {
                            listener.OnResult(false, errors);
                        } else {
                            listener.OnResult(false, null);
                        }
                           
                           
                       } catch (JSONException e1) {
                           e1.printStackTrace();
                           listener.OnResult(false, null);
                           
                       }

                   }

               } else {
                   listener.OnResult(false, null);
               }
           }
       });

   }

   /**
    * 集合
    * @param tag 
    * @param listener
    */
   public static void getTaoHao(Object tag,String activity_id,Class beanClass,final OnResultListener listener){
	   // Unsigned query by activity_id only, read through request_class.
	   String params = "activity_id=" + activity_id;

       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/activity_api/taoappjsonpactivity", params,
               YoYoApplication.getContextParam());

       HttpClient.getInstance().request_class(tag, url, beanClass, new HttpClient.OnHttpRespListener() {
           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {
            	   // The cast is unguarded, so beanClass must yield a TaoHaoBean.
            	   TaoHaoBean bean = (TaoHaoBean) obj;
                   listener.OnResult(true, bean);

               } else {
                   listener.OnResult(false, null);
               }
           }
       });
	   
   }
   
   /**
    * 查询领取成功的集合
    */
   public static void getTaoHaoHasTaoNums(Object tag,String uid,String activity_id,Class beanClass,final OnResultListener listener){
	   // Signed like getGift with KeyGeneratorV2, but over uid, activity_id and timestamp only,
	   // with no device id and no code.
	   String timestamp = TimeUtils.getTimeStamp();

       HashMap<String, String> requestMap = new HashMap<String, String>();
       requestMap.put("uid", uid);
       requestMap.put("activity_id", activity_id);
       requestMap.put("timestamp", timestamp);
       List<KeyGeneratorV2.UrlParameterBean> paramsList = new ArrayList<KeyGeneratorV2.UrlParameterBean>();
       KeyGeneratorV2.UrlParameterBean userBean = new KeyGeneratorV2.UrlParameterBean("uid", uid);
       KeyGeneratorV2.UrlParameterBean cidBean = new KeyGeneratorV2.UrlParameterBean("activity_id", activity_id);
       KeyGeneratorV2.UrlParameterBean tBean = new KeyGeneratorV2.UrlParameterBean("timestamp", timestamp);
       paramsList.add(userBean);
       paramsList.add(cidBean);
       paramsList.add(tBean);
       String urlParams = KeyGeneratorV2.getSign(paramsList);
       requestMap.put("sign", urlParams);
       
   String urlPost = UrlUtils.joinUrls("http://ka.yoyokx.com/activity_api/taoverifyactivity",
                 YoYoApplication.getContextParam());
     HttpClient.getInstance().request(tag, urlPost, requestMap, true, new HttpClient.OnHttpRespListener() {

              @Override
              public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                  if (isSuccess && obj != null) {
                      try {
						JSONObject jsonObj = new JSONObject(obj.toString());
						// result is read with get, so it may be any JSON value (object, array,
						// string or number) and is passed on without conversion.
						Object resutls = jsonObj.get("result");
						listener.OnResult(true, resutls);
					} catch (JSONException e) {
						e.printStackTrace();
						
						try {
							JSONObject jsonObj = new JSONObject(obj.toString());
							// The error value is passed as its string form, so an error object
							// reaches the listener as its JSON text with false.
							Object errors = jsonObj.get("error");
							
							  listener.OnResult(false, errors.toString());
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
					}

                  } else {
                      listener.OnResult(false, null);
                  }
              }
          });
   }
   
   /**
    *点击集
    */
   public static void getTaoCardNumAdd(Object tag,String uid,String card_id,String id,String activity_id,Class beanClass,final OnResultListener listener){
	   
	   // Uses KeyGenerator rather than KeyGeneratorV2; the signed fields are uid, card_id, id,
	   // activity_id and timestamp, in that order, and are the same values as in the map.
	   String timestamp = TimeUtils.getTimeStamp();
       HashMap<String, String> requestMap = new HashMap<String, String>();
       requestMap.put("uid", uid);
       requestMap.put("card_id", card_id);
       requestMap.put("id", id);
       requestMap.put("activity_id", activity_id);
       requestMap.put("timestamp", timestamp);
       List<KeyGenerator.UrlParameterBean> paramsList = new ArrayList<KeyGenerator.UrlParameterBean>();
       KeyGenerator.UrlParameterBean userBean = new KeyGenerator.UrlParameterBean("uid", uid);
       KeyGenerator.UrlParameterBean cBean = new KeyGenerator.UrlParameterBean("card_id", card_id);
       KeyGenerator.UrlParameterBean idBean = new KeyGenerator.UrlParameterBean("id", id);
       KeyGenerator.UrlParameterBean cidBean = new KeyGenerator.UrlParameterBean("activity_id", activity_id);
       KeyGenerator.UrlParameterBean tBean = new KeyGenerator.UrlParameterBean("timestamp", timestamp);
       paramsList.add(userBean);
       paramsList.add(cBean);
       paramsList.add(idBean);
       paramsList.add(cidBean);
       paramsList.add(tBean);
       
       String urlParams = KeyGenerator.getSign(paramsList);
       requestMap.put("sign", urlParams);
       
       String urlPost = UrlUtils.joinUrls("http://ka.yoyokx.com/activity_api/taocardnumadd",
               YoYoApplication.getContextParam());
       HttpClient.getInstance().request(tag, urlPost, requestMap, true, new HttpClient.OnHttpRespListener() {

               @Override
               public void onHttpResp(boolean isSuccess, String msg, Object obj) {

                   if (isSuccess && obj != null) {
                       
                       try {
						JSONObject jsonObj = new JSONObject(obj.toString());
						// result is passed on as whatever JSON value it holds, as in
						// getTaoHaoHasTaoNums.
						Object reObject = jsonObj.get("result");
						listener.OnResult(true, reObject);

					} catch (JSONException e) {
						e.printStackTrace();
						
						try {
							JSONObject jsonObj = new JSONObject(obj.toString());
							
							// On failure only error.message reaches the listener, as a String; a
							// body with neither result nor error.message gives false with null.
							JSONObject errObject = jsonObj.getJSONObject("error");
							String errormsg = errObject.getString("message");
							
							  listener.OnResult(false, errormsg);
							
						} catch (JSONException e1) {
							e1.printStackTrace();
							listener.OnResult(false,null);
						}
					}

                   } else {
                       listener.OnResult(false, null);
                   }
               }
           });
   }

   /**
    * 预定
    * @param tag
    * @param beanClass
    * @param listener
    */
   public static void getYuDing(Object tag,String uid,String game_id,Class beanClass,final OnResultListener listener){
	   // Sends the same request as ConcernGame to the same endpoint, but never inspects the body:
	   // any non-null reply, an error reply included, counts as success and its raw text is passed
	   // on.
	   String params = "user_id=" + uid+"&game_id="+game_id+"&device_id="+YoYoApplication.getDeviceId_2();

       String url = UrlUtils.joinUrls("http://ka.yoyokx.com/game_concern/add", params,
               YoYoApplication.getContextParam());

       HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {
                   listener.OnResult(true, obj.toString());
               } else {
                   listener.OnResult(false, null);
               }
           }
       });
	   
   }
   
   /**
    * 集合礼包详情页面
    */
   public static void getGiftHeJi(Object tag,String uid,String collection_id,Class beanClass,final OnResultListener listener) {
       // Query by uid and collection_id through request_class.
       String params = "uid=" + uid + "&collection_id=" + collection_id;

       String urlParams = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_app_by_collection_id", params,
               YoYoApplication.getContextParam());


       HttpClient.getInstance().request_class(tag, urlParams, beanClass, new HttpClient.OnHttpRespListener() {

           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {
                   try {
                   	GiftHeJiBean bean = (GiftHeJiBean) obj;
                       listener.OnResult(true, bean);

                   } catch (RuntimeException e) {
                   	
                       // A reply that is not a GiftHeJiBean is reported as failure, as in
                       // getGameDetail.
                       listener.OnResult(false, null);
                   }
               } else {
                   listener.OnResult(false, null);
               }
           }
       });



   }
   
   
   /**
    * 
    * 邀请领取
    */
   public static void getLingQu(Object tag,String user_id, String invite_num, Class beanClass,
           final OnResultListener listener) {

       YoYoApplication.getDeviceId_2();
       // Signed with KeyGenerator over user_id, invite_num and timestamp, which are also the only
       // posted fields besides sign.
       String timestamp = TimeUtils.getTimeStamp();

       HashMap<String, String> requestMap = new HashMap<String, String>();
       requestMap.put("user_id", user_id);
       requestMap.put("invite_num", invite_num);
       requestMap.put("timestamp", timestamp);
       List<KeyGenerator.UrlParameterBean> paramsList = new ArrayList<KeyGenerator.UrlParameterBean>();
       KeyGenerator.UrlParameterBean userBean = new KeyGenerator.UrlParameterBean("user_id", user_id);
       KeyGenerator.UrlParameterBean iBean = new KeyGenerator.UrlParameterBean("invite_num", invite_num);
       KeyGenerator.UrlParameterBean tBean = new KeyGenerator.UrlParameterBean("timestamp", timestamp);
       paramsList.add(userBean);
       paramsList.add(iBean);
       paramsList.add(tBean);
       String urlParams = KeyGenerator.getSign(paramsList);
       requestMap.put("sign", urlParams);

       String urlPost = UrlUtils.joinUrls("http://i.yoyokx.com/invite/receive/",
               YoYoApplication.getContextParam());
       HttpClient.getInstance().request(tag, urlPost, requestMap, true, new HttpClient.OnHttpRespListener() {

           @Override
           public void onHttpResp(boolean isSuccess, String msg, Object obj) {

               if (isSuccess && obj != null) {

                   try{
                       JSONObject jsonObj = new JSONObject(obj.toString());
                       // result is passed on as any JSON value; when it is missing, the error
                       // value's string form is sent with false.
                       Object restuls = jsonObj.get("result");
                       listener.OnResult(true, restuls);
                   } catch (JSONException e) {
					   e.printStackTrace();
					   try {
						   JSONObject jsonObj = new JSONObject(obj.toString());
						   Object errormsg = jsonObj.get("error");
							
							listener.OnResult(false, errormsg.toString());
						   
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
                   }

               } else {
                   listener.OnResult(false, null);
               }
           }
       });

   }
   
    /**
     * The single callback shared by every method: isSuccess is false whenever the transport fails,
     * and obj's type depends on the method: a bean, a List, a raw String, a JSONObject, an Integer
     * error code, a status value, or null.
     */
    public interface OnResultListener {
        void OnResult(boolean isSuccess, Object obj);
    }
}
