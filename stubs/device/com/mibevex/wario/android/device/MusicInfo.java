/*
 * Stands in for the phone's media decoder as far as Robolectric's MediaPlayer needs it: that
 * MediaPlayer plays only sources it has media info for. When libGDX hands a Music asset to
 * MediaPlayer.setDataSource(fd, offset, length), this reads the Ogg Vorbis stream there and
 * registers its length as the source's media info; a stream that is not Ogg Vorbis is registered
 * as failing with an IOException, as a phone fails to play it.
 */
package com.mibevex.wario.android.device;

import android.media.MediaPlayer;
import android.os.Handler;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class MusicInfo implements DataSource.FileDescriptorTransform {
	/** "OggS" read as a little-endian int. */
	private static final int OGG_PAGE = 0x5367674f;
	private static final int PAGE_HEADER = 27;

	public static void install () {
		DataSource.setFileDescriptorTransform(new MusicInfo());
	}

	@Override
	public String toString (FileDescriptor fd, long offset) {
		String key = fd + "@" + offset;
		DataSource source = DataSource.toDataSource(key);
		try {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMillis(fd, offset), 0);
			info.scheduleEventAtOffset(info.duration, MusicInfo::dropRepeatedLoop);
			ShadowMediaPlayer.addMediaInfo(source, info);
		} catch (IOException e) {
			ShadowMediaPlayer.addException(source, e);
		}
		return key;
	}

	/**
	 * Runs right after Robolectric's completion event. For a looping player that event restarts
	 * playback and schedules the next loop, and the player's handler schedules it once more after
	 * the event, so each loop would double the pending events until they flood the main looper.
	 * This drops the pending ones; the handler's own scheduling then leaves exactly one.
	 */
	private static void dropRepeatedLoop (MediaPlayer player, ShadowMediaPlayer shadow) {
		try {
			Field handler = ShadowMediaPlayer.class.getDeclaredField("handler");
			handler.setAccessible(true);
			((Handler)handler.get(shadow)).removeMessages(1);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Walks the Ogg pages: the first holds the Vorbis sample rate, the last the sample count. */
	static int durationMillis (FileDescriptor fd, long offset) throws IOException {
		// Positional reads leave the descriptor's position to MediaPlayer; the descriptor stays open.
		FileChannel channel = new FileInputStream(fd).getChannel();
		ByteBuffer header = ByteBuffer.allocate(PAGE_HEADER + 255).order(ByteOrder.LITTLE_ENDIAN);
		long page = offset;
		long rate = 0;
		long samples = 0;
		while (true) {
			header.clear();
			channel.read(header, page);
			if (header.position() < PAGE_HEADER || header.getInt(0) != OGG_PAGE) {
				throw new IOException("not an Ogg stream at " + page);
			}
			int segments = header.get(26) & 0xff;
			long body = page + PAGE_HEADER + segments;
			if (rate == 0) {
				// Vorbis identification header: 1, "vorbis", version (4 bytes), channels (1), rate (4)
				ByteBuffer id = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
				channel.read(id, body);
				if (id.position() < 16 || id.get(0) != 1 || id.get(1) != 'v' || id.getInt(12) <= 0) {
					throw new IOException("not an Ogg Vorbis stream");
				}
				rate = id.getInt(12);
			}
			// The granule position counts samples; -1 marks a page where no packet ends.
			samples = Math.max(samples, header.getLong(6));
			if ((header.get(5) & 4) != 0) break;
			for (int i = 0; i < segments; i++) {
				body += header.get(PAGE_HEADER + i) & 0xff;
			}
			page = body;
		}
		return (int)(samples * 1000 / rate);
	}
}
