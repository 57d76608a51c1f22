/*
 * Part of the stand-in music-API server (see MusicApiServer): makes the audio and cover files its
 * answers link to. Audio is an 8-bit mono WAV whose tone comes from the track id and whose
 * length is the track's duration, at low sample rates to keep it small; the three qualities
 * differ in sample rate. Covers are a small PNG in a colour from the track id.
 */
package musicapi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class MediaFiles {
    private static final int[] RATES = {2000, 4000, 8000};
    private static final int COVER_SIZE = 16;

    private MediaFiles() {
    }

    private static int sampleCount(int durationSecs, int quality) {
        return RATES[quality - 1] * Math.max(1, durationSecs);
    }

    static int wavSize(int durationSecs, int quality) {
        return 44 + sampleCount(durationSecs, quality);
    }

    static byte[] wav(String id, int durationSecs, int quality) {
        int rate = RATES[quality - 1];
        int n = sampleCount(durationSecs, quality);
        int seed = id.hashCode() & 0x7fffffff;
        // A tone between 110 Hz and about 440 Hz, a semitone step per id.
        double freq = 110.0 * Math.pow(2.0, (seed % 24) / 12.0);
        byte[] out = new byte[44 + n];
        writeAscii(out, 0, "RIFF");
        writeInt(out, 4, 36 + n);
        writeAscii(out, 8, "WAVE");
        writeAscii(out, 12, "fmt ");
        writeInt(out, 16, 16);
        writeShort(out, 20, 1);        // PCM
        writeShort(out, 22, 1);        // mono
        writeInt(out, 24, rate);
        writeInt(out, 28, rate);       // byte rate
        writeShort(out, 32, 1);        // block align
        writeShort(out, 34, 8);        // bits per sample
        writeAscii(out, 36, "data");
        writeInt(out, 40, n);
        for (int i = 0; i < n; i++) {
            double v = Math.sin(2 * Math.PI * freq * i / rate);
            out[44 + i] = (byte) (128 + (int) Math.round(v * 100));
        }
        return out;
    }

    static byte[] png(String id) {
        int seed = id.hashCode();
        int r = 64 + (seed & 0x7f);
        int g = 64 + ((seed >> 7) & 0x7f);
        int b = 64 + ((seed >> 14) & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            for (int y = 0; y < COVER_SIZE; y++) {
                deflate.write(0); // no filter
                for (int x = 0; x < COVER_SIZE; x++) {
                    // a lighter diagonal stripe so the cover is not one flat colour
                    boolean stripe = (x + y) % 8 < 2;
                    deflate.write(stripe ? Math.min(255, r + 60) : r);
                    deflate.write(stripe ? Math.min(255, g + 60) : g);
                    deflate.write(stripe ? Math.min(255, b + 60) : b);
                }
            }
            deflate.close();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(COVER_SIZE);
            h.writeInt(COVER_SIZE);
            h.writeByte(8);  // bit depth
            h.writeByte(2);  // truecolour RGB
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    private static void writeAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
