/*
 * Backend stand-in (see StubServer): the business school. Courses, registrations (paid from the
 * user's balance in accounts.json), refunds, rewards, collections, comments, exam questions,
 * locks and a lecturer's own courses; data in data/school.json. A course time written
 * "now+N" / "now-N" there is N minutes from the moment the data is read.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class School {
    private static final BigDecimal DEPOSIT = new BigDecimal("100");

    /** What a route does with the course it names, once its user and the course are found. */
    private interface CourseAction {
        JSONObject act(JSONObject user, JSONObject course);
    }

    /** Answers the course as the lists and pages read it. */
    private static final CourseAction ROW = new CourseAction() {
        @Override
        public JSONObject act(JSONObject user, JSONObject course) {
            return StubServer.ok(row(course));
        }
    };

    static void register() {
        StubServer.route("/api/course/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return list(p);
            }
        });
        StubServer.route("/api/course/list/old", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return lecturerCourses(p);
            }
        });
        StubServer.route("/api/course/details", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return details(p);
            }
        });
        StubServer.route("/api/course/get", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return onCourse(p, p.get("courseId"), ROW);
            }
        });
        StubServer.route("/api/course/locked", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return onCourse(p, p.get("id"), ROW);
            }
        });
        StubServer.route("/api/course/lock", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return lecturerWrite(p, p.get("id"), "locked", "true".equals(p.get("locked")) ? "true" : "false");
            }
        });
        StubServer.route("/api/course/update", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (parse(p.get("endTime")) == null) {
                    return StubServer.fail("结束时间格式不正确");
                }
                return lecturerWrite(p, p.get("courseId"), "endTime", p.get("endTime"));
            }
        });
        StubServer.route("/api/course/put", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return create(p);
            }
        });
        StubServer.route("/api/course/delete", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return delete(p);
            }
        });
        StubServer.route("/api/course/register", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return registerCourse(p);
            }
        });
        StubServer.route("/api/course/register/update", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                if (user == null) {
                    return Accounts.expired();
                }
                JSONObject registration = own(user, "registrations", p.get("id"));
                if (registration == null) {
                    return StubServer.fail("报名记录不存在");
                }
                registration.put("entered", "true".equals(p.get("entered")) ? "true" : "false");
                return StubServer.ok(registration);
            }
        });
        StubServer.route("/api/course/register/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return Accounts.user(p) == null ? Accounts.expired() : StubServer.ok(filter("registrations", p.get("criterion")));
            }
        });
        StubServer.route("/api/order/refund/apply", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return refund(p);
            }
        });
        StubServer.route("/api/order/refund/pass", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return returnDeposit(p);
            }
        });
        StubServer.route("/api/course/exceptional", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return reward(p);
            }
        });
        StubServer.route("/api/course/collect/put", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return collect(p);
            }
        });
        StubServer.route("/api/course/collect/delete", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                if (user == null) {
                    return Accounts.expired();
                }
                JSONObject collect = own(user, "collections", p.get("id"));
                if (collect == null) {
                    return StubServer.fail("收藏不存在");
                }
                db().getJSONArray("collections").remove(collect);
                return StubServer.ok(collect);
            }
        });
        StubServer.route("/api/course/collect/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return Accounts.user(p) == null ? Accounts.expired() : StubServer.ok(filter("collections", p.get("criterion")));
            }
        });
        StubServer.route("/api/course/collect/mine", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return myCollections(p, false);
            }
        });
        StubServer.route("/api/course/collect/closed", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return myCollections(p, true);
            }
        });
        StubServer.route("/api/course/comment/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return comments(p);
            }
        });
        StubServer.route("/api/course/comment/put", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return comment(p);
            }
        });
        StubServer.route("/api/course/question/query", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return questions(p);
            }
        });
        StubServer.route("/api/course/question/put", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return setQuestions(p);
            }
        });
        StubServer.route("/api/course/share", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                String image = p.get("image") == null ? "" : p.get("image").replace("\"", "");
                return "<html><head><meta charset=\"utf-8\"><title>企店通商学院</title></head><body>"
                        + "<img src=\"" + image + "\"><p>连锁改变生活，数据连接未来</p></body></html>";
            }
        });
    }

    static synchronized JSONObject db() {
        JSONObject db = StubServer.data("school");
        if (!db.containsKey("resolved")) {
            for (int i = 0; i < db.getJSONArray("courses").size(); i++) {
                JSONObject course = db.getJSONArray("courses").getJSONObject(i);
                course.put("startTime", resolve(course.getString("startTime")));
                course.put("endTime", resolve(course.getString("endTime")));
            }
            db.put("resolved", true);
        }
        return db;
    }

    // ---- reads ----

    private static JSONObject list(Map<String, String> p) {
        if (Accounts.user(p) == null) {
            return Accounts.expired();
        }
        String status = p.get("courseStatus");
        String type = p.containsKey("type") ? p.get("type") : p.get("courseType");
        String key = p.get("searchkey") == null ? "" : p.get("searchkey").trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        Date now = new Date();
        for (JSONObject course : courses()) {
            Date start = parse(course.getString("startTime"));
            Date end = parse(course.getString("endTime"));
            boolean ended = !end.after(now);
            boolean live = !start.after(now) && !ended;
            if (("0".equals(status) && !ended) || ("1".equals(status) && !live) || ("2".equals(status) && ended)) {
                continue;
            }
            if (type != null && !type.isEmpty() && !type.equals(course.getString("type"))) {
                continue;
            }
            if (!key.isEmpty() && !(course.getString("title") + course.getString("desc")
                    + course.getJSONObject("lecturer").getString("name")).contains(key)) {
                continue;
            }
            rows.add(row(course));
        }
        return StubServer.ok(page(rows, p));
    }

    private static JSONObject lecturerCourses(Map<String, String> p) {
        if (Accounts.user(p) == null) {
            return Accounts.expired();
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject course : courses()) {
            if (course.getJSONObject("lecturer").getString("id").equals(p.get("lecturerId"))) {
                rows.add(row(course));
            }
        }
        return StubServer.ok(page(rows, p));
    }

    private static JSONObject details(Map<String, String> p) {
        return onCourse(p, p.get("courseId"), new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                JSONObject data = row(course);
                JSONObject registration = registration(user.getString("id"), course.getString("id"));
                data.put("isRegister", registration != null);
                data.put("entered", registration != null && "true".equals(registration.getString("entered")));
                data.put("courseRegisterId", registration == null ? "" : registration.getString("id"));
                JSONObject collect = collection(user.getString("id"), course.getString("id"));
                data.put("isCollect", collect != null);
                data.put("courseCollectId", collect == null ? "" : collect.getString("id"));
                return StubServer.ok(data);
            }
        });
    }

    private static JSONObject comments(Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = db().getJSONArray("comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject comment = all.getJSONObject(i);
            if (!comment.getString("course").equals(p.get("courseId"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.putAll(comment);
            JSONObject author = Accounts.find("users", "id", comment.getString("merchantUser"));
            JSONObject merchantUser = new JSONObject(true);
            boolean unnamed = "true".equals(comment.getString("unnamed"));
            merchantUser.put("id", unnamed ? "" : comment.getString("merchantUser"));
            merchantUser.put("nickname", unnamed || author == null ? "匿名用户" : author.getString("nickname"));
            merchantUser.put("headImage", unnamed || author == null ? comment.getString("image") : author.getString("headImage"));
            row.put("merchantUser", merchantUser);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(rows.size()));
        data.put("array", page(rows, p));
        return StubServer.ok(data);
    }

    private static JSONObject myCollections(Map<String, String> p, boolean closed) {
        JSONObject user = namedUser(p);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        Date now = new Date();
        JSONArray all = db().getJSONArray("collections");
        for (int i = 0; i < all.size(); i++) {
            JSONObject collect = all.getJSONObject(i);
            JSONObject course = course(collect.getString("course"));
            if (course == null || !user.getString("id").equals(collect.getString("merchantUser"))
                    || closed != !parse(course.getString("endTime")).after(now)) {
                continue;
            }
            JSONObject row = row(course);
            row.put("peopleNumber", row.getString("people"));
            row.put("courseCollectId", collect.getString("id"));
            rows.add(row);
        }
        return StubServer.ok(page(rows, p));
    }

    private static JSONObject questions(Map<String, String> p) {
        if (Accounts.user(p) == null) {
            return Accounts.expired();
        }
        JSONObject course = course(p.get("courseId"));
        if (course == null || !course.containsKey("questions")) {
            return StubServer.fail("本课程暂无考卷");
        }
        JSONArray data = new JSONArray();
        JSONArray questions = course.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONArray answerArray = new JSONArray();
            JSONArray answers = questions.getJSONObject(i).getJSONArray("answers");
            for (int j = 0; j < answers.size(); j++) {
                JSONObject question = new JSONObject(true);
                question.put("content", questions.getJSONObject(i).getString("content"));
                question.put("correct", questions.getJSONObject(i).getString("correct"));
                JSONObject answer = new JSONObject(true);
                answer.put("content", answers.getString(j));
                answer.put("question", question);
                answerArray.add(answer);
            }
            JSONObject item = new JSONObject(true);
            item.put("answerArray", answerArray);
            data.add(item);
        }
        return StubServer.ok(data);
    }

    // ---- lecturer's writes ----

    /** Sets one field of a course of the signed-in lecturer. */
    private static JSONObject lecturerWrite(Map<String, String> p, String id, final String field, final String value) {
        return onOwnCourse(p, id, new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                course.put(field, value);
                return StubServer.ok(row(course));
            }
        });
    }

    private static JSONObject create(Map<String, String> p) {
        JSONObject user = Accounts.user(p);
        if (user == null) {
            return Accounts.expired();
        }
        JSONObject lecturer = Accounts.find("lecturers", "id", user.getString("lecturerId"));
        if (lecturer == null) {
            return StubServer.fail("您还不是讲师，不能开设课程");
        }
        String title = p.get("title") == null ? "" : p.get("title").trim();
        if (title.isEmpty()) {
            return StubServer.fail("请填写课程标题");
        }
        Date start = parse(p.get("startTime"));
        Date end = parse(p.get("endTime"));
        if (start == null || end == null || !end.after(start)) {
            return StubServer.fail("请填写正确的开始和结束时间");
        }
        BigDecimal price = money(p.get("price"));
        if (price == null || price.signum() < 0) {
            return StubServer.fail("请填写正确的价格");
        }
        int id = 100;
        for (JSONObject course : courses()) {
            id = Math.max(id, Integer.parseInt(course.getString("id")));
        }
        JSONObject course = new JSONObject(true);
        course.put("id", String.valueOf(id + 1));
        course.put("title", title);
        course.put("desc", p.get("desc") == null ? "" : p.get("desc"));
        course.put("image", "");
        course.put("type", "PUBLIC".equals(p.get("type")) ? "PUBLIC" : "PRIVATE");
        JSONObject lecturerRow = new JSONObject(true);
        lecturerRow.put("id", lecturer.getString("id"));
        lecturerRow.put("name", lecturer.getString("name"));
        course.put("lecturer", lecturerRow);
        course.put("lecturerImage", user.getString("headImage"));
        course.put("lecturerDesc", lecturer.getString("name"));
        course.put("price", format(price));
        course.put("deposit", "true".equals(p.get("deposit")) ? "true" : "false");
        course.put("question", "true".equals(p.get("question")) ? "true" : "false");
        course.put("whetherCourse", "false");
        course.put("locked", "false");
        course.put("startTime", format(start));
        course.put("endTime", format(end));
        db().getJSONArray("courses").add(course);
        return StubServer.ok(row(course));
    }

    private static JSONObject delete(Map<String, String> p) {
        return onOwnCourse(p, p.get("id"), new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                if (people(course.getString("id")) > 0) {
                    return StubServer.fail("课程已有学员报名，不能删除");
                }
                db().getJSONArray("courses").remove(course);
                return StubServer.ok(row(course));
            }
        });
    }

    private static JSONObject setQuestions(Map<String, String> p) {
        return onOwnCourse(p, p.get("courseId"), new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                JSONArray questions;
                try {
                    questions = JSON.parseArray(p.get("questions"));
                } catch (RuntimeException e) {
                    questions = null;
                }
                if (questions == null || questions.size() != 5) {
                    return StubServer.fail("考卷需要五道题");
                }
                for (int i = 0; i < questions.size(); i++) {
                    JSONObject question = questions.getJSONObject(i);
                    JSONArray answers = question.getJSONArray("answers");
                    boolean filled = !question.getString("content").trim().isEmpty() && answers != null && answers.size() == 4;
                    for (int j = 0; filled && j < 4; j++) {
                        filled = !answers.getString(j).trim().isEmpty();
                    }
                    if (!filled || !"0123".contains(question.getString("correct")) || question.getString("correct").length() != 1) {
                        return StubServer.fail("请填写第" + (i + 1) + "题的题目、四个选项和正确答案");
                    }
                }
                course.put("questions", questions);
                course.put("question", "true");
                course.put("whetherCourse", "true");
                return StubServer.ok(row(course));
            }
        });
    }

    // ---- a user's writes ----

    private static JSONObject registerCourse(Map<String, String> p) {
        return onPaidCourse(p, new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                if (!"BALANCE".equals(p.get("payType"))) {
                    return StubServer.fail("不支持的支付方式");
                }
                if (registration(user.getString("id"), course.getString("id")) != null) {
                    return StubServer.fail("您已报名该课程");
                }
                boolean deposit = "true".equals(course.getString("deposit"));
                BigDecimal charge = deposit ? DEPOSIT : money(course.getString("price"));
                if (!pay(user, charge)) {
                    return StubServer.fail("余额不足，请先充值");
                }
                JSONObject registration = new JSONObject(true);
                registration.put("id", "r" + next());
                registration.put("courseId", course.getString("id"));
                registration.put("merchantUser", user.getString("id"));
                registration.put("operateType", deposit ? "DEPOSIT" : "REGISTER");
                registration.put("money", format(charge));
                registration.put("entered", "false");
                registration.put("refund", "false");
                registration.put("depositReturned", "false");
                registration.put("createTime", format(new Date()));
                db().getJSONArray("registrations").add(registration);
                return StubServer.ok(registration);
            }
        });
    }

    private static JSONObject refund(Map<String, String> p) {
        JSONObject user = namedUser(p);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject registration = registration(user.getString("id"), p.get("courseId"));
        if (registration == null) {
            return StubServer.fail("您未报名该课程");
        }
        Date start = parse(course(p.get("courseId")).getString("startTime"));
        if (start.getTime() - System.currentTimeMillis() <= 30 * 60 * 1000L) {
            return StubServer.fail("课程开始前30分钟，才可以退款");
        }
        return payBack(user, registration, "refund");
    }

    private static JSONObject returnDeposit(Map<String, String> p) {
        JSONObject user = namedUser(p);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject registration = registration(user.getString("id"), p.get("courseId"));
        if (registration == null || !"DEPOSIT".equals(registration.getString("operateType"))
                || "true".equals(registration.getString("depositReturned"))) {
            return StubServer.fail("没有可退还的押金");
        }
        return payBack(user, registration, "depositReturned");
    }

    private static JSONObject reward(Map<String, String> p) {
        return onPaidCourse(p, new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                BigDecimal amount = money(p.get("money"));
                if (amount == null || amount.signum() <= 0) {
                    return StubServer.fail("请选择或输入打赏金额");
                }
                if (!"BALANCE".equals(p.get("payType"))) {
                    return StubServer.fail("不支持的支付方式");
                }
                if (!pay(user, amount)) {
                    return StubServer.fail("余额不足，请先充值");
                }
                JSONObject lecturer = Accounts.find("lecturers", "id", course.getJSONObject("lecturer").getString("id"));
                JSONObject lecturerUser = lecturer == null ? null : Accounts.find("users", "id", lecturer.getString("userId"));
                if (lecturerUser != null) {
                    pay(lecturerUser, amount.negate());
                }
                JSONObject reward = new JSONObject(true);
                reward.put("id", "w" + next());
                reward.put("courseId", course.getString("id"));
                reward.put("merchantUser", user.getString("id"));
                reward.put("money", format(amount));
                reward.put("createTime", format(new Date()));
                db().getJSONArray("rewards").add(reward);
                return StubServer.ok(reward);
            }
        });
    }

    private static JSONObject collect(Map<String, String> p) {
        return onCourse(p, p.get("course"), new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                JSONObject collect = collection(user.getString("id"), p.get("course"));
                if (collect == null) {
                    collect = new JSONObject(true);
                    collect.put("id", "f" + next());
                    collect.put("course", p.get("course"));
                    collect.put("merchantUser", user.getString("id"));
                    collect.put("createTime", p.get("createTime") == null ? format(new Date()) : p.get("createTime"));
                    db().getJSONArray("collections").add(collect);
                }
                return StubServer.ok(collect);
            }
        });
    }

    private static JSONObject comment(Map<String, String> p) {
        return onCourse(p, p.get("courseId"), new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                String content = p.get("content") == null ? "" : p.get("content").trim();
                if (content.isEmpty()) {
                    return StubServer.fail("请填写反馈内容");
                }
                BigDecimal score = money(p.get("score"));
                JSONObject comment = new JSONObject(true);
                comment.put("id", "m" + next());
                comment.put("course", p.get("courseId"));
                comment.put("merchantUser", user.getString("id"));
                comment.put("unnamed", "true".equals(p.get("unnamed")) ? "true" : "false");
                comment.put("image", "");
                comment.put("score", score == null ? "5" : score.toPlainString());
                comment.put("content", content);
                comment.put("createTime", format(new Date()));
                db().getJSONArray("comments").add(comment);
                return StubServer.ok(comment);
            }
        });
    }

    // ---- helpers ----

    /** The courses, earliest start first. */
    private static List<JSONObject> courses() {
        List<JSONObject> courses = new ArrayList<JSONObject>();
        JSONArray all = db().getJSONArray("courses");
        for (int i = 0; i < all.size(); i++) {
            courses.add(all.getJSONObject(i));
        }
        Collections.sort(courses, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getString("startTime").compareTo(b.getString("startTime"));
            }
        });
        return courses;
    }

    private static JSONObject course(String id) {
        return find("courses", "id", id);
    }

    /** Acts on the course for the signed-in user: expired without the user, 课程不存在 without the course. */
    private static JSONObject onCourse(Map<String, String> p, String courseId, CourseAction action) {
        JSONObject user = Accounts.user(p);
        return user == null ? Accounts.expired() : onCourse(user, courseId, action);
    }

    /** Acts on a course of the signed-in lecturer; anyone else is refused. */
    private static JSONObject onOwnCourse(Map<String, String> p, String courseId, final CourseAction action) {
        return onCourse(p, courseId, new CourseAction() {
            @Override
            public JSONObject act(JSONObject user, JSONObject course) {
                return isLecturerOf(user, course) ? action.act(user, course) : StubServer.fail("只有本课程的讲师可以操作");
            }
        });
    }

    /** Acts on the course for the user the request names by merchantUserId: 用户不存在 without them. */
    private static JSONObject onPaidCourse(Map<String, String> p, CourseAction action) {
        JSONObject user = namedUser(p);
        return user == null ? StubServer.fail("用户不存在") : onCourse(user, p.get("courseId"), action);
    }

    private static JSONObject onCourse(JSONObject user, String courseId, CourseAction action) {
        JSONObject course = course(courseId);
        return course == null ? StubServer.fail("课程不存在") : action.act(user, course);
    }

    /** The user a request names by merchantUserId, or null. */
    private static JSONObject namedUser(Map<String, String> p) {
        return Accounts.find("users", "id", p.get("merchantUserId"));
    }

    /** The row of the table with this id when it is the user's, or null. */
    private static JSONObject own(JSONObject user, String table, String id) {
        JSONObject row = find(table, "id", id);
        return row != null && user.getString("id").equals(row.getString("merchantUser")) ? row : null;
    }

    /** A course as the lists and pages read it: its fields (without the answers) and its head count. */
    private static JSONObject row(JSONObject course) {
        JSONObject row = new JSONObject(true);
        row.putAll(course);
        row.remove("questions");
        row.put("people", String.valueOf(people(course.getString("id"))));
        return row;
    }

    /** The user's sign-ups (not refunded) as "my sign-ups" lists them: ended courses, or those to come or on. */
    static JSONArray signUps(JSONObject user, boolean closed) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONArray rows = new JSONArray();
        for (Object o : db().getJSONArray("registrations")) {
            JSONObject registration = (JSONObject) o;
            JSONObject course = course(registration.getString("courseId"));
            if (user.getString("id").equals(registration.getString("merchantUser")) && !"true".equals(registration.getString("refund"))
                    && course != null && closed == (course.getString("endTime").compareTo(now) <= 0)) {
                JSONObject row = new JSONObject(true);
                row.put("id", registration.getString("id"));
                row.put("teacherName", course.getJSONObject("lecturer").getString("name"));
                row.put("people", String.valueOf(people(course.getString("id"))));
                row.put("course", course);
                rows.add(row);
            }
        }
        return rows;
    }

    private static int people(String courseId) {
        int people = 0;
        JSONArray all = db().getJSONArray("registrations");
        for (int i = 0; i < all.size(); i++) {
            JSONObject registration = all.getJSONObject(i);
            if (courseId.equals(registration.getString("courseId")) && !"true".equals(registration.getString("refund"))) {
                people++;
            }
        }
        return people;
    }

    /** The user's registration of the course that has not been refunded, or null. */
    private static JSONObject registration(String userId, String courseId) {
        JSONArray all = db().getJSONArray("registrations");
        for (int i = 0; i < all.size(); i++) {
            JSONObject registration = all.getJSONObject(i);
            if (userId.equals(registration.getString("merchantUser")) && registration.getString("courseId").equals(courseId)
                    && !"true".equals(registration.getString("refund"))) {
                return registration;
            }
        }
        return null;
    }

    private static JSONObject collection(String userId, String courseId) {
        JSONArray all = db().getJSONArray("collections");
        for (int i = 0; i < all.size(); i++) {
            JSONObject collect = all.getJSONObject(i);
            if (userId.equals(collect.getString("merchantUser")) && collect.getString("course").equals(courseId)) {
                return collect;
            }
        }
        return null;
    }

    private static boolean isLecturerOf(JSONObject user, JSONObject course) {
        String lecturerId = user.getString("lecturerId");
        return lecturerId != null && !lecturerId.isEmpty() && lecturerId.equals(course.getJSONObject("lecturer").getString("id"));
    }

    /** Rows whose fields equal each {name, op "=", value} of the criterion (course means courseId). */
    private static JSONObject filter(String table, String criterion) {
        JSONArray terms = criterion == null || criterion.isEmpty() ? new JSONArray() : JSON.parseArray(criterion);
        JSONArray rows = new JSONArray();
        JSONArray all = db().getJSONArray(table);
        for (int i = 0; i < all.size(); i++) {
            JSONObject row = all.getJSONObject(i);
            boolean match = true;
            for (int j = 0; j < terms.size() && match; j++) {
                String name = terms.getJSONObject(j).getString("name");
                if ("course".equals(name) && !row.containsKey("course")) {
                    name = "courseId";
                }
                match = String.valueOf(terms.getJSONObject(j).getString("value")).equals(row.getString(name));
            }
            if (match) {
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(rows.size()));
        data.put("array", rows);
        return data;
    }

    private static JSONObject find(String table, String key, String value) {
        JSONArray all = db().getJSONArray(table);
        for (int i = 0; value != null && i < all.size(); i++) {
            if (value.equals(all.getJSONObject(i).getString(key))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int index = number(p.get("pageIndex"), 1);
        int size = number(p.get("pageSize"), 10);
        JSONArray page = new JSONArray();
        for (int i = (index - 1) * size; i >= 0 && i < rows.size() && i < index * size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Takes the amount from the user's balance (a negative amount gives it back); false when short. */
    private static boolean pay(JSONObject user, BigDecimal amount) {
        BigDecimal balance = money(user.getString("balance"));
        if (balance == null) {
            balance = BigDecimal.ZERO;
        }
        if (balance.compareTo(amount) < 0) {
            return false;
        }
        user.put("balance", format(balance.subtract(amount)));
        return true;
    }

    /** Gives the registration's money back to the user and marks it so (refund or depositReturned). */
    private static JSONObject payBack(JSONObject user, JSONObject registration, String mark) {
        pay(user, money(registration.getString("money")).negate());
        registration.put(mark, "true");
        return StubServer.ok(registration);
    }

    private static int next() {
        int seq = db().getIntValue("seq") + 1;
        db().put("seq", seq);
        return seq;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String resolve(String time) {
        if (time.startsWith("now")) {
            return format(new Date(System.currentTimeMillis() + Long.parseLong(time.substring(3).replace("+", "")) * 60000L));
        }
        return time;
    }

    private static Date parse(String time) {
        try {
            return time == null || time.length() < 19 ? null
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.substring(0, 19));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** An amount as the data writes it, with two decimals. */
    private static String format(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
