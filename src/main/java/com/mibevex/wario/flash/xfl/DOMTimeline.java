package com.mibevex.wario.flash.xfl;

import com.badlogic.gdx.utils.XmlReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Flash timeline: its layers, listed top first as in the export, and the document's frame rate.
 */
public class DOMTimeline implements Serializable {
	private static final long serialVersionUID = 1L;
	public DOMLayer[] layers;
	public float frameRate;

	/**
	 * Guide and folder layers hold nothing that is published, so they are left out.
	 */
	public DOMTimeline(XmlReader.Element xml, float frameRate) {
		this.frameRate = frameRate;
		List<DOMLayer> list = new ArrayList<DOMLayer>();
		XmlReader.Element layersXml = xml.getChildByName("layers");
		if (layersXml != null) {
			for (XmlReader.Element layer : layersXml.getChildrenByName("DOMLayer")) {
				String type = layer.getAttribute("layerType", "normal");
				if (!type.equals("guide") && !type.equals("folder")) {
					list.add(new DOMLayer(layer));
				}
			}
		}
		layers = list.toArray(new DOMLayer[list.size()]);
	}
}
