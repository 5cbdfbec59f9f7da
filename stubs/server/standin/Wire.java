// Stand-in helper: the trading protocol's byte layouts (little-endian integers, packed Jalali dates) as the app's ByteReader/ByteWriter and JalaliDate read and write them.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

class Wire {

    /** Builds a payload. */
    static class Out {
        private final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out b1(int v) { b.write(v); return this; }
        Out s2(int v) { return b1(v).b1(v >> 8); }
        Out i4(int v) { return s2(v).s2(v >> 16); }
        Out i5(long v) { for (int i = 0; i < 5; i++) b1((int) (v >> (8 * i))); return this; }
        Out l8(long v) { for (int i = 0; i < 8; i++) b1((int) (v >> (8 * i))); return this; }
        Out bytes(byte[] v) { b.write(v, 0, v.length); return this; }
        /** One length byte, then the UTF-8 text. */
        Out l1s(String s) { byte[] v = utf8(s); return b1(v.length).bytes(v); }
        /** The text in exactly n bytes, zero padded. */
        Out fixed(String s, int n) { byte[] v = new byte[n]; byte[] t = utf8(s); System.arraycopy(t, 0, v, 0, Math.min(n, t.length)); return bytes(v); }
        Out dt4(int[] j, int hour, int min, int sec) {
            int y = j[0] - 1350, m = j[1], d = j[2];
            return b1((y << 2) + (m >> 2)).b1((hour >> 4) + (d << 1) + (m << 6)).b1((min >> 2) + (hour << 4)).b1(sec + (min << 6));
        }
        Out d2(int y, int m, int d) {
            return b1(((y - 1300) << 1) + ((m << 5) >> 8)).b1(d + (m << 5));
        }
        byte[] toArray() { return b.toByteArray(); }
    }

    /** Reads a request payload. */
    static class In {
        private final byte[] d;
        private int p;

        In(byte[] d) { this.d = d; }
        int b1() { return d[p++]; }
        int u1() { return d[p++] & 0xFF; }
        int s2() { return u1() | u1() << 8; }
        int i4() { return s2() | s2() << 16; }
        long l8() { long v = 0; for (int i = 0; i < 8; i++) v |= (long) u1() << (8 * i); return v; }
        byte[] bytes(int n) { byte[] v = new byte[n]; System.arraycopy(d, p, v, 0, n); p += n; return v; }
        byte[] rest() { return bytes(d.length - p); }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Gregorian date to Jalali {year, month, day}. */
    static int[] jalali(int gy, int gm, int gd) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }

    static int[] jalali(LocalDateTime t) {
        return jalali(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
    }
}
