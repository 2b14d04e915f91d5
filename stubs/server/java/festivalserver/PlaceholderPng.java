// Stand-in for the festival server (test support, not app code): builds the small solid-colour PNG
// placeholders that the local server (which replaces the real festival.example server in tests and
// at app start) returns for the image URLs in festivals.json. Written by hand with zlib so no AWT
// or ImageIO is loaded.
package festivalserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PlaceholderPng {

    static final int WIDTH = 96;
    static final int HEIGHT = 64;

    private static final int[] PALETTE = {
        0x4FC3F7, 0x81C784, 0xFFB74D, 0xE57373, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x7986CB,
        0xAED581, 0xFFD54F, 0x90A4AE
    };

    private PlaceholderPng() {
    }

    /** A WIDTH x HEIGHT RGB image in one colour chosen from the festival id and the image slot. */
    static byte[] solid(int id, int slot) {
        int rgb = PALETTE[Math.floorMod(id + 3 * slot, PALETTE.length)];
        byte[] raw = new byte[HEIGHT * (1 + WIDTH * 3)];
        int p = 0;
        for (int y = 0; y < HEIGHT; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < WIDTH; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, WIDTH);
        putInt(ihdr, 4, HEIGHT);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: truecolour
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
