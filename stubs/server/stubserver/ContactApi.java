// Stand-in for the app's backend (not the real service): contact book / messenger and post box (API.md 2.6, 2.8).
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
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Threads and posts of the user's children; the user's mail folders. */
final class ContactApi {
    private ContactApi() {}

    static void register(Router r) {
        r.on("GET", "/ContactBook/GetLatestMessagesForProxyChildrenAndGroups", ContactApi::threads)
                .on("GET", "/ContactBook/GetContactBookByChatId", ContactApi::thread)
                .on("POST", "/ContactBook/MultiPartFormContactBookMessage", ContactApi::post)
                .on("PUT", "/ContactBook/AttachFileToContactBookMessage", ContactApi::attach)
                .on("GET", "/api/v1/mobile/dialog/GetNotInitiatedThreads", ContactApi::notInitiated)
                .on("GET", "/api/v1/mobile/dialog/CreateThread", ContactApi::createThread)
                .on("GET", "/mails", ContactApi::mails)
                .on("POST", "/mails", ContactApi::send)
                .on("PUT", "/mails", ContactApi::change)
                .on("DELETE", "/mails", ContactApi::delete)
                .on("GET", "/mailsunread", c -> Reply.json(c.store.profile(c.user()).getAsJsonObject("BadgeCounts").get("UnreadNemPostCount")))
                .on("GET", "/mails/addressbook", c -> {
                    c.user();
                    return Reply.json(c.store.list("AddressBook"));
                });
    }

