// Stand-in for the app's backend (not the real service): the generic form engine and dynamic lists (API.md 2.13-2.14, 3).
package stubserver;

import static stubserver.Store.array;
import static stubserver.Store.childIds;
import static stubserver.Store.id;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One engine for every form: a form kind's fields come from the seed's FormTemplates[kind]; a filled form
 * is a FormEntries element {Id, Kind, ChildId, InstitutionId, Type, Status, Created, Values:{MultiPartKey: text
 * or "blob:id"}}. GET builds GenericForm (values as DefaultValue, fields with ShowIf {Key, Value} only when the
 * value matches), submit (multipart) checks and stores, refresh re-renders with the posted values, the
 * actions of a stored form are /forms/action/{id}/{delete|preview|sign}. The kind, child, institution, form id
 * and type travel in AdditionalMultiPartSections.
 */
final class FormApi {
    private FormApi() {}

    private static final String[] SECTIONS = {"FormKind", "ChildId", "InstitutionId", "FormId", "Type"};

    static void register(Router r) {
        // lists of forms (FormListItemModel[])
        r.on("GET", "/voucher/types/(\\d+)", c -> types(c, "voucher", 1))
                .on("GET", "/medicalresults/types", c -> types(c, "medicalresult", 0))
                .on("GET", "/user/userFormTypes", c -> types(c, "createuser", 0))
                .on("GET", "/voucher/VoucherList/(\\d+)/(\\d+)", c -> entries(c, "voucher"))
                .on("GET", "/medicalresults/list/(\\d+)", c -> entries(c, "medicalresult"))
                .on("GET", "/Vaccination/VaccinationList/(\\d+)/(\\d+)", c -> entries(c, "vaccination"))
                .on("GET", "/Contract/ContractList/(\\d+)/(\\d+)", c -> entries(c, "contract"))
                .on("GET", "/termination/terminationlist/(\\d+)", c -> entries(c, "termination"))
                .on("GET", "/generalfeedback/generalfeedbackList/(\\d+)", c -> entries(c, "feedback"))
                .on("GET", "/user/invitedUsersList", FormApi::invitations)
                .on("GET", "/user/deleteUser/(\\d+)", FormApi::deleteInvitation)
                .on("GET", "/voucher/TestError", c -> Reply.json(400, error("Test", "This is a test error.")))
                // GET form
                .on("GET", "/voucher/form/(\\d+)/(\\d+)(?:/(\\d+))?", c -> form(c, "voucher", c.arg(1), c.arg(2), c.arg(3), c.query("voucherType")))
                .on("GET", "/medicalresults/form/(\\d+)/([^/]+)/(\\d+)", c -> form(c, "medicalresult", c.arg(1), null, c.arg(3), c.arg(2)))
                .on("GET", "/Vaccination/VaccinationForm/(\\d+)/(\\d+)(?:/(\\d+))?", c -> form(c, "vaccination", c.arg(1), c.arg(2), c.arg(3), null))
                .on("GET", "/Contract/ContractForm/(\\d+)/(\\d+)(?:/(\\d+))?", c -> form(c, "contract", c.arg(1), c.arg(2), c.arg(3), null))
                .on("GET", "/contract/declinedcontractpoll/(\\d+)/(\\d+)/(\\d+)", c -> form(c, "contractfeedback", c.arg(1), c.arg(2), null, c.arg(3)))
                .on("GET", "/termination/terminationPoll/(\\d+)/(\\d+)(?:/(\\d+))?", c -> form(c, "termination", c.arg(1), c.arg(2), c.arg(3), null))
                .on("GET", "/generalfeedback/generalfeedbackpool/(\\d+)/(\\d+)(?:/(\\d+))?", c -> form(c, "feedback", c.arg(1), c.arg(2), c.arg(3), null))
                .on("GET", "/user/createUserForm/([^/]+)", FormApi::createUserForm)
                .on("GET", "/users/(\\d+)/genericindexcard", c -> form(c, "indexcard", c.arg(1), null, indexCard(c, c.arg(1)), null))
                .on("GET", "/institutions/(\\d+)/PresentationForm", c -> form(c, "presentation", null, c.arg(1), null, null))
                .on("GET", "/users/(\\d+)/UserInfo", c -> {
                    c.self(1);
                    return form(c, "userinfo", null, null, null, null);
                })
                .on("GET", "/users/(\\d+)/schedule/attendanceForm", c -> form(c, "attendance", c.arg(1), c.query("institutionId"), null, c.query("actionType")))
                .on("GET", "/forms/([a-z]+)/(\\d+)/(\\d+)", c -> form(c, c.arg(1), c.arg(2), null, c.arg(3).equals("0") ? null : c.arg(3), null))
                // submit, refresh, actions
                .on("POST", "/(voucher/SubmitVoucherMultiPart|medicalresults/submitmedicalresultmultiPart|Vaccination/SubmitVaccinationMultiPart"
                        + "|Contract/SubmitContractMultiPart|contract/savedeclinedcontractpoll|termination/saveterminationpoll"
                        + "|generalfeedback/savegeneralfeedbackpool|user/createUser|users/genericindexcard|users/SubmitUserInfoMultiPart"
                        + "|users/schedule/saveAttendanceForm|forms/submit)", FormApi::submit)
                .on("POST", "/(contract/updatedeclinedcontractpoll|termination/updateterminationpoll|generalfeedback/updategeneralfeedbackpool"
                        + "|users/schedule/updateAttendanceForm|forms/refresh)", FormApi::refresh)
                .on("GET", "/forms/action/(\\d+)/([a-z]+)", FormApi::action)
                .on("DELETE", "/forms/entry/(\\d+)", FormApi::deleteEntry)
                // dynamic lists
                .on("GET", "/api/v1/mobile/finance/list", c -> list(c, "finance", null))
                .on("GET", "/documents/overview/(\\d+)", c -> list(c, "documents", c.arg(1)))
                .on("GET", "/Enrollment/List/(\\d+)", c -> list(c, "enrollment", c.arg(1)))
                .on("GET", "/Booking/List/(\\d+)", c -> list(c, "booking", c.arg(1)))
                .on("GET", "/WaitingList/List/(\\d+)", c -> list(c, "waitinglist", c.arg(1)))
                .on("GET", "/EconomicSubsidy/List", c -> list(c, "economicsubsidy", null))
                .on("GET", "/PaymentConfirmation/List/(\\d+)/(\\d+)", c -> list(c, "paymentconfirmation", c.arg(1)))
                .on("GET", "/lists/([a-z]+)/(\\d+)", c -> list(c, c.arg(1), c.arg(2).equals("0") ? null : c.arg(2)))
                .on("GET", "/AbsenceList", FormApi::absenceList)
                .on("GET", "/dossier/GetDossierOverview/(\\d+)", c -> Reply.json(structure(c, "dossier", c.arg(1)).get("HeaderItems")))
                .on("GET", "/Portfolio/GetPublishedPortfolioBooks/(\\d+)", c -> {
                    c.parentOf(1);
                    return Reply.json(c.store.of("Portfolios", "ChildId", Set.of(c.intArg(1))));
                });
    }

