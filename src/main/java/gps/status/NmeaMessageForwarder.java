/*
 * Passes each NMEA sentence from the location service to the panel's onNmeaSentence, dropping the
 * timestamp.
 */
package gps.status;

import android.location.OnNmeaMessageListener;

public final class NmeaMessageForwarder implements OnNmeaMessageListener {
	public final GpsStatusPanel owner;

	public NmeaMessageForwarder(GpsStatusPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onNmeaMessage(String sentence, long timestamp) {
		owner.onNmeaSentence(sentence);
	}
}
