// Stand-in for the eye clinic's patient backend (the "/Api/<Controller>/<method>" server that the
// com.fenvora.ophthalmology app talks to, which can't be had). It keeps its state in memory, seeded
// from stubs/server/seed.json (or the file named by the system property clinic.seed), answers every
// call the app makes in the JSON shape the app reads, and serves /Uploads/..., the article pages and
// the self-test pages. Tokens are not checked. Port: args[0] or -Dclinic.port (default 8090).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    /** Endpoints whose bean reads status as an int (MyMessageBean, Patient, ReadDetailBean). */
    private static final List<String> INT_STATUS = Arrays.asList(
            "Message/getPatientNotice", "Patient/myCaseBook", "Readimage/readImageReport");
    private static final int MAX_UPLOADS = 3;
    private static final int MAX_MEMBERS = 5;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private JsonObject db;
    private int seq;
    private boolean down;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "clinic-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the state from the seed file and forgets codes and uploaded files. */
    public synchronized void reset() {
        String path = System.getProperty("clinic.seed", "stubs/server/seed.json");
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            db = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed file not found: " + new File(path).getAbsolutePath(), e);
        }
        codes.clear();
        uploads.clear();
        seq = 1000;
        down = false;
    }

    /** While down, every /Api/ call answers 503, as a server out of service does. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    public synchronized JsonObject db() {
        return db;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("clinic.port", "8090"));
        BackendServer s = start(port);
        System.out.println("Clinic backend stand-in listening at " + s.getUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            List<Part> files = new ArrayList<>();
            readRequest(ex, form, files);
            if (path.startsWith("/Uploads/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = uploads.get(path);
                }
                send(ex, 200, contentType(path), bytes != null ? bytes : placeholderPng(path));
            } else if (path.equals("/Article/page")) {
                String html = articlePage(form.get("id"));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>文章不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/Diagnosis/page") || path.equals("/Api/Diagnosis/convDiagnosis")) {
                send(ex, 200, "text/html; charset=utf-8",
                        selfTestPage(path.equals("/Diagnosis/page")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/Api/")) {
                JsonObject data = new JsonObject();
                String text = form.get("data");
                if (text != null && !text.trim().isEmpty()) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) data = e.getAsJsonObject();
                }
                String name = path.substring("/Api/".length());
                JsonObject answer;
                boolean out;
                synchronized (this) {
                    out = down;
                    answer = out ? null : call(name, data, files);
                }
                if (out) {
                    send(ex, 503, "application/json; charset=utf-8",
                            fail("服务暂不可用", null).toString().getBytes(StandardCharsets.UTF_8));
                } else if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            fail("接口不存在", null).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    if (INT_STATUS.contains(name)) answer.addProperty("status", Integer.parseInt(str(answer, "status")));
                    send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    fail("服务器错误", null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Query string, url-encoded form or multipart form: text fields into form, file parts into files. */
    private static void readRequest(HttpExchange ex, Map<String, String> form, List<Part> files) throws IOException {
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        byte[] body = bos.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m.find()) parseMultipart(body, m.group(1), form, files);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, List<Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                if (filename != null) files.add(new Part(name, filename, content));
                else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A file part of a multipart request. */
    private static final class Part {
        final String name, filename;
        final byte[] body;

        Part(String name, String filename, byte[] body) {
            this.name = name;
            this.filename = filename;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- API

    private JsonObject call(String name, JsonObject d, List<Part> files) {
        switch (name) {
            case "Login/checkNamePwd": return login(d);
            case "Message/sendCode": return sendCode(d);
            case "Register/regPatient": return register(d);
            case "Login/changePwdByPhone": return changePassword(d);
            case "Patient/patientInfo": {
                JsonObject v = visit(str(d, "patientId"));
                return v == null ? fail("用户不存在", info(new JsonObject())) : ok("成功", info(v));
            }
            case "Patient/uploadImage": return uploadAvatar(d, files);
            case "Patient/editPatientInfo": return editInfo(d);
            case "Message/getPatientNoticeRead": {
                String isRead = "0";
                for (JsonObject n : list("notices", "patientId", str(d, "patientId"))) if ("0".equals(str(n, "isRead"))) isRead = "1";
                return ok("成功", obj("isRead", isRead));
            }
            case "Message/getPatientNotice": return notices(d);
            case "Message/setNoticeDel": return deleteNotice(d);
            case "Banner/getTopBanner": return banners(d);
            case "Article/getArticleList": return articles(d);
            case "Doctor/famousDoctorList": return doctors(d);
            case "Doctor/doctorInfoShow": {
                JsonObject doc = find("doctors", "doctorId", str(d, "doctorId"));
                return doc == null ? fail("医生不存在", null) : ok("成功", doctor(doc, true));
            }
            case "City/getCityList": return ok("成功", table("cities").deepCopy());
            case "Hospital/getHospitalList": return hospitals(d);
            case "Diagnosis/getDiagnosisUrl": return ok("成功", obj("url", url + "/Diagnosis/page"));
            case "Appointment/getPatientVisitList": return visitList(d);
            case "Appointment/getPatientAddInfo": {
                JsonObject v = visit(str(d, "visitId"));
                return v == null ? fail("就诊人不存在", null) : ok("成功", member(v));
            }
            case "Appointment/getPatientAddList": return addList(d);
            case "Appointment/addPatientVisit": return addVisit(d);
            case "Appointment/editPatientVisit": return editVisit(d);
            case "Patient/myCaseBook": return caseBook(d);
            case "Patient/myCaseBookDetails": return caseDetails(d);
            case "Patient/addCaseBook": return addCase(d);
            case "Patient/showPatientHealth": return health(d);
            case "Patient/showEyeDis": return diseases(d);
            case "Patient/patientAddEyeDis": return saveDiseases(d);
            case "Readimage/getPatientReadImageList": return consults(d);
            case "Readimage/readImageReport": return report(d);
            case "Readimage/checkItemShow": return ok("成功", table("checkItems").deepCopy());
            case "Readimage/patientSubmitReadImage": return submitConsult(d, files);
            case "Readimage/againEditReadImage": return againEdit(d);
            case "Readimage/againSumitReadImage": return againSubmit(d, files);
            case "Readimage/patientCaseAndCheckList": return drawCases(d);
            case "Pay/pay": return pay(d);
            case "Pay/refunds": return refund(d);
            case "Suggestion/addSuggestion": {
                if (str(d, "content").trim().isEmpty()) return fail("请输入反馈内容", null);
                String id = nextId();
                table("suggestions").add(obj("suggestionId", id, "patientId", str(d, "patientId"), "content", str(d, "content"), "addDate", now()));
                return ok("感谢您的反馈", obj("suggestionId", id));
            }
            default: return null;
        }
    }

    // ----- account

    private JsonObject login(JsonObject d) {
        String name = str(d, "patientName"), pwd = str(d, "passWord");
        if (name.isEmpty()) return fail("用户名不能为空", null);
        if (pwd.isEmpty()) return fail("密码不能为空", null);
        JsonObject p = find("patients", "patientName", name);
        if (p == null) return fail("该用户不存在", null);
        if (!str(p, "passWord").equals(pwd)) return fail("密码错误", null);
        JsonObject v = visit(str(p, "patientId"));
        return ok("登录成功", obj("patientId", str(p, "patientId"), "patientName", str(v, "name"), "patientPhoto", str(v, "photo")));
    }

    private JsonObject sendCode(JsonObject d) {
        String phone = str(d, "phone"), type = str(d, "type");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码", null);
        boolean known = find("patients", "patientName", phone) != null;
        if ("1".equals(type) && known) return fail("该手机号已注册", null);
        if ("2".equals(type) && !known) return fail("该手机号未注册", null);
        if (!"1".equals(type) && !"2".equals(type)) return fail("验证码类型错误", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[clinic backend] SMS code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private String checkCodeAndPasswords(String phone, JsonObject d) {
        String code = str(d, "code"), pwd = str(d, "passWord");
        if (code.isEmpty()) return "请输入验证码";
        if (!code.equals(codes.get(phone))) return "验证码错误";
        if (pwd.isEmpty()) return "密码不能为空";
        if (!pwd.equals(str(d, "surePwd"))) return "两次输入的密码不一致";
        return null;
    }

    private JsonObject register(JsonObject d) {
        String phone = str(d, "patientName"), realName = str(d, "realName").trim();
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码", null);
        if (find("patients", "patientName", phone) != null) return fail("该手机号已注册", null);
        String error = checkCodeAndPasswords(phone, d);
        if (error != null) return fail(error, null);
        if (realName.isEmpty()) return fail("请输入真实姓名", null);
        String id = nextId();
        table("patients").add(obj("patientId", id, "patientName", phone, "passWord", str(d, "passWord")));
        table("visits").add(obj("visitId", id, "patientId", id, "isUser", "1", "name", realName, "sex", "", "age", "",
                "relation", "本人", "phone", phone, "idCode", "", "photo", ""));
        codes.remove(phone);
        return ok("注册成功", obj("patientId", id));
    }

    private JsonObject changePassword(JsonObject d) {
        String phone = str(d, "patientName");
        JsonObject p = find("patients", "patientName", phone);
        if (p == null) return fail("该手机号未注册", null);
        String error = checkCodeAndPasswords(phone, d);
        if (error != null) return fail(error, null);
        p.addProperty("passWord", str(d, "passWord"));
        codes.remove(phone);
        return ok("密码修改成功", null);
    }

    private JsonObject uploadAvatar(JsonObject d, List<Part> files) {
        JsonObject v = visit(str(d, "patientId"));
        if (v == null) return fail("用户不存在", null);
        if (files.isEmpty()) return fail("请选择图片", null);
        Part f = files.get(0);
        for (Part p : files) if ("photo".equals(p.name)) f = p;
        String path = store(f);
        v.addProperty("photo", path);
        return ok("头像上传成功", obj("photo", path));
    }

    private JsonObject editInfo(JsonObject d) {
        JsonObject v = visit(str(d, "patientId"));
        if (v == null) return fail("用户不存在", null);
        String error = memberError(obj("phone", str(d, "mphone"), "idCode", str(d, "mIDCase")), "1".equals(str(v, "isUser")));
        if (error != null) return fail(error, null);
        copy(d, "mName", v, "name");
        copy(d, "mSex", v, "sex");
        copy(d, "mage", v, "age");
        copy(d, "mphone", v, "phone");
        copy(d, "mIDCase", v, "idCode");
        return ok("保存成功", info(v));
    }

    /** Patient/patientInfo's data for a person (account holder or family member). */
    private JsonObject info(JsonObject v) {
        String idCode = str(v, "idCode");
        String birthday = idCode.length() == 18 ? idCode.substring(6, 10) + "-" + idCode.substring(10, 12) + "-" + idCode.substring(12, 14) : "";
        String age = str(v, "age");
        if (age.isEmpty() && !birthday.isEmpty()) {
            try {
                Date born = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
                Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
                b.setTime(born);
                int years = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
                if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) years--;
                age = String.valueOf(Math.max(0, years));
            } catch (java.text.ParseException ignored) {
                // leave the age empty
            }
        }
        return obj("id", str(v, "visitId"), "mName", str(v, "name"), "mSex", str(v, "sex"), "mage", age, "mphone", str(v, "phone"),
                "mIDCase", idCode, "mphoto", str(v, "photo"), "mbirthday", birthday, "flag", str(v, "isUser"));
    }

    // ----- messages

    private JsonObject notices(JsonObject d) {
        List<JsonObject> all = sorted(list("notices", "patientId", str(d, "patientId")), "addDate");
        int page = num(d, "page", 1), size = num(d, "size", 10);
        JsonArray rows = new JsonArray();
        for (JsonObject n : page(all, page, size)) rows.add(obj("noticeId", str(n, "noticeId"), "addDate", str(n, "addDate"), "content", str(n, "content")));
        for (JsonObject n : all) n.addProperty("isRead", "1");
        JsonObject data = new JsonObject();
        data.addProperty("nextPate", page * size < all.size() ? page + 1 : 0);
        data.add("data", rows);
        return ok("成功", data);
    }

    private JsonObject deleteNotice(JsonObject d) {
        String patientId = str(d, "patientId");
        for (Iterator<JsonElement> it = table("notices").iterator(); it.hasNext(); ) {
            JsonObject n = it.next().getAsJsonObject();
            if (str(n, "noticeId").equals(str(d, "noticeId")) && (patientId.isEmpty() || patientId.equals(str(n, "patientId")))) {
                it.remove();
                return ok("删除成功", null);
            }
        }
        return fail("消息不存在", null);
    }

    // ----- home, articles, doctors, cities, hospitals

    private JsonObject banners(JsonObject d) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : table("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (str(d, "type").isEmpty() || str(d, "type").equals(str(b, "type")))
                rows.add(obj("bannerImg", url + str(b, "bannerImg"), "bannerUrl", url + "/Article/page?id=" + str(b, "articleId")));
        }
        return ok("成功", rows);
    }

    private JsonObject articles(JsonObject d) {
        JsonArray rows = new JsonArray();
        for (JsonObject art : page(list("articles", null, null), num(d, "page", 1), num(d, "size", 10))) {
            JsonObject row = art.deepCopy();
            row.addProperty("images", str(art, "images").isEmpty() ? "" : url + str(art, "images"));
            row.addProperty("articleUrl", url + "/Article/page?id=" + str(art, "articleId"));
            rows.add(row);
        }
        return ok("成功", rows);
    }

    private JsonObject doctors(JsonObject d) {
        String city = str(d, "cityId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : list("doctors", null, null))
            if (city.isEmpty() || "0".equals(city) || city.equals(str(doc, "cityId"))) found.add(doc);
        JsonArray rows = new JsonArray();
        for (JsonObject doc : page(found, num(d, "page", 1), num(d, "size", 10))) rows.add(doctor(doc, false));
        return ok("成功", rows);
    }

    private JsonObject doctor(JsonObject doc, boolean withIntroduce) {
        JsonObject o = obj("doctorId", str(doc, "doctorId"), "doctorName", str(doc, "doctorName"), "doctorPhoto", url + str(doc, "doctorPhoto"),
                "professional", str(doc, "professional"), "major", str(doc, "major"), "hospitalName", str(doc, "hospitalName"));
        if (withIntroduce) o.addProperty("sIntroduce", str(doc, "sIntroduce"));
        return o;
    }

    private JsonObject hospitals(JsonObject d) {
        String province = str(d, "province");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : list("hospitals", null, null))
            if (province.isEmpty() || province.equals(str(h, "province")) || str(h, "hospital_address").startsWith(province)) found.add(h);
        JsonArray rows = new JsonArray();
        for (JsonObject h : page(found, num(d, "page", 1), num(d, "size", 10)))
            rows.add(obj("hospital_id", str(h, "hospital_id"), "hospital_name", str(h, "hospital_name"),
                    "hospital_level", str(h, "hospital_level"), "hospital_address", str(h, "hospital_address")));
        return ok("成功", rows);
    }

    // ----- family members

    private String ownerOf(String id) {
        JsonObject v = visit(id);
        return v == null ? id : str(v, "patientId");
    }

    private JsonObject member(JsonObject v) {
        return obj("visitId", str(v, "visitId"), "name", str(v, "name"), "sex", str(v, "sex"), "relation", str(v, "relation"),
                "isUser", str(v, "isUser"), "phone", str(v, "phone"), "idCode", str(v, "idCode"), "photo", str(v, "photo"));
    }

    private JsonObject visitList(JsonObject d) {
        String owner = ownerOf(str(d, "patientId"));
        JsonArray rows = new JsonArray();
        if (owner.isEmpty() || find("patients", "patientId", owner) == null) return fail("请先登录", rows);
        for (JsonObject v : list("visits", "patientId", owner)) if ("1".equals(str(v, "isUser"))) rows.add(member(v));
        for (JsonObject v : list("visits", "patientId", owner)) if (!"1".equals(str(v, "isUser"))) rows.add(member(v));
        return ok("成功", rows);
    }

    private JsonObject addList(JsonObject d) {
        String owner = ownerOf(str(d, "patientId"));
        JsonObject user = visit(owner);
        JsonArray rows = new JsonArray();
        JsonObject data = new JsonObject();
        data.add("visit", rows);
        if (user == null) {
            data.add("user", obj("id", "", "mName", "", "mphoto", ""));
            return fail("请先登录", data);
        }
        for (JsonObject v : list("visits", "patientId", owner)) {
            if (!"1".equals(str(v, "isUser")))
                rows.add(obj("id", str(v, "visitId"), "name", str(v, "name"), "sex", str(v, "sex"), "phone", str(v, "phone"),
                        "idcode", str(v, "idCode"), "relation", str(v, "relation"), "photo", str(v, "photo")));
        }
        data.add("user", obj("id", owner, "mName", str(user, "name"), "mphoto", str(user, "photo")));
        return ok("成功", data);
    }

    private JsonObject addVisit(JsonObject d) {
        String owner = ownerOf(str(d, "patientId"));
        if (find("patients", "patientId", owner) == null) return fail("请先登录", null);
        if (str(d, "name").trim().isEmpty()) return fail("请输入姓名", null);
        String error = memberError(d, false);
        if (error != null) return fail(error, null);
        int members = 0;
        for (JsonObject v : list("visits", "patientId", owner)) if (!"1".equals(str(v, "isUser"))) members++;
        if (members >= MAX_MEMBERS) return fail("每个用户最多添加五位就诊人", null);
        String id = nextId();
        table("visits").add(obj("visitId", id, "patientId", owner, "isUser", "0", "name", str(d, "name").trim(), "sex", str(d, "sex"),
                "age", "", "relation", str(d, "relation"), "phone", str(d, "phone"), "idCode", str(d, "idCode"), "photo", ""));
        return ok("添加成功", obj("visitId", id));
    }

    /** The family list shows every phone and ID number masked; a registered user may have no ID number. */
    private static String memberError(JsonObject d, boolean mayLackIdCode) {
        if (!str(d, "phone").matches("1\\d{10}")) return "请输入正确的手机号码";
        String idCode = str(d, "idCode");
        if (!idCode.matches("\\d{15}|\\d{17}[\\dXx]") && !(mayLackIdCode && idCode.isEmpty())) return "请输入正确的身份证号码";
        return null;
    }

    private JsonObject editVisit(JsonObject d) {
        JsonObject v = visit(str(d, "visitId"));
        if (v == null) return fail("就诊人不存在", null);
        String error = memberError(d, "1".equals(str(v, "isUser")));
        if (error != null) return fail(error, null);
        for (String k : new String[]{"name", "sex", "phone", "idCode", "relation"}) copy(d, k, v, k);
        return ok("修改成功", obj("visitId", str(v, "visitId")));
    }

    // ----- records

    private JsonObject caseBook(JsonObject d) {
        String id = str(d, "patientId");
        JsonArray rows = new JsonArray();
        if (id.isEmpty()) return fail("请先登录", rows);
        for (JsonObject r : sorted(list("records", "patientId", id), "dtCreate")) rows.add(r.deepCopy());
        return ok("成功", rows);
    }

    private JsonObject caseDetails(JsonObject d) {
        JsonObject r = find("records", "caseId", str(d, "caseId"));
        if (r == null) return fail("病历不存在", null);
        JsonObject o = r.deepCopy();
        o.addProperty("title", str(r, "Title"));
        o.add("CheckImageOriginal", r.getAsJsonArray("zhaopian").deepCopy());
        o.add("CheckImageSmall", r.getAsJsonArray("zhaopian").deepCopy());
        StringBuilder names = new StringBuilder();
        for (JsonElement e : r.getAsJsonArray("CheckName")) names.append(names.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "sName"));
        o.addProperty("CheckNameStr", names.toString());
        return ok("成功", o);
    }

    private JsonObject addCase(JsonObject d) {
        String id = str(d, "patientId");
        if (visit(id) == null) return fail("就诊人不存在", null);
        JsonObject r = obj("caseId", nextId(), "patientId", id, "type", "0", "dtCreate", now(), "StatusVoice", "0", "StatusPhoto", "0",
                "Introduction", "", "DiagnoseDeal", "");
        for (String k : new String[]{"Title", "DoctorName", "DiagnoseHospital", "CheckDate", "Prescription", "LSight", "RSight",
                "LEyePress", "REyePress", "miaoshu"}) r.addProperty(k, str(d, k));
        r.add("zhaopian", new JsonArray());
        r.add("CheckName", new JsonArray());
        table("records").add(r);
        return ok("添加成功", obj("caseId", str(r, "caseId")));
    }

    /** Readimage/patientCaseAndCheckList: the person's records that name check items, with those items. */
    private JsonObject drawCases(JsonObject d) {
        if (visit(str(d, "patientId")) == null) return fail("就诊人不存在", null);
        JsonArray rows = new JsonArray();
        for (JsonObject r : sorted(list("records", "patientId", str(d, "patientId")), "dtCreate")) {
            JsonArray checks = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("CheckName")) {
                JsonObject item = find("checkItems", "sName", str(e.getAsJsonObject(), "sName"));
                if (item != null) checks.add(obj("checkId", str(item, "nID"), "checkName", str(item, "sName")));
            }
            if (checks.size() == 0) continue;
            JsonObject row = obj("dtCreate", str(r, "dtCreate").substring(0, 10), "caseId", str(r, "caseId"),
                    "diagnose", str(r, "DiagnoseDeal").isEmpty() ? str(r, "Title") : str(r, "DiagnoseDeal"), "hospitalName", str(r, "DiagnoseHospital"));
            row.add("checkList", checks);
            rows.add(row);
        }
        return ok("成功", rows);
    }

    // ----- medical history

    private JsonArray savedDiseases(String personId, String type) {
        JsonObject all = db.getAsJsonObject("health");
        if (!all.has(personId)) all.add(personId, new JsonObject());
        JsonObject mine = all.getAsJsonObject(personId);
        if (!mine.has(type)) mine.add(type, new JsonArray());
        return mine.getAsJsonArray(type);
    }

    private String diseaseNames(String personId, String type) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement id : savedDiseases(personId, type)) {
            JsonObject dis = find("diseases", "diseaseId", id.getAsString());
            if (dis != null) sb.append(sb.length() > 0 ? "," : "").append(str(dis, "diseaseName"));
        }
        return sb.toString();
    }

    private JsonObject health(JsonObject d) {
        String id = str(d, "patientId");
        JsonObject v = visit(id);
        if (v == null) return fail("就诊人不存在", obj("patientId", id, "patientName", "", "slowDis", "", "eyeDis", ""));
        return ok("成功", obj("patientId", id, "patientName", str(v, "name"), "slowDis", diseaseNames(id, "1"), "eyeDis", diseaseNames(id, "2")));
    }

    private JsonObject diseases(JsonObject d) {
        String type = str(d, "type"), id = str(d, "visitId");
        JsonArray saved = visit(id) == null ? new JsonArray() : savedDiseases(id, type);
        JsonArray rows = new JsonArray();
        for (JsonObject dis : list("diseases", "type", type))
            rows.add(obj("diseaseId", str(dis, "diseaseId"), "diseaseName", str(dis, "diseaseName"),
                    "isCheck", saved.contains(new JsonPrimitive(str(dis, "diseaseId"))) ? "1" : "0"));
        return ok("成功", rows);
    }

    private JsonObject saveDiseases(JsonObject d) {
        String id = str(d, "patientId"), type = str(d, "type");
        if (visit(id) == null) return fail("就诊人不存在", new JsonPrimitive("false"));
        if (!"1".equals(type) && !"2".equals(type)) return fail("疾病类型错误", new JsonPrimitive("false"));
        JsonArray saved = savedDiseases(id, type);
        while (saved.size() > 0) saved.remove(0);
        for (String dis : str(d, "diseaseId").split(",")) {
            JsonObject found = find("diseases", "diseaseId", dis.trim());
            if (found != null && type.equals(str(found, "type"))) saved.add(dis.trim());
        }
        return ok("保存成功", new JsonPrimitive("true"));
    }

    // ----- consults (expert reading of photos) and payment

    private JsonObject consults(JsonObject d) {
        JsonArray rows = new JsonArray();
        String id = str(d, "patientId");
        if (id.isEmpty()) return fail("请先登录", rows);
        for (JsonObject c : page(sorted(list("consults", "patientId", id), "createTime"), num(d, "page", 1), num(d, "size", 10))) {
            JsonObject row = obj("nID", str(c, "nID"), "patientId", str(c, "patientId"), "status", str(c, "status"),
                    "statusName", statusName(c), "createTime", str(c, "createTime"), "readReport", str(c, "readReport"),
                    "orderStatus", str(c, "orderStatus"), "payStatus", str(c, "payStatus"), "rejectReason", str(c, "rejectReason"));
            row.add("photo", c.getAsJsonArray("photo").deepCopy());
            rows.add(row);
        }
        return ok("成功", rows);
    }

    private String statusName(JsonObject c) {
        return str(db.getAsJsonObject("statusNames"), str(c, "status"));
    }

    private JsonObject report(JsonObject d) {
        JsonObject c = find("consults", "nID", str(d, "auditReadId"));
        if (c == null) return fail("阅片记录不存在", null);
        JsonObject item = find("checkItems", "nID", str(c, "checkitemId"));
        JsonObject o = obj("nID", str(c, "nID"), "patientName", str(visit(str(c, "patientId")), "name"), "dtCreate", str(c, "createTime"),
                "checkName", str(item, "sName"), "readAdvise", str(c, "readAdvise"), "doctorName", str(c, "doctorName"),
                "photoDescribe", str(c, "sDescribe"), "readDiagnose", str(c, "readDiagnose"), "nStatusName", statusName(c),
                "payStatusName", str(db.getAsJsonObject("payStatusNames"), str(c, "payStatus")), "appointCode", str(c, "appointCode"),
                "nStatus", str(c, "status"), "payStatus", str(c, "payStatus"), "sRejectReason", str(c, "rejectReason"));
        o.add("photo", c.getAsJsonArray("photo").deepCopy());
        return ok("成功", o);
    }

    private JsonObject submitConsult(JsonObject d, List<Part> files) {
        String id = str(d, "patientId");
        if (visit(id) == null) return fail("就诊人不存在", null);
        JsonArray photos = new JsonArray();
        JsonObject item;
        String describe;
        if ("0".equals(str(d, "type"))) { // draw case: one check of an existing record
            String checkId = str(d, "checkId").replace("--id", "");
            item = find("checkItems", "nID", checkId);
            if (item == null) return status("1001", "请选择检查项目");
            JsonObject record = null;
            for (JsonObject r : list("records", "patientId", id)) {
                boolean hasCheck = r.getAsJsonArray("CheckName").contains(obj("sName", str(item, "sName")));
                if (hasCheck && (record == null || str(r, "caseId").equals(str(d, "caseId")))) record = r;
            }
            if (record != null) photos = record.getAsJsonArray("zhaopian").deepCopy();
            describe = record == null ? "" : str(record, "Title");
        } else {
            item = find("checkItems", "nID", str(d, "checkitemId"));
            if (item == null) return fail("请选择检查项目", null);
            if (files.isEmpty()) return fail("请上传照片", null);
            for (Part f : files) photos.add(store(f));
            describe = str(d, "sDescribe");
        }
        String nID = nextId();
        JsonObject c = obj("nID", nID, "patientId", id, "status", "301", "createTime", now(), "checkitemId", str(item, "nID"),
                "orderId", "ORD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nID, "orderStatus", "200",
                "payStatus", "200", "readReport", "", "rejectReason", "", "doctorName", "", "readAdvise", "", "readDiagnose", "",
                "sDescribe", describe, "appointCode", "", "type", str(d, "type"));
        for (String k : new String[]{"caseId", "diseaseTime", "sIntroduction", "sIllRecord", "sRSight", "sLSight"}) c.addProperty(k, str(d, k));
        c.add("photo", photos);
        c.addProperty("reuploads", 0);
        table("consults").add(c);
        return ok("提交成功", obj("order_id", str(c, "orderId"), "body", str(item, "sName"), "order_price", str(item, "nPrice"), "subject", "专家阅片"));
    }

    /** Counts the re-uploads of a consult: sum = uploads so far after this one, resSum = what is left of three. */
    private JsonObject againEdit(JsonObject d) {
        JsonObject c = find("consults", "nID", str(d, "serverId"));
        if (c == null) return fail("阅片记录不存在", null);
        int sum = Math.min(MAX_UPLOADS, c.get("reuploads").getAsInt() + 1);
        c.addProperty("reuploads", sum);
        JsonObject data = new JsonObject();
        data.addProperty("sum", sum);
        data.addProperty("resSum", MAX_UPLOADS - sum);
        return ok("成功", data);
    }

    private JsonObject againSubmit(JsonObject d, List<Part> files) {
        JsonObject c = find("consults", "nID", str(d, "readAuditId"));
        if (c == null) return fail("阅片记录不存在", new JsonPrimitive("false"));
        if (files.isEmpty()) return fail("请上传照片", new JsonPrimitive("false"));
        JsonArray photos = new JsonArray();
        for (Part f : files) photos.add(store(f));
        c.add("photo", photos);
        if (find("checkItems", "nID", str(d, "checkitemId")) != null) c.addProperty("checkitemId", str(d, "checkitemId"));
        c.addProperty("sIllRecord", d.has("sIlRecord") ? str(d, "sIlRecord") : str(d, "sIllRecord"));
        for (String k : new String[]{"diseaseTime", "sIntroduction", "sRSight", "sLSight", "sDescribe"}) c.addProperty(k, str(d, k));
        c.addProperty("status", "301");
        c.addProperty("rejectReason", "");
        return ok("重新上传成功", new JsonPrimitive("true"));
    }

    private JsonObject pay(JsonObject d) {
        JsonObject c = find("consults", "orderId", str(d, "orderNo"));
        if (c == null) return fail("订单不存在", null);
        JsonObject item = find("checkItems", "nID", str(c, "checkitemId"));
        String price = item != null ? str(item, "nPrice") : str(d, "amount");
        JsonObject charge = obj("id", "ch_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), "object", "charge",
                "app", "app_clinic_standin", "channel", str(d, "channel"), "orderNo", str(d, "orderNo"), "order_no", str(d, "orderNo"),
                "currency", "cny", "subject", str(d, "subject"), "body", str(d, "body"), "client_ip", "127.0.0.1");
        charge.addProperty("amount", Math.round(Double.parseDouble(price.isEmpty() ? "0" : price) * 100));
        charge.addProperty("created", System.currentTimeMillis() / 1000);
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.add("credential", new JsonObject());
        table("charges").add(charge.deepCopy());
        return ok("成功", charge);
    }

    private JsonObject refund(JsonObject d) {
        JsonObject c = find("consults", "nID", str(d, "nid"));
        if (c == null) return fail("订单不存在", null);
        if (!"302".equals(str(c, "status")) || !"201".equals(str(c, "payStatus"))) return fail("该订单不可退款", null);
        c.addProperty("payStatus", "202");
        return ok("退款申请已提交", null);
    }

    // ---------------------------------------------------------------- pages and images

    private synchronized String articlePage(String id) {
        JsonObject art = find("articles", "articleId", id == null ? "" : id);
        if (art == null) return null;
        String img = str(art, "images").isEmpty() ? "" : "<p><img src=\"" + str(art, "images") + "\" width=\"100%\"/></p>";
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(str(art, "title")) + "</title></head><body>"
                + "<h2>" + esc(str(art, "title")) + "</h2><p>" + esc(str(art, "addtime")) + " " + esc(str(art, "addWeb"))
                + " " + esc(str(art, "addUsername")) + "</p>" + img + "<p>" + esc(str(art, "content")) + "</p></body></html>";
    }

    private static String selfTestPage(boolean index) {
        String[][] tests = index
                ? new String[][]{{"selftest_far.png", "远视力自测"}, {"selftest_near.png", "近视力自测"}, {"selftest_color.png", "色觉自测"}}
                : new String[][]{{"selftest_amsler.png", "黄斑（阿姆斯勒方格）自测"}, {"selftest_astig.png", "散光自测"}};
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>疾病自测</title></head><body><h3>")
                .append(index ? "疾病自测" : "常规自测").append("</h3><p>点击图片开始自测</p>");
        for (String[] t : tests)
            sb.append("<div><img src=\"/Uploads/").append(t[0]).append("\" alt=\"").append(t[1]).append("\" width=\"120\"/><p>")
                    .append(t[1]).append("</p></div>");
        if (index) sb.append("<p><a href=\"/Api/Diagnosis/convDiagnosis\">常规自测</a></p>");
        sb.append("<script>window.onload=function(){var objs=document.getElementsByTagName(\"img\");")
                .append("for(var i=0;i<objs.length;i++){objs[i].onclick=function(){window.imagelistner.openImage(this.src);};}};</script>")
                .append("</body></html>");
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String store(Part f) {
        String lower = f.filename == null ? "" : f.filename.toLowerCase();
        String ext = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? ".jpg" : lower.endsWith(".gif") ? ".gif" : ".png";
        String path = "/Uploads/up_" + nextId() + ext;
        uploads.put(path, f.body);
        return path;
    }

    private static String contentType(String path) {
        return path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif" : "image/png";
    }

    /** A small solid-colour PNG whose colour follows the name, for the seeded image names. */
    private static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7F7F7F);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The string value of a field; "" when absent or null. */
    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k, int def) {
        try {
            return Integer.parseInt(str(o, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
        if (from.has(fromKey)) to.addProperty(toKey, str(from, fromKey));
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject status(String status, String info) {
        return obj("status", status, "statusInfo", info);
    }

    private static JsonObject ok(String info, JsonElement data) {
        JsonObject r = status("0", info);
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject fail(String info, JsonElement data) {
        JsonObject r = status("1", info);
        if (data != null) r.add("data", data);
        return r;
    }

    private JsonArray table(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject visit(String id) {
        return id.isEmpty() ? null : find("visits", "visitId", id);
    }

    /** The rows of a table, all of them when key is null, else those whose key equals value. */
    private List<JsonObject> list(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) if (key == null || str(e.getAsJsonObject(), key).equals(value)) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** Newest first by a "yyyy-MM-dd HH:mm:ss" field. */
    private static List<JsonObject> sorted(List<JsonObject> rows, String dateKey) {
        rows.sort((x, y) -> str(y, dateKey).compareTo(str(x, dateKey)));
        return rows;
    }

    /** Page (from 1) of a list; empty past the end. */
    private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + Math.max(size, 1)));
    }
}
