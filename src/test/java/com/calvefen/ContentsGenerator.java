/*
 * Builds the content file in memory. Records are written with DataOutputStream, so ints and longs
 * are big-endian and strings are length-prefixed UTF. Each image or sound a record references is
 * appended once to a shared blob buffer and addressed by its position there. Record addresses are
 * absolute file offsets, and the blob area starts right after the records. So build writes the
 * records once with base 0 to measure them, then writes them again with that length as the base,
 * and finally appends the blobs.
 */
package com.calvefen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes the sample content file in the format MainActivity.ReadContentsFile reads: a 128-byte
 * header, the sheet, system and game settings, each sheet's items, each sheet's tutoring lists,
 * then the PNG and WAV blobs the records point at. Placeholder art: solid shapes with a word.
 * Run: java -cp target/test-classes com.calvefen.ContentsGenerator src/main/assets/contents.bin [version]
 */
public class ContentsGenerator {

    /** Words of the content items 1..17 (9 is never an item). */
    static final String[] WORDS = { "cat", "dog", "cow", "pig", "hen", "fox", "owl", "bee", "", "ant", "elk", "bat",
            "yak", "emu", "rat", "eel", "ape" };
    /**
     * Indexed by item minus 19, so it covers items 19..28.
     */
    static final String[] SPECIAL_WORDS = { "find", "match", "listen", "answer", "quiz", "pairs", "lion", "duck", "", "frog" };
    /**
     * System slots that receive an image; every other slot gets none unless it is in the palette
     * range.
     */
    static final int[] SYSTEM_IMAGES = { 13, 285, 286, 288, 290, 291, 292, 293, 310, 311, 313, 314, 315 };
    /**
     * System slots that receive a tone.
     */
    static final int[] SYSTEM_SOUNDS = { 11, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 33, 37, 38, 39,
            158, 159, 160, 161, 162, 163, 164, 165, 174, 182, 183, 184, 302, 305, 307, 346, 349, 350 };

    /**
     * The blob area. Both record passes add to it, but the second pass finds every key already
     * present, so offsets from the first pass stay valid.
     */
    private final ByteArrayOutputStream mBlobs = new ByteArrayOutputStream();
    /**
     * Maps a description key to {relative offset, size}. Insertion order is kept, so the blob
     * order matches the first pass.
     */
    private final Map<String, long[]> mBlobIndex = new LinkedHashMap<String, long[]>();
    /**
     * Absolute file offset of the blob area; it is 0 during the measuring pass.
     */
    private long mBase;

    /** {offset, size} of a blob relative to the blob area; equal blobs are stored once. */
    long[] blob(String key, byte[] data) {
        // Deduplication is by key, not by content. For example, tone(72) is used by every game and
        // question record but stored once.
        long[] found = mBlobIndex.get(key);
        if (found == null) {
            found = new long[] { mBlobs.size(), data.length };
            mBlobs.write(data, 0, data.length);
            mBlobIndex.put(key, found);
        }
        return found;
    }

    long[] image(String word, Color color, int width, int height, int shape) {
        // The key joins the word, the Color's text form, the size and the shape, so the same word
        // in another colour or size is a separate blob.
        return blob("img:" + word + color + width + "x" + height + shape, png(word, color, width, height, shape));
    }

    long[] tone(int nTone) {
        // Frequency rises 15 Hz per tone number; for example tone(72) plays 220 + 1080 = 1300 Hz.
        return blob("wav:" + nTone, wav(220 + nTone * 15));
    }

