/*
 * Stands in for the app's backend (a small replacement, not the real server): car certification, stations,
 * fixed-station pooling and appointment pooling, kept in StandInServer's store.
 *
 * Fixed order (kind 0): matchStatus 2001 waiting, 2002 matched (tourStatus 3000 driver coming, 3001 driver
 * arrived, 3002 on board), 2003 passenger cancelled while waiting, 2004 cancelled by the driver, 2005 passenger
 * cancelled after the match (the driver clears it with deleteMatch), 2006 finished, 2007 ended early.
 * A driver's matching session (per carUUID) takes waiting orders at its station, first come first served, whose
 * end is its end station (or no station), while its free seats last, on the car's own requests only (the start of
 * matching and its polls), so a car whose driver no longer polls takes no one.
 * Appointment order (kind 1): tourStatus 3000 published, 3001 taken, 3002 trip started, 3003 ended; orderStatus
 * 1001 open, 1002 cancelled by the driver, 1003 cancelled by the passenger, 1004 ended early, 1005 completed.
 * A driver's appointment trip (driverNumber): state 0 waiting, 1 touring, 2 finished.
 */
package standin;

import static standin.StandInServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Trips {
    static final long HOUR = 3600000L;

    final StandInServer s;
    final Map<String, Rec> sessions = new HashMap<>(), trips = new LinkedHashMap<>();
    final Map<String, List<Rec>> places = new HashMap<>();

    Trips(StandInServer s) {
        this.s = s;
        carRoutes();
        fixedRoutes();
        appointmentRoutes();
    }

    Rec order(String no, int kind) {
        Rec o = s.orders.get(no);
        return o != null && o.i("kind") == kind ? o : null;
    }

    Rec newOrder(int kind, String pagId, int seat, long ctime) {
        String n = s.next("");
        Rec o = rec("id", toInt(n, 0), "orderNo", (kind == 0 ? "F" : "B") + n, "kind", kind, "pagId", pagId,
                "seat", seat, "ctime", ctime, "elStatus", 1, "dvpElStatus", 1, "driverId", "");
        s.orders.put(o.s("orderNo"), o);
        return o;
    }

    Rec station(String id) {
        for (Object o : list(s.seed, "stations")) if (((Rec) o).s("id").equals(id)) return (Rec) o;
        return null;
    }

    /** Name, photo and phone of a user, as the app's rows name them. */
    Rec person(String userId) {
        Rec u = s.user(userId);
        return u == null ? rec() : rec("name", u.s("name"), "photo", u.s("headerPhoto"), "phone", u.s("phone"));
    }

    void finish(Rec o, String field, String code, double mileage) {
        o.with(field, code, "mileage", round2(mileage), "endTime", now());
        if (o.i("kind") == 1) o.put("tourStatus", "3003");
        s.addCredit(o.s("pagId"), o.i("seat"), 1);
    }

    // ---------------------------------------------------------------- car certification

    void carRoutes() {
        s.on("api/sys/getUserCar", q -> s.user(q.f("userId")) == null ? fail("用户不存在")
                : ok(s.cars.containsKey(q.f("userId")) ? s.cars.get(q.f("userId")) : rec()));
        s.on("api/sys/operateCarInfo", q -> {
            String uid = q.f("userId");
            if (s.user(uid) == null) return fail("用户不存在");
            if (q.f("carNo").isEmpty() || q.f("brand").isEmpty() || q.f("color").isEmpty() || q.i("seat", 0) < 1)
                return fail("请完整填写车辆信息");
            Rec c = s.cars.containsKey(uid) ? s.cars.get(uid) : rec("userId", toInt(uid, 0), "carUUID", s.next("car"));
            String[][] photos = {{"dvLicence", "driverLicence"}, {"diLicence", "drivingLicence"}, {"pcPhoto", "peoCarPhoto"}};
            for (String[] p : photos) if (c.s(p[1]).isEmpty() && q.files.get(p[0]) == null) return fail("请上传证件照片");
            for (String[] p : photos) if (q.files.get(p[0]) != null) c.put(p[1], s.uploadPath("car"));
            c.with("carNo", q.f("carNo"), "brand", q.f("brand"), "color", q.f("color"), "seat", q.i("seat", 0), "carStatus", "2", "reason", "");
            s.cars.put(uid, c);
            return ok("提交成功，请等待审核", null);
        });
        s.sig("api/staff/queryDriverSeat", q -> {
            Rec c = s.approvedCar(q.f("userId"));
            return ok(c == null ? "0" : c.s("seat"));
        });
        s.sig("api/taxi/queryCarPointList", q -> {
            List<Object> l = new ArrayList<>();
            for (Object o : list(s.seed, "stations")) if (((Rec) o).s("adress").contains(q.f("address"))) l.add(o);
            return ok(l);
        });
    }

    // ---------------------------------------------------------------- fixed-station pooling

    List<Rec> carOrders(String carUUID, String... statuses) {
        List<Rec> l = new ArrayList<>();
        for (Rec o : s.orders.values())
            if (o.i("kind") == 0 && o.s("carUUID").equals(carUUID) && Arrays.asList(statuses).contains(o.s("matchStatus"))) l.add(o);
        return l;
    }

    /** Matched orders of the car not yet on board. */
    List<Rec> waiting(String carUUID) {
        List<Rec> l = carOrders(carUUID, "2002");
        l.removeIf(o -> o.s("tourStatus").equals("3002"));
        return l;
    }

    int usedSeats(String carUUID) {
        int n = 0;
        for (Rec o : carOrders(carUUID, "2002")) n += o.i("seat");
        return n;
    }

    Rec session(String carUUID) {
        Rec ss = sessions.get(carUUID);
        if (ss == null) {
            Rec car = s.carByUuid(carUUID);
            sessions.put(carUUID, ss = rec("capacity", car == null ? 0 : car.i("seat"), "matching", false, "driverNo", "",
                    "driverId", car == null ? "" : car.s("userId")));
        }
        return ss;
    }

    void locate(String carUUID, Req q) {
        if (toDouble(q.f("latitude")) != 0) session(carUUID).with("latitude", toDouble(q.f("latitude")), "longitude", toDouble(q.f("longitude")));
    }

    static boolean endFits(Rec o, String endPointId) {
        return o.s("endPointId").matches("0?") || o.s("endPointId").equals(endPointId);
    }

    void match(String carUUID) {
        Rec ss = sessions.get(carUUID);
        if (ss == null || !Boolean.TRUE.equals(ss.get("matching"))) return;
        int free = ss.i("capacity") - usedSeats(carUUID);
        for (Rec o : s.orders.values()) {
            if (o.i("kind") != 0 || !o.s("matchStatus").equals("2001") || !o.s("startPointId").equals(ss.s("pointId"))
                    || !endFits(o, ss.s("endPointId")) || o.s("pagId").equals(ss.s("driverId")) || o.i("seat") > free) continue;
            if (ss.s("driverNo").isEmpty()) ss.put("driverNo", s.next("DN"));
            o.with("matchStatus", "2002", "tourStatus", "3000", "carUUID", carUUID, "driverId", ss.s("driverId"), "driverNo", ss.s("driverNo"));
            free -= o.i("seat");
        }
    }

    /** Orders the driver's list shows: matched ones, and passenger cancels not yet cleared. */
    List<Rec> driverList(String carUUID) {
        List<Rec> l = carOrders(carUUID, "2002", "2005");
        l.removeIf(o -> o.s("matchStatus").equals("2005") && Boolean.TRUE.equals(o.get("gone")));
        l.sort((a, b) -> a.s("tourStatus").compareTo(b.s("tourStatus")));
        return l;
    }

    void fixedRoutes() {
        s.sig("api/taxi/addPassengerList", q -> {
            String uid = q.f("pagId"), end = q.f("endPointId").isEmpty() ? "0" : q.f("endPointId");
            Rec st = station(q.f("startPointId"));
            if (s.user(uid) == null) return fail("用户不存在");
            if (st == null) return fail("请在站点范围内下单");
            if (end.equals(st.s("id"))) return fail("起点和终点不能相同");
            if (q.i("seat", 0) < 1) return fail("请选择乘车人数");
            for (Rec o : s.orders.values())
                if (o.i("kind") == 0 && o.s("pagId").equals(uid) && o.s("matchStatus").matches("200[12]")) return fail("您有未完成的订单");
            Rec o = newOrder(0, uid, q.i("seat", 1), now()).with("startPointId", st.s("id"), "endPointId", end,
                    "start", q.f("startName").isEmpty() ? st.s("adress") : q.f("startName"), "end", q.f("endName"),
                    "matchStatus", "2001", "tourStatus", "", "carUUID", "");
            return ok("下单成功", rec("orderNo", o.s("orderNo")));
        });
        s.sig("api/taxi/getPointDriver", q -> {
            Rec o = order(q.f("orderNo"), 0);
            if (o == null) return fail("订单不存在");
            int ahead = 0;
            for (Rec x : s.orders.values()) {
                if (x == o) break;
                if (x.i("kind") == 0 && x.s("matchStatus").equals("2001") && x.s("startPointId").equals(o.s("startPointId"))) ahead++;
            }
            Rec car = s.carByUuid(o.s("carUUID")), ss = sessions.get(o.s("carUUID")), d = rec("matchStatus", o.s("matchStatus"),
                    "carUUID", o.s("carUUID"), "orderCount", ahead, "tourStatus", o.s("tourStatus"), "driverId", o.s("driverId"));
            if (car != null) d.with("carNum", car.s("carNo"), "color", car.s("color"), "brand", car.s("brand"));
            if (ss != null) d.with("latitude", ss.get("latitude"), "longitude", ss.get("longitude"));
            return ok(d.with(person(o.s("driverId"))));
        });
        s.sig("api/taxi/delDriverByPassenger", q -> {
            Rec o = order(q.f("orderNo"), 0);
            if (o == null) return fail("订单不存在");
            switch (o.s("matchStatus")) {
                case "2001":
                    o.put("matchStatus", "2003");
                    return ok("订单已取消", null);
                case "2002":
                    if (q.f("type").equals("1")) return fail("你已经匹配到司机，请稍等", "5000");
                    o.put("matchStatus", "2005");
                    return ok("订单已取消", null);
                case "2006":
                case "2007":
                    return fail("行程已结束", "5001");
                default:
                    return ok("订单已取消", null);
            }
        });
        s.sig("api/taxi/deleteMatch", q -> {
            Rec o = order(q.f("orderNo"), 0);
            if (o == null) return fail("订单不存在");
            o.put("gone", true);
            return ok(null);
        });
        s.sig("api/taxi/deleteMatchByDriver", q -> {
            for (Rec o : carOrders(q.f("carUUID"), "2005")) o.put("gone", true);
            session(q.f("carUUID")).put("matching", false);
            return ok(null);
        });
        s.sig("api/taxi/queryDriverPointList", q -> {
            int pass = 0, cars = 0;
            for (Rec o : s.orders.values())
                if (o.i("kind") == 0 && o.s("matchStatus").equals("2001") && o.s("startPointId").equals(q.f("pointId")) && endFits(o, q.f("endPointId")))
                    pass++;
            for (Rec ss : sessions.values()) if (Boolean.TRUE.equals(ss.get("matching")) && ss.s("pointId").equals(q.f("pointId"))) cars++;
            return ok(rec("passCount", pass, "carCount", cars));
        });
        s.sig("api/taxi/getOrderListByCar", q -> {
            String uuid = q.f("carUUID");
            Rec car = s.carByUuid(uuid);
            if (car == null || !car.s("carStatus").equals("1") || !car.s("userId").equals(q.f("driverId"))) return fail("车辆未认证");
            if (station(q.f("startPointId")) == null) return fail("不在站点范围内");
            if (q.f("startPointId").equals(q.f("endPointId"))) return fail("起点和终点不能相同");
            if (q.i("seat", 0) < 1) return fail("车内已无空座");
            session(uuid).with("pointId", q.f("startPointId"), "endPointId", q.f("endPointId"), "capacity", q.i("seat", 0) + usedSeats(uuid),
                    "matching", true, "driverId", q.f("driverId"));
            locate(uuid, q);
            match(uuid);
            return ok("开始匹配", null);
        });
        s.sig("api/taxi/getPointOrderList", q -> {
            locate(q.f("carUUID"), q);
            match(q.f("carUUID"));
            List<Rec> l = new ArrayList<>();
            for (Rec o : driverList(q.f("carUUID")))
                l.add(rec("matchStatus", o.s("matchStatus"), "tourStatus", o.s("tourStatus"), "driverNo", o.s("driverNo"), "orderNo",
                        o.s("orderNo"), "pagId", o.s("pagId"), "seat", o.s("seat")).with(person(o.s("pagId"))));
            return ok(rec("passList", l));
        });
        s.sig("api/taxi/stopOrderByDriver", q -> {
            for (Rec o : waiting(q.f("carUUID"))) if (o.s("startPointId").equals(q.f("pointId"))) return ok("你已经匹配到乘客，请稍等", "4000");
            session(q.f("carUUID")).put("matching", false);
            return ok("已停止接单", "");
        });
        s.sig("api/taxi/driverStartStroke", q -> {
            List<Rec> l = waiting(q.f("carUUID"));
            if (l.isEmpty()) return fail("你的订单已全部取消", "4001");
            for (Rec o : l)
                if (q.f("type").equals("2")) o.put("tourStatus", "3002");
                else if (o.s("tourStatus").equals("3000")) o.put("tourStatus", "3001");
            if (q.f("type").equals("2")) session(q.f("carUUID")).put("matching", false);
            return ok(q.f("type").equals("2") ? "行程已开始" : "已到达上车点", "");
        });
        s.sig("api/taxi/delPassengerByDriver", q -> {
            List<String> nos = Arrays.asList(q.f("orderNos").split(",")), ids = Arrays.asList(q.f("userIds").split(","));
            int n = 0;
            for (Rec o : waiting(q.f("carUUID")))
                if (q.f("type").equals("2") ? q.f("userIds").isEmpty() || ids.contains(o.s("pagId")) : nos.contains(o.s("orderNo"))) {
                    o.put("matchStatus", "2004");
                    n++;
                }
            return n == 0 ? fail("没有可取消的乘客") : ok("已取消" + n + "位乘客", null);
        });
        s.sig("api/taxi/getMatchOrderList", q -> {
            String uuid = q.f("carUUID");
            locate(uuid, q);
            match(uuid);
            List<Rec> l = new ArrayList<>();
            for (Rec o : driverList(uuid))
                l.add(rec("matchStatus", o.s("matchStatus"), "tourStatus", o.s("tourStatus"), "orderNo", o.s("orderNo"), "pointId", o.s("startPointId")));
            return ok(rec("seatCount", session(uuid).i("capacity") - usedSeats(uuid), "passList", l));
        });
        s.sig("api/taxi/driverEndTour", q -> {
            String uuid = q.f("carUUID");
            Map<String, Double> km = new HashMap<>();
            for (String p : q.f("orderMileage").split(",")) if (p.contains("/")) km.put(p.substring(0, p.indexOf('/')), toDouble(p.substring(p.indexOf('/') + 1)));
            List<Rec> aboard = carOrders(uuid, "2002");
            aboard.removeIf(o -> !o.s("tourStatus").equals("3002"));
            if (aboard.isEmpty()) return fail("没有进行中的行程");
            for (Rec o : aboard) finish(o, "matchStatus", q.f("type").equals("2") ? "2007" : "2006", km.getOrDefault(o.s("orderNo"), 0.0));
            if (usedSeats(uuid) == 0) session(uuid).with("driverNo", "", "matching", false);
            return ok("行程已结束", null);
        });
    }

    // ---------------------------------------------------------------- appointment pooling

    void remember(String userId, String gid, String adress, String lon, String lat, String daddress) {
        if (adress.isEmpty()) return;
        List<Rec> l = places.computeIfAbsent(userId, k -> new ArrayList<>());
        l.removeIf(p -> p.s("adress").equals(adress));
        l.add(0, rec("gid", gid, "adress", adress, "longitude", lon, "latitude", lat, "daddress", daddress));
        if (l.size() > 10) l.remove(10);
    }

    /** Orders of the trip; with openOnly, only the open ones (orderStatus 1001). */
    List<Rec> tripOrders(String driverNumber, boolean openOnly) {
        List<Rec> l = new ArrayList<>();
        for (Rec o : s.orders.values())
            if (o.i("kind") == 1 && !driverNumber.isEmpty() && o.s("driverNumber").equals(driverNumber) && (!openOnly || o.s("orderStatus").equals("1001"))) l.add(o);
        return l;
    }

    int freeSeats(Rec trip) {
        int n = trip.i("capacity");
        for (Rec o : tripOrders(trip.s("driverNumber"), true)) n -= o.i("seat");
        return n;
    }

    /** The employee has an open appointment within an hour of t. */
    boolean busy(String userId, long t) {
        for (Rec o : s.orders.values())
            if (o.i("kind") == 1 && o.s("pagId").equals(userId) && o.s("orderStatus").equals("1001") && Math.abs((Long) o.get("ctime") - t) < HOUR) return true;
        return false;
    }

    boolean driverBusy(String driverId, long t) {
        for (Rec tr : trips.values())
            if (tr.s("driverId").equals(driverId) && tr.s("state").matches("[01]") && Math.abs((Long) tr.get("ctime") - t) < HOUR
                    && (tr.s("state").equals("1") || !tripOrders(tr.s("driverNumber"), true).isEmpty())) return true;
        return false;
    }

    Rec newTrip(String driverId, long ctime, int capacity) {
        Rec t = rec("driverNumber", s.next("BT"), "driverId", driverId, "ctime", ctime, "capacity", capacity, "state", "0");
        trips.put(t.s("driverNumber"), t);
        return t;
    }

    /** A passenger's row: for a taken order the driver and car, else the passenger. */
    Rec bespeakRow(Rec o) {
        Rec r = rec("orderNo", o.s("orderNo"), "tourStatus", o.s("tourStatus"), "start", o.s("start"), "end", o.s("end"),
                "ctime", o.get("ctime"), "seat", o.s("seat"), "driverNumber", o.s("driverNumber"));
        if (o.s("tourStatus").equals("3000")) return r.with(person(o.s("pagId")));
        Rec car = s.cars.get(o.s("driverId"));
        if (car != null) r.with("carNo", car.s("carNo"), "color", car.s("color"), "brand", car.s("brand"));
        return r.with(person(o.s("driverId")));
    }

    Rec driverOrderRow(Rec o, Rec trip) {
        return rec("orderNo", o.s("orderNo"), "driverNumber", o.s("driverNumber"), "pngLongitude", o.s("longitude"), "pngLatitude", o.s("latitude"),
                "dvLongitude", trip == null ? "" : trip.s("dvLongitude"), "dvgLatitude", trip == null ? "" : trip.s("dvgLatitude"),
                "pngEndLongitude", o.s("endLongitude"), "pngEndLatitude", o.s("endLatitude"), "pngName", s.name(o.s("pagId")), "pngId", o.s("pagId"),
                "driverId", o.s("driverId"), "orderStatus", o.s("orderStatus"), "isAboard", o.s("isAboard"), "tourStatus", o.s("tourStatus"));
    }

    Rec tripRow(Rec o) {
        return rec("orderNo", o.s("orderNo"), "seat", o.s("seat"), "ctime", o.get("ctime"), "start", o.s("start"), "end", o.s("end")).with(person(o.s("pagId")));
    }

    void appointmentRoutes() {
        s.sig("api/bpkTaxi/queryReserveRecordList", q -> ok(places.getOrDefault(q.f("userId"), new ArrayList<>())));
        s.sig("api/bpkTaxi/addBespeakPassengerList", q -> {
            String uid = q.f("pagId");
            long t = parseTime(q.f("ctime"));
            if (s.user(uid) == null) return fail("用户不存在");
            if (q.f("startName").isEmpty() || q.f("endName").isEmpty()) return fail("请选择起点和终点");
            if (t < now()) return fail("出行时间须晚于当前时间");
            if (q.i("seat", 0) < 1) return fail("请选择乘车人数");
            if (busy(uid, t)) return fail("该时间段您已有行程");
            newOrder(1, uid, q.i("seat", 1), t).with("start", q.f("startName"), "end", q.f("endName"), "longitude", q.f("longitude"),
                    "latitude", q.f("latitude"), "gid1", q.f("gid1"), "daddress1", q.f("daddress1"), "endLongitude", q.f("endLongitude"),
                    "endLatitude", q.f("endLatitude"), "gid2", q.f("gid2"), "daddress2", q.f("daddress2"), "tourStatus", "3000",
                    "orderStatus", "1001", "isAboard", "0", "driverNumber", "");
            remember(uid, q.f("gid1"), q.f("startName"), q.f("longitude"), q.f("latitude"), q.f("daddress1"));
            remember(uid, q.f("gid2"), q.f("endName"), q.f("endLongitude"), q.f("endLatitude"), q.f("daddress2"));
            return ok("发布成功", null);
        });
        s.sig("api/bpkTaxi/queryBespeakList", q -> {
            Map<String, List<Rec>> groups = new LinkedHashMap<>();
            for (String st : new String[]{"3000", "3001", "3002"}) groups.put(st, new ArrayList<>());
            for (Rec o : s.orders.values())
                if (o.i("kind") == 1 && o.s("pagId").equals(q.f("userId")) && o.s("orderStatus").equals("1001") && groups.containsKey(o.s("tourStatus")))
                    groups.get(o.s("tourStatus")).add(bespeakRow(o));
            List<List<Rec>> data = new ArrayList<>();
            for (List<Rec> g : groups.values()) if (!g.isEmpty()) data.add(g);
            return ok(data);
        });
        s.sig("api/bpkTaxi/queryOrderNewStatus", q -> {
            Rec o = order(q.f("orderNo"), 1);
            return o != null && o.s("orderStatus").equals("1001") && o.s("tourStatus").equals(q.f("tourStatus"))
                    ? ok("1002") : ok("您的行程已经发生变化", "");
        });
        s.sig("api/bpkTaxi/delBespeakPassenger", q -> {
            Rec o = order(q.f("orderNo"), 1);
            if (o == null || !o.s("orderStatus").equals("1001") || !o.s("tourStatus").equals("3000")) return fail("行程已被司机接单，无法取消");
            o.put("orderStatus", "1003");
            return ok("取消成功", null);
        });
        s.sig("api/bpkTaxi/getOrderToByPng", q -> {
            Rec o = order(q.f("orderNo"), 1);
            if (o == null) return fail("订单不存在");
            if (toDouble(q.f("pngLatitude")) != 0) o.with("pngLongitude", q.f("pngLongitude"), "pngLatitude", q.f("pngLatitude"));
            Rec d = driverOrderRow(o, trips.get(o.s("driverNumber")));
            return ok(d.with("pngLongitude", o.s("pngLongitude"), "pngLatitude", o.s("pngLatitude")));
        });
        s.sig("api/bpkTaxi/BespeakPassengerEndTour", q -> {
            Rec o = order(q.f("orderNo"), 1);
            if (o == null || !o.s("orderStatus").equals("1001")) return ok("行程已结束", "1000");
            if (!o.s("tourStatus").equals("3002")) return fail("行程尚未开始");
            if (q.f("type").equals("1")) {
                o.put("isAboard", "1");
                return ok("已确认乘车", "");
            }
            double km = toDouble(q.f("mileage"));
            if (km == 0) km = km(toDouble(o.s("latitude")), toDouble(o.s("longitude")), toDouble(q.f("cLatitude")), toDouble(q.f("cLongitude")));
            finish(o, "orderStatus", "1005", km);
            return ok("已到达目的地", "");
        });
        s.sig("api/bpkTaxi/delBespeakDriverByPassenger", q -> {
            Rec o = order(q.f("orderNo"), 1);
            if (o == null || !o.s("orderStatus").equals("1001")) return fail("行程状态已发生变化");
            if (o.s("tourStatus").equals("3002") && o.s("isAboard").equals("1")) {
                Rec trip = trips.get(o.s("driverNumber"));
                finish(o, "orderStatus", "1004", trip == null ? 0 : km(toDouble(o.s("latitude")), toDouble(o.s("longitude")),
                        toDouble(trip.s("dvgLatitude")), toDouble(trip.s("dvLongitude"))));
                return ok("行程已结束", "1001");
            }
            o.put("orderStatus", "1003");
            return ok("取消成功", null);
        });
        s.sig("api/bpkTaxi/delOrderCache", q -> {
            Rec o = order(q.f("orderNo"), 1);
            if (o != null) o.put("cached", true);
            return ok(null);
        });
        s.sig("api/bpkTaxi/queryDriverTourList", q -> {
            String id = q.f("driverId");
            Rec car = s.approvedCar(id), ing = null;
            List<Rec> wait = new ArrayList<>();
            for (Rec t : trips.values()) {
                if (!t.s("driverId").equals(id)) continue;
                List<Rec> open = tripOrders(t.s("driverNumber"), true);
                int seats = 0;
                for (Rec o : open) seats += o.i("seat");
                Rec row = rec("driverNumber", t.s("driverNumber"), "ctime", t.get("ctime"), "orderCount", open.size(), "seatCount", seats);
                if (t.s("state").equals("1")) ing = row;
                else if (t.s("state").equals("0") && !open.isEmpty()) wait.add(row);
            }
            return ok(rec("seat", car == null ? 0 : car.i("seat"), "tourIngMap", ing, "tourWaitMap", wait.isEmpty() ? null : wait));
        });
        s.sig("api/bpkTaxi/queryDriverValidOrder", q -> {
            Rec t = trips.get(q.f("driverNumber"));
            boolean valid = t != null && (t.s("state").equals("1") || t.s("state").equals("0") && !tripOrders(t.s("driverNumber"), true).isEmpty());
            return valid ? ok("1002") : ok("行程已发生变化", "");
        });
        s.sig("api/bpkTaxi/queryBkOrderByDriver", q -> {
            long t = parseTime(q.f("ctime"));
            List<Rec> l = new ArrayList<>();
            for (Rec o : s.orders.values())
                if (o.i("kind") == 1 && o.s("tourStatus").equals("3000") && o.s("orderStatus").equals("1001") && !o.s("pagId").equals(q.f("driverId"))
                        && (Long) o.get("ctime") > now() && (t < 0 || Math.abs((Long) o.get("ctime") - t) <= 2 * HOUR))
                    l.add(tripRow(o).with("passengerId", o.s("pagId")));
            l.sort((a, b) -> Long.compare((Long) a.get("ctime"), (Long) b.get("ctime")));
            return ok(l);
        });
        s.sig("api/bpkTaxi/ordersByDriver", q -> {
            String id = q.f("driverId");
            Rec car = s.approvedCar(id), o = order(q.f("orderNo"), 1), trip;
            if (car == null) return fail("请先完成车辆认证");
            if (o == null || !o.s("tourStatus").equals("3000") || !o.s("orderStatus").equals("1001")) return fail("该订单已被接单或已取消");
            if (o.s("pagId").equals(id)) return fail("不能接自己发布的行程");
            if (q.f("driverNumber").isEmpty()) {
                if (driverBusy(id, (Long) o.get("ctime"))) return fail("该时间段您已有行程");
                trip = newTrip(id, (Long) o.get("ctime"), car.i("seat"));
            } else {
                trip = trips.get(q.f("driverNumber"));
                if (trip == null || !trip.s("driverId").equals(id) || !trip.s("state").equals("0")) return fail("行程不存在或已开始");
            }
            if (freeSeats(trip) < o.i("seat")) return fail("剩余座位不足");
            o.with("driverNumber", trip.s("driverNumber"), "driverId", id, "tourStatus", "3001");
            return ok("接单成功", trip.s("driverNumber"));
        });
        Handler detail = q -> {
            List<Rec> l = new ArrayList<>();
            Rec t = trips.get(q.f("driverNumber"));
            if (t == null || !t.s("driverId").equals(q.f("driverId"))) return fail("行程不存在");
            for (Rec o : tripOrders(t.s("driverNumber"), true)) l.add(tripRow(o));
            return ok(l);
        };
        s.sig("api/bpkTaxi/queryDriverTourDetail", detail);
        s.sig("api/bpkTaxi/queryTourIngPngList", detail);
        s.sig("api/bpkTaxi/orderCancleByDriver", q -> {
            List<String> nos = Arrays.asList(q.f("orderNos").split(","));
            int n = 0;
            for (Rec o : tripOrders(q.f("driverNumber"), true))
                if (nos.contains(o.s("orderNo"))) {
                    o.put("orderStatus", "1002");
                    n++;
                }
            return n == 0 ? fail("没有可取消的订单") : ok("已取消" + n + "个订单", null);
        });
        s.sig("api/bpkTaxi/startTourByDriver", q -> {
            Rec o = order(q.f("orderNos").split(",")[0], 1), t = o == null ? null : trips.get(o.s("driverNumber"));
            if (t == null || !t.s("driverId").equals(q.f("driverId")) || !t.s("state").equals("0")) return fail("行程不存在或已开始");
            for (Rec x : trips.values()) if (x.s("driverId").equals(q.f("driverId")) && x.s("state").equals("1")) return fail("您有正在进行的行程");
            List<Rec> open = tripOrders(t.s("driverNumber"), true);
            if (open.isEmpty()) return fail("行程中没有乘客");
            t.with("state", "1", "dvLongitude", q.f("longitude"), "dvgLatitude", q.f("latitude"));
            for (Rec x : open) x.put("tourStatus", "3002");
            return ok("行程已开始", null);
        });
        s.sig("api/bpkTaxi/queryTourIngSeat", q -> {
            Rec t = trips.get(q.f("driverNumber"));
            if (t == null) return fail("行程不存在");
            int free = Math.max(freeSeats(t), 0);
            return ok(free == 0 ? "座位已满" : "成功", free);
        });
        s.sig("api/bpkTaxi/queryClashTimeCount", q -> {
            long t = parseTime(q.f("ctime"));
            if (t < 0) return fail("请选择出行时间");
            if (q.f("state").equals("1") && t < now()) return fail("出行时间须晚于当前时间");
            if (q.f("state").equals("1") && driverBusy(q.f("driverId"), t)) return fail("该时间段您已有行程");
            return ok(null);
        });
        s.sig("api/bpkTaxi/checkBkTourIngByPang", q -> busy(q.f("pagId"), parseTime(q.f("ctime"))) ? fail(s.name(q.f("pagId")) + "在该时间段已有行程") : ok(null));
        s.on("api/bpkTaxi/confirmPagByDriver", q -> {
            String id = q.f("driverId");
            Rec car = s.approvedCar(id), trip;
            long t = parseTime(q.f("ctime"));
            if (car == null) return fail("请先完成车辆认证");
            if (q.f("driverNumber").isEmpty()) {
                if (t < 0) return fail("请选择出行时间");
                trip = newTrip(id, t, car.i("seat"));
            } else if ((trip = trips.get(q.f("driverNumber"))) == null || !trip.s("driverId").equals(id) || trip.s("state").equals("2")) {
                return fail("行程不存在");
            }
            List<String> falseIds = new ArrayList<>();
            int n = 0;
            for (String pid : q.f("pagIds").split(",")) {
                if (pid.trim().isEmpty()) continue;
                if (s.user(pid) == null || pid.equals(id) || busy(pid, (Long) trip.get("ctime")) || freeSeats(trip) < 1) {
                    falseIds.add(pid);
                    continue;
                }
                newOrder(1, pid, 1, (Long) trip.get("ctime")).with("start", q.f("start"), "end", q.f("end"), "longitude", q.f("slongitude"),
                        "latitude", q.f("slatitude"), "endLongitude", q.f("endLongitude"), "endLatitude", q.f("endLatitude"),
                        "tourStatus", trip.s("state").equals("1") ? "3002" : "3001", "orderStatus", "1001", "isAboard", "0",
                        "driverNumber", trip.s("driverNumber"), "driverId", id);
                n++;
            }
            if (n == 0) {
                if (tripOrders(trip.s("driverNumber"), false).isEmpty()) trips.remove(trip.s("driverNumber"));
                return fail("邀请失败，所选员工在该时间段已有行程或座位不足");
            }
            remember(id, "", q.f("start"), q.f("slongitude"), q.f("slatitude"), q.f("start"));
            remember(id, "", q.f("end"), q.f("endLongitude"), q.f("endLatitude"), q.f("end"));
            return ok("邀请成功", rec("driverNumber", trip.s("driverNumber"), "falseId", String.join(",", falseIds)));
        });
        s.sig("api/bpkTaxi/getOrderToByDriver", q -> {
            Rec t = trips.get(q.f("driverNumber"));
            List<Rec> l = new ArrayList<>();
            if (t == null) return ok(l);
            if (toDouble(q.f("dvgLatitude")) != 0) t.with("dvLongitude", q.f("dvLongitude"), "dvgLatitude", q.f("dvgLatitude"));
            for (Rec o : tripOrders(t.s("driverNumber"), false)) if (!Boolean.TRUE.equals(o.get("cached"))) l.add(driverOrderRow(o, t).with("isHit", false));
            return ok(l);
        });
        s.sig("api/bpkTaxi/finishTourByDriver", q -> {
            Rec t = trips.get(q.f("driverNumber"));
            if (t == null || !t.s("state").equals("1")) return fail("行程不存在或未开始");
            double lat = toDouble(q.f("dLatitude")), lon = toDouble(q.f("dLongitude"));
            for (Rec o : tripOrders(t.s("driverNumber"), true))
                finish(o, "orderStatus", q.f("type").equals("2") ? "1004" : "1005", km(toDouble(o.s("latitude")), toDouble(o.s("longitude")), lat, lon));
            t.put("state", "2");
            return ok("行程已结束", null);
        });
    }

    /** The trip the user is in, for the home page (MainBean tourIng and the fields it resumes with). */
    void tourIng(String uid, Rec data) {
        for (Rec o : s.orders.values())
            if (o.i("kind") == 0 && o.s("pagId").equals(uid) && o.s("matchStatus").matches("200[12]")) {
                ((Rec) data.get("pcMap")).put("psgMap", rec("carUUID", o.s("carUUID")));
                data.put("tourIng", "1001");
                return;
            }
        Rec car = s.cars.get(uid);
        List<Rec> fixed = car == null ? new ArrayList<>() : carOrders(car.s("carUUID"), "2002");
        if (!fixed.isEmpty()) {
            String page = "6003";
            for (Rec o : fixed) if (o.s("tourStatus").compareTo("3002") < 0 && !page.equals("6001")) page = o.s("tourStatus").equals("3000") ? "6001" : "6002";
            data.with("tourIng", "1002", "pageStatus", page, "driverNo", fixed.get(0).s("driverNo"));
            return;
        }
        for (Rec o : s.orders.values())
            if (o.i("kind") == 1 && o.s("pagId").equals(uid) && o.s("orderStatus").equals("1001") && o.s("tourStatus").equals("3002")) {
                Rec r = bespeakRow(o);
                data.with("tourIng", "1003", "bcMap", rec("bpngMap", r.with("color", r.s("color") + " " + r.s("brand"), "isAboard", o.s("isAboard"))));
                return;
            }
        for (Rec t : trips.values())
            if (t.s("driverId").equals(uid) && t.s("state").equals("1")) {
                List<String> nos = new ArrayList<>();
                for (Rec o : tripOrders(t.s("driverNumber"), true)) nos.add(o.s("orderNo"));
                data.with("tourIng", "1004", "bcMap", rec("bdvMap", rec("driverNumber", t.s("driverNumber"), "orderNo", String.join(",", nos))));
                return;
            }
    }
}
