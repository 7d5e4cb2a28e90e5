/*
 * Copies raw PCM samples into a new file behind a 44-byte RIFF/WAVE header whose format fields are
 * always 16 kHz, mono, 16-bit. copyWaveFile reads the input's length first and builds the header
 * from it, then streams the samples across unchanged in 8 KiB blocks.
 */
package com.dorrobex.aliyunrealtimevoicemodule;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns the PCM that the SDK records (16 kHz, mono, 16-bit little-endian) into a WAV file.
 */
public class PcmToWav {
	private static final int SAMPLE_RATE = 16000;
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;

	public static void copyWaveFile(String pcmPath, String wavPath) throws IOException {
		try (FileInputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
			// The header must state the data size before any sample is written, so the size comes
			// from the channel up front rather than from counting the bytes copied.
			int dataLength = (int) in.getChannel().size();
			out.write(header(dataLength));
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}

	private static byte[] header(int dataLength) {
		// Bytes per sample frame: 1 channel * 16 bits / 8 = 2, which makes the byte rate below
		// 16000 * 2 = 32000.
		int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 bytes: 4 for WAVE, 24 for the fmt chunk
		// and 8 for the data chunk header, hence 36 plus the data length.
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
		// The fmt chunk has a 16-byte body; format tag 1 marks uncompressed PCM.
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort(CHANNELS).putInt(SAMPLE_RATE)
				.putInt(SAMPLE_RATE * blockAlign).putShort((short) blockAlign).putShort(BITS_PER_SAMPLE);
		header.put("data".getBytes()).putInt(dataLength);
		return header.array();
	}
}
