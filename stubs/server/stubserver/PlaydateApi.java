// Stand-in for the app's backend (not the real service): playdates, questionnaires (consent), surveys, relay logs (API.md 2.11-2.12).
package stubserver;

import static stubserver.Store.array;
import static stubserver.Store.childIds;
import static stubserver.Store.id;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Playdates between children of one institution; the per-child consent and survey answers. */
final class PlaydateApi {
    private PlaydateApi() {}

    static void register(Router r) {
        r.on("GET", "/users/(\\d+)/playdate", PlaydateApi::playdates)
                .on("POST", "/users/(\\d+)/playdate", PlaydateApi::invite)
                .on("GET", "/users/(\\d+)/playdate/playmates", c -> Reply.json(playmates(c, FeedApi.child(c, 1))))
                .on("PUT", "/users/(\\d+)/playdate/(\\d+)/answer", PlaydateApi::answer)
                .on("GET", "/playdate/(\\d+)/playdateitem", c -> Reply.json(playdate(c, c.user(), c.arg(1))))
                .on("GET", "/users/(\\d+)/questionnaries", PlaydateApi::questionnaires)
                .on("PUT", "/users/(\\d+)/questionnaries", PlaydateApi::answerQuestionnaire)
                .on("GET", "/survey/(\\d+)/surveyitem", PlaydateApi::survey)
                .on("POST", "/survey/useranswers", PlaydateApi::surveyAnswers)
                .on("GET", "/users/(\\d+)/relaylogs", c -> Reply.json(c.store.of("RelayLogs", "ChildId", Set.of(id(FeedApi.child(c, 1))))))
                .on("PUT", "/users/(\\d+)/relaylogs/(\\d+)", PlaydateApi::relayConsent);
    }

    private static boolean involves(JsonObject p, Set<Integer> children) {
        boolean in = children.contains(p.getAsJsonObject("HostChildId").get("Id").getAsInt());
        for (JsonElement i : array(p, "Invitees")) {
            in |= children.contains(i.getAsJsonObject().get("Id").getAsInt());
        }
        return in;
    }

