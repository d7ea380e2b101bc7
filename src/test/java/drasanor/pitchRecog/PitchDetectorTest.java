package drasanor.pitchRecog;

import static org.junit.jupiter.api.Assertions.*;

import drasanor.pitchRecog.events.PitchDetectorEvent;
import drasanor.pitchRecog.events.PitchDetectorListener;
import drasanor.pitchRecog.utils.AudioPacket;
import drasanor.pitchRecog.utils.DetectorPacket;
import drasanor.pyMusicTools.FrequencyTable;
import drasanor.pyMusicTools.NoteNamer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.sound.sampled.AudioFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PitchDetectorTest {
    static final int RATE = 11025, SIZE = 1024;

    /** A sine tone as 16-bit signed big-endian mono bytes, the line format AudioCatcher reads. */
    static byte[] tone(double freq) {
        byte[] b = new byte[SIZE * 2];
        for (int i = 0; i < SIZE; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * freq * i / RATE));
            b[2 * i] = (byte) (s >> 8);
            b[2 * i + 1] = (byte) s;
        }
        return b;
    }

    @Test
    void detectsAndNamesTwoTones(@TempDir Path dir) throws Exception {
        Path params = dir.resolve("pitchRecognition.txt");
        Files.writeString(params, String.join("\n",
            "PD_MaxSampleBuffers = 10", "PD_UseGainAdjust = 0", "PD_UsePreFilter = 1",
            "PD_AmplitudeTrigger = -500", "PD_CorrBandWidth = 256", "PD_BestCorrelationStart1 = false",
            "PD_BestCorrelationStart2 = -1", "PD_UsePostFilter = 1", "PD_TransformThreshold = 0",
            "PD_MaximaThreshold = 20", "PD_MaximaWindow = 4", "PD_MaximaDelta = 5",
            "PD_AcceptablePeriodDiff = 10", "PD_AcceptablePeriodCount = 2", "PD_FilterOvertones = false",
            "PD_FilterUndertones = false", "PD_CheckBounds = true", "PD_HighFreqClip = 2000",
            "PD_LowFreqClip = 50", "PD_Compression = false // no halving"));
        BlockingQueue<Object> found = new LinkedBlockingQueue<>();
        PitchDetector detector = new PitchDetector(params.toString());
        detector.addListener(new PitchDetectorListener() {
            public void frequencyFound(PitchDetectorEvent e) { found.add(e.getDetectorPacket()); }
            public void error(PitchDetectorEvent e) { found.add(e.getErrorMsg()); }
        });
        detector.start();
        for (int i = 0; i < 200 && !detector.isRunning(); i++) Thread.sleep(10);
        assertTrue(detector.isRunning());

        AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, RATE, 16, 1, 2, RATE, true);
        double[] freqs = { 440.0, 587.33 };
        for (double f : freqs) {
            AudioPacket packet = new AudioPacket(SIZE, format, System.currentTimeMillis(), 1.0);
            packet.setData(tone(f));
            detector.collectAudioPacket(packet);
        }
        FrequencyTable table = new FrequencyTable();
        NoteNamer namer = new NoteNamer();
        String[] names = { "A", "D" };
        for (int i = 0; i < freqs.length; i++) {
            Object r = found.poll(5, TimeUnit.SECONDS);
            assertInstanceOf(DetectorPacket.class, r, "result " + i + ": " + r);
            DetectorPacket p = (DetectorPacket) r;
            assertEquals(freqs[i], p.getFrequency(), freqs[i] * 0.015);
            assertEquals(DetectorPacket.RESULT_GOOD_RELIABILITY, p.getReliability());
            int note = table.getNearestNote(p.getFrequency());
            assertEquals(i == 0 ? 69 : 74, note);
            assertEquals(names[i], namer.getName(note));
        }
        detector.stop();
    }
}
