/*
 * Stands in for the app's backend (a small replacement, not the real server): journey history, evaluations and
 * statistics computed from the orders in StandInServer's store, and attendance: work
 * points, punches, clock settings, monthly records, departments and the staff list.
 */
package standin;

import static standin.StandInServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Records {
    final StandInServer s;
    final Map<String, Rec> settings = new HashMap<>(), punches = new HashMap<>();

    Records(StandInServer s) {
        this.s = s;
        historyRoutes();
        attendanceRoutes();
    }

    /** An order's state in the appointment codes the detail screens read: 1001 open .. 1005 completed. */
    static String code(Rec o) {
        if (o.i("kind") == 1) return o.s("orderStatus");
        switch (o.s("matchStatus")) {
            case "2003":
            case "2005":
                return "1003";
            case "2004":
                return "1002";
            case "2006":
                return "1005";
            case "2007":
                return "1004";
            default:
                return "1001";
        }
    }

    static boolean ended(Rec o) {
        return code(o).matches("100[45]");
    }

    static String statusText(Rec o) {
        switch (code(o)) {
            case "1002":
                return "司机取消";
            case "1003":
                return "乘客取消";
            case "1004":
                return "提前结束";
            case "1005":
                return "已完成";
            default:
                return "未完成";
        }
    }

    List<Rec> ordersOf(String field, String userId) {
        List<Rec> l = new ArrayList<>();
        for (Rec o : s.orders.values()) if (o.s(field).equals(userId)) l.add(0, o);
        return l;
    }

    Rec journeyRow(Rec o, String elField) {
        return rec("id", o.get("id"), "orderNo", o.s("orderNo"), "start", o.s("start"), "end", o.s("end"), "elStatus", o.get(elField),
                "status", statusText(o), "type", o.get("kind"), "ctime", o.get("ctime"), "driverId", toInt(o.s("driverId"), 0));
    }

    Rec order(Req q, String field) {
        Rec o = s.orders.get(q.f("orderNo"));
        return o != null && o.s(field).equals(q.f("userId")) ? o : null;
    }

    Object rate(Req q, String field, String elField, String starField, String contentField) {
        Rec o = order(q, field);
        int star = q.i("star", 0);
        if (o == null) return fail("订单不存在");
        if (!ended(o)) return fail("行程未完成，无法评价");
        if (o.i(elField) == 2) return fail("您已评价过该行程");
        if (star < 1 || star > 5) return fail("请选择评分");
        o.with(elField, 2, starField, star, contentField, q.f("content"));
        return ok("评价成功", null);
    }

    /** Ended orders of the user (as passenger or driver) of one kind, by month "yyyyMM", newest first. */
    Rec stats(Req q, String field, String listName) {
        Map<String, Rec> months = new TreeMap<>((a, b) -> b.compareTo(a));
        int count = 0, seat = 0;
        double km = 0;
        for (Rec o : s.orders.values()) {
            if (!o.s(field).equals(q.f("userId")) || o.i("kind") != q.i("type", 0) || !ended(o)) continue;
            Rec m = months.computeIfAbsent(fmt("yyyyMM", (Long) o.get("ctime")), k -> rec("months", k, "count", 0, "mileage", 0.0, "seat", 0));
            m.with("count", m.i("count") + 1, "mileage", round2((Double) m.get("mileage") + (Double) o.get("mileage")), "seat", m.i("seat") + o.i("seat"));
            count++;
            seat += o.i("seat");
            km += (Double) o.get("mileage");
        }
        return rec("wholeCount", String.valueOf(count), "wholeMileage", String.valueOf(round2(km)), "wholeSeat", String.valueOf(seat),
                listName, page(new ArrayList<>(months.values()), q.i("pageNum", 1)));
    }

    void historyRoutes() {
        s.on("api/sys/passengerOrder", q -> {
            List<Rec> l = new ArrayList<>();
            for (Rec o : page(ordersOf("pagId", q.f("userId")), q.i("pageNum", 1))) l.add(journeyRow(o, "elStatus"));
            return ok(rec("orList", l.isEmpty() ? null : l));
        });
        s.on("api/sys/driverOrder", q -> {
            List<Rec> l = new ArrayList<>();
            for (Rec o : page(ordersOf("driverId", q.f("userId")), q.i("pageNum", 1)))
                l.add(journeyRow(o, "dvpElStatus").with("driverNumber", o.i("kind") == 0 ? o.s("driverNo") : o.s("driverNumber"),
                        "passengerId", toInt(o.s("pagId"), 0)));
            return ok(rec("driverList", l.isEmpty() ? null : l));
        });
        s.on("api/sys/passengerDetails", q -> {
            Rec o = order(q, "pagId");
            if (o == null) return fail("订单不存在");
            Rec d = s.user(o.s("driverId")), car = s.cars.get(o.s("driverId")), et = rec("status", toInt(code(o), 0),
                    "elStatus", o.get("elStatus"), "star", o.get("pStar"), "content", o.get("pContent"));
            if (d != null) et.with("name", d.s("name"), "photo", d.s("headerPhoto"));
            if (car != null) et.with("carNo", car.s("carNo"), "color", car.s("color"), "brand", car.s("brand"));
            return ok(rec("et", et));
        });
        s.on("api/sys/driverDetails", q -> {
            Rec o = order(q, "driverId");
            if (o == null) return fail("订单不存在");
            Rec p = s.user(o.s("pagId"));
            return ok(rec("et", rec("status", toInt(code(o), 0), "dvpElStatus", o.get("dvpElStatus"), "ctime", o.get("ctime"),
                    "driverId", o.s("driverId"), "passengerId", o.s("pagId"), "orderNo", o.s("orderNo"), "content", o.get("dContent"),
                    "star", o.get("dStar"), "photo", p == null ? "" : p.s("headerPhoto"), "name", p == null ? "" : p.s("name"),
                    "seat", o.s("seat"), "start", o.s("start"), "end", o.s("end"))));
        });
        s.on("api/sys/passengerAdd", q -> rate(q, "pagId", "elStatus", "pStar", "pContent"));
        s.on("api/sys/driverAdd", q -> rate(q, "driverId", "dvpElStatus", "dStar", "dContent"));
        s.on("api/sys/passengerStatistics", q -> ok(stats(q, "pagId", "statisticsObjectList")));
        s.on("api/sys/driverStatistics", q -> ok(stats(q, "driverId", "driverStatisticsObjectList")));
    }

    // ---------------------------------------------------------------- attendance

    Rec setting(String userId) {
        Rec r = settings.get(userId);
        return r != null ? r : rec("goEarlyTime", "08:00", "goLatterTime", "08:30", "offEarlyTime", "17:00", "offLatterTime", "17:30");
    }

    static Rec punchTime(Rec r, String which) {
        return r == null || r.get(which) == null ? null : rec("punchTime", fmt("HH:mm:ss", (Long) r.get(which)), "address", r.s(which + "Address"));
    }

    /** "1" normal, "2" late, "3" early leave, "4" absent, "5" rest day, "6" missing punch, "7" late and early; null = no row. */
    String workType(Rec r, Rec set, Calendar day, boolean past) {
        boolean rest = day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        if (r == null || r.get("up") == null) return rest ? "5" : past ? "4" : null;
        if (r.get("down") == null && past) return "6";
        boolean late = fmt("HH:mm", (Long) r.get("up")).compareTo(set.s("goLatterTime")) > 0;
        boolean early = r.get("down") != null && fmt("HH:mm", (Long) r.get("down")).compareTo(set.s("offEarlyTime")) < 0;
        return late && early ? "7" : late ? "2" : early ? "3" : "1";
    }

    void attendanceRoutes() {
        s.on("api/punch/queryWorkPointList", q -> ok(list(s.seed, "workPoints")));
        s.sig("api/punch/selectPointTime", q -> {
            Rec r = punches.get(q.f("staffId") + "|" + fmt("yyyy-MM-dd", now()));
            Rec d = rec("nowDate", fmt("yyyy-MM-dd HH:mm:ss", now()), "upTime", punchTime(r, "up"), "downTime", punchTime(r, "down"));
            if (r != null && r.get("down") != null) {
                long min = ((Long) r.get("down") - (Long) r.get("up")) / 60000;
                d.put("dateTime", min / 60 + "小时" + min % 60 + "分钟");
            }
            return ok(d);
        });
        s.sig("api/punch/punchClock", q -> {
            String id = q.f("staffId");
            boolean inRange = false;
            for (Object p : list(s.seed, "workPoints")) inRange |= ((Rec) p).s("adress").equals(q.f("address"));
            if (s.user(id) == null) return fail("用户不存在");
            if (!inRange) return fail("不在考勤范围内，无法打卡");
            long t = q.f("punchTime").matches("\\d+") ? Long.parseLong(q.f("punchTime")) : now();
            Rec r = punches.computeIfAbsent(id + "|" + fmt("yyyy-MM-dd", t), k -> rec("id", s.next("p"), "staffId", id));
            boolean up = r.get("up") == null;
            r.with(up ? "up" : "down", t, up ? "upAddress" : "downAddress", q.f("address"));
            return ok((up ? "上班" : "下班") + "打卡成功 " + fmt("HH:mm:ss", t), null);
        });
        s.sig("api/punch/selectClockInstall", q -> ok(settings.get(q.f("userId"))));
        s.sig("api/punch/installClock", q -> {
            String[] keys = {"goEarlyTime", "goLatterTime", "offEarlyTime", "offLatterTime"};
            Rec r = rec("workTime", q.f("workTime"));
            for (String k : keys) {
                String v = q.f(k).length() == 4 ? "0" + q.f(k) : q.f(k);
                if (!v.matches("\\d\\d:\\d\\d")) return fail("时间格式不正确");
                r.put(k, v);
            }
            if (s.user(q.f("userid")) == null) return fail("用户不存在");
            settings.put(q.f("userid"), r);
            return ok("设置成功", null);
        });
        s.sig("api/punch/selecPunchRecordsPage", q -> {
            Rec u = s.user(q.f("userId")), set = setting(q.f("userId"));
            if (u == null) return fail("用户不存在");
            Calendar day = Calendar.getInstance();
            String today = fmt("yyyy-MM-dd", now());
            try {
                day.setTime(new java.text.SimpleDateFormat("yyyyMM").parse(q.f("punchDate")));
            } catch (java.text.ParseException e) {
                return fail("日期格式不正确");
            }
            int[] counts = new int[8];
            List<Rec> l = new ArrayList<>();
            for (int m = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == m; day.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = fmt("yyyy-MM-dd", day.getTimeInMillis());
                if (date.compareTo(today) > 0) break;
                Rec r = punches.get(u.s("userId") + "|" + date);
                String type = workType(r, set, day, date.compareTo(today) < 0);
                if (type == null) continue;
                counts[type.charAt(0) - '0']++;
                Rec up = punchTime(r, "up"), down = punchTime(r, "down");
                l.add(0, rec("id", r == null ? "" : r.s("id"), "punchDate", date, "upTime", up == null ? "" : up.s("punchTime"),
                        "upAddress", up == null ? "" : up.s("address"), "downTime", down == null ? "" : down.s("punchTime"),
                        "downAddress", down == null ? "" : down.s("address"), "workType", type, "content", r == null ? "" : r.s("content")));
            }
            return ok(rec("name", u.s("name"), "lateCount", counts[2] + counts[7], "offCount", counts[3] + counts[7],
                    "noneCount", counts[6], "absentCount", counts[4], "ptList", l));
        });
        s.sig("api/punch/setPunchContent", q -> {
            Rec r = null;
            for (Rec x : punches.values()) if (!q.f("pid").isEmpty() && x.s("id").equals(q.f("pid"))) r = x;
            if (r == null && (s.user(q.f("userId")) == null || !q.f("punchDate").matches("\\d{4}-\\d\\d-\\d\\d"))) return fail("记录不存在");
            if (r == null) r = punches.computeIfAbsent(q.f("userId") + "|" + q.f("punchDate"), k -> rec("id", s.next("p"), "staffId", q.f("userId")));
            r.put("content", q.f("content"));
            return ok("备注成功", null);
        });
        s.sig("api/punch/selectDetList", q -> {
            List<Rec> l = new ArrayList<>();
            for (Object o : list(s.seed, "departments"))
                if (((Rec) o).s("parentId").equals(q.f("detId"))) l.add(rec("id", ((Rec) o).s("id"), "depname", ((Rec) o).s("depname")));
            return ok(l);
        });
        s.sig("api/punch/selectAllStaffList", q -> {
            Rec me = s.user(q.f("userId"));
            if (me == null) return fail("用户不存在");
            List<Rec> l = new ArrayList<>();
            for (Rec u : s.users.values()) {
                boolean pick = q.f("type").equals("2") ? u != me : me.s("dvpL2").isEmpty() ? u == me : u.s("dvpL2").equals(me.s("dvpL2"));
                if (pick) l.add(rec("id", toInt(u.s("userId"), 0), "company", s.userInfo(u).s("company"), "name", u.s("name"), "delflag", 0,
                        "photo", u.s("headerPhoto"), "depname", s.depName(u.s("dvpL3")).isEmpty() ? s.depName(u.s("dvpL2")) : s.depName(u.s("dvpL3")),
                        "depLevel2Id", u.s("dvpL2"), "depLevel3Id", u.s("dvpL3"), "posFlag", u.i("posFlag")));
            }
            if (l.isEmpty()) return fail("没有可选的员工");
            return ok(rec("nowDate", fmt("yyyy-MM-dd HH:mm:ss", now()), "posFlag", me.s("posFlag"), "posId", me.s("posId"),
                    "dvpL1", me.s("dvpL1"), "dvpL2", me.s("dvpL2"), "dvpL3", me.s("dvpL3"), "slist", l));
        });
    }
}
