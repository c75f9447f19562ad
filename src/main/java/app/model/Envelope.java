/*
 * Holds one sound envelope's attack, decay, sustain and release values, with their ratios and an
 * on/off flag. With no accessors, its fields are reached by key through get and set.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class Envelope extends GenericJson {

	@Key
	private Float attack;

	@Key
	private Float attackRatio;

	@Key
	private Float decay;

	@Key
	private Boolean hasEnvelope;

	@Key
	private Float release;

	@Key
	private Float releaseRatio;

	@Key
	private Float sustain;

	@Override
	public Envelope clone() {
		return (Envelope) super.clone();
	}

	@Override
	public Envelope set(String path, Object object) {
		return (Envelope) super.set(path, object);
	}

}
