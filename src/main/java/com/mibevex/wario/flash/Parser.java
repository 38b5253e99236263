/*
 * Parses an XFL DOMDocument.xml with libGDX's XmlReader into an Xfl that holds only the first
 * DOMTimeline under timelines, together with the document's frameRate attribute, which falls back
 * to 24 when absent.
 */
package com.mibevex.wario.flash;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.mibevex.wario.flash.xfl.DOMTimeline;
import com.mibevex.wario.flash.xfl.Xfl;

import java.io.IOException;

/**
 * Reads the main timeline of an XFL export's DOMDocument.xml into an Xfl.
 */
public class Parser {

	public Xfl parse(FileHandle file) throws IOException {
		XmlReader.Element document;
		try {
			document = new XmlReader().parse(file);
		} catch (SerializationException e) {
			// Unreadable XML becomes the checked IOException, with the file path and the parser's
			// cause kept.
			throw new IOException("Can't read " + file.path(), e);
		}
		Xfl xfl = new Xfl();
		XmlReader.Element timeline = document.getChildByName("timelines").getChildByName("DOMTimeline");
		xfl.timelines = new DOMTimeline(timeline, document.getFloatAttribute("frameRate", 24));
		return xfl;
	}
}
