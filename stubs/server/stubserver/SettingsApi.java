// Stand-in for the app's backend (not the real service): user/role access, settings, contacts, SEPA (API.md 2.15-2.16).
package stubserver;

import static stubserver.Store.array;
import static stubserver.Store.childIds;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

/**
 * Role users of the children (seed RoleUsers {ObjectId, ChildIds, CreatedBy, EndDates, …RoleUserModel}; a child's own login is
 * the role user of RoleType Child whose ObjectId is the child's id) and the user's settings.
 */
final class SettingsApi {
    private SettingsApi() {}

    private static final List<String> ROLES = List.of("Parent", "Relative");
    private static final List<String> LEVELS = List.of("None", "Staff", "All");

    static void register(Router r) {
        r.on("GET", "/userrole/availableroles", c -> {
            c.user();
            return Reply.json(c.store.list("AvailableRoles"));
        })
                .on("GET", "/userrole/existinguserroles/(\\d+)", SettingsApi::existing)
                .on("GET", "/userrole/createduserrolesforchild/(\\d+)", c -> {
                    c.parentOf(1);
                    return Reply.json(roles(c, c.arg(1), true));
                })
                .on("GET", "/userrole/suggesteduserroles/(\\d+)/(\\d+)", SettingsApi::suggested)
                .on("POST", "/userrole/createuserinrole", SettingsApi::createRoleUser)
                .on("POST", "/userrole/addrelationtouser", SettingsApi::addRelation)
                .on("PUT", "/userrole/enduserrole/(\\d+)/(\\d+)/([^/]+)", SettingsApi::endRole)
                .on("GET", "/users/(\\d+)/mail/notification", c -> Reply.json(settings(c, "MailNotification")))
                .on("PUT", "/users/(\\d+)/mail/notification", SettingsApi::putMailNotification)
                .on("GET", "/users/(\\d+)/(\\d+)/ContactInfoPermissions", c -> Reply.json(permissions(c)))
                .on("PUT", "/users/(\\d+)/(\\d+)/ContactInfoPermissions", SettingsApi::putPermissions)
                .on("GET", "/contact/(\\d+)", SettingsApi::contacts)
                .on("GET", "/users/(\\d+)/DebtorCreditInfo", c -> Reply.json(settings(c, "DebtorCreditInfo")))
                .on("POST", "/users/(\\d+)/DebtorCreditInfo", SettingsApi::putDebtor);
    }

    /** The active role users of the children of the user (path group 1: the user's own id), the children's own logins among them. */
    static Reply existing(Call c) {
        JsonArray out = new JsonArray();
        for (int child : childIds(c.self(1))) {
            for (JsonElement e : roles(c, String.valueOf(child), false)) {
                if (!out.contains(e)) {
                    out.add(e);
                }
            }
        }
        return Reply.json(out);
    }

