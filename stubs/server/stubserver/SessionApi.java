// Stand-in for the app's backend (not the real service): branding, login, session and profile endpoints (API.md 2.1-2.2).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

/** The session / auth flow of API.md §1.5. Every status comes from the store's state. */
final class SessionApi {
    private SessionApi() {}

    static void register(Router r) {
        r.on("GET", "/status/styleConfig", SessionApi::styleConfig)
                .on("POST", "/auth/logon", SessionApi::logon)
                .on("POST", "/auth/challengev2", SessionApi::requestCode)
                .on("PUT", "/auth/challenge", SessionApi::answerCode)
                .on("PUT", "/auth/credentials", SessionApi::credentials)
                .on("GET", "/auth/passwordreset/([^/]+)", SessionApi::passwordReset)
                .on("GET", "/users/me", SessionApi::me)
                .on("POST", "/apps/instances", SessionApi::newInstance)
                .on("POST", "/users/(\\d+)/apps/approvals", SessionApi::approve)
                .on("POST", "/users/(\\d+)/notification", SessionApi::registerDevice)
                .on("POST", "/users/(\\d+)/AcceptConditionsOfUse/([^/]+)", SessionApi::acceptTerms)
                .on("GET", "/users/(\\d+)/AcceptedConditionsOfUse", SessionApi::acceptedTerms);
    }

    /** Branding (A.2); rest_api_basepath points back here and ends in '/'. No token needed. */
    static Reply styleConfig(Call c) {
        JsonObject branding = c.store.object("Branding").deepCopy();
        branding.addProperty("rest_api_basepath", c.store.url("/"));
        return Reply.json(branding);
    }

    /** {Username, Password, InstanceGuid}: 200 {SessionToken}; 401 wrong credentials; 409 device challenge needed; 251 password expired. */
    static Reply logon(Call c) {
        JsonObject user = checkPassword(c);
        if (user.has("PasswordExpired") && user.get("PasswordExpired").getAsBoolean()) {
            return Reply.json(251, passwordExpired(c, user));
        }
        if (c.store.needsChallenge(user, c.str("InstanceGuid"))) {
            throw Reply.fail(409);
        }
        return session(c.store.login(user));
    }

    /** {Username, Password, UseEmail}: makes and keeps a one-time code, "sent" (logged) by SMS or e-mail. */
    static Reply requestCode(Call c) {
        JsonObject user = checkPassword(c);
        String type = c.bool("UseEmail") ? "Email" : "Sms";
        String to = Store.str(user, type.equals("Email") ? "Email" : "Phone");
        if (to == null || to.isBlank()) {
            throw Reply.fail(406);
        }
        String code = c.store.newCode(user);
        System.out.printf("[stub] one-time code for %s by %s to %s: %s%n", Store.str(user, "Username"), type, to, code);
        return Reply.json(Map.of("ActivationType", type));
    }

    /** {Username, Password, OneTimeCode}: the pending code gives {SessionToken}; wrong 403, expired 410. */
    static Reply answerCode(Call c) {
        JsonObject user = checkPassword(c);
        int status = c.store.useCode(user, c.str("OneTimeCode"));
        if (status != 200) {
            throw Reply.fail(status);
        }
        return session(c.store.login(user));
    }

    /** {Username, Password} for the logged-on user: 400 invalid, 409 username taken, else stored. */
    static Reply credentials(Call c) {
        JsonObject user = c.user();
        String username = c.str("Username");
        String password = c.str("Password");
        if (username == null || !username.matches("[A-Za-z0-9._@-]{3,50}") || password == null || password.length() < 6) {
            throw Reply.fail(400);
        }
        JsonObject owner = c.store.userNamed(username);
        if (owner != null && owner != user) {
            throw Reply.fail(409);
        }
        user.addProperty("Username", username);
        user.addProperty("Password", password);
        return Reply.empty();
    }

