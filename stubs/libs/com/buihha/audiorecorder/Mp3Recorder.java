// Stand-in for the audiorecorder library's Mp3Recorder, which no registry serves: only the members
// the app calls. It records the microphone through AudioRecord into Zenvitor/audio/voice.mp3 on
// external storage (the file AddTaskActivity plays), but as a WAV file (8 kHz mono 16-bit PCM), not
// MP3: players read the format from the content, not the name.
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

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
		final RandomAccessFile out = new RandomAccessFile(new File(dir, "voice.mp3"), "rw");
		out.setLength(0);
		out.write(header(0));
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
					out.seek(0);
					out.write(header((int) out.length() - 44));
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

	/** The 44-byte RIFF/WAVE header for 8 kHz mono 16-bit PCM with this many bytes of samples. */
	private static byte[] header(int dataSize) {
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + dataSize);
		b.put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		b.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(dataSize);
		return b.array();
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
