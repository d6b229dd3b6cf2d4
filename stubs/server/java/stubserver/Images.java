// Stands in for the app's back end (not available here): draws the PNG images the stand-in server hands out
// (captcha pictures, and a small picture for each car park, space and avatar id).
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

final class Images {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private Images() {
    }

    static String captchaText(Random random) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        return sb.toString();
    }

    /** A w×h PNG showing text; with noise (for captchas) a few random lines are drawn under it. */
    static byte[] png(String text, int w, int h, Random noise) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8F0FE));
        g.fillRect(0, 0, w, h);
        if (noise != null) {
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(noise.nextInt(0xFFFFFF)));
                g.drawLine(noise.nextInt(w), noise.nextInt(h), noise.nextInt(w), noise.nextInt(h));
            }
        }
        g.setColor(new Color(0x1A4C8B));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(h * 3 / 5, w * 3 / 2 / Math.max(1, text.length())))));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(text, (w - fm.stringWidth(text)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
