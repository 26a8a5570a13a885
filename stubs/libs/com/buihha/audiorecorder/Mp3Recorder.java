// Stand-in for the audiorecorder library's Mp3Recorder, which no registry serves: only the members
// the app calls. It records the microphone through AudioRecord into Zenvitor/audio/voice.mp3 on
// external storage (the file AddTaskActivity plays), but writes raw 16-bit PCM, not MP3.
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

	private static final int SAMPLE_RATE = 8000;
	private volatile boolean recording;
	private Thread thread;

	public void startRecording() throws IOException {
		if (recording) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Zenvitor/audio");
		dir.mkdirs();
		final FileOutputStream out = new FileOutputStream(new File(dir, "voice.mp3"));
		final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 1024);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		record.startRecording();
		recording = true;
		thread = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[size];
				try {
					while (recording) {
						int read = record.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				record.stop();
				record.release();
			}
		};
		thread.start();
	}

	public void stopRecording() throws IOException {
		recording = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			thread = null;
		}
	}
}
