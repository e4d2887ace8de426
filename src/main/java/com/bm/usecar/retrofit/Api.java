/*
 * Central table of the backend's web addresses: a base HOST, a separate IMAGE_HOST for pictures,
 * an APIKEY, and many relative endpoint paths grouped by server area (staff, sys, message, taxi,
 * bpkTaxi, punch, appliation). Interface fields are implicitly public static final, so callers
 * read them as Api.NAME with no instance. The paths carry no leading slash, so when resolved
 * against HOST under standard URL resolution they stay below its nbtaxi/ segment, whereas a
 * leading slash would resolve from the site root instead.
 */
package com.bm.usecar.retrofit;

/**
 * Holds only constants and no methods; a class that implements it gets these names unqualified.
 */
public interface Api {
     /**
      * Base for every relative path below; the trailing slash keeps nbtaxi/ inside the base when
      * paths are resolved against it. IMAGE_HOST has no trailing slash, so a file name appended to
      * it by plain concatenation needs its own leading slash.
      */
     String HOST = "https://app2.api.example/nbtaxi/";


     /**
      * A compile-time constant, so it is inlined into each class that reads it, and changing it
      * only takes effect once those classes are recompiled.
      */
     String APIKEY = "YOUR_API_KEY";
    //图片路径
     String IMAGE_HOST = "https://app2.api.example/img";


    //获取启动页图片
     String LAUNCHER = "api/sys/getCarouselInfo";
    //获取首页图片
     String BANNER_URL = "api/staff/getBannerInfo";
    //登陆
     String LOGIN = "api/staff/appLogin";
    //上传头像
     String UP_ICON = "api/staff/uploadHeader.do?";
    //短信验证码
     String CERTICODE = "api/staff/sendSMSCaptcha";
    //忘记密码
     String FORGET_PWD = "api/staff/forgotPwd";

    //更换绑定手机
     String UPDATE_MOBILE = "api/sys/changeNewMobile";
    //注册
     String REGISTER = "api/staff/appRegUser.do";
    //获取首页信息
     String MAIN_URL = "api/staff/getHomePageInfo";

    //个人信息
     String PERSON_INFO = "api/staff/getUserInfo.do";


    //获取消息通知列表
     String MESSAGE_CENTER_URL = "api/message/getUserMsgList";
    //获取消息通知详情
     String MESSAGE_DETAIL_URL = "api/message/getUserMsgDetail";
    //获取消息通知类型列表
     String MESSAGE_TYPE_LIST = "api/message/getUserMsgTypeList";
    //删除消息
     String MESSAGE_DELETE = "api/message/userMsgDel";



    //意见反馈
     String FEEDBACK="api/sys/addFeedback";
    //修改绑定号码
     String NEW_PHONENUM = "api/sys/changeMobile";
    //关于我们
     String ABOUT_US = "api/sys/getAppContent";
    //修改密码
     String CHANGE_PWD = "api/sys/updatePwd";
    //检查版本号
     String CHECK_VERSION = "api/sys/checkVersion";



    //司机星级统计
     String DRIVER_STAT = "api/sys/driverStatistics";
    //乘客星级统计
     String PASS_STAT = "api/sys/passengerStatistics";
    //乘客订单列表
     String PASSENGER_JOURNEY = "api/sys/passengerOrder";
    //司机订单列表
     String DRIVER_JOURNEY = "api/sys/driverOrder";
    //乘客订单详情
     String PASS_JOUR_DETAIL = "api/sys/passengerDetails";
    //司机订单详情
     String DRIVER_JOUR_DETAIL = "api/sys/driverDetails";
    //乘客点评司机
     String EV_DRI_COMMIT="api/sys/passengerAdd";

    //司机点评乘客
     String DRIVER_ELV_COMMIT="api/sys/driverAdd";
    //乘客叫车
     String POLL_PASS="api/taxi/getPointDriver";
    //乘客取消订单
     String PASS_CANCEL = "api/taxi/delDriverByPassenger";
    //司机取消乘客
     String DRIVER_CANCEL = "api/taxi/delPassengerByDriver";
    //提交打卡备注
     String COMMIT_REMARK = "api/punch/setPunchContent";
    //乘客订单列表
     String PASS_LIST = "api/taxi/getPointOrderList";
    //用户状态判断
     String CHECK_USER_STATUS = "api/staff/checkStaffStatus";
    //乘客查询订单最新状态
     String QUERY_PNG_ORDER = "api/bpkTaxi/queryOrderNewStatus";
    //查询行程中座位
     String DRIVER_QUERY_TOURSEAT = "api/bpkTaxi/queryTourIngSeat";
      /*乘客删除匹配成功订单*/
     String DELETE_MATCH = "api/taxi/deleteMatch";
      //司机删除匹配成功订单
     String DRIVER_DELETE_MATCH = "api/taxi/deleteMatchByDriver";
     /*司机放弃订单*/
     String DRIVER_GIVEUP_ORDER = "api/taxi/giveUpOrderByDriver";


    //获取定位
     String QUERY_LOCATION = "api/taxi/queryCarPointList";
    //获取所有订单
     String DRIVER_ALL_ORDER = "api/taxi/getMatchOrderList";
    //设置上班打卡
     String CONFIG_RIDING = "api/taxi/addPassengerList";
    //匹配
     String DRIVER_MATCH = "api/taxi/queryDriverPointList";
    //开始接单
     String START_RECEIVING = "api/taxi/getOrderListByCar";