    /** Active role users of the child; only those the user created when {@code created}. */
    static JsonArray roles(Call c, String child, boolean created) {
        JsonObject user = c.user();
        JsonArray out = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : c.store.list("RoleUsers")) {
            JsonObject u = e.getAsJsonObject();
            boolean active = !u.has("EndDates") || !u.getAsJsonObject("EndDates").has(child)
                    || u.getAsJsonObject("EndDates").get(child).getAsString().compareTo(today) > 0;
            if (inChild(u, child) && active
                    && (!created || str(user, "Id").equals(str(u, "CreatedBy")))) {
                JsonObject copy = u.deepCopy();
                copy.remove("ChildIds");
                copy.remove("CreatedBy");
                copy.remove("EndDates");
                if (copy.has("LoginCredentials") && copy.get("LoginCredentials").isJsonObject()) {
                    copy.getAsJsonObject("LoginCredentials").remove("Password");
                }
                out.add(copy);
            }
        }
        return out;
    }

    /** BasicRoleUserModel[]: role users known to the user (of any of the user's children) without a role for this child. */
    static Reply suggested(Call c) {
        JsonObject user = c.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("RoleUsers")) {
            JsonObject u = e.getAsJsonObject();
            boolean known = false;
            for (JsonElement id : array(u, "ChildIds")) {
                known |= childIds(user).contains(id.getAsInt());
            }
            if (known && !inChild(u, c.arg(1)) && !inChild(u, c.arg(2))) {
                JsonObject b = obj("ObjectId", u.get("ObjectId"), "DisplayName", u.get("DisplayName"),
                        "UserRoleType", u.get("RoleType"));
                out.add(b);
            }
        }
        return Reply.json(out);
    }

    private static boolean inChild(JsonObject u, String child) {
        for (JsonElement id : array(u, "ChildIds")) {
            if (id.getAsString().equals(child)) {
                return true;
            }
        }
        return false;
    }

    /** CreateUserRoleRequest: a new role user for the child, or (RoleType Child, with a login) the child's own login. EMPTY. */
    static Reply createRoleUser(Call c) {
        JsonObject user = c.user();
        JsonObject b = c.body();
        String child = c.str("ChildObjectId");
        boolean own = "Child".equals(c.str("RoleType"));
        JsonObject login = b.has("LoginCredentials") && b.get("LoginCredentials").isJsonObject() ? b.getAsJsonObject("LoginCredentials") : null;
        if (child == null || !childIds(user).contains(Integer.parseInt(child)) || !own && (blank(c.str("FirstName")) || blank(c.str("LastName")))
                || !own && !ROLES.contains(c.str("RoleType")) || own && (login == null || blank(str(login, "Username")) || blank(str(login, "Password")))
                || c.str("Email") != null && !c.str("Email").isBlank() && !c.str("Email").contains("@")) {
            throw Reply.fail(400);
        }
        if (login != null && (c.store.userNamed(str(login, "Username")) != null || loginTaken(c, str(login, "Username"), own ? child : null))) {
            throw Reply.fail(409);
        }
        if (own) { // a new login of the child replaces its earlier one
            c.store.list("RoleUsers").asList().removeIf(e -> "Child".equals(str(e.getAsJsonObject(), "RoleType")) && child.equals(str(e.getAsJsonObject(), "ObjectId")));
        }
        JsonObject u = b.deepCopy();
        u.remove("CreatedByUserObjectId");
        u.remove("ChildObjectId");
        u.addProperty("ObjectId", own ? Integer.parseInt(child) : c.store.nextId());
        u.addProperty("DisplayName", own ? str(c.store.child(Integer.parseInt(child)), "Name") : c.str("FirstName") + " " + c.str("LastName"));
        if (b.has("Birthday") && !b.get("Birthday").isJsonNull()) { // the app sends Gson's default date form; stored as the server writes dates
            u.add("Birthday", Store.GSON.toJsonTree(new Gson().fromJson(b.get("Birthday"), Date.class)));
        }
        if (!u.has("Gender")) {
            u.addProperty("Gender", "Unknown");
        }
        JsonArray children = new JsonArray();
        children.add(Integer.parseInt(child));
        u.add("ChildIds", children);
        u.add("CreatedBy", user.get("Id"));
        c.store.list("RoleUsers").add(u);
        return Reply.empty();
    }

    /** AddAdditionalRelationToUserRequest {UserObjectId, ChildObjectId, RoleType}. EMPTY. */
    static Reply addRelation(Call c) {
        JsonObject user = c.user();
        JsonObject u = c.store.find("RoleUsers", "ObjectId", c.str("UserObjectId"));
        String child = c.str("ChildObjectId");
        if (u == null || child == null || !childIds(user).contains(Integer.parseInt(child)) || !ROLES.contains(c.str("RoleType"))) {
            throw Reply.fail(u == null ? 404 : 400);
        }
        if (!inChild(u, child)) {
            array(u, "ChildIds").add(Integer.parseInt(child));
        }
        if (u.has("EndDates")) {
            u.getAsJsonObject("EndDates").remove(child);
        }
        return Reply.empty();
    }

    /** Ends the role of a user for a child on a date (yyyy-MM-dd...). */
    static Reply endRole(Call c) {
        c.parentOf(2);
        JsonObject u = c.store.find("RoleUsers", "ObjectId", c.arg(1));
        if (u == null || !inChild(u, c.arg(2))) {
            throw Reply.fail(404);
        }
        if (!c.arg(3).matches("\\d{4}-\\d\\d-\\d\\d.*")) {
            throw Reply.fail(400);
        }
        if (!u.has("EndDates")) {
            u.add("EndDates", new JsonObject());
        }
        u.getAsJsonObject("EndDates").addProperty(c.arg(2), c.arg(3).substring(0, 10));
        return Reply.empty();
    }

    /** A settings object of the user (seed default, then the user's own copy). */
    static JsonObject settings(Call c, String name) {
        JsonObject user = c.self(1);
        if (!user.has(name)) {
            JsonObject s = c.store.object("DefaultSettings").getAsJsonObject(name).deepCopy();
            if (name.equals("MailNotification")) {
                s.add("NotificationEmail", user.get("Email"));
            } else {
                s.add("UserFullName", user.get("Name"));
            }
            user.add(name, s);
        }
        return user.getAsJsonObject(name);
    }

    static Reply putMailNotification(Call c) {
        JsonObject s = settings(c, "MailNotification");
        String email = c.str("NotificationEmail");
        if (email != null && !email.isBlank() && !email.contains("@")) {
            throw Reply.fail(400);
        }
        for (String key : new String[] {"NotificationEmail", "ReceiveNewsNotifications", "ReceiveDairiesNotifications", "ReceiveBulletinNotifications", "ReceiveMediaNotifications"}) {
            if (c.body().has(key)) {
                s.add(key, c.body().get(key));
            }
        }
        return Reply.empty();
    }

    static Reply putDebtor(Call c) {
        JsonObject s = settings(c, "DebtorCreditInfo");
        String account = c.str("BankAccountNumber");
        String reg = c.str("BankIdentificationNumber");
        if (account == null || !account.replace(" ", "").matches("[A-Z0-9]{4,34}") || reg == null || reg.isBlank()) {
            throw Reply.fail(400);
        }
        for (String key : new String[] {"BankName", "BankIdentificationNumber", "BankAccountNumber", "AllowAutoWithdrawal"}) {
            if (c.body().has(key)) {
                s.add(key, c.body().get(key));
            }
        }
        s.addProperty("DateAutoWithdrawalWasAccepted", c.bool("AllowAutoWithdrawal") ? Store.now() : null);
        return Reply.empty();
    }

    /** ContactInfoPermissions of the user for a child, each an AccessLevel name. */
    static JsonObject permissions(Call c) {
        JsonObject user = c.self(1);
        c.parentOf(2);
        JsonObject all = user.has("ContactInfoPermissions") ? user.getAsJsonObject("ContactInfoPermissions") : new JsonObject();
        user.add("ContactInfoPermissions", all);
        if (!all.has(c.arg(2))) {
            JsonObject p = c.store.object("DefaultSettings").getAsJsonObject("ContactInfoPermissions").deepCopy();
            p.addProperty("Id", c.intArg(2));
            all.add(c.arg(2), p);
        }
        return all.getAsJsonObject(c.arg(2));
    }

    static Reply putPermissions(Call c) {
        JsonObject p = permissions(c);
        for (String key : new String[] {"Adresse", "Email", "Email2", "Phone", "Phone2", "PhoneMobile"}) {
            if (c.body().has(key)) {
                if (!LEVELS.contains(c.str(key))) {
                    throw Reply.fail(400);
                }
                p.add(key, c.body().get(key));
            }
        }
        return Reply.empty();
    }

    /** Contact[] {ChildId, ChildName, Contacts} of the institution's other families, as their permissions allow. */
    static Reply contacts(Call c) {
        JsonObject user = c.user();
        String only = c.query("limitToUser");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("Contacts")) {
            JsonObject k = e.getAsJsonObject();
            if (c.arg(1).equals(str(k, "InstitutionId")) && (only == null || only.equals("0") || childIds(user).contains(Integer.parseInt(only)))) {
                JsonObject copy = k.deepCopy();
                copy.remove("InstitutionId");
                out.add(copy);
            }
        }
        return Reply.json(out);
    }

    /** Whether a role user other than the child's own login ({@code child}, or null) has the username. */
    private static boolean loginTaken(Call c, String username, String child) {
        for (JsonElement e : c.store.list("RoleUsers")) {
            JsonElement l = e.getAsJsonObject().get("LoginCredentials");
            if (child != null && "Child".equals(str(e.getAsJsonObject(), "RoleType")) && child.equals(str(e.getAsJsonObject(), "ObjectId"))) {
                continue;
            }
            if (l != null && l.isJsonObject() && username.trim().equalsIgnoreCase(String.valueOf(str(l.getAsJsonObject(), "Username")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }
}
