/*
 * Stand-in for a sound card, which these machines do not have: a Java Sound mixer provider,
 * registered in META-INF/services, offering the one StandInMixer.
 */
package sounddevice;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {

	private static final StandInMixer MIXER = new StandInMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { StandInMixer.INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(StandInMixer.INFO))
			return MIXER;
		throw new IllegalArgumentException("No such mixer: " + info);
	}
}
