/*
 * Stand-in for a sound device: these machines have no sound card, so Java Sound finds no mixer.
 * This MixerProvider (registered in META-INF/services) offers one software mixer whose speaker
 * lines consume audio at real-time pace and whose microphone line plays the WAV file named by the
 * system property stub.microphone.wav (silence without one).
 */
package sounddevice;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StubMixerProvider extends MixerProvider {
  private static final StubMixer MIXER = new StubMixer();

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {StubMixer.INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    if (info == null || info.equals(StubMixer.INFO))
      return MIXER;
    throw new IllegalArgumentException("Mixer not supported by this provider: " + info);
  }
}
