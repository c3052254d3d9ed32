// Stand-in for the app's backend (not the real service): gallery, images, files and attachments (API.md 2.7, FD14-16, K3, P11, Q3).
package stubserver;

import static stubserver.Store.childIds;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Media: an uploaded file comes back as stored; any other id gets a small generated image (a colour
 * from the id) or a one-page PDF. The media hosts are reached by DownloadManager/ExoPlayer with
 * only Assemble-Metadata, so these answer without a token; lists need one.
 */
final class MediaApi {
    private MediaApi() {}

    static void register(Router r) {
        r.on("GET", "/users/(\\d+)/gallery", c -> Reply.json(gallery(c, "Gallery")))
                .on("GET", "/users/(\\d+)/media", MediaApi::media)
                .on("GET", "/imagesNew/(\\d+)", MediaApi::mediaItem)
                .on("GET", "/(images|videos)/([^/]+)", c -> image(c, c.arg(2)))
                .on("GET", "/images/([^/]+)/thumbnailnew", c -> image(c, c.arg(1)))
                .on("GET", "/(images|videos)/([^/]+)/thumb", c -> image(c, c.arg(2)))
                .on("GET", "/Media/GetImageByIdAndType/([^/]+)/([^/]+)(/[^/]+)?", c -> image(c, c.arg(1)))
                .on("GET", "/Media/GetFileByIdAndType/([^/]+)/([^/]+)", c -> file(c, c.arg(1), c.arg(2)))
                .on("GET", "/contactbook/image/([^/]+)", c -> image(c, c.arg(1)))
                .on("GET", "/attachment/([^/]+)", c -> file(c, c.arg(1), "Attachment"))
                .on("GET", "/mailattachments", c -> file(c, String.valueOf(c.query("id")), "Mail"));
    }

    /** The child's items of a per-child media list (G1 NewMediaItem[]). */
    static JsonArray gallery(Call c, String list) {
        c.parentOf(1);
        JsonArray items = c.store.of(list, "ChildId", Set.of(c.intArg(1)));
        items.forEach(e -> e.getAsJsonObject().remove("ChildId"));
        return items;
    }

    /** MediaItem[] of the child (G3), skip/take. */
    static Reply media(Call c) {
        JsonArray out = new JsonArray();
        int skip = c.query("skip") == null ? 0 : Integer.parseInt(c.query("skip"));
        int take = c.query("take") == null ? 50 : Integer.parseInt(c.query("take"));
        gallery(c, "Gallery").asList().stream().skip(skip).limit(take).forEach(e -> out.add(mediaItem(c.store, e.getAsJsonObject())));
        return Reply.json(out);
    }

    /** MediaItem (G4) of a gallery item the user may see. */
    static Reply mediaItem(Call c) {
        JsonObject user = c.user();
        JsonObject item = c.store.find("Gallery", "Id", c.arg(1));
        if (item == null || !childIds(user).contains(item.get("ChildId").getAsInt())) {
            throw Reply.fail(404);
        }
        return Reply.json(mediaItem(c.store, item));
    }

    private static JsonObject mediaItem(Store store, JsonObject item) {
        String id = str(item, "Id");
        String file = str(item, "FileName");
        JsonObject m = Store.obj("Id", item.get("Id"), "FileName", file.substring(file.lastIndexOf('\\') + 1),
                "Title", item.get("PhotoDescription"), "Description", item.get("PhotoDescription"),
                "Type", item.get("MediaType").getAsInt() == 0 ? "Image" : "Video",
                "ThumbnailUrl", store.url("/images/" + id + "/thumbnailnew"), "ImageUrl", store.url("/images/" + id),
                "UploadDate", str(item, "UploadDate"));
        return m;
    }

    static Reply image(Call c, String id) {
        byte[] stored = c.store.blobs.get(id);
        return stored != null ? Reply.bytes("image/jpeg", stored) : Reply.bytes("image/png", png(id));
    }

    /** A stored upload, else a PDF for Report/portfolio/Dossier/... files, an image for image names. */
    static Reply file(Call c, String id, String source) {
        byte[] stored = c.store.blobs.get(id);
        if (stored != null) {
            return Reply.bytes("application/octet-stream", stored);
        }
        JsonObject a = c.store.find("Attachments", "Id", id);
        if (a != null && String.valueOf(str(a, "FileName")).matches("(?i).*\\.(jpe?g|png)")) {
            return Reply.bytes("image/png", png(id));
        }
        return pdf(a != null ? str(a, "Title") : source + " " + id);
    }

    /** A 64x64 PNG in a colour made from the text (written by hand: no AWT in the app's test sandbox). */
    static byte[] png(String seed) {
        int rgb = seed.hashCode();
        byte[] raw = new byte[64 * (1 + 64 * 3)];
        for (int y = 0, i = 0; y < 64; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 64; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        ByteBuffer out = ByteBuffer.allocate(8 + 25 + 12 + idat.length + 12);
        out.put(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.array();
    }

    private static void chunk(ByteBuffer out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
    }

    /** A one-page PDF showing {@code title}. */
    static Reply pdf(String title) {
        String text = String.valueOf(title).replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return Reply.bytes("application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