    /** 204 (mail "sent", logged) for a known user; 251 + GenericModal for an unknown one. */
    static Reply passwordReset(Call c) {
        String username = c.arg(1);
        if (c.store.userNamed(username) == null) {
            JsonObject ok = new JsonObject();
            ok.add("Title", Store.text("OK"));
            ok.addProperty("ActionType", "None");
            JsonArray answers = new JsonArray();
            answers.add(ok);
            JsonObject modal = new JsonObject();
            modal.add("Title", Store.text("Unknown user"));
            modal.add("Description", Store.text("There is no user named " + username + "."));
            modal.add("Answers", answers);
            return Reply.json(251, modal);
        }
        System.out.printf("[stub] password reset mail for %s (language %s)%n", username, c.query("languagecode"));
        c.store.userNamed(username).addProperty("PasswordResetSent", Store.now());
        return Reply.status(204);
    }

    /** The Profile (A.1) of the logged-on user; 401 without a valid token, 576 for a user who is not a parent. */
    static Reply me(Call c) {
        JsonObject user = c.user();
        if (!"Parent".equals(Store.str(user, "UserType"))) {
            throw Reply.fail(576);
        }
        return Reply.json(c.store.profile(user));
    }

    static Reply newInstance(Call c) {
        c.user();
        return Reply.json(Map.of("InstanceGuid", c.store.newInstance()));
    }

    /** {ApprovalName, InstanceGuid}: the guid is approved for the user, so the next logon with it needs no challenge. */
    static Reply approve(Call c) {
        JsonObject user = c.self(1);
        String guid = c.str("InstanceGuid");
        if (guid == null || guid.isBlank()) {
            throw Reply.fail(400);
        }
        c.store.approve(user, guid, c.str("ApprovalName"));
        return Reply.empty();
    }

    /** {DeviceId, UserId, Comment, DeviceType}: stored in the user's Devices, one entry per DeviceId. */
    static Reply registerDevice(Call c) {
        JsonObject user = c.self(1);
        if (c.str("DeviceId") == null || c.str("DeviceId").isBlank()) {
            throw Reply.fail(400);
        }
        JsonObject device = c.body().deepCopy();
        device.addProperty("Registered", Store.now());
        Store.put(Store.array(user, "Devices"), "DeviceId", device);
        return Reply.empty();
    }

    /** Accepts the current terms of use (404 for another id). */
    static Reply acceptTerms(Call c) {
        JsonObject user = c.self(1);
        JsonObject terms = c.store.object("ConditionsOfUse");
        if (!Objects.equals(Store.str(terms, "Id"), c.arg(2))) {
            throw Reply.fail(404);
        }
        user.addProperty("AcceptedConditionsOfUseId", c.arg(2));
        user.add("AcceptedConditionsOfUse", terms.get("Text"));
        user.addProperty("AcceptedDate", Store.now());
        return Reply.empty();
    }

    /** TermsOfAgreementModel {AcceptedConditionsOfUse (html), AcceptedDate}; {} before any acceptance. */
    static Reply acceptedTerms(Call c) {
        JsonObject user = c.self(1);
        JsonObject accepted = new JsonObject();
        for (String key : new String[] {"AcceptedConditionsOfUse", "AcceptedDate"}) {
            if (user.has(key)) {
                accepted.add(key, user.get(key));
            }
        }
        return Reply.json(accepted);
    }

    /** GenericModal for an expired password: one answer asks for a reset mail (GET /auth/passwordreset/{user}), one closes. */
    private static JsonObject passwordExpired(Call c, JsonObject user) {
        String reset = c.store.url("/auth/passwordreset/" + Store.str(user, "Username") + "?languagecode=en");
        JsonObject send = Store.obj("Title", Store.text("Send me a new password"), "ActionType", "Request",
                "Metadata", Store.GSON.toJson(Map.of("Url", URLEncoder.encode(reset, StandardCharsets.UTF_8), "RequestMethod", "GET")));
        JsonArray answers = new JsonArray();
        answers.add(send);
        answers.add(Store.obj("Title", Store.text("Not now"), "ActionType", "None"));
        return Store.obj("Title", Store.text("Password expired"), "Description", Store.text("Your password has expired."), "Answers", answers);
    }

    private static JsonObject checkPassword(Call c) {
        JsonObject user = c.store.userNamed(c.str("Username"));
        if (user == null || !Objects.equals(Store.str(user, "Password"), c.str("Password"))) {
            throw Reply.fail(401);
        }
        return user;
    }

    private static Reply session(String token) {
        return Reply.json(Map.of("SessionToken", token)).header("X-SessionToken", token);
    }
}