    /** ContactBookChildItem[] (A.6) of the user's children, newest first. */
    static Reply threads(Call c) {
        JsonObject user = c.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store.list("Messenger")) {
            JsonObject t = e.getAsJsonObject();
            if (childIds(user).contains(t.get("ObjectId").getAsInt())) {
                out.add(listed(c, t));
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "LastMessageDate"))).reversed());
        return Reply.json(out);
    }

    /** The thread of a chat id the user may see (404/403 otherwise). */
    static JsonObject chat(Call c, JsonObject user, String chatId) {
        JsonObject t = c.store.find("Messenger", "ChatId", chatId);
        if (t == null) {
            throw Reply.fail(404);
        }
        if (!childIds(user).contains(t.get("ObjectId").getAsInt())) {
            throw Reply.fail(403);
        }
        return t;
    }

    /** ContactBookModel of ?chatid (the thread is read from now on). */
    static Reply thread(Call c) {
        JsonObject user = c.user();
        JsonObject t = chat(c, user, c.query("chatid"));
        t.addProperty("HasUnreadMessage", false);
        JsonObject m = obj("ChildObjectId", t.get("ObjectId"), "ChildName", t.get("Name"), "IsExcluded", t.get("ExcludedFromGroup"),
                "Posts", array(t, "Posts"));
        JsonArray views = new JsonArray();
        JsonArray posts = array(t, "Posts");
        if (!posts.isEmpty()) {
            JsonObject view = obj("PostId", posts.get(posts.size() - 1).getAsJsonObject().get("ThreadCommentId"),
                    "TimeOfView", Store.now(), "UserIsEmployee", false, "UserName", user.get("Name"), "UserObjectId", user.get("Id"));
            views.add(view);
        }
        m.add("ViewsOfLatestComment", views);
        return Reply.json(m);
    }

    private static JsonObject messageObject(Call c) {
        String json = c.parts().get("MessageObject");
        try {
            return JsonParser.parseString(String.valueOf(json)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Reply.fail(400);
        }
    }

    /** Multipart MessageObject {Message, ChatId, InstitutionId}: a new post; answers {ThreadCommentId}. */
    static Reply post(Call c) {
        JsonObject user = c.user();
        JsonObject dtm = messageObject(c);
        JsonObject t = chat(c, user, str(dtm, "ChatId"));
        String text = str(dtm, "Message");
        if (text == null || text.isBlank() || t.get("ExcludedFromGroup").getAsBoolean()) {
            throw Reply.fail(400);
        }
        int id = c.store.nextId();
        JsonObject p = Store.obj("ThreadCommentId", id, "PublishedById", user.get("Id"), "PublisherName", user.get("Name"),
                "PublisherIsEmployee", false, "PublishDate", Store.now(), "Message", text, "Attachments", new JsonArray());
        array(t, "Posts").add(p);
        t.addProperty("LastMessage", text);
        t.addProperty("LastMessageDate", Store.now());
        return Reply.json(Map.of("ThreadCommentId", id));
    }

    /** Multipart MessageObject {ThreadCommentId, ChatId} + one file: attached to the user's post. */
    static Reply attach(Call c) {
        JsonObject user = c.user();
        JsonObject dtm = messageObject(c);
        JsonObject t = chat(c, user, str(dtm, "ChatId"));
        JsonObject post = null;
        for (JsonElement e : array(t, "Posts")) {
            if (String.valueOf(str(dtm, "ThreadCommentId")).equals(str(e.getAsJsonObject(), "ThreadCommentId"))) {
                post = e.getAsJsonObject();
            }
        }
        if (post == null || c.files.isEmpty() || !str(post, "PublishedById").equals(str(user, "Id"))) {
            throw Reply.fail(post == null || c.files.isEmpty() ? 400 : 403);
        }
        String guid = UUID.randomUUID().toString();
        c.store.blobs.put(guid, c.files.values().iterator().next());
        String name = c.parts().get(c.files.keySet().iterator().next()).substring(5);
        JsonObject a = obj("Id", guid, "FileName", name,
                "FileExtension", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "",
                "FilePath", c.store.url("/contactbook/image/" + guid));
        array(post, "Attachments").add(a);
        return Reply.empty();
    }

    /** {Options:[{Title, Path, Icon}]}: the child's groups (seed MessengerGroups) without a thread yet. */
    static Reply notInitiated(Call c) {
        JsonObject user = c.user();
        int child = Integer.parseInt(String.valueOf(c.query("childId")));
        if (!childIds(user).contains(child)) {
            throw Reply.fail(403);
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : c.store.list("MessengerGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (c.store.find("Messenger", "ChatId", "chat-" + child + "-" + str(g, "Key")) == null) {
                JsonObject o = obj("Title", text(str(g, "Title")),
                        "Path", enc(c.store.url("/api/v1/mobile/dialog/CreateThread?childId=" + child + "&key=" + str(g, "Key"))));
                JsonObject icon = obj("MediaId", "group-" + str(g, "Key"), "MediaSource", "Icon");
                o.add("Icon", icon);
                options.add(o);
            }
        }
        return Reply.json(Map.of("Options", options));
    }

    /** Creates the thread of a group for a child and answers it as ContactBookChildItem. */
    static Reply createThread(Call c) {
        JsonObject user = c.user();
        int child = Integer.parseInt(String.valueOf(c.query("childId")));
        JsonObject group = c.store.find("MessengerGroups", "Key", c.query("key"));
        if (!childIds(user).contains(child) || group == null) {
            throw Reply.fail(group == null ? 404 : 403);
        }
        String chatId = "chat-" + child + "-" + str(group, "Key");
        JsonObject found = c.store.find("Messenger", "ChatId", chatId);
        if (found == null) {
            JsonObject kid = c.store.child(child);
            JsonObject t = Store.obj("ChatId", chatId, "InstitutionId", str(kid, "InstitutionId"), "ObjectId", child,
                    "Name", kid.get("Name"), "ExcludedFromGroup", false,
                    "Title", text(str(kid, "DisplayName") + " - " + str(group, "Title")), "HasUnreadMessage", false,
                    "LastMessageDate", Store.now(), "Posts", new JsonArray(),
                    "Portrait", obj("MediaId", "thread-" + child, "MediaSource", "ContactBookThreadPortrait"));
            c.store.list("Messenger").add(t);
            found = t;
        }
        return Reply.json(listed(c, found));
    }

    /** A thread as the list shows it: no posts, its last message as Subtitle, in the section of its child (Section). */
    private static JsonObject listed(Call c, JsonObject t) {
        JsonObject copy = t.deepCopy();
        copy.remove("Posts");
        copy.add("Subtitle", text(String.valueOf(str(t, "LastMessage") == null ? "" : str(t, "LastMessage"))));
        if (!copy.has("Section")) {
            copy.add("Section", text(str(c.store.child(t.get("ObjectId").getAsInt()), "DisplayName")));
        }
        return copy;
    }

    static String enc(String url) {
        return URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    // --- post box ---

    private static JsonObject mail(Call c, JsonObject user) {
        JsonObject m = c.store.find("Mail", "MailId", c.query("id"));
        if (m == null || m.get("UserId").getAsInt() != id(user)) {
            throw Reply.fail(404);
        }
        return m;
    }

    /** PostMessage[] of ?mailfolder, newest first, filtered by ?searchwords, page ?pagenumber (from 1) of ?pagesize. */
    static Reply mails(Call c) {
        JsonObject user = c.user();
        String folder = String.valueOf(c.query("mailfolder"));
        String search = c.query("searchwords");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store.list("Mail")) {
            JsonObject m = e.getAsJsonObject();
            String text = (str(m, "Subject") + " " + str(m, "Body") + " " + str(m, "FromName")).toLowerCase(Locale.ROOT);
            if (m.get("UserId").getAsInt() == id(user) && folder.equals(str(m, "MailFolder"))
                    && (search == null || search.isBlank() || text.contains(search.toLowerCase(Locale.ROOT)))) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "TimeStamp"))).reversed());
        int page = Math.max(1, c.query("pagenumber") == null ? 1 : Integer.parseInt(c.query("pagenumber")));
        int size = c.query("pagesize") == null ? 20 : Integer.parseInt(c.query("pagesize"));
        JsonArray body = new JsonArray();
        out.stream().skip((long) (page - 1) * size).limit(size).forEach(body::add);
        return Reply.json(body);
    }

    /** PostSend {message:{subject, body, toEmail, attachments}, operation}; ?id = reply (3) or forward (2). EMPTY. */
    static Reply send(Call c) {
        JsonObject user = c.user();
        JsonObject msg = c.body().has("message") && c.body().get("message").isJsonObject() ? c.body().getAsJsonObject("message") : null;
        if (msg == null) {
            throw Reply.fail(400);
        }
        String to = str(msg, "toEmail");
        String subject = str(msg, "subject");
        String body = String.valueOf(str(msg, "body") == null ? "" : str(msg, "body"));
        if (c.query("id") != null) {
            JsonObject original = mail(c, user);
            boolean reply = "3".equals(c.str("operation"));
            to = reply ? str(original, "FromEmail") : to;
            subject = (reply ? "Re: " : "Fwd: ") + str(original, "Subject");
            if (!reply && body.isBlank()) {
                body = str(original, "Body");
            }
        }
        JsonObject address = c.store.find("AddressBook", "Email", to);
        if (address == null || subject == null || subject.isBlank()) {
            throw Reply.fail(400);
        }
        String now = Store.now();
        c.store.list("Mail").add(letter(c, id(user), 1, subject, body, user, str(address, "EmailName"), now));
        JsonObject recipient = c.store.find("Users", "Email", to);
        if (recipient != null) {
            c.store.list("Mail").add(letter(c, id(recipient), 2, subject, body, user, str(recipient, "Name"), now));
        }
        return Reply.empty();
    }

    private static JsonObject letter(Call c, int owner, int folder, String subject, String body, JsonObject from, String toName, String time) {
        JsonObject m = obj("UserId", owner, "MailId", c.store.nextId(), "MailFolder", folder, "Subject", subject, "Body", body,
                "FromName", from.get("Name"), "FromEmail", from.get("Email"), "ToName", toName, "TimeStamp", time,
                "MailOpened", folder == 1, "AttachmentCount", 0, "Attachments", new JsonArray());
        return m;
    }

    /** ?id&mailOpened=true, ?id&undo=1 (back from the trash), ?destMailFolder={3|4}&id. EMPTY. */
    static Reply change(Call c) {
        JsonObject m = mail(c, c.user());
        if (c.query("mailOpened") != null) {
            m.addProperty("MailOpened", Boolean.parseBoolean(c.query("mailOpened")));
        } else if (c.query("undo") != null) {
            m.addProperty("MailFolder", m.has("PreviousFolder") ? m.get("PreviousFolder").getAsInt() : 2);
            m.remove("PreviousFolder");
        } else if (String.valueOf(c.query("destMailFolder")).matches("[1-4]")) {
            m.add("PreviousFolder", m.get("MailFolder"));
            m.addProperty("MailFolder", Integer.parseInt(c.query("destMailFolder")));
        } else {
            throw Reply.fail(400);
        }
        return Reply.empty();
    }

    static Reply delete(Call c) {
        JsonObject m = mail(c, c.user());
        c.store.list("Mail").remove(m);
        return Reply.empty();
    }
}
