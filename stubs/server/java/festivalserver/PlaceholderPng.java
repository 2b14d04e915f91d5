// Stand-in for the festival server (test support, not app code): builds the small solid-colour PNG
// placeholders that the local server (which replaces the real festival.example server in tests and
// at app start) returns for the image URLs in festivals.json.
package festivalserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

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
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[WIDTH * HEIGHT];
        Arrays.fill(pixels, PALETTE[Math.floorMod(id + 3 * slot, PALETTE.length)]);
        image.setRGB(0, 0, WIDTH, HEIGHT, pixels, 0, WIDTH);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}
