package com.mibevex.wario.flash.xfl;

import com.badlogic.gdx.utils.XmlReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A keyframe: it starts at index and lasts duration frames. With tweenType "motion" its elements
 * move toward the same elements of the next keyframe.
 */
public class DOMFrame implements Serializable {
	private static final long serialVersionUID = 1L;
	public int index;
	public int duration;
	public String tweenType;
	public DOMSymbolInstance[] elements;

	/**
	 * Only symbol instances are kept; shapes, texts and other elements are dropped.
	 */
	public DOMFrame(XmlReader.Element xml) {
		index = xml.getIntAttribute("index", 0);
		duration = xml.getIntAttribute("duration", 1);
		tweenType = xml.getAttribute("tweenType", null);
		XmlReader.Element elementsXml = xml.getChildByName("elements");
		if (elementsXml != null) {
			List<DOMSymbolInstance> list = new ArrayList<DOMSymbolInstance>();
			for (XmlReader.Element element : elementsXml.getChildrenByName("DOMSymbolInstance")) {
				list.add(new DOMSymbolInstance(element));
			}
			elements = list.toArray(new DOMSymbolInstance[list.size()]);
		}
	}
}