    static Reply playdates(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("Playdates")) {
            if (involves(e.getAsJsonObject(), Set.of(id(child)))) {
                out.add(e.deepCopy());
            }
        }
        return Reply.json(out);
    }

    static JsonObject playdate(Call c, JsonObject user, String id) {
        JsonObject p = c.store.find("Playdates", "Id", id);
        if (p == null || !involves(p, childIds(user))) {
            throw Reply.fail(404);
        }
        return p;
    }

    /** PlaydatePerson[] {Id, Name}: the other children of the child's institution (seed Children and Playmates). */
    static JsonArray playmates(Call c, JsonObject child) {
        JsonArray out = new JsonArray();
        for (String list : List.of("Children", "Playmates")) {
            for (JsonElement e : c.store.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (id(o) != id(child) && str(o, "InstitutionId").equals(str(child, "InstitutionId"))) {
                    out.add(person(o));
                }
            }
        }
        return out;
    }

    private static JsonObject person(JsonObject o) {
        JsonObject p = obj("Id", o.get("Id"), "Name", o.get("Name"));
        return p;
    }

    /** PlaydateInvitationCreate: a new invitation of playmates; the same host, times and invitees with Canceled=true cancels it. EMPTY. */
    static Reply invite(Call c) {
        JsonObject user = c.user();
        JsonObject host = FeedApi.child(c, 1);
        JsonObject b = c.body();
        String from = str(b, "DateFrom");
        String to = str(b, "DateTo");
        if (from == null || to == null || to.compareTo(from) <= 0 || !b.has("Invitees") || b.getAsJsonArray("Invitees").isEmpty()) {
            throw Reply.fail(400);
        }
        Set<String> mates = new HashSet<>();
        playmates(c, host).forEach(e -> mates.add(str(e.getAsJsonObject(), "Id")));
        JsonArray invitees = new JsonArray();
        for (JsonElement id : b.getAsJsonArray("Invitees")) {
            if (!mates.contains(id.getAsString())) {
                throw Reply.fail(400);
            }
            JsonObject o = c.store.child(id.getAsInt());
            invitees.add(person(o != null ? o : c.store.find("Playmates", "Id", id.getAsString())));
        }
        if (b.has("Canceled") && b.get("Canceled").getAsBoolean()) {
            for (JsonElement e : c.store.list("Playdates")) {
                JsonObject p = e.getAsJsonObject();
                if (p.getAsJsonObject("HostChildId").get("Id").getAsInt() == id(host) && from.equals(str(p, "DateFrom"))) {
                    p.addProperty("Canceled", true);
                    return Reply.empty();
                }
            }
            throw Reply.fail(404);
        }
        JsonObject p = obj("Id", c.store.nextId(), "HostChildId", person(host), "HostParentId", person(user), "Invitees", invitees,
                "Answers", new JsonArray(), "Description", str(b, "Description"), "DateFrom", from, "DateTo", to, "Canceled", false,
                "publishDate", Store.now());
        c.store.list("Playdates").add(p);
        return Reply.empty();
    }

    /** PlaydateAnswer {Id, InviteeId, InviteeParentId, Answer, Comment} of an invited child: replaces its answer. */
    static Reply answer(Call c) {
        JsonObject user = c.user();
        JsonObject child = FeedApi.child(c, 1);
        JsonObject p = playdate(c, user, c.arg(2));
        boolean invited = false;
        for (JsonElement i : array(p, "Invitees")) {
            invited |= i.getAsJsonObject().get("Id").getAsInt() == id(child);
        }
        String answer = c.str("Answer");
        if (!invited || !"Attending".equals(answer) && !"NotAttending".equals(answer) || p.get("Canceled").getAsBoolean()) {
            throw Reply.fail(400);
        }
        JsonObject a = obj("Id", c.store.nextId(), "InviteeId", id(child), "InviteeParentId", user.get("Id"), "Answer", answer,
                "Comment", c.str("Comment"));
        Store.put(array(p, "Answers"), "InviteeId", a);
        return Reply.empty();
    }

    /** Questionnaire[] for the child, each with the child's own Answer (absent until answered). */
    static Reply questionnaires(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("Questionnaires")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            JsonObject answers = q.has("Answers") ? q.getAsJsonObject("Answers") : new JsonObject();
            q.remove("Answers");
            q.add("Answer", answers.get(str(child, "Id")));
            out.add(q);
        }
        return Reply.json(out);
    }

    /** Path id = Questionnaire.Id; PutQuestionaireAnswer {Answer:bool, text, ChildId}: Answer 1 yes, 2 no. */
    static Reply answerQuestionnaire(Call c) {
        JsonObject user = c.user();
        JsonObject q = c.store.find("Questionnaires", "Id", c.arg(1));
        String child = c.str("ChildId");
        if (q == null) {
            throw Reply.fail(404);
        }
        if (child == null || !childIds(user).contains(Integer.parseInt(child)) || c.str("Answer") == null) {
            throw Reply.fail(400);
        }
        JsonObject a = obj("Answer", c.bool("Answer") ? 1 : 2, "Comment", c.str("text"));
        if (!q.has("Answers")) {
            q.add("Answers", new JsonObject());
        }
        q.getAsJsonObject("Answers").add(child, a);
        return Reply.empty();
    }

    static Reply survey(Call c) {
        c.user();
        JsonObject s = c.store.find("Surveys", "Id", c.arg(1));
        if (s == null) {
            throw Reply.fail(404);
        }
        JsonObject copy = s.deepCopy();
        copy.remove("UserAnswers");
        return Reply.json(copy);
    }

    /** [SurveyUserAnswerModel {AnswerId, ByUserId, ForUserId, Comment}]: each AnswerId must be an answer of a survey question. EMPTY. */
    static Reply surveyAnswers(Call c) {
        JsonObject user = c.user();
        JsonArray answers = c.bodyArray();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            JsonObject survey = null;
            for (JsonElement s : c.store.list("Surveys")) {
                for (JsonElement q : array(s.getAsJsonObject(), "Questions")) {
                    for (JsonElement o : array(q.getAsJsonObject(), "Answers")) {
                        if (str(o.getAsJsonObject(), "Id").equals(str(a, "AnswerId"))) {
                            survey = s.getAsJsonObject();
                        }
                    }
                }
            }
            String forUser = str(a, "ForUserId");
            if (survey == null || forUser != null && !forUser.equals("0") && !forUser.equals(str(user, "Id"))
                    && !childIds(user).contains(Integer.parseInt(forUser))) {
                throw Reply.fail(400);
            }
            JsonObject stored = a.deepCopy();
            stored.addProperty("Id", c.store.nextId());
            stored.add("ByUserId", user.get("Id"));
            array(survey, "UserAnswers").add(stored);
        }
        return Reply.empty();
    }

    /** {Allow: bool}: the child's consent for that relay. */
    static Reply relayConsent(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        for (JsonElement e : c.store.list("RelayLogs")) {
            JsonObject log = e.getAsJsonObject();
            if (log.get("ChildId").getAsInt() == id(child) && str(log, "RelayId").equals(c.arg(2))) {
                if (!c.body().has("Allow")) {
                    throw Reply.fail(400);
                }
                log.addProperty("ConsentGiven", c.bool("Allow"));
                return Reply.empty();
            }
        }
        throw Reply.fail(404);
    }
}