    static JsonObject error(String title, String message) {
        JsonObject e = obj("Title", title, "Message", message);
        return e;
    }

    /** A GenericModal (A.3) with answers {title, ActionType, url or null, method}. */
    static JsonObject modal(String title, String text, String[]... answers) {
        JsonArray list = new JsonArray();
        for (String[] a : answers) {
            JsonObject answer = obj("Title", text(a[0]), "ActionType", a[1]);
            if (a.length > 2) {
                answer.addProperty("Metadata", Store.GSON.toJson(Map.of("Url", ContactApi.enc(a[2]), "RequestMethod", a[3])));
            }
            list.add(answer);
        }
        JsonObject m = obj("Title", text(title), "Description", text(text), "Answers", list);
        return m;
    }

    private static JsonObject template(Call c, String kind) {
        JsonObject t = c.store.object("FormTemplates").getAsJsonObject(kind);
        if (t == null) {
            throw Reply.fail(404);
        }
        return t;
    }

    /** Checks that the child (if any) is the user's and returns the user. */
    private static JsonObject owner(Call c, String child) {
        JsonObject user = c.user();
        if (child != null && !child.equals("0") && !childIds(user).contains(Integer.parseInt(child))) {
            throw Reply.fail(403);
        }
        return user;
    }

    private static JsonObject entry(Call c, String id) {
        JsonObject e = id == null ? null : c.store.find("FormEntries", "Id", id);
        if (id != null && (e == null || !str(e, "UserId").equals(str(c.user(), "Id")))) {
            throw Reply.fail(404);
        }
        return e;
    }