    /** shape 0: filled rectangle, 1: filled circle, 2: outlined circle on white (to colour), 3: frame. */
    static byte[] png(String word, Color color, int width, int height, int shape) {
        // Only the frame uses alpha, so its inside stays transparent; every other shape fills the
        // whole canvas opaquely.
        BufferedImage image = new BufferedImage(width, height, shape == 3 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (shape == 1) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(color);
            g.fillOval(0, 0, width, height);
        } else if (shape == 2) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(width / 60f));
            g.drawOval(width / 4, height / 6, width / 2, height * 2 / 3);
            g.drawRect(width / 12, height / 12, width / 8, height / 8);
        } else if (shape == 3) {
            g.setColor(color);
            g.setStroke(new BasicStroke(width / 16f));
            g.drawRect(0, 0, width, height);
        } else {
            g.setColor(color);
            g.fillRect(0, 0, width, height);
        }
        if (!word.isEmpty() && shape != 2) {
            // A channel sum above 380 (out of 765) counts as a light fill and gets black text;
            // darker fills get white text.
            boolean bLight = color.getRed() + color.getGreen() + color.getBlue() > 380;
            g.setColor(shape == 3 ? color : bLight ? Color.BLACK : Color.WHITE);
            // The font size is the smaller of a third of the height and roughly width divided by
            // word length, but at least 12. For 480x360 "cat" that is min(120, 960/6 = 160) = 120.
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(height / 3, width * 2 / Math.max(3, word.length() * 2)))));
            FontMetrics metrics = g.getFontMetrics();
            // The frame puts its word along the bottom, inside the border stroke; other shapes
            // centre the text vertically using ascent minus descent.
            int nTop = shape == 3 ? height - metrics.getDescent() - width / 16 : (height + metrics.getAscent() - metrics.getDescent()) / 2;
            g.drawString(word, (width - metrics.stringWidth(word)) / 2, nTop);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** 0.3 s of a square tone, 8 kHz 8-bit mono WAV. */
    static byte[] wav(int nFrequency) {
        int nSamples = 2400;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            data.writeBytes("RIFF");
            // WAV fields are little-endian, so each value is byte-reversed before DataOutputStream
            // writes it big-endian. 36 is the count of header bytes after this field, before the
            // sample data.
            data.writeInt(Integer.reverseBytes(36 + nSamples));
            data.writeBytes("WAVEfmt ");
            data.writeInt(Integer.reverseBytes(16));
            data.writeShort(Short.reverseBytes((short) 1));
            data.writeShort(Short.reverseBytes((short) 1));
            data.writeInt(Integer.reverseBytes(8000));
            // The byte rate equals the sample rate because mono 8-bit audio has one byte per
            // sample; block align is 1 and bits per sample is 8.
            data.writeInt(Integer.reverseBytes(8000));
            data.writeShort(Short.reverseBytes((short) 1));
            data.writeShort(Short.reverseBytes((short) 8));
            data.writeBytes("data");
            data.writeInt(Integer.reverseBytes(nSamples));
            for (int i = 0; i < nSamples; i++) {
                // The parity of i·2f/8000 flips every half period. For 1300 Hz it flips about
                // every 3.08 samples, giving a square wave around the unsigned 8-bit midpoint of
                // 128.
                data.writeByte((i * nFrequency * 2 / 8000) % 2 == 0 ? 96 : 160);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Color hue(int n) {
        // Steps the hue by 0.137 of the colour wheel per n at fixed saturation and brightness, so
        // neighbouring numbers get clearly different colours.
        return Color.getHSBColor((n * 0.137f) % 1f, 0.65f, 0.85f);
    }

    // ---- records: the fields of each DataStorage* class in declaration order ----

    void addr(DataOutputStream out, long[] blob) throws IOException {
        // A null blob is written as offset 0 and size 0; otherwise the relative offset is shifted
        // by mBase to make it absolute.
        out.writeLong(blob == null ? 0 : mBase + blob[0]);
        out.writeLong(blob == null ? 0 : blob[1]);
    }

    static class Game {
        int sheet, button, type, waiting, answer, code01, code02;

        Game(int sheet, int button, int type, int waiting, int answer, int code01, int code02) {
            this.sheet = sheet;
            this.button = button;
            this.type = type;
            this.waiting = waiting;
            this.answer = answer;
            this.code01 = code01;
            this.code02 = code02;
        }
    }

    /**
     * Sheets 1..5 get nine games each and sheet 6 gets only the last four, 49 records in all. The
     * header writes this count.
     */
    List<Game> games() {
        List<Game> games = new ArrayList<Game>();
        for (int nSheet = 1; nSheet <= 6; nSheet++) {
            if (nSheet <= 5) {
                games.add(new Game(nSheet, 22, 1, 5, 3, 0, 0));
                games.add(new Game(nSheet, 23, 3, 5, 2, 1, 2));
                games.add(new Game(nSheet, 0, 3, 5, 3, 3, 4));
                games.add(new Game(nSheet, 24, 4, 5, 0, 5, 6));
                games.add(new Game(nSheet, 0, 4, 5, 0, 7, 8));
            }
            games.add(new Game(nSheet, 57, 20, 5, 1, 1, 0));
            games.add(new Game(nSheet, 0, 20, 5, 2, 2, 0));
            games.add(new Game(nSheet, 58, 21, 5, 3, 3, 0));
            games.add(new Game(nSheet, 0, 21, 5, 4, 4, 0));
        }
        return games;
    }

    /**
     * Function of a theme sheet's item n (1-based); -1 when the spot holds no item. Items 1..17
     * are content, 19..28 start the general games (1..3), the games (4) and functions 6..8.
     */
    static int function(int nItem) {
        switch (nItem) {
            case 19: return 1;
            case 20: return 2;
            case 21: return 3;
            case 22: case 23: case 24: case 57: case 58: return 4;
            case 25: return 6;
            case 26: return 7;
            case 28: return 8;
            case 55: case 56: return 0;
            default: return nItem >= 1 && nItem <= 17 && nItem != 9 ? 0 : -1;
        }
    }

    void writeItem(DataOutputStream out, int nSheet, int nItem) throws IOException {
        // Only items whose function is at least 0 reach here, so 9, 18 and 27 never index these
        // arrays. Item 18 would fall below SPECIAL_WORDS.
        String word = nItem <= WORDS.length ? WORDS[nItem - 1] : nItem <= 28 ? SPECIAL_WORDS[nItem - 19]
                : nItem == 55 ? "colour" : nItem == 56 ? "photo" : nItem == 57 ? "quiz play" : "speak";
        Color color = hue(nItem);
        out.writeInt(function(nItem));
        out.writeInt(nItem);
        addr(out, tone(nItem + 1)); // guide
        addr(out, image(word, color, 480, 360, 0)); // presentive image
        addr(out, tone(nItem)); // presentive MP3 01
        addr(out, null); // presentive MP3 02
        out.writeBoolean(false);
        // Twelve zero longs fill fields this sample leaves empty; every record must keep the same
        // field order and widths as the reader.
        for (int i = 0; i < 12; i++) {
            out.writeLong(0);
        }
        // Only items 55 and 56 get full-screen start and end images and their tones.
        boolean bPlay = nItem == 55 || nItem == 56;
        addr(out, bPlay ? image(word + " start", color, 1920, 1080, 0) : null);
        addr(out, bPlay ? tone(40) : null);
        addr(out, bPlay ? image(word + " end", color.darker(), 1920, 1080, 0) : null);
        addr(out, bPlay ? tone(41) : null);
        out.writeInt(nSheet == 1 && nItem == 1 ? 1 : 0); // YouTube start
        out.writeInt(nSheet == 1 && nItem == 1 ? 2 : 0); // YouTube end
        out.writeInt(1); // used
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(0);
        addr(out, image(word, color, 1920, 1080, 3)); // photo frame
        addr(out, tone(42));
        addr(out, image(word, color, 1920, 1080, 2)); // drawing image
        addr(out, tone(43));
        addr(out, tone(nItem + 2)); // animal
        addr(out, null); // later
        addr(out, tone(44));
        addr(out, tone(45));
        addr(out, tone(46));
        // Each of up to the first ten letters gets tone 50 plus its distance from 'a'; "cat" gives
        // tones 52, 50 and 69. The ten offsets are written first and then the ten sizes, unlike
        // addr's interleaved pairs.
        long[][] chars = new long[10][];
        for (int i = 0; i < Math.min(10, word.length()); i++) {
            chars[i] = tone(50 + word.charAt(i) - 'a');
        }
        for (int i = 0; i < 10; i++) {
            out.writeLong(chars[i] == null ? 0 : mBase + chars[i][0]);
        }
        for (int i = 0; i < 10; i++) {
            out.writeLong(chars[i] == null ? 0 : chars[i][1]);
        }
        out.writeUTF(word);
        // The letter count is capped at 10, matching the fixed ten slots above.
        out.writeInt(Math.min(10, word.length()));
        for (int i = 0; i < 20; i++) {
            out.writeLong(0); // each-char 02
        }
        out.writeUTF("");
        out.writeInt(0);
        long[][] moving = new long[3][];
        for (int i = 0; i < 3; i++) {
            // Three filled circles growing from 360x270 to 440x330; the other seven of the ten
            // slots are written as 0.
            moving[i] = image(word, hue(nItem + i + 1), 360 + i * 40, 270 + i * 30, 1);
        }
        for (int i = 0; i < 10; i++) {
            out.writeLong(i < 3 ? mBase + moving[i][0] : 0);
        }
        for (int i = 0; i < 10; i++) {
            out.writeLong(i < 3 ? moving[i][1] : 0);
        }
        addr(out, tone(47));
        out.writeInt(3);
    }

    /**
     * Writes the whole record area. It is called twice, and its length never depends on mBase
     * because every field has a fixed width apart from strings that mBase does not affect.
     */
    byte[] records(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<Game> games = games();

        ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(headerBytes);
        header.writeInt(128);
        // The header holds 38 bytes plus the version string, which is then zero-padded to 128. A
        // version over 90 encoded bytes would make the padding size negative and the write fail.
        header.writeUTF("SAMPLE");
        header.writeInt(7);
        header.writeLong(mBase);
        header.writeInt(games.size());
        header.writeInt(0);
        header.writeInt(0);
        header.writeUTF(version);
        out.write(headerBytes.toByteArray());
        out.write(new byte[128 - headerBytes.size()]);

        for (int nSheet = 0; nSheet < 12; nSheet++) {
            // Only sheets 0..6 carry a background and tone; sheets 7..11 are written unused with
            // null addresses.
            boolean bUsed = nSheet <= 6;
            String title = nSheet == 0 ? "MENU" : nSheet == 6 ? "QUIZ SHEET 6" : "THEME " + nSheet;
            out.writeInt(nSheet);
            out.writeInt(bUsed ? 1 : 0);
            out.writeInt(nSheet == 6 ? 4 : 0);
            addr(out, bUsed ? image(title, Color.getHSBColor(nSheet / 7f, 0.25f, 0.97f), 1920, 1080, 0) : null);
            addr(out, bUsed ? tone(30 + nSheet) : null);
        }
        // 500 system slots, each with a used flag and two address pairs; a slot is marked used
        // only if it got an image or a sound.
        for (int nSystem = 0; nSystem < 500; nSystem++) {
            long[] img = null;
            if (nSystem >= 265 && nSystem <= 284) {
                // palette: odd numbers normal, even numbers selected (larger, darker)
                boolean bSelected = nSystem % 2 == 0;
                // Each odd/even pair shares a colour because integer division maps both to one
                // index. For example, 265 is drawn at 110px and 266, the selected state, at 140px
                // and darker.
                Color color = hue((nSystem - 265) / 2 + 40);
                img = image("", bSelected ? color.darker() : color, bSelected ? 140 : 110, bSelected ? 140 : 110, 1);
            }
            for (int n : SYSTEM_IMAGES) {
                if (n == nSystem) {
                    String word = n == 290 ? "CANCEL" : n == 291 ? "YES" : n == 310 || n == 311 ? "NEXT" : n == 313 ? "NO"
                            : n == 292 ? "VIDEO" : n == 293 ? "EMPTY" : "";
                    // Button status is decided before the background words replace the word. So
                    // 13, 285 and 286 become full-screen pale backgrounds, and 288, 314 and 315
                    // are full-screen with no text.
                    boolean bButton = !word.isEmpty();
                    // backgrounds: the song list, no stored video, and the store's "keep it?" question
                    word = n == 13 ? "SONGS" : n == 285 ? "NO VIDEO STORED" : n == 286 ? "KEEP THE STORED VIDEO?" : word;
                    img = image(word, bButton ? hue(n) : new Color(250 - (n % 7) * 12, 240, 200), bButton ? 400 : 1920,
                            bButton ? 200 : 1080, 0);
                }
            }
            long[] snd = null;
            for (int n : SYSTEM_SOUNDS) {
                if (n == nSystem) {
                    // Slots whose numbers differ by 40 share a blob. For example, 22 and 302 both
                    // map to tone 82.
                    snd = tone(60 + (n % 40));
                }
            }
            out.writeInt(img != null || snd != null ? 1 : 0);
            addr(out, img);
            addr(out, snd);
        }
        for (Game game : games) {
            Color color = hue(game.type + game.answer);
            out.writeInt(game.sheet);
            out.writeInt(game.button);
            out.writeInt(game.type);
            out.writeInt(game.waiting);
            out.writeInt(0);
            out.writeInt(0);
            addr(out, image("question " + game.answer, color, 600, 400, 0));
            addr(out, tone(70 + game.type));
            out.writeInt(game.answer);
            addr(out, image("right!", new Color(40, 160, 60), 600, 400, 1));
            addr(out, tone(72));
            addr(out, image("wrong", new Color(200, 40, 40), 600, 400, 0));
            addr(out, tone(73));
            for (int i = 0; i < 8; i++) {
                out.writeLong(0);
            }
            // 1 when the game has only a first code, 2 when it also has a second.
            out.writeInt(game.code02 == 0 ? 1 : 2);
            out.writeInt(game.code01);
            out.writeInt(game.code02);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
        }
        for (int nSheet = 0; nSheet < 12; nSheet++) {
            List<Integer> items = new ArrayList<Integer>();
            // The sheet test sits in the loop condition, so sheet 0 and sheets 7..11 write a count
            // of 0. Sheets 1..5 get 29 items and sheet 6 gets 12 (items 1..8 and 55..58).
            for (int nItem = 1; nItem <= 58 && nSheet >= 1 && nSheet <= 6; nItem++) {
                // the tutoring sheet 6 has content items 1..8 and the mode items 55..58
                if (function(nItem) >= 0 && (nSheet != 6 || nItem <= 8 || nItem >= 55)) {
                    items.add(nItem);
                }
            }
            out.writeInt(items.size());
            for (int nItem : items) {
                // A 0-based item index precedes each item record.
                out.writeInt(nItem - 1);
                writeItem(out, nSheet, nItem);
            }
        }
        for (int nSheet = 0; nSheet < 12; nSheet++) {
            int nCount = nSheet == 6 ? 3 : 0; // questions: find item 2, 4, 6
            out.writeInt(nSheet);
            out.writeInt(nCount > 0 ? 1 : 0);
            out.writeInt(nCount);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(nCount);
            out.writeInt(0);
            out.writeInt(0);
            for (int i = 1; i <= nCount; i++) {
                out.writeInt(0);
                // Question i shows WORDS[2i-1], which is item 2i; for i = 1 that is "dog", item 2,
                // matching the answer written below.
                addr(out, image("find the " + WORDS[i * 2 - 1], hue(i + 60), 600, 400, 0));
                addr(out, null);
                addr(out, tone(80 + i));
                out.writeInt(0);
                out.writeInt(0);
                out.writeInt(0);
                out.writeInt(i * 2);
                addr(out, tone(72));
                addr(out, image("right!", new Color(40, 160, 60), 600, 400, 1));
                addr(out, tone(73));
                addr(out, image("wrong", new Color(200, 40, 40), 600, 400, 0));
                out.writeInt(5);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The second pass produces the same length, and the same blob offsets, because the first pass
     * already stored every key in the same order. The file is the records followed directly by the
     * blob area.
     */
    byte[] build(String version) throws IOException {
        mBase = 0;
        int nLength = records(version).length;
        mBase = nLength;
        byte[] records = records(version);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(records);
        mBlobs.writeTo(file);
        return file.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        // Headless mode lets AWT draw into images without a display.
        System.setProperty("java.awt.headless", "true");
        // args[0] is the required output path; the version defaults to "1.0".
        byte[] data = new ContentsGenerator().build(args.length > 1 ? args[1] : "1.0");
        try (FileOutputStream out = new FileOutputStream(args[0])) {
            out.write(data);
        }
    }
}
