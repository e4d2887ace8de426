/*
 * Declares the Retrofit contract for the ride-sharing back end. Each method maps to one relative
 * path under the base URL chosen in ServiceFactory, and ServiceFactory.getService() turns the
 * interface into a working proxy. Nearly every endpoint is a form-encoded POST whose fields come
 * either from named @Field parameters or from a map the caller builds, and Gson decodes the JSON
 * reply into the declared bean. Each method returns an unexecuted Call: the caller runs it with
 * execute() or enqueue(), and one Call can run only once. Paths group by prefix into staff
 * account, instant matching, booked rides, attendance punching, app listing, statistics and
 * messaging.
 */
package com.bm.usecar.retrofit;

import com.bm.usecar.bean.AboutBean;
import com.bm.usecar.bean.AddressBean;
import com.bm.usecar.bean.AllOrderBean;
import com.bm.usecar.bean.BannerBean;
import com.bm.usecar.bean.BaseBean;
import com.bm.usecar.bean.BespeakListBean;
import com.bm.usecar.bean.BkOrderListBean;
import com.bm.usecar.bean.CarInfoBean;
import com.bm.usecar.bean.ConfirmPagDriveBean;
import com.bm.usecar.bean.CreditsBean;
import com.bm.usecar.bean.DeleteMessageBean;
import com.bm.usecar.bean.DriverJourDetail;
import com.bm.usecar.bean.DriverJourneyBean;
import com.bm.usecar.bean.DriverOrderBean;
import com.bm.usecar.bean.DriverReceBean;
import com.bm.usecar.bean.DriverStatBean;
import com.bm.usecar.bean.DriverTourDetailBean;
import com.bm.usecar.bean.DriverTourListBean;
import com.bm.usecar.bean.EmployeeBean;
import com.bm.usecar.bean.IntBean;
import com.bm.usecar.bean.LauncherBean;
import com.bm.usecar.bean.LoginBean;
import com.bm.usecar.bean.MainBean;
import com.bm.usecar.bean.MatchDataBean;
import com.bm.usecar.bean.MessageCenterBean;
import com.bm.usecar.bean.MessageTypeBean;
import com.bm.usecar.bean.PassConfigRidBean;
import com.bm.usecar.bean.PassJourDetail;
import com.bm.usecar.bean.PassJourneyBean;
import com.bm.usecar.bean.PassStatBean;
import com.bm.usecar.bean.PngOrderBean;
import com.bm.usecar.bean.PollDriverBean;
import com.bm.usecar.bean.QueryAttenBean;
import com.bm.usecar.bean.QueryDepBean;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.bean.RegisterBean;
import com.bm.usecar.bean.SignPoint;
import com.bm.usecar.bean.SignTimeBean;
import com.bm.usecar.bean.SignTimeSettingBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.bean.StagingAppBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.bean.UpImageBean;
import com.bm.usecar.bean.VersionBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface BmService {

	/**
	 * The map's keys become form field names exactly as given. Nothing here fixes the parameter
	 * names, so the caller must supply the exact names the server expects. RegisterBean is also
	 * the reply type of register(), so both responses are parsed with the same shape.
	 */
	@FormUrlEncoded
	@POST("api/staff/getUserInfo.do")
	Call<RegisterBean> personInfo(@FieldMap Map<String, String> params);

	/**
	 * Unlike getUserInfo.do and appRegUser.do, this path has no .do suffix. Each path is appended
	 * to the base URL as written, so the suffix must match the server exactly.
	 */
	@FormUrlEncoded
	@POST("api/staff/appLogin")
	Call<LoginBean> login(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/staff/appRegUser.do")
	Call<RegisterBean> register(@FieldMap Map<String, String> params);

	/**
	 * Sends a single form field named userId. The field name is taken from the annotation, not
	 * from the Java parameter name.
	 */
	@FormUrlEncoded
	@POST("api/staff/getHomePageInfo")
	Call<MainBean> main(@Field("userId") String userId);

	@FormUrlEncoded
	@POST("api/staff/sendSMSCaptcha")
	Call<SimpleBean> getCode(@FieldMap Map<String, String> params);

	/**
	 * Field names are case-sensitive. This request sends "userid" in lower case, while the other
	 * endpoints send "userId".
	 */
	@FormUrlEncoded
	@POST("api/sys/addFeedback")
	Call<SimpleBean> feedback(@Field("userid") String userId, @Field("content") String content, @Field("vid") String vid, @Field("mobile") String mobile);

	@FormUrlEncoded
	@POST("api/staff/forgotPwd")
	Call<SimpleBean> forgetPwd(@FieldMap Map<String, String> params);

	/**
	 * The primitive int appType is written into the form body as its decimal text, so it is always
	 * present.
	 */
	@FormUrlEncoded
	@POST("api/staff/bundDeviceToken")
	Call<SimpleBean> deviceToken(@Field("userId") String userId, @Field("deviceToken") String deviceToken, @Field("appType") int appType);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryOrderNewStatus")
	Call<StringBean> queryPngOrderStatue(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/getMatchOrderList")
	Call<AllOrderBean> getAllOrder(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/getPointOrderList")
	Call<DriverReceBean> getPassList(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/driverStartStroke")
	Call<StringBean> driverCommit(@FieldMap Map<String, String> params);

	/**
	 * giveupDriverOrder and driverStop post to the same path with the same map signature. Only the
	 * fields the caller puts in the map can make the two requests differ.
	 */
	@FormUrlEncoded
	@POST("api/taxi/stopOrderByDriver")
	Call<StringBean> giveupDriverOrder(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/stopOrderByDriver")
	Call<StringBean> driverStop(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/queryDriverPointList")
	Call<MatchDataBean> driverMatch(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/getOrderListByCar")
	Call<SimpleBean> startReceiving(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/deleteMatch")
	Call<SimpleBean> deleteMatch(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/delDriverByPassenger")
	Call<SimpleBean> passCancel(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/deleteMatchByDriver")
	Call<SimpleBean> driverDeleteMatch(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/delPassengerByDriver")
	Call<SimpleBean> driverCancel(@FieldMap Map<String, String> params);

	/**
	 * The reply type QueryLocationBean differs from the MatchDataBean returned by the similar
	 * driver point list call, so the two replies cannot be swapped.
	 */
	@FormUrlEncoded
	@POST("api/taxi/queryCarPointList")
	Call<QueryLocationBean> queryLocation(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/staff/queryDriverSeat")
	Call<StringBean> queryDriverSeat(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/getPointDriver")
	Call<PollDriverBean> passPoll(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/driverEndTour")
	Call<SimpleBean> driverFinish(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/taxi/addPassengerList")
	Call<PassConfigRidBean> configRiding(@FieldMap Map<String, String> params);

	/**
	 * From here on, api/bpkTaxi paths serve the booked-ride flow. They keep the map-based
	 * convention, so the caller assembles every field.
	 */
	@FormUrlEncoded
	@POST("api/bpkTaxi/ordersByDriver")
	Call<StringBean> startOrder(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/orderCancleByDriver")
	Call<SimpleBean> cancleOrder(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryTourIngPngList")
	Call<DriverTourDetailBean> queryTourInfo(@FieldMap Map<String, String> params);

	/**
	 * The reply is decoded into IntBean rather than the StringBean used by the neighbouring status
	 * queries.
	 */
	@FormUrlEncoded
	@POST("api/bpkTaxi/queryTourIngSeat")
	Call<IntBean> queryTourSeat(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/startTourByDriver")
	Call<SimpleBean> startTour(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/finishTourByDriver")
	Call<SimpleBean> finishTour(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryDriverTourDetail")
	Call<DriverTourDetailBean> queryDriverTourDetail(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryDriverValidOrder")
	Call<StringBean> queryDriverOrderStatue(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryClashTimeCount")
	Call<SimpleBean> queryTourTime(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/confirmPagByDriver")
	Call<ConfirmPagDriveBean> confirmPag(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryReserveRecordList")
	Call<AddressBean> queryRecordList(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/addBespeakPassengerList")
	Call<SimpleBean> getPassengerList(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryBespeakList")
	Call<BespeakListBean> getBespeakList(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/getOrderToByDriver")
	Call<DriverOrderBean> queryDriverOrder(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/getOrderToByPng")
	Call<PngOrderBean> queryPngOrder(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryDriverTourList")
	Call<DriverTourListBean> queryDriverTour(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/queryBkOrderByDriver")
	Call<BkOrderListBean> queryBKOrder(@FieldMap Map<String, String> params);

	/**
	 * CalBespeakByPassenger and CalBespeak reach different paths. The first removes a driver on
	 * the passenger's behalf, the second removes a passenger, so choosing the wrong one hits the
	 * other server action.
	 */
	@FormUrlEncoded
	@POST("api/bpkTaxi/delBespeakDriverByPassenger")
	Call<SimpleBean> CalBespeakByPassenger(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/delBespeakPassenger")
	Call<SimpleBean> CalBespeak(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/BespeakPassengerEndTour")
	Call<StringBean> SubmitBespeak(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/delOrderCache")
	Call<SimpleBean> delOrderCache(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/bpkTaxi/checkBkTourIngByPang")
	Call<SimpleBean> checkBKTour(@FieldMap Map<String, String> params);

	/**
	 * From here on, api/punch paths cover attendance: remarks, records, clock settings,
	 * departments, staff lists, punching and work points.
	 */
	@FormUrlEncoded
	@POST("api/punch/setPunchContent")
	Call<SimpleBean> commitRemark(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/selecPunchRecordsPage")
	Call<QueryAttenBean> queryAttendence(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/selectClockInstall")
	Call<SignTimeSettingBean> getSettingTime(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/selectDetList")
	Call<QueryDepBean> queryDepartment(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/selectAllStaffList")
	Call<EmployeeBean> queryEmplyee(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/installClock")
	Call<SimpleBean> setTime(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/punchClock")
	Call<SimpleBean> sign(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/punch/selectPointTime")
	Call<SignTimeBean> signTime(@FieldMap Map<String, String> params);

	@POST("api/punch/queryWorkPointList")
	Call<SignPoint> signPoint();

	/**
	 * The int bannerId is sent as decimal text.
	 */
	@FormUrlEncoded
	@POST("api/staff/getBannerInfo")
	Call<BannerBean> banner(@Field("bannerId") int bannerId);

	@FormUrlEncoded
	@POST("api/appliation/appList")
	Call<StagingAppBean> appList(@Field("userId") String userId);

	@FormUrlEncoded
	@POST("api/appliation/appParams")
	Call<StringBean> appParams(@Field("userId") String userId, @Field("appId") Long appId);

	/**
	 * The reply type is Object, so Gson builds untyped maps, lists and primitives. Callers that
	 * read the reply must cast each value themselves.
	 */
	@FormUrlEncoded
	@POST("api/appliation/appClick")
	Call<Object> appClick(@Field("userId") String userId, @Field("appId") Long appId);

	/**
	 * pageNum selects which page of point records comes back. The int is always sent, including a
	 * value of zero.
	 */
	@FormUrlEncoded
	@POST("api/sys/getUserPoint")
	Call<CreditsBean> credits(@Field("userId") String userId, @Field("pageNum") int pageNum);

	@FormUrlEncoded
	@POST("api/sys/getUserCar")
	Call<CarInfoBean> getCarInfo(@Field("userId") String userId);

	/**
	 * 车辆认证
	 */
	@Multipart
	@POST("api/sys/operateCarInfo")
	Call<SimpleBean> certification(@PartMap Map<String, RequestBody> params);

	/**
	 * type is passed through to the server as an int. Its allowed values are not limited here.
	 */
	@FormUrlEncoded
	@POST("api/sys/driverStatistics")
	Call<DriverStatBean> driverStat(@Field("userId") String userId, @Field("pageNum") int pageNum, @Field("type") int type);

	@FormUrlEncoded
	@POST("api/sys/driverDetails")
	Call<DriverJourDetail> driverJourneyDetail(@Field("userId") String userId, @Field("orderNo") String orderNo);

	@FormUrlEncoded
	@POST("api/sys/driverOrder")
	Call<DriverJourneyBean> driverJourney(@Field("userId") String userId, @Field("pageNum") int pageNum);

	@FormUrlEncoded
	@POST("api/sys/passengerStatistics")
	Call<PassStatBean> passStat(@Field("userId") String userId, @Field("pageNum") int pageNum, @Field("type") int type);

	/**
	 * Parameter order differs from evDriCommit (content before passengerId, then star and
	 * orderNo). Positional arguments must follow each signature separately, though the server only
	 * sees field names.
	 */
	@FormUrlEncoded
	@POST("api/sys/driverAdd")
	Call<SimpleBean> driverElvCommit(@Field("userId") String userId, @Field("content") String content, @Field("passengerId") String passengerId, @Field("star") int star, @Field("orderNo") String orderNo);

	@FormUrlEncoded
	@POST("api/sys/passengerOrder")
	Call<PassJourneyBean> passengerJourney(@Field("userId") String userId, @Field("pageNum") int pageNum);

	@FormUrlEncoded
	@POST("api/sys/passengerDetails")
	Call<PassJourDetail> passJourneyDetail(@Field("userId") String userId, @Field("orderNo") String orderNo);

	/**
	 * This signature has orderNo, star, content, driverId. For example, reusing driverElvCommit's
	 * argument order here would send the comment text in the orderNo field.
	 */
	@FormUrlEncoded
	@POST("api/sys/passengerAdd")
	Call<SimpleBean> evDriCommit(@Field("userId") String userId, @Field("orderNo") String orderNo, @Field("star") int star, @Field("content") String content, @Field("driverId") String driverId);

	/**
	 * appId is a primitive long here, so it is always sent. appParams and appClick take a boxed
	 * Long instead.
	 */
	@FormUrlEncoded
	@POST("api/message/getUserMsgList")
	Call<MessageCenterBean> messageCenter(@Field("userId") String userId, @Field("pageNum") int pageNum, @Field("type") int type, @Field("appId") long appId);

	/**
	 * msgId is an int, while mobileChange carries a String field also named msgId. The two must
	 * not be mixed.
	 */
	@FormUrlEncoded
	@POST("api/message/userMsgDel")
	Call<DeleteMessageBean> messageDelete(@Field("msgId") int msgId, @Field("userId") String userId, @Field("type") int type, @Field("appId") long appId);

	@FormUrlEncoded
	@POST("api/message/getUserMsgTypeList")
	Call<MessageTypeBean> messageTypeList(@Field("userId") String userId);

	/**
	 * A bodiless POST, like signPoint. The reply lists launcher content whose images are then
	 * fetched with launcherImg.
	 */
	@POST("api/sys/getCarouselInfo")
	Call<LauncherBean> launcher();

	@GET
	Call<ResponseBody> launcherImg(@Url String url);

	/**
	 * 上传图片
	 */
	@Multipart
	@POST("api/staff/uploadHeader.do?")
	Call<UpImageBean> uploadImage(@PartMap Map<String, RequestBody> params);

	/**
	 * The old and new passwords travel as plain form fields. Any hashing or checking happens
	 * outside this call.
	 */
	@FormUrlEncoded
	@POST("api/sys/updatePwd")
	Call<SimpleBean> pwdChange(@Field("userId") String userId, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);

	/**
	 * Hits changeNewMobile, a different path from phoneChange's changeMobile. This call also
	 * carries msgId and code fields, which phoneChange does not.
	 */
	@FormUrlEncoded
	@POST("api/sys/changeNewMobile")
	Call<SimpleBean> mobileChange(@Field("mobile") String mobile, @Field("userId") String userId, @Field("msgId") String msgId, @Field("code") String code);

	/**
	 * Version details come from the caller's map, so the field names are set where the call is
	 * made.
	 */
	@FormUrlEncoded
	@POST("api/sys/checkVersion")
	Call<VersionBean> checkVersion(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/sys/getAppContent")
	Call<AboutBean> aboutApp(@Field("type") int type);

	/**
	 * The reply is decoded as BaseBean, with no payload type beyond what that bean holds.
	 */
	@FormUrlEncoded
	@POST("api/staff/checkStaffStatus")
	Call<BaseBean> checkUserStatus(@Field("userId") String userId, @Field("deviceToken") String deviceToken);

	/**
	 * The int type is sent alongside mobile and userId. Its allowed values are not limited here.
	 */
	@FormUrlEncoded
	@POST("api/sys/changeMobile")
	Call<SimpleBean> phoneChange(@Field("mobile") String mobile, @Field("userId") String userId, @Field("type") int type);
}
