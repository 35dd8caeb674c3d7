package com.galnelix.base;

import android.media.MediaRecorder;

/**
 * Records the microphone to an AMR file.
 */
public class ZwyVoiceRecoder {

	private MediaRecorder mRecorder;

	/**
	 * Starts recording into absPath. A recorder that fails to start is released at once, so the
	 * clip is simply empty.
	 */
	public void startRecord(String absPath) {
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(absPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			ensureRecStopped(this);
		}
	}

	/**
	 * Stops and releases r's recorder. Safe with null and with a recorder that never started.
	 */
	public static void ensureRecStopped(ZwyVoiceRecoder r) {
		if (r == null || r.mRecorder == null)
			return;
		try {
			r.mRecorder.stop();
		} catch (Exception e) {
		}
		try {
			r.mRecorder.reset();
			r.mRecorder.release();
		} catch (Exception e) {
		}
		r.mRecorder = null;
	}
}
