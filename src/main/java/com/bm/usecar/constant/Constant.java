/*
 * Holds shared string constants: key names under which values are stored and looked up, a few
 * fixed values, and the database and table names that EmployeeDBHelper and EmployeeDao build their
 * SQL from. Every field is static, so it is read without an instance. The key strings must stay
 * exactly as written, because a value saved under one spelling is found again only under the same
 * spelling.
 */
package com.bm.usecar.constant;

public class Constant {

    public static final String START_SELECT = "start";
    public static final String DEST_SELECT = "dest";

    /**
     * Text shown to the user, asking them to check the network connection.
     */
    public static final String NO_NETWORK = "请检查网络连接";

    /**
     * Matches an 11-character string: a 1, then one digit from 3 to 9, then nine more digits. So
     * "13812345678" matches, while "12812345678" fails on its second digit. The pattern has no
     * anchors, so String.matches tests the whole input, whereas Matcher.find would also accept a
     * longer string that contains such a run.
     */
    public static final String TEL_REGEX = "[1][3456789]\\d{9}";

    public static final String PHONE = "phone";

    public static final String POS_ID = "posId";

    /**
     * DOWNLOAD_URL, ISHINT and USERID_DATABASE are static but not final, so any code can reassign
     * them and every later reader sees the new value.
     */
    public static String DOWNLOAD_URL = "download_url";

    public static String ISHINT = "isHint";

    //启动页图片链接
    public static final String LAUNCH_IMAGE_URL = "launchImageUrl";

    public static final String PASS_ORDER_NO = "passOrderNo";

    public static final String PASS_SEAT = "seat";

    public static final String PASS_POINT_STARTNAME = "startStation";

    public static final String PASS_POINT_STARTID = "startId";

    public static final String PASS_POINT_ENDNAME = "finishStation";

    public static final String PASS_POINT_ENDID = "finishId";

    public static final String PASS_CTIME = "passCtime";


    public static final String DRIVER_ORDER = "driverOrder";

    public static final String DRIVER_JOURNING = "driverJourning";

    public static final String DRIVER_SEAT = "driverSeat";

    public static final String DRIVER_POINT_ID = "driverPointId";

    public static final String DRIVER_CURRENTID = "driverCurrentId";

    public static final String DRIVER_CARCOUNT = "carCount";

    public static final String DRIVER_PASSCOUNT = "passCount";

    public static final String DRIVER_CURRENT_STATION = "driverCurrentStation";


    public static final String USER_ID = "userId";

    public static final String IS_GIVEUP_MATCH = "isGiveUpMatch";

    public static final String CAR_UUID = "carUUID";

    public static String USERID_DATABASE = "useridDatabase";

    public static final String PASSENGER_SLATITUDE = "passengerSLatitude";

    public static final String PASSENGER_SLONGITUDE = "passengerSLongitude";

    public final static String INVITE_START_LATITUDE="inviteSLatitude";
    public final static String INVITE_START_LONGITUDE="inviteSLongitude";
    public final static String INVITE_FINISH_LATITUDE="inviteFLatitude";
    public final static String INVITE_FINISH_LONGITUDE="inviteFLongitude";
    public final static String INVITE_START_GID="inviteSGid";
    public final static String INVITE_FINISH_GID="inviteFGid";
    public final static String INVITE_START_ADDRESS="inviteSAddress";
    public final static String INVITE_FINISH_ADDRESS="inviteFAddress";
    public final static String TIME="time";
    public final static String PRE_STATION="preStation";

    public static final String INVITE_START_STATION="inviteStartStation";
    public static final String INVITE_FINISH_STATION="inviteFinishStation";

    public final static String RELEASE_START_LATITUDE="releaseSLatitude";
    public final static String RELEASE_START_LONGITUDE="releaseSLongitude";
    public final static String RELEASE_FINISH_LATITUDE="releaseFLatitude";
    public final static String RELEASE_FINISH_LONGITUDE="releaseFLongitude";

    public final static String RELEASE_START_GID="releaseSGid";
    public final static String RELEASE_FINISH_GID="releaseFGid";

    public final static String RELEASE_START_ADDRESS="releaseSADDRESS";
    public final static String RELEASE_FINISH_ADDRESS="releaseFADDRESS";

    public static final String RELEASE_START_STATION="releaseStartStation";
    public static final String RELEASE_FINISH_STATION="releaseFinishStation";


    public static final String WORK_TIME="workTime";
    public static final String WORK_STATE="workState";
    public static final String AFTERWORK_TIME="afterworkTime";
    public static final String AFTERWORK_STATE="afterworkState";

    public static final String STATE="state";

    /**
     * EmployeeDao.save reads the values stored under these two keys: TIME_UPDATE for the employee
     * table and TIME_UPDATEPLAN for the employeeplan table. While the value for a table is empty,
     * save bulk-inserts the list into it; once it holds anything, save merges rows by id instead.
     */
    public static final String TIME_UPDATE="timeUpdate";
    public static final String TIME_UPDATEPLAN="timeUpdatePlan";

    public static final String IS_MATCH_LAYOUT="isMatchLayout";

    //数据库名字和表名
    public static final String DB = "employeeDB";

    /**
     * EmployeeDBHelper creates both tables with the same six columns in the one DB file.
     * EmployeeDao picks TABLE when its update argument is "1" and TABLEPLAN for any other value,
     * null included.
     */
    public static final String TABLE = "employee";

    public static final String TABLEPLAN = "employeeplan";

    public static final String ICON = "icon";

    public static final String NAME = "name";

    public static final String DVPL1 = "dvpL1";
    public static final String DVPL2 = "dvpL2";
    public static final String DVPL3 = "dvpL3";

    public static final String FROM = "from";

    public static final String PHOTO = "userPhoto";

}
