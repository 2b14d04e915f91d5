// Stand-in for the festival server (test support, not app code): the festival records served by
// the local server that replaces the real festival.example / festa.example server in tests and at
// app start. Records come from the classpath resource /festivals.json (stubs/server/festivals.json).
// Dates are stored there as day offsets from today and turned into festdate/feststatus at request
// time, so "D-n" is right on whatever day it runs. Like counts change in memory only.
package festivalserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class FestivalData {

    /** The string keys of one festival object in every response, in this order. */
    static final String[] KEYS = {
        "id", "posturl", "topic", "title", "festdesc", "festdate", "homeurl", "homeurlview",
        "area", "addr", "tel", "imgmain", "imgetc1", "imgetc2", "imgetc3", "festtag",
        "infotour", "inforoom", "infofood", "feststatus", "festgubun", "likecnt"
    };

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** One record of festivals.json. Text fields are kept as given; dates as offsets. */
    static final class Festival {
        int id;
        int region;     // srtare code: 2 수도권, 3 강원도, 4 충청도, 5 전라도, 6 경상도, 7 제주도
        int start;      // first day, in days from today
        int end;        // last day, in days from today
        int likecnt;    // changed by the like endpoint
        Map<String, Object> text;

        String status() {
            if (start > 0) {
                return "D-" + start;
            }
            return end < 0 ? "완료" : "진행";
        }

        /** This festival as a JSON object whose values are all strings. */
        String toJson(LocalDate today) {
            StringBuilder b = new StringBuilder("{");
            for (String k : KEYS) {
                String v;
                switch (k) {
                    case "id": v = String.valueOf(id); break;
                    case "festdate":
                        v = today.plusDays(start).format(DAY) + " ~ " + today.plusDays(end).format(DAY);
                        break;
                    case "feststatus": v = status(); break;
                    case "likecnt": v = String.valueOf(likecnt); break;
                    default: v = str(this, k);
                }
                if (b.length() > 1) {
                    b.append(',');
                }
                b.append(MiniJson.quote(k)).append(':').append(MiniJson.quote(v));
            }
            return b.append('}').toString();
        }
    }

    private final List<Festival> festivals = new ArrayList<>();

    FestivalData() {
        Map<?, ?> root = (Map<?, ?>) MiniJson.parse(readResource("/festivals.json"));
        for (Object o : (List<?>) root.get("festivals")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) o;
            Festival f = new Festival();
            f.id = number(m, "id");
            f.region = number(m, "region");
            f.start = number(m, "start");
            f.end = number(m, "end");
            f.likecnt = number(m, "likecnt");
            f.text = m;
            festivals.add(f);
        }
    }

    private static int number(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Long)) {
            throw new IllegalArgumentException("festivals.json: '" + key + "' must be a number in " + m.get("title"));
        }
        return ((Long) v).intValue();
    }

    private static String readResource(String name) {
        try (InputStream in = FestivalData.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException(name + " is not on the classpath (it lives in stubs/server/)");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    /**
     * The list endpoint. Order is id descending (newest registered first) except mode 5 (random)
     * and mode 6 (likecnt descending, then id descending). Unknown modes behave like mode 1.
     */
    synchronized String list(int cnt, int mode, int area, String text) {
        LocalDate today = LocalDate.now();
        String t = text == null ? "" : text;
        Predicate<Festival> keep;
        switch (mode) {
            case 4: keep = f -> has(f, "title", t) || has(f, "topic", t) || has(f, "festdesc", t); break;
            case 7: keep = f -> f.status().equals("진행"); break;
            case 8: keep = f -> has(f, "area", t); break;
            case 9: keep = f -> has(f, "addr", t); break;
            case 10: keep = f -> {
                for (String tag : str(f, "festtag").split("\\|")) {
                    if (!tag.isEmpty() && tag.contains(t)) {
                        return true;
                    }
                }
                return false;
            }; break;
            case 12: keep = f -> f.status().equals("완료"); break;
            case 13: {
                int days = daysAhead(t);
                keep = f -> f.start >= 1 && f.start <= days;
                break;
            }
            default: keep = f -> true;
        }
        List<Festival> rows = new ArrayList<>();
        for (Festival f : festivals) {
            if ((area <= 1 || f.region == area) && keep.test(f)) {
                rows.add(f);
            }
        }
        Comparator<Festival> newest = Comparator.comparingInt((Festival f) -> f.id).reversed();
        if (mode == 5) {
            Collections.shuffle(rows);
        } else if (mode == 6) {
            rows.sort(Comparator.comparingInt((Festival f) -> f.likecnt).reversed().thenComparing(newest));
        } else {
            rows.sort(newest);
        }
        StringBuilder b = new StringBuilder("[");
        for (int k = 0; k < rows.size() && k < cnt; k++) {
            if (k > 0) {
                b.append(',');
            }
            b.append(rows.get(k).toJson(today));
        }
        return b.append(']').toString();
    }

    /** The one endpoint: {"talktgeul":[festival]} or {"talktgeul":[]} for an unknown id. */
    synchronized String one(int id) {
        Festival f = find(id);
        return "{\"talktgeul\":[" + (f == null ? "" : f.toJson(LocalDate.now())) + "]}";
    }

    /** The like endpoint: adds delta (never below 0) and returns the new count, or null if unknown. */
    synchronized String like(int id, int delta) {
        Festival f = find(id);
        if (f == null) {
            return null;
        }
        f.likecnt = Math.max(0, f.likecnt + delta);
        return "{\"id\":" + MiniJson.quote(String.valueOf(id))
                + ",\"likecnt\":" + MiniJson.quote(String.valueOf(f.likecnt)) + "}";
    }

    private Festival find(int id) {
        for (Festival f : festivals) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    /** "-7" (or "7") means the next 7 days; anything unreadable means 7. */
    private static int daysAhead(String text) {
        try {
            return Math.abs(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return 7;
        }
    }

    private static String str(Festival f, String key) {
        Object o = f.text.get(key);
        return o == null ? "" : String.valueOf(o);
    }

    private static boolean has(Festival f, String key, String t) {
        return str(f, key).contains(t);
    }
}
