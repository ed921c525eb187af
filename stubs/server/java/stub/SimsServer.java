/*
 * SimsServer: a stand-in for the SIMS JSON web service (".../StlightAPI/SIMS.svc/<Endpoint>/"),
 * written from the app's client code (through the shared server contract derived from it), for
 * local runs and tests. It is not the real service: it holds everything in memory, loaded from a
 * seed file at start, and forgets all changes when stopped.
 *
 * Run:   java -cp <classes>:<android-all jar> [-Dsims.port=8080] [-Dsims.seed=stubs/server/seed.json] stub.SimsServer
 * Tests: SimsServer s = SimsServer.start(0); ... s.baseUrl() ... s.stop();
 *
 * - Every POST is routed on the last non-empty path segment (case-insensitive), so any prefix
 *   works. The reply is always HTTP 200 with one top-level key "<Endpoint>Result"
 *   ("ClustersResult" for CLUSTERS). Request bodies are decoded as UTF-8.
 * - GET /files/<name> serves the avatars and the uploaded installation and inspection photos,
 *   which are kept in a temporary folder deleted by stop(). Image URLs handed out are absolute
 *   (http://127.0.0.1:<port>/files/<name>).
 * - Seed file (stubs/server/seed.json): users with PLAIN-TEXT passwords (e.g. "pass101"), hashed
 *   on load to lowercase SHA-1 hex of the UTF-8 bytes (a "PasswordSha1" key is taken as is);
 *   SignIn compares the hex the app sends case-insensitively. Avatar/Image/InspectionImage paths
 *   in the seed are relative to the seed file. Dates there are ISO-8601 or "/Date(ms+0000)/".
 * - AuthToken = SHA-1 hex of "sims-stub|<UserId>|<UserName>", so it survives a restart.
 * - ResetPassword prints the new temporary password to stdout.
 * - Choices where the app does not decide: role names (seed), ApproveInspection does not require
 *   a prior approval, PaymentAdvice lists "GRN Complete" invoices with BucketNumber =
 *   1 + (units received earlier in that ULB) / ULBInvoiceBucketLimit, InstalledQuantity = active
 *   installations in the invoice's ULB with the same LED wattage.
 * - Only the JDK and Android's org.json (from Robolectric's android-all jar) are used.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SimsServer {

    /** The "not set" date the contract suggests (0001-01-01). */
    static final String NOT_SET = "/Date(-62135596800000+0000)/";
    private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private static final List<String> ENDPOINTS = List.of("SignIn", "ResetPassword",
            "ULB", "SurveyList", "CLUSTERS", "Wards", "LightFixInfo", "PoleInfo", "ArmInfo",
            "FixtureDefects", "PoleDefects", "States", "InstallationList", "UlbInstallation",
            "InstalledQuality", "GRN", "PaymentAdvice", "Survey", "DeleteSurvey", "ApproveSurvey",
            "Installation", "DeleteInstallation", "ApproveInstallation", "ApproveInspection", "UpdateGRN");
    /** Endpoints whose Data is an array: it is sent as [] even on failure. */
    private static final Set<String> ARRAY_DATA = Set.of("ULB", "SurveyList", "CLUSTERS", "Wards",
            "LightFixInfo", "PoleInfo", "ArmInfo", "FixtureDefects", "PoleDefects", "States",
            "InstallationList", "UlbInstallation", "InstalledQuality", "GRN", "PaymentAdvice",
            "ApproveSurvey", "ApproveInstallation", "ApproveInspection", "UpdateGRN");
    /** Lookup lists: the seed key equals the endpoint name. */
    private static final List<String> LOOKUPS = List.of("PoleInfo", "ArmInfo", "LightFixInfo", "FixtureDefects", "PoleDefects");

    private static final String[] SURVEY_TEXT = {"AgencyContactPerson", "AgencyName", "Comments", "Location",
            "PoleAddress", "ULBContactPerson", "WardDescription", "FeederPanelNo", "ReferencePoleNo",
            "FixtureLightInfoOther", "PoleInfoOther", "ArmInfoOther", "ContactPerson2", "Description",
            "Latitude", "Longitude"};
    private static final String[] SURVEY_IDS = {"StateId", "ClusterId", "ULBId", "WardId",
            "FixtureLightInfoId", "PoleInfoId", "ArmInfoId"};
    private static final String[] INSTALLATION_TEXT = {"FeederPanelNo", "ReferencePoleNo", "FinalPoleNo",
            "ColonyOrRoad", "RemovedFittWatt", "LEDLumWatt", "LEDLumSiNo", "WireUsed", "PoleArm", "Clamps",
            "OtherAccessories", "Remarks", "Earthing"};
    private static final String[] INSTALLATION_IDS = {"StateId", "ClusterId", "ULBId", "WardId"};

    private final HttpServer http;
    private final Path files;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> states = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> clusters = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> ulbs = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> wards = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> lookups = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> surveys = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> installations = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> invoices = new LinkedHashMap<>();
    private int surveySeq, installationSeq, fileSeq;

    // ------------------------------------------------------------------------------ public API

    /** Binds 127.0.0.1:port (0 = any free port), loads the seed (system property sims.seed) and starts serving. */
    public static SimsServer start(int port) throws IOException {
        return new SimsServer(port, Path.of(System.getProperty("sims.seed", "stubs/server/seed.json")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/StlightAPI/SIMS.svc/";
    }

    public void stop() {
        http.stop(0);
        try (var walk = Files.walk(files)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // best effort: it is a temporary folder
        }
    }

    public static void main(String[] args) throws IOException {
        SimsServer server = start(Integer.getInteger("sims.port", 8080));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("SIMS stub server running at " + server.baseUrl());
    }

    private SimsServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        files = Files.createTempDirectory("sims-stub-files");
        try {
            loadSeed(seed);
        } catch (IOException | JSONException | RuntimeException e) {
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException("Bad seed file " + seed + ": " + e, e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    // ------------------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (("GET".equals(method) || "HEAD".equals(method)) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()), "HEAD".equals(method));
            } else if (!"POST".equals(method)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String segment = lastSegment(path);
                String name = ENDPOINTS.stream().filter(segment::equalsIgnoreCase).findFirst().orElse(segment);
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject reply;
                synchronized (this) {
                    reply = call(name, body);
                }
                String wrapper = name.equals("CLUSTERS") ? "ClustersResult" : name + "Result";
                String json;
                try {
                    json = new JSONObject().put(wrapper, reply).toString();
                } catch (JSONException e) {
                    json = "{}"; // cannot happen: the wrapper name is never null
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name, boolean head) throws IOException {
        Path file = files.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        if (head) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String lastSegment(String path) {
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) return parts[i];
        }
        return "";
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    // ------------------------------------------------------------------------------ dispatch

    private JSONObject call(String name, String body) {
        boolean arrayData = ARRAY_DATA.contains(name);
        JSONObject reply;
        try {
            JSONObject req = body.isBlank() ? new JSONObject() : new JSONObject(body);
            reply = dispatch(name, req);
        } catch (JSONException e) {
            reply = fail("Invalid request", "Malformed JSON request: " + e.getMessage(), arrayData);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = fail("Server error", e.toString(), arrayData);
        }
        System.out.println("[sims] " + name + " -> Result " + reply.optBoolean("Result"));
        return reply;
    }

    private JSONObject dispatch(String name, JSONObject req) throws JSONException, IOException {
        if (name.equals("SignIn")) return signIn(req);
        if (name.equals("ResetPassword")) return resetPassword(req);
        if (!ENDPOINTS.contains(name)) return fail("Unknown service", "No such endpoint: " + name, false);
        JSONObject me = userByToken(text(req.opt("AuthToken")));
        if (me == null) {
            return fail("Your session is not valid. Please sign in again.", "Unknown or missing AuthToken", ARRAY_DATA.contains(name));
        }
        long now = System.currentTimeMillis();
        switch (name) {
            case "ULB": return ok(active(ulbs.values()));
            case "CLUSTERS": return ok(active(clusters.values()));
            case "Wards": return ok(active(wards.values()));
            case "States": return ok(active(states.values()));
            case "LightFixInfo": case "PoleInfo": case "ArmInfo": case "FixtureDefects": case "PoleDefects":
                return ok(active(lookups.get(name)));
            case "SurveyList": return ok(list(surveys.values(), req, false));
            case "InstallationList": return ok(list(installations.values(), req, true));
            case "UlbInstallation": case "InstalledQuality": case "GRN": return ok(reports(req, me, false));
            case "PaymentAdvice": return ok(reports(req, me, true));
            case "Survey": return saveSurvey(req, me, now);
            case "Installation": return saveInstallation(req, me, now);
            case "DeleteSurvey": return delete(req, "SurveyId", surveys, me, now, "Survey not found");
            case "DeleteInstallation": return delete(req, "InstallationId", installations, me, now, "Installation not found");
            case "ApproveSurvey":
                return approveEach(req, "SurveyIds", surveys, s -> {
                    if (!truthy(s.opt("IsApproved"))) approve(s, "ApprovedBy", "IsApproved", "true", me, now);
                    s.put("ModifiedDate", date(now));
                });
            case "ApproveInstallation":
                return approveEach(req, "InstallationIds", installations, i -> {
                    if (!i.getBoolean("IsApproved")) approve(i, "ApprovedBy", "IsApproved", true, me, now);
                    i.put("ModifiedDate", date(now));
                });
            case "ApproveInspection": {
                String url = storeImage(text(req.opt("Imagebase64Content")), "inspection");
                return approveEach(req, "InspectionIds", installations, i -> {
                    if (!i.getBoolean("IsInspectionApproved")) {
                        approve(i, "InspectionApprovedBy", "IsInspectionApproved", true, me, now);
                        i.put("InspectionAttachmentAddress", url == null ? "" : url);
                    } else if (url != null) {
                        i.put("InspectionAttachmentAddress", url);
                    }
                    i.put("ModifiedDate", date(now));
                });
            }
            case "UpdateGRN": return updateGrn(req);
            default: return fail("Unknown service", "Endpoint not served: " + name, false);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return envelope(true, data, "", "");
    }

    private static JSONObject fail(String message, String details, boolean arrayData) {
        try {
            return envelope(false, arrayData ? new JSONArray() : null, message, details);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject envelope(boolean result, Object data, String message, String details) throws JSONException {
        JSONObject r = new JSONObject().put("Result", result);
        if (data != null) r.put("Data", data);
        return r.put("ErrorDetail", new JSONObject().put("ErrorDetails", details).put("ErrorMessage", message));
    }

    // ------------------------------------------------------------------------------ users

    private JSONObject signIn(JSONObject req) throws JSONException {
        JSONObject u = userByName(text(req.has("Username") ? req.opt("Username") : req.opt("username")));
        String password = text(req.opt("password")).trim();
        if (u == null || !u.getString("PasswordSha1").equalsIgnoreCase(password)) {
            return fail("Invalid username or password", "Sign-in failed: unknown user or wrong password", false);
        }
        JSONObject role = new JSONObject().put("RoleId", u.getInt("RoleId")).put("Role", u.optString("Role"));
        JSONObject details = new JSONObject()
                .put("UserId", String.valueOf(u.getInt("UserId")))
                .put("UserName", u.getString("UserName"))
                .put("FirstName", u.optString("FirstName"))
                .put("LastName", u.optString("LastName"))
                .put("Email", u.optString("Email"))
                .put("UserImage", u.getString("UserImage"))
                .put("RoleDetails", role);
        return ok(new JSONObject().put("AuthToken", token(u)).put("Username", u.getString("UserName")).put("UserDetails", details));
    }

    private JSONObject resetPassword(JSONObject req) throws JSONException {
        String name = text(req.opt("username")).trim();
        JSONObject u = userByName(name);
        if (u == null) return fail("User not found", "No user named '" + name + "'", false);
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 8; i++) temp.append(alphabet.charAt(random.nextInt(alphabet.length())));
        u.put("PasswordSha1", sha1(temp.toString()));
        System.out.println("[sims] ResetPassword: temporary password for '" + u.getString("UserName")
                + "' (mail to " + u.optString("Email") + "): " + temp);
        return ok("A new password has been sent to your registered email address.");
    }

    private JSONObject userByName(String name) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.getString("UserName").equalsIgnoreCase(name.trim())) return u;
        }
        return null;
    }

    private JSONObject userByToken(String token) throws JSONException {
        for (JSONObject u : users.values()) {
            if (!token.isEmpty() && token(u).equalsIgnoreCase(token.trim())) return u;
        }
        return null;
    }

    private JSONObject userById(Object id) {
        Integer i = toInt(id);
        return i == null ? null : users.get(i);
    }

    static String token(JSONObject user) throws JSONException {
        return sha1("sims-stub|" + user.getInt("UserId") + "|" + user.getString("UserName"));
    }

    /** Sets <prefix>UserId, <prefix>Name and <prefix>UserName ("0", "", "" for nobody). */
    private static void person(JSONObject rec, String prefix, JSONObject user) throws JSONException {
        rec.put(prefix + "UserId", user == null ? "0" : String.valueOf(user.getInt("UserId")));
        rec.put(prefix + "Name", user == null ? "" : (user.optString("FirstName") + " " + user.optString("LastName")).trim());
        rec.put(prefix + "UserName", user == null ? "" : user.getString("UserName"));
    }

    private static void approve(JSONObject rec, String prefix, String flag, Object value, JSONObject by, long now) throws JSONException {
        rec.put(flag, value);
        person(rec, prefix, by);
        rec.put(prefix.replace("By", "On"), date(now)); // ApprovedBy -> ApprovedOn
    }

    /** The approver named in an upload, or else the caller. */
    private JSONObject approver(Object id, JSONObject caller) {
        JSONObject u = userById(id);
        return u != null ? u : caller;
    }

    // ------------------------------------------------------------------------------ lists

    private static JSONArray active(Collection<JSONObject> records) {
        JSONArray out = new JSONArray();
        for (JSONObject r : records) {
            if (r.optBoolean("IsActive")) out.put(r);
        }
        return out;
    }

    /** SurveyList / InstallationList: active records matching the request's filters ("" = any). */
    private static JSONArray list(Collection<JSONObject> records, JSONObject req, boolean installation) {
        int approval = installation ? intOr(req.opt("InstallationApprovalStatus"), 0) : 0;
        int inspection = installation ? intOr(req.opt("InspectionApprovalStatus"), 0) : 0;
        JSONArray out = new JSONArray();
        for (JSONObject r : records) {
            if (!r.optBoolean("IsActive")) continue;
            boolean keep = true;
            for (String k : new String[] {"StateId", "ClusterId", "ULBId", "WardId"}) {
                keep &= sameId(text(req.opt(k)), text(r.opt(k)));
            }
            for (String k : new String[] {"FeederPanelNo", "ReferencePoleNo"}) {
                String want = text(req.opt(k)).trim();
                keep &= want.isEmpty() || want.equals(r.optString(k));
            }
            keep &= status(approval, r.optBoolean("IsApproved")) && status(inspection, r.optBoolean("IsInspectionApproved"));
            if (keep) out.put(r);
        }
        return out;
    }

    /** Approval-status filter: 0 = any, 1 = approved only, 2 = not approved only. */
    private static boolean status(int filter, boolean approved) {
        return filter == 1 ? approved : filter != 2 || !approved;
    }

    /** True if the filter value is empty or names the same id. */
    private static boolean sameId(String want, String have) {
        want = want.trim();
        if (want.isEmpty()) return true;
        Integer a = toInt(want), b = toInt(have);
        return a != null ? a.equals(b) : want.equals(have);
    }

    // ------------------------------------------------------------------------------ surveys

    private JSONObject saveSurvey(JSONObject b, JSONObject me, long now) throws JSONException {
        Integer id = toInt(b.opt("SurveyId"));
        JSONObject s;
        if (id == null || id <= 0) {
            s = newSurvey(++surveySeq, me, parseDate(b.opt("CreatedDate"), now));
        } else if ((s = surveys.get(id)) == null || !s.optBoolean("IsActive")) {
            return fail("Survey not found", "No active survey with SurveyId " + id, false);
        }
        applySurvey(s, b, me, now);
        return ok(s);
    }

    private JSONObject newSurvey(int id, JSONObject creator, long created) throws JSONException {
        JSONObject s = new JSONObject().put("SurveyId", String.valueOf(id));
        for (String k : SURVEY_TEXT) s.put(k, "");
        for (String k : SURVEY_IDS) s.put(k, "0");
        s.put("IsActive", "true").put("IsApproved", "false").put("ApprovedOn", NOT_SET);
        person(s, "ApprovedBy", null);
        person(s, "CreatedBy", creator);
        s.put("CreatedDate", date(created));
        person(s, "SurveyedBy", creator);
        s.put("SurveyedDate", date(created)); // until a submitted SurveyedDate replaces it
        s.put("lstSurveyFixtureDefects", new JSONArray()).put("lstSurveyPoleDefects", new JSONArray());
        surveys.put(id, s);
        return s;
    }

    /** Copies the submitted fields (a missing key keeps the stored value), applies approval, fills derived fields. */
    private void applySurvey(JSONObject s, JSONObject b, JSONObject caller, long now) throws JSONException {
        int id = Integer.parseInt(s.getString("SurveyId"));
        for (String k : SURVEY_TEXT) if (b.has(k)) s.put(k, text(b.opt(k)));
        for (String k : SURVEY_IDS) if (b.has(k)) s.put(k, String.valueOf(intOr(b.opt(k), 0)));
        JSONObject surveyor = userById(b.opt("SurveyedByUserId"));
        if (surveyor != null) person(s, "SurveyedBy", surveyor);
        if (b.has("lstSurveyFixtureDefects")) s.put("lstSurveyFixtureDefects", defects(b.opt("lstSurveyFixtureDefects"), id, true));
        if (b.has("lstSurveyPoleDefects")) s.put("lstSurveyPoleDefects", defects(b.opt("lstSurveyPoleDefects"), id, false));
        if (truthy(b.opt("IsApproved")) && !truthy(s.opt("IsApproved"))) {
            approve(s, "ApprovedBy", "IsApproved", "true", approver(b.opt("ApprovedByUserId"), caller), now);
        }
        person(s, "ModifiedBy", caller);
        s.put("ModifiedDate", date(now));
        if (b.has("SurveyedDate")) s.put("SurveyedDate", date(parseDate(b.opt("SurveyedDate"), now)));

        s.put("StateName", masterName(states, s.opt("StateId"), "StateName"));
        s.put("ClusterName", masterName(clusters, s.opt("ClusterId"), "ClusterName"));
        s.put("ULBName", masterName(ulbs, s.opt("ULBId"), "ULBName"));
        s.put("WardNo", masterName(wards, s.opt("WardId"), "WardName"));
        s.put("PoleInfo", lookup("PoleInfo", s.opt("PoleInfoId")));
        s.put("ArmInfo", lookup("ArmInfo", s.opt("ArmInfoId")));
        s.put("FixtureLightInfo", lookup("LightFixInfo", s.opt("FixtureLightInfoId")));
        s.put("Address", s.getString("PoleAddress"));

        // Defect summaries: per fixture defect 1..5 the number of arms having it; pole defects as flags.
        JSONArray fixture = s.getJSONArray("lstSurveyFixtureDefects"), pole = s.getJSONArray("lstSurveyPoleDefects");
        List<Set<Integer>> arms = new ArrayList<>();
        for (int d = 0; d <= 5; d++) arms.add(new TreeSet<>());
        List<String> fixtureOthers = new ArrayList<>(), poleOthers = new ArrayList<>(), poleIds = new ArrayList<>();
        int maxSequence = 0;
        for (int i = 0; i < fixture.length(); i++) {
            JSONObject d = fixture.getJSONObject(i);
            if (!d.getBoolean("IsActive")) continue;
            int defect = d.getInt("FixtureDefectsId"), arm = d.getInt("RowSequenceNo");
            if (defect >= 1 && defect <= 5) arms.get(defect).add(arm);
            maxSequence = Math.max(maxSequence, arm);
            if (!d.getString("FixtureDefectsOther").isEmpty()) fixtureOthers.add(d.getString("FixtureDefectsOther"));
        }
        for (int i = 0; i < pole.length(); i++) {
            JSONObject d = pole.getJSONObject(i);
            if (!d.getBoolean("IsActive")) continue;
            poleIds.add(String.valueOf(d.getInt("PoleDefectsId")));
            if (!d.getString("PoleDefectsOther").isEmpty()) poleOthers.add(d.getString("PoleDefectsOther"));
        }
        String[] counts = {null, "DDirty", "DBroken", "DMissing", "WireDangling", "NoDefects"};
        for (int d = 1; d <= 5; d++) s.put(counts[d], String.valueOf(arms.get(d).size()));
        s.put("TensionPole", String.valueOf(poleIds.contains("101")));
        s.put("SuspendedPole", String.valueOf(poleIds.contains("102")));
        s.put("StayDamaged", String.valueOf(poleIds.contains("103")));
        s.put("HTLTDistribution", String.valueOf(poleIds.contains("104")));
        s.put("DefectsPolesId", String.join(",", poleIds));
        s.put("DefectFixtureOthers", String.join(", ", fixtureOthers));
        s.put("DefectPoleOther", String.join(", ", poleOthers));
        s.put("MaxSequence", String.valueOf(maxSequence));
        s.put("SurveyArmSequenceId", "0");
    }

    /** Normalises a defect array (a missing IsActive counts as active) and sets the real SurveyId. */
    private static JSONArray defects(Object value, int surveyId, boolean fixture) throws JSONException {
        JSONArray in = value instanceof JSONArray ? (JSONArray) value
                : value instanceof String && ((String) value).trim().startsWith("[") ? new JSONArray((String) value) : new JSONArray();
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject e = in.optJSONObject(i);
            if (e == null) continue;
            boolean active = !e.has("IsActive") || truthy(e.opt("IsActive"));
            JSONObject d = new JSONObject();
            if (fixture) {
                d.put("FixtureDefectsId", intOr(e.opt("FixtureDefectsId"), 0))
                        .put("FixtureDefectsOther", text(e.opt("FixtureDefectsOther")))
                        .put("IsActive", active)
                        .put("RowSequenceNo", intOr(e.opt("RowSequenceNo"), 1));
            } else {
                d.put("PoleDefectsId", intOr(e.opt("PoleDefectsId"), 0))
                        .put("PoleDefectsOther", text(e.opt("PoleDefectsOther")))
                        .put("IsActive", active);
            }
            out.put(d.put("SurveyId", surveyId));
        }
        return out;
    }

    // ------------------------------------------------------------------------------ installations

    private JSONObject saveInstallation(JSONObject b, JSONObject me, long now) throws JSONException, IOException {
        Integer id = toInt(b.opt("InstallationId"));
        JSONObject inst;
        if (id == null || id <= 0) {
            inst = newInstallation(++installationSeq, me, parseDate(b.opt("CreatedDate"), now));
        } else if ((inst = installations.get(id)) == null || !inst.optBoolean("IsActive")) {
            return fail("Installation not found", "No active installation with InstallationId " + id, false);
        }
        applyInstallation(inst, b, me, now);
        return ok(inst);
    }

    private JSONObject newInstallation(int id, JSONObject creator, long created) throws JSONException {
        JSONObject i = new JSONObject().put("InstallationId", id);
        for (String k : INSTALLATION_IDS) i.put(k, 0);
        for (String k : INSTALLATION_TEXT) i.put(k, "");
        i.put("Earthing", "false").put("IsActive", true).put("IsApproved", false).put("IsInspectionApproved", false);
        person(i, "ApprovedBy", null);
        i.put("ApprovedOn", NOT_SET);
        person(i, "InspectionApprovedBy", null);
        i.put("InspectionApprovedOn", NOT_SET);
        i.put("InstallationImageAddress", "").put("InspectionAttachmentAddress", "");
        person(i, "CreatedBy", creator);
        i.put("CreatedDate", date(created));
        installations.put(id, i);
        return i;
    }

    private void applyInstallation(JSONObject i, JSONObject b, JSONObject caller, long now) throws JSONException, IOException {
        int id = i.getInt("InstallationId");
        for (String k : INSTALLATION_TEXT) if (b.has(k)) i.put(k, text(b.opt(k)));
        for (String k : INSTALLATION_IDS) if (b.has(k)) i.put(k, intOr(b.opt(k), 0));
        String image = storeImage(text(b.opt("Imagebase64Content")), "installation-" + id);
        if (image != null) i.put("InstallationImageAddress", image);
        String inspection = storeImage(text(b.opt("InspectionImagebase64Content")), "inspection-" + id);
        if (inspection != null) i.put("InspectionAttachmentAddress", inspection);
        if (truthy(b.opt("IsApproved")) && !i.getBoolean("IsApproved")) {
            approve(i, "ApprovedBy", "IsApproved", true, approver(b.opt("ApprovedByUserId"), caller), now);
        }
        if (truthy(b.opt("IsInspectionApproved")) && !i.getBoolean("IsInspectionApproved")) {
            approve(i, "InspectionApprovedBy", "IsInspectionApproved", true, approver(b.opt("InspectionApprovedByUserId"), caller), now);
        }
        person(i, "ModifiedBy", caller);
        i.put("ModifiedDate", date(now));
        i.put("StateName", masterName(states, i.opt("StateId"), "StateName"));
        i.put("ClusterName", masterName(clusters, i.opt("ClusterId"), "ClusterName"));
        i.put("ULBName", masterName(ulbs, i.opt("ULBId"), "ULBName"));
        i.put("WardNo", masterName(wards, i.opt("WardId"), "WardName"));
    }

    /**
     * Stores a base64 image (MIME decoder: line breaks are fine) and returns its absolute URL.
     * An http(s) URL is returned as is (the app sends the stored address back on edits);
     * empty or undecodable content gives null (keep the current image).
     */
    private String storeImage(String content, String prefix) throws IOException {
        content = content.trim();
        if (content.isEmpty()) return null;
        if (content.startsWith("http://") || content.startsWith("https://")) return content;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            System.out.println("[sims] ignoring an image that is not valid base64: " + e.getMessage());
            return null;
        }
        if (bytes.length == 0) return null;
        boolean png = bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = prefix + "-" + (++fileSeq) + (png ? ".png" : ".jpg");
        Files.write(files.resolve(name), bytes);
        return fileUrl(name);
    }

    // ------------------------------------------------------------------------------ deletes and approvals

    /** Soft delete; idempotent; ids <= 0 (app-local) are a no-op. */
    private JSONObject delete(JSONObject b, String key, Map<Integer, JSONObject> records, JSONObject me, long now, String notFound)
            throws JSONException {
        Integer id = toInt(b.opt(key));
        if (id == null) return fail(notFound, key + " missing or not a number", false);
        if (id <= 0) return ok(null);
        JSONObject r = records.get(id);
        if (r == null) return fail(notFound, "No record with " + key + " " + id, false);
        if (r.optBoolean("IsActive")) {
            r.put("IsActive", r.opt("IsActive") instanceof String ? "false" : false);
            person(r, "ModifiedBy", me);
            r.put("ModifiedDate", date(now));
        }
        return ok(null);
    }

    private interface RecordAction {
        void apply(JSONObject record) throws JSONException;
    }

    /** One {status, ObjectId} per requested id, in order; unknown, deleted or <= 0 ids get status false. */
    private static JSONObject approveEach(JSONObject b, String key, Map<Integer, JSONObject> records, RecordAction action)
            throws JSONException {
        JSONArray ids = b.optJSONArray(key);
        if (ids == null) return fail("Nothing to approve", key + " missing or not an array", true);
        JSONArray out = new JSONArray();
        for (int k = 0; k < ids.length(); k++) {
            Integer id = toInt(ids.opt(k));
            JSONObject r = id == null || id <= 0 ? null : records.get(id);
            boolean done = r != null && r.optBoolean("IsActive");
            if (done) action.apply(r);
            out.put(new JSONObject().put("status", done).put("ObjectId", id == null ? 0 : id));
        }
        return ok(out);
    }

    // ------------------------------------------------------------------------------ invoices

    private JSONObject updateGrn(JSONObject b) throws JSONException {
        JSONArray list = b.optJSONArray("lstInvoiceId");
        if (list == null) return fail("Error updating GRN", "lstInvoiceId missing or not an array", true);
        JSONArray out = new JSONArray();
        for (int k = 0; k < list.length(); k++) {
            JSONObject e = list.optJSONObject(k);
            Integer id = e == null ? null : toInt(e.opt("InvoiceId"));
            JSONObject inv = id == null ? null : invoices.get(id);
            if (inv != null) {
                inv.put("ReceivedQuantity", intOr(e.opt("ReceivedQuantity"), inv.getInt("DispatchedQuantity")));
                inv.put("Complete", true);
            }
            out.put(new JSONObject().put("status", inv != null).put("ObjectId", id == null ? 0 : id));
        }
        return ok(out);
    }

    /** The four invoice reports; filters ULBId and InvoiceNumber ("" = any). */
    private JSONArray reports(JSONObject req, JSONObject me, boolean completeOnly) throws JSONException {
        String number = text(req.opt("InvoiceNumber")).trim();
        JSONArray out = new JSONArray();
        for (JSONObject inv : invoices.values()) {
            if (completeOnly && !inv.getBoolean("Complete")) continue;
            if (!sameId(text(req.opt("ULBId")), String.valueOf(inv.getInt("ULBId")))) continue;
            if (!number.isEmpty() && !number.equals(inv.getString("InvoiceNumber"))) continue;
            boolean complete = inv.getBoolean("Complete");
            JSONObject ulb = ulbs.get(inv.getInt("ULBId"));
            int stateId = ulb == null ? 0 : ulb.optInt("StateId"), clusterId = ulb == null ? 0 : ulb.optInt("ClusterId");
            out.put(new JSONObject()
                    .put("__type", "InvoiceReport:#SIMS")
                    .put("id", String.valueOf(inv.getInt("InvoiceId")))
                    .put("Email", me.optString("Email"))
                    .put("MyProperty", "")
                    .put("Username", me.getString("UserName"))
                    .put("InvoiceId", String.valueOf(inv.getInt("InvoiceId")))
                    .put("InvoiceNumber", inv.getString("InvoiceNumber"))
                    .put("CustomerNumber", inv.getString("CustomerNumber"))
                    .put("InvoiceDate", date(inv.getLong("InvoiceDate")))
                    .put("DispatchedQuantity", String.valueOf(inv.getInt("DispatchedQuantity")))
                    .put("ReceivedQuantity", String.valueOf(inv.getInt("ReceivedQuantity")))
                    .put("InstalledQuantity", String.valueOf(installedQuantity(inv)))
                    .put("Wattage", inv.getString("Wattage"))
                    .put("InvoiceStatus", complete ? "GRN Complete" : "Pending for GRN")
                    .put("InvoiceStatusId", complete ? "2" : "1")
                    .put("GRNStatus", complete ? "Complete" : "Pending")
                    .put("BucketNumber", bucketNumber(inv))
                    .put("StateId", String.valueOf(stateId))
                    .put("ClusterId", String.valueOf(clusterId))
                    .put("ULBId", String.valueOf(inv.getInt("ULBId")))
                    .put("StateName", masterName(states, stateId, "StateName"))
                    .put("ClusterName", masterName(clusters, clusterId, "ClusterName"))
                    .put("UlbName", masterName(ulbs, inv.getInt("ULBId"), "ULBName")));
        }
        return out;
    }

    /** Active installations in the invoice's ULB whose LEDLumWatt equals the invoice Wattage ("40" = "40W"). */
    private int installedQuantity(JSONObject inv) throws JSONException {
        int n = 0;
        for (JSONObject i : installations.values()) {
            if (i.optBoolean("IsActive") && i.getInt("ULBId") == inv.getInt("ULBId")
                    && watts(i.getString("LEDLumWatt")).equals(watts(inv.getString("Wattage")))) n++;
        }
        return n;
    }

    private static String watts(String s) {
        return s.trim().toLowerCase().replaceAll("\\s*w(atts?)?$", "");
    }

    /**
     * Payment bucket of a completed invoice: the ULB's completed invoices, in date order, fill
     * buckets of ULBInvoiceBucketLimit received units; this invoice's bucket is
     * 1 + (units received before it) / limit. Pending invoices have bucket "0".
     */
    private String bucketNumber(JSONObject inv) throws JSONException {
        if (!inv.getBoolean("Complete")) return "0";
        JSONObject ulb = ulbs.get(inv.getInt("ULBId"));
        int limit = ulb == null ? 0 : intOr(ulb.opt("ULBInvoiceBucketLimit"), 0);
        long before = 0;
        for (JSONObject o : invoices.values()) {
            boolean earlier = o.getLong("InvoiceDate") < inv.getLong("InvoiceDate")
                    || o.getLong("InvoiceDate") == inv.getLong("InvoiceDate") && o.getInt("InvoiceId") < inv.getInt("InvoiceId");
            if (earlier && o.getBoolean("Complete") && o.getInt("ULBId") == inv.getInt("ULBId")) before += o.getInt("ReceivedQuantity");
        }
        return String.valueOf(1 + (limit > 0 ? before / limit : 0));
    }

    // ------------------------------------------------------------------------------ master data

    private static String masterName(Map<Integer, JSONObject> records, Object id, String key) {
        Integer i = toInt(id);
        JSONObject r = i == null ? null : records.get(i);
        return r == null ? "" : r.optString(key);
    }

    private String lookup(String list, Object id) {
        Integer i = toInt(id);
        for (JSONObject r : lookups.get(list)) {
            if (i != null && r.optInt("Id") == i) return r.optString(r.has("Description") ? "Description" : "DefectDescription");
        }
        return "";
    }

    // ------------------------------------------------------------------------------ seed

    private void loadSeed(Path seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(Files.readString(seedFile, StandardCharsets.UTF_8));
        Path dir = seedFile.toAbsolutePath().getParent();
        for (JSONObject u : records(seed, "Users")) {
            u.put("PasswordSha1", u.has("PasswordSha1") ? u.getString("PasswordSha1").toLowerCase() : sha1(u.getString("Password")));
            u.remove("Password");
            Path avatar = dir.resolve(u.optString("Avatar").isEmpty() ? "avatars/default.png" : u.getString("Avatar"));
            String name = "avatar-" + avatar.getFileName();
            Files.copy(avatar, files.resolve(name), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            u.put("UserImage", fileUrl(name));
            users.put(u.getInt("UserId"), u);
        }
        if (users.isEmpty()) throw new IOException("The seed file has no users");
        index(records(seed, "States"), "StateId", states);
        index(records(seed, "Clusters"), "ClusterId", clusters);
        index(records(seed, "ULBs"), "ULBId", ulbs);
        index(records(seed, "Wards"), "WardId", wards);
        for (String name : LOOKUPS) lookups.put(name, records(seed, name));

        long now = System.currentTimeMillis();
        JSONObject firstUser = users.values().iterator().next();
        for (JSONObject r : records(seed, "Surveys")) surveySeq = Math.max(surveySeq, r.getInt("SurveyId"));
        for (JSONObject r : records(seed, "Surveys")) {
            JSONObject creator = userById(r.opt("CreatedByUserId"));
            creator = creator == null ? firstUser : creator;
            long created = parseDate(r.opt("CreatedDate"), now);
            JSONObject s = newSurvey(r.getInt("SurveyId"), creator, created);
            applySurvey(s, r, creator, parseDate(r.opt("ModifiedDate"), created));
            s.put("IsActive", String.valueOf(r.optBoolean("IsActive", true)));
        }
        for (JSONObject r : records(seed, "Installations")) installationSeq = Math.max(installationSeq, r.getInt("InstallationId"));
        for (JSONObject r : records(seed, "Installations")) {
            JSONObject creator = userById(r.opt("CreatedByUserId"));
            creator = creator == null ? firstUser : creator;
            long created = parseDate(r.opt("CreatedDate"), now);
            if (!r.optString("Image").isEmpty()) {
                r.put("Imagebase64Content", Base64.getEncoder().encodeToString(Files.readAllBytes(dir.resolve(r.getString("Image")))));
            }
            if (!r.optString("InspectionImage").isEmpty()) {
                r.put("InspectionImagebase64Content",
                        Base64.getEncoder().encodeToString(Files.readAllBytes(dir.resolve(r.getString("InspectionImage")))));
            }
            JSONObject i = newInstallation(r.getInt("InstallationId"), creator, created);
            applyInstallation(i, r, creator, parseDate(r.opt("ModifiedDate"), created));
            i.put("IsActive", r.optBoolean("IsActive", true));
        }
        for (JSONObject r : records(seed, "Invoices")) {
            JSONObject inv = new JSONObject()
                    .put("InvoiceId", r.getInt("InvoiceId"))
                    .put("InvoiceNumber", r.getString("InvoiceNumber"))
                    .put("InvoiceDate", parseDate(r.opt("InvoiceDate"), now))
                    .put("ULBId", r.getInt("ULBId"))
                    .put("CustomerNumber", r.optString("CustomerNumber"))
                    .put("Wattage", r.getString("Wattage"))
                    .put("DispatchedQuantity", intOr(r.opt("DispatchedQuantity"), 0))
                    .put("ReceivedQuantity", intOr(r.opt("ReceivedQuantity"), 0))
                    .put("Complete", "GRN Complete".equals(r.optString("InvoiceStatus")));
            invoices.put(inv.getInt("InvoiceId"), inv);
        }
    }

    private static List<JSONObject> records(JSONObject seed, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject r = a.getJSONObject(i);
            if (!r.has("IsActive")) r.put("IsActive", true);
            out.add(r);
        }
        return out;
    }

    private static void index(List<JSONObject> records, String idKey, Map<Integer, JSONObject> into) throws JSONException {
        for (JSONObject r : records) into.put(r.getInt(idKey), r);
    }

    // ------------------------------------------------------------------------------ value helpers

    /** The /Date(ms+0000)/ form the app parses. */
    static String date(long ms) {
        return "/Date(" + ms + "+0000)/";
    }

    /** Accepts /Date(ms[+hhmm])/, an ISO-8601 instant or a number of ms; anything else gives the fallback. */
    static long parseDate(Object value, long fallback) {
        if (value instanceof Number) return ((Number) value).longValue();
        String s = text(value).trim();
        Matcher m = DATE.matcher(s);
        if (m.find()) return Long.parseLong(m.group(1));
        try {
            return Instant.parse(s).toEpochMilli();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Text of a JSON value; missing or null gives "". */
    static String text(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** Lenient id: JSON number or numeric text; "" or anything else gives null. */
    static Integer toInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        String s = text(value).trim();
        try {
            return s.isEmpty() ? null : Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int intOr(Object value, int fallback) {
        Integer i = toInt(value);
        return i == null ? fallback : i;
    }

    /** true, 1, "1" and "true" (any case) are true; everything else is false. */
    static boolean truthy(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() == 1;
        String s = text(value).trim();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