    // --- lists of forms ---

    /** FormListItemModel[] of the seed's FormTypes[kind]. */
    static Reply types(Call c, String kind, int childGroup) {
        owner(c, childGroup > 0 ? c.arg(childGroup) : null);
        return Reply.json(c.store.object("FormTypes").get(kind));
    }

    /** FormListItemModel[] of the stored forms of a kind for the child (path group 1), newest first. */
    static Reply entries(Call c, String kind) {
        JsonObject user = owner(c, c.arg(1));
        JsonArray out = new JsonArray();
        List<JsonElement> all = c.store.list("FormEntries").asList().stream()
                .sorted(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "Created")).reversed()).toList();
        for (JsonElement e : all) {
            JsonObject f = e.getAsJsonObject();
            if (kind.equals(str(f, "Kind")) && c.arg(1).equals(str(f, "ChildId")) && str(user, "Id").equals(str(f, "UserId"))) {
                out.add(listItem(c, f, null));
            }
        }
        return Reply.json(out);
    }

    private static JsonObject listItem(Call c, JsonObject f, String meta) {
        JsonObject item = obj("Id", f.get("Id"),
                "DisplayName", str(template(c, str(f, "Kind")), "Title") + " " + str(f, "Created").substring(0, 10),
                "StatusIconKey", "form_status_" + str(f, "Status").toLowerCase(),
                "MetaData", meta != null ? meta : str(f, "Type") == null ? null : Store.GSON.toJson(Map.of("Type", str(f, "Type"))));
        if (meta == null && f.has("State")) { // a medical result's or contract's review state, which its list groups by
            item.addProperty("MetaData", Store.GSON.toJson(Map.of("Type", String.valueOf(str(f, "Type")), "State", str(f, "State"))));
        }
        return item;
    }

    /** F28: the users the logged-on user invited; MetaData {State (the entry's State; Pending until the invited user answers), UserId}. */
    static Reply invitations(Call c) {
        JsonObject user = c.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("FormEntries")) {
            JsonObject f = e.getAsJsonObject();
            if ("createuser".equals(str(f, "Kind")) && str(user, "Id").equals(str(f, "UserId"))) {
                JsonObject item = listItem(c, f, Store.GSON.toJson(Map.of("State", str(f, "State") == null ? "Pending" : str(f, "State"), "UserId", id(f))));
                JsonObject v = f.getAsJsonObject("Values");
                item.addProperty("DisplayName", str(v, "FirstName") + " " + str(v, "LastName"));
                out.add(item);
            }
        }
        return Reply.json(out);
    }

    /** F30, a GET that deletes an invitation. EMPTY. */
    static Reply deleteInvitation(Call c) {
        JsonObject f = entry(c, c.arg(1));
        if (!"createuser".equals(str(f, "Kind"))) {
            throw Reply.fail(404);
        }
        c.store.list("FormEntries").remove(f);
        return Reply.empty();
    }

    /** F31 createUserForm//{type or formId}: a stored invitation by id, else a new one of that type. */
    static Reply createUserForm(Call c) {
        JsonObject f = c.store.find("FormEntries", "Id", c.arg(1));
        if (f != null && "createuser".equals(str(f, "Kind"))) {
            return form(c, "createuser", null, null, c.arg(1), null);
        }
        return form(c, "createuser", null, null, null, c.arg(1));
    }

    /** The id of the child's stored index card, or null. */
    private static String indexCard(Call c, String child) {
        for (JsonElement e : c.store.list("FormEntries")) {
            JsonObject f = e.getAsJsonObject();
            if ("indexcard".equals(str(f, "Kind")) && child.equals(str(f, "ChildId"))) {
                return str(f, "Id");
            }
        }
        return null;
    }

    // --- the form ---

    static Reply form(Call c, String kind, String child, String inst, String formId, String type) {
        owner(c, child);
        JsonObject f = entry(c, "0".equals(formId) ? null : formId);
        if (f != null && !kind.equals(str(f, "Kind"))) {
            throw Reply.fail(404);
        }
        Map<String, String> values = new HashMap<>();
        if (f != null) {
            f.getAsJsonObject("Values").entrySet().forEach(kv -> values.put(kv.getKey(), kv.getValue().getAsString()));
            child = str(f, "ChildId");
            inst = str(f, "InstitutionId");
            type = str(f, "Type");
        }
        if (kind.equals("userinfo")) {
            JsonObject user = c.user();
            for (String key : new String[] {"Name", "Phone", "Email", "Address"}) {
                values.putIfAbsent(key, String.valueOf(str(user, key) == null ? "" : str(user, key)));
            }
        }
        if (kind.equals("attendance")) {
            values.putIfAbsent("Date", String.valueOf(c.query("date")));
            JsonObject b = c.query("date") == null || child == null ? null : AttendanceApi.booking(c.store, Integer.parseInt(child), c.query("date").substring(0, 10));
            values.putIfAbsent("From", b != null ? str(b, "From") : values.get("Date").substring(0, 10) + "T08:00:00");
            values.putIfAbsent("To", b != null ? str(b, "To") : values.get("Date").substring(0, 10) + "T15:00:00");
            values.put("ActionType", String.valueOf(type));
        }
        Map<String, String> sections = new LinkedHashMap<>();
        sections.put("FormKind", kind);
        sections.put("ChildId", child);
        sections.put("InstitutionId", inst);
        sections.put("FormId", f == null ? null : str(f, "Id"));
        sections.put("Type", type);
        return Reply.json(render(c, kind, f, values, sections, false));
    }

    /** GenericForm (§3.1) of a kind with the values filled in. */
    static JsonObject render(Call c, String kind, JsonObject entry, Map<String, String> values, Map<String, String> sections, boolean readOnly) {
        JsonObject t = template(c, kind);
        boolean signed = entry != null && "Signed".equals(str(entry, "Status"));
        JsonArray fields = new JsonArray();
        for (JsonElement e : array(t, "Fields")) {
            JsonObject field = e.getAsJsonObject().deepCopy();
            JsonObject showIf = field.has("ShowIf") ? field.getAsJsonObject("ShowIf") : null;
            field.remove("ShowIf");
            if (showIf != null && !str(showIf, "Value").equals(values.get(str(showIf, "Key")))) {
                continue;
            }
            String key = str(field, "MultiPartKey");
            if (key != null) {
                if (!field.has("MimeType")) {
                    field.addProperty("MimeType", "text/plain");
                }
                String value = values.get(key);
                if (value != null && value.startsWith("blob:")) {
                    value = Store.GSON.toJson(Map.of("Id", value.substring(5), "Extension", "jpg", "FileName", key + ".jpg", "MediaSource", "GenericForm"));
                }
                if (value != null) {
                    field.addProperty("DefaultValue", value);
                }
            }
            if (str(field, "FieldType").equals("InputContract") && entry != null) {
                field.addProperty("DefaultValue", Store.GSON.toJson(Map.of("Id", "contract-" + str(entry, "Id"), "Extension", "pdf",
                        "FileName", "contract.pdf", "MediaSource", "Contract")));
            }
            // flags that the app's form engine reads as plain booleans
            for (String flag : new String[] {"RemoveSeperator", "ShouldResubmit", "IsRequired"}) {
                if (!field.has(flag)) {
                    field.addProperty(flag, false);
                }
            }
            field.addProperty("IsReadOnly", readOnly || signed || field.has("IsReadOnly") && field.get("IsReadOnly").getAsBoolean());
            if (!field.has("RemoveSeperator")) {
                field.addProperty("RemoveSeperator", false);
            }
            fields.add(field);
        }
        JsonArray parts = new JsonArray();
        sections.forEach((k, v) -> {
            if (v != null) {
                JsonObject s = obj("Key", k, "Value", v, "MimeType", "text/plain");
                parts.add(s);
            }
        });
        JsonObject form = obj("IsSubmittable", !readOnly && !signed && !(t.has("ReadOnly") && t.get("ReadOnly").getAsBoolean()),
                "FormTitle", text(str(t, "Title")), "Fields", fields, "AdditionalMultiPartSections", parts);
        if (entry != null && !readOnly) {
            String name = "contract".equals(kind) && !signed ? "sign" : "delete";
            JsonObject action = Store.obj("SubmitActionPath", ContactApi.enc(c.store.url("/forms/action/" + str(entry, "Id") + "/" + name)),
                    "Title", text(name.equals("sign") ? "Sign" : "Delete"));
            form.add("SubmitAction", action);
        }
        return form;
    }

    /** The posted text parts and the form's sections; file parts become blobs ("blob:id"). */
    private static Map<String, String> posted(Call c, boolean keepFiles) {
        Map<String, String> values = new LinkedHashMap<>();
        c.parts().forEach((k, v) -> {
            if (!v.startsWith("file:")) {
                values.put(k, v);
            } else if (keepFiles) {
                String id = "form-" + c.store.nextId();
                c.store.blobs.put(id, c.files.get(k));
                values.put(k, "blob:" + id);
            }
        });
        if (values.get("FormKind") == null) {
            throw Reply.fail(400, error("Form", "The form's FormKind section is missing."));
        }
        return values;
    }

    private static Map<String, String> sections(Map<String, String> values) {
        Map<String, String> s = new LinkedHashMap<>();
        for (String key : SECTIONS) {
            s.put(key, values.remove(key));
        }
        return s;
    }

    /** §3.2: required fields (251 modal naming the missing ones), dates, numbers; then stored. 200 EMPTY. */
    static Reply submit(Call c) {
        JsonObject user = c.user();
        Map<String, String> values = posted(c, true);
        Map<String, String> s = sections(values);
        String kind = s.get("FormKind");
        owner(c, s.get("ChildId"));
        JsonObject t = template(c, kind);
        if (t.has("ReadOnly") && t.get("ReadOnly").getAsBoolean()) {
            throw Reply.fail(405);
        }
        StringBuilder missing = new StringBuilder();
        Set<String> known = new java.util.HashSet<>();
        for (JsonElement e : array(t, "Fields")) {
            JsonObject field = e.getAsJsonObject();
            String key = str(field, "MultiPartKey");
            JsonObject showIf = field.has("ShowIf") ? field.getAsJsonObject("ShowIf") : null;
            boolean shown = showIf == null || str(showIf, "Value").equals(values.get(str(showIf, "Key")));
            String value = key == null ? null : values.keySet().stream().filter(k -> k.startsWith(key)).map(values::get).findFirst().orElse(null);
            if (str(field, "FieldType").equals("InputContract")) {
                JsonObject meta = Store.GSON.fromJson(str(field, "MetaData"), JsonObject.class);
                String sig = str(meta, "InputSignatureMultiPartKey");
                String photos = str(meta, "InputImagesMultiPartKey");
                value = values.keySet().stream().filter(k -> k.startsWith(sig)).map(values::get).findFirst().orElse(null);
                values.keySet().stream().filter(k -> k.startsWith(sig) || photos != null && k.startsWith(photos)).forEach(known::add);
            }
            if (shown && field.has("IsRequired") && field.get("IsRequired").getAsBoolean() && (value == null || value.isBlank())) {
                missing.append(missing.length() > 0 ? ", " : "").append(str(field, "DisplayName"));
            }
            if (value != null && !value.isBlank() && str(field, "FieldType").equals("InputDate") && !value.matches("\\d{4}-\\d\\d-\\d\\d(T\\d\\d:\\d\\d:\\d\\d)?")) {
                throw Reply.fail(400, error(str(field, "DisplayName"), "Not a date: " + value));
            }
            if (value != null && !value.isBlank() && str(field, "FieldType").equals("InputNumeric")) {
                if (!value.matches("-?\\d+([.,]\\d+)?")) {
                    throw Reply.fail(400, error(str(field, "DisplayName"), "Not a number: " + value));
                }
                JsonObject meta = field.has("MetaData") ? Store.GSON.fromJson(str(field, "MetaData"), JsonObject.class) : new JsonObject();
                for (JsonElement rule : meta.has("Validation") ? array(meta.getAsJsonObject("Validation"), "Items") : new JsonArray()) {
                    double n = Double.parseDouble(value.replace(',', '.'));
                    JsonObject range = rule.getAsJsonObject();
                    if (n < range.get("MinValue").getAsDouble() || n > range.get("MaxValue").getAsDouble()) {
                        throw Reply.fail(400, error(str(field, "DisplayName"), range.get("ErrorMessage").isJsonObject()
                                ? str(range.getAsJsonObject("ErrorMessage"), "PlainText") : str(range, "ErrorMessage")));
                    }
                }
            }
            if (key != null) {
                values.keySet().stream().filter(k -> k.startsWith(key)).forEach(known::add);
            }
        }
        values.keySet().retainAll(known);
        if (missing.length() > 0) {
            return Reply.json(251, modal("Missing answers", "Please fill in: " + missing, new String[] {"OK", "None"}));
        }
        if (kind.equals("attendance")) {
            values.put("ChildId", s.get("ChildId"));
            values.put("ActionType", s.get("Type"));
            AttendanceApi.saveBooking(c, values);
            return Reply.empty();
        }
        if (kind.equals("userinfo")) {
            for (JsonElement e : array(t, "Fields")) {
                JsonObject field = e.getAsJsonObject();
                String key = str(field, "MultiPartKey");
                if (key != null && values.containsKey(key) && !(field.has("IsReadOnly") && field.get("IsReadOnly").getAsBoolean())) {
                    user.addProperty(key, values.get(key));
                }
            }
            return Reply.empty();
        }
        JsonObject f = entry(c, s.get("FormId") != null ? s.get("FormId") : kind.equals("indexcard") ? indexCard(c, s.get("ChildId")) : null);
        if (f == null) {
            JsonObject g = Store.obj("Id", c.store.nextId(), "Kind", kind, "UserId", user.get("Id"), "ChildId", s.get("ChildId"),
                    "InstitutionId", s.get("InstitutionId"), "Type", s.get("Type"), "Created", Store.now(), "Values", new JsonObject());
            if (kind.equals("medicalresult")) {
                g.addProperty("State", "Pending"); // until the institution reviews it
            }
            c.store.list("FormEntries").add(g);
            f = g;
        } else if ("Signed".equals(str(f, "Status"))) {
            throw Reply.fail(409, error("Form", "A signed form cannot be changed."));
        }
        JsonObject stored = f.getAsJsonObject("Values");
        values.forEach(stored::addProperty);
        boolean signature = kind.equals("contract") && values.keySet().stream().anyMatch(k -> values.get(k).startsWith("blob:"));
        f.addProperty("Status", signature ? "Signed" : "Submitted");
        if (signature && f.has("State")) {
            f.addProperty("State", "Sent"); // the signed contract goes to the institution
        }
        f.addProperty("Changed", Store.now());
        return Reply.empty();
    }

    /** §3.3: the same form with the posted values (text only), so ShowIf fields come and go. */
    static Reply refresh(Call c) {
        c.user();
        Map<String, String> values = posted(c, false);
        Map<String, String> s = sections(values);
        owner(c, s.get("ChildId"));
        JsonObject f = entry(c, s.get("FormId"));
        return Reply.json(render(c, s.get("FormKind"), f, values, s, false));
    }

    /** §3.4: delete = 251 modal whose answer sends DELETE /forms/entry/{id}; preview = 631 + read-only form; sign = 632 until submitted with a signature. */
    static Reply action(Call c) {
        JsonObject f = entry(c, c.arg(1));
        String kind = str(f, "Kind");
        Map<String, String> values = new HashMap<>();
        f.getAsJsonObject("Values").entrySet().forEach(kv -> values.put(kv.getKey(), kv.getValue().getAsString()));
        Map<String, String> s = new LinkedHashMap<>();
        for (String key : SECTIONS) {
            s.put(key, key.equals("FormKind") ? kind : key.equals("FormId") ? str(f, "Id") : str(f, key));
        }
        switch (c.arg(2)) {
            case "delete":
                return Reply.json(251, modal("Delete", "Delete this form?", new String[] {"Delete", "RequestWithBackNavigation",
                        c.store.url("/forms/entry/" + str(f, "Id")), "DELETE"}, new String[] {"Cancel", "None"}));
            case "preview":
                return Reply.json(631, render(c, kind, f, values, s, true));
            case "sign":
                return "Signed".equals(str(f, "Status")) ? Reply.empty() : Reply.status(632);
            default:
                throw Reply.fail(404);
        }
    }

    static Reply deleteEntry(Call c) {
        JsonObject f = entry(c, c.arg(1));
        if ("Signed".equals(str(f, "Status"))) {
            throw Reply.fail(409);
        }
        c.store.list("FormEntries").remove(f);
        return Reply.empty();
    }

    // --- dynamic lists (§3.5) ---

    static Reply list(Call c, String name, String child) {
        return name.equals("absence") ? absenceList(c) : Reply.json(structure(c, name, child));
    }

    /**
     * DynamicListAPIStructure of the seed's DynamicLists[name]. Rows: {Id, Title, Subtitle, Kind: Form|PDF|List,
     * FormKind (Form: opens /forms/{kind}/{child}/{Id}), MediaSource (PDF), List (List: /lists/{List}/{child})};
     * rows of the child's stored forms of the list's FormKind are added; ?sort=desc reverses the rows.
     */
    static JsonObject structure(Call c, String name, String child) {
        owner(c, child);
        JsonObject def = c.store.object("DynamicLists").getAsJsonObject(name);
        if (def == null) {
            throw Reply.fail(404);
        }
        return structure(c, def, name, child);
    }

    private static JsonObject structure(Call c, JsonObject def, String name, String child) {
        String ch = child == null ? "0" : child;
        JsonObject out = new JsonObject();
        out.add("Title", text(str(def, "Title")));
        if (def.has("Description")) {
            out.add("Description", text(str(def, "Description")));
        }
        String kind = str(def, "FormKind");
        if (kind != null) {
            out.add("CreatePath", paths(c, kind, ch, "0"));
        }
        boolean desc = "desc".equals(c.query("sort"));
        JsonObject sort = obj("Name", text("Sort"), "Placeholder", text("Sort by"));
        JsonArray options = new JsonArray();
        for (String way : new String[] {"asc", "desc"}) {
            JsonObject o = obj("Name", text(way.equals("asc") ? "Oldest first" : "Newest first"),
                    "Path", ContactApi.enc(c.store.url("/lists/" + name + "/" + ch + "?sort=" + way)),
                    "IsSelected", desc == way.equals("desc"));
            options.add(o);
        }
        sort.add("SortOptions", options);
        out.add("SortOptions", sort);
        JsonArray headers = new JsonArray();
        for (JsonElement e : array(def, "HeaderItems")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject header = obj("Id", h.get("Id"), "Title", text(str(h, "Title")),
                    "NoDataText", text(h.has("NoDataText") ? str(h, "NoDataText") : "Nothing here yet"));
            JsonArray rows = new JsonArray();
            for (JsonElement r : array(h, "ItemList")) {
                rows.add(row(c, r.getAsJsonObject(), ch));
            }
            if (kind != null && h.has("Forms") && h.get("Forms").getAsBoolean()) {
                for (JsonElement fe : c.store.list("FormEntries")) {
                    JsonObject f = fe.getAsJsonObject();
                    if (kind.equals(str(f, "Kind")) && ch.equals(String.valueOf(str(f, "ChildId") == null ? "0" : str(f, "ChildId")))
                            && str(c.user(), "Id").equals(str(f, "UserId"))) {
                        JsonObject r = obj("Id", f.get("Id"), "FormId", f.get("Id"), "Title", str(template(c, kind), "Title"),
                                "Subtitle", str(f, "Status") + " " + str(f, "Created").substring(0, 10), "Kind", "Form",
                                "FormKind", kind);
                        rows.add(row(c, r, ch));
                    }
                }
            }
            if (desc) {
                List<JsonElement> l = rows.asList();
                java.util.Collections.reverse(l);
            }
            header.add("ItemList", rows);
            headers.add(header);
        }
        out.add("HeaderItems", headers);
        return out;
    }

    private static JsonObject paths(Call c, String kind, String child, String id) {
        JsonObject p = obj("FormPath", ContactApi.enc(c.store.url("/forms/" + kind + "/" + child + "/" + id)),
                "SubmitPath", ContactApi.enc(c.store.url("/forms/submit")), "RefreshPath", ContactApi.enc(c.store.url("/forms/refresh")),
                "MediaSource", "GenericForm");
        return p;
    }

    private static JsonObject row(Call c, JsonObject r, String child) {
        JsonObject row = obj("Id", r.get("Id"), "Title", text(str(r, "Title")),
                "Subtitle", text(String.valueOf(str(r, "Subtitle") == null ? "" : str(r, "Subtitle"))));
        JsonObject icon = obj("MediaId", "row-" + str(r, "Kind").toLowerCase(), "MediaSource", "Icon");
        row.add("Icon", icon);
        Map<String, String> meta = new LinkedHashMap<>();
        meta.put("Type", str(r, "Kind"));
        String kind = str(r, "Kind");
        if (kind.equals("Form")) {
            JsonObject p = paths(c, str(r, "FormKind"), child, r.has("FormId") ? str(r, "FormId") : "0");
            meta.put("Form", str(p, "FormPath"));
            meta.put("FormSubmit", str(p, "SubmitPath"));
            meta.put("FormRefresh", str(p, "RefreshPath"));
            meta.put("MediaSource", "GenericForm");
        } else if (kind.equals("PDF")) {
            meta.put("MediaSource", str(r, "MediaSource"));
        } else if (kind.equals("PDFDynamic")) {
            meta.put("Path", ContactApi.enc(c.store.url("/Media/GetFileByIdAndType/" + str(r, "Id") + "/Dynamic")));
        } else if (kind.equals("List")) {
            meta.put("ListPath", ContactApi.enc(c.store.url("/lists/" + str(r, "List") + "/" + child)));
        }
        row.addProperty("Metadata", Store.GSON.toJson(meta));
        return row;
    }

    /** I8: the user's children's absences as a dynamic list, one header per child. */
    static Reply absenceList(Call c) {
        JsonArray headers = new JsonArray();
        for (int child : childIds(c.user())) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : c.store.of("Absences", "UserId", Set.of(child))) {
                JsonObject a = e.getAsJsonObject();
                rows.add(obj("Id", a.get("Id"), "Kind", "Unknown", "Subtitle", str(a, "Comment"), "Title", ("Illness".equals(str(a, "Type")) ? "Illness" : "Day off")
                        + ": " + str(a, "FirstAbsentDay").substring(0, 10) + " - " + str(a, "LastAbsentDay").substring(0, 10)));
            }
            headers.add(obj("Id", String.valueOf(child), "Title", str(c.store.child(child), "Name"), "NoDataText", "No absence registered", "ItemList", rows));
        }
        return Reply.json(structure(c, obj("Title", "Absence", "HeaderItems", headers), "absence", null));
    }
}