     /*预约订单司机取消订单*/
     String DRIVER_ORDERCANCLE = "api/bpkTaxi/orderCancleByDriver";
     /*绑定注册id*/
     String DEVICE_TOKEN = "api/staff/bundDeviceToken";
     /*预约订单加入打卡*/
     String BPKTAXI_ADD_PS = "api/bpkTaxi/addBespeakPassengerList";
     /*预约订单取消*/
     String BPKTAXI_QUERY_CALBESPEAK = "api/bpkTaxi/delBespeakPassenger";
     /*司机停止接单*/
     String DRIVER_STOP = "api/taxi/stopOrderByDriver";
     /*预约订单乘客取消司机*/
     String BPKTAXI_QUERY_CALBESPEAKDBP = "api/bpkTaxi/delBespeakDriverByPassenger";
     /*预约订单乘客确认提交*/
     String BPKTAXI_QUERY_SUMBITBESPEAK = "api/bpkTaxi/BespeakPassengerEndTour";
      /*预约订单拼车记录*/
     String BPKTAXI_QUERY_BESPEAKLIST = "api/bpkTaxi/queryBespeakList";
     /*预约订单乘车*/
     String PNG_QUERY_ORDER = "api/bpkTaxi/getOrderToByPng";

     /*预约订单司机接单*/
     String DRIVER_QUERY_ORDER = "api/bpkTaxi/getOrderToByDriver";
     /*预约订单司机确认乘车*/
     String DRIVER_CONFIRMPAG = "api/bpkTaxi/confirmPagByDriver";
     /*预约订单查询冲突时间*/
     String DRIVER_QUERY_TIME = "api/bpkTaxi/queryClashTimeCount";
     /*司机开始行程*/
     String DRIVER_COMMIT = "api/taxi/driverStartStroke";
     /*预约订单司机开启的行程详情*/
     String DRIVER_QUERY_DRIVERTOURDETAIL = "api/bpkTaxi/queryDriverTourDetail";

     /*司机结束行程*/
     String DRIVER_FINISH = "api/taxi/driverEndTour";

     /*预约订单司机结束行程*/
     String DRIVER_FINISHTOUR = "api/bpkTaxi/finishTourByDriver";


     /**
      * Attendance (punch) paths cover record paging, staff and department lists, reading and
      * setting clock-in times, the punch itself, and work points with their times; each string is
      * sent as written, so editing one changes the route requested.
      */
     String QUERY_ATTENDENCE = "api/punch/selecPunchRecordsPage";
     String QUERY_EMPLYEE = "api/punch/selectAllStaffList";
     String QUERY_DEPARTMENT = "api/punch/selectDetList";
     String QUERY_SIGN_TIME = "api/punch/selectClockInstall";
     String SET_SIGN_TIME = "api/punch/installClock";
     String SIGN = "api/punch/punchClock";
     String SIGN_POINT = "api/punch/queryWorkPointList";
     String SIGN_TIME = "api/punch/selectPointTime";


     /*预约订单司机获取订单*/
     String DRIVER_QUERY_BKORDER = "api/bpkTaxi/queryBkOrderByDriver";
     /*预约订单司机开始行程*/
     String DRIVER_STARTTOUR = "api/bpkTaxi/startTourByDriver";
     /*预约订单删除订单缓存*/
     String DEL_ORDER_CACHE = "api/bpkTaxi/delOrderCache";
     /*预约订单司机获取行程中乘客列表*/
     String DRIVER_QUERY_TOURINFO = "api/bpkTaxi/queryTourIngPngList";


     /*查看行程*/
     String DRIVER_QUERY_DRIVERTOUR = "api/bpkTaxi/queryDriverTourList";


     /*预约订单开始接单*/
     String DRIVER_STARTORDER = "api/bpkTaxi/ordersByDriver";
     /*司机提示行程*/
     String DRIVER_CHECKBKTOUR = "api/bpkTaxi/checkBkTourIngByPang";


     /**
      * User car path under api/sys; CERTIFICATION at the end of the table also sits under api/sys
      * with operateCarInfo.
      */
     String CAR_INFO = "api/sys/getUserCar";

     /**
      * Driver query for valid reservation orders under api/bpkTaxi, next to the seat query, which
      * lives under api/staff instead.
      */
     String QUERY_DRIVER_ORDER = "api/bpkTaxi/queryDriverValidOrder";

     String QUERY_DRIVER_SEAT = "api/staff/queryDriverSeat";

     /**
      * Reservation record list, under api/bpkTaxi like most reservation paths above.
      */
     String QUERY_RECORDLIST = "api/bpkTaxi/queryReserveRecordList";


      /**
       * The application list and click paths share the api/appliation/ segment exactly as these
       * constants hold it, and APP_PARAMS below uses the same segment.
       */
      String APP_LIST="api/appliation/appList";
      String APP_CLICK="api/appliation/appClick";

      String APP_PARAMS="api/appliation/appParams";
    //获取用户积分
      String CREDITS="api/sys/getUserPoint";

      String CERTIFICATION="api/sys/operateCarInfo";
}
