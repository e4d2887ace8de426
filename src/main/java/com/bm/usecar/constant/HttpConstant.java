/*
 * Gathers the server addresses the client builds requests from, and a set of int codes written in
 * hex that tag kinds of request. They cover account and location calls, personal info and list
 * operations, medicine and remote-care lookups, and recommendations. No two codes share a value,
 * so each one picks out a single kind of request.
 */
package com.bm.usecar.constant;

public class HttpConstant {

    public final static String IMG_URL = "http://img.example";              // 图片服务器
    /**
     * Ends in "?", so callers append query parameters directly after it without another separator.
     */
    public final static String HEALTH_URL = IMG_URL + "/StatPage/index?"; // 健康档案

    public final static String APP_SECRET = "api";
    public final static String APP_URL = "http://10.58.150.177:8080/api";

    /**
     * The codes sit in separate hex blocks with gaps between them: 0xb to 0x11, 0x15 to 0x21, 0x28
     * to 0x2e, 0x3c alone, and 0x46 (70) to 0x56 (86). A new code should take an unused value so
     * that no two requests become indistinguishable.
     */
    public final static int GET_CODE = 0xe;
    public final static int FULL_INFO = 0xf;
    public final static int GET_CITY = 0x11;
    /**
     * GET_REGION is 0x10 and GET_CITY 0x11, so the values do not follow the order of declaration;
     * compare by value, not by position.
     */
    public final static int GET_REGION = 0x10;

    /**
     * LOGIN, REGISTER and SET_PW take 0xb to 0xd, just below GET_CODE at 0xe, so the account and
     * location codes run from 0xb through 0x11 without a hole.
     */
    public final static int LOGIN = 0xb;
	public final static int REGISTER = 0xc;
	public final static int SET_PW = 0xd;


    //我的信息列表
    public final static int MY_INFO=0x46;
    //我的地址列表
    public final static int MY_ADDRESS_LIST=0x47;
    //我的地址删除
    public final static int MY_ADDRESS_DELETE=0x48;
    //我的地址增加
    public final static int MY_ADDRESS_ADD=0x49;
    //我的手机绑定
    public final static int MY_BIND_PHONE=0x4a;
    //修改密码
    public final static int MY_CHANGE_PASSWORD=0x4b;
    //意见反馈
    public final static int MY_FEEDBACK=0x4c;
    //我的消息列表
    public final static int MY_MESSAGE_LIST=0x4d;
    //删除我的消息
    public final static int MY_DELETE_MESSAGE=0x4e;
    //设置我的消息
    public final static int MY_SET_MESSAGE=0x4f;
    //我的行程列表
    public final static int MY_PLAN_LIST=0x50;
    public final static int MY_AREA_LIST=0x51;
    //科室列表
    public final static int MY_AREA_PLAN_LIST=0x52;
    //删除我的行程
    public final static int MY_DELETE_PLAN=0x53;
    //添加药敏反应的类型
    public final static int MY_DRUG_TYPE=0x54;
    //药敏反应列表
    public final static int MY_DRUG_LIST=0x55;
    //删除药敏过敏反应
    public final static int MY_DRUG_DELETE=0x56;

    //热门推荐列表
    public final static int RECOMMEND_LIST=0x3c;

    //医药在线===========================================
    // 热门推荐
    public final static int TOP_RECOMMEND = 0x15;
    // 搜索数据
    public final static int TOP_SEARCH = 0x16;
    // 扫一扫查询结果
    public final static int TOP_SCAN_RESULT = 0x17;
    // 扫码详情价格
    public final static int TOP_SCAN_RESULT_PRICE = 0x18;
    //扫码药品详情 经纬度距离
    public final static int TOP_SCAN_RESULT_DISTANCE = 0x19;
    //扫码添加到我的药品
    public final static int TOP_SCAN_RESULT_ADD_PLAN = 0x1a;
    //扫码确认
    public final static int TOP_CONFIRM = 0x1d;
    //医药在线列表城市
    public final static int TOP_CITY_LIST = 0x20;
    //扫码内容查询
    public final static int TOP_SCAN_INFO = 0x21;
    //医药在线药品详情
    public final static int TOP_DRUG_DETAIL = 0x1b;
    //医药在线二级列表
    public final static int TOP_DIM_SEARCH = 0x1c;
    //异地就医在线列表城市
    public final static int TOP_HOSPITAL = 0x1e;
    //异地就医医院详情
    public final static int TOP_HOSPITAL_DETAIL = 0x1f;

    //精品推荐
    public final static int REMOTE_RECOMMEND=0x28;
    //省份数据
    public final static int REMOTE_PROVINCE=0x29;
    //具体医院
    public final static int REMOTE_HOSPITAL_CITY=0x2b;
    //具体医院搜索
    public final static int REMOTE_HOSPITAL_SEARCH=0x2c;
    //药品搜索
    public final static int REMOTE_DRUGS_SEARCH=0x2d;
    //药品保存搜索
    public final static int REMOTE_DRUGS_SAVE=0x2e;
    //城市接口
    public final static int REMOTE_CITY=0x2a;

}
