/*
 * Builds a layer's keyframe array from the DOMFrame children of its frames element, in document
 * order. DOMTimeline creates one for each layer it keeps, and XflActor walks these frames when
 * drawing.
 */
package com.mibevex.wario.flash.xfl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.Serializable;

/**
 * A timeline layer: its keyframes in order of index.
 */
public class DOMLayer implements Serializable {
	private static final long serialVersionUID = 1L;
	public DOMFrame[] frames;

	public DOMLayer(XmlReader.Element xml) {
		XmlReader.Element framesXml = xml.getChildByName("frames");
		// Without a frames element, frames stays null, and XflActor skips such a layer.
		if (framesXml != null) {
			Array<XmlReader.Element> list = framesXml.getChildrenByName("DOMFrame");
			frames = new DOMFrame[list.size];
			for (int i = 0; i < list.size; i++) {
				frames[i] = new DOMFrame(list.get(i));
			}
		}
	}
}
